/*
 * Shows one notification passed in the "notification" extra, marks it with state "2" in the local
 * NotifcationSQL store as soon as it opens, and offers a delete button that removes it by id and
 * closes the screen. setView must bind the button before addListener attaches its handler, and the
 * extra must be present because every step reads nf.
 */
package com.bratetra.mobilenursesystem.ui.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.NFContent;
import com.bratetra.mobilenursesystem.model.sqldb.NotifcationSQL;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.widget.ComTitleLayout;

public class NotifcationDetail extends BaseActivity {
	private TextView tv_content, tv_time;
	private Button bt;
	private NFContent nf;
	private NotifcationSQL ns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifation_details);
		ComTitleLayout tl = (ComTitleLayout) findViewById(R.id.title);
		tl.getMiddleText().setText("通知详情");
		ns = new NotifcationSQL(this, XutilsDBtest.mydb);
		nf = (NFContent) getIntent().getSerializableExtra("notification");
		setView();
		addListener();
		// Runs on every opening, so merely viewing a notification stores it with state "2".
		refixDataStatus();
	}

	private void refixDataStatus() {
		nf.setState("2");
		ns.saveOrUpdate(nf);
	}

	private void addListener() {
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the stored record by its id, then finishes without returning a result.
				ns.removeAddress(nf.getId());
				NotifcationDetail.this.finish();
			}
		});
	}

	private void setView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		bt = (Button) findViewById(R.id.delete);
		tv_content.setText(nf.getContent());
		tv_time.setText(nf.getTime());
	}
}
