/*
 * One list of entries drives both drawing and touch. onDraw gives each entry an equal vertical
 * slot inside the padding, and dispatchTouchEvent maps the finger's y to the same slot index, so
 * the entry reported is the one drawn under the finger. choose marks that slot, which is drawn in
 * the highlight colour and cleared when the finger lifts. Every change to the list redraws the
 * bar.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧索引条：自上而下均分绘制一列字符串（床号等），按下或滑动时回调当前触到的字符串。
 * The list is built by the callers: reset(), then addString(...) for each entry, then addbottom().
 */
public class SideBar extends View {

    /** 回到顶部 */
    public static final String strtop = "↑";
    /** 跳到下一组 */
    public static final String strnext = "☆";
    /** 跳到底部 */
    public static final String strbottom = "↓";

    private static final int COLOR_TEXT = Color.parseColor("#666666");
    private static final int COLOR_TEXT_CHOSEN = Color.parseColor("#008cd4");
    private static final int COLOR_PRESSED_BACKGROUND = Color.parseColor("#33000000");

    private final List<String> strings = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 sp converted to pixels once; the upper bound for the text size, which shrinks further
     * when slots are small.
     */
    private final float maxTextSize;
    // index of the entry under the finger, -1 when not touched
    private int choose = -1;
    /**
     * True from ACTION_DOWN until up or cancel; while set, onDraw shades the whole bar.
     */
    private boolean touching = false;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * 清空索引
     */
    public void reset() {
        strings.clear();
        choose = -1;
        invalidate();
    }

    /**
     * 追加一条索引
     */
    public void addString(String s) {
        strings.add(s);
        invalidate();
    }

    /**
     * 删除第一条等于 s 的索引；没有时不变
     */
    public void removeString(String s) {
        strings.remove(s);
        // choose is reset only when it now falls past the end of the shorter list; otherwise the
        // same index stays highlighted.
        if (choose >= strings.size()) {
            choose = -1;
        }
        invalidate();
    }

    /**
     * 在末尾追加“到底部”
     */
    public void addbottom() {
        strings.add(strbottom);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(COLOR_PRESSED_BACKGROUND);
        }
        int size = strings.size();
        if (size == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, a height of 600 with 20 entries gives 30 px slots; the text size is then
        // the smallest of maxTextSize, 24 px, and 80% of the width.
        float slot = (float) height / size;
        // the text fits its slot: never taller than the slot nor wider than the bar
        paint.setTextSize(Math.min(maxTextSize, Math.min(slot * 0.8f, width * 0.8f)));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getPaddingLeft() + width / 2f;
        for (int i = 0; i < size; i++) {
            paint.setColor(i == choose ? COLOR_TEXT_CHOSEN : COLOR_TEXT);
            float centerY = getPaddingTop() + slot * i + slot / 2f;
            // ascent is negative, so subtracting half of ascent + descent moves the baseline down
            // by half the glyph height. This centres the text on centerY instead of resting it
            // there.
            float y = centerY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(strings.get(i), x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int size = strings.size();
        if (size == 0) {
            // With no entries the event goes to default View handling, so an empty bar does not
            // consume the touch.
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uses the same slots as onDraw. With height 600, 20 entries and no top padding, y 95
        // gives 95 / 600 * 20 = 3.17, so index 3, the slot drawn over 90 to 120. A finger dragged
        // above or below the bar is clamped to the first or last entry, and a zero height maps
        // every touch to 0.
        int index = height <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / height * size);
        if (index < 0) {
            index = 0;
        } else if (index >= size) {
            index = size - 1;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                touching = false;
                invalidate();
                break;
            default:
                if (action == MotionEvent.ACTION_DOWN) {
                    touching = true;
                    invalidate();
                    if (getParent() != null) {
                        // Stops a scrolling parent from taking over the gesture while the finger
                        // slides along the bar.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                // 只在触到的条目变化时回调，滑动经过同一条目不重复回调
                if (index != choose) {
                    choose = index;
                    invalidate();
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(strings.get(index));
                    }
                }
                break;
        }
        // super.dispatchTouchEvent is never called once entries exist, so an OnTouchListener or
        // onTouchEvent on this view does not see these events.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        /**
         * Receives the entry's own string, such as strtop, strbottom or one added by the caller.
         * It is called on down and each time a move enters a different slot.
         */
        void onTouchingLetterChanged(String s);
    }
}
