/*
 * Draws the numeric labels for a chart's vertical axis, one per grid row from the bottom up.
 * setData supplies the row count and value range and redraws. initData sets the text size, the row
 * spacing and the bottom row's position, deriving that position from the row count held at that
 * time.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bratetra.mobilenursesystem.utils.DensityUtils;
import com.bratetra.mobilenursesystem.utils.LogUtils;

public class LineChartYView extends View {

  /**
 * X轴原点,Y轴原点
 */
  private int XPoint = 0;
  private int YPoint = 720;//为了留出时间空间
  /**
 * X轴，Y轴的长度
 */
  private int XPoint1 = 75;
  private int X_Length = 900;
  private int Y_Length = 680;
  /**
 * Y轴刻度间距
 */
  private int YScale = 90;
  private String[] YLabel;

  int y_count = 8;//表格Y轴的格子数
  int maxValue = 0;
  int minValue = 0;
  int textSize = 35;//字体大小
  int offset = 35;//数值偏移量

  private Context context;

  public LineChartYView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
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
   * @param textSize 字体大小
   * @param offset   数据偏移量
   */
  public void initData(int textSize, int offset,int yScale) {
    this.textSize = DensityUtils.sp_px(context, textSize);
    this.offset = offset;
    this.YScale = yScale;
    // Uses y_count as it stands now; a later setData with a different count does not move the
    // bottom row.
    this.YPoint = yScale * y_count;
    LogUtils.e("offset == "+offset,"offset == " + offset);
  }

  public void setData(int count, int maxValue, int minValue) {
    this.y_count = count;
    this.maxValue = maxValue;
    this.minValue = minValue;
    invalidate();
  }


  @Override
  protected void onDraw(Canvas canvas) {
    // count must be at least 2 because count - 1 is the divisor; integer division means the top
    // label can fall short of maxValue, e.g. 0 to 100 over 8 rows steps by 14 and ends at 98.
    int space = (maxValue - minValue) / (y_count - 1);
    YLabel = new String[y_count];
    for (int i = 0; i < YLabel.length; i++) {
      int value = minValue + i * space;
      YLabel[i] = String.valueOf(value);
    }
    super.onDraw(canvas);
    /**
     * 设置画笔
     */
    Paint mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setColor(Color.parseColor("#43505b"));//Y轴数值文本颜色
    mPaint.setTextSize(textSize);

    Paint mPaint2 = new Paint();
    /**
     * 开始绘制
     */
    // 设置画笔风格为空心
    mPaint2.setStyle(Paint.Style.STROKE);
    // 设置画笔为抗锯齿
    mPaint2.setAntiAlias(true);
    //设置颜色
    mPaint2.setColor(Color.parseColor("#b6cade"));
    /**画Y轴坐标点的值——从下往上**/
    for (int i = 0; i < YLabel.length; i++) {
      // Label i sits YScale × i above the bottom row, nudged 5 pixels down.
      canvas.drawText(YLabel[i], XPoint, YPoint - YScale * i + 5, mPaint);
    }
  }
}
