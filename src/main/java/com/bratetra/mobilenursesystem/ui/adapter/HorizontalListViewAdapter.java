/*
 * Shows saved logins as a horizontal row of avatars with user names, and lets the user pick a
 * login or delete one. Each avatar comes from a local thumbnail looked up by photo id in the
 * PhotoSave list, or from ImageLoader when the login has a photo URL. The static Constoms.type
 * flag drives every row at once: a long press sets it to 1 and redraws, and a tap on an avatar or
 * a delete sets it back to 0. Deleting removes the login from storage through LoginSaveToo and
 * from the list, then broadcasts and reports the new first login.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.model.sqldb.LoginSaveToo;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.Constoms;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 自定义adapter
 */

public class HorizontalListViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    List<LoginSave> mTitles;
    List<PhotoSave> photoSaveList;
    LoginSaveToo lgt;
    int id = 842277706;
    OnItemChooseListener onItemChooseListener;
    Bitmap iconBitmap;
    OnItemDeleteListener onItemDeleteListener;

    public HorizontalListViewAdapter(Context context, List<LoginSave> mTitles, List<PhotoSave> list, LoginSaveToo lgt) {
        this.mContext = context;
        this.photoSaveList = list;
        this.mTitles = mTitles;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lgt = lgt;
    }

    @Override
    public int getCount() {
        // Both branches give the list size; an empty list gives 0.
        return mTitles.size() == 0 ? 0 : mTitles.size();
    }

    @Override
    public LoginSave getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.horizontal_list_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
            holder.mTitle = (ImageView) convertView.findViewById(R.id.text_list_item);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name view is only made visible when a name exists; with a null name, a recycled row
        // keeps its previous visibility and text.
        if (mTitles.get(position).getUsername() != null) {
            holder.mContent.setVisibility(View.VISIBLE);
            holder.mContent.setText(mTitles.get(position).getUsername());
        }
        String url = null;
        // A null or empty URL means the avatar comes from a saved photo id; a row with neither
        // keeps whatever image its recycled view already had.
        if (TextUtils.isEmpty(mTitles.get(position).getPhoto_url())) {
            if (mTitles.get(position).getPhoto_id() != null) {
                iconBitmap = BitmapUtil.getPropThumnail(mTitles.get(position).getPhoto_id(), mContext, photoSaveList);
                holder.mImage.setImageBitmap(iconBitmap);
            }
        } else {
            if (mTitles.get(position).getPhoto_url() != null) {
                // Turns backslashes into forward slashes before loading, so a path like img\a.png
                // becomes img/a.png.
                url = mTitles.get(position).getPhoto_url().replaceAll("\\\\", "/");
            }
            // All four callbacks are empty, so a failed load leaves the image view unchanged.
            ImageLoader.getInstance().displayImage(url, holder.mImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        // The delete icon is visible only while delete mode is on.
        if (Constoms.type == 1) {
            holder.mTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode a tap only leaves the mode and redraws. Outside it, the chosen
                // login and its position go to onItemChooseListener, which must already be set.
                if (Constoms.type == 1) {
                    Constoms.type = 0;
                    notifyDataSetChanged();
                } else {
                    onItemChooseListener.onItemChoose(mTitles.get(position), position);
                }
            }
        });
        holder.mImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Setting the flag and redrawing every row turns on the delete icon for all rows,
                // not just the pressed one.
                Constoms.type = 1;
                notifyDataSetChanged();
                return true;
            }
        });
        holder.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored record by user name first, then the list entry at the bound
                // position; the notifyDataSetChanged that follows rebinds rows, so their captured
                // positions are refreshed.
                lgt.removeAddress(mTitles.get(position).getUsername());
                mTitles.remove(position);
                Constoms.type = 0;
                notifyDataSetChanged();
                mContext.sendBroadcast(new Intent("DELETE_PHOTO"));
                // The listener then gets the new first login with false, or null with true when
                // the list is now empty; onItemDeleteListener must be set before any delete icon
                // is tapped.
                if (mTitles.size() > 0) {
                    onItemDeleteListener.onItemDelete(mTitles.get(0), false);
                } else {
                    onItemDeleteListener.onItemDelete(null, true);
                }

            }
        });
        return convertView;
    }

    public void setId(int id) {
        this.id = id;
    }

    private static class ViewHolder {

        private ImageView mImage;
        private ImageView mTitle;
        private TextView mContent;
    }

    public void setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
        this.onItemChooseListener = onItemChooseListener;
    }

    public interface OnItemChooseListener {
        void onItemChoose(LoginSave data, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(LoginSave data, boolean empty);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }
}
