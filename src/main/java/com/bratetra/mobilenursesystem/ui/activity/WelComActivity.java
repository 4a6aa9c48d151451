/*
 * Runs the main screen after login. A bottom RadioGroup swaps list fragments in one container, a
 * side drawer holds the user panel (photo, name, version, gesture switch and logout), and bubbles
 * count pushed patient and order notices. Scanner text goes through scan_vluse, which needs a
 * wristband scan before it accepts an order code. The order lookup, confirmation dialog and
 * execution calls then run in turn, sharing the orders and patientOrdersBean fields. HTTP replies
 * reach onDataBack keyed by request code, and onActivityResult routes results to fragments, the
 * photo crop flow or the order and login confirmations.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bj.qrcodelibrary.CaptureActivity;
import com.bj.qrcodelibrary.QRCodeIntent;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.PatientInfoBean;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.model.bean.PatientScanBean;
import com.bratetra.mobilenursesystem.model.bean.PushResultBean;
import com.bratetra.mobilenursesystem.model.entity.http.CheckVersionEntity;
import com.bratetra.mobilenursesystem.model.entity.http.ImageEntity;
import com.bratetra.mobilenursesystem.model.entity.http.UpdateEntity;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.model.eventbus.PushNumEntity;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.model.listener.XutilsListener;
import com.bratetra.mobilenursesystem.model.sqldb.DbOperation;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.services.WebSocketService;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.services.notification.Notify;
import com.bratetra.mobilenursesystem.ui.fragments.NewOrderAllFragment;
import com.bratetra.mobilenursesystem.ui.fragments.NewPatientListFragment;
import com.bratetra.mobilenursesystem.ui.fragments.SettingFragment;
import com.bratetra.mobilenursesystem.ui.fragments.TourInpatientFragment;
import com.bratetra.mobilenursesystem.ui.fragments.VitalSignListFragment;
import com.bratetra.mobilenursesystem.ui.widget.DMDialog;
import com.bratetra.mobilenursesystem.ui.widget.SlipButton;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.SpeechUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import model.UpdateConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import update.UpdateAppUtils;

/**
 * 首页
 */
@ContentView(R.layout.welcom_activity)
public class WelComActivity extends BaseActivity implements XutilsListener {

    /**
     * Created on the first reInitPhoto call and reused by every later photo load; its only working
     * callback falls back to the stored thumbnail when a load fails.
     */
    ImageLoadingListener imageLoadingListener;
    //后台推送请求码
    public static int PUSH_REQUEST_CODE = 1200;
    //后台推送返回码
    public static int PUSH_RESULT_CODE = 1201;
    /**
     * Built once in push() and passed to the base class registration; this field is what keeps a
     * strong reference to it.
     */
    private PushReciverListener pushReciverListener;
    /**
     * Order being scanned and executed. scan_vluse sets its id and HosNum, the code 68 reply adds
     * the server ids and execute count and clears HosNum, and a confirm on request 147 passes it
     * to setExecute.
     */
    public PatientOrdersBean.Orders orders = new PatientOrdersBean().new Orders();
    /**
     * The logout click broadcasts an Intent whose action is login and whose extra login carries
     * this value.
     */
    public static final String logout = "logout";
    public static final String login = "login";
    /**
     * Incremented for each type 0 push and reset to zero by changePatientTipsUi when the patient
     * tab is chosen; it sets the first bubble's text.
     */
    public int newPatients;//新病人通知数量

    /**
     * Incremented for each type 1 push; while it is positive, a click on the order tab clears the
     * order fragment's static load flags. Only changeOrderTipsUi resets it.
     */
    public int newOrders;//新医嘱通知数量
    /**
     * These two split type 1 pushes by the message's LongOrTemp value (1 long, 0 temp);
     * changeOrderTips clears one of them.
     */
    public int newOrders_long;//新医嘱通知数量
    public int newOrders_temp;//新医嘱通知数量
     /**
      * Passed as the tag argument of the gesture password POST in OpenORCloseGesture.
      */
     String tag = "com.bratetra.mobilenursesystem.ui.fragments.SettingFragment";
    /**
     * Same value as case 3 in onActivityResult, where a crop result carrying RESULT_PATH is shown
     * as the photo.
     */
    final public int CROP_RESULT_CODE=3;//回调请求码

    @ViewInject(R.id.change_photo)
    ImageView photoIv;
    @ViewInject(R.id.setting_name_tv)
    TextView nameTv;//显示用户名

    @ViewInject(R.id.set_iv_update_version)
    ImageView version_iv;//中间切换-版本更新
    @ViewInject(R.id.set_tv_update_version)
    TextView version_tv;//中间切换-版本更新
    @ViewInject(R.id.set_tv_version_no)
    TextView version_no;//中间切换-版本更新
    @ViewInject(R.id.update_version_lay)
    RelativeLayout version_lay;//中间切换-版本更新
    @ViewInject(R.id.set_iv_gesture_pwd_icon)
    ImageView gesture_pwd_iv;//中间切换--手势密码
    @ViewInject(R.id.open_gesture_pwd_lay)
    RelativeLayout open_gesture_pwd_lay;//中间切换--手势密码
    @ViewInject(R.id.splitbutton)
    SlipButton splitbutton;//中间切换--手势密码设置开启
    @ViewInject(R.id.set_tv_gesture_pwd)
    TextView gesture_pwd_tv;//中间切换--手势密码
    @ViewInject(R.id.set_iv_setting_gesture_pwd)
    ImageView setting_gesture_pwd_iv;//中间切换--手势密码设置
    @ViewInject(R.id.set_tv_setting_gesture_pwd)
    TextView setting_gesture_pwd_tv;//中间切换--手势密码设置
    @ViewInject(R.id.set_gesture_lay)
    RelativeLayout gesture_lay;//中间切换--手势密码设置
    @ViewInject(R.id.set_iv_login_pwd_icon)
    ImageView login_pwd_iv;//中间切换--密码修改
    @ViewInject(R.id.set_tv_login_pwd)
    TextView login_pwd_tv;//中间切换--密码修改
    @ViewInject(R.id.change_login_pwd_lay)
    RelativeLayout login_pwd_lay;//中间切换--密码修改
    @ViewInject(R.id.user_center)
    View user_center;
    @ViewInject(R.id.welcone_drawerlayout)
    DrawerLayout welcone_drawerlayout;
    /**
     * 底部功能区
     */
    @ViewInject(R.id.group_bottom)
    RadioGroup rg;
    @ViewInject(R.id.radio_one_tv)
    TextView rg_bt_tv_one;//底部按钮的气泡
    @ViewInject(R.id.radio_two_tv)
    TextView rg_bt_tv_two;//底部按钮的气泡
    @ViewInject(R.id.radio_three_tv)
    TextView rg_bt_tv_three;//底部按钮的气泡
    @ViewInject(R.id.radio_four_tv)
    TextView rg_bt_tv_four;//底部按钮的气泡

