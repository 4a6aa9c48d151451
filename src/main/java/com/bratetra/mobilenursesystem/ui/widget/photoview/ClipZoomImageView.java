/*
 * Image view that keeps its bitmap covering a centred square frame while the user drags, pinches
 * or double-taps. initMatrix sets the starting fit once both a bitmap and a usable size exist. The
 * initialized flag blocks touch and zoom until then, and a change of size, padding or bitmap
 * clears it so the fit is redone. Each drag or zoom goes through checkBorder, which shifts the
 * image back so no empty space shows inside the frame. clip() maps the frame back through the
 * matrix to bitmap pixels and scales that square to the frame's size.
 */
package com.bratetra.mobilenursesystem.ui.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放、双击放大/还原的图片，始终铺满裁剪框（图片边缘不会进入框内）。
 * The smallest scale just covers the frame; the largest is four times that.
 */
class ClipZoomImageView extends ImageView {

    private static final float MAX_SCALE_FACTOR = 4f;
    private static final float DOUBLE_TAP_FACTOR = 2f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;

    private Bitmap bitmap;
    private int horizontalPadding;
    private boolean initialized = false;
    /**
     * Set by initMatrix; the zoom limits and the double-tap target are both multiples of it.
     */
    private float minScale = 1f;

    // 单指拖动
    private float lastX;
    private float lastY;
    /**
     * Changes in pointer count tell onTouchEvent to re-anchor the drag.
     */
    private int lastPointerCount;

    ClipZoomImageView(Context context) {
        super(context);
        // MATRIX scale type makes the view honour setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below twice the minimum it zooms to twice the minimum; otherwise it returns to
                // the minimum. Example: minimum 0.5 and current 0.8 give a target of 1.0, a factor
                // of 1.25.
                float target = scale < minScale * DOUBLE_TAP_FACTOR ? minScale * DOUBLE_TAP_FACTOR : minScale;
                zoom(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Side of the square frame for a view of the given size: the width less the padding on both
     * sides, and never more than the height.
     */
    static int frameSize(int width, int height, int horizontalPadding) {
        // Example: width 1080, padding 60 and height 800 give min(960, 800) = 800. Callers treat
        // zero or less as no usable frame.
        return Math.min(width - 2 * horizontalPadding, height);
    }

    void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        // requestLayout leads to onLayout, which retries the fit with the new frame.
        initialized = false;
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // The flag is cleared first, so a new bitmap is fitted even if the old one was. Without a
        // size yet, initMatrix returns and onSizeChanged or onLayout retries it.
        initialized = false;
        initMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initialized = false;
        initMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Does nothing once fitted, so a layout pass does not undo the user's zoom.
        initMatrix();
    }

    /**
     * 初始：图片按刚好铺满裁剪框的比例缩放并居中
     */
    private void initMatrix() {
        if (initialized || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        int frame = frameSize(getWidth(), getHeight(), horizontalPadding);
        if (frame <= 0) {
            return;
        }
        // The larger ratio makes the shorter image side fill the frame. A frame of 800 and a
        // 1600x1200 bitmap give max(0.5, 0.667) = 0.667, so the image shows at 1067x800.
        minScale = Math.max((float) frame / bitmap.getWidth(), (float) frame / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centres the image on the view centre, which is also the frame centre.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * minScale) / 2f,
                (getHeight() - bitmap.getHeight() * minScale) / 2f);
        setImageMatrix(matrix);
        initialized = true;
    }

    private float getScale() {
        matrix.getValues(values);
        // Only uniform scaling and translation are applied to this matrix, so MSCALE_X is the
        // scale.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (!initialized) {
            return;
        }
        float scale = getScale();
        float target = scale * factor;
        float max = minScale * MAX_SCALE_FACTOR;
        // Clamps the step to the limits. With scale 1, minimum 0.5 and maximum 2, a factor of 3
        // becomes 2.
        if (target < minScale) {
            factor = minScale / scale;
        } else if (target > max) {
            factor = max / scale;
        }
        matrix.postScale(factor, factor, focusX, focusY);
        // Scaling about the finger can pull an edge into the frame, so the position is corrected
        // before it is shown.
        checkBorder();
        setImageMatrix(matrix);
    }

    /**
     * 拖动或缩放后把图片移回，使裁剪框内不露出空白
     */
    private void checkBorder() {
        int width = getWidth();
        int height = getHeight();
        int frame = frameSize(width, height, horizontalPadding);
        float frameLeft = (width - frame) / 2f;
        float frameTop = (height - frame) / 2f;
        float frameRight = frameLeft + frame;
        float frameBottom = frameTop + frame;
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Gives the bitmap's current bounds in view coordinates.
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // At the scales zoom allows, the image is at least frame-sized, so only one edge per axis
        // can sit inside the frame and one shift fixes it.
        if (rect.left > frameLeft) {
            dx = frameLeft - rect.left;
        } else if (rect.right < frameRight) {
            dx = frameRight - rect.right;
        }
        if (rect.top > frameTop) {
            dy = frameTop - rect.top;
        } else if (rect.bottom < frameBottom) {
            dy = frameBottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!initialized) {
            return true;
        }
        // An event that completes a double tap is handled here alone and is not passed on to pinch
        // or drag.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleGestureDetector.onTouchEvent(event);

        // 以所有手指的中心点计算拖动，手指数变化时重新记录起点
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // When a finger is added or lifted, the centroid jumps; re-anchoring here keeps the image
        // from leaping.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // No drag during a pinch, because the scale detector already moves the image about
                // its focus.
                if (!scaleGestureDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zeroing the count forces the next touch to re-anchor.
                lastPointerCount = 0;
                break;
        }
        if (getParent() != null) {
            // Keeps a scrolling parent from stealing drags and pinches.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * 裁剪：取原图中落在裁剪框里的部分，输出为框的像素大小。Before the view has a size, the
     * centre square of the image is returned.
     */
    Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        int frame = frameSize(getWidth(), getHeight(), horizontalPadding);
        // Before the first fit, returns the centred square: a 1600x1200 bitmap gives a 1200 square
        // starting at x = 200.
        if (!initialized || frame <= 0) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
        }
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float frameLeft = (getWidth() - frame) / 2f;
        float frameTop = (getHeight() - frame) / 2f;
        // Inverts viewX = bitmapX * scale + transX. With frameLeft 60, transX -200 and scale 0.5,
        // this gives srcX = 520.
        int srcX = Math.round((frameLeft - values[Matrix.MTRANS_X]) / scale);
        int srcY = Math.round((frameTop - values[Matrix.MTRANS_Y]) / scale);
        // Example: a frame of 960 at scale 0.5 covers 1920 bitmap pixels.
        int srcSize = Math.round(frame / scale);
        // Clamping keeps the source square inside the bitmap and at least 1 px, absorbing rounding
        // overshoot, so createBitmap gets valid bounds.
        srcSize = Math.max(1, Math.min(srcSize, Math.min(bitmap.getWidth(), bitmap.getHeight())));
        srcX = Math.max(0, Math.min(srcX, bitmap.getWidth() - srcSize));
        srcY = Math.max(0, Math.min(srcY, bitmap.getHeight() - srcSize));
        Matrix outMatrix = new Matrix();
        // Scales the cut square so the output is the frame's side in pixels.
        float outScale = (float) frame / srcSize;
        outMatrix.postScale(outScale, outScale);
        return Bitmap.createBitmap(bitmap, srcX, srcY, srcSize, srcSize, outMatrix, true);
    }
}
