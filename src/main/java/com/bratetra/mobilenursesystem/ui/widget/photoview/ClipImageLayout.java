/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout, and gives them
 * the same horizontal padding so the dark frame and the crop region coincide. setImageBitmap and
 * clip are passed straight to the image view. The border view is a plain View with no listeners,
 * so it does not take touches, and drags and pinches reach the image below.
 */
package com.bratetra.mobilenursesystem.ui.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 头像裁剪布局：底层是可拖动、缩放的图片，上层是固定的正方形裁剪框，clip() 返回框内的图片。
 * The frame is a square, centred, with a 20 dp margin on the left and right.
 */
public class ClipImageLayout extends RelativeLayout {

    private final ClipZoomImageView zoomImageView;
    private final ClipImageBorderView borderView;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The padding is truncated to whole pixels; both children must receive this same value.
        int horizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(zoomImageView, lp);
        // Added second so it draws on top. It gets its own copy of the params, so the two children
        // do not share one object.
        addView(borderView, new LayoutParams(lp));
    }

    /**
     * 设置要裁剪的图片
     */
    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 裁剪框内的图片
     */
    public Bitmap clip() {
        return zoomImageView.clip();
    }
}