    @ViewInject(R.id.root_main)
    View root_main;//第一层布局，拖动

    /**
     * Replaced on every switch toggle by changedButton; the dialog buttons dismiss whatever this
     * field holds at that moment.
     */
    DMDialog dialogBuilder;
    /**
     * State the user just toggled the gesture switch to. It is sent as IfGesture and written to
     * save only after a successful code 4 reply; otherwise it is restored from save.
     */
    boolean checked;
    /**
     * The logged-in user's row from the local database, loaded in user_setView. It stays null when
     * no row matches AppConfig.userId, so each later use either checks it or sits inside a try.
     */
    LoginSave save = null;
    /**
     * Tab listener built once in addListener and released in onDestroy.
     */
    private RadioGroup.OnCheckedChangeListener listener;

    NewPatientListFragment patientListFragment;//病人列表
    NewOrderAllFragment orderAllFragment;//医嘱列表
    TourInpatientFragment tourInpatientFragment;//巡视
    VitalSignListFragment vitalSignListFragment;//生命体征
    SettingFragment settingFragment;//设置界面
    FragmentManager fragmentManager;
    /**
     * The fragment now shown in R.id.welcom_fragment. setFragment receives the old value and
     * returns the new one, and pullData and the tab clicks compare against it with equals.
     */
    Fragment currentFragment;

    /**
     * Holds the scan login payload built by scan_vluse for a type 4 code. It is read in
     * onActivityResult only when request 149 returns confirm, so it must already be built by then.
     */
    private StringBuilder stringBuilder;
    /**
     * A value of 0 makes requestPermission open the scanner for a result with frame extras; any
     * other value starts the target plainly. Only the scanner click sets it.
     */
    private int jumpCode = -1;
    /**
     * Serves as both the permission request code and the scanner's activity request code; case 10
     * in onRequestPermissionsResult matches it.
     */
    private final int REQUEST_CODE = 10;
    private AlertDialog alertDialog;
    /**
     * Wristband context: HosNum comes from a type 2 or type 3 code, and patientId from type 2. A
     * type 1 order code is looked up only while HosNum is non-null; each match attempt or
     * department mismatch clears it.
     */
    private PatientOrdersBean patientOrdersBean = new PatientOrdersBean();

    /**
     * Copy of the wristband number taken before the code 68 match clears patientOrdersBean.HosNum,
     * so the execute screen still receives it.
     */
    String HosNum_ex;

    private List<PhotoSave> list;

