/*
 * Draws, above the zoomable image, a dark veil over everything outside a centred square and a
 * white outline around the square. It gets the side from ClipZoomImageView.frameSize, so it lines
 * up with the region that view keeps covered and crops. Until its size yields a positive frame, it
 * draws nothing.
 */
package com.bratetra.mobilenursesystem.ui.widget.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框：框外半透明遮罩，框边白线。The frame matches ClipZoomImageView's frame for the same
 * horizontal padding.
 */
class ClipImageBorderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;
    private int horizontalPadding;

    ClipImageBorderView(Context context) {
        super(context);
        // The border is 1 dp wide.
        borderWidth = context.getResources().getDisplayMetrics().density;
    }

    void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int size = ClipZoomImageView.frameSize(width, height, horizontalPadding);
        if (size <= 0) {
            return;
        }
        // Example: a 1080x1920 view with padding 60 gives size 960, left 60 and top 480.
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#aa000000"));
        // The top and bottom bands span the full width; the left and right strips cover only the
        // frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top + size, width, height, paint);
        canvas.drawRect(0, top, left, top + size, paint);
        canvas.drawRect(left + size, top, width, top + size, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + size, top + size, paint);
    }
}
