/*
 * Runs the main screen of a nursing app: radio tabs swap a patient list, an order list, a rounds
 * list and a vital-sign list into one container, and a side drawer holds the user settings
 * (password, gesture-password switch, photo, version, logout). Scanner results arrive in
 * onActivityResult and go to scan_vluse, which parses semicolon-separated codes. A wristband scan
 * stores HosNum and PatientId in patientOrdersBean and fetches the patient (request 22). An order
 * scan fills orders and fetches the order (request 68); onDataBack then checks that both hospital
 * numbers match, speaks the order and asks for confirmation before setExecute and setExecuteToHttp
 * record the execution. Push messages raise badge counters, and every request made with this
 * activity as callback comes back to onDataBack or onError by request code.
 */
package com.bratetra.mobilenursesystem.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.qrcodelibrary.CaptureActivity;
import com.bj.qrcodelibrary.ScanKeys;
import com.c.a.b.d_2;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.PhotoGridAdapter;
import com.bratetra.mobilenursesystem.bean.PatientInfoBean;
import com.bratetra.mobilenursesystem.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.bean.PushResultBean;
import com.bratetra.mobilenursesystem.callback.DataCallback;
import com.bratetra.mobilenursesystem.callback.HttpCallback;
import com.bratetra.mobilenursesystem.db.DataCounter;
import com.bratetra.mobilenursesystem.db.DatabaseHelper;
import com.bratetra.mobilenursesystem.entity.http.ImageEntity;
import com.bratetra.mobilenursesystem.entity.http.UpdateEntity;
import com.bratetra.mobilenursesystem.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.fragments.OrderAllFragment;
import com.bratetra.mobilenursesystem.fragments.PatientListFragment;
import com.bratetra.mobilenursesystem.fragments.SettingFragment;
import com.bratetra.mobilenursesystem.fragments.TourInpatientFragment;
import com.bratetra.mobilenursesystem.fragments.VitalSignListFragment;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.services.ServiceController;
import com.bratetra.mobilenursesystem.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.utils.FileUtils;
import com.bratetra.mobilenursesystem.utils.SpeechUtils;
import com.bratetra.mobilenursesystem.widget.SlipButton;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.a.f.f_2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@org.a.g.a.a_2(a = R.layout.welcom_activity)
public class WelComActivity extends BaseActivity implements HttpCallback {

    @org.a.g.a.c(a = R.id.group_bottom)
    RadioGroup rg;
    @org.a.g.a.c(a = R.id.radio_one_tv)
    TextView rg_bt_tv_one;
    @org.a.g.a.c(a = R.id.radio_two_tv)
    TextView rg_bt_tv_two;
    @org.a.g.a.c(a = R.id.radio_three_tv)
    TextView rg_bt_tv_three;
    @org.a.g.a.c(a = R.id.radio_four_tv)
    TextView rg_bt_tv_four;
    @org.a.g.a.c(a = R.id.root_main)
    View root_main;
    /**
     * Content view of the drawer; its right edge is read while the drawer slides so that root_main
     * can be moved beside it.
     */
    @org.a.g.a.c(a = R.id.user_center)//左右抽屉的界面
            View user_center;
    @org.a.g.a.c(a = R.id.welcone_drawerlayout)
    DrawerLayout welcone_drawerlayout;
    /**
     * Fragment last returned by setFragment; onKeyDown and the fourth tab's click compare against
     * it, and onDestroy sets it to null.
     */
    Fragment currentFragment;

    /**
     * 设置
     */
    @org.a.g.a.c(a = R.id.set_tv_change_login_pwd)
    TextView change_login_pwd_tv;
    @org.a.g.a.c(a = R.id.change_login_pwd_lay)
    RelativeLayout login_pwd_lay;
    @org.a.g.a.c(a = R.id.setting_name_tv)
    TextView nameTv;
    @org.a.g.a.c(a = R.id.change_photo)
    ImageView photoIv;
    /**
     * Login row for AppConfig.userId, loaded in user_setView; it stays null when the query throws
     * or finds nothing, so most users of it check for null first.
     */
    LoginSave save = null;
    @org.a.g.a.c(a = R.id.set_iv_login_pwd_icon)
    ImageView login_pwd_iv;
    @org.a.g.a.c(a = R.id.set_tv_login_pwd)
    TextView login_pwd_tv;

    @org.a.g.a.c(a = R.id.open_gesture_pwd_lay)
    RelativeLayout open_gesture_pwd_lay;
    @org.a.g.a.c(a = R.id.set_iv_gesture_pwd_icon)
    ImageView gesture_pwd_iv;
    @org.a.g.a.c(a = R.id.set_tv_gesture_pwd)
    TextView gesture_pwd_tv;

    @org.a.g.a.c(a = R.id.set_gesture_lay)
    RelativeLayout gesture_lay;
    @org.a.g.a.c(a = R.id.set_iv_icon_setting_gesture_pwd)
    ImageView setting_gesture_pwd_iv;
    @org.a.g.a.c(a = R.id.set_tv_setting_gesture_pwd)
    TextView setting_gesture_pwd_tv;

    @org.a.g.a.c(a = R.id.set_tv_version_no)
    TextView version_no;
    @org.a.g.a.c(a = R.id.update_version_lay)
    RelativeLayout version_lay;
    @org.a.g.a.c(a = R.id.set_iv_update_version)
    ImageView version_iv;
    @org.a.g.a.c(a = R.id.set_tv_update_version)
    TextView version_tv;

    @org.a.g.a.c(a = R.id.logout_lay)
    RelativeLayout logout_lay;
    @org.a.g.a.c(a = R.id.set_iv_icon_out)
    ImageView logout_iv;
    @org.a.g.a.c(a = R.id.set_tv_logout)
    TextView logout_tv;

    @org.a.g.a.c(a = R.id.line_2)
    View line_2;
    @org.a.g.a.c(a = R.id.line_3)
    View line_3;
    @org.a.g.a.c(a = R.id.line_4)
    View line_4;
    @org.a.g.a.c(a = R.id.line_5)
    View line_5;

    @org.a.g.a.c(a = R.id.splitbutton)
    SlipButton splitbutton;

    /**
     * Password dialog built anew by changedButton on each switch change; the confirm and cancel
     * handlers dismiss it.
     */
    android.support.v7.app.c dialogBuilder;

    /**
     * Built once on the first reInitPhoto call and reused for every later photo load.
     */
    com.c.a.b.f.a_2 imageLoadingListener;

    /**
     * 验证之后直接进入的页面
     */
    private int jumpCode = -1;

    /**
     * Request code for the scanner launched from requestPermission; a RESULT_OK result with this
     * code passes its text to scan_vluse.
     */
    private final int REQUEST_CODE = 10;

