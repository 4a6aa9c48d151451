/*
 * Draws the vertical axis labels for a chart: y_count evenly stepped values from minValue upward,
 * one per row. The rows are YScale pixels apart above a baseline at y_count times YScale, the same
 * layout LineChartView uses for its grid rows. setData sets the range and redraws, while initData
 * sets the text size and row spacing without redrawing.
 */
package com.bratetra.mobilenursesystem.system_tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bratetra.mobilenursesystem.utils.DimenUtils;
import com.bratetra.mobilenursesystem.utils.LogUtils;

public class LineChartYView extends View
{

	private int XPoint = 0;
	private int YPoint = 720;
	private int XPoint1 = 75;
	private int X_Length = 900;
	private int Y_Length = 680;
	private int YScale = 90;
	private String[] YLabel;
	int y_count = 8;
	int maxValue = 0;
	int minValue = 0;
	int textSize = 35;
	int offset = 35;
	
	private Context context;

	public LineChartYView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public void initData(int textSize,int offset, int YScale)
	{
		
		// textSize arrives in sp and is stored in pixels.
		this.textSize = DimenUtils.spToPx(context, textSize);
		this.offset = offset;
		this.YScale = YScale;
		// Uses the current y_count, so a later setData with a new count leaves the baseline
		// unchanged.
		this.YPoint = y_count * YScale;
		
		LogUtils.debug("offset == " + offset, "offset == " + offset);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The step uses integer division. Max 42, min 35 and 8 rows give 7/7 = 1 and labels 35 to
		// 42. A range not divisible by y_count-1 truncates, which leaves the top label below
		// maxValue.
		int space = (maxValue - minValue) / (y_count - 1);

		YLabel = new String[y_count];
		for (int i = 0; i < YLabel.length; i++)
		{
			YLabel[i] = String.valueOf(minValue + i * space);
		}

		super.onDraw(canvas);
		// 坐标系画笔
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#43505b"));
		mPaint.setTextSize(textSize);

		// 画刻度画笔
		Paint mPaint1 = new Paint();
		mPaint1.setStyle(Paint.Style.STROKE);
		mPaint1.setAntiAlias(true);
		mPaint1.setColor(Color.parseColor("#b6cade"));

		/* 标出纵坐标 */
		for (int i = 0; i < YLabel.length; i++)
		{
			// Label i sits on row i counted up from the baseline, shifted 5 px down.
			canvas.drawText(YLabel[i], XPoint, YPoint - YScale * i + 5, mPaint);
		}
	}

	public void setData(int i, int high_value, int low_value)
	{
		y_count = i;
		maxValue = high_value;
		minValue = low_value;

		invalidate();
	}

	public void setWidthAndHeight(int x_width, int y_height)
	{
		X_Length = x_width;
		Y_Length = y_height;
	}
}
