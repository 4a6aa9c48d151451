/*
 * Sets a gesture password for the logged-in user. onCreate builds the screen from the saved login
 * record and at once opens ConfirmDialogActivity with request code 142; result 4 closes this
 * screen. Each finished gesture goes to submitGesture, which posts it with request code 3 under a
 * progress dialog. onDataBack closes the screen when the server accepts the gesture. After a
 * rejection or an error, the drawing area is re-enabled and cleared for another try. The avatar
 * comes from a remote URL when AppConfig.photoUrl is set, and otherwise from a locally stored
 * thumbnail.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.g_2;
import com.c.a.b.d_2;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.db.DataCounter;
import com.bratetra.mobilenursesystem.db.DatabaseHelper;
import com.bratetra.mobilenursesystem.entity.http.UpdateEntity;
import com.bratetra.mobilenursesystem.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.widget.ToastTools;
import com.bratetra.mobilenursesystem.widget.gesture.widget.GestureContentView;
import com.bratetra.mobilenursesystem.widget.gesture.widget.GestureDrawline;

import org.a.g.a.a_2;
import org.a.g.a.c;

import java.util.HashMap;

/**
 * 设置手势密码界面
 */
@a_2(a = R.layout.setting_gesture)
public class SettingGestureActivity extends BaseActivity {

	@c(a = R.id.gif_iv)
	ImageView gifIv;
	@c(a = R.id.text_tip)
	TextView mTextTip;
	@c(a = R.id.gesture_container)
	FrameLayout mGestureContainer;
	@c(a = R.id.layout_gesture)
	LinearLayout mLayout;
	@c(a = R.id.quxiao)
	ImageView quxiao_iv;
	@c(a = R.id.bottom_tv)
	TextView bottom_tv;
	@c(a = R.id.tvUserName)
	TextView tvUserName;
	@c(a = R.id.ivsro)
	ImageView ivsro;

	/**
	 * Created in initView and reset by onDataBack and onError after a failed submit.
	 */
	private GestureContentView mContentView;
	// 需要使用的数据
	LoginSave loginSave = null;

	String CALLBACK_TAG = "com.bratetra.mobilenursesystem.views.SettingGestureActivity";

