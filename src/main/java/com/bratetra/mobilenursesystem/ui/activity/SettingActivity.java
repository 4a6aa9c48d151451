/*
 * Lets the logged-in user change their password. The three text fields are checked first. The old
 * password is then compared with the LoginSave row stored for AppConfig.userId, and the change is
 * posted to the server. The server's reply comes back through the BaseActivity callbacks
 * onDataBack and onError. Request code 2, used by updateword, ties the post to its branch in
 * onDataBack. On success the screen returns CHANGE_PWD to its caller and closes.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.http.UpdateEntity;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;

import java.util.HashMap;

import org.xutils.ex.DbException;

/**
 * Description: 修改密码
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the request tag to HttpMethod.postRequest.
     */
    String tag = "com.bratetra.mobilenursesystem.ui.views.SettingActivity";
    /**
     * Result code given back to the starting activity, together with its own intent, after the
     * server confirms the change.
     */
    public final static int CHANGE_PWD = 0X95;
    EditText etPassword, newPassword, newPasswordTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_password);
        // The translucent status bar flag is only applied from API 19 upward.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated.
        setView();
    }

    //控件初始化
    private void setView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btChangePassword).setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.oldPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        newPasswordTwo = (EditText) findViewById(R.id.newPassword2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btChangePassword:/*修改密码按钮*/
                // Checks run in order: empty old password, then empty new password, then
                // mismatched new passwords. Only input that passes all three reaches updateword.
                if ("".equals(etPassword.getText().toString())) {
                    ToastTools.getToastMessage(getString(R.string.inputOldPass), false);
                } else if (!TextUtils.isEmpty(newPassword.getText().toString())) {/*密码判断*/
                    // On a mismatch both new-password fields are cleared so the user retypes them;
                    // the return leaves onClick just as the break would.
                    if (!newPassword.getText().toString()
                            .equals(newPasswordTwo.getText().toString())) {
                        ToastTools.getToastMessage(getString(R.string.newPassError), false);
                        newPassword.setText("");
                        newPasswordTwo.setText("");
                        return;
                    } else {
                        updateword();
                    }
                } else {
                    ToastTools.getToastMessage(getString(R.string.inputNewPass), false);
                }
                break;

            default:
                break;
        }

    }

    //修改密码
    private void updateword() {
        /*与原密码相同就不修改*/
        if (TextUtils.equals(etPassword.getText().toString(), newPassword.getText().toString())) {
            ToastTools.getToastMessage(getString(R.string.no_updated), true);
            return;
        }
        //密码判断
        LoginSave save = null;
        try {
            // A DbException is only printed and leaves save null. That case then falls to the same
            // "密码输入错误" toast as a wrong old password.
            save = XutilsDBtest.mydb.selector(LoginSave.class)
                    .where("id", "=", AppConfig.userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The typed old password must equal the stored one before anything is sent. A missing row
        // and a wrong password give the same message.
        if (save != null && save.getPassword().equals(etPassword.getText().toString())) {
            if (NetTools.isNetworkAvailable(SettingActivity.this)) {
                showProgressDialog(null, null);
                // These fields go to the UpdatePSW endpoint. LoginType "0" is used here, while
                // SettingGestureActivity posts to the same endpoint with LoginType "1" and gesture
                // fields.
                HashMap<String, String> map = new HashMap<>();
                map.put("UserId", save.getId());
                map.put("LoginType", "0");
                map.put("OldPassWord", etPassword.getText().toString());
                map.put("PassWord", newPassword.getText().toString());
                // Request code 2 comes back as the what argument of onDataBack or onError on this
                // activity.
                HttpMethod.postRequest(this, HttpApis.HttpApis(this).UpdatePSW, map, this, 2, tag, "json");
            } else {
                ToastTools.getToastMessage(getString(R.string.noOnline), false);
            }
        } else {
            ToastTools.getToastMessage("密码输入错误", false);
        }
    }

    @Override
    public void onDataBack(int what, String result) {
        super.onDataBack(what, result);
        // The progress dialog is closed before the switch, so it is dismissed for every request
        // code.
        closeProgressDialog();
        switch (what) {
            case 2: /*修改密码接口*/
                UpdateEntity updateEntity = new GsonTools<UpdateEntity>().getDataFromGson(result, UpdateEntity.class);
                if (updateEntity.isSuccess()) {
                    ToastTools.getToastMessage(getString(R.string.updatedOK_), true);
                    // Hands back the activity's own intent with CHANGE_PWD so the caller can react
                    // after this screen finishes.
                    setResult(CHANGE_PWD, getIntent());
                    finish();
                } else {
                    ToastTools.getToastMessage("修改失败", false);
                }
                break;
        }
    }

    @Override
    public void onError(int what, String result) {
        super.onError(what, result);
        closeProgressDialog();
        // A null result shows no toast, but the progress dialog has already been closed.
        if (result != null) {
            ToastTools.getToastMessage(getString(R.string.updatedError), false);
        }
    }
}
