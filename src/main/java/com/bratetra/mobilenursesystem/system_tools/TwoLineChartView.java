/*
 * Draws two vital-sign series from one list of paired readings as polylines with value labels and
 * dot bitmaps over a dashed grid, and reports taps on a plotted point to a ChartClickListener.
 * Callers set geometry with initData, setWidthAndHeight and the numeric setData, set colours and
 * dot drawables with the string setData, and finally pass the readings with the list setData,
 * which triggers a redraw. Each onDraw rebuilds the pixel arrays x_Point/y_Point and
 * x_Point1/y_Point1, and onTouchEvent hit-tests against those arrays, so a tap matches what was
 * last drawn. Both series share one vertical scale from Y_benchmark_value to Y_Max_value and one
 * seven-column horizontal spacing.
 */
package com.bratetra.mobilenursesystem.system_tools;

import android.content.Context;
import android.content.res.Resources;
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

import com.bratetra.mobilenursesystem.bean.RegroupRelationVitalSignBean;
import com.bratetra.mobilenursesystem.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.listener.ChartClickListener;
import com.bratetra.mobilenursesystem.utils.ChartMathUtils;

import java.util.HashMap;

/**
 * 绘制双曲线 生命体征
 */
public class TwoLineChartView extends View {
    //图表底部原点坐标（真实坐标）
    private int X_Point = 0;
    /**
     * Pixel row of the chart baseline; initData recomputes it as y_count * Y_Scale, so the default
     * 720 equals 8 rows of 90.
     */
    private int Y_Point = 720;

    //坐标轴长度
    private int X_Length = 900;
    private int Y_Length = 680;

    //坐标轴刻度
    private int X_Scale = 0;
    /**
     * Pixel spacing between horizontal grid rows drawn by drawLine.
     */
    private int Y_Scale = 90;
    //第一个点的横坐标（真实坐标）
    private int X_first_Point = 0;
    //第一个点的纵坐标
    private float Y_start_Point = -1;
    //最后一个点的纵坐标
    private float Y_last_Point = -1;

    //纵坐标的最大值
    private int Y_Max_value = 0;
    //纵坐标的基础值
    private int Y_benchmark_value = 0;
    //纵坐标的像素密度
    private float Y_density = 1.0f;

    /**
     * Pixel positions of each plotted point, rebuilt on every draw and read by setListener for
     * hit-testing; the unsuffixed arrays hold the first series, the "1" arrays the second.
     */
    int []x_Point1, y_Point1;
    int []x_Point, y_Point;
    /**
     * size is the number of points plotted per series; dot and dot1 are drawable resource ids for
     * the point markers.
     */
    int size,dot,dot1;
    Bitmap dot_bitmap;

    int y_count = 8;
    RegroupVitalSignBean.ItemData datalist = new RegroupVitalSignBean().new ItemData();
    /**
     * Readings just before the first and just after the last plotted point; only values above zero
     * draw a connecting stub to the chart edge, so the default -1 means none.
     */
    float first_point_front_y_value = -1;
    float last_point_behind_y_value = -1;
    RegroupVitalSignBean.ItemData datalist1 = new RegroupVitalSignBean().new ItemData();
    float first_point_front_y_value1 = -1;
    float last_point_behind_y_value1 = -1;

    /**
     * Source of both series: each item carries SignValue for the first series and SignValue_1 for
     * the second, plus shared date and time.
     */
    RegroupRelationVitalSignBean.ItemData data_list = new RegroupRelationVitalSignBean().new ItemData();;
    int textSize = 35;  //y轴text大小
    int x_offset = 35;  //x轴偏移量
    int y_offset = 15;  //y轴偏移量
    int imgSize = 80;  //圆点大小
    int imgOffset = 35;  //圆点偏移量
    Bitmap value_bg_bitmap;
    int high_value,low_value,high_value1,low_value1;
    String color,color1;
    Paint paint_dt;
    private Rect mSrcRect, mDestRect;
    /**
     * Timestamps of the last press and release, compared in onTouchEvent to tell a long press from
     * a tap.
     */
    Long down_time = 0L;
    Long up_time = 0L;
    boolean isLongClick = false;
    /**
     * Half the side of the square hit area around each point, so a touch within 50 px on both axes
     * counts.
     */
    final int touchSize = 50;

    /**
     * Each instance of this view keeps its own listener.
     */
    public ChartClickListener clicklistener;

