/*
 * Turns a finger drag across the nine points into a string of point numbers and reports it through
 * GestureCallBack. Each touch position goes to select(), which adds the point under the finger,
 * plus any point it jumped over, to selected and passWordSb and marks it selected. onDraw joins
 * the selected centres and, while the finger is down, trails a segment to the finger. On lift,
 * finishDrawing chooses the callback. clearDrawlineState either resets at once, or first paints
 * the path wrong, blocks input and resets later through the main-thread handler.
 */
package com.bratetra.mobilenursesystem.ui.widget.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的连线层：盖在九个点上，处理触摸、连线，手指抬起时回调 GestureCallBack。
 * A drawing of fewer than LESS_NUM_BY_POINTS points reports lessPointFail(). Otherwise, in verify
 * mode the code is compared with the password (checkedSuccess()/checkedFail()), else it is handed
 * to onGestureCodeInput(). The finished drawing stays shown until clearDrawlineState() or the next
 * touch.
 */
public class GestureDrawline extends View {

    /** 最少连接的点数 */
    static final int LESS_NUM_BY_POINTS = 4;

    private final List<GesturePoint> points;
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;

    /**
     * selected and passWordSb move in step: add() appends one point and one digit, and
     * clearStateRunnable empties both.
     */
    private final List<GesturePoint> selected = new ArrayList<GesturePoint>();
    private final StringBuilder passWordSb = new StringBuilder();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper, so the delayed reset runs on the UI thread, where view state and
     * invalidate() may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean isDrawEnable = true;
    // 手指正在画，连线末端跟随手指
    private boolean drawing = false;
    private float fingerX;
    private float fingerY;

