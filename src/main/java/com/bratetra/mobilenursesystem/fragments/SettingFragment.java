/*
 * Drives a settings screen for the logged-in user: changing the login password, turning the
 * gesture password on or off, choosing or cropping an avatar, and logging out. setView loads the
 * stored LoginSave record, which the gesture and avatar upload paths both read and update.
 * Flipping the switch opens a password dialog and then sends a request of type 4, while picking a
 * preset image sends one of type 6; both answers come back through onDataBack or onError. Album
 * and camera picks pass through onActivityResult to a crop screen and then to reInitPhoto. The
 * host activity must be a WelComActivity, because progress dialogs are shown and closed through
 * it.
 */
package com.bratetra.mobilenursesystem.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.activity.ClipImageActivity;
import com.bratetra.mobilenursesystem.activity.LoginActivity;
import com.bratetra.mobilenursesystem.activity.SettingActivity;
import com.bratetra.mobilenursesystem.activity.SettingGestureActivity;
import com.bratetra.mobilenursesystem.activity.WelComActivity;
import com.bratetra.mobilenursesystem.adapter.PhotoSaveAdapter;
import com.bratetra.mobilenursesystem.callback.DataCallback;
import com.bratetra.mobilenursesystem.db.DataCounter;
import com.bratetra.mobilenursesystem.db.DatabaseHelper;
import com.bratetra.mobilenursesystem.entity.http.ImageEntity;
import com.bratetra.mobilenursesystem.entity.http.UpdateEntity;
import com.bratetra.mobilenursesystem.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.network.ApiConfig;
import com.bratetra.mobilenursesystem.network.HttpRequestSender;
import com.bratetra.mobilenursesystem.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.widget.SlipButton;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.a.f.f_2;
import org.a.g.a.a_2;
import org.a.g.a.b;
import org.a.g.a.c;

/**
 * 选项页面
 */
