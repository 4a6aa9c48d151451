/*
 * Draws one vital-sign series as a line chart: dashed horizontal grid rows over a solid baseline,
 * line segments between points, a value label above each point, date and time below it, and a
 * bitmap dot on it. Callers configure it through the three setData overloads, initData and
 * setWidthAndHeight, and the overload that takes the item list calls invalidate, which runs
 * onDraw. onDraw stores every point position in x_Point and y_Point. onTouchEvent hit-tests a
 * released touch against those arrays to report a click or long click on a point.
 */
package com.bratetra.mobilenursesystem.system_tools;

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

import com.bratetra.mobilenursesystem.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.c.ChartClickListener;
import com.bratetra.mobilenursesystem.utils.ChartMathUtils;

import java.util.HashMap;

public class LineChartView extends View {

	private int X_Point = 0;
	/**
	 * Baseline y in pixels. initData sets it to y_count times Y_Scale, so the defaults of 8 rows
	 * and 90 px give 720.
	 */
	private int Y_Point = 720;
	private int X_Scale = 0;
	private int X_Length = 900;
	private int Y_Length = 680;
	private int Y_Scale = 90;
	private int X_first_Point = 0;
	private float Y_start_Point = -1;// 第一个点Y坐标
	private float Y_last_Point = -1;// 最后一个点Y坐标
	private int Y_Max_value = 0;
	private int Y_benchmark_value = 0;
	/**
	 * Pixels per value unit above Y_benchmark_value. setData computes it from the pixel span and
	 * the value range.
	 */
	private float Y_density = 1;
	String color;
	int dot;
	int high_value, low_value;

	int[] x_Point, y_Point;
	int y_count = 8;

	private Rect mSrcRect, mDestRect;

	RegroupVitalSignBean.ItemData datalist = new RegroupVitalSignBean().new ItemData();
	/**
	 * Value for a lead-in line from the left edge to the first point. Only values above zero draw
	 * it, so -1 means no line.
	 */
	float first_point_front_y_value = -1;
	/**
	 * Value for a trailing line from the last point to the right edge. As with the lead-in, -1
	 * means no line.
	 */
	float last_point_behind_y_value = -1;

	Bitmap dot_bitmap;
	Bitmap value_bg_bitmap;

	int textSize = 35;
	int x_offset = 35;
	int y_offset = 15;
	int imgSize = 80;
	int imgOffset = 35;

	Long down_time = 0L, up_time = 0L;
	boolean isLongClick = false;
	/**
	 * Held per instance, so each chart keeps the listener set on it.
	 */
	public ChartClickListener clicklistener;
	/**
	 * Half-width of the square hit box around each point, so 50 gives a 100 by 100 pixel target.
	 */
	final int touchSize = 50;// 点击的触摸区域
	private int size;

	/**
	 * Reused on every hit: setListener overwrites the same four keys and hands this one instance
	 * to the listener.
	 */
	HashMap<String, String> map = new HashMap<String, String>();

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 画坐标系
	 */
	private void drawLine(Canvas canvas, Paint mPaint) {
		// Drawn before any setColor, so the axis uses the paint's initial color.
		canvas.drawLine(X_Point, Y_Point, X_Point + X_Length, Y_Point, mPaint);
		// 画横线
		mPaint.setColor(Color.parseColor("#b6cade"));
		// Row j sits j*Y_Scale above the baseline. The inner test skips row 0 because the solid
		// axis line already covers it.
		for (int j = 0; j < y_count; j++) {
			float yDot = Y_Point - j * Y_Scale;
			// Steps of 5 px drawn only when i is a multiple of 3 give 5 px dashes with 10 px gaps.
			for (int i = 0; i < X_Length / 5; i++) {
				if (j > 0 && i % 3 == 0) {
					canvas.drawLine(X_Point + i * 5, yDot, X_Point + 5 + i * 5, yDot, mPaint);
				}
			}
		}
	}

	private void draw_X_Value(Canvas canvas, Paint mPaint, int X_Axis, int index) {
		String date = datalist.item.get(index).getDate();
		// Pads a short date with a leading zero, so a 4-character date gains one character.
		if (date.length() < 5) {
			date = "0" + date;
		}
		String time = datalist.item.get(index).getTime();
		// Date and time are stacked under the point and shifted left by x_offset/0.9, which is 38
		// px for 35. The time line sits 1.8 times y_offset below the baseline.
		canvas.drawText(date, X_Axis - (int) (x_offset / 0.9), Y_Point + y_offset, mPaint);
		canvas.drawText(time, X_Axis - (int) (x_offset / 0.9), Y_Point + (int) (y_offset * 1.8), mPaint);
	}

