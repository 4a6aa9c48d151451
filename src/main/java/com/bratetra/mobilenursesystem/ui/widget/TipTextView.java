/*
 * Draws a filled diagonal band across the view's top-left corner and writes at most the first four
 * characters of the view's text along a diagonal line inside it. The two-argument constructor
 * reads the text color, band color and text size from custom attributes. setTextColor and setColor
 * only store new colors, which onDraw applies on the next draw. Both paints and both paths are
 * built on the first draw and then reused, so the shapes keep the view size from that draw.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;

public class TipTextView extends TextView {
	private Paint mPaint;
	private Paint mPaints;
	private Path mPath;
	private Path mPaths;
	 private String text;
	 private int color;
	 private float size;
	 private int textground;
	public TipTextView(Context context) {
		super(context);
	}
	public TipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public TipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
	            "text");
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TipTextView);
		// Both colors default to opaque black.
		color=a.getColor(R.styleable.TipTextView_tipTextColor, 0xff000000);
		textground=a.getColor(R.styleable.TipTextView_tipTextGround, 0xff000000);
		size=a.getDimension(R.styleable.TipTextView_tipTextSize, 12);
		a.recycle();
		
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		text = getText().toString();
		// Longer text is cut to four characters, so "ABCDEF" is drawn as "ABCD".
		if (text.length() >= 4) {
			text = text.substring(0, 4);
		}
		
		if(mPaint==null){
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
		}
		// Reapplied on every draw so setColor shows on the next draw.
		mPaint.setColor(textground);

		// getWidth() / 4 is integer division before the 1.5f scale, so a width of 100 gives 25 *
		// 1.5 = 37.5.
		float x1 = getWidth() / 4 * 1.5f;
		float x2 = getWidth();
		float y1 = getHeight() / 4 * 1.5f;
		float y2 = getHeight();
		// The band runs between the inner edge (0,y1)-(x1,0) and the outer edge (0,y2)-(x2,0).
		if(mPath==null){
			mPath = new Path();
			mPath.moveTo(0, y1);
			mPath.lineTo(0, y2);//使这条路线到两点组成的点
			mPath.lineTo(x2, 0);
			mPath.lineTo(x1, 0);
			mPath.lineTo(0, y1);
		}
		canvas.drawPath(mPath, mPaint);
		
		if(mPaints==null){
			mPaints = new Paint();
			mPaints.setAntiAlias(true);
			mPaints.setStyle(Paint.Style.FILL);
			//使文字显示更清晰不那么模糊
			mPaints.setSubpixelText(true);
			mPaints.setTextSize(size);
			mPaints.setTextAlign(Paint.Align.CENTER);
		}
		
		mPaints.setColor(color);

		if(mPaths==null){
			mPaths= new Path();
			Paint.FontMetrics fm =mPaints.getFontMetrics();
			int txth = (int) Math.ceil(fm.descent - fm.ascent);
			// For a height of 100 (y1 37.5) and a text height of 16, txt is (100 + 37.5 + 16) / 2
			// = 76.75, giving a 45° baseline from (0,76.75) to (76.75,0) near the band's middle.
			float txt = (y2 + y1 + txth) / 2;
			mPaths.moveTo(0, txt);
			mPaths.lineTo(txt, 0);
		}
		canvas.drawTextOnPath(text,mPaths, 0,0, mPaints);
	}

	@Override
	public void setTextColor(int color) {
		this.color=color;
	}

	public void setColor(int color){
		this.textground=color;
	}
}