    /**
     * Last push count seen from EventBus. It starts at 0, so the first event only records the
     * count and hides the bubble.
     */
    private int pushNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView injects the views, so it must run before anything below touches rg, the drawer
        // or the labels.
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        setView();
        fragmentManager = getSupportFragmentManager();
        // The patient list is the start tab. It is built here with the drawer panel and
        // DrawerLayout views, and the tab listener reuses this same instance.
        if (patientListFragment == null) {
            patientListFragment = new NewPatientListFragment(user_center,welcone_drawerlayout);

        }
        if (currentFragment == null) {
            // setFragment receives the container, the new fragment, the current one and a tag, and
            // its return value becomes currentFragment.
            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, patientListFragment, currentFragment, "patientListFragment");
        }
        // The first tab is checked before addListener installs the change listener, so this check
        // neither runs pullData nor clears the patient bubble.
        rg.check(rg.getChildAt(0).getId());
        addListener();

        // Registers the push listener; it must come after setView because its callbacks write to
        // the bubble and version views.
        push();
        splitbutton.setBtnOnImage(R.mipmap.set_btn_open);
        splitbutton.setBtnOffImage(R.mipmap.set_btn_close);

        if (speechUtils == null) {
            speechUtils = SpeechUtils.getInstance(getApplicationContext());
        }
        // Shows the version name in the drawer, so versionName 2.1 displays as v2.1. A failed
        // lookup only leaves the label unset.
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            version_no.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Order matters here: user_setView loads save, which user_initViewData needs for the
        // fallback thumbnail and which the switch dialog uses when reverting.
        user_setView();
        user_addListener();
        user_initViewData();
        // EventBus registration comes last and is undone in onDestroy; onUpdateUIEvent receives
        // events only from this point on.
        EventBus.getDefault().register(this);
    }

    /**
     * 更新UI显示
     *
     * @param entity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUIEvent(PushNumEntity entity) {
        // The bubble shows only when the previous count was positive and the new count differs.
        // For example, 3 then 5 shows 2, while 5 then 2 shows it with its old text because the
        // difference is negative. 0 then 4, or 5 then 5, hides it. The new count is stored in
        // every case.
        boolean pushMessage = pushNumber <= 0 ? false : true;
        boolean pushMessageChange = entity.pushNumber != pushNumber;
        if (pushMessageChange & pushMessage) {
            rg_bt_tv_one.setVisibility(View.VISIBLE);
            if (entity.pushNumber - pushNumber > 0) {
                rg_bt_tv_one.setText(String.valueOf(entity.pushNumber - pushNumber));
            }
        } else {
            rg_bt_tv_one.setVisibility(View.GONE);
        }
        pushNumber = entity.pushNumber;
    }

    private void setView() {
        // Setting the status bar color needs API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.configuration));
        }
        // Binds every @ViewInject field and the @Event onClick handler; the lines below need these
        // fields filled.
        x.view().inject(WelComActivity.this);
        rg_bt_tv_one.setTextSize(9f);
        rg_bt_tv_two.setTextSize(9f);
        rg_bt_tv_three.setTextSize(9f);
        // The patient and order bubbles start invisible and keep their space, while the third
        // starts gone.
        rg_bt_tv_one.setVisibility(View.INVISIBLE);
        rg_bt_tv_two.setVisibility(View.INVISIBLE);
        rg_bt_tv_three.setVisibility(View.GONE);
    }

    private void addListener() {
        // The listener object is built once, so repeated addListener calls reuse it.
        if (listener == null) {
            listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    // Each tab creates its fragment on first use and swaps it in; the fragments
                    // are kept in fields, so returning to a tab reuses the same instance.
                    switch (id) {
                        case R.id.radio_one:
                            //病人
                            if (patientListFragment == null) {
                                patientListFragment = new NewPatientListFragment(user_center, welcone_drawerlayout);
                            }
                            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, patientListFragment, currentFragment, "patientListFragment");
                            // This runs after currentFragment has become the patient list, so
                            // pullData calls its finish(); the patient bubble and count are then
                            // cleared.
                            pullData();
                            changePatientTipsUi();
                            break;
                        case R.id.radio_two:
                            //医嘱
                            if (orderAllFragment == null) {
                                orderAllFragment = new NewOrderAllFragment(WelComActivity.this, root_main, user_center,welcone_drawerlayout);

                            }
                            // Only the bubble is hidden here; newOrders keeps its value, so the
                            // order tab click still clears the fragment's load flags.
                            rg_bt_tv_two.setVisibility(View.GONE);
                            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, orderAllFragment, currentFragment, "orderAllFragment");
                            break;
                        case R.id.radio_four:
                            if (tourInpatientFragment == null) {
                                tourInpatientFragment = new TourInpatientFragment(WelComActivity.this, user_center, welcone_drawerlayout);
                            }
                            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, tourInpatientFragment, currentFragment, "tourInpatientFragment");
                            break;
                        case R.id.radio_five:
                            if (vitalSignListFragment == null) {
                                vitalSignListFragment = new VitalSignListFragment(WelComActivity.this, user_center, welcone_drawerlayout);
                            }
                            currentFragment = setFragment(fragmentManager, R.id.welcom_fragment, vitalSignListFragment, currentFragment, "vitalSignListFragment");
                            break;
                    }
                }
            };
        }
        // The field still holds the listener strongly, so get() returns it and the RadioGroup
        // receives that same object.
        WeakReference<RadioGroup.OnCheckedChangeListener> listenerWeakReference = new WeakReference<>(listener);
        rg.setOnCheckedChangeListener(listenerWeakReference.get());
        // Order tab click, which runs in addition to the check change. When new orders are
        // pending, both static load flags of NewOrderAllFragment are cleared, and if the order
        // list is already showing it is fetched again at once.
        rg.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newOrders > 0) {
                    NewOrderAllFragment.get_interim_success = false;
                    NewOrderAllFragment.get_longterm_success = false;
                }
                if (orderAllFragment != null && currentFragment.equals(orderAllFragment)) {
                    orderAllFragment.getPatientOrdersFromHttp();
                }
            }
        });

        rg.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // jumpCode 0 selects the scanner-for-result path in requestPermission.
                jumpCode = 0;
                requestPermission(CaptureActivity.class);
            }
        });

        rg.getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches vital signs again only when that list is already the current fragment.
                if (vitalSignListFragment != null && currentFragment.equals(vitalSignListFragment)) {
                    vitalSignListFragment.initVitalSignFromHttp();
                }

            }
        });

        //侧滑时主布局跟随移动
        welcone_drawerlayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                // Lays out the main layout from the drawer panel's right edge to that edge plus
                // the screen width, so the content slides with the drawer. For example, a right
                // edge of 300 on a 1080 x 1920 screen places it at 300..1380 across and 0..1920
                // down.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                root_main.layout(user_center.getRight(), 0, user_center.getRight() + dm.widthPixels, dm.heightPixels);
            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });
    }

    private void requestPermission(Class cls) {
        // All three permissions must be granted. The first missing one sends a single request for
        // the whole array with code 10; later misses only keep granted false. If only the camera
        // is missing, nothing launches now, and case 10 in onRequestPermissionsResult calls this
        // again once all three come back granted.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE,
                Manifest.permission.CAMERA};
        //定义一个boolean 判断权限是否允许
        boolean granted = true;
        for (int i = 0; i < 3; i++) {
            if (ActivityCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (granted) {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
                }
                granted = false;
            } else {
                granted = granted & true;
            }
        }
        if (granted) {
            Intent intent = new Intent(WelComActivity.this, cls);
            if (jumpCode == 0) {
                // Frame size 200 x 180 and SET_RESULT are passed to the scanner, which is started
                // for a result under REQUEST_CODE; onActivityResult reads its SCAN_RESULT extra.
                intent.putExtra(QRCodeIntent.FRAME_WIDTH, 200);
                intent.putExtra(QRCodeIntent.FRAME_HEIGHT, 180);
                intent.putExtra(QRCodeIntent.SET_RESULT, true);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The blocks below are separate ifs and switches, not an else chain, so one result can
        // match several. A RESULT_OK on request 142 is forwarded to settingFragment and also runs
        // the crop branch at the end.
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 149 logs out whatever the request code was: notifications are cleared, the
        // login screen opens with from=logout, the user and scanner ids are emptied, and this
        // activity finishes.
        if (resultCode == 149) {
            // 退出登录
            Notify.clearNotify(WelComActivity.this);
            Intent intent = new Intent(WelComActivity.this, LoginActivity.class);
            intent.putExtra("from", "logout");
            startActivity(intent);
            AppConfig.userId = "";
            AppConfig.scannerPatientId = "";
            AppConfig.scannerCode = "";
            WelComActivity.this.finish();
        }

        // Keyboard dialog results go to the order list when the request is
        // NewOrderAllFragment.SET_TIME and to the vital sign list otherwise, each only when that
        // fragment exists.
        if (resultCode == KeyBoardDialogActivity.FLAG_RESULT) {
            if (requestCode == NewOrderAllFragment.SET_TIME) {
                if (orderAllFragment != null) {
                    orderAllFragment.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                if (vitalSignListFragment != null) {
                    vitalSignListFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BitmapUtil.CAMERA_FROM_PATIENTLISTFRAGMENT:
                    // 回调交给病人列表
                    if (patientListFragment != null) {
                        patientListFragment.onActivityResult(BitmapUtil.CAMERA_FROM_PATIENTLISTFRAGMENT, RESULT_OK, data);
                    }
                    break;
                case BitmapUtil.START_ALBUM_REQUESTCODE:
                    if (settingFragment != null) {
                        settingFragment.onActivityResult(BitmapUtil.START_ALBUM_REQUESTCODE, RESULT_OK, data);
                    }
                    break;
                case 142:
                    if (settingFragment != null) {
                        settingFragment.onActivityResult(142, RESULT_OK, data);
                    }
                    break;
                default:
                    break;
            }
        }

        //确认扫码登录弹窗
        if (requestCode == 149 && resultCode == ConfirmDialogActivity.confirm) {
            // Sends the payload built by scan_vluse over the WebSocket, inserted as it stands. For
            // example, ###A|B|C becomes {"MessageType":4,"Message":{"login":"###A|B|C"}}.
            String str = stringBuilder.toString();
            String send_message = "{\"MessageType\":4,\"Message\":{\"login\":\"" + str + "\"}}";
            WebSocketService.sendMsg(send_message);
        }

        // 扫描弹窗回调交给病人列表
        if (ScanDialogActivity.PAINTS == requestCode) {
            // Scan dialog results go to the patient list whatever the result code.
            patientListFragment.onActivityResult(requestCode, resultCode, data);
        }

        //扫描结果
        if (REQUEST_CODE == requestCode) {
            // Empty or absent scan text is ignored; anything else is parsed by scan_vluse.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra(QRCodeIntent.SCAN_RESULT))) {
                scan_vluse(data.getStringExtra(QRCodeIntent.SCAN_RESULT));
            }
        }

        //弹窗,确认执行医嘱
        if (requestCode == 147 && resultCode == ConfirmDialogActivity.confirm) {//确认执行医嘱
            // This confirmation is the one started from the code 68 reply; confirming executes the
            // current orders field.
            setExecute(orders);
        }
        // Photo flow on request 142. After a camera shot (image_from_type 1), an OK result starts
        // cropping and image_from_type goes back to -1. The crop screen also reports on 142, so
        // that second result takes the else branch and loads the cropped RESULT_PATH.
        switch (requestCode) {
            case 142: //相册选取图片并剪裁
                if (image_from_type == 1) {
                    if (resultCode == RESULT_OK) {
                        startCropImageActivity(BitmapUtil.getFiles()+ "/" + TMP_PATH);
                    }
                    image_from_type = -1;
                } else {
                    if (data!=null){
                        String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                        reInitPhoto(path);
                    }
                }
                break;
            case 3: //拍照后剪裁
                // The 体征 list's breathing cell also asks the keyboard with request code 3.
                if (resultCode != RESULT_OK) break;
                String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                reInitPhoto("file:///" + path);
                break;
            case BitmapUtil.START_ALBUM_REQUESTCODE:
                try {
                    // Album pick: the URI becomes a file path, cropping starts, and the uncropped
                    // file is shown at once. A null path stops here, and a missing data Intent
                    // throws and is caught below.
                    String realPathFromURI = getFilePath(data.getData());
                    if (realPathFromURI == null) break;
                    startCropImageActivity(realPathFromURI);
                    reInitPhoto("file:///" + realPathFromURI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the order list clears NewOrderAllFragment's interim load flag. onBackPresseds(1)
        // then handles the key and its result is returned, so the base key handling never sees
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (orderAllFragment != null && currentFragment.equals(orderAllFragment)) {
                NewOrderAllFragment.get_interim_success = false;
            }
            return onBackPresseds(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    //改变病人气泡UI显示
    public void changePatientTipsUi() {
        // Resets the patient count as well as hiding its bubble, which is why the next type 0 push
        // shows 1.
        newPatients = 0;
        rg_bt_tv_one.setVisibility(View.GONE);
    }

    //改变医嘱气泡UI显示
    public void changeOrderTipsUi() {
        // Resets the count as well as hiding the bubble, unlike the order tab listener, which only
        // hides it.
        newOrders = 0;
        rg_bt_tv_two.setVisibility(View.GONE);
    }

    public void changeOrderTips(boolean if_long) {
        // true clears the long-order count, and false clears the temp-order count.
        if (if_long) {
            newOrders_long = 0;
        } else {
            newOrders_temp = 0;
        }
    }


    public void push() {
        Log.e("HU", "Type_patient==push===");

        if (pushReciverListener == null) {
            // The callback runs once per pushed message. Type 0 counts patients; type 1 counts
            // orders, splits them by LongOrTemp and notifies the order fragment; type 3 changes
            // the version label; other types do nothing. Counts of 100 or more show as 99+, so the
            // 99th push shows 99 and the 100th shows 99+.
            pushReciverListener = new PushReciverListener() {
                @Override
                public void pushReciver(int type, PushResultBean.Message entity) {
                    Log.e("HU", "Type_patient==" + "pushReciver===");
                    if (type == 0) {
                        newPatients += 1;//接收到通知
                        if (newPatients > 0) {
                            rg_bt_tv_one.setVisibility(View.VISIBLE);
                            if (newPatients < 100) {
                                rg_bt_tv_one.setText(String.valueOf(newPatients));
                            } else {
                                rg_bt_tv_one.setText("99+");
                            }
                        }
                    }
                    if (type == 1) {
                        newOrders += 1;//接收到通知
                        if (newOrders > 0) {
                            rg_bt_tv_two.setVisibility(View.VISIBLE);
                            if (entity.LongOrTemp == 0) {
                                newOrders_temp += 1;
                            }
                            if (entity.LongOrTemp == 1) {
                                newOrders_long += 1;
                            }
                            if (orderAllFragment != null) {
                                orderAllFragment.onActivityResult(PUSH_REQUEST_CODE, PUSH_RESULT_CODE, new Intent());
                            }
                            if (newOrders < 100) {
                                rg_bt_tv_two.setText(String.valueOf(newOrders));
                            } else {
                                rg_bt_tv_two.setText("99+");
                            }
                        }
                    }
                    if (type == 3) {
                        version_no.setText("发现新版本v1.0");
                    }
                }
            };
        }
        WeakReference<PushReciverListener> pushReciverListenerWeakReference = new WeakReference<PushReciverListener>(pushReciverListener);
        // Registration goes through the base class's setPushReciverListener; the listener stays
        // reachable because the field holds it.
        setPushReciverListener(pushReciverListenerWeakReference.get(), 10);
    }

    /**
     * 获取可见Fragment
     *
     * @return
     */
    public Fragment getVisibleFragment() {
        // Returns the first visible fragment whose exact class is one of the four list fragments.
        // Any other visible fragment, such as the setting one, is skipped, and null comes back
        // when none match.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                String fragment_name = fragment.getClass().getName();
                boolean isCustomizeFragment = fragment_name.equals(NewPatientListFragment.class.getName())
                        | fragment_name.equals(NewOrderAllFragment.class.getName()) |
                        fragment_name.equals(VitalSignListFragment.class.getName()) |
                        fragment_name.equals(TourInpatientFragment.class.getName());

                if (isCustomizeFragment) return fragment;
            }
        }
        return null;
    }

    /**
     * 监听返回是否不退出还是只是返回到列表上一层
     *
     * @return
     */
    public boolean onBackPresseds(int type) {
        // The WebSocket service is stopped first on every call. Type 0 also runs the platform back
        // handling, while type 1 (the back key) does not. For the order, vital sign or tour list,
        // the fragment's own onBackPressed may return false, which is returned at once. Otherwise
        // the home screen opens, and the patient list goes home without asking. The result is true
        // unless a fragment says false.
        if (websocketServiceIntent != null) {
            stopService(websocketServiceIntent);
        }
        if (type == 0) {
            super.onBackPressed();
        }

        if (patientListFragment != null && getVisibleFragment().equals(patientListFragment)) {
            to_home();
        } else if (orderAllFragment != null && getVisibleFragment().equals(orderAllFragment)) {
            // 禁止回退
            boolean isEnable = orderAllFragment.onBackPressed();
            if (!isEnable) return isEnable;
            to_home();
        } else if (vitalSignListFragment != null && getVisibleFragment().equals(vitalSignListFragment)) {
            boolean isEnable = vitalSignListFragment.onBackPressed();
            if (!isEnable) return isEnable;
            to_home();
        } else if (tourInpatientFragment != null && getVisibleFragment().equals(tourInpatientFragment)) {
            boolean isEnable = tourInpatientFragment.onBackPressed();
            if (!isEnable) return isEnable;
            to_home();
        }
        return true;
    }

    //返回到系统桌面
    private void to_home() {
        // Sends the home screen intent, which leaves this activity alive in the background rather
        // than finishing it.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
    }

    private void user_setView() {
        try {
            // Looks up the row whose id equals the current user id; a database error is printed
            // and leaves save null.
            save = XutilsDBtest.mydb.selector(LoginSave.class).where("id", "=", AppConfig.userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The switch shows as on only when a row exists and its gesture flag is set.
        if (save != null && save.isIfGesture()) {
            splitbutton.setCheck(true);
        } else {
            splitbutton.setCheck(false);
        }
    }

    private void user_initViewData() {
        try {
            // With no photo URL, the thumbnail comes from the stored photo id among all PhotoSave
            // rows. Any failure there, including a null save, falls back to loading the URL.
            if (TextUtils.isEmpty((AppConfig.userImgUrl))) {
                photoIv.setImageBitmap(BitmapUtil.getPropThumnail(save.getPhoto_id(), WelComActivity.this, new DbOperation<PhotoSave>().findAll(PhotoSave.class)));
            } else {
                reInitPhoto(AppConfig.userImgUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reInitPhoto(AppConfig.userImgUrl);
        }
        nameTv.setText(AppConfig.userName);
    }

    private void user_addListener() {
        // Every toggle records the new state and opens the password dialog; the switch state is
        // final only after the server reply.
        splitbutton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState, View v) {
                checked = CheckState;
                changedButton();
            }
        });
    }

    /**
     * xUtils binds this handler during x.view().inject in setView, and only the listed ids are
     * routed here.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.change_photo, R.id.logout_lay,
            R.id.set_gesture_lay, R.id.update_version_lay, R.id.change_login_pwd_lay})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_login_pwd_lay:
                //修改密码
                Intent intent = new Intent(WelComActivity.this, SettingActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.set_gesture_lay:
                //设置手势密码
                Intent intent2 = new Intent(this, SettingGestureActivity.class);
                startActivity(intent2);
                break;
            // Logout order: clear notifications, broadcast the logout action, and run
            // onBackPresseds(0), which stops the WebSocket service and does platform back
            // handling. Then open the login screen, clear the user and scanner ids, and finish.
            case R.id.logout_lay:
                Notify.clearNotify(WelComActivity.this);
                Intent intent1 = new Intent(login);
                intent1.putExtra(login, logout);
                sendBroadcast(intent1);
                onBackPresseds(0);
                // 清除UI显示
                Intent intent3 = new Intent(WelComActivity.this, LoginActivity.class);
                intent3.putExtra("from", "logout");
                startActivity(intent3);
                AppConfig.userId = "";
                AppConfig.scannerPatientId = "";
                AppConfig.scannerCode = "";
                WelComActivity.this.finish();
                break;
            case R.id.change_photo:
                //修改用户头像
                if (TextUtils.isEmpty(AppConfig.userId)) return;
                // BitmapUtil.Accessibility is given 102, the same code onRequestPermissionsResult
                // handles by reopening the chooser once three grants come back.
                if (BitmapUtil.Accessibility(this, 102)) {
                    startVoice();
                }
                break;
            case R.id.update_version_lay:
                //更新版本
                String urls = String.format(HttpApis.HttpApis(this).updateversion);
                RequestParams requestParams = new RequestParams(urls);
                HttpMethod.CheckVersion(requestParams, new UpdateListener() {
                    @Override
                    public void onDataBack(int requestCode, String string) {
                        try {
                            GsonTools<CheckVersionEntity> tools = new GsonTools<CheckVersionEntity>();
                            CheckVersionEntity checkVersionEntity = tools.getDataFromGson(string, CheckVersionEntity.class);
                            PackageManager pm = getPackageManager();
                            PackageInfo packageInfo = pm.getPackageInfo(WelComActivity.this.getPackageName(), 0);
                            int code = packageInfo.versionCode;
                            if (code < Integer.parseInt(checkVersionEntity.getVersion())) {
                                UpdateConfig updateConfig = new UpdateConfig();
                                updateConfig.setNotifyImgRes(R.mipmap.ic_logo);
                                updateConfig.setAlwaysShowDownLoadDialog(true);
                                updateConfig.setShowNotification(true);
                                UpdateAppUtils.getInstance()
                                        .apkUrl(checkVersionEntity.getUrl())
                                        .updateTitle("发现新版本")
                                        .updateContent(checkVersionEntity.getChangeinfo())
                                        .updateConfig(updateConfig)
                                        .update();


                            } else {
                                ToastTools.getToastMessage("当前版本为最新版本", true);
                            }
                        } catch (Exception e) {
                            ToastTools.getToastMessage("更新异常", false);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastTools.getToastMessage("更新异常", false);
                    }
                });
                break;
        }

    }

    /**
     * 图片选择
     */
    public static String TMP_PATH = "clip_temp.png";
    public int image_from_type = -1;

    //启动摄像头或者相册
    private void startVoice() {
        // TMP_PATH is static and set to the user id plus .png before capture, so the crop step in
        // onActivityResult reads the same file name under BitmapUtil.getFiles().
        TMP_PATH = AppConfig.userId + ".png";
        CharSequence[] items = {"相册", "手机拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // image_from_type records the choice so the 142 branch of onActivityResult knows
                // whether a camera shot needs cropping; startCapture is given 142 and 102.
                if (which == 0) {
                    image_from_type = 0;
                    BitmapUtil.startAlbum(WelComActivity.this);
                } else if (which == 1) {
                    image_from_type = 1;
                    BitmapUtil.startCapture(WelComActivity.this, TMP_PATH, 142, 102);
                }
                // 关闭dialog
                dialog.dismiss();
            }
        }).create();
        dlg.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //如果小于0 说明权限被拒绝了
        switch (requestCode) {
            case 10:
                // Both cases require exactly three results, all granted, before they retry the
                // scanner launch or reopen the photo chooser; any denial shows a toast asking to
                // enable the permissions by hand.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    requestPermission(CaptureActivity.class);
                } else {
                    ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
                }
                break;
            case 102:
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startVoice();
                } else {
                    ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
                }
                break;
        }
    }

    private void reInitPhoto(String path) {
        // Backslashes become forward slashes before loading, so photos\a.png becomes photos/a.png;
        // the regex needs four backslashes in source to match a single one.
        String url = path.replaceAll("\\\\", "/");
        if (imageLoadingListener == null) {
            imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed load falls back to the locally stored thumbnail, but only when a
                    // user row exists.
                    if (save == null) {
                        return;
                    }
                    photoIv.setImageBitmap(BitmapUtil.getPropThumnail(save.getPhoto_id(), WelComActivity.this, new DbOperation<PhotoSave>().findAll(PhotoSave.class)));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            };
        }
        ImageLoader.getInstance().displayImage(url, photoIv, imageLoadingListener);
    }

    /**
     * The crop screen is started with request code 142, so its result lands in the 142 branch of
     * onActivityResult.
     */
    public void startCropImageActivity(String path) {
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 142);
    }

    /**
     * A file URI gives its path directly, and other schemes are resolved through the media store's
     * DATA column. Any exception, such as a null cursor or an empty result reading past the first
     * row, makes this return null.
     */
    public String getFilePath(Uri uri) {
        String path = null;
        try {
            String scheme = uri.getScheme();
            if ("file".equals(scheme)) {
                path = uri.getPath();
            } else {
                path = getFilePathByUri(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private String getFilePathByUri(Uri uri) {
        String path = null;
        // The cursor is closed in finally even when reading fails; the exception itself goes on to
        // getFilePath.
        Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 是否打开手势密码逻辑
     */
    private void changedButton() {
        // A fresh dialog that cannot be cancelled is built per toggle, with its title set by
        // checked. Confirm sends the typed password, and cancel restores the switch from save.
        dialogBuilder = new DMDialog(WelComActivity.this);
        View dialogView = View.inflate(WelComActivity.this, R.layout.edittext_dialog, null);
        // 设置自定义的布局
        dialogBuilder.setContentView(dialogView);
        dialogBuilder.setCancelable(false);
        TextView topic = (TextView) dialogView.findViewById(R.id.title);
        if (checked) {
            topic.setText(getString(R.string.openGesture));
        } else {
            topic.setText(getString(R.string.closeGesture));
        }
        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_edit);

        dialogView.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                OpenORCloseGesture(editText);
            }
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                cancelsplitbutton();
            }
        });
        dialogBuilder.show();
    }

    private void cancelsplitbutton() {
        // Restores checked from the stored flag when a user row exists; with no row, the switch is
        // set to whatever checked already holds.
        if (save != null) {
            checked = save.isIfGesture();
        }
        splitbutton.setCheck(checked);
    }

    /**
     * 发送设置手势密码请求
     *
     * @param editText
     */
    private void OpenORCloseGesture(EditText editText) {
        // Empty input reverts the switch and asks for the password, and having no network also
        // reverts it.
        if (editText == null || "".equals(editText.getText().toString())) {
            cancelsplitbutton();
            ToastTools.getToastMessage(getString(R.string.inputPass), false);
        } else {
            if (NetTools.isNetworkAvailable(this)) {
                showProgressDialog(null, null);
                // The typed text is sent as both PassWord and OldPassWord, and IfGesture as true
                // or false; the reply comes back to onDataBack with request code 4.
                HashMap<String, String> map = new HashMap<>();
                map.put("UserId", AppConfig.userId);
                map.put("PassWord", editText.getText().toString());
                map.put("OldPassWord", editText.getText().toString());
                map.put("IfGesture", String.valueOf(checked));
                HttpMethod.postRequest(this, HttpApis.HttpApis(this).UpdatePSW, map, WelComActivity.this, 4,tag,"json");
            } else {//没有网络判断（是否提示有网去连接）
                cancelsplitbutton();
                ToastTools.getToastMessage(getString(R.string.noOnline), false);
            }
        }
    }

    @Override
    public void onDataBack(int requestCode, String string) {
        // Handles replies to requests that named this activity as listener, dispatched by request
        // code: 4 gesture switch, 6 photo, 32 order execution, 22 wristband patient, 68 order
        // lookup. Any other code only closes the progress dialog.
        closeProgressDialog();
        Log.e("HU", "string========" + requestCode);
        if (requestCode == 4) {
            try {
                GsonTools<UpdateEntity> tools = new GsonTools<UpdateEntity>();
                UpdateEntity updateEntity = tools.getDataFromGson(string, UpdateEntity.class);
                // On success the new flag is saved locally and the switch confirmed. On a failure
                // reply or any exception, the switch is set to the opposite of checked, the state
                // it had before the toggle.
                if (updateEntity.isSuccess()) {
                    save.setIfGesture(checked);
                    DbOperation<LoginSave> operation = new DbOperation<>();
                    operation.saveOrUpdate(save);
                    ToastTools.getToastMessage("修改成功", true);
                    splitbutton.setCheck(checked);
                } else {
                    ToastTools.getToastMessage("修改失败", false);
                    splitbutton.setCheck(!checked);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastTools.getToastMessage("修改失败", false);
                splitbutton.setCheck(!checked);
            }
        } else if (requestCode == 6) {
            GsonTools<ImageEntity> gsonTools = new GsonTools<>();
            ImageEntity image = gsonTools.getDataFromGson(string, ImageEntity.class);
            // Photo upload result: a success stores the returned photo id on the user row, or
            // warns when there is no row; the server note is shown in the other cases.
            if (image.getData().isImageResult()) {
                if (save != null) {
                    save.setPhoto_id(image.getData().getId());
                    DbOperation<LoginSave> operation = new DbOperation<>();
                    operation.saveOrUpdate(save);
                    ToastTools.getToastMessage(image.getData().getNote(), true);
                } else {
                    ToastTools.getToastMessage(getString(R.string.updatOkNoName), false);
                }
            } else {
                ToastTools.getToastMessage(image.getData().getNote(), false);
            }

        } else if (requestCode == 32) {//执行医嘱回调
            // The execution reply is judged by substrings in the raw text. Success shows a toast,
            // vibrates for a second, and stores the order's aging type in
            // ExecutePatientOrdersActivity.Order_Fragment. It then opens or notifies that screen
            // through toBroadcast(1).
            if (string.contains("操作成功")) {
                ToastTools.getToastMessage("医嘱执行成功", true);
                vibrator.vibrate(1000);
                ExecutePatientOrdersActivity.Order_Fragment = orders.getAgingType();
                toBroadcast(1);
            } else if (string.contains("医嘱还没有配药")) {
                ToastTools.getToastMessage("医嘱未配药，不能执行", false);
                speechUtils.speakText("医嘱未配药，不能执行");
                vibrator.vibrate(3000);
            } else {
                ToastTools.getToastMessage("医嘱执行失败", false);
                speechUtils.speakText("医嘱执行失败");
                vibrator.vibrate(3000);
            }
        } else if (requestCode == 22) {//巡视交验腕带通过回调
            GsonTools<PatientInfoBean> gsonTools = new GsonTools<PatientInfoBean>();
            PatientInfoBean patientInfoBean = gsonTools.getDataFromGson(string, PatientInfoBean.class);
            // The wristband is accepted only when the patient's department equals
            // AppConfig.deptId, and then the bed and name are spoken. A mismatch or missing data
            // clears HosNum, so order scans are refused until a valid wristband is scanned.
            if (patientInfoBean != null && patientInfoBean.getData() != null && patientInfoBean.getData().getDeptId().equals(AppConfig.deptId)) {
                speechUtils.speakText(patientInfoBean.getData().getBedName() + "床," + patientInfoBean.getData().getName());
                ToastTools.getToastMessage("已扫描腕带", true);
            } else {
                ToastTools.getToastMessage("科室不匹配", false);
                speechUtils.speakText("科室不匹配");
                patientOrdersBean.HosNum = null;
            }
        } else if (requestCode == 68) {//扫码获取医嘱信息
            GsonTools<PatientScanBean> gsonTools = new GsonTools<PatientScanBean>();
            PatientScanBean patinetScanBean = gsonTools.getDataFromGson(string, PatientScanBean.class);
            try {
                // Runs only while both the scanned order's HosNum and the wristband's HosNum are
                // set; otherwise the reply is dropped without a message.
                if (orders.HosNum != null && patientOrdersBean.HosNum != null) {//确认并语音提示
                    if (TextUtils.equals(orders.HosNum, patientOrdersBean.HosNum)) {//匹配成功
                        StringBuilder stringBuilder = new StringBuilder();
                        orders.setAgingType(patinetScanBean.getData().getAgingType());
                        stringBuilder.append(patinetScanBean.getData().getOrderContent());
                        stringBuilder.append("医嘱类型" + patinetScanBean.getData().getOrderTypeName());
                        stringBuilder.append("一次用量" + patinetScanBean.getData().getDosage());
                        // Frequency has the form count/period. Its first part is spoken when it is
                        // not 0 and becomes ExecuteNum, so 3/1 speaks the three-times-a-day phrase
                        // and sets 3, while 0/1 skips the phrase and sets 0. A non-numeric count
                        // throws into the catch below.
                        String[] frequency = patinetScanBean.getData().getFrequency().split("/");
                        if (!frequency[0].equals("0")) {
                            stringBuilder.append("频率一天" + frequency[0] + "次");
                        }
                        speechUtils.speakText(stringBuilder.toString());
                        // The wristband number is saved in HosNum_ex before both HosNum values are
                        // cleared, so the next order needs a fresh wristband scan. The
                        // confirmation returns on 147, which calls setExecute.
                        HosNum_ex = patientOrdersBean.HosNum;
                        orders.HosNum = null;
                        orders.setNsOId(patinetScanBean.getData().getNsOId());
                        orders.setoId(patinetScanBean.getData().getOId());
                        orders.setExecuteNum(Integer.valueOf(patinetScanBean.getData().getFrequency().split("/")[0]));

                        patientOrdersBean.HosNum = null;
                        Intent intent = new Intent(WelComActivity.this, ConfirmDialogActivity.class);
                        intent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_order));
                        intent.putExtra("base", true);
                        startActivityForResult(intent, 147);
                        overridePendingTransition(0, 0);
                    } else {//不相同
                        orders.HosNum = null;
                        patientOrdersBean.HosNum = null;
                        ToastTools.getToastMessage("医嘱和患者不匹配，请重试。", false);
                        speechUtils.speakText("匹配失败");
                        vibrator.vibrate(3000);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as missing data or a bad frequency, clears the order's HosNum
                // and announces that the order was not found.
                e.printStackTrace();
                orders.HosNum = null;
                speechUtils.speakText("没有找到,该条,医嘱信息");
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Shows the error text when one is given; only errorCode 4 reverts the gesture switch to
        // its stored state.
        closeProgressDialog();
        if (errorMsg != null) {
            ToastTools.getToastMessage(String.format(getString(R.string.updatedError), errorMsg), false);
        }
        if (errorCode == 4) {//做了本地数据修改还原
            cancelsplitbutton();
        }
    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinish(int requestCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog so it does not stay on screen while another activity is in
        // front.
        closeProgressDialog();
    }

    @Override
    public String getCurrentActivityName() {
        // Class name of the top activity in the most recent task, read through getRunningTasks(1);
        // toBroadcast compares it to choose between broadcasting to an open screen and starting a
        // new one.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName();
    }

    /**
     * 解析二维码信息
     *
     * @param qr
     */
    void scan_vluse(String qr) {
        // Codes are fields joined by ';' with the type first. 1;id;hos looks up an order but needs
        // a wristband first; 2;hos;patient sets the wristband and fetches the patient; 3;hos
        // starts a patrol; 4;x prepares a scan login. Empty text or no logged-in user is ignored.
        if ("".equals(qr))
            return;
        if ("".equals(AppConfig.userId))
            return;
        if (qr == null)
            return;
        if (qr.contains(";")) {
            String[] parts = qr.split(";");
            // A type 1 code without exactly three fields falls through the type checks to the QR
            // error toast, so 1;7 gives the error. With a wristband set, 1;7;H1 stores order 7
            // with HosNum H1 and requests it with code 68.
            if ("1".equals(parts[0]) && parts.length == 3) {//查询医嘱信息
                if (patientOrdersBean.HosNum != null) {
                    orders = new PatientOrdersBean().new Orders();
                    orders.setId(parts[1]);
                    orders.HosNum = parts[2];
                    GetOrdersByIdselea(orders.getId());
                } else {
                    ToastTools.getToastMessage("请先扫描腕带", false);
                    speechUtils.speakText("请先扫描腕带");
                }
            } else if ("2".equals(parts[0])) {//查询病人信息
                // A type 2 code with the wrong field count is ignored without a message, as are
                // type 3 codes with one field and type 4 codes without exactly two.
                if (parts.length == 3) {
                    patientOrdersBean.setHosNum(parts[1]);
                    patientOrdersBean.setPatientId(parts[2]);
                    getPatientInfovleas(patientOrdersBean.getPatientId());
                }
            } else if ("3".equals(parts[0])) {
                if (parts.length >= 2) {
                    patientOrdersBean.HosNum = parts[1];
                    toBroadcast(2);
                }
            } else if ("4".equals(parts[0])) {
                if (parts.length == 2) {

                    // The payload is ### plus the scanned value, the login name and the stored
                    // password joined by '|'. It is sent only after request 149 returns confirm.
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("###");
                    stringBuilder.append(parts[1]);
                    stringBuilder.append("|");
                    stringBuilder.append(AppConfig.loginName);
                    stringBuilder.append("|");
                    stringBuilder.append(AppConfig.userPwd);
                    Intent intent = new Intent(this, ConfirmDialogActivity.class);
                    intent.putExtra("tips", "是否登录");
                    startActivityForResult(intent, 149);
                    overridePendingTransition(0, 0);
                }
            } else {
                ToastTools.getToastMessage("二维码错误", false);
            }

        } else {
            ToastTools.getToastMessage("二维码错误", false);
        }
    }

    //请求病人信息
    private void getPatientInfovleas(String PatientId) {
        //患者信息扫描
        String url = String.format(HttpApis.HttpApis(this).GetPatientInfo, PatientId, HttpMethod.getToken(this));
        // The reply arrives in onDataBack as request code 22.
        HttpMethod.getMessage(this, 22, "com.bratetra.mobilenursesystem.ui.activity.getPatientInfovleas", url, this, 0, true);

    }

    private void GetOrdersByIdselea(String id) {
        String url = String.format(HttpApis.HttpApis(this).GetOrdersById, id, HttpMethod.getToken(this));
        // The reply arrives in onDataBack as request code 68.
        HttpMethod.getMessage(this, 68, "com.bratetra.mobilenursesystem.ui.activity.GetOrdersByIdselea", url, this, 0, true);
    }

    private void toBroadcast(int type) {
        // Type 1 follows an order execution, and type 2 follows a patrol wristband scan.
        if (type == 1) {
            //医嘱扫描

            if (TextUtils.equals(ExecutePatientOrdersActivity.class.getName(), getCurrentActivityName())) {
                // When the execute screen is already on top and a patient id is known, it is told
                // through the EPOAintent broadcast with patientID and HosNum_ex; otherwise a new
                // execute screen starts with the same extras.
                if (patientOrdersBean.getPatientId() != null) {
                    Intent intent = new Intent(EPOAintent);
                    intent.putExtra("patientID", patientOrdersBean.getPatientId());
                    intent.putExtra("HosNum", HosNum_ex);
                    sendBroadcast(intent);
                } else {
                    toEPOActivity();
                }
            } else {
                toEPOActivity();
            }
        } else if (type == 2) {
            if (TextUtils.equals(TourInpatientActivity.class.getName(), getCurrentActivityName())) {
                // With the tour screen on top and a wristband set, the TIAintent broadcast carries
                // HosNum and if_patro; when the tour screen is not on top, it is started with that
                // HosNum.
                if (patientOrdersBean.HosNum != null) {
                    Intent intent2 = new Intent(TIAintent);
                    intent2.putExtra("HosNum", patientOrdersBean.HosNum);
                    intent2.putExtra("if_patro", true);
                    sendBroadcast(intent2);
                } else if (TextUtils.equals(PatrolDailogActivity.class.getName(), getCurrentActivityName())) {
                    Intent intent2 = new Intent(WelComActivity.this, PatrolDailogActivity.class);
                    WelComActivity.this.sendBroadcast(intent2);
                } else {
                    toTIActivity(patientOrdersBean.HosNum);
                }
            } else {
                toTIActivity(patientOrdersBean.HosNum);
            }
        }
    }

    private void toEPOActivity() {
        Intent intent = new Intent(this, ExecutePatientOrdersActivity.class);
        intent.putExtra("patientID", patientOrdersBean.getPatientId());
        intent.putExtra("HosNum", HosNum_ex);
        startActivity(intent);
    }

    private void toTIActivity(String HosNum) {
        Intent intent2 = new Intent(this, TourInpatientActivity.class);
        intent2.putExtra("HosNum", HosNum);
        intent2.putExtra("if_patro", true);
        startActivity(intent2);
    }


    /**
     * Works in two steps. A GET to GetExecuteOrder2 with the nurse id and order id is checked by
     * substrings: already executed first, then success, then dispensing. Only the success text
     * triggers the JSON POST to SetExecuteOrder with the order ids, execute count, time and nurse.
     * A null order does nothing, and thrown exceptions are printed.
     */
    public void setExecute(final PatientOrdersBean.Orders orders) {
        try {
            if (orders == null) return;
            String url = String.format(HttpApis.HttpApis(this).GetExecuteOrder2, AppConfig.nurseId, orders.getId());
            HttpMethod.getMessage(this, 32, "BaseActivity", url, new UpdateListener() {
                @Override
                public void onDataBack(int requestCode, String string) {
                    if (string.contains("已执行")) {
                        ToastTools.getToastMessage("医嘱已执行", false);
                        speechUtils.speakText("医嘱已执行");
                    } else if (string.contains("医嘱执行成功")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ID", orders.getId());
                        map.put("OID", orders.getoId());
                        map.put("ExecuteNum", orders.getExecuteNum() + "");
                        map.put("IfExecFinish", String.valueOf(true));
                        // The execution time is the device's current local time in yyyy-MM-dd
                        // HH:mm:ss form.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        map.put("ExecuteTime", format.format(new Date()));
                        map.put("NSOId", orders.getNsOId());
                        map.put("NurseName", AppConfig.userName);
                        map.put("NurseID", AppConfig.nurseId);
                        HttpMethod.postRequestByJson(getApplicationContext(), HttpApis.HttpApis(getApplicationContext()).SetExecuteOrder, map, new UpdateListener() {
                            @Override
                            public void onDataBack(int requestCode, String string) {
                                // Any reply to the POST counts as success: the current list is
                                // refreshed, the device vibrates, and the execute screen gets the
                                // aging type from the orders field.
                                ToastTools.getToastMessage("医嘱执行成功", true);
                                pullData();
                                vibrator.vibrate(1000);
                                ExecutePatientOrdersActivity.Order_Fragment = WelComActivity.this.orders.getAgingType();
                                toBroadcast(1);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                ToastTools.getToastMessage("医嘱执行失败", false);
                            }
                        }, 32, "");

                    } else if (string.contains("配药")) {
                        ToastTools.getToastMessage("医嘱未配药，不能执行", false);
                        speechUtils.speakText("医嘱未配药，不能执行");
                        vibrator.vibrate(3000);
                    } else {
                        ToastTools.getToastMessage("医嘱执行失败", false);
                        speechUtils.speakText("医嘱执行失败");
                        vibrator.vibrate(3000);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastTools.getToastMessage("医嘱执行失败", false);
                }
            }, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求病人医嘱列表,重刷
     */
    private void pullData() {
        // Refreshes whichever list is current. A fragment not yet created is null, so equals
        // against it is false and it is skipped. For vital signs, isBackList is cleared before the
        // new fetch.
        if (currentFragment.equals(patientListFragment)) {
            patientListFragment.finish();
        } else if (currentFragment.equals(orderAllFragment)) {
            orderAllFragment.getPatientOrdersFromHttp();
        } else if (currentFragment.equals(vitalSignListFragment)) {
            vitalSignListFragment.isBackList = false;
            vitalSignListFragment.initVitalSignFromHttp();
        } else if (currentFragment.equals(tourInpatientFragment)) {
            tourInpatientFragment.initVitalSignFromHttp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus to match onCreate, drops the fragment and listener references,
        // and clears both the memory and disk caches of the image loader.
        EventBus.getDefault().unregister(this);
        listener = null;
        currentFragment = null;
        patientListFragment = null;
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}
