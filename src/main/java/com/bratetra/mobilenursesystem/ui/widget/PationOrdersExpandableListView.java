/*
 * An ExpandableListView that measures itself tall enough to lay out every row, reporting the sum
 * of its rows' heights instead of a scrolling window height.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class PationOrdersExpandableListView extends ExpandableListView {

    public PationOrdersExpandableListView(Context context) {
        super(context);
    }

    public PationOrdersExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PationOrdersExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PationOrdersExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The size is shifted right by two because a MeasureSpec keeps its mode in the top two bits;
     * AT_MOST lets the view choose any height up to that bound.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so all groups are laid out
        int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
