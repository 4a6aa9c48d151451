/*
 * Asks which identifiers to scan, wristband and/or bed card, through two check boxes and returns
 * the choice to the caller. OK with at least one box ticked returns result ok with two boolean
 * extras. OK with neither ticked, or the exit button, returns exit with no data.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.bratetra.mobilenursesystem.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_scan_dialog)
public class ScanDialogActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Result codes returned to the caller.
     */
    public static int exit=110;
    public static int ok=111;
    @ViewInject(R.id.scan_wandai) CheckBox scan_wandai;
    @ViewInject(R.id.scan_chuangtouka) CheckBox scan_chuangtouka;
    @ViewInject(R.id.scan_ok) Button scan_ok;
    @ViewInject(R.id.scan_exit) Button scan_exit;

    /**
     * Request codes; PatientDetailActivity forwards PAINT results to its patient fragment.
     */
    public static int PAINTS=146;
    public static int PAINT=147;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        scan_ok.setOnClickListener(this);
        scan_exit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.scan_ok:
                // The non-short-circuit | evaluates both isChecked calls, and the outcome matches
                // ||.
                if(scan_wandai.isChecked()|scan_chuangtouka.isChecked()){
                    Intent intent=new Intent();
                    intent.putExtra("scan_wandai",scan_wandai.isChecked());
                    intent.putExtra("scan_chuangtouka",scan_chuangtouka.isChecked());
                    setResult(ok,intent);
                    finish();
                }else {
                    setResult(exit);
                    finish();
                }
                break;
            case R.id.scan_exit:
                setResult(exit);
                finish();
                break;
        }

    }
}