    /**
     * Sets text and marker sizing and the row spacing, and derives the baseline from the current
     * y_count, so the count-setting setData should run first for the baseline to match the row
     * count.
     */
    public void initData(int textSize, int x_offset, int y_offset, int y_Scale,int imgSize) {
        this.textSize = textSize;
        this.x_offset = x_offset;
        this.y_offset = y_offset;
        Y_Scale = y_Scale;
        Y_Point = y_count * y_Scale;
        this.imgSize = imgSize;
    }

    public TwoLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the point arrays when the view leaves the window; the next onDraw allocates them
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        x_Point1 = null;
        y_Point1 = null;
        x_Point = null;
        y_Point = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Counts only items with a non-empty VSId, and both series then plot the first size items
        // of the list.
        size = data_list.item.size();
        for (int i = 0; i < data_list.item.size(); i++) {
            if(TextUtils.isEmpty(data_list.item.get(i).VSId)){
                size--;
            }
        }
        // Two paints: one recoloured per series for lines, labels and bitmaps, and paint_dt in a
        // fixed dark colour for the x-axis date and time labels drawn from setView.
        Paint paint = new Paint();/*画笔*/
        paint.setStyle(Paint.Style.STROKE);//空心方体
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint_dt = new Paint();/*画笔*/
        paint_dt.setStyle(Paint.Style.STROKE);//空心方体
        paint_dt.setAntiAlias(true);
        paint_dt.setTextSize(textSize);
        paint_dt.setColor(Color.parseColor("#43505b"));
        // Axes first so the series lines are painted over the grid; drawLine leaves the paint in
        // the grid colour, which is why each series sets its colour right after.
        drawLine(canvas,paint);//画直线 坐标轴
        // color and color1 are parsed on every draw, so the colour setData must have been called
        // before the view is first drawn.
        paint.setColor(Color.parseColor(color));
        setView(canvas, size, paint);
        paint.setColor(Color.parseColor(color1));
        setView1(canvas, size, paint);
    }

    /**
     * Returning true for every event keeps the view receiving the gesture, which is needed for
     * ACTION_UP to arrive after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            down_time = System.currentTimeMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            up_time = System.currentTimeMillis();
            // A press held longer than one second is reported as a long click, anything shorter as
            // a click.
            if (up_time - down_time > 1000) {
                isLongClick = true;
            } else {
                isLongClick = false;
            }
            setListener(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Checks the release point against every plotted column, first the first-series point and
     * otherwise the second-series point; a hit on either reports both readings of that column, and
     * overlapping hit squares can fire the callback more than once.
     */
    private void setListener(float X, float Y) {
        for (int i = 0; i < size; i++) {
            if ((X >= x_Point[i] - touchSize && X <= x_Point[i] + touchSize && Y >= y_Point[i] - touchSize && Y <= y_Point[i] + touchSize)) {
                // The same two map instances are refilled on each hit and handed to the listener,
                // so their contents change on the next touch.
                map = getMap(map,data_list,i,0);
                map1 = getMap(map1,data_list,i,1);
                if (isLongClick) {
                    clicklistener.onLongClick(map, map1);
                } else {
                    clicklistener.onClick(map, map1);
                }
            }else if ((X >= x_Point1[i] - touchSize && X <= x_Point1[i] + touchSize && Y >= y_Point1[i] - touchSize && Y <= y_Point1[i] + touchSize)) {
                map = getMap(map,data_list,i,0);
                map1 = getMap(map1,data_list,i,1);
                if (isLongClick) {
                    clicklistener.onLongClick(map, map1);
                } else {
                    clicklistener.onClick(map, map1);
                }
            }
        }
    }

    /**
     * Reusable holders for the tapped column: map takes the first-series reading, map1 the
     * second-series reading.
     */
    HashMap<String,String>map = new HashMap<String, String>();
    HashMap<String,String>map1 = new HashMap<String, String>();

    /**
     * Writes the keys VSId, SignUnit and SignValue from the unsuffixed fields when num is 0,
     * otherwise from the _1 fields, then adds the shared SignTime, and returns the same map it was
     * given.
     */
    private HashMap<String,String>getMap(HashMap<String,String>map,RegroupRelationVitalSignBean.ItemData item,int i,int num){
        if(num == 0){
            map.put("VSId",item.item.get(i).VSId);
            map.put("SignUnit",item.item.get(i).SignUnit);
            map.put("SignValue",item.item.get(i).SignValue);
        }else{
            map.put("VSId",item.item.get(i).VSId_1);
            map.put("SignUnit",item.item.get(i).SignUnit_1);
            map.put("SignValue",item.item.get(i).SignValue_1);
        }
        map.put("SignTime",item.item.get(i).getSignTime());
        return map;
    }


    //设置折线
    private void setView(Canvas canvas,  int size, Paint p){
        // Arrays are sized to the current count on each draw, so they always match the loops
        // below.
        x_Point = new int[size];
        y_Point = new int[size];
        // The width is split into seven columns with points at column centres: for X_Length 900,
        // X_Scale is 128 and points fall at 64, 192, 320 and so on from X_Point.
        X_Scale = X_Length / 7;
        X_first_Point = X_Point + X_Scale / 2;
        if (data_list != null && size > 0){
            p.setStrokeWidth(2f);
            for (int i = 0; i < size; i++){
                x_Point[i] = X_first_Point + X_Scale * i;
                // Values whose distance from the benchmark is negative are pinned to the benchmark
                // row, and those beyond Y_Max_value - Y_benchmark_value are pinned to the top, so
                // no point leaves the plot area.
                if (ChartMathUtils.computeDistance(data_list.item.get(i).SignValue, Y_benchmark_value) < 0){
                    y_Point[i] = Y_Point - (int) (ChartMathUtils.computeDistance(Y_benchmark_value, Y_benchmark_value) * Y_density);
                } else if (ChartMathUtils.computeDistance(data_list.item.get(i).SignValue, Y_benchmark_value) > Y_Max_value - Y_benchmark_value){
                    y_Point[i] = Y_Point - (int) (ChartMathUtils.computeDistance(Y_Max_value, Y_benchmark_value) * Y_density);
                } else {
                    // Pixel height is distance times Y_density subtracted from the baseline, so
                    // larger readings sit higher; with Y_density 90 a distance of 2 lands 180 px
                    // above Y_Point.
                    y_Point[i] = Y_Point - (int) (ChartMathUtils.computeDistance(data_list.item.get(i).SignValue, Y_benchmark_value) * Y_density);
                }

                // Each segment joins the previous point to this one, shifted 3 px right and 1 px
                // up to sit on the marker centre.
                if (i > 0){
                    canvas.drawLine(x_Point[i - 1] + 3, y_Point[i - 1]-1, x_Point[i] + 3, y_Point[i]-1, p);
                }
                    // On the last point, a positive following reading adds a stub from this point
                    // to the right edge at that reading's clamped height.
                    if (i == size - 1 & last_point_behind_y_value > 0){
                        float tempValue = last_point_behind_y_value;
                        if (ChartMathUtils.computeDistance(last_point_behind_y_value, Y_benchmark_value) < 0){
                            tempValue = Y_benchmark_value;
                        } else if (ChartMathUtils.computeDistance(last_point_behind_y_value, Y_benchmark_value) > Y_Max_value - Y_benchmark_value){
                            tempValue = Y_Max_value;
                        }
                        int lastPoint = Y_Point - (int) (ChartMathUtils.computeDistance(tempValue, Y_benchmark_value) * Y_density);
                        canvas.drawLine(x_Point[i]+3, y_Point[i]-1, X_Length, lastPoint, p);
                    }
                if (i == 0) {
                    // On the first point, a positive preceding reading adds a stub from the left
                    // edge at its clamped height into the first point.
                    if (first_point_front_y_value > 0){
                        float tempValue = first_point_front_y_value;
                        if (ChartMathUtils.computeDistance(first_point_front_y_value, Y_benchmark_value) < 0){
                            tempValue = Y_benchmark_value;
                        } else if (ChartMathUtils.computeDistance(first_point_front_y_value, Y_benchmark_value) > Y_Max_value - Y_benchmark_value){
                            tempValue = Y_Max_value;
                        }
                        int firstPoint = Y_Point - (int) (ChartMathUtils.computeDistance(tempValue, Y_benchmark_value) * Y_density);
                        canvas.drawLine(X_Point, firstPoint, x_Point[0]+3, y_Point[0]-1, p);
                    }
                }
            }

            //绘制点
            p.setStrokeWidth(0f);
            mSrcRect = new Rect();
            mDestRect = new Rect();
            //绘制文字
            for (int i = 0; i <size; i++){
                String text= data_list.item.get(i).SignValue;
                // Labels longer than two characters are shifted left by the full x_offset, shorter
                // ones by x_offset / 1.5 (23 px for the default 35), roughly centring them over
                // the point.
                if(text.length() > 2){
                    canvas.drawText(text, x_Point[i]-x_offset, y_Point[i]-y_offset, p);
                }else{
                    canvas.drawText(text, x_Point[i]-(int)(x_offset / 1.5), y_Point[i]-y_offset, p);
                }
                // Date and time labels are drawn only with the first series, so each column gets
                // them once.
                draw_X_Value(canvas, p, x_Point[i],i);
            }
            Resources res = getResources();
            // Markers are drawn last so they cover the line ends; the source square is imgSize
            // wide, and with imgSize 80 the target spans 32 px either side of the point, 40 px
            // above and 26 px below.
            dot_bitmap = ((BitmapDrawable) res.getDrawable(dot)).getBitmap();
            for (int i = 0; i < size; i ++) {
                mSrcRect.set(0, 0, imgSize, imgSize);
                mDestRect.set(x_Point[i] - (int)(imgSize / 2.5), y_Point[i] - (imgSize / 2), x_Point[i] + (int)(imgSize / 2.5), y_Point[i] + (imgSize / 3));
                canvas.drawBitmap(dot_bitmap, mSrcRect, mDestRect, p);
            }
        }
    }

    //设置折线
    private void setView1(Canvas canvas, int size, Paint p){
        // Same layout, clamping, stubs, labels and markers as setView, but from the _1 fields, the
        // second pair of neighbour readings, and dot1, and without the x-axis labels.
        x_Point1 = new int[size];
        y_Point1 = new int[size];
        X_Scale = X_Length / 7;
        X_first_Point = X_Point + X_Scale / 2;
        if (data_list != null && size > 0){
            p.setStrokeWidth(2f);
            for (int i = 0; i < size; i++){
                x_Point1[i] = X_first_Point + X_Scale * i;
                if (ChartMathUtils.computeDistance(data_list.item.get(i).SignValue_1, Y_benchmark_value) < 0){
                    y_Point1[i] = Y_Point - (int) (ChartMathUtils.computeDistance(Y_benchmark_value, Y_benchmark_value) * Y_density);
                } else if (ChartMathUtils.computeDistance(data_list.item.get(i).SignValue_1, Y_benchmark_value) > Y_Max_value - Y_benchmark_value){
                    y_Point1[i] = Y_Point - (int) (ChartMathUtils.computeDistance(Y_Max_value, Y_benchmark_value) * Y_density);
                } else {
                    y_Point1[i] = Y_Point - (int) (ChartMathUtils.computeDistance(data_list.item.get(i).SignValue_1, Y_benchmark_value) * Y_density);
                }

                if (i > 0){
                    canvas.drawLine(x_Point1[i - 1] + 3, y_Point1[i - 1]-1, x_Point1[i] + 3, y_Point1[i]-1, p);
                }
                    if (i == size - 1 & last_point_behind_y_value1 > 0){
                        float tempValue = last_point_behind_y_value1;
                        if (ChartMathUtils.computeDistance(last_point_behind_y_value1, Y_benchmark_value) < 0){
                            tempValue = Y_benchmark_value;
                        } else if (ChartMathUtils.computeDistance(last_point_behind_y_value1, Y_benchmark_value) > Y_Max_value - Y_benchmark_value){
                            tempValue = Y_Max_value;
                        }
                        int lastPoint = Y_Point - (int) (ChartMathUtils.computeDistance(tempValue, Y_benchmark_value) * Y_density);
                        canvas.drawLine(x_Point1[i]+3, y_Point1[i]-1, X_Length, lastPoint, p);
                    }
                if (i == 0) {
                    if (first_point_front_y_value1 > 0){
                        float tempValue = first_point_front_y_value1;
                        if (ChartMathUtils.computeDistance(first_point_front_y_value1, Y_benchmark_value) < 0){
                            tempValue = Y_benchmark_value;
                        } else if (ChartMathUtils.computeDistance(first_point_front_y_value1, Y_benchmark_value) > Y_Max_value - Y_benchmark_value){
                            tempValue = Y_Max_value;
                        }
                        int firstPoint = Y_Point - (int) (ChartMathUtils.computeDistance(tempValue, Y_benchmark_value) * Y_density);
                        canvas.drawLine(X_Point, firstPoint, x_Point1[0]+3, y_Point1[0]-1, p);
                    }
                }
            }

            //绘制点
            p.setStrokeWidth(0f);
            mSrcRect = new Rect();
            mDestRect = new Rect();
            //绘制文字
            for (int i = 0; i <size; i++){
                String text= data_list.item.get(i).SignValue_1;
                if(text.length() > 2){
                    canvas.drawText(text, x_Point1[i]-x_offset, y_Point1[i]-y_offset, p);
                }else{
                    canvas.drawText(text, x_Point1[i]-(int)(x_offset / 1.5), y_Point1[i]-y_offset, p);
                }
            }
            Resources res = getResources();
            dot_bitmap = ((BitmapDrawable) res.getDrawable(dot1)).getBitmap();
            for (int i = 0; i < size; i ++) {
                mSrcRect.set(0, 0, imgSize, imgSize);
                mDestRect.set(x_Point1[i] - (int)(imgSize / 2.5), y_Point1[i] - (imgSize / 2), x_Point1[i] + (int)(imgSize / 2.5), y_Point1[i] + (imgSize / 3));
                canvas.drawBitmap(dot_bitmap, mSrcRect, mDestRect, p);
            }
        }
    }

    //画坐标轴
    private void drawLine(Canvas p, Paint paint){
        //底部X坐标轴
        p.drawLine(X_Point, Y_Point, X_Point + X_Length, Y_Point, paint);
        // Grid rows use a lighter colour than the baseline; rows 1 to y_count-1 are drawn upward
        // from the baseline at Y_Scale spacing.
        paint.setColor(Color.parseColor("#b6cade"));
        for (int i = 0; i<y_count ; i++){
            float y =Y_Point- Y_Scale*i;
            for (int j = 0; j <X_Length/5 ; j++){
                if(i > 0){
                    // Slots are 5 px wide and only even slots are drawn, giving 5 px dashes with 5
                    // px gaps; an X_Length of 900 gives 180 slots and 90 dashes.
                    if(j%2==0){
                        p.drawLine(X_Point+5*j, y, X_Point+5*j+5, y, paint);
                    }
                }
            }
        }
    }
    /**
     * X_Length sets both the axis length and the column spacing used for every point.
     */
    public void setWidthAndHeight(int width,int height){
        X_Length = width;
        Y_Length = height;
    }

    //绘制X轴信息
    private void draw_X_Value(Canvas p, Paint paint, int x,int pos) {
        String date = data_list.item.get(pos).getDate();
        // A date shorter than five characters gets one leading zero so every date label has the
        // same width.
        if(date.length() < 5 ) {
            date = "0"+date;
        }
        String time = data_list.item.get(pos).getTime();
        // Date and time sit below the baseline in two rows, at y_offset and y_offset * 1.8 (15 and
        // 27 px by default), both shifted left by x_offset / 0.9.
        p.drawText(date, x-(int)(x_offset/0.9), Y_Point+y_offset, paint_dt);
        p.drawText(time, x-(int)(x_offset/0.9),  Y_Point+(int)(y_offset*1.8), paint_dt);
    }
    /**
     * Replaces the readings and all four neighbour values, then requests a redraw; the other
     * setters do not redraw on their own.
     */
    public void setData(RegroupRelationVitalSignBean.ItemData dataList, float first_point_front_y_value, float last_point_behind_y_value, float first_point_front_y_value1, float last_point_behind_y_value1){
        data_list = dataList;
        this.first_point_front_y_value = first_point_front_y_value;
        this.last_point_behind_y_value = last_point_behind_y_value;
        this.first_point_front_y_value1 = first_point_front_y_value1;
        this.last_point_behind_y_value1 = last_point_behind_y_value1;
        //重绘界面
        invalidate();
    }
    public void setData(int yMaxValue, int yBenchmarkValue, int y_Count, float y_Length)
    {
        Y_Max_value = yMaxValue;
        Y_benchmark_value = yBenchmarkValue;
        y_count =y_Count;
        // Pixels per unit between benchmark and maximum: a y_Length of 630 with max 42 and
        // benchmark 35 gives 90; equal max and benchmark make the float division infinite.
        Y_density = y_Length / (yMaxValue - yBenchmarkValue);
    }
    /**
     * Colours are hex strings for Color.parseColor and dot values are drawable ids loaded in
     * onDraw; the unsuffixed group styles the first series, the "1" group the second.
     */
    public void setData(String color,int dot, int high_value, int low_value, String color1,int dot1, int high_value1, int low_value1){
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
     * setListener calls this listener on every hit, so it should be set before the chart can be
     * touched.
     */
    public void setTouchClickListener(ChartClickListener listener) {
        clicklistener = listener;
    }
}
