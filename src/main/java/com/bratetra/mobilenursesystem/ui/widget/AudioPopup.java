/*
 * Wraps a focusable PopupWindow around a caller-supplied recording view and exposes its icon and
 * time views so the caller can update them while it shows. Both constructors lead to init, which
 * looks up the two child views, builds the popup and installs listeners that close it on the Back
 * key or on any touch of the content. The show methods and dismiss check isShowing first, so
 * repeated calls neither re-show nor move a visible popup.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;

public class AudioPopup {
    private ImageView mImageView;
    private TextView mTextView;

    private PopupWindow mPop;

    /**
     * Sizes the popup to wrap its content in both directions.
     */
    public AudioPopup(Context context, View contentView) {
        this(context, contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public AudioPopup(Context context, View contentView, int width, int height) {
        init(context, contentView, width, height);
    }

    private void init(Context context, View contentView, int width, int height) {
        // findViewById returns null when the content view lacks these ids, and the getters then
        // hand back null.
        mImageView = (ImageView) contentView.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) contentView.findViewById(R.id.tv_recording_time);

        // Focus on the content view, together with the focusable popup, lets key events such as
        // Back reach the key listener below.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        mPop = new PopupWindow(contentView, width, height, true);
        mPop.setFocusable(true);

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPop.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Any touch inside the content closes a showing popup and consumes the event; otherwise
        // the touch passes on.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void dismiss() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return mPop;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public void showAsDropDown(View anchor) {
        this.showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPop.isShowing()) {
            return;
        }
        mPop.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPop.isShowing()) {
            return;
        }
        mPop.showAtLocation(parent, gravity, x, y);
    }
}
