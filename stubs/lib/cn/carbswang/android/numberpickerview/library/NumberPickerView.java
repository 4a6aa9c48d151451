// Stand-in for cn.carbswang.android.numberpickerview.library.NumberPickerView (NumberPickerView,
// served by no registry), written from the app's callers: a wheel of values min..max (wrapping),
// showing the displayed label of the current value in the middle row and its neighbours above and
// below. A vertical drag moves by one value per row height, a tap above or below the middle row
// moves by one; the listener hears of a change when the finger lifts. setValue, setMinValue and
// setMaxValue change the value silently.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_ROWS = 3;

    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private OnValueChangeListener listener;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int rowHeight;
    private final int touchSlop;

    private float downY;
    private float lastY;
    private float dragOffset;
    private boolean moved;
    private int valueAtDown;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads no styled attributes from attrs, unlike the library's picker, which reads its own XML
     * attributes; here every size and colour is fixed.
     */
    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float d = context.getResources().getDisplayMetrics().density;
        float sd = context.getResources().getDisplayMetrics().scaledDensity;
        rowHeight = (int) (40 * d + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextSize(18 * sd);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(Color.parseColor("#AAAAAA"));
        normalPaint.setTextSize(14 * sd);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.parseColor("#DDDDDD"));
        dividerPaint.setStrokeWidth(Math.max(1f, d));
        setClickable(true);
    }

    public void setMinValue(int min) {
        minValue = min;
        clamp();
    }

    public void setMaxValue(int max) {
        maxValue = max;
        clamp();
    }

    public void setValue(int v) {
        value = v;
        clamp();
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets the labels shown for the values: label i belongs to value minValue + i. The range
     * becomes minValue .. minValue + labels - 1, until setMinValue/setMaxValue change it.
     */
    public void refreshByNewDisplayedValues(String[] display) {
        displayedValues = display;
        if (display != null && display.length > 0) {
            maxValue = minValue + display.length - 1;
        }
        clamp();
        requestLayout();
    }

    public void setOnValueChangedListener(OnValueChangeListener l) {
        listener = l;
    }

    private void clamp() {
        if (maxValue < minValue || value < minValue) {
            value = minValue;
        } else if (value > maxValue) {
            value = maxValue;
        }
        invalidate();
    }

    private String label(int v) {
        int i = v - minValue;
        if (displayedValues != null && i >= 0 && i < displayedValues.length) {
            return displayedValues[i];
        }
        return String.valueOf(v);
    }

    /** The value delta steps away, wrapping round the range. */
    private int wrapped(int delta) {
        int range = maxValue - minValue + 1;
        if (range <= 0) {
            return value;
        }
        return minValue + (((value - minValue + delta) % range) + range) % range;
    }

    private void step(int delta) {
        value = wrapped(delta);
        invalidate();
    }

    private void fireIfChanged() {
        if (value != valueAtDown && listener != null) {
            listener.onValueChange(this, valueAtDown, value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = selectedPaint.measureText("0000");
        if (displayedValues != null) {
            for (String s : displayedValues) {
                if (s != null) {
                    widest = Math.max(widest, selectedPaint.measureText(s));
                }
            }
        }
        int w = (int) widest + getPaddingLeft() + getPaddingRight() + rowHeight / 2;
        int h = rowHeight * SHOWN_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int around = getHeight() / (2 * rowHeight) + 1;
        boolean single = maxValue <= minValue;
        for (int i = -around; i <= around; i++) {
            if (single && i != 0) {
                continue;
            }
            float rowCenter = cy + i * rowHeight + dragOffset;
            Paint p = i == 0 ? selectedPaint : normalPaint;
            float base = rowCenter - (p.descent() + p.ascent()) / 2f;
            canvas.drawText(label(wrapped(i)), cx, base, p);
        }
        canvas.drawLine(0, cy - rowHeight / 2f, getWidth(), cy - rowHeight / 2f, dividerPaint);
        canvas.drawLine(0, cy + rowHeight / 2f, getWidth(), cy + rowHeight / 2f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragOffset = 0;
                moved = false;
                valueAtDown = value;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    dragOffset += ev.getY() - lastY;
                    // Dragging down brings the smaller values into the middle row.
                    while (dragOffset >= rowHeight) {
                        dragOffset -= rowHeight;
                        step(-1);
                    }
                    while (dragOffset <= -rowHeight) {
                        dragOffset += rowHeight;
                        step(1);
                    }
                    invalidate();
                }
                lastY = ev.getY();
                return true;
            }
            // The value settles at once on lift, with no fling or scroll animation as the
            // library's wheel has, and the listener is told in this same call.
            case MotionEvent.ACTION_UP:
                if (moved) {
                    if (dragOffset > rowHeight / 2f) {
                        step(-1);
                    } else if (dragOffset < -rowHeight / 2f) {
                        step(1);
                    }
                } else {
                    float cy = getHeight() / 2f;
                    if (ev.getY() < cy - rowHeight / 2f) {
                        step(-1);
                    } else if (ev.getY() > cy + rowHeight / 2f) {
                        step(1);
                    }
                    performClick();
                }
                dragOffset = 0;
                invalidate();
                fireIfChanged();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                fireIfChanged();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
