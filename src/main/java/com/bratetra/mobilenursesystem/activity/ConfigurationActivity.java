/*
 * Shows and edits four server addresses: three are copied from static AppConfig fields, and the
 * fourth is read through FileUtils under the key "base_message_ip". When the change button is
 * pressed, each non-empty box overwrites its value. The three AppConfig addresses are also saved
 * to shared preferences under the same keys as their boxes, and the fourth is written back through
 * FileUtils. onCreate must run first, because it fills the boxes and creates the FileUtils that
 * the button handler uses.
 */
package com.bratetra.mobilenursesystem.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.utils.FileUtils;
import com.bratetra.mobilenursesystem.utils.SharedPrefsHelper;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import org.a.d_2;

@org.a.g.a.a_2(a = R.layout.activity_configuration)
public class ConfigurationActivity extends BaseActivity {

    @org.a.g.a.c(a = R.id.base_ip)
    EditText base_ip;
    @org.a.g.a.c(a = R.id.base_scan_ip)
    EditText base_scan_ip;
    @org.a.g.a.c(a = R.id.base_getscan_ip)
    EditText base_getscan_ip;

    @org.a.g.a.c(a = R.id.base_ip_message)
    TextView base_ip_message;
    @org.a.g.a.c(a = R.id.base_scan_ip_message)
    TextView base_scan_ip_message;
    @org.a.g.a.c(a = R.id.base_getscan_ip_message)
    TextView base_getscan_ip_message;
    @org.a.g.a.c(a = R.id.base_message_ip)
    EditText base_message_ip;
    @org.a.g.a.c(a = R.id.base_message_ip_message)
    TextView base_message_ip_message;

    /**
     * Created in onCreate only while still null; the change handler calls it with no null check of
     * its own.
     */
    private FileUtils fileUtils;

    @org.a.g.a.b(a = R.id.back_iv)
    private void onBackClick(View v) {
        finish();
    }


    @org.a.g.a.b(a = R.id.bt_Change_ip)
    private void onbtChangeIpClick(View v) {
        // Non-short-circuit | reads all four lengths, with the same true/false outcome as ||. A
        // box left empty keeps its current value rather than clearing it; for example, filling
        // only the scan box changes only AppConfig.scanIp.
        if (base_ip.getText().toString().length() > 0 |base_scan_ip.getText().toString().length() > 0|base_getscan_ip.getText().toString().length() > 0|base_message_ip.getText().toString().length()>0) {
            if (base_ip.getText().toString().length() > 0) {
                AppConfig.baseIp = base_ip.getText().toString();
                SharedPrefsHelper.save(this, "base_ip", AppConfig.baseIp);
                // One toast is shown per changed box, so changing two boxes shows it twice.
                ToastTools.getToastMessage("修改成功", true);
            }
            if (base_scan_ip.getText().toString().length() > 0) {
                AppConfig.scanIp = base_scan_ip.getText().toString();
                SharedPrefsHelper.save(this, "base_scan_ip", AppConfig.scanIp);
                ToastTools.getToastMessage("修改成功", true);
            }
            if (base_getscan_ip.getText().toString().length() > 0) {
                AppConfig.getScanIp = base_getscan_ip.getText().toString();
                SharedPrefsHelper.save(this, "base_getscan_ip", AppConfig.getScanIp);
                ToastTools.getToastMessage("修改成功", true);
            }
            if (base_message_ip.getText().toString().length() > 0) {
                // Unlike the other three, this address is not placed in AppConfig; it lives only
                // in the file until onCreate reads it back.
                fileUtils.save(base_message_ip.getText().toString(),this ,"base_message_ip");
                ToastTools.getToastMessage("修改成功", true);
            }

            // Reached only on this branch, so it runs after at least one box was saved and after
            // every save in the block.
            ApiConfig.instance = null;

        } else {
            ToastTools.getToastMessage("请输入要修改的网络地址", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_2.e().a(this);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.configuration));
        }
        base_ip.setText(AppConfig.baseIp);
        base_ip_message.setText(getResources().getString(R.string.base_ip));
        base_scan_ip.setText(AppConfig.scanIp);
        base_scan_ip_message.setText(getResources().getString(R.string.base_scan_ip));
        base_getscan_ip.setText(AppConfig.getScanIp);
        base_getscan_ip_message.setText(getResources().getString(R.string.base_getscan_ip));
        if (fileUtils==null){
            fileUtils = new FileUtils();
        }
        // Whatever FileUtils returns for the key is put in the box unchanged.
        base_message_ip.setText(fileUtils.read("base_message_ip",this));
        base_message_ip_message.setText(getResources().getString(R.string.base_message_ip));

    }
}