    /**
     * Single reset path shared by clearDrawlineState, a touch-down over a leftover path, and
     * ACTION_CANCEL. It also sets isDrawEnable back to true, overriding an earlier
     * setDrawEnable(false).
     */
    private final Runnable clearStateRunnable = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            passWordSb.setLength(0);
            drawing = false;
            for (GesturePoint point : points) {
                point.setState(GesturePoint.STATE_NORMAL);
            }
            isDrawEnable = true;
            invalidate();
        }
    };

    GestureDrawline(Context context, List<GesturePoint> points, boolean isVerify, String passWord,
                    GestureCallBack callBack) {
        super(context);
        this.points = points;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Line width is 3 dp.
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    void setDrawEnable(boolean drawEnable) {
        isDrawEnable = drawEnable;
    }

    /**
     * 清除连线。delayTime > 0 时先把连线标红并禁止绘制，延时后清除；清除后可重新绘制。
     */
    void clearDrawlineState(long delayTime) {
        // Drops any pending reset so that calls replace each other; otherwise an older timer could
        // wipe a newer path early.
        handler.removeCallbacks(clearStateRunnable);
        if (delayTime > 0) {
            isDrawEnable = false;
            drawing = false;
            for (GesturePoint point : selected) {
                point.setState(GesturePoint.STATE_WRONG);
            }
            invalidate();
            handler.postDelayed(clearStateRunnable, delayTime);
        } else {
            clearStateRunnable.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true, so the gesture stays with this view and is simply ignored while
        // input is blocked.
        if (!isDrawEnable) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // 上一次的连线还留着时，重新开始
                if (!selected.isEmpty()) {
                    clearStateRunnable.run();
                }
                drawing = true;
                fingerX = x;
                fingerY = y;
                select(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move or lift with no accepted touch-down, e.g. input re-enabled mid-gesture,
                // is ignored.
                if (!drawing) {
                    return true;
                }
                fingerX = x;
                fingerY = y;
                select(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return true;
                }
                // The lift position can still add a final point before the result is judged.
                select(x, y);
                drawing = false;
                invalidate();
                // drawing is cleared first, so the redraw drops the trailing finger segment while
                // the finished path stays shown.
                finishDrawing();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearStateRunnable.run();
                return true;
            default:
                return true;
        }
    }

    /**
     * 一次绘制结束，按点数和模式回调
     */
    private void finishDrawing() {
        // A touch that never hit a point reports nothing, and without a callback the result is
        // dropped.
        if (selected.isEmpty() || callBack == null) {
            return;
        }
        String code = passWordSb.toString();
        // The count includes filled-in middle points: dragging 1, 3, 9 selects 1, 2, 3, 6, 9 and
        // gives the code "12369", which passes the minimum.
        if (selected.size() < LESS_NUM_BY_POINTS) {
            callBack.lessPointFail();
        } else if (isVerify) {
            // A null passWord never equals the code, so it leads to checkedFail().
            if (code.equals(passWord)) {
                callBack.checkedSuccess();
            } else {
                callBack.checkedFail();
            }
        } else {
            callBack.onGestureCodeInput(code);
        }
    }

    /**
     * 手指落在未选中的点上时选中它；与上一点之间隔着的点（如 1→3 中的 2）一并选中
     */
    private void select(float x, float y) {
        GesturePoint hit = null;
        for (GesturePoint point : points) {
            if (point.contains(x, y)) {
                hit = point;
                break;
            }
        }
        // The first point in 1..9 order that contains the touch wins. An already-selected point is
        // skipped, so the path can cross it without change.
        if (hit == null || selected.contains(hit)) {
            return;
        }
        if (!selected.isEmpty()) {
            GesturePoint last = selected.get(selected.size() - 1);
            int row1 = (last.getNum() - 1) / 3;
            int col1 = (last.getNum() - 1) % 3;
            int row2 = (hit.getNum() - 1) / 3;
            int col2 = (hit.getNum() - 1) % 3;
            // A point lies halfway only when both the row sum and the column sum are even. For 1
            // (0,0) and 9 (2,2) the middle is (1,1). Neighbours such as 1 and 2, or knight-like
            // pairs such as 1 and 6, have an odd sum and no middle.
            if ((row1 + row2) % 2 == 0 && (col1 + col2) % 2 == 0) {
                // Converts the middle cell back to a number: row 1, column 1 gives 1*3 + 1 + 1 =
                // 5.
                int middleNum = (row1 + row2) / 2 * 3 + (col1 + col2) / 2 + 1;
                for (GesturePoint point : points) {
                    // A middle point used earlier is not added twice.
                    if (point.getNum() == middleNum && !selected.contains(point)) {
                        add(point);
                    }
                }
            }
        }
        add(hit);
    }

    private void add(GesturePoint point) {
        selected.add(point);
        // Numbers are 1..9, so each point adds exactly one character.
        passWordSb.append(point.getNum());
        point.setState(GesturePoint.STATE_SELECTED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected.isEmpty()) {
            return;
        }
        // The colour follows the first point's state; the delayed clear marks every selected point
        // wrong, so the whole path turns red together.
        boolean wrong = selected.get(0).getState() == GesturePoint.STATE_WRONG;
        linePaint.setColor(wrong ? GesturePoint.COLOR_WRONG : GesturePoint.COLOR_SELECTED);
        // Alpha is set after setColor because setColor replaces the alpha too.
        linePaint.setAlpha(0xb0);
        GesturePoint previous = selected.get(0);
        for (int i = 1; i < selected.size(); i++) {
            GesturePoint point = selected.get(i);
            canvas.drawLine(previous.getCenterX(), previous.getCenterY(),
                    point.getCenterX(), point.getCenterY(), linePaint);
            previous = point;
        }
        if (drawing) {
            canvas.drawLine(previous.getCenterX(), previous.getCenterY(), fingerX, fingerY, linePaint);
        }
    }

    /**
     * Exactly one of these methods is called per finished drawing, from onTouchEvent on lift.
     */
    public interface GestureCallBack {

        /** 非校验模式下，输入了一个足够长的手势（点编号 1..9 组成的字符串） */
        void onGestureCodeInput(String inputCode);

        /** 校验模式下与密码一致 */
        void checkedSuccess();

        /** 校验模式下与密码不一致 */
        void checkedFail();

        /** 连接的点少于 4 个 */
        void lessPointFail();
    }
}
