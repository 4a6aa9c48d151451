/*
 * Shows a thumbnail for each PhotoSave in the list. The item layout's title image and name text
 * are hidden, so each row is only the picture.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;

import java.util.List;

public class ImageListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	List<PhotoSave> photos;
	Bitmap iconBitmap;
	static int id = 842277706;

	public ImageListViewAdapter(Context context, List<PhotoSave> list) {
		this.mContext = context;
		this.photos = list;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return photos.size();
	}

	/**
	 * Both this and getItemId return the position rather than the photo.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageListViewAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new ImageListViewAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
            holder.mTitle = (ImageView) convertView.findViewById(R.id.text_list_item);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_name);
            // Hidden once when the row is inflated; recycled rows keep the hidden state through
            // the holder.
            holder.mTitle.setVisibility(View.GONE);
            holder.mContent.setVisibility(View.GONE);
            convertView.setTag(holder);
        }else{
            holder = (ImageListViewAdapter.ViewHolder)convertView.getTag();
        }

        // The thumbnail is rebuilt on every bind from the photo id, the context and the whole
        // list; iconBitmap keeps only the most recent one.
        iconBitmap = BitmapUtil.getPropThumnail(photos.get(position).getPhotoId(),mContext,photos);
        holder.mImage.setImageBitmap(iconBitmap);

        return convertView;
	}

	private static class ViewHolder {
		private ImageView mImage;
		private ImageView mTitle;
		private TextView mContent;
	}

	public static void setId(int ids){
		id = ids;
	}
}
