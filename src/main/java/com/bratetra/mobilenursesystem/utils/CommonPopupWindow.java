/*
 * PopupWindow whose settings a Builder collects and create() applies. create() inflates the chosen
 * layout, sets the size, a transparent background and the outside-touch flag, and then hands the
 * inflated view to the optional listener. Because the constructor is private, create() is the only
 * way to get an instance. Each create() call makes a new window with a freshly inflated view.
 */
package com.bratetra.mobilenursesystem.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用PopupWindow, built with a Builder:
 * new CommonPopupWindow.Builder(context).setView(R.layout.x).setWidthAndHeight(w, h)
 * .setViewOnclickListener(listener).setOutsideTouchable(true).create().
 * The listener gets the inflated view in create() to wire up its children.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * 给弹窗的子控件设置监听
     */
    public interface ViewInterface {
        /**
         * layoutResId is the id given to setView, so one listener can serve several layouts by
         * branching on it.
         */
        void getChildView(View view, int layoutResId);
    }

    private CommonPopupWindow(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Starts at 0, so setView must be called before create() or inflation has no layout to
         * load.
         */
        private int layoutResId;
        /**
         * Both sizes default to wrap-content.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewInterface listener;
        /**
         * Off by default, so touches outside do not dismiss the popup.
         */
        private boolean outsideTouchable = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置弹窗布局
         */
        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        /**
         * 设置宽高 (px or ViewGroup.LayoutParams.WRAP_CONTENT / MATCH_PARENT)
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 点击弹窗外部是否关闭弹窗
         */
        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            // With a null root, the layout's own root width and height attributes are not applied;
            // the window's size comes only from setWidth and setHeight.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            // A background is what lets a touch outside dismiss the window on every version.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
            if (listener != null) {
                // Runs before create() returns, while the window is not yet shown, so its child
                // views can be wired up first.
                listener.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }
}
