/*
 * Builds a square gesture pad out of nine GesturePoint children in a 3x3 grid and one
 * GestureDrawline child laid over them. The constructor numbers the points 1 to 9 and hands the
 * same list to the line layer, which reads their positions to hit-test touches and draw lines.
 * onMeasure settles one side length and sizes each point to a share of a cell. onLayout then
 * centres each point in its cell and stretches the line layer over the whole square. setDrawEnable
 * and clearDrawlineState only forward to the line layer.
 */
package com.bratetra.mobilenursesystem.ui.widget.gesture.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码容器：正方形，按 3x3 排列九个点（编号 1..9，按行从左到右），上面盖一层 GestureDrawline。
 */
public class GestureContentView extends ViewGroup {

    // 点的直径占一格边长的比例
    private static final float POINT_RATIO = 0.6f;

    /**
     * The line layer holds this same list instance, so its 1..9 order is also the order in which
     * select() scans for a hit.
     */
    private final List<GesturePoint> points = new ArrayList<GesturePoint>();
    private final GestureDrawline gestureDrawline;

    /**
     * @param isVerify true 时把输入与 passWord 比较并回调 checkedSuccess/checkedFail，
     *                 false 时回调 onGestureCodeInput
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        for (int num = 1; num <= 9; num++) {
            GesturePoint point = new GesturePoint(context, num);
            points.add(point);
            addView(point);
        }
        gestureDrawline = new GestureDrawline(context, points, isVerify, passWord, callBack);
        // Added after the nine points, so it is drawn over them and is the first child offered
        // each touch.
        addView(gestureDrawline);
    }

    /**
     * 把自己居中加入父布局
     */
    public void setParentView(FrameLayout parent) {
        // Detaches from any earlier parent first, because adding a view that still has a parent
        // throws IllegalStateException.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        parent.addView(this, lp);
    }

    /**
     * 是否允许绘制
     */
    public void setDrawEnable(boolean drawEnable) {
        gestureDrawline.setDrawEnable(drawEnable);
    }

    /**
     * 清除连线并恢复可绘制；delayTime 毫秒 > 0 时先把连线标红保留这段时间
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int side;
        // Picks the side from whichever dimension is constrained. For example, AT_MOST 1080 wide
        // by EXACTLY 1500 high gives 1080; if neither dimension is constrained, the screen width
        // is used.
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            side = getResources().getDisplayMetrics().widthPixels;
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            side = heightSize;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            side = widthSize;
        } else {
            side = Math.min(widthSize, heightSize);
        }
        // Each point takes 60% of a cell. For example, a side of 900 gives cells of 300 and points
        // of 180.
        int pointSize = (int) (side / 3f * POINT_RATIO);
        int pointSpec = MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.EXACTLY);
        for (GesturePoint point : points) {
            point.measure(pointSpec, pointSpec);
        }
        // The line layer gets the full square, so its touch coordinates match the parent
        // coordinates that the points report.
        int sideSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        gestureDrawline.measure(sideSpec, sideSpec);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the smaller edge in case the parent hands over a non-square area despite the square
        // measurement.
        int side = Math.min(r - l, b - t);
        float cell = side / 3f;
        for (GesturePoint point : points) {
            // Maps number to grid position, e.g. 6 gives row 1 and column 2.
            int row = (point.getNum() - 1) / 3;
            int col = (point.getNum() - 1) % 3;
            int size = point.getMeasuredWidth();
            // Centres the point in its cell: cell 300, size 180 and column 2 give 600 + 60 = 660.
            int left = (int) (cell * col + (cell - size) / 2f);
            int top = (int) (cell * row + (cell - size) / 2f);
            point.layout(left, top, left + size, top + size);
        }
        gestureDrawline.layout(0, 0, side, side);
    }
}
