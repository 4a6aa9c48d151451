/*
 * A GridView that measures to its full content height and consumes move events. Every row is laid
 * out, and a drag does not scroll the grid itself.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 禁止系统控制滑动，直接调用控件的滑动
 * 使得gridview全部展开
 */

public class NoScroGridView extends GridView {
    public NoScroGridView(Context context) {
        this(context, null);
    }

    public NoScroGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScroGridView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The incoming height spec is replaced with AT_MOST and the largest size that fits in
     * MeasureSpec's size bits. As a result all rows are measured and none are left for scrolling.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is consumed here. Down, up and cancel events still pass through to the
        // grid and its items.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;// 吞掉移动事件，自身不滚动
        }
        return super.dispatchTouchEvent(ev);

    }


}
