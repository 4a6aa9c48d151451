/*
 * A single Runnable polls getScrollX on the view's own message queue. While the position changes
 * between checks it reschedules itself. On the first unchanged reading it reports the stop, then
 * classifies where it stopped. startScrollerTask restarts the poll so only one check is pending at
 * a time, and detaching cancels it.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动视图，能判断滚动何时停止以及停在左端、右端还是中间。
 * startScrollerTask() (called when the finger lifts) checks the scroll position every 100 ms; once
 * it no longer changes, onScrollStoped() is reported, followed by the edge it stopped at when the
 * content is wider than the view.
 */
public class ScrollViewCustom extends HorizontalScrollView {

    private static final int CHECK_DELAY = 100;

    private int initialPosition;
    private OnScrollStopListner onScrollStopListner;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newPosition = getScrollX();
            // Compares with the reading taken 100 ms earlier, so a fling that is still moving
            // after the finger lifts keeps the poll going.
            if (initialPosition != newPosition) {
                // 仍在滚动，继续检查
                initialPosition = newPosition;
                postDelayed(scrollerTask, CHECK_DELAY);
                return;
            }
            if (onScrollStopListner == null) {
                return;
            }
            onScrollStopListner.onScrollStoped();
            View child = getChildAt(0);
            int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // For example, with an 800 px child and 300 px visible, scrollX 0 reports the left
            // edge, 500 or more the right edge (500 + 300 >= 800), and anything in between the
            // middle.
            if (child == null || child.getWidth() <= visibleWidth) {
                // 内容不超过一屏，没有可滚动的方向
                return;
            }
            if (newPosition <= 0) {
                onScrollStopListner.onScrollToLeftEdge();
            } else if (newPosition + visibleWidth >= child.getWidth()) {
                onScrollStopListner.onScrollToRightEdge();
            } else {
                onScrollStopListner.onScrollToMiddle();
            }
        }
    };

    public ScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始检测滚动是否停止
     */
    public void startScrollerTask() {
        // Removing first keeps a second finger lift from starting a parallel poll that would
        // report the stop twice.
        removeCallbacks(scrollerTask);
        initialPosition = getScrollX();
        postDelayed(scrollerTask, CHECK_DELAY);
    }

    public void setOnScrollStopListner(OnScrollStopListner listner) {
        onScrollStopListner = listner;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending checks are dropped, so no callback reaches the listener after the view has left
        // the window.
        removeCallbacks(scrollerTask);
        super.onDetachedFromWindow();
    }

    public interface OnScrollStopListner {
        /** 滚动停止 */
        void onScrollStoped();

        /** 停在左端 */
        void onScrollToLeftEdge();

        /** 停在右端 */
        void onScrollToRightEdge();

        /** 停在中间 */
        void onScrollToMiddle();
    }
}
