/*
 * Reserves fixed space around each RecyclerView item, using the four values passed to the
 * constructor.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Gives every child the same four offsets, copied to outRect unchanged, whatever the child's
 * position.
 */
public class RecycleViewItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel insets for each side of a child; zero adds no space on that side.
     */
    int left,right,top,bottom;
    int childLayoutPosition;
    public RecycleViewItemDecoration(int left, int right, int top, int bottom, int childLayoutPosition) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.childLayoutPosition = childLayoutPosition;
    }

    /**
     * RecyclerView calls this while measuring each child and adds these insets around it, so top 4
     * and bottom 4 put 8 between stacked items.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.bottom = bottom;
        outRect.right = right;
        outRect.top = top;
    }


}