    /**
     * Kept as a field so that addListener builds the tab listener only once, even if it is called
     * again.
     */
    private RadioGroup.OnCheckedChangeListener listener;

    /**
     * Holds HosNum and PatientId from the latest wristband scan, or HosNum from a type-3 scan; a
     * null HosNum means no wristband is pending, so order scans are refused.
     */
    private PatientOrdersBean patientOrdersBean = new PatientOrdersBean();
    /**
     * Order from the latest order scan (ItemId, HosNum, LongOrTemp); replaced on each order scan
     * and handed to setExecute once the confirmation returns.
     */
    public PatientOrdersBean.Orders orders = new PatientOrdersBean().new Orders();
    /**
     * Badge count of pushed patient messages; raised by push type 0 and reset by
     * changePatientTipsUi.
     */
    public int newPatients = 0;
    /**
     * Badge count of pushed order messages; raised by push type 1 and reset by changeOrderTipsUi.
     */
    public int newOrders = 0;
    /**
     * Share of newOrders whose message had LongOrTemp 1; reset by changeOrderTips(true).
     */
    public int newOrders_long = 0;
    /**
     * Share of newOrders whose message had LongOrTemp 0; reset by changeOrderTips(false).
     */
    public int newOrders_temp = 0;

    /**
     * Fragment管理
     */
    FragmentManager fragmentManager;
    /**
     * Each tab fragment is created on first use, either in onCreate or in the tab listener, and
     * then reused.
     */
    PatientListFragment patientListFragment;
    OrderAllFragment orderAllFragment;
    TourInpatientFragment tourInpatientFragment;
    SettingFragment settingFragment;

    VitalSignListFragment vitalSignListFragment;
    /**
     * Tag passed with the gesture-switch request in OpenORCloseGesture.
     */
    String tag = "com.bratetra.mobilenursesystem.fragments.SettingFragment";

    /**
     * Created on first logout only.
     */
    private FileUtils fileUtils;

    /**
     * Created once by push() and then registered with the base class.
     */
    private PushListener pushReciverListener;

    /**
     * Static, so the value set by startVoice outlives this instance; the camera writes to this
     * name under the external storage root, and the 142 branch crops that file.
     */
    public static String TMP_PATH = "clip_temp.png";
    /**
     * Equals the request code of the onActivityResult branch that reads the cropped image path.
     */
    public final int CROP_RESULT_CODE = 3;
    /**
     * Source of the picture being chosen: 0 album, 1 camera, -1 none. The 142 branch reads it to
     * tell a raw camera capture from a returning crop.
     */
    public int image_from_type = -1;

    /**
     * Sends the gesture-switch change only when a password was typed, a login row exists and the
     * network is up; each failed check puts the switch back through cancelsplitbutton and shows a
     * message. On success the request goes out as code 4 with UserId, PassWord and IfGesture,
     * where IfGesture is the requested state held in checked.
     */
    private void OpenORCloseGesture(EditText editText) {
        int showMsg;
        if (editText == null || editText.getText().toString().equals("")) {
            cancelsplitbutton();
            showMsg = R.string.inputPass;
            ToastTools.getToastMessage(getString(showMsg), false);
            return;
        }
        if (save == null) {
            cancelsplitbutton();
            showMsg = R.string.HasNoName;
            ToastTools.getToastMessage(getString(showMsg), false);
            return;
        }
        if (!NetTools.isNetworkAvailable(this)) {
            cancelsplitbutton();
            showMsg = R.string.noOnline;
            ToastTools.getToastMessage(getString(showMsg), false);
            return;
        }
        // The progress dialog shown here is closed in onDataBack or onError, whichever the request
        // ends in.
        showProgressDialog(null, null);
        HashMap<String, String> m = new HashMap<>();
        m.put("UserId", save.getId());
        m.put("PassWord", editText.getText().toString());
        m.put("IfGesture", String.valueOf(checked));
        String url = ApiConfig.getInstance(this).gestureUrl;
        ApiConfig.getInstance(this);
        ApiConfig.getInstance(this);
        HttpRequestSender.send(this, url, m, this, 4, tag, "json");
    }

    /**
     * 初始化状态栏和底部提示
     */
    private void setView() {
        // Window.setStatusBarColor only exists from API 21, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.configuration));
        }

        org.a.d_2.e().a(WelComActivity.this);
        // Badge text views; push() later shows the first two with counts, and nothing in this
        // class shows the third again.
        rg_bt_tv_one.setTextSize(9);
        rg_bt_tv_two.setTextSize(9);
        rg_bt_tv_three.setTextSize(9);

