/*
 * Draws one vital-sign series as a line chart: a baseline axis, dashed grid rows, a line through
 * the points, a value label and dot image at each point, and date and time labels under the axis.
 * Callers configure it through setWidthAndHeight, initData and the three setData overloads. Only
 * the overload that takes the item list triggers a redraw. onDraw maps each value to a pixel
 * height using the benchmark, maximum and density set earlier, and stores the point positions in
 * x_Point and y_Point. onTouchEvent hit-tests each ACTION_UP against those positions to report a
 * click or long click to the listener.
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

import com.bratetra.mobilenursesystem.model.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.model.listener.TouchClickListener;
import com.bratetra.mobilenursesystem.utils.VitalSignUtils;

import java.util.HashMap;

public class LineChartView extends View {

    /**
     * Held per instance; setTouchClickListener on a chart replaces the listener for that chart
     * only.
     */
    public TouchClickListener clicklistener;
    /**
     * Recomputed in each onDraw as the list size minus the items with an empty VSId; the drawing
     * and hit-test loops use list indices 0 to size-1.
     */
    private int size;//datalist.item.size()
    String color;//颜色
    int dot;//原点的图资源
    int high_value;
    int low_value;
    int[] x_Point;
    int[] y_Point;
    /**
     * X轴原点,Y轴原点
     */
    private int X_Point = 0;
    /**
     * Pixel row of the baseline: a value at the benchmark lands here and larger values go upward.
     * initData resets it to scale times y_count.
     */
    private int Y_Point = 720;//为了留出时间空间
    /**
     * X轴，Y轴的长度
     */
    private int X_Length = 900;
    private int Y_Length = 680;//由于需要留出时间空间，控件的高应该大于Y轴长度。
    /**
     * X轴的刻度间距,Y轴刻度间距，及第一个刻度X轴的距离
     */
    private int X_Scale = 0;
    private int Y_Scale = 90;
    private int X_first_Point = 0;
    /**
     * 开始温度最低值、开始温度最高值；结束温度最低值、结束温度最高值
     */
    private float Y_start_Point = -1;
    private float Y_last_Point = -1;

    /**
     * A value is passed with Y_benchmark_value to getBenchMarkValue, kept within 0 to Y_Max_value
     * - Y_benchmark_value, and multiplied by Y_density to get its height above the baseline.
     */
    private int Y_Max_value = 0;
    private int Y_benchmark_value = 0;
    private float Y_density = 1;//以100为例 基准线为60 长度为80，则密度为80/（100-60）=2

    Bitmap dot_bitmap;//原点图片
    Bitmap value_bg_bitmap;//数据框背景

    int y_count = 8;//表格Y轴的格子数

    RegroupVitalSignBean.ItemData datalist = new RegroupVitalSignBean().new ItemData();//数据集合
    float first_point_front_y_value = -1;//第一个点的前一个点的Y值
    float last_point_behind_y_value = -1;//最后一个点的后一个点的Y值

    int textSize = 35;//字体大小
    int x_offset = 35;//数值偏移量
    int y_offset = 15;//X轴时间偏移量
    int imgSize = 80;//原点图大小
    int imgOffset = 35;//原点图加粗偏移量

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 仅限传递图表宽高
     *
     * @param width  图表8刻度宽
     * @param height 图表高
     */
    public void setWidthAndHeight(int width, int height) {
        this.X_Length = width;
        this.Y_Length = height;
    }

    /**
     * 初始化基础数据
     *
     * @param textSize 字体大小
     * @param offset   数据偏移量
     */
    public void initData(int textSize, int offset, int y_offset, int scale, int imgSize) {
        this.textSize = textSize;
        this.x_offset = offset;
        this.y_offset = y_offset;
        this.Y_Scale = scale;
        // Uses whatever y_count holds now, so setData(int, int, int, float) must run first if the
        // row count is not 8; with scale 90 and 8 rows the baseline sits at 720.
        this.Y_Point = scale * y_count;
        this.imgSize = imgSize;
    }

    /**
     * A value of zero or less for either edge value suppresses the connecting line to that edge.
     */
    public void setData(RegroupVitalSignBean.ItemData datalist, float y_start_point, float y_last_point) {
        this.datalist = datalist;
        this.first_point_front_y_value = y_start_point;
        this.last_point_behind_y_value = y_last_point;
        invalidate();
    }

    /**
     * Does not redraw; color must be set before the first draw because onDraw parses it, and dot
     * must name a bitmap drawable resource.
     */
    public void setData(String color, int dot, int high, int low) {
        this.color = color;
        this.dot = dot;
        this.high_value = high;
        this.low_value = low;
    }

    public void setData(int Y_Max_value, int Y_benchmark_value, int count, float total) {
        this.Y_Max_value = Y_Max_value;
        this.Y_benchmark_value = Y_benchmark_value;
        this.y_count = count;
        // Pixels per unit above the benchmark, e.g. max 42, benchmark 34 and total 640 give 640 /
        // 8 = 80; if max equals benchmark the float division gives an infinite or NaN density.
        Y_density = total / (Y_Max_value - Y_benchmark_value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The loops below take the first size entries by index, so this count matches the drawn
        // entries only when the empty-VSId items come last in the list.
        size = datalist.item.size();
        for (int i = 0; i < datalist.item.size(); i++) {
            if (TextUtils.isEmpty(datalist.item.get(i).VSId)) {
                size--;
            }
        }
        /**
         * 设置画笔
         */
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        /**
         * 开始绘制
         */
        drawLine(canvas, mPaint);
        mPaint.setColor(Color.parseColor(color));
        Paint mPaint0 = new Paint();
        mPaint0.setStyle(Paint.Style.STROKE);
        mPaint0.setAntiAlias(true);
        mPaint0.setTextSize(textSize);
        mPaint0.setColor(Color.parseColor("#43505b"));//X轴数值文本颜色
        /**
         * 画count个坐标点
         */
        x_Point = new int[size];
        y_Point = new int[size];
        // Seven columns span X_Length, and the first point sits half a column in; with X_Length
        // 900, X_Scale is 128 and points fall at 64, 192, 320 and so on.
        X_Scale = X_Length / 7;//（X_Length/X_Scale为刻度）
        X_first_Point = X_Point + X_Scale / 2;
        // The arrays are allocated before this return, so a touch after an empty draw finds zero
        // points.
        if (datalist == null || size <= 0) {
            return;
        }
        mPaint.setStrokeWidth(2);
        for (int i = 0; i < size; i++) {
            x_Point[i] = X_first_Point + X_Scale * i;
            // Clamps the offset from the benchmark: below zero the point is drawn at the benchmark
            // value's height, above Y_Max_value - Y_benchmark_value at the maximum's height; the
            // edge values below follow the same three-way rule.
            if (VitalSignUtils.getBenchMarkValue(datalist.item.get(i).getValue(), Y_benchmark_value) < 0) {
                y_Point[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) * Y_density);
            } else if (VitalSignUtils.getBenchMarkValue(datalist.item.get(i).getValue(), Y_benchmark_value) > Y_Max_value - Y_benchmark_value) {
                y_Point[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) * Y_density);
            } else {
                y_Point[i] = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(datalist.item.get(i).getValue(), Y_benchmark_value) * Y_density);
            }
            // Each point after the first is joined to the previous one; the trailing segment to
            // the right edge is drawn only from the last point of a series with at least two
            // points.
            if (i > 0) {
                canvas.drawLine(x_Point[i - 1] + 3, y_Point[i - 1] - 1, x_Point[i] + 3, y_Point[i] - 1, mPaint);
                if (i == size - 1 & last_point_behind_y_value > 0) {
                    int Y_last_point = 0;
                    if (VitalSignUtils.getBenchMarkValue(last_point_behind_y_value, Y_benchmark_value) < 0) {
                        Y_last_point = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) * Y_density);
                    } else if (VitalSignUtils.getBenchMarkValue(last_point_behind_y_value, Y_benchmark_value) > Y_Max_value - Y_benchmark_value) {
                        Y_last_point = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) * Y_density);
                    } else {
                        Y_last_point = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(last_point_behind_y_value, Y_benchmark_value) * Y_density);
                    }
                    canvas.drawLine(x_Point[i] + 3, y_Point[i] - 1, X_Length, Y_last_point, mPaint);//画线
                }
            } else {
                // For the first point, a positive first_point_front_y_value adds a segment from
                // the left edge at X_Point.
                if (first_point_front_y_value > 0) {
                    int Y_first_point = 0;
                    if (VitalSignUtils.getBenchMarkValue(first_point_front_y_value, Y_benchmark_value) < 0) {
                        Y_first_point = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_benchmark_value, Y_benchmark_value) * Y_density);
                    } else if (VitalSignUtils.getBenchMarkValue(first_point_front_y_value, Y_benchmark_value) > Y_Max_value - Y_benchmark_value) {
                        Y_first_point = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(Y_Max_value, Y_benchmark_value) * Y_density);
                    } else {
                        Y_first_point = Y_Point - (int) (VitalSignUtils.getBenchMarkValue(first_point_front_y_value, Y_benchmark_value) * Y_density);
                    }
                    canvas.drawLine(X_Point, Y_first_point, x_Point[i] + 3, y_Point[i] - 1, mPaint);//画线
                }
            }
        }
        /**
         * 画文字和原点
         */
        mPaint.setStrokeWidth(0);
        mSrcRect = new Rect();
        mDestRect = new Rect();

        for (int i = 0; i < size; i++) {
            String str = datalist.item.get(i).getValue();
            // Labels longer than two characters shift left by the full x_offset, shorter ones by
            // x_offset / 1.5, e.g. 35 and 23 pixels for the default offset.
            if (str.length() > 2) {
                canvas.drawText(str, x_Point[i] - x_offset, y_Point[i] - y_offset, mPaint);
            } else {
                canvas.drawText(str, x_Point[i] - (int) (x_offset / 1.5), y_Point[i] - y_offset, mPaint);
            }
            draw_X_Value(canvas, mPaint0, x_Point[i], i);
        }
        // The resource is decoded on each draw, and the cast requires dot to be a BitmapDrawable.
        dot_bitmap = ((BitmapDrawable) getResources().getDrawable(dot)).getBitmap();
        for (int i = 0; i < size; i++) {
            // Copies the top-left imgSize square of the bitmap into a box centred horizontally on
            // the point; with imgSize 80 it spans x ± 32 and from y - 40 to y + 26.
            mSrcRect.set(0, 0, imgSize, imgSize);
            mDestRect.set(x_Point[i] - (int) (imgSize / 2.5), y_Point[i] - imgSize / 2, x_Point[i] + (int) (imgSize / 2.5), y_Point[i] + imgSize / 3);//居中显示
            canvas.drawBitmap(dot_bitmap, mSrcRect, mDestRect, mPaint);
        }
    }

    private Rect mSrcRect, mDestRect;

    /**
     * 画X轴数字和时间
     *
     * @param canvas
     * @param mPaint0 X轴画笔
     * @param x_point 坐标点X值
     * @param i       下标值
     */
    private void draw_X_Value(Canvas canvas, Paint mPaint0, int x_point, int i) {
        String date = datalist.item.get(i).getDate();
        // A date of four characters or fewer gets one leading zero; the date row sits y_offset
        // below the baseline and the time row 1.8 × y_offset below, both shifted left by x_offset
        // / 0.9 (38 pixels for 35).
        if (date.length() < 5) {
            date = "0" + date;
        }
        String time = datalist.item.get(i).getTime();
        canvas.drawText(date, x_point - (int) (x_offset / 0.9), Y_Point + y_offset, mPaint0);
        canvas.drawText(time, x_point - (int) (x_offset / 0.9), Y_Point + (int) (y_offset * 1.8), mPaint0);
    }

    private void drawLine(Canvas canvas, Paint mPaint) {
        /**画X轴坐标线**/
        canvas.drawLine(X_Point, Y_Point, X_Point + X_Length, Y_Point, mPaint);
        // 设置网格线颜色
        mPaint.setColor(Color.parseColor("#b6cade"));
        /**画网格线**/
        float y_ = 0;
        // Row 0 is skipped because the baseline covers it; each other row is a dashed line of
        // 5-pixel segments every 15 pixels, so X_Length 900 gives 60 dashes per row.
        for (int i = 0; i < y_count; i++) {
            y_ = Y_Point - Y_Scale * i;
            for (int j = 0; j < X_Length / 5; j++) {
                if (i > 0) {
                    if (j % 3 == 0) {
                        canvas.drawLine(X_Point + j * 5, y_, X_Point + 5 + j * 5, y_, mPaint);
                    }
                }
            }
        }
    }

    final int touchSize = 50;
    Long down_time = 0L;
    Long up_time = 0L;
    boolean isLongClick = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the down-up sequence coming to this view; a gap of
        // more than 1000 ms between ACTION_DOWN and ACTION_UP counts as a long click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            down_time = System.currentTimeMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            up_time = System.currentTimeMillis();
            Long times = up_time - down_time;
            isLongClick = times > 1000;
            float x = event.getX();
            float y = event.getY();
            setListener(x, y);
        }
        return true;//处理了事件
    }

    /**
     * Reused for every reported click, so a listener that keeps the map sees later clicks
     * overwrite it.
     */
    HashMap<String, String> map = new HashMap<>();

    public void setTouchClickListener(TouchClickListener touchClickListener) {
        this.clicklistener = touchClickListener;
    }

    /**
     * Every point whose ±50 pixel box contains the touch is reported, so overlapping points
     * produce several callbacks; a listener must be set before a touch lands on a point.
     */
    private void setListener(float x, float y) {
        for (int i = 0; i < size; i++) {
            if (x >= x_Point[i] - touchSize && x <= x_Point[i] + touchSize) {
                if (y >= y_Point[i] - touchSize && y <= y_Point[i] + touchSize) {
                    map.put("id", datalist.item.get(i).VSId);
                    map.put("SignUnit", datalist.item.get(i).SignUnit);
                    map.put("SignValue", datalist.item.get(i).SignValue);
                    map.put("SignTime", datalist.item.get(i).getSignTime());
                    if (isLongClick) {
                        clicklistener.onVitalSignLongClick(map, map);
                    } else {
                        clicklistener.onVitalSignClick(map, map);
                    }
                }
            }
        }
    }
}
