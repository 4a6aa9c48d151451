/*
 * Draws two vital-sign curves side by side on one chart and reports taps on their data points. The
 * three setData overloads and initData fill the shared fields; onDraw then draws the dashed grid
 * and x axis, then both curves with their value labels and dot bitmaps, and writes each point's
 * pixel position into x_Point/y_Point and x_Point1/y_Point1. onTouchEvent reads those same arrays
 * on finger-up to find the tapped column and hands both curves' data to the listener. The color
 * and Y-axis setters must run before a draw, and initData must run after the Y-axis setData,
 * because it reads y_count.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratetra.mobilenursesystem.model.bean.RegroupRelationVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.model.listener.TouchClickListener;
import com.bratetra.mobilenursesystem.utils.VitalSignUtils;

import java.util.HashMap;

public class TwoLineChartView extends View {
    private int X_Point = 0;
    /**
     * Baseline (x axis) in pixels; the default 720 is 30 * 24, and initData replaces it with
     * Y_Scale * y_count.
     */
    private int Y_Point = 30 * 24;
        // 原点的Y坐标
    private int X_Length = 900;
        // X轴的刻度长度
    private int Y_Length = 680;
        // Y轴的刻度长度（最大值）
    private int X_Scale = 0;
        // 刻度间隔
    private int Y_Scale = 30 * 3;
    private int X_first_Point = 0;
    private float Y_start_Point = -1;
    private float Y_last_Point = -1;
    private int Y_Max_value = 0;
        // Y轴最大值
    private int Y_benchmark_value = 0;
        // Y轴基准值
    private float Y_density = 1;
        // Y轴密度
    int y_count = 8;

    int textSize = 35;
        // 文字大小
    int x_offset = 35;
        // 左右偏移量
    int y_offset = 15;
        // 上下偏移量
    RegroupVitalSignBean.ItemData datalist = new RegroupVitalSignBean().new ItemData();
    /**
     * A value above 0 makes the first curve draw an extra segment from the left edge to its first
     * point; 0 or less draws none.
     */
    float first_point_front_y_value = -1;
    float last_point_behind_y_value = -1;

    RegroupVitalSignBean.ItemData datalist1 = new RegroupVitalSignBean().new ItemData();
    float first_point_front_y_value1 = -1;
    float last_point_behind_y_value1 = -1;

    /**
     * Holds both curves: each item carries the first curve's fields and the second curve's fields
     * with the _1 suffix, plus the date and time shared by the column.
     */
    RegroupRelationVitalSignBean.ItemData data_list = new RegroupRelationVitalSignBean().new ItemData();
    String color, color1;
        // 曲线颜色

    Paint paint_dt;
    // 无曲线Value的画笔
    int dot;
        // 数据集点
    int dot1;
        // 数据集点1
    Bitmap dot_bitmap;

    int high_value;
        // 上限值
    int low_value;
        // 下限值

    int high_value1;
        // 上限值
    int low_value1;
        // 下限值

    Long down_time, up_time = down_time = 0l;
        // 点下和抬起的时间
    boolean isLongClick = false;
        // 是否是长按

    public TwoLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Rect mSrcRect, mDestRect;
        // 绘制图片

    public void setWidthAndHeight(int width, int height) {
        this.X_Length = width;
        this.Y_Length = height;
    }

    /**
     * Only this overload calls invalidate, so the style and axis overloads should be called first
     * and this one last to trigger the redraw.
     */
    public void setData(RegroupRelationVitalSignBean.ItemData datalist,
                        float first_point_front_y_value, float last_point_behind_y_value,
                        float first_point_front_y_value1, float last_point_behind_y_value1) {
        this.data_list = datalist;
        this.first_point_front_y_value = first_point_front_y_value;
        this.last_point_behind_y_value = last_point_behind_y_value;
        this.first_point_front_y_value1 = first_point_front_y_value1;
        this.last_point_behind_y_value1 = last_point_behind_y_value1;
        invalidate();
    }

    public void setData(String color, int dot, int high_value, int low_value,
                        String color1, int dot1, int high_value1, int low_value1) {
        this.color = color;
        this.dot = dot;
        this.high_value = high_value;
        this.low_value = low_value;

        this.color1 = color1;
        this.dot1 = dot1;
        this.high_value1 = high_value1;
        this.low_value1 = low_value1;
    }

    /**
     * Y_density is stored as pixels per unit of value: with Y_density 600, Y_Max_value 42 and
     * Y_benchmark_value 34 it becomes 600 / 8 = 75.
     */
    public void setData(int Y_Max_value, int Y_benchmark_value, int y_count, float Y_density) {
        this.Y_Max_value = Y_Max_value;
        this.Y_benchmark_value = Y_benchmark_value;
        this.y_count = y_count;
        this.Y_density = Y_density / (Y_Max_value - Y_benchmark_value);
    }

    int imgSize = 80;
        // 图片的大小
    int imgOffset = 35;

    /**
     * Y_Point is derived from the y_count already stored, so the Y-axis setData must come before
     * this call: with Y_Scale 90 and y_count 8 the baseline is 720.
     */
    public void initData(int textSize, int x_offset, int y_offset, int Y_Scale, int imgSize) {
        this.textSize = textSize;
        this.x_offset = x_offset;
        this.y_offset = y_offset;
        this.Y_Scale = Y_Scale;
        this.Y_Point = Y_Scale * y_count;
        this.imgSize = imgSize;
    }

    int size;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starts from the item count and subtracts one for each item whose VSId is empty; both
        // curves and the touch test use this reduced count.
        size = data_list.item.size();

        for (int i = 0; i < data_list.item.size(); i++) {
            if (TextUtils.isEmpty(data_list.item.get(i).VSId)) {
                size--;
            }
        }

        // Both paints are created again on each draw; paint_dt, a fixed grey, is used only for the
        // date and time labels under the axis.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        paint_dt = new Paint();
        paint_dt.setStyle(Paint.Style.STROKE);
        paint_dt.setAntiAlias(true);
        paint_dt.setTextSize(textSize);
        paint_dt.setColor(Color.parseColor("#43505b"));

        // The grid goes first so the curves are drawn over it; drawLine leaves the paint grey, so
        // each curve's color is set only after it returns.
        drawLine(canvas, paint);
        // color and color1 are parsed here on every draw, so the color setData must have been
        // called before the view is first drawn.
        paint.setColor(Color.parseColor(color));
        setView(canvas, size, paint);
        paint.setColor(Color.parseColor(color1));
        setView1(canvas, size, paint);
    }

    /**
     * Pixel positions of the first curve's points, rebuilt by setView on each draw and read back
     * by setListener to hit-test taps.
     */
    int[] x_Point;
    int[] y_Point;

    // 绘制第一条曲线的折线、数值和数据点
    private void setView(Canvas canvas, int nums, Paint paint) {
        // Arrays are sized by the reduced count and filled from the first nums items of the list.
        x_Point = new int[nums];
        y_Point = new int[nums];

        // The width is split into seven columns with each point in the middle of its column: for
        // X_Length 900 the step is 128 and the points sit at x = 64, 192, 320 and so on.
        X_Scale = X_Length / 7;
        X_first_Point = X_Point + X_Scale / 2;
        if (data_list != null && nums > 0) {
            paint.setStrokeWidth(2);
            for (int i = 0; i < nums; i++) {
                x_Point[i] = X_first_Point + (i * X_Scale);
                // 超出范围的值按基准值或最大值绘制
                if (VitalSignUtils.getBenchMarkValue(data_list.item.get(i).SignValue, Y_benchmark_value) < 0) {
                    // A value whose getBenchMarkValue result is below 0 is drawn at the result for
                    // the benchmark itself, one above Y_Max_value - Y_benchmark_value at the
                    // result for the maximum, so every point stays between those two heights.
                    y_Point[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) * Y_density);
                } else {
                    if (VitalSignUtils.getBenchMarkValue(data_list.item.get(i).SignValue, Y_benchmark_value) > Y_Max_value - Y_benchmark_value) {
                        y_Point[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) * Y_density);
                    } else {
                        y_Point[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(data_list.item.get(i).SignValue, Y_benchmark_value) * Y_density);
                    }
                }
                if (i > 0) {
                    // Each segment joins the previous point to this one, so the first point only
                    // gets a lead-in line and a single point gets no segment at all.
                    canvas.drawLine(x_Point[i - 1] + 3, y_Point[i - 1] - 1, x_Point[i] + 3, y_Point[i] - 1, paint);

                    // The tail to the right edge X_Length is drawn only from the last point and
                    // only when i > 0, so a curve with one point never gets a tail; its height is
                    // clamped the same way as the points.
                    if ((i == nums - 1) & (last_point_behind_y_value > 0)) {
                        canvas.drawLine(x_Point[i] + 3, y_Point[i] - 1, X_Length,
                                Y_Point - (int) ((VitalSignUtils.getBenchMarkValue(last_point_behind_y_value, Y_benchmark_value) < 0 ?
                                        VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) : VitalSignUtils.getBenchMarkValue(last_point_behind_y_value, Y_benchmark_value) >
                                        Y_Max_value - Y_benchmark_value ? VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) :
                                        VitalSignUtils.getBenchMarkValue(last_point_behind_y_value, Y_benchmark_value)) * Y_density), paint);
                    }
                } else {
                    // The lead-in starts at X_Point on the left edge and uses the same clamping as
                    // the points before meeting the first point.
                    if (first_point_front_y_value > 0) {
                        canvas.drawLine(X_Point, Y_Point - (int) ((VitalSignUtils.getBenchMarkValue(first_point_front_y_value, Y_benchmark_value) < 0 ?
                                VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) : VitalSignUtils.getBenchMarkValue(first_point_front_y_value, Y_benchmark_value) >
                                Y_Max_value - Y_benchmark_value ? VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) :
                                VitalSignUtils.getBenchMarkValue(first_point_front_y_value, Y_benchmark_value)) * Y_density),
                                x_Point[i] + 3, y_Point[i] - 1, paint);
                    }
                }
            }

            // Stroke width 0 draws the labels and bitmaps with a hairline instead of the 2-pixel
            // line used for the segments.
            paint.setStrokeWidth(0);

            mSrcRect = new Rect();
            mDestRect = new Rect();

            for (int i = 0; i < nums; i++) {
                String value = data_list.item.get(i).SignValue;
                // Labels longer than two characters are shifted further left: with x_offset 35 a
                // three-character value starts 35 px left of the point, a shorter one int(35 /
                // 1.5) = 23 px left.
                if (value.length() > 2) {
                    canvas.drawText(value, x_Point[i] - x_offset, y_Point[i] - y_offset, paint);
                } else {
                    canvas.drawText(value, x_Point[i] - (int) (x_offset / 1.5),
                            y_Point[i] - y_offset, paint);
                }

                // The date and time labels under the axis are written here only, once per column,
                // so the second curve does not draw them again.
                draw_X_Value(canvas, paint, x_Point[i], i);
            }

            // dot is a drawable resource id; it is read as a BitmapDrawable, so the resource has
            // to be a bitmap image.
            dot_bitmap = ((BitmapDrawable) getResources().getDrawable(dot)).getBitmap();
            for (int i = 0; i < nums; i++) {
                mSrcRect.set(0, 0, imgSize, imgSize);
                // The top-left imgSize square of the bitmap is stretched onto a box around the
                // point: for imgSize 80 that box runs 32 px left and right, 40 px up and 26 px
                // down.
                mDestRect.set(x_Point[i] - (int) (imgSize / 2.5), y_Point[i] - imgSize / 2,
                        x_Point[i] + (int) (imgSize / 2.5), y_Point[i] + imgSize / 3);
                canvas.drawBitmap(dot_bitmap, mSrcRect, mDestRect, paint);
            }
        }

    }

    int[] x_Point1;
    int[] y_Point1;

    // 绘制第二条曲线的折线、数值和数据点
    private void setView1(Canvas canvas, int nums, Paint paint) {
        // Same steps as setView but with the SignValue_1 fields, the second lead-in and tail
        // values, and dot1; the arrays built here are the second curve's hit-test positions.
        x_Point1 = new int[nums];
        y_Point1 = new int[nums];

        // X_Scale and X_first_Point are computed again here with the same result, so both curves
        // share the same column x positions.
        X_Scale = X_Length / 7;
        X_first_Point = X_Point + X_Scale / 2;
        if (data_list != null && nums > 0) {
            paint.setStrokeWidth(2);
            for (int i = 0; i < nums; i++) {
                x_Point1[i] = X_first_Point + (i * X_Scale);
                // 超出范围的值按基准值或最大值绘制
                if (VitalSignUtils.getBenchMarkValue(data_list.item.get(i).SignValue_1, Y_benchmark_value) < 0) {
                    y_Point1[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) * Y_density);
                } else {
                    if (VitalSignUtils.getBenchMarkValue(data_list.item.get(i).SignValue_1, Y_benchmark_value) > Y_Max_value - Y_benchmark_value) {
                        y_Point1[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) * Y_density);
                    } else {
                        y_Point1[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(data_list.item.get(i).SignValue_1, Y_benchmark_value) * Y_density);
                    }
                }
                if (i > 0) {
                    canvas.drawLine(x_Point1[i - 1] + 3, y_Point1[i - 1] - 1, x_Point1[i] + 3, y_Point1[i] - 1, paint);

                    if ((i == nums - 1) & (last_point_behind_y_value1 > 0)) {
                        canvas.drawLine(x_Point1[i] + 3, y_Point1[i] - 1, X_Length,
                                Y_Point - (int) ((VitalSignUtils.getBenchMarkValue(last_point_behind_y_value1, Y_benchmark_value) < 0 ?
                                        VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) : VitalSignUtils.getBenchMarkValue(last_point_behind_y_value1, Y_benchmark_value) >
                                        Y_Max_value - Y_benchmark_value ? VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) :
                                        VitalSignUtils.getBenchMarkValue(last_point_behind_y_value1, Y_benchmark_value)) * Y_density), paint);
                    }
                } else {
                    if (first_point_front_y_value1 > 0) {
                        canvas.drawLine(X_Point, Y_Point - (int) ((VitalSignUtils.getBenchMarkValue(first_point_front_y_value1, Y_benchmark_value) < 0 ?
                                VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) : VitalSignUtils.getBenchMarkValue(first_point_front_y_value1, Y_benchmark_value) >
                                Y_Max_value - Y_benchmark_value ? VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) :
                                VitalSignUtils.getBenchMarkValue(first_point_front_y_value1, Y_benchmark_value)) * Y_density),
                                x_Point1[i] + 3, y_Point1[i] - 1, paint);
                    }
                }
            }

            paint.setStrokeWidth(0);

            mSrcRect = new Rect();
            mDestRect = new Rect();

            // Only the value labels are drawn here; the column dates come from setView.
            for (int i = 0; i < nums; i++) {
                String value = data_list.item.get(i).SignValue_1;
                if (value.length() > 2) {
                    canvas.drawText(value, x_Point1[i] - x_offset, y_Point1[i] - y_offset, paint);
                } else {
                    canvas.drawText(value, x_Point1[i] - (int) (x_offset / 1.5),
                            y_Point1[i] - y_offset, paint);
                }
            }
            // The second curve's dots come from the dot1 resource, cropped and placed with the
            // same rectangles as the first curve's.
            dot_bitmap = ((BitmapDrawable) getResources().getDrawable(dot1)).getBitmap();
            for (int i = 0; i < nums; i++) {
                mSrcRect.set(0, 0, imgSize, imgSize);
                mDestRect.set(x_Point1[i] - (int) (imgSize / 2.5), y_Point1[i] - imgSize / 2,
                        x_Point1[i] + (int) (imgSize / 2.5), y_Point1[i] + imgSize / 3);
                canvas.drawBitmap(dot_bitmap, mSrcRect, mDestRect, paint);
            }
        }

    }

    /**
     * 画x坐标上的文字
     */
    private void draw_X_Value(Canvas canvas, Paint pp, int x_point, int position) {
        String date = data_list.item.get(position).getDate();
        // A date shorter than five characters gets a leading "0", so a four-character date becomes
        // five characters wide.
        if (date.length() < 5) {
            date = 0 + date;
        }
        String time = data_list.item.get(position).getTime();
        // Both lines start int(x_offset / 0.9) to the left of the point, 38 px for x_offset 35;
        // the date sits y_offset below the axis and the time y_offset * 1.8 below it, 15 and 27 px
        // for y_offset 15.
        canvas.drawText(date, x_point - (int) (x_offset / .9), Y_Point + y_offset, paint_dt);
        canvas.drawText(time, x_point - (int) (x_offset / .9), Y_Point + (int) (y_offset * 1.8), paint_dt);
    }

    /**
     * 绘制x轴和横向虚线网格
     *
     * @param canvas 绘制画布
     */
    private void drawLine(Canvas canvas, Paint paint) {
        // 画x轴
        canvas.drawLine(X_Point, Y_Point, X_Point + X_Length, Y_Point, paint);

        // 画Y轴坐标线
        paint.setColor(Color.parseColor("#b6cade"));
        // Row 0 is the x axis already drawn, so dashes are drawn only for rows 1 to y_count - 1,
        // each Y_Scale above the previous one.
        for (int i = 0; i < y_count; i++) {
            float y = Y_Point - Y_Scale * i;
            // The row is cut into 5-pixel pieces and only the even pieces are drawn, so 5 px of
            // line and 5 px of gap alternate: a 900-pixel row gets 90 dashes.
            for (int j = 0; j < X_Length / 5; j++) {
                if (i > 0) {
                    if (j % 2 == 0) {
                        canvas.drawLine(X_Point + j * 5, y, X_Point + j * 5 + 5, y, paint);
                    }
                }
            }
        }
    }

    /**
     * Half-width of the hit box: a tap counts when it falls within 50 px of a point on both axes,
     * a 100 x 100 square.
     */
    final int touchSize = 50;
        // 范围

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press time is noted on ACTION_DOWN; all hit-testing happens on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            down_time = System.currentTimeMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            up_time = System.currentTimeMillis();
            // A press held longer than 1000 ms counts as a long click, otherwise as a plain click;
            // exactly 1000 ms is still a plain click.
            if (up_time - down_time > 1000) {
                isLongClick = true;
            } else {
                isLongClick = false;
            }
            setListener(event.getX(), event.getY());

        }
        // Returning true for every event keeps this view receiving the rest of the gesture, which
        // is what lets ACTION_UP reach the code above.
        return true;
    }

    /**
     * Held per instance; setting it on a chart replaces it for that chart only. It must be set
     * before the first touch lands on a point.
     */
    public TouchClickListener clicklistener;

    public void setTouchClickListener(TouchClickListener listener) {
        this.clicklistener = listener;
    }

    /**
     * These two maps are reused on every tap: getMap overwrites their keys in place, so the
     * listener gets the same objects each time, and any reference it keeps shows the next tap's
     * values.
     */
    HashMap<String, String> map = new HashMap<>();
        // 数据集合
    HashMap<String, String> map1 = new HashMap<>();
        // 数据集合

    // 点击位置落在某个数据点附近时回调两条曲线在该位置的数据
    private void setListener(float x, float y) {
        // Every column is tested, so when the hit boxes of neighbouring columns overlap, one tap
        // can fire the listener more than once.
        for (int i = 0; i < size; i++) {
            // The first curve's box is tested first; a hit reports both curves' data for that
            // column.
            if (x >= x_Point[i] - touchSize && x <= x_Point[i] + touchSize) {
                if (y >= y_Point[i] - touchSize && y <= y_Point[i] + touchSize) {
                    map = getMap(map, data_list, i, 0);
                    map1 = getMap(map1, data_list, i, 1);
                    if (isLongClick) {
                        clicklistener.onVitalSignLongClick(map, map1);
                    } else {
                        clicklistener.onVitalSignClick(map, map1);
                    }
                    // Skipping the rest of this iteration after a hit on the first curve keeps the
                    // second curve's box at the same column from reporting it again.
                    continue;
                }
            }
            // A touch inside the boxes of both curves at the same column fires the callback once,
            // because the second curve's box is checked only when the first one was not hit.
            if (x >= x_Point1[i] - touchSize && x <= x_Point1[i] + touchSize) {
                if (y >= y_Point1[i] - touchSize && y <= y_Point1[i] + touchSize) {
                    map = getMap(map, data_list, i, 0);
                    map1 = getMap(map1, data_list, i, 1);
                    if (isLongClick) {
                        clicklistener.onVitalSignLongClick(map, map1);
                    } else {
                        clicklistener.onVitalSignClick(map, map1);
                    }
                }
            }
        }
    }

    // curve为0时取第一条曲线的数据，否则取第二条曲线的数据
    private HashMap<String, String> getMap(HashMap<String, String> map, RegroupRelationVitalSignBean.ItemData itemData, int i, int curve) {
        // The id, unit and value fields come from one curve, the first one for curve 0 and the
        // second for any other value.
        if (curve == 0) {
            map.put("id", itemData.item.get(i).VSId);
            map.put("SignUnit", itemData.item.get(i).SignUnit);
            map.put("SignValue", itemData.item.get(i).SignValue);
        } else {
            map.put("id", itemData.item.get(i).VSId_1);
            map.put("SignUnit", itemData.item.get(i).SignUnit_1);
            map.put("SignValue", itemData.item.get(i).SignValue_1);
        }
        // SignTime is taken from the item itself, so both maps for a column carry the same time.
        map.put("SignTime", itemData.item.get(i).getSignTime());
        return map;
    }
}