	private void bindCancelClick() {
		quxiao_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Loads the avatar from the URL into ivsro. On failure it falls back to the local thumbnail
	 * chosen by the login record's photo id among all PhotoSave rows. It is only called when
	 * loginSave is non-null, which that fallback relies on.
	 */
	private void loadAvatar(String url) {
		// 设置头像
		d_2.a().a(url, ivsro, new com.c.a.b.f.a_2() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, com.c.a.b.a.b failReason) {
				ivsro.setImageBitmap(BitmapUtil.getPropThumnail(loginSave.getPhoto_id(), SettingGestureActivity.this, new DataCounter<PhotoSave>()
						.findAll(PhotoSave.class)));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	private void initView() {
		org.a.d_2.e().a(SettingGestureActivity.this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(
					getResources().getColor(R.color.loginactionbar_dm_color));
		}
		// A lookup error is only logged and leaves loginSave null. The avatar and user name then
		// stay unset, and submitGesture refuses to send.
		try {
			loginSave = DatabaseHelper.db.c(LoginSave.class).a("id", "=",
					AppConfig.userId).f();
		} catch (org.a.e.b e) {
			e.printStackTrace();
		}
		if (loginSave != null) {

			if (TextUtils.isEmpty(AppConfig.photoUrl)) {
				ivsro
						.setImageBitmap(BitmapUtil.getPropThumnail(loginSave
								.getPhoto_id(), SettingGestureActivity.this,
								new DataCounter<PhotoSave>()
										.findAll(PhotoSave.class)));
			} else {
				loadAvatar(AppConfig.photoUrl);
			}
			// 标题栏信息的设置
			if (loginSave.isIfGesture()) {
				// Shown only for users whose record already has a gesture set; otherwise it is
				// INVISIBLE and still takes up its space.
				bottom_tv.setVisibility(View.VISIBLE);
			} else {
				bottom_tv.setVisibility(View.INVISIBLE);
			}
			tvUserName.setText(loginSave.getUsername());
		}
		g_2.a(this).a(R.drawable.beijing).h().a(gifIv);

		mLayout.setVisibility(View.VISIBLE);
		// 初始化一个显示各个点的viewGroup
		mContentView = new GestureContentView(this, false, "123698",
				new GestureDrawline.GestureCallBack() {
					@Override
					public void onGestureCodeInput(String inputCode) {
						submitGesture(inputCode);
					}

					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}

					// Reached when the drawn gesture connects too few points.
					@Override
					public void lessPointFail() {
						// 最少连接4个点
						mContentView.clearDrawlineState(2000L);
						// The line was cleared after 2000 ms above, so it stays visible while this
						// tip is shown. The tip puts 4 into the resource text, colours it red with
						// an HTML font tag, and then shakes.
						mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>"
								+ String.format(
										getString(R.string.line_Potions),
										String.valueOf(4)) + "</font>"));
						Animation shakeAnimation = AnimationUtils
								.loadAnimation(SettingGestureActivity.this,
										R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
					}
				});
		// 设置手势解锁显示到哪个布局里面
		mContentView.setParentView(mGestureContainer);
	}

	private void submitGesture(String gesture) {
		if (loginSave == null) {
			ToastTools.getToastMessage(getString(R.string.HasNoName), false);
			return;
		}
		if (NetTools.isNetworkAvailable(SettingGestureActivity.this)) {
			showProgressDialog(null, null);
			// 请求的参数
			// userId, gesturePSW
			HashMap<String, String> valuePairs = new HashMap<String, String>();
			// The user id comes from the stored login record, and the gesture is sent as the code
			// string the gesture view produced.
			valuePairs.put("UserId", loginSave.getId());
			valuePairs.put("GesturePSW", gesture);
			HttpRequestSender.sendRequest(SettingGestureActivity.this,
					ApiConfig.getInstance(SettingGestureActivity.this).gesturePasswordUrl, valuePairs, SettingGestureActivity.this, 3, CALLBACK_TAG,
					"json");
		} else {
			ToastTools.getToastMessage(getString(R.string.noOnline), false);
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 142, the confirmation opened in onCreate, is handled. Result 4 closes this
		// screen; result 3 and any other result leave it open.
		switch (requestCode) {
			case 142:
				switch (resultCode) {
					case 3:
						break;
					case 4:
						finish();
						break;
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		bindCancelClick();
		// The confirmation opens as soon as the screen is built, so the user answers it before
		// drawing; overridePendingTransition(0, 0) shows it without animation.
		String tips = getResources().getString(
				R.string.diaolog_confirm_set_gesture);
		Intent it = new Intent(SettingGestureActivity.this,
				ConfirmDialogActivity.class);
		it.putExtra("tips", tips);
		startActivityForResult(it, 142);
		overridePendingTransition(0, 0);
	}

	@Override
	public void onDataBack(int requestCode, String data) {
		super.onDataBack(requestCode, data);
		closeProgressDialog();
		// Only request code 3, sent by submitGesture, is handled.
		if (requestCode == 3) {
			UpdateEntity updateEntity = new GsonTools<UpdateEntity>()
					.getDataFromGson(data, UpdateEntity.class);
			if (updateEntity.getData().isResult()) {
				ToastTools.getToastMessage(getString(R.string.updatedOK), true);
				finish();
			} else {
				ToastTools.getToastMessage(updateEntity.getData()
						.getResultState(), false);
				// Re-enables drawing and clears the line at once (0 ms) so the user can draw again
				// after a rejection.
				mContentView.setDrawEnable(true);
				mContentView.clearDrawlineState(0L);
				return;
			}
		}
	}

	@Override
	public void onError(int requestCode, String errorMsg) {
		super.onError(requestCode, errorMsg);
		closeProgressDialog();
		if (errorMsg != null) {
			// The error message is formatted into the resource text before it is shown.
			ToastTools.getToastMessage(String.format(
					getString(R.string.updatedError), errorMsg), false);
		}
		// The gesture view is reset even when errorMsg is null, so drawing works again after any
		// error.
		mContentView.setDrawEnable(true);
		mContentView.clearDrawlineState(0L);
	}

}