        rg_bt_tv_one.setVisibility(View.INVISIBLE);
        rg_bt_tv_two.setVisibility(View.INVISIBLE);
        rg_bt_tv_three.setVisibility(View.GONE);
    }

    /**
     * Offers two choices, album (0) or camera (1), and records the choice in image_from_type so
     * onActivityResult can tell the results apart. The item for index 2 is never in the list, so
     * startSysterm is not reached from this chooser.
     */
    private void startVoice() {
        // The camera output is named after the user, so a user id of "N01" gives "N01.png".
        TMP_PATH = AppConfig.userId + ".png";
        CharSequence[] cs = {"相册", "手机拍照"};
        android.support.v7.app.c.a_2 builder = new android.support.v7.app.c.a_2(this);
        builder.a(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //相册
                    image_from_type = 0;
                    BitmapUtil.startAlbum(WelComActivity.this);
                } else if (which == 1) {
                    //手机拍照
                    image_from_type = 1;
                    BitmapUtil.startCapture(WelComActivity.this, TMP_PATH, 142, 102);
                } else if (which == 2) {//系统照片
                    startSysterm();
                }
                dialog.dismiss();
            }
        });
        builder.c();
    }

    @org.a.g.a.b(a = {R.id.logout_lay, R.id.update_version_lay, R.id.set_gesture_lay,
            R.id.change_login_pwd_lay, R.id.change_photo}, c = View.OnClickListener.class)
    private void onClick(View v) {
        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.change_photo:
                // A photo change needs a logged-in user id and a true result from
                // BitmapUtil.Accessibility; 102 is the request code that
                // onRequestPermissionsResult waits for before it opens the chooser itself.
                if (TextUtils.isEmpty(AppConfig.userId)) {
                    return;
                }
                if (!BitmapUtil.Accessibility(this, 102)) {
                    return;
                }
                startVoice();
                break;
            case R.id.change_login_pwd_lay:
                Intent intent = new Intent(this, SettingActivity.class);
                // No branch below matches request code 0 by itself, but any result whose
                // resultCode is 149 finishes this activity, whatever the request code.
                startActivityForResult(intent, 0);
                break;
            case R.id.set_gesture_lay:
                Intent intentz = new Intent(this, SettingGestureActivity.class);
                startActivity(intentz);
                break;
            // Empty case: tapping the version row does nothing beyond the touch highlight.
            case R.id.update_version_lay:
                break;
            case R.id.logout_lay:

                // Logout stores "false" for the Websocket setting, stops the services through
                // ServiceController and closes the screen.
                if (fileUtils == null) fileUtils = new FileUtils();
                fileUtils.saveWebsocketSettings("false", this, "Websocket");
                ServiceController.stopAll();
                finish();
                break;
        }
    }


    @Override
    public void onCancelled(int requestCode, org.a.b.a_2.c cex) {
    }

    @Override
    public void onError(int requestCode, String ex) {
        // The progress dialog from the failed request is closed first, then the error text is
        // shown if present; for the gesture request (4) the switch returns to the saved state.
        closeProgressDialog();
        if (ex != null)
            ToastTools.getToastMessage(String.format(getString(R.string.updatedError), ex), false);
        ApiConfig.getInstance(this);
        switch (requestCode) {
            case 4:
                cancelsplitbutton();
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDataBack(int requestCode, String result) {
        // The progress dialog is closed before the request code decides how to read the JSON.
        closeProgressDialog();
        switch (requestCode) {

            case 4:
                UpdateEntity uEntity = new GsonTools<UpdateEntity>().getDataFromGson(result,
                        UpdateEntity.class);
                // Only a true result persists the new IfGesture in the login row and in the
                // database. The two known failure texts (wrong password, no gesture password set)
                // put the switch back to the opposite of the request; any other failure text
                // leaves the switch as it is.
                if (uEntity.getData().isResult()) {
                    save.setIfGesture(checked);
                    new DataCounter<LoginSave>().save(save);
                    ToastTools.getToastMessage(uEntity.getData().getResultState(), true);
                    splitbutton.setCheck(checked);
                } else if (uEntity.getData().getResultState().contains("密码错误")) {
                    ToastTools.getToastMessage("密码错误", false);
                    splitbutton.setCheck(!checked);
                } else if (uEntity.getData().getResultState().contains("没有设置手势密码")) {
                    ToastTools.getToastMessage("没有设置手势密码", false);
                    splitbutton.setCheck(!checked);
                }
                break;
            case 6:
                ImageEntity imageEntity = new GsonTools<ImageEntity>().getDataFromGson(result,
                        ImageEntity.class);

                // A failed upload shows the server note and keeps the current photo id.
                if (!imageEntity.getData().isImageResult()) {
                    String err = imageEntity.getData().getNote();
                    ToastTools.getToastMessage(err, false);
                    return;
                }

                if (save == null) {
                    String err = getString(R.string.updatOkNoName);
                    ToastTools.getToastMessage(err, false);
                } else {
                    // The returned image id becomes the login row's photo id, so onLoadingFailed
                    // later draws the matching local thumbnail.
                    save.setPhoto_id(imageEntity.getData().getId());
                    new DataCounter<LoginSave>().save(save);
                    String err = imageEntity.getData().getNote();
                    ToastTools.getToastMessage(err, true);
                }

                break;

            case 68://扫描医嘱
                // The local `orders` holds the server reply; the scanned order and the wristband
                // are always read through this.orders and this.patientOrdersBean.
                PatientOrdersBean orders = new GsonTools<PatientOrdersBean>().getDataFromGson(result,
                        PatientOrdersBean.class);

                try {
                    // Both hospital numbers must be present. For example, wristband "2;H100;P7"
                    // sets H100 and order code "1;I5;H200;0;a;b" sets H200; the two differ, so
                    // both are cleared, a mismatch message shows and the device vibrates for 3000
                    // ms.
                    if (this.orders.HosNum == null || this.patientOrdersBean.HosNum == null) {
                        return;
                    }
                    if (!TextUtils.equals(this.orders.HosNum, this.patientOrdersBean.HosNum)) {
                        this.orders.HosNum = null;
                        this.patientOrdersBean.HosNum = null;
                        ToastTools.getToastMessage("医嘱和患者不匹配，请重试。", false);
                        vibrator.vibrate(3000);
                        return;
                    }
                    //语音播报
                    String content = orders.Data.Content;
                    // Only the text before " 用法:" is spoken, followed by dosage, single amount
                    // and, when ExeRate is above zero, the daily frequency; "Drug A 用法:oral"
                    // speaks "Drug A" and then the appended parts.
                    String[] split = content.split(" 用法:");
                    StringBuilder builder = new StringBuilder();
                    builder.append(split[0]);
                    builder.append("。。。用法。。" + orders.Data.Dosage);
                    builder.append("。。一次用量。。" + orders.Data.OnceAmount);
                    if (orders.Data.ExeRate > 0) {
                        builder.append("。。频次。。一天" + orders.Data.ExeRate + "次。。");
                    }
                    speechUtils.speak(builder.toString());

                    ToastTools.getToastMessage("已扫描医嘱", true);

                    // The matched hospital number is copied before both fields are cleared, so the
                    // later broadcast or launch in toBroadcast(1) can still send it.
                    HosNum_ex = this.patientOrdersBean.HosNum;
                    this.orders.HosNum = null;
                    this.patientOrdersBean.HosNum = null;
                    Intent intent1 = new Intent(this, ConfirmDialogActivity.class);
                    intent1.putExtra("tips", getResources().getString(R.string.diaolog_confirm_order));
                    intent1.putExtra("base", true);
                    // Request 147 opens the confirmation; a resultCode of 3 from it makes
                    // onActivityResult call setExecute(orders).
                    startActivityForResult(intent1, 147);
                    overridePendingTransition(0, 0);

                } catch (Exception e) {
                    // Any exception while reading the reply, such as a missing Data or Content,
                    // clears only the order's HosNum and speaks a not-found message, so the
                    // wristband stays active for the next order scan.
                    e.printStackTrace();
                    this.orders.HosNum = null;
                    speechUtils.speak("没有找到,该条,医嘱信息");
                }

                break;
            case 22://扫描腕带
                PatientInfoBean bean = new GsonTools<PatientInfoBean>().getDataFromGson(result,
                        PatientInfoBean.class);

                // Speaks the bed number and patient name from the wristband lookup.
                speechUtils.speak(bean.Data.BedNum + "床," + bean.Data.Name);
                ToastTools.getToastMessage("已扫描腕带", true);

                break;
            case 32:
                // Success is found by searching the raw reply for the success text, not by parsing
                // it; failure vibrates for 3000 ms, success for 1000 ms.
                if (result.contains("操作成功")) {
                    //执行成功
                    ToastTools.getToastMessage("医嘱执行成功", true);
                    vibrator.vibrate(1000);
                    //医嘱类型
                    ExecutePatientOrdersActivity.orderType = this.orders.LongOrTemp;
                    //跳转页面
                    toBroadcast(1);

                } else {
                    //执行失败
                    ToastTools.getToastMessage("医嘱执行失败", false);
                    vibrator.vibrate(3000);
                }
                break;
        }
    }

    /**
     * (执行医嘱后)
     *
     * @param type
     */
    private void toBroadcast(int type) {
        // Type 1 follows an order execution, and type 2 follows a "3;" scan.
        switch (type) {
            case 1:

                // If the order-execution screen is already on top and a patient id is known, a
                // broadcast asks it to reload for that patient and HosNum_ex; otherwise the screen
                // is started with the same extras.
                if (TextUtils.equals(ExecutePatientOrdersActivity.class.getName(), getCurrentActivityName())
                        && patientOrdersBean.PatientId != null) {
                    Intent intent2 = new Intent(EPOAintent);
                    intent2.putExtra("patientID", patientOrdersBean.PatientId);
                    intent2.putExtra("HosNum", HosNum_ex);
                    sendBroadcast(intent2);
                } else {
                    toEPOActivity();
                }
                break;
            case 2:
                // The rounds screen is started when it is not on top. When it is on top and a
                // HosNum is set, a TIAintent broadcast carries the HosNum and the if_patro flag to
                // it instead.
                if (!TextUtils.equals(TourInpatientActivity.class.getName(), getCurrentActivityName())) {
                    toTIActivity(patientOrdersBean.HosNum);
                } else if (patientOrdersBean.HosNum == null) {
                    if (TextUtils.equals(PatrolDailogActivity.class.getName(), getCurrentActivityName())) {
                        Intent intent = new Intent(this, PatrolDailogActivity.class);
                        sendBroadcast(intent);

                        ToastTools.getToastMessage("xxxxxxxxxxxxxxxxxxxxxxxxx", false);
                    } else
                        toTIActivity(patientOrdersBean.HosNum);
                } else {

                    Intent intent1 = new Intent(TIAintent);
                    intent1.putExtra("HosNum", patientOrdersBean.HosNum);
                    intent1.putExtra("if_patro", true);
                    sendBroadcast(intent1);

                }
                break;
        }
    }

    private void toEPOActivity() {
        // Opens the order-execution screen for the scanned patient, with HosNum_ex as the hospital
        // number.
        Intent intent = new Intent(WelComActivity.this, ExecutePatientOrdersActivity.class);
        intent.putExtra("patientID", patientOrdersBean.PatientId);
        intent.putExtra("HosNum", HosNum_ex);
        startActivity(intent);
    }

    private void toTIActivity(String HosNum) {
        // Opens the rounds screen with if_patro set to true.
        Intent intent = new Intent(WelComActivity.this, TourInpatientActivity.class);
        intent.putExtra("HosNum", HosNum);
        intent.putExtra("if_patro", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are separate ifs, not an else chain, so one result can reach more than
        // one branch; a 149 result finishes the activity but the later checks still run.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 149) {
            finish();
        }
        // resultCode 230 goes to the order fragment when the request was 120, and to the
        // vital-sign fragment for any other request code.
        if (resultCode == 230) {
            if (requestCode == 120) {
                if (orderAllFragment != null) {
                    orderAllFragment.onActivityResult(requestCode, resultCode, data);
                }
            } else if (vitalSignListFragment != null) {
                vitalSignListFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                if (patientListFragment != null) {
                    patientListFragment.onActivityResult(11, RESULT_OK, data);
                }
            } else if ((requestCode == 141 || requestCode == 142) && settingFragment != null) {
                settingFragment.onActivityResult(requestCode, RESULT_OK, data);
            }
        }
        // Results for ScanDialogActivity's request code go to the patient list fragment whatever
        // their resultCode.
        if (ScanDialogActivity.requestCodeScan == requestCode) {
            patientListFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 147 && resultCode == 3) {
            setExecute(orders);
        }
        // Everything below handles successful results only.
        if (resultCode != RESULT_OK)
            return;
        if (REQUEST_CODE == requestCode) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra(ScanKeys.KEY_RESULT)))
                scan_vluse(data.getStringExtra(ScanKeys.KEY_RESULT));

        }
        String path = null;
        switch (requestCode) {
            case 3:
                path = data.getStringExtra(ClipImageActivity.CROP_IMAGE_KEY);
                reInitPhoto("file:///" + path);
                break;
            // Album result: the picked Uri is turned into a file path, that file is sent to the
            // cropper, and it is also shown at once before cropping.
            case 141:
                path = getFilePath(data.getData());
                startCropImageActivity(path);
                reInitPhoto("file:///" + path);
                break;
            // Code 142 is used both for the camera capture and for the crop started by
            // startCropImageActivity. With image_from_type 1 the captured file is sent to be
            // cropped and the type is reset to -1, so the crop's own 142 result then reads
            // CROP_IMAGE_KEY in the else branch.
            case 142://相机需要crop
                switch (resultCode) {
                    case RESULT_OK:
                        if (image_from_type == 1) {//相机
                            startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + TMP_PATH);
                            image_from_type = -1;
                        } else {
                            path = data.getStringExtra(ClipImageActivity.CROP_IMAGE_KEY);
                            reInitPhoto(path);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Passes the image path to ClipImageActivity and waits on request code 142.
     */
    public void startCropImageActivity(String path) {
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 142);
    }

    /**
     * A file Uri gives its path directly; any other scheme is looked up through the content
     * resolver, and a FileNotFoundException from that lookup gives null.
     */
    public String getFilePath(Uri uri) {
        try {
            if (uri.getScheme().equals("file")) {
                return uri.getPath();
            } else {
                return getFilePathByUri(uri);
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the image data column of the first row as the path.
     */
    private String getFilePathByUri(Uri uri) throws FileNotFoundException {
        ContentResolver contentResolver = getContentResolver();
        // Asks only for the image DATA column; the finally block closes the cursor even if reading
        // the column throws.
        Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always answered by onBackPresseds, whose return value tells the system whether
        // the key was consumed; other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the order fragment is shown, back clears its static listLoaded flag.
                if (orderAllFragment != null && currentFragment.equals(orderAllFragment)) {
                    OrderAllFragment.listLoaded = false;
                }
                return onBackPresseds();
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks the visible tab fragment to handle back first; false means the fragment handled it and
     * the method returns at once. True sends the app to the launcher with to_home rather than
     * finishing. Unless a fragment already handled back, the websocket service is then stopped
     * when its intent exists. With no matching fragment, ifToHome stays true, so the key is
     * reported as consumed without leaving the screen.
     */
    public boolean onBackPresseds() {
        boolean ifToHome = true;
        if (patientListFragment != null && getVisibleFragment().equals(patientListFragment)) {
            ifToHome = patientListFragment.onBackPressed();
            if (!ifToHome)
                return ifToHome;
            else
                to_home();
        }
        if (orderAllFragment != null && getVisibleFragment().equals(orderAllFragment)) {
            ifToHome = orderAllFragment.onBackPressed();
            if (!ifToHome)
                return ifToHome;
            else
                to_home();
        }
        if (vitalSignListFragment != null && getVisibleFragment().equals(vitalSignListFragment)) {
            ifToHome = vitalSignListFragment.onBackPressed();
            if (!ifToHome)
                return ifToHome;
            else
                to_home();
        }
        if (tourInpatientFragment != null && getVisibleFragment().equals(tourInpatientFragment)) {
            ifToHome = tourInpatientFragment.onBackPressed();
            if (!ifToHome)
                return ifToHome;
            else {
                to_home();
            }
        }
        if (websocketServiceIntent != null) {
            stopService(websocketServiceIntent);
        }
        return ifToHome;
    }

    private void to_home() {
        // A HOME intent brings the launcher forward and leaves this activity alive in its task.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(launcherIntent);
    }

    @Override
    protected void onDestroy() {
        // Clears the tab listener and fragment references once the activity is destroyed.
        super.onDestroy();
        listener = null;
        currentFragment = null;
        patientListFragment = null;
        d_2.a().b();
        d_2.a().c();
    }


    private void addListener() {
        if (listener == null) {
            // On a tab change, the fragment for that tab is created if needed and swapped into
            // R.id.welcom_fragment, and the fragment returned is kept as currentFragment.
            // radio_three changes nothing here; its click listener opens the scanner instead.
            listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int idInt) {
                    switch (idInt) {
                        case R.id.radio_one:
                            if (patientListFragment == null) {
                                patientListFragment = new PatientListFragment(WelComActivity.this, root_main, rg_bt_tv_one, user_center,
                                        welcone_drawerlayout);
                            }
                            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, patientListFragment, currentFragment,
                                    "patientListFragment");
                            break;
                        case R.id.radio_two:
                            if (orderAllFragment == null) {
                                orderAllFragment = new OrderAllFragment(WelComActivity.this,
                                        root_main, user_center, welcone_drawerlayout);
                            }
                            // Entering the order tab hides its badge; newOrders is reset only by
                            // changeOrderTipsUi.
                            rg_bt_tv_two.setVisibility(View.GONE);//一般第二项收到消息，进来之后，清除
                            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, orderAllFragment, currentFragment,
                                    "orderAllFragment");
                            break;
                        case R.id.radio_three:
                            break;
                        case R.id.radio_four:
                            if (tourInpatientFragment == null) {
                                tourInpatientFragment = new TourInpatientFragment(WelComActivity.this,
                                        user_center, welcone_drawerlayout);
                            }
                            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, tourInpatientFragment, currentFragment,
                                    "tourInpatientFragment");
                            break;
                        case R.id.radio_five:
                            if (vitalSignListFragment == null) {
                                vitalSignListFragment = new VitalSignListFragment(WelComActivity.this,
                                        user_center, welcone_drawerlayout);
                            }
                            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, vitalSignListFragment, currentFragment,
                                    "vitalSignListFragment");
                            break;
                    }

                }
            };
        }
        // get() on the new WeakReference returns the listener at once; the listener field keeps
        // the strong reference that holds it alive.
        WeakReference<RadioGroup.OnCheckedChangeListener> checkedChangeListenerWeakReference = new WeakReference<>(listener);
        rg.setOnCheckedChangeListener(checkedChangeListenerWeakReference.get());


        /**
         * 以下为点击监听
         */
        rg.getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These click listeners run in addition to the tab change. With pending patient
                // pushes, isBackList is set to false on the patient fragment when tab 0 is tapped.
                if (newPatients > 0) {
                    patientListFragment.isBackList = false;
                }
            }
        });

        rg.getChildAt(1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With pending order pushes, both static load flags are cleared so the order
                // fragment loads its list and data again.
                if (newOrders > 0) {
                    OrderAllFragment.listLoaded = false;
                    OrderAllFragment.dataLoaded = false;
                }

            }
        });
        rg.getChildAt(2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // jumpCode 0 makes requestPermission start the scanner for a result instead of a
                // plain start.
                jumpCode = 0;
                requestPermission(CaptureActivity.class);
            }
        });
        rg.getChildAt(3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the fourth child refreshes the vital-sign list when that fragment is the
                // current one.
                if (vitalSignListFragment != null && currentFragment.equals(vitalSignListFragment)) {
                    vitalSignListFragment.refresh();
                }
            }
        });

       /*左右抽屉的界面设置*/
        welcone_drawerlayout.a(new DrawerLayout.c() {
            @Override
            public void a(View drawerView) {
            }

            @Override
            public void a(View drawerView, float slideOffset) {
                // While the drawer slides, root_main is laid out to start at the drawer's right
                // edge with full screen width; with the drawer edge at 300 px on a 1080x1920
                // screen, root_main moves to (300, 0, 1380, 1920), so it is pushed aside rather
                // than covered.
                DisplayMetrics outMetrics = new DisplayMetrics();
                WelComActivity.this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                WelComActivity.this.root_main.layout(WelComActivity.this.user_center.getRight(), 0, WelComActivity.this.user_center.getRight() + outMetrics.widthPixels, outMetrics.heightPixels);
            }

            @Override
            public void b(View drawerView) {
            }

            @Override
            public void a(int newState) {
            }
        });
    }

    /**
     * The activity starts only if storage, vibrate and camera permissions are all granted. A
     * missing permission either shows a message (when a rationale is due) or requests all three
     * with code 10. onRequestPermissionsResult ignores code 10, so the scan tab must be tapped
     * again after granting.
     */
    private void requestPermission(Class activityClass) {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.VIBRATE",
                "android.permission.CAMERA"};
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Toast.makeText(this, "您已禁止所需要权限，需要重新开启", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 10);
                }
                allGranted = false;
            }
        }
        if (allGranted) {
            Intent intent = new Intent(this, activityClass);
            // For the scanner (jumpCode 0), width 200, height 180 and the enabled flag are passed,
            // and the result comes back as REQUEST_CODE.
            if (jumpCode == 0) {
                intent.putExtra(ScanKeys.KEY_WIDTH, 200);
                intent.putExtra(ScanKeys.KEY_HEIGHT, 180);
                intent.putExtra(ScanKeys.KEY_ENABLED, true);
                startActivityForResult(intent, REQUEST_CODE);
                return;
            }
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 102) {
            return;
        }
        if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            startVoice();
            return;
        }
        ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar and badges are set up before any fragment is shown.
        setView();//初始化一些配置

        fragmentManager = getSupportFragmentManager();
        // The first tab's fragment is shown directly, and rg.check runs before addListener
        // attaches the tab listener, so this first check does not swap the fragment a second time.
        if (patientListFragment == null) {
            patientListFragment = new PatientListFragment(this, root_main,
                    rg_bt_tv_one, user_center, welcone_drawerlayout);
        }
        if (currentFragment == null)
            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, patientListFragment, currentFragment, "patientListFragment");
        rg.check(rg.getChildAt(0).getId());

        addListener();

        // Registers the push listener that feeds the tab badges.
        push();

        splitbutton.setBtnOnImage(R.mipmap.set_btn_open);
        splitbutton.setBtnOffImage(R.mipmap.set_btn_close);
        // The speech helper is created from the application context only when no instance is held
        // yet.
        if (speechUtils == null) {
            speechUtils = SpeechUtils.getInstance(getApplicationContext());
        }

        //设置设置View
        user_setView();
        user_addListener();
        user_initViewData();

    }

    @Override
    public String getCurrentActivityName() {
        // Reads the class name of the top activity in the current task; toBroadcast uses it to
        // choose between broadcasting and starting an activity.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /**
     * Returns the first non-null visible fragment from the support manager, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    public void push() {
        if (pushReciverListener == null) {
            // Push type 0 counts patients, type 1 counts orders and type 3 marks a new version.
            // Badges show the count up to 99, and a count of 100 shows "99+".
            pushReciverListener = new PushListener() {
                @Override
                public void onPushMessage(int type, PushResultBean.Message message) {
                    if (type == 0) {//病人信息
                        newPatients++;
                        if (newPatients > 0) {
                            rg_bt_tv_one.setVisibility(View.VISIBLE);
                            rg_bt_tv_one.setText(newPatients < 100 ? String.valueOf(newPatients) : "99+");
                        }
                    }
                    if (type == 1) {//医嘱信息
                        newOrders++;
                        if (newOrders > 0) {
                            rg_bt_tv_two.setVisibility(View.VISIBLE);

                            // LongOrTemp 0 counts as a temporary order and 1 as a long-term order;
                            // any other value is counted only in newOrders.
                            if (message.LongOrTemp == 0) {
                                newOrders_temp++;
                            }
                            if (message.LongOrTemp == 1) {
                                newOrders_long++;
                            }
                            if (orderAllFragment != null) {
                                // Tells an existing order fragment about the push through
                                // onActivityResult with the two PUSH codes below and an empty
                                // Intent.
                                orderAllFragment.onActivityResult(PUSH_REQUEST_CODE, PUSH_RESULT_CODE, new Intent());
                            }
                            rg_bt_tv_two.setText(newOrders < 100 ? String.valueOf(newOrders) : "99+");

                        }
                    }
                    if (type == 3) {//系统设置有新版本
                        version_no.setText("发现新版本v1.0");
                    }
                }


            };
        }

        WeakReference<PushListener> checkedChangeListenerWeakReference = new WeakReference<>(pushReciverListener);
        // The listener is registered under type 10; the pushReciverListener field keeps it
        // referenced.
        setPushReciverListener(checkedChangeListenerWeakReference.get(), 10);
    }

    /**
     * Request and result codes that mark a push notice sent to OrderAllFragment.onActivityResult.
     */
    public static int PUSH_REQUEST_CODE = 1200;
    public static int PUSH_RESULT_CODE = 1201;

    /**
     * Switch state the user asked for; set in onChanged and reset to the saved IfGesture by
     * cancelsplitbutton.
     */
    boolean checked;

    /**
     * Puts the switch back to the saved IfGesture when a login row exists; otherwise it only
     * re-applies checked.
     */
    private void cancelsplitbutton() {
        if (save != null) {
            checked = save.isIfGesture();
        }
        splitbutton.setCheck(checked);

    }

    private void changedButton() {
        // Each switch change opens a password dialog that cannot be cancelled by back or outside
        // taps; its title says whether the gesture password is being opened or closed, based on
        // checked.
        dialogBuilder = new android.support.v7.app.c.a_2(this).b();
        View view = View.inflate(this, R.layout.edittext_dialog, null);
        dialogBuilder.a(view);
        dialogBuilder.setCancelable(false);
        ((TextView) view.findViewById(R.id.title))
                .setText(getString(checked ? R.string.openGesture : R.string.closeGesture));
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        view.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog before sending, so the progress dialog from
                // OpenORCloseGesture is the only one left on screen.
                dialogBuilder.dismiss();
                OpenORCloseGesture(editText);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                cancelsplitbutton();
            }
        });
        dialogBuilder.show();
    }

    String HosNum_ex;

    /**
     * Accepted codes: "1;item;hos;longOrTemp;x;y" (exactly six fields) is an order,
     * "2;hos;patientId" (exactly three) is a wristband, and "3;hos..." (two or more) starts
     * rounds. An empty value, a value with no ';', or an empty user id is ignored, as is any other
     * prefix or field count.
     */
    void scan_vluse(String value) {
        if ("".equals(value) || "".equals(AppConfig.userId)) return;
        if (value == null || !value.contains(";")) {
            return;
        }
        String[] bracelet = value.split(";");
        // For example, "1;I5;H100;1;a;b" gives ItemId I5, HosNum H100 and LongOrTemp 1; the last
        // two fields are not read.
        if (bracelet[0].equals("1") && bracelet.length == 6) {
            // An order scan is refused until a wristband scan has set the patient's hospital
            // number.
            if (patientOrdersBean.HosNum == null) {
                ToastTools.getToastMessage("请先扫描腕带", false);
                return;
            }
            // A fresh Orders object keeps fields from the previous scan from carrying over.
            orders = new PatientOrdersBean().new Orders();
            orders.ItemId = bracelet[1];
            orders.HosNum = bracelet[2];
            orders.LongOrTemp = Integer.valueOf(bracelet[3]);
            GetOrdersByIdselea(orders.ItemId);
        } else if (bracelet[0].equals("2")) {//扫描腕带
            if (bracelet.length == 3) {
                // The wristband sets the patient first; the lookup reply (request 22) only
                // announces the patient.
                patientOrdersBean.HosNum = bracelet[1];
                patientOrdersBean.PatientId = bracelet[2];
                getPatientInfovleas(patientOrdersBean.PatientId);//获取病人信息
            }
        } else if (bracelet[0].equals("3")) {
            if (bracelet.length >= 2) {
                // The hospital number from a "3;" scan is stored on the wristband bean, so a later
                // order scan will be compared against it.
                patientOrdersBean.HosNum = bracelet[1];
                toBroadcast(2);
            }
        }

    }

    /*
     * 扫描医嘱
     */
    private void GetOrdersByIdselea(String itemId) {
        // Puts the item id and the session key into the order URL pattern; the reply comes back to
        // onDataBack as request 68.
        String url = String.format(ApiConfig.getInstance(this).ordersByIdUrl, itemId, HttpRequestSender.getSessionKey(this));
        HttpRequestSender.send(this, 68, "com.bratetra.mobilenursesystem.activity.GetOrdersByIdselea", url, this, 0, true);

    }

    /**
     * 获取病人信息
     */
    private void getPatientInfovleas(String patientId) {
        // Puts the patient id and the session key into the patient URL pattern; the reply comes
        // back to onDataBack as request 22.
        String url = String.format(ApiConfig.getInstance(this).patientInfoUrl, patientId, HttpRequestSender.getSessionKey(this));
        HttpRequestSender.send(this, 22, "com.bratetra.mobilenursesystem.activity.getPatientInfovleas", url, this, 0, true);

    }

    /**
     * First asks the server for the order's status by ItemId (request 66). "Already executed" only
     * shows a message, while "not executed" calls setExecuteToHttp with the current time. onError
     * runs the same text checks, so a status reported through the error path is also handled.
     */
    public void setExecute(PatientOrdersBean.Orders oders) {
        if (oders == null) return;
        HashMap<String, String> m = new HashMap<>();
        m.put("ItemId", oders.ItemId);
        HttpRequestSender.send(this, ApiConfig.getInstance(this).setExecuteUrl, m,
                new DataCallback() {
                    @Override
                    public void onDataBack(int requestCode, String jsonString) {
                        if (jsonString.contains("已执行")) {
                            ToastTools.getToastMessage("医嘱已执行", false);
                        } else if (jsonString.contains("未执行")) {
                            // Time is formatted as yyyy-MM-dd HH:mm:ss in the device's default
                            // time zone.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            setExecuteToHttp(orders, simpleDateFormat.format(new Date()));
                        }
                    }

                    @Override
                    public void onError(int requestCode, String ex) {
                        if (ex.contains("已执行")) {
                            ToastTools.getToastMessage("医嘱已执行", false);
                        } else if (ex.contains("未执行")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            setExecuteToHttp(orders, simpleDateFormat.format(new Date()));
                        }
                    }
                }, 66, "com.bratetra.mobilenursesystem.fragments.BaseActivity.setexcute", "json");


    }

    /**
     * Sends a one-element JSON array holding the nurse id, item id and execution time as request
     * 32. Its callback matches case 32 of onDataBack: a success text triggers toBroadcast(1), and
     * any other text counts as a failure.
     */
    public void setExecuteToHttp(PatientOrdersBean.Orders orders, String ExecuteTime) {
        if (orders == null) {
            return;
        }
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            object.put("NurID", AppConfig.userId);
            object.put("ItemId", orders.ItemId);
            object.put("ExecuteTime", ExecuteTime);
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestSender.send(this, 32, "com.bratetra.mobilenursesystem.fragments.NewOrderAllFragment.setexcutes", ApiConfig.getInstance(this).setExecutesUrl, new DataCallback() {
            @Override
            @SuppressLint("MissingPermission")
            public void onDataBack(int requestCode, String jsonString) {
                if (requestCode == 32) {
                    if (jsonString.contains("操作成功")) {
                        //执行成功
                        ToastTools.getToastMessage("医嘱执行成功", true);
                        vibrator.vibrate(1000);
                        //医嘱类型
                        ExecutePatientOrdersActivity.orderType = WelComActivity.this.orders.LongOrTemp;
                        //跳转页面
                        toBroadcast(1);

                    } else {
                        //执行失败
                        ToastTools.getToastMessage("医嘱执行失败", false);
                        vibrator.vibrate(3000);
                    }
                }
            }

            // A failed execute call shows the failure message.
            @Override
            public void onError(int requestCode, String ex) {
                ToastTools.getToastMessage("医嘱执行失败", false);
            }
        }, array);
    }

    /**
     * Sets a settings row's background, icon and text colour in one call; the touch listeners use
     * it to switch between pressed and released looks.
     */
    private void setLay(RelativeLayout layout, int backgroundColor, ImageView icon, int iconRes, TextView text, int textColor) {
        layout.setBackgroundColor(backgroundColor);
        icon.setImageResource(iconRes);
        text.setTextColor(textColor);
    }

    /**
     * Loads the given URI into the avatar with the shared listener; only a failed load changes the
     * view here, by falling back to the local thumbnail.
     */
    private void reInitPhoto(String uri) {
        if (imageLoadingListener == null) {
            imageLoadingListener = new com.c.a.b.f.a_2() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                }

                // On a failed load the local thumbnail for the saved photo id is shown when a login
                // record exists.
                @Override
                public void onLoadingFailed(String imageUri, View view, com.c.a.b.a.b failReason) {
                    if (save == null) {
                        return;
                    }
                    //加载失败时显示本地头像
                    photoIv.setImageBitmap(BitmapUtil.getPropThumnail(save.getPhoto_id(),
                            WelComActivity.this, new DataCounter<PhotoSave>().findAll(PhotoSave.class)));
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
            };
        }
        d_2.a().a(uri, photoIv, imageLoadingListener);
    }

    /**
     * A query exception is logged and leaves save null; the switch then shows off.
     */
    private void user_setView() {
        try {
            save = (LoginSave) DatabaseHelper.db.c(LoginSave.class).a("id", "=", AppConfig.userId).f();
        } catch (org.a.e.b e) {
            e.printStackTrace();
        }
        splitbutton.setCheck(save != null && save.isIfGesture());
    }

    private void user_addListener() {
        // ACTION_DOWN gives a row the pressed look (blue background, white text, alternate icon)
        // and ACTION_UP gives the released look; other actions such as ACTION_CANCEL keep the
        // pressed look. Returning false lets the tap reach the click handler.
        View.OnTouchListener loginTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    change_login_pwd_tv.setTextColor(Color.parseColor("#2d2f3b"));
                    setLay(login_pwd_lay, Color.parseColor("#00000000"), login_pwd_iv, R.mipmap.set_icon_mima,
                            login_pwd_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    change_login_pwd_tv.setTextColor(Color.parseColor("#ffffff"));
                    setLay(login_pwd_lay, Color.parseColor("#008cd4"), login_pwd_iv, R.mipmap.set_icon_mima1,
                            login_pwd_tv, Color.parseColor("#ffffff"));
                }
                return false;
            }
        };
        // get() returns the listener at once; the view then holds it directly.
        WeakReference<View.OnTouchListener> touchListenerWeakReference = new WeakReference<>(loginTouchListener);
        login_pwd_lay.setOnTouchListener(touchListenerWeakReference.get());
        open_gesture_pwd_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_2.setVisibility(View.VISIBLE);
                    setLay(open_gesture_pwd_lay, Color.parseColor("#00000000"), gesture_pwd_iv, R.mipmap.set_icon_shoushi,
                            gesture_pwd_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The divider under the row is hidden while it is pressed. This listener
                    // returns true, which consumes the whole gesture, so this row never reaches a
                    // click handler.
                    line_2.setVisibility(View.INVISIBLE);
                    setLay(open_gesture_pwd_lay, Color.parseColor("#008cd4"), gesture_pwd_iv, R.mipmap.set_icon_shoushi1,
                            gesture_pwd_tv, Color.parseColor("#ffffff"));
                }
                return true;
            }
        });
        gesture_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_3.setVisibility(View.VISIBLE);
                    setLay(gesture_lay, Color.parseColor("#00000000"), setting_gesture_pwd_iv, R.mipmap.set_icon_shezhi_shoushi,
                            setting_gesture_pwd_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    line_3.setVisibility(View.INVISIBLE);
                    setLay(gesture_lay, Color.parseColor("#008cd4"), setting_gesture_pwd_iv, R.mipmap.set_icon_shezhi_shoushi1,
                            setting_gesture_pwd_tv, Color.parseColor("#ffffff"));
                }
                return false;
            }
        });
        version_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_4.setVisibility(View.VISIBLE);
                    version_no.setTextColor(Color.parseColor("#2d2f3b"));
                    setLay(version_lay, Color.parseColor("#00000000"), version_iv, R.mipmap.set_icon_banben,
                            version_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    line_4.setVisibility(View.INVISIBLE);
                    version_no.setTextColor(Color.parseColor("#ffffff"));
                    setLay(version_lay, Color.parseColor("#008cd4"), version_iv, R.mipmap.set_icon_banben1,
                            version_tv, Color.parseColor("#ffffff"));
                }
                return false;
            }
        });
        logout_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_5.setVisibility(View.VISIBLE);
                    setLay(logout_lay, Color.parseColor("#00000000"), logout_iv, R.mipmap.set_icon_zhuxiao,
                            logout_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    line_5.setVisibility(View.INVISIBLE);
                    setLay(logout_lay, Color.parseColor("#008cd4"), logout_iv, R.mipmap.set_icon_zhuxiao1,
                            logout_tv, Color.parseColor("#ffffff"));
                }
                return false;
            }
        });
        splitbutton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checked, View view) {
                // The requested state is only stored here; the server reply in onDataBack or
                // onError sets the switch to its final state.
                WelComActivity.this.checked = checked;
                changedButton();
            }
        });
    }

    private void user_initViewData() {
        try {
            // With no photo URL, the local thumbnail for the saved photo id is shown. Any
            // exception, including one from a null login row, falls back to loading
            // AppConfig.photoUrl.
            if (TextUtils.isEmpty(AppConfig.photoUrl)) {
                photoIv.setImageBitmap(BitmapUtil.getPropThumnail(save.getPhoto_id(), this,
                        new DataCounter<PhotoSave>().findAll(PhotoSave.class)));
            } else {
                reInitPhoto(AppConfig.photoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reInitPhoto(AppConfig.photoUrl);
        }
        nameTv.setText(AppConfig.userName);
    }

    /**
     * Last system photo chosen in the grid.
     */
    PhotoSave photoSave;

    /**
     * Resets only the long or temporary sub-count; newOrders and the badge stay as they are.
     */
    public void changeOrderTips(boolean isLongOrder) {
        if (isLongOrder) {
            newOrders_long = 0;
            return;
        }
        newOrders_temp = 0;
    }

    /**
     * Resets the order total and hides the order badge.
     */
    public void changeOrderTipsUi() {
        newOrders = 0;

        rg_bt_tv_two.setVisibility(View.GONE);
    }

    /**
     * Resets the patient total and hides the patient badge.
     */
    public void changePatientTipsUi() {

        newPatients = 0;

        rg_bt_tv_one.setVisibility(View.GONE);
    }

    /**
     * Grid dialog from startSysterm; it must be assigned before saveSystermImage dismisses it.
     */
    private android.support.v7.app.c alertDialog;

    /**
     * Closes the grid, then, if a login row exists and the network is up, uploads the user id, the
     * chosen photo id and the current time as request 6, whose reply stores the photo id in case 6
     * of onDataBack. Each failed check also resets the gesture switch through cancelsplitbutton.
     */
    private void saveSystermImage(PhotoSave photoSave) {
        this.photoSave = photoSave;
        alertDialog.dismiss();
        if (save != null) {
            SimpleDateFormat sj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String ti = sj.format(new Date());
            if (!NetTools.isNetworkAvailable(this)) {
                cancelsplitbutton();
                String s = getString(R.string.noOnline);
                ToastTools.getToastMessage(s, false);
                return;
            }
            showProgressDialog(null, null);
            f_2 request = new f_2(ApiConfig.getInstance(this).uploadImageUrl);
            request.a(true);
            request.a("userID", (Object) save.getId());
            request.a("imageID", (Object) photoSave.getPhotoId());
            request.a("imageDate", (Object) ti);
            ApiConfig.getInstance(this);
            HttpRequestSender.send(request, this, 6);
        } else {
            cancelsplitbutton();
            String s = getString(R.string.HasNoName);
            ToastTools.getToastMessage(s, false);
        }
    }

    private List<PhotoSave> list;

    private void startSysterm() {
        // Lists the PhotoSave rows whose photoType is "0" in a three-column grid; the list is kept
        // in a field because the click handler reads the chosen row from it by position.
        list = new DataCounter<PhotoSave>().findWhere(PhotoSave.class, "photoType", "=", "0");
        GridView gridView = new GridView(this);
        android.support.v7.app.c.a_2 alertDialogBuilder = new android.support.v7.app.c.a_2(this);
        alertDialogBuilder.b(gridView);
        gridView.setAdapter(new PhotoGridAdapter(WelComActivity.this, list));
        gridView.setNumColumns(3);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                saveSystermImage(list.get(position));
            }
        });

        alertDialog = alertDialogBuilder.c();
    }

}
