/*
 * The state lives in the public IsOpen field, which drawing reads. Every user toggle goes through
 * performClick, which flips the state, redraws and calls the listener. Touch handling turns a
 * press released inside the bounds into performClick, so a tap and a programmatic or accessibility
 * click behave alike. Measuring uses the larger image size when images are set, otherwise a fixed
 * size in dp.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并回调 OnChangedListener。
 * Draws the images given by setBtnOnImage/setBtnOffImage, or a plain drawn switch when none is set.
 * setCheck only changes the state shown; it does not call the listener.
 */
public class SlipButton extends View {

    private static final int COLOR_TRACK_ON = Color.parseColor("#008cd4");
    private static final int COLOR_TRACK_OFF = Color.parseColor("#cccccc");
    private static final int COLOR_THUMB = Color.WHITE;

    /** 当前是否为开 */
    public boolean IsOpen = false;

    private Drawable onImage;
    private Drawable offImage;
    private OnChangedListener onChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per dp, read once; used for the fallback size and the thumb inset.
     */
    private final float density;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    /**
     * 设置开关状态（不回调监听）
     */
    public void setCheck(boolean isChecked) {
        IsOpen = isChecked;
        invalidate();
    }

    public void setBtnOnImage(int resId) {
        // A new image can change the measured size, so layout is requested as well as a redraw.
        onImage = getResources().getDrawable(resId);
        requestLayout();
        invalidate();
    }

    public void setBtnOffImage(int resId) {
        offImage = getResources().getDrawable(resId);
        requestLayout();
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fallback is 50x28 dp, e.g. 100x56 px at density 2. resolveSize then fits the padded
        // size to the parent's limits.
        int width = (int) (50 * density);
        int height = (int) (28 * density);
        // 有图片时按两张图中较大的尺寸，开关切换时大小不变
        int imageWidth = Math.max(intrinsicWidth(onImage), intrinsicWidth(offImage));
        int imageHeight = Math.max(intrinsicHeight(onImage), intrinsicHeight(offImage));
        // One image is enough. With only an on-image of 80x40 px, the view measures 80x40 plus
        // padding in both states, and the off state then falls back to the drawn switch.
        if (imageWidth > 0 && imageHeight > 0) {
            width = imageWidth;
            height = imageHeight;
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private static int intrinsicWidth(Drawable d) {
        // Drawables without an intrinsic size report -1; counting that as 0 leads to the fallback
        // size.
        return d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
    }

    private static int intrinsicHeight(Drawable d) {
        return d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Nothing is drawn when the padding leaves no area.
        if (right <= left || bottom <= top) {
            return;
        }
        Drawable image = IsOpen ? onImage : offImage;
        if (image != null) {
            // The image is stretched to the whole padded area, whatever its own aspect ratio.
            image.setBounds(left, top, right, bottom);
            image.draw(canvas);
            return;
        }
        // 没有设置图片时画一个简单的开关：圆角底条 + 白色圆钮（开在右，关在左）
        float h = bottom - top;
        // A radius of half the height makes the track ends fully round. The thumb's centre sits
        // one radius in from the active end; in a 100x56 px area at density 2, the thumb has
        // radius 24 px (28 minus the 4 px inset).
        float radius = h / 2f;
        rect.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(IsOpen ? COLOR_TRACK_ON : COLOR_TRACK_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The inset is kept at least 1 px, so at very low density the thumb still leaves a visible
        // rim of track.
        float inset = Math.max(1f, 2 * density);
        float cx = IsOpen ? right - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled button leaves the event to default View handling and never toggles.
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on down is what makes the rest of the gesture reach this view.
                return true;
            case MotionEvent.ACTION_UP:
                // 抬起点仍在按钮内才算一次点击
                if (event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    // A finger dragged off the button before lifting cancels the toggle.
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick calls any OnClickListener before IsOpen flips, so that listener sees
        // the old state, while onChangedListener below gets the new one.
        super.performClick();
        IsOpen = !IsOpen;
        invalidate();
        if (onChangedListener != null) {
            onChangedListener.onChanged(IsOpen, this);
        }
        return true;
    }

    public interface OnChangedListener {
        /**
         * CheckState is the state after the toggle, the same value as IsOpen.
         */
        void onChanged(boolean CheckState, View v);
    }
}
