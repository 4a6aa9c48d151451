// Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (tkrefreshlayout, served by no
// registry), written from the app's callers: a FrameLayout with pull-down-to-refresh. Pulling the
// content down past the header's height, or startRefresh(), starts a refresh; finishRefreshing()
// ends it. Load-more is not offered (setEnableLoadmore only records the flag).
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

public class TwinklingRefreshLayout extends FrameLayout {

    /** The listener class the callers subclass. */
    public static class OnRefreshListener extends RefreshListenerAdapter {
    }

    private SinaRefreshView header;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;
    private final int headerHeight;
    private final int touchSlop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setHeaderView(SinaRefreshView headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
            if (refreshing) {
                header.onRefreshing();
            } else {
                header.reset();
            }
            applyOffset(offset);
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    /** Shows the header in its refreshing state and tells the listener. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        if (header == null) {
            setHeaderView(new SinaRefreshView(getContext()));
        }
        refreshing = true;
        dragging = false;
        header.onRefreshing();
        applyOffset(headerHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends a refresh: the header hides and the content moves back. */
    public void finishRefreshing() {
        refreshing = false;
        dragging = false;
        applyOffset(0);
        if (header != null) {
            header.reset();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private boolean contentCanScrollUp() {
        View c = content();
        return c != null && c.canScrollVertically(-1);
    }

    private void applyOffset(float off) {
        offset = off;
        View c = content();
        if (c != null) {
            c.setTranslationY(off);
        }
        if (header != null) {
            header.setTranslationY(off - headerHeight);
            header.setVisibility(off > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (refreshing) {
                    return true;
                }
                float dy = ev.getY() - downY;
                if (!dragging && dy > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                }
                if (dragging) {
                    if (header == null) {
                        setHeaderView(new SinaRefreshView(getContext()));
                    }
                    float off = Math.max(0f, Math.min(dy / 2f, headerHeight * 2f));
                    applyOffset(off);
                    header.onPullingDown(off / headerHeight);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
                        startRefresh();
                    } else {
                        finishRefreshing();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
