/*
 * Shows a patrol dialog for one patient and posts the nurse's patrol record to the server.
 * onCreate fills the patient card from Intent extras and wires the listeners. The nurse types
 * signs, ticks the infusion and sleeping options, and the confirm button posts them with the nurse
 * id and the current time. The reply arrives through the HttpCallback methods: on success the
 * screen closes with resultSaved, and on failure it shows a toast and stays open. The finish view
 * closes the screen with resultFinished instead, and onPause finishes the activity so it never
 * outlives being sent to the background.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.callback.HttpCallback;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.a.d_2;
import org.a.g.a.a_2;
import org.a.g.a.c;

/**
 * 巡视提醒界面
 */
@a_2(a = R.layout.activity_patrol_dailog)
public class PatrolDailogActivity extends AppCompatActivity implements
		View.OnClickListener, HttpCallback {

	// 页面返回的结果码
	public static int resultDefault = 999;
	// 已保存巡视信息
	public static int resultSaved = 888;
	// 结束巡视
	public static int resultFinished = 777;

	/**
	 * Tapping this view ends the patrol: onClick sets resultFinished and closes the dialog.
	 */
	@c(a = R.id.view_finish)
	View finishView;

	// 病人信息,从前面一个界面获取
	// 点击卡片部分不做处理
	@c(a = R.id.chuangtouka_rl)
	RelativeLayout cardlayout;

	@c(a = R.id.tx_name)
	TextView tx_name;
	@c(a = R.id.tx_sex)
	TextView tx_sex;
	@c(a = R.id.tx_age)
	TextView tx_age;
	// 床号
	@c(a = R.id.tx_chuanghao)
	TextView tx_chuanghao;
	@c(a = R.id.tx_zhuyuanhao)
	TextView tx_zhuyuanhao;

	@c(a = R.id.tx_hulijibie)
	TextView tx_hulijibie;
	@c(a = R.id.tx_ruyuan)
	TextView tx_ruyuan;
	@c(a = R.id.tx_zhuguanyisheng)
	TextView tx_zhuguanyisheng;
	@c(a = R.id.tx_zerenhushi)
	TextView tx_zerenhushi;
	@c(a = R.id.tx_zhenduan)
	TextView tx_zhenduan;
	@c(a = R.id.tx_guominshi)
	TextView tx_guominshi;

	// 症状 & 体征
	@c(a = R.id.zhengzhuangtizheng_edit)
	EditText sign_edit;
	// 输液
	@c(a = R.id.shuye_shuli)
	RadioButton shuye_shuli_rb;
	@c(a = R.id.rushui)
	RadioButton rushui_rb;
	// 提交.
	@c(a = R.id.yes_button)
	Button yes_button;

	/**
	 * 绑定intent传递来的信息
	 */
	private void bindIntentData() {
		Intent intent = getIntent();
		// Each text comes from an extra whose key matches the view's field name, so the caller
		// must put its extras under exactly these keys.
		tx_name.setText(intent.getStringExtra("tx_name"));
		tx_sex.setText(intent.getStringExtra("tx_sex"));
		// A missing age extra falls back to 0, so the label then reads 0 followed by the age
		// suffix.
		tx_age.setText(intent.getIntExtra("tx_age", 0) + "岁");
		tx_chuanghao.setText(intent.getStringExtra("tx_chuanghao") + "床");
		tx_zhuyuanhao.setText(intent.getStringExtra("tx_zhuyuanhao"));
		tx_zhuguanyisheng.setText(intent.getStringExtra("tx_zhuguanyisheng"));
		tx_zerenhushi.setText(intent.getStringExtra("tx_zerenhushi"));
		tx_zhenduan.setText(intent.getStringExtra("tx_zhenduan"));
		tx_guominshi.setText(intent.getStringExtra("tx_guominshi").replace(
				"过敏", "+"));
		tx_hulijibie.setText(intent.getStringExtra("tx_hulijibie"));
		// Keeps the first ten characters of the admission value; for a value shaped yyyy-MM-dd
		// HH:mm:ss, only the date part is shown. A missing or shorter value throws, which is
		// caught here and leaves the field blank.
		try {
			tx_ruyuan
					.setText(intent.getStringExtra("tx_ruyuan").substring(0, 10));
		} catch (Exception e) {
			e.printStackTrace();
			tx_ruyuan.setText("");
		}
	}

	private void bindListeners() {
		yes_button.setOnClickListener(this);
		finishView.setOnClickListener(this);
		// onClick has no case for the card id, so a tap on the card reaches onClick and is ignored
		// there.
		cardlayout.setOnClickListener(this);
	}

	/**
	 * 提交巡视信息
	 */
	private void submitPatrolTour() {
		// The patient is identified by the hospital number shown on the card, so the request sends
		// whatever bindIntentData put there.
		HashMap<String, String> param = new HashMap<String, String>();
		// 病人信息
		param.put("HosNum", tx_zhuyuanhao.getText().toString());
		// The nurse id is read from AppConfig when the form is submitted. The tour time below is
		// the device clock at that moment, formatted in the default time zone.
		param.put("NurseID", AppConfig.nurseId);
		// 巡视信息
		param.put("TourTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Check states are sent as the strings true or false.
		param.put("Infusion", shuye_shuli_rb.isChecked() + "");
		param.put("Sleeping", rushui_rb.isChecked() + "");
		param.put("Signs", sign_edit.getText().toString());
		// Request code 71 and the tag go to the sender. onDataBack here ignores the request code,
		// so every reply routed to this callback is judged the same way.
		HttpRequestSender.sendRequest(this, ApiConfig.getInstance(PatrolDailogActivity.this).nurseTourUrl,
				param, this, 71,
				"com.bratetra.mobilenursesystem.activity.PatrolDailogActivity.setPostNurseTour",
				"json");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_button:
			// 提交
			submitPatrolTour();
			break;
		case R.id.view_finish:
			setResult(resultFinished);
			PatrolDailogActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d_2.e().a(this);
		bindIntentData();
		bindListeners();
	}

	@Override
	public void onDataBack(int requestCode, String data) {
		// Success is detected by the reply text containing the success phrase, not by parsing the
		// reply. Any other reply, including an empty one, shows the failure toast and keeps the
		// form open for another try.
		if (data.contains("保存数据成功")) {
			setResult(resultSaved);
			PatrolDailogActivity.this.finish();
			// Passing 0, 0 right after finish drops the exit animation.
			overridePendingTransition(0, 0);
		} else {
			ToastTools.getToastMessage("保存数据失败", false);
		}
	}

	@Override
	public void onError(int requestCode, String errorMsg) {
		ToastTools.getToastMessage("保存数据失败", false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing here closes the dialog whenever it leaves the foreground, for example when
		// another activity or the home screen takes over.
		finish();
	}
}