@a_2(a = R.layout.setting_activity)
public class SettingFragment extends Fragment implements
		DataCallback {
	/**
	 * Login record for AppConfig.userId, read in setView. It stays null when no record is found,
	 * and both request paths check for that before sending.
	 */
	LoginSave save = null;
	@c(a = R.id.change_login_pwd_lay)
	RelativeLayout login_pwd_lay;
	@c(a = R.id.set_iv_login_pwd_icon)
	ImageView login_pwd_iv;
	@c(a = R.id.set_tv_login_pwd)
	TextView login_pwd_tv;
	@c(a = R.id.set_tv_change_login_pwd)
	TextView change_login_pwd_tv;
	@c(a = R.id.open_gesture_pwd_lay)
	RelativeLayout open_gesture_pwd_lay;
	@c(a = R.id.set_iv_gesture_pwd_icon)
	ImageView gesture_pwd_iv;
	@c(a = R.id.set_tv_gesture_pwd)
	TextView gesture_pwd_tv;
	@c(a = R.id.set_gesture_lay)
	RelativeLayout gesture_lay;
	@c(a = R.id.set_iv_icon_setting_gesture_pwd)
	ImageView setting_gesture_pwd_iv;
	@c(a = R.id.set_tv_setting_gesture_pwd)
	TextView setting_gesture_pwd_tv;
	@c(a = R.id.update_version_lay)
	RelativeLayout version_lay;
	@c(a = R.id.set_iv_update_version)
	ImageView version_iv;
	@c(a = R.id.set_tv_update_version)
	TextView version_tv;
	@c(a = R.id.set_tv_version_no)
	TextView version_no;
	@c(a = R.id.logout_lay)
	RelativeLayout logout_lay;
	@c(a = R.id.set_iv_icon_out)
	ImageView logout_iv;

	@c(a = R.id.set_tv_logout)
	TextView logout_tv;
	/**
	 * line_2 to line_5 are dividers, each hidden while the row it borders is pressed so the blue
	 * highlight is not cut by a line.
	 */
	@c(a = R.id.line_2)
	View line_2;
	@c(a = R.id.line_3)
	View line_3;
	@c(a = R.id.line_4)
	View line_4;
	@c(a = R.id.line_5)
	View line_5;
	@c(a = R.id.setting_name_tv)
	TextView nameTv;

	Context context;
	@c(a = R.id.splitbutton)
	SlipButton splitbutton;
	@c(a = R.id.change_photo)
	ImageView photoIv;
	/**
	 * Password dialog, built again on every switch change; the confirm and cancel buttons dismiss
	 * it through this field.
	 */
	AlertDialog dialogBuilder;
	/**
	 * Switch state the user asked for. It is sent as IfGesture and written to save only after the
	 * server accepts it.
	 */
	boolean checked;
	/**
	 * Static, so all instances share it. The avatar click replaces it with the user id plus
	 * ".png", and it names the camera output file that is later cropped from external storage.
	 */
	public static String TMP_PATH = "clip_temp.png";
	/**
	 * Request code whose result carries the cropped file path under
	 * ClipImageActivity.CROP_IMAGE_KEY.
	 */
	public final int CROP_RESULT_CODE = 3;
	private AlertDialog alertDialog;
	/**
	 * Backing list of the preset image grid; grid positions index straight into it.
	 */
	private List<PhotoSave> list;
	String tag = "com.bratetra.mobilenursesystem.fragments.SettingFragment";
	/**
	 * Source of the current avatar pick: -1 when none is pending, 0 for album, 1 for camera.
	 * onActivityResult uses it to tell a camera result from a crop result, since both arrive with
	 * request code 142.
	 */
	public int image_from_type = -1;

	public SettingFragment() {

	}

	/**
	 * context is set by this constructor. With the empty one it is taken from the host activity in
	 * onActivityCreated.
	 */
	@SuppressLint("ValidFragment")
	public SettingFragment(Context context) {
		this.context = context;
	}

	/**
	 * 打开关闭手势密码
	 * 
	 * @param et
	 */
	private void OpenORCloseGesture(EditText et) {
		// Every failure path calls cancelsplitbutton first, so the switch is back at the stored
		// state before the toast shows. The checks run in this order: empty password, no login
		// record, no network.
		int strId = -1;
		if (et == null || et.getText().toString().equals("")) {
			cancelsplitbutton();
			strId = R.string.inputPass;
			ToastTools.getToastMessage(getString(strId), false);
			return;
		}
		if (save == null) {
			cancelsplitbutton();
			strId = R.string.HasNoName;
			ToastTools.getToastMessage(getString(strId), false);
			return;
		}
		// Sent as request type 4 with tag. The answer comes back in onDataBack or onError under
		// that same type, and only there is the switch finally settled.
		if (NetTools.isNetworkAvailable(context)) {
			((WelComActivity) getActivity()).showProgressDialog(null, null);
			HashMap<String, String> map = new HashMap<>();
			map.put("UserId", save.getId());
			map.put("PassWord", et.getText().toString());
			map.put("IfGesture", String.valueOf(checked));
			HttpRequestSender.send(
					context,
					ApiConfig.getInstance(context).baseUrl,
					map,
					this,
					4,
					tag,
					"json");
		} else {
			cancelsplitbutton();
			strId = R.string.noOnline;
			ToastTools.getToastMessage(getString(strId), false);
		}
	}

	private void addListener() {
		// Each row listener paints the row blue with white text and the alternate icon on
		// ACTION_DOWN, and restores a transparent background and dark text on ACTION_UP. Other
		// actions change nothing.
		login_pwd_lay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					change_login_pwd_tv
							.setTextColor(Color.parseColor("#2d2f3b"));
					setLay(login_pwd_lay, Color.parseColor("#00000000"),
							login_pwd_iv, R.mipmap.set_icon_mima,
							login_pwd_tv, Color.parseColor("#2d2f3b"));
					// Returning false leaves the event to the view itself, so its own click
					// handling and onClick still run.
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					change_login_pwd_tv.setTextColor(Color.parseColor("#ffffff"));
					setLay(login_pwd_lay, Color.parseColor("#008cd4"),
							login_pwd_iv, R.mipmap.set_icon_mima1,
							login_pwd_tv, Color.parseColor("#ffffff"));
					return false;
				} else {
					return false;
				}
			}
		});
		// Unlike the other rows, this listener returns true for every action, so the row consumes
		// all of its touches.
		open_gesture_pwd_lay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					setLay(open_gesture_pwd_lay, Color.parseColor("#00000000"),
							gesture_pwd_iv, R.mipmap.set_icon_shoushi,
							gesture_pwd_tv, Color.parseColor("#2d2f3b"));
					line_2.setVisibility(View.VISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					line_2.setVisibility(View.INVISIBLE);
					setLay(open_gesture_pwd_lay, Color.parseColor("#008cd4"),
							gesture_pwd_iv, R.mipmap.set_icon_shoushi1,
							gesture_pwd_tv, Color.parseColor("#ffffff"));
				} else {
					return true;
				}
				return true;
			}
		});
		gesture_lay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					line_3.setVisibility(View.VISIBLE);
					setLay(gesture_lay, Color.parseColor("#00000000"),
							setting_gesture_pwd_iv,
							R.mipmap.set_icon_shezhi_shoushi,
							setting_gesture_pwd_tv, Color.parseColor("#2d2f3b"));
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					line_3.setVisibility(View.INVISIBLE);
					setLay(gesture_lay, Color.parseColor("#008cd4"),
							setting_gesture_pwd_iv,
							R.mipmap.set_icon_shezhi_shoushi1,
							setting_gesture_pwd_tv, Color.parseColor("#ffffff"));
					return false;

				} else {
					return false;
				}

			}
		});
		version_lay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					line_4.setVisibility(View.VISIBLE);
					version_no.setTextColor(Color.parseColor("#2d2f3b"));
					setLay(version_lay, Color.parseColor("#00000000"),
							version_iv, R.mipmap.set_icon_banben, version_tv,
							Color.parseColor("#2d2f3b"));
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					line_4.setVisibility(View.INVISIBLE);
					version_no.setTextColor(Color.parseColor("#ffffff"));
					setLay(version_lay, Color.parseColor("#008cd4"),
							version_iv, R.mipmap.set_icon_banben1, version_tv,
							Color.parseColor("#ffffff"));
					return false;

				} else {
					return false;
				}

			}
		});
		logout_lay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					line_5.setVisibility(View.VISIBLE);
					setLay(logout_lay, Color.parseColor("#00000000"), logout_iv,
							R.mipmap.set_icon_zhuxiao, logout_tv,
							Color.parseColor("#2d2f3b"));
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					line_5.setVisibility(View.INVISIBLE);
					setLay(logout_lay, Color.parseColor("#008cd4"), logout_iv,
							R.mipmap.set_icon_zhuxiao1, logout_tv,
							Color.parseColor("#ffffff"));
					return false;
				} else {
					return false;
				}

			}
		});
		// Every flip records the new state and asks for the password before anything is stored.
		splitbutton.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void onChanged(boolean checkState, View v) {
				checked = checkState;
				changedButton();
			}
		});
	}

	/**
	 * Puts the switch back to the stored gesture flag. With no login record, checked keeps its
	 * value and is only applied to the switch again.
	 */
	private void cancelsplitbutton() {
		if (save != null)
			checked = save.isIfGesture();
		splitbutton.setCheck(checked);
	}

	/**
	 * 弹出密码输入框，确认后开关手势密码
	 */
	private void changedButton() {
		// The dialog cannot be cancelled, so it closes only through confirm or cancel, and both
		// paths settle the switch.
		dialogBuilder = new AlertDialog.Builder(
				context).b();
		final View view = View.inflate(getActivity(),
				R.layout.edittext_dialog, null);
		dialogBuilder.a(view);
		dialogBuilder.setCancelable(false);
		TextView title_tv = (TextView) view.findViewById(R.id.title);
		// The title follows the requested state: true asks to open the gesture password, false to
		// close it.
		title_tv.setText(getString(checked ? R.string.openGesture
				: R.string.closeGesture));
		final EditText et = (EditText) view.findViewById(R.id.dialog_edit);
		view.findViewById(R.id.btn_comfirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismissed before sending, so the dialog is gone while the progress
						// dialog shows.
						dialogBuilder.dismiss();
						OpenORCloseGesture(et);
					}
				});
		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						cancelsplitbutton();

					}
				});
		dialogBuilder.show();
	}

	/**
	 * Asks the content resolver for the row behind contentUri. The result is null when the query
	 * gives no cursor, no row or no data column.
	 */
	private String getFilePathByUri(Uri contentUri) {
		Cursor cursor = context.getContentResolver().query(contentUri, null,
				null, null, null);
		// Only the first row is read, and the path is taken from the image data column of the
		// query result.
		String img_path = null;
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && index >= 0)
				img_path = cursor.getString(index);
			cursor.close();
		}
		return img_path;

	}

	@b(a = { R.id.logout_lay, R.id.update_version_lay,
			R.id.set_gesture_lay, R.id.change_login_pwd_lay, R.id.change_photo }, c = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_login_pwd_lay:
			Intent toSetActivity = new Intent(context, SettingActivity.class);
			// Started from the host activity with request code 0, so its result goes to the
			// activity and not to onActivityResult here.
			this.getActivity().startActivityForResult(toSetActivity, 0);
			break;
		case R.id.change_photo:
			// 选择图片更改界面
			if (TextUtils.isEmpty(AppConfig.userId)) {
				return;
			}
			// The camera file is named per user; for example, user id "u7" gives "u7.png".
			TMP_PATH = AppConfig.userId + ".png";
			CharSequence[] items = { "相册", "手机拍照" };
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The choice is stored in image_from_type before the picker starts, so the
					// result that follows can be told apart from a crop result.
					if (item == 0) {
						image_from_type = 0;
						BitmapUtil.startAlbum(SettingFragment.this.getActivity());
					} else if (item == 1) {
						image_from_type = 1;
						BitmapUtil.startCapture(SettingFragment.this.getActivity(), TMP_PATH, 142, 101);

					} else if (item == 2) {
						startSysterm();
					}
					dialog.dismiss();
				}
			});
			dialog.c();
			break;

		case R.id.logout_lay:
			// The host activity is finished after the login screen starts. Clearing the id, token
			// and session id means the avatar click, for example, then returns at once because
			// AppConfig.userId is empty.
			Intent tologin = new Intent(context, LoginActivity.class);
			tologin.putExtra("from", "logout");
			startActivity(tologin);
			AppConfig.userId = "";
			AppConfig.token = "";
			AppConfig.sessionId="";
			this.getActivity().finish();
			break;
		case R.id.set_gesture_lay:
			Intent toSetActivity1 = new Intent(
					context, SettingGestureActivity.class);
			startActivity(toSetActivity1);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads path into photoIv. Only failure is handled: it falls back to the locally stored
	 * thumbnail for save's photo id.
	 */
	private void reInitPhoto(String path) {
		d_2.a().a(path, photoIv,
				new com.c.a.b.f.a_2() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												com.c.a.b.a.b failReason) {
						photoIv.setImageBitmap(BitmapUtil
								.getPropThumnail(
										save.getPhoto_id(),
										context,
										new DataCounter<PhotoSave>()
												.getDao(PhotoSave.class)));

					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
				});
	}

	/**
	 * Preset image last chosen from the grid.
	 */
	PhotoSave photoSave;

	/**
	 * Called from a grid tap. It closes the grid dialog, then uploads the choice as request type 6
	 * with the user id, the image id and the current local time formatted as yyyy-MM-dd HH:mm:ss.
	 */
	private void saveSystermImage(PhotoSave obj) {
		photoSave = obj;
		alertDialog.dismiss();
		int strId = -1;
		if (save == null) {
			cancelsplitbutton();
			strId = R.string.HasNoName;
			ToastTools.getToastMessage(getString(strId), false);
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		if (NetTools.isNetworkAvailable(context)) {
			((WelComActivity) getActivity()).showProgressDialog(null, null);
			f_2 reqestparams = new f_2(ApiConfig
					.getInstance(context).uploadUrl);
			reqestparams.a(true);
			reqestparams.a("userID", (Object) save.getId());
			reqestparams.a("imageID", (Object) photoSave.getPhotoId());
			reqestparams.a("imageDate", (Object) time);
			HttpRequestSender.send(reqestparams, this, 6);
		} else {
			cancelsplitbutton();
			strId = R.string.noOnline;
			ToastTools.getToastMessage(getString(strId), false);
		}
	}

	/**
	 * Applies one pressed or released look to a row: background color, icon resource and text
	 * color.
	 */
	private void setLay(RelativeLayout rl, int rl_bg_color, ImageView iv,
			int iv_bg_resource, TextView tv, int text_color) {
		rl.setBackgroundColor(rl_bg_color);
		iv.setImageResource(iv_bg_resource);
		tv.setTextColor(text_color);

	}

	/**
	 * 读取登录信息并设置手势密码开关状态
	 */
	private void setView() {
		// Reads the LoginSave row whose id equals AppConfig.userId. On a database exception the
		// trace is printed and save keeps its previous value.
		try {
			save = DatabaseHelper.dbManager.c(LoginSave.class)
					.a("id", "=", AppConfig.userId)
					.f();
		} catch (org.a.e.b e) {
			e.printStackTrace();
		}

		// With no record the switch shows off.
		splitbutton
				.setCheck(save != null ? (save.isIfGesture() ? true : false)
						: false);
	}

	/**
	 * Shows presets whose photoType is "0" in a three-column grid inside a dialog. alertDialog
	 * keeps that dialog so saveSystermImage can close it.
	 */
	private void startSysterm() {
		list = new DataCounter<PhotoSave>().findWhere(
				PhotoSave.class, "photoType", "=", "0");
		GridView gv = new GridView(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.b(gv);
		PhotoSaveAdapter adapter = new PhotoSaveAdapter(
				context, list);
		gv.setAdapter(adapter);
		gv.setNumColumns(3);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				saveSystermImage(list.get(position));
			}
		});
		alertDialog = builder.c();
	}

	/**
	 * 根据Uri获取图片的绝对路径
	 * 
	 * @param selectedImage
	 * @return
	 */
	public String getFilePath(Uri selectedImage) {
		// A file: URI already holds the path. Other schemes go through the content resolver, which
		// can return null.
		String imgPath = "";
		if (selectedImage.getScheme().equals("file")) {
			imgPath = selectedImage.getPath();
		} else {
			imgPath = getFilePathByUri(selectedImage);
		}
		return imgPath;
	}

	/**
	 * With no avatar path, the thumbnail comes from the local PhotoSave table through save's photo
	 * id, and it stays unset when no login record exists. Otherwise the path goes through
	 * reInitPhoto, which falls back to that same thumbnail on failure.
	 */
	public void initViewData() {
		if (TextUtils.isEmpty(AppConfig.avatarPath)) {
			if (save != null)
			photoIv.setImageBitmap(BitmapUtil
					.getPropThumnail(
							save.getPhoto_id(),
							context,
							new DataCounter<PhotoSave>()
									.getDao(PhotoSave.class)));
		} else {
			reInitPhoto(AppConfig.avatarPath);
		}
		nameTv.setText(AppConfig.userName);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		splitbutton.setBtnOnImage(R.mipmap.set_btn_open);
		splitbutton.setBtnOffImage(R.mipmap.set_btn_close);
		// setView must run before initViewData, which reads save.getPhoto_id() whenever no avatar
		// path is set and a login record exists.
		if (context == null)
			context = getActivity();
		setView();
		addListener();
		initViewData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored and leave the current avatar in place.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String filePath = null;
		switch (requestCode) {
		case CROP_RESULT_CODE:
			filePath = data.getStringExtra(ClipImageActivity.CROP_IMAGE_KEY);
			reInitPhoto("file:///" + filePath);
			break;
		case 141:
			// Album result: the picked image is shown at once and is also sent to the crop screen,
			// whose result arrives later.
			filePath = getFilePath(data.getData());
			startCropImageActivity(filePath);
			reInitPhoto("file:///" + filePath);
			break;
		case 142:
			if (image_from_type == 1) {
				startCropImageActivity(Environment.getExternalStorageDirectory()
						+ "/" + TMP_PATH);
				image_from_type = -1;
			} else {
				filePath = data.getStringExtra(ClipImageActivity.CROP_IMAGE_KEY);
				reInitPhoto(filePath);
			}
			break;
		}
	}

	@Override
	public void onCancelled(int requestType, org.a.b.a_2.c cause) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return org.a.d_2.e().a(this, inflater, container);
	}

	@Override
	public void onDataBack(int reuqstType, String response) {
		((WelComActivity) getActivity()).closeProgressDialog();
		if (reuqstType == 4) {
			String msg = null;
			UpdateEntity data = (UpdateEntity) new GsonTools<UpdateEntity>()
					.getDataFromGson(response, UpdateEntity.class);
			// On success the new gesture flag is written to the local login record and the switch
			// stays at the requested state.
			if (data.getData().isResult()) {
				save.setIfGesture(checked);
				new DataCounter<LoginSave>().save(save);
				ToastTools.getToastMessage(
						data.getData()
								.getResultState(), true);
				splitbutton.setCheck(checked);

			} else {
				// These two server messages are reported by name. Both set the switch to the opposite
				// of the requested state. They are matched as substrings of the result text. Any
				// other failure text is shown as is and also resets the switch.
				boolean temp = true;
				if (data.getData()
						.getResultState()
						.contains("密码错误")) {
					msg = "密码错误";
					temp = !checked;
				} else if (data.getData()
						.getResultState()
						.contains("没有设置手势密码")) {
					msg = "没有设置手势密码";
					temp = !checked;
				} else {
					msg = data.getData().getResultState();
					temp = !checked;
				}
				ToastTools.getToastMessage(msg, false);
				splitbutton.setCheck(temp);
			}
		} else if (reuqstType == 6) {
			ImageEntity data = (ImageEntity) new GsonTools<ImageEntity>()
					.getDataFromGson(response, ImageEntity.class);
			// Upload accepted: the returned id becomes the record's photo id, so later thumbnail
			// lookups use it. Without a record only a notice is shown.
			if (data.getData().isImageResult()) {
				if (save != null) {
					save.setPhoto_id(data.getData().getId());
					new DataCounter<LoginSave>().save(save);
					ToastTools.getToastMessage(data.getData().getNote(), true);

				} else {
					ToastTools.getToastMessage(
							getString(R.string.updatOkNoName), false);
				}

			} else {
				ToastTools.getToastMessage(data.getData().getNote(), false);

			}
		}

	}

	@Override
	public void onError(int requestType, String code) {
		((WelComActivity) getActivity()).closeProgressDialog();
		// A null code shows no toast, but the progress dialog has already been closed.
		if (code != null)
			ToastTools.getToastMessage(
					String.format(getString(R.string.updatedError), code), false);
		// Only the gesture request has a switch to put back; a failed upload leaves nothing to
		// undo.
		if (requestType == 4)
			cancelsplitbutton();
	}

	@Override
	public void onFinish(int paramInt) {

	}

	/**
	 * Started from the host activity with request code 142, the same code as camera capture.
	 * image_from_type must already be -1 when the result arrives so it is read as a crop.
	 */
	public void startCropImageActivity(String path) {
		Intent intent = new Intent(getActivity(), ClipImageActivity.class);
		intent.putExtra("path", path);
		getActivity().startActivityForResult(intent, 142);
	}
}
