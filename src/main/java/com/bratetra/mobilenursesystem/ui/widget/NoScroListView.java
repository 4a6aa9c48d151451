/*
 * The ListView counterpart of NoScroGridView. It measures to its full content height and consumes
 * ACTION_MOVE, so every row is laid out and a drag does not scroll the list, while the other touch
 * events still reach the rows.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NoScroListView extends ListView {

	public NoScroListView(Context context) {
		this(context, null);
	}

	public NoScroListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoScroListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
