/*
 * Collects a username, a password and a read/write mode for an NFC tag, then returns the first two
 * as one string. The mode choice lives only in the static Constoms.selectButton, which onCreate
 * resets to empty so a choice from an earlier visit does not count.
 */
package com.bratetra.mobilenursesystem.ui.views.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.ui.widget.ComTitleLayout;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.Constoms;

public class InputTextActivity extends Activity {
	private EditText usernane;
	private EditText pwd;
	private StringBuffer sb;
	private RadioGroup group;
	private RadioButton btone, bttwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_text);
		setView();
		sb = new StringBuffer();
		Constoms.selectButton = "";
	}

	private void setView() {
		usernane = (EditText) findViewById(R.id.username);
		pwd = (EditText) findViewById(R.id.password);
		ComTitleLayout t = (ComTitleLayout) findViewById(R.id.title);
		t.getMiddleText().setText("设置nfc的标签");
		group = (RadioGroup) findViewById(R.id.group);
		btone = (RadioButton) findViewById(R.id.groupone);
		bttwo = (RadioButton) findViewById(R.id.grouptwo);
		// The first radio button stores "1" and the second stores "2"; any other id leaves the
		// field unchanged.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == btone.getId()) {
					Constoms.selectButton = "1";
				} else if (checkedId == bttwo.getId()) {
					Constoms.selectButton = "2";
				}

			}
		});
	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute requires.
	 * Checks run in the order username, password, mode, and only the first missing one is
	 * reported.
	 */
	public void onClick_OK(View v) {
		String u = usernane.getText().toString().trim();
		String p = pwd.getText().toString().trim();
		if (u.isEmpty()) {
			ToastTools.getToastMessage("用户名不能为空", false);
		} else if (p.isEmpty()) {
			ToastTools.getToastMessage("密码不能为空", false);
		} else if (Constoms.selectButton.isEmpty()) {
			ToastTools.getToastMessage("读写模式不能为空", false);
		} else {
			// Joins the trimmed fields with a pipe, so "nurse" and "1234" give "nurse|1234"; the
			// mode is not part of the text. The activity finishes right after, so sb is appended
			// only once.
			sb.append(u).append("|").append(p);
			Intent in = new Intent();
			in.putExtra("text", sb.toString());
			// Result code 1 is used instead of RESULT_OK, so the caller must check for 1.
			setResult(1, in);
			finish();
		}
	}
}
