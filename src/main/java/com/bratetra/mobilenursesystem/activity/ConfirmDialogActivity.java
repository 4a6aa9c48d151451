/*
 * Shows a tips string passed in the launching intent inside a full-screen, centred window and
 * reports the user's choice back as a result code. Both buttons finish without an exit animation.
 */
package com.bratetra.mobilenursesystem.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;

import org.a.d_2;

@org.a.g.a.a_2(a = R.layout.execute_dialog_vitalsign)
public class ConfirmDialogActivity extends BaseActivity {

    @org.a.g.a.c(a = R.id.dialog_tips)
    public TextView tipsView;

    private String tipsText;

    private boolean baseFlag = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        d_2.e().a(this);
        // 调整Activity窗体样式
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        try {
            tipsText = getIntent().getStringExtra("tips");
            // The "base" extra defaults to false when absent; if reading the extras throws, both
            // fields keep their defaults and tipsText stays null.
            baseFlag = getIntent().getBooleanExtra("base", false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        setupViews();
    }


    private void setupViews() {
        tipsView.setText(tipsText);
        findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller can tell the buttons apart only by this code: 3 for confirm, 4 for
                // cancel.
                setResult(3);
                finish();
                // Called after finish with zero resources so the closing transition is suppressed.
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(4);
                finish();
                overridePendingTransition(0, 0);
            }
        });

    }


}
