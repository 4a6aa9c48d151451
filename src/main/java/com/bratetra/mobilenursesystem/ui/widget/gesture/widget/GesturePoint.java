/*
 * One circle of the 3x3 gesture pad, with a fixed number and a state that GestureDrawline switches
 * between normal, selected and wrong. GestureContentView sizes and places it. getCenterX,
 * getCenterY and contains work in parent coordinates, so the line layer, which covers the parent
 * from 0,0, can use its own touch coordinates directly. onDraw draws a ring in the state's colour
 * and adds a filled dot for any state other than normal.
 */
package com.bratetra.mobilenursesystem.ui.widget.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 手势密码九宫格中的一个点（编号 1..9，按行从左到右），按状态画成空心圆、选中或出错。
 */
class GesturePoint extends View {

    static final int STATE_NORMAL = 0;
    static final int STATE_SELECTED = 1;
    static final int STATE_WRONG = 2;

    static final int COLOR_NORMAL = Color.parseColor("#ccffffff");
    static final int COLOR_SELECTED = Color.parseColor("#008cd4");
    static final int COLOR_WRONG = Color.parseColor("#c70c1e");

    private final int num;
    private int state = STATE_NORMAL;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float strokeWidth;

    GesturePoint(Context context, int num) {
        super(context);
        this.num = num;
        strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    int getNum() {
        return num;
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        // Redraws only on a real change, so repeated selection of the same state costs nothing.
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /** 圆心在父布局中的 x 坐标 */
    float getCenterX() {
        // getLeft() is relative to the parent and is meaningful only after layout.
        return getLeft() + getWidth() / 2f;
    }

    /** 圆心在父布局中的 y 坐标 */
    float getCenterY() {
        return getTop() + getHeight() / 2f;
    }

    /** 父布局坐标 (x, y) 是否落在圆内 */
    boolean contains(float x, float y) {
        float dx = x - getCenterX();
        float dy = y - getCenterY();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Compares squared distances to avoid a square root. The hit radius is the full half-size,
        // e.g. 90 for a 180 px point, slightly larger than the drawn ring.
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is inset by the stroke width so it stays inside the view; 180 px at density 2
        // gives stroke 4 and radius 86.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        if (radius <= 0) {
            return;
        }
        int color = state == STATE_SELECTED ? COLOR_SELECTED : (state == STATE_WRONG ? COLOR_WRONG : COLOR_NORMAL);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, radius, paint);
        if (state != STATE_NORMAL) {
            paint.setStyle(Paint.Style.FILL);
            // The centre dot is a third of the ring's radius.
            canvas.drawCircle(cx, cy, radius / 3f, paint);
        }
    }
}
