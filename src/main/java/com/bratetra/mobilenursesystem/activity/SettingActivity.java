/*
 * Changes the logged-in user's password. onClick first checks the three fields locally.
 * submitNewPassword then checks that the new value differs from the old one, loads the saved login
 * record for AppConfig.userId and, if the network is up, posts the change with request code 2
 * under a progress dialog. onDataBack parses the reply into UpdateEntity and finishes with result
 * 149 on success. onError only closes the dialog and shows a toast.
 */
package com.bratetra.mobilenursesystem.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.db.DatabaseHelper;
import com.bratetra.mobilenursesystem.entity.http.UpdateEntity;
import com.bratetra.mobilenursesystem.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	EditText oldPassword, newPassword, newPassword2;

	/**
	 * Tag passed to the request sender with each call made here.
	 */
	String CALLBACK_TAG = "com.bratetra.mobilenursesystem.views.SettingActivity";

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btChangePassword).setOnClickListener(this);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		newPassword2 = (EditText) findViewById(R.id.newPassword2);
	}

	private void submitNewPassword() {
		// Equal old and new passwords count as no change, so nothing is sent. This runs after
		// onClick's checks, so both fields are non-empty here.
		if (TextUtils.equals(oldPassword.getText().toString(), newPassword
				.getText().toString())) {
			ToastTools.getToastMessage(getString(R.string.no_updated), true);
			return;
		}
		LoginSave loginSave = null;
		try {
			// A lookup error is only logged and leaves loginSave null, which the next check treats
			// the same as a missing record.
			loginSave = DatabaseHelper.db.c(LoginSave.class).a("id", "=", AppConfig.userId)
					.f();
		} catch (org.a.e.b e) {
			e.printStackTrace();
		}
		if (loginSave == null) {
			ToastTools
					.getToastMessage(getString(R.string.HasNoName), false);
			return;
		}
		if (NetTools.isNetworkAvailable(SettingActivity.this)) {
			showProgressDialog(null, null);
			// 请求的参数
			// userId, oldPassword, password
			HashMap<String, String> valuePairs = new HashMap<String, String>();
			// The user id is taken from the stored login record, which was found using
			// AppConfig.userId.
			valuePairs.put("UserId", loginSave.getId());
			valuePairs.put("OldPassword", oldPassword.getText().toString());
			valuePairs.put("Password", newPassword.getText().toString());
			HttpRequestSender.sendRequest(SettingActivity.this,
					ApiConfig.getInstance(SettingActivity.this).updatePasswordUrl, valuePairs, SettingActivity.this, 2,
					CALLBACK_TAG, "json");
		} else {
			ToastTools.getToastMessage(
					getString(R.string.noOnline), false);
			return;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.btChangePassword) {
			// The checks run in order and stop at the first failure: empty old password, empty new
			// password, then a mismatch with the confirmation field. A mismatch also clears both
			// new fields so they must be typed again.
			if (oldPassword.getText().toString().equals("")) {
				ToastTools.getToastMessage(getString(R.string.inputOldPass), false);
				return;
			} else if (newPassword.getText().toString().equals("")) {
				ToastTools
						.getToastMessage(getString(R.string.inputNewPass), false);
				return;
			} else if (!newPassword.getText().toString()
					.equals(newPassword2.getText().toString())) {
				ToastTools.getToastMessage(
						getString(R.string.newPassError), false);
				newPassword.setText("");
				newPassword2.setText("");
				return;
			}
			// 这里是输入无误的提交动作.
			submitNewPassword();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_password);
		// Colouring the status bar needs API 21 (Lollipop) or later, so older devices keep the
		// default colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(
					getResources().getColor(R.color.configuration));
		}
		initViews();
	}

	@Override
	public void onDataBack(int requestCode, String data) {
		super.onDataBack(requestCode, data);
		closeProgressDialog();
		// Only request code 2, the one submitNewPassword sends, is handled, but the progress
		// dialog is closed for any code.
		if (requestCode == 2) {
			UpdateEntity updateEntity = new GsonTools<UpdateEntity>()
					.getDataFromGson(data, UpdateEntity.class);
			if (updateEntity.getData().isResult()) {
				ToastTools
						.getToastMessage(getString(R.string.updatedOK_), true);
				// The caller receives result 149 together with the intent that started this
				// screen.
				this.setResult(149, this.getIntent()); // 修改密码成功直接返回.
				finish();
			} else {
				// When the change is rejected, the server's result state text is shown and the
				// screen stays open.
				ToastTools.getToastMessage(updateEntity.getData().getResultState(), false);
				return;
			}
		}
	}

	@Override
	public void onError(int requestCode, String errorMsg) {
		super.onError(requestCode, errorMsg);
		closeProgressDialog();
		// A null error message closes the dialog without showing a toast.
		if (errorMsg != null) {
			ToastTools.getToastMessage(
					getString(R.string.updatedError), false);
		}
	}

}
