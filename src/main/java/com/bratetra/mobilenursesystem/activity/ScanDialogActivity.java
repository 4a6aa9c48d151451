/*
 * Lets the user choose the wristband, the bedside card or both, and returns that choice to the
 * caller as a result. Confirming with at least one box ticked returns resultConfirmed with two
 * boolean extras. Exit, or confirm with nothing ticked, returns resultExit.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.bratetra.mobilenursesystem.R;

import org.a.d_2;
import org.a.g.a.a_2;
import org.a.g.a.c;

@a_2(a = R.layout.activity_scan_dialog)
public class ScanDialogActivity extends BaseActivity implements View.OnClickListener {

    /* 返回值 */
    public static int resultExit = 110, resultConfirmed = 111;

    public static int requestCodeScan = 146, requestCodeScanAlt = 147;

    @c(a = R.id.scan_wandai)
    CheckBox wandai;
    @c(a = R.id.scan_chuangtouka)
    CheckBox chuangtouka;
    @c(a = R.id.scan_exit)
    Button scan_exit;
    @c(a = R.id.scan_ok)
    Button scan_ok;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_exit:
                this.setResult(resultExit);
                break;
            case R.id.scan_ok:
                // Both checks are read because of the non-short-circuit |, and the condition is
                // true when either box is ticked.
                if (wandai.isChecked() | chuangtouka.isChecked()) {
                    Intent intent = new Intent();
                    // The caller reads these two extras to learn which scans were chosen; both are
                    // always present with resultConfirmed.
                    intent.putExtra("scan_wandai", wandai.isChecked());
                    intent.putExtra("scan_chuangtouka", chuangtouka.isChecked());
                    this.setResult(resultConfirmed, intent);
                } else {
                    this.setResult(resultExit);
                }
                break;
            default:
                // Clicks from any other view return here, so only the two buttons reach the finish
                // call below.
                return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.a.d_2.e().a(this);
        scan_ok.setOnClickListener(this);
        scan_exit.setOnClickListener(this);
    }
}
