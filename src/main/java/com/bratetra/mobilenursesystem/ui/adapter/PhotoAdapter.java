/*
 * Shows saved login accounts as a row of avatar thumbnails with usernames. Each account's photo id
 * is a decimal string used as an index into the icon resource array passed in, and the image is
 * scaled to the default thumbnail size. A delete icon appears on every row while the shared
 * Constoms.type is 1. Tapping it on the row whose position equals the static id removes that
 * account through LoginSaveToo, resets the type to 0, refreshes and broadcasts DELETE_PHOTO. Row
 * clicks and long clicks go to optional listeners that must be set before binding.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.sqldb.LoginSaveToo;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.Constoms;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    /**
     * Position of the row whose delete icon acts; set through setId and compared with the bound
     * position in the delete handler.
     */
    static int id = 842277706;
    private Context mContext;
    private LayoutInflater mInflater;
    ArrayList<LoginSave> mTitles;
    private int[] mIconIDs;
    LoginSaveToo lgt;
    /**
     * Shared by all rows and overwritten on each bind with the latest thumbnail.
     */
    Bitmap iconBitmap;
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public PhotoAdapter(Context context, ArrayList<LoginSave> titles, int[] iconIds, LoginSaveToo loginSaveToo) {

        mContext = context;
        mIconIDs = iconIds;
        mTitles = titles;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lgt = loginSaveToo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_list_item, parent, false);
        return new ViewHolder(view);

    }

    public interface OnItemClickLitener {

        void onItemClick(View view, int position);

    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {

        this.mOnItemClickLitener = mOnItemClickLitener;

    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        LoginSave item = mTitles.get(position);
        // Rows without a username keep the name and image of the recycled holder.
        if (mTitles.get(position).getUsername() != null) {
            holder.mContent.setText(mTitles.get(position).getUsername());
            String s = mTitles.get(position).getPhoto_id();
            // Photo id "2" selects mIconIDs[2]; a non-numeric id throws NumberFormatException, and
            // an index past the array's end throws as well.
            int i = Integer.valueOf(s);
            iconBitmap = getPropThumnail(mIconIDs[i]);//获取头像缩略图
            holder.mImage.setImageBitmap(iconBitmap);
        }
        if (Constoms.type == 1) {
            holder.mTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }
        // Listeners are attached only if they were set before this row binds, and they read the
        // position at click time with getLayoutPosition.
        if (mOnItemClickLitener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, pos);
                    // Returns false, reporting the long press as not consumed.
                    return false;
                }
            });
        }
        holder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the position captured at bind time with the static id, so the delete
                // acts only on that one row.
                if (id == position) {
                    lgt.removeAddress(mTitles.get(id).getUsername());
                    Constoms.type = 0;
                    PhotoAdapter.this.notifyDataSetChanged();
                    mContext.sendBroadcast(new Intent("DELETE_PHOTO"));
                }
            }
        });
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        if (mTitles.size() == 0) {
            return 0;
        }
        return mTitles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView mImage;

        private ImageView mTitle;

        private TextView mContent;


        public ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.img_list_item);
            mTitle = (ImageView) itemView.findViewById(R.id.text_list_item);
            mContent = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Converts the drawable resource to a bitmap, then crops and scales it to the default
     * thumbnail size. The width uses getDimensionPixelOffset, which truncates, and the height uses
     * getDimensionPixelSize, which rounds and is at least one pixel.
     */
    private Bitmap getPropThumnail(int id) {
        Drawable d = mContext.getResources().getDrawable(id);
        Bitmap b = BitmapUtil.drawableToBitmap(d);
        int width = mContext.getResources().getDimensionPixelOffset(R.dimen.thumnail_default_width);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.thumnail_default_height);
        return ThumbnailUtils.extractThumbnail(b, width, height);
    }

    /**
     * Static, so the value applies to every PhotoAdapter instance.
     */
    public static void setId(int id) {
        PhotoAdapter.id = id;
    }
}