	private void setListener(float x, float y) {

		// Every drawn point is checked, so overlapping hit boxes fire the listener once per
		// matching point.
		for (int i = 0; i < size; i++) {
			if (x >= x_Point[i] - touchSize && x <= x_Point[i] + touchSize) {
				if (y >= y_Point[i] - touchSize && y <= y_Point[i] + touchSize) {
					map.put("VSId", datalist.item.get(i).VSId);
					map.put("SignUnit", datalist.item.get(i).SignUnit);// 单位
					map.put("SignValue", datalist.item.get(i).SignValue);
					map.put("SignTime", datalist.item.get(i).getSignTime());// 日期和时间
					if (isLongClick) {
						clicklistener.onItemLongClick(map, map);
					} else {
						clicklistener.onItemClick(map, map);
					}
				}
			}
		}
	}

	public void initData(int textSize, int x_offset, int y_offset, int Y_Scale, int imgSize) {
		this.textSize = textSize;
		this.x_offset = x_offset;
		this.y_offset = y_offset;
		this.Y_Scale = Y_Scale;
		// The baseline uses the y_count current at this call, so a later y_count change through
		// setData does not move it.
		this.Y_Point = y_count * Y_Scale;

		this.imgSize = imgSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// size counts only items with a non-empty VSId, and the loops below use the first size
		// entries of the list.
		size = datalist.item.size();
		for (int i = 0; i < datalist.item.size(); i++) {
			if (TextUtils.isEmpty(datalist.item.get(i).VSId)) {
				size--;
			}
		}
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		drawLine(canvas, mPaint);
		mPaint.setColor(Color.parseColor(color));

		Paint mPaint1 = new Paint();
		mPaint1.setStyle(Paint.Style.STROKE);
		mPaint1.setAntiAlias(true);
		mPaint1.setTextSize(textSize);
		mPaint1.setColor(Color.parseColor("#43505b"));// 字体颜色

		/** X坐标 */
		x_Point = new int[size];

		/** Y坐标 */
		y_Point = new int[size];

		/** 设置X的刻度间距 */
		X_Scale = X_Length / 7;

		/** 第一个点的X坐标 */
		X_first_Point = X_Point + X_Scale / 2;

		/** 绘制点 */
		if (datalist != null && size > 0) {
			mPaint.setStrokeWidth(2);
			// With X_Length 900, X_Scale is 900/7 = 128, so points sit at x 64, 192, 320 and so
			// on.
			for (int i = 0; i < size; i++) {

				/** 设定X坐标 */
				x_Point[i] = X_first_Point + X_Scale * i;

				/** 设定Y坐标 */
				if (ChartMathUtils.difference(datalist.item.get(i).getValue(), Y_benchmark_value) < 0) {
					// A negative difference from the benchmark draws at the height computed for
					// Y_benchmark_value itself. A difference past Y_Max_value minus the benchmark
					// draws at the max height. The lead-in and trailing lines reuse this same
					// three-way test.
					y_Point[i] = Y_Point
							- (int) (ChartMathUtils.difference(Y_benchmark_value, Y_benchmark_value) * Y_density);
				} else if (ChartMathUtils.difference(datalist.item.get(i).getValue(),
						Y_benchmark_value) > (Y_Max_value - Y_benchmark_value)) {
					y_Point[i] = Y_Point - (int) (ChartMathUtils.difference(Y_Max_value, Y_benchmark_value) * Y_density);
				} else {
					y_Point[i] = Y_Point - (int) (ChartMathUtils.difference(datalist.item.get(i).getValue(),
							Y_benchmark_value) * Y_density);
				}

				/** 画线 */
				if (i > 0) {
					/** 画中间线段，由第一个点和第二个点可以确定第一条线段 */
					canvas.drawLine(x_Point[i - 1] + 3, y_Point[i - 1] - 1, x_Point[i] + 3, y_Point[i] - 1, mPaint);

					/** 画最后一条线段，由最后一个点连到右边界 */
					if ((i == (size - 1)) & last_point_behind_y_value > 0) {
						// Runs only on the final pass when a following value above zero was given,
						// and ends at x = X_Length.
						if (ChartMathUtils.difference(last_point_behind_y_value, Y_benchmark_value) < 0) {
							canvas.drawLine(x_Point[i] + 3, y_Point[i] - 1, X_Length, Y_Point
									- (int) (ChartMathUtils.difference((float) Y_benchmark_value, Y_benchmark_value) * Y_density),
									mPaint);
						} else if (ChartMathUtils.difference(last_point_behind_y_value,
								Y_benchmark_value) > (Y_Max_value - Y_benchmark_value)) {
							canvas.drawLine(x_Point[i] + 3, y_Point[i] - 1, X_Length, Y_Point
									- (int) (ChartMathUtils.difference((float) Y_Max_value, Y_benchmark_value) * Y_density),
									mPaint);
						} else {
							canvas.drawLine(x_Point[i] + 3, y_Point[i] - 1, X_Length,
									Y_Point - (int) (ChartMathUtils.difference(last_point_behind_y_value,
											Y_benchmark_value) * Y_density),
									mPaint);
						}
					}

				} else {
					// Only the first pass can draw the lead-in line, starting from the left edge
					// X_Point.
					if (first_point_front_y_value > 0) {
						if (ChartMathUtils.difference(first_point_front_y_value, Y_benchmark_value) < 0) {
							canvas.drawLine(X_Point,
									Y_Point - (int) (ChartMathUtils.difference((float) Y_benchmark_value, Y_benchmark_value) * Y_density),
									x_Point[i] + 3, y_Point[i] - 1, mPaint);
						} else if (ChartMathUtils.difference(first_point_front_y_value,
								Y_benchmark_value) > ((Y_Max_value - Y_benchmark_value))) {
							canvas.drawLine(X_Point,
									Y_Point - (int) (ChartMathUtils.difference((float) Y_Max_value, Y_benchmark_value) * Y_density),
									x_Point[i] + 3, y_Point[i] - 1, mPaint);
						} else {
							canvas.drawLine(X_Point,
									Y_Point - (int) (ChartMathUtils.difference(first_point_front_y_value,
											Y_benchmark_value) * Y_density),
									x_Point[i] + 3, y_Point[i] - 1, mPaint);
						}
					}
				}

			}

			/** 画点 */
			mPaint.setStrokeWidth(0);

			mSrcRect = new Rect();
			mDestRect = new Rect();

			/** 标示出数据大小 */
			for (int j = 0; j < size; j++) {
				// Values longer than 2 characters shift left by the full x_offset. Shorter ones
				// shift by x_offset/1.5, which is 23 px for 35.
				if (datalist.item.get(j).getValue().length() > 2) {
					canvas.drawText(datalist.item.get(j).getValue(), x_Point[j] - x_offset, y_Point[j] - y_offset,
							mPaint);
				} else {
					canvas.drawText(datalist.item.get(j).getValue(), x_Point[j] - (int) (x_offset / 1.5),
							y_Point[j] - y_offset, mPaint);
				}
				/** 画时间 */
				draw_X_Value(canvas, mPaint1, x_Point[j], j);
			}

			/** 绘制小圆点 */
			dot_bitmap = ((BitmapDrawable) getResources().getDrawable(dot)).getBitmap();
			for (int k = 0; k < size; k++) {
				mSrcRect.set(0, 0, imgSize, imgSize);
				// The top-left imgSize square of the bitmap is drawn into this box. With imgSize
				// 80, the box reaches 32 px either side of x, 40 px above y and 26 px below it.
				mDestRect.set(x_Point[k] - (int) (imgSize / 2.5), y_Point[k] - imgSize / 2,
						x_Point[k] + (int) (imgSize / 2.5), y_Point[k] + imgSize / 3);
				canvas.drawBitmap(dot_bitmap, mSrcRect, mDestRect, mPaint);
			}
		}
	}

