/*
 * An ExpandableListView that measures itself tall enough for all of its rows instead of limiting
 * its height to the given spec; the constructors only pass through to the base class.
 */
package com.bratetra.mobilenursesystem.widget;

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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, a size that fits in the 30 size bits of a
        // MeasureSpec. With AT_MOST, the list measures every row and takes their total height,
        // while the width spec passes through unchanged.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
