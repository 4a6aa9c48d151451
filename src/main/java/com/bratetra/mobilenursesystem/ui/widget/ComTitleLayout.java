/*
 * Builds the title bar in code when the view is constructed. initView sets the background and
 * minimum height, then adds two white labels: a back label pinned to the left edge and a
 * single-line title centred in the bar. Tapping the back label walks the context chain to the
 * hosting Activity and finishes it. Screens fill in the title through getMiddleText once the
 * layout is inflated.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 通用标题栏: a back button on the left that closes the screen, and a title in the middle
 * (set by the screen through getMiddleText()). Its children are built here, so it needs no layout
 * file; a background given in the layout is kept, otherwise the app's blue bar colour is used.
 */
public class ComTitleLayout extends RelativeLayout {

    private static final int BAR_COLOR = Color.parseColor("#3F7AE2");

    private TextView backText;
    private TextView middleText;

    public ComTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // By this point the superclass constructor has already read android:background from the
        // layout, so the default colour only fills in when none was given.
        if (getBackground() == null) {
            setBackgroundColor(BAR_COLOR);
        }
        // Sizes go through dp() so the bar keeps the same physical height on every density, e.g.
        // 48 dp becomes 96 px at density 2.0.
        setMinimumHeight(dp(48));

        backText = new TextView(context);
        backText.setText("返回");
        backText.setTextColor(Color.WHITE);
        backText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        backText.setGravity(Gravity.CENTER_VERTICAL);
        backText.setPadding(dp(12), 0, dp(12), 0);
        backText.setClickable(true);
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context from inflation can be a ContextThemeWrapper around the Activity rather
                // than the Activity itself. The chain is therefore unwrapped instead of casting
                // getContext().
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // MATCH_PARENT height makes the whole height of the bar at the left edge respond to taps,
        // not just the text.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backText, backParams);

        middleText = new TextView(context);
        middleText.setTextColor(Color.WHITE);
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        middleText.setGravity(Gravity.CENTER);
        middleText.setSingleLine(true);
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middleText, middleParams);
    }

    /**
     * 标题
     */
    public TextView getMiddleText() {
        return middleText;
    }

    /**
     * The cast truncates, so 12 dp at density 1.5 gives 18 px, and 13 dp at 1.5 gives 19 (from
     * 19.5).
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Returns null when no Activity is on the chain, e.g. for an application context; the back
     * click then does nothing.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