	public void setData(RegroupVitalSignBean.ItemData item, float f, float g) {
		/** 需要绘制的数据源 */
		datalist = item;
		first_point_front_y_value = f;
		last_point_behind_y_value = g;

		// invalidate schedules onDraw, which rebuilds every point position from the new list.
		invalidate();
	}

	/**
	 * Sets the value range and row count without redrawing. Call it before initData so the
	 * baseline uses the new row count.
	 */
	public void setData(int Y_Max_value, int Y_benchmark_value, int y_count, float f) {

		this.Y_Max_value = Y_Max_value;
		this.Y_benchmark_value = Y_benchmark_value;
		this.y_count = y_count;
		// f is the pixel span for the range from Y_benchmark_value to Y_Max_value. For example,
		// 630 px over 35..42 gives 90 px per unit.
		this.Y_density = f / (Y_Max_value - Y_benchmark_value);

	}

	/**
	 * Must run before the first draw, because onDraw parses color with Color.parseColor and loads
	 * dot as a drawable resource id.
	 */
	public void setData(String color, int dot, int high_value, int low_value) {
		this.color = color;
		this.dot = dot;
		this.high_value = high_value;
		this.low_value = low_value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true below keeps this view receiving the gesture, so ACTION_UP arrives after
		// ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			down_time = System.currentTimeMillis();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			up_time = System.currentTimeMillis();
			// A hold longer than 1000 ms counts as a long click, so 1200 ms from down to up
			// reports onItemLongClick. Only the release point is hit-tested.
			if (up_time - down_time > 1000) {
				isLongClick = true;
			} else {
				isLongClick = false;
			}
			setListener(event.getX(), event.getY());
		}
		return true;
	}

	public void setTouchClickListener(ChartClickListener listener) {
		clicklistener = listener;
	}

	/**
	 * X_Length sets the slot width and the end x of the trailing line.
	 */
	public void setWidthAndHeight(int x_width, int y_height) {
		X_Length = x_width;
		Y_Length = y_height;
	}
}
