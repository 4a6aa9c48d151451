/*
 * Runs the login screen, which starts a server login from typed credentials, a drawn gesture
 * pattern or an NFC tag's text, then on success saves the account record and opens LifeActivity.
 * Every path ends in toLoginData, which sends the request through HttpMethod.getLogin2; the result
 * comes back through onLoginError or onLoginDataBack because onCreate registers this activity as
 * the login listener. The fields shared across the flow are loginSave (the record built before the
 * request and completed after it), isGestureHttp (whether a response must re-enable the gesture
 * view) and showGesture_flag (sent as IfGesture). The preference keys key.login.sbone and
 * key.login.sbtwo hold 1 for on and 2 for off, and setView reads them at start to prefill the
 * fields and possibly log in automatically.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.base.ActivityCollector;
import com.bratetra.mobilenursesystem.model.entity.http.LoginEntity;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.model.listener.LoginByNFCListener;
import com.bratetra.mobilenursesystem.model.listener.LoginListener;
import com.bratetra.mobilenursesystem.model.sqldb.DbOperation;
import com.bratetra.mobilenursesystem.model.sqldb.LoginSaveToo;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.services.notification.Notify;
import com.bratetra.mobilenursesystem.ui.adapter.HorizontalListViewAdapter;
import com.bratetra.mobilenursesystem.ui.views.nfc.TextRecord;
import com.bratetra.mobilenursesystem.ui.widget.ScrollViewCustom;
import com.bratetra.mobilenursesystem.ui.widget.SlipButton;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.ui.widget.gesture.widget.GestureContentView;
import com.bratetra.mobilenursesystem.ui.widget.gesture.widget.GestureDrawline;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.SignUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.Constoms;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;
import com.bratetra.mobilenursesystem.utils.system_tools.StringTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @className LoginActivity
 * @desc 登录界面
 */

@ContentView(R.layout.login_activity)
public class LoginActivity extends BaseActivity implements LoginListener {
    /**
     * Filled in OpenPhotos from the display metrics and used there to turn the 100 and 5 unit item
     * sizes into pixels.
     */
    public float density;
    /**
     * Passed as the last argument of every getLogin2 request made here.
     */
    String tag = LoginActivity.class.getName();
    @ViewInject(R.id.username)
    EditText ed_user;
    @ViewInject(R.id.password)
    EditText ed_pass;
    @ViewInject(R.id.login_bt)
    Button login_bt;
    @ViewInject(R.id.nfc_btn)
    Button btnNFC;
    @ViewInject(R.id.user_logo)
    ImageView ivopenphotos;
    @ViewInject(R.id.user_delete)
    ImageView user_delete;
    @ViewInject(R.id.pass_delete)
    ImageView password_delete;
    @ViewInject(R.id.splitbuttonone)
    SlipButton sbRember;
    @ViewInject(R.id.splitbuttontwo)
    SlipButton sbAuto;   //自动登录设置字段
    @ViewInject(R.id.pass_logo)
    ImageView ivShowPas;
    @ViewInject(R.id.relayone)
    private RelativeLayout relayout;
    /**
     * Set by toLoginData on every request and copied to AppConfig.userPwd only on success when
     * non-empty, so a gesture login, which sends "", leaves AppConfig.userPwd as it was.
     */
    private String userpwd;
    /**
     * Password visibility state for ShowPassWord; it starts false, so the first tap takes the else
     * branch, shows close_eye and sets it true.
     */
    private boolean flag = false;
    @ViewInject(R.id.qq_photo_list_relayout)
    FrameLayout photo_relayout;
    @ViewInject(R.id.iv_qiehuan)
    ImageView ivqiehuan;
    /**
     * Reloaded in onCreate, onNewIntent, onResume and OpenPhotos; addListener takes its last entry
     * for the avatar shown at start.
     */
    List<LoginSave> listlogin = new ArrayList<LoginSave>(); // 用户登录存储的帐号密码
    @ViewInject(R.id.layout_gesture)
    LinearLayout gestureLayout;  //手势加载页面
    @ViewInject(R.id.gesture_container)
    FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;  //手势密码容器
    @ViewInject(R.id.text_tip)
    TextView mTextViewGesture;
    @ViewInject(R.id.gif_iv)
    ImageView gif_iv;
    /**
     * Also sent to the server as the IfGesture value of each login request.
     */
    private boolean showGesture_flag = false;  //切换标识，标识是否是显示手势页面
    @ViewInject(R.id.ivsro)
    ImageView iv_photo;
    @ViewInject(R.id.horizontal_scroll_view)
    ScrollViewCustom h;
    @ViewInject(R.id.back_groud)
    TextView backgroud;
    @ViewInject(R.id.layout_gesture)
    LinearLayout lineargesture;
    @ViewInject(R.id.page_one)
    RelativeLayout left_page;
    @ViewInject(R.id.page_two)
    RelativeLayout right_page;
    @ViewInject(R.id.linear_login_mima)
    LinearLayout linear_login_mima;
    @ViewInject(R.id.gridView1)
    public GridView gridView;
    private HorizontalListViewAdapter hListViewAdapter;
    /**
     * Pixel width of the grid plus its paddings, computed in OpenPhotos; the right arrow handler
     * compares the scroll rectangle against it, and it stays 0 until the list has been opened
     * once.
     */
    private int childWidth = 0;
    /**
     * Position of the last chosen history entry, reset to 0 when an entry is deleted without
     * clearing the fields.
     */
    private int item;
    private List<PhotoSave> allphotos = new ArrayList<PhotoSave>();
    /**
     * Armed by setView when auto-login is on and both stored values exist, then cleared right
     * after the one automatic attempt.
     */
    boolean startLogin = false;
    /**
     * Created in onCreate before setView, because setView can reach saveBeforLoginByPass and
     * saveBeforLoginByNFC, which call it.
     */
    private LoginSaveToo lg;
    /**
     * The record sent to saveOrUpdate after a successful login; onResume can set it to null, so
     * checkPassWord, checkGesture and onLoginDataBack each create a new one when it is null.
     */
    LoginSave loginSave = new LoginSave();
    /**
     * True only while the latest request came from a gesture; the offline, error and response
     * paths re-enable pattern drawing only in that case.
     */
    boolean isGestureHttp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT ends this instance at once, before lg
        // or any view is set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // When SignUtils.equals returns false for this package, a toast is shown and the activity
        // ends before any setup, so lg stays null.
        if (!SignUtils.equals(this, getPackage())) {
            ToastTools.getToastMessage(getString(R.string.install_pirate), false);
            finish();
            super.finish();
            return;
        }
        Notify.clearNotify(this);
        // Sends the "login" broadcast with value "logout" on every creation, before any login
        // request is made.
        Intent intent1 = new Intent("login");
        intent1.putExtra("login", "logout");
        sendBroadcast(intent1);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        //通知栏颜色
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintColor(getResources().getColor(R.color.loginactionbar_dm_color));
        mTintManager.setStatusBarTintEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // From API 21 the status bar color is also set directly, with actionbar_dm_color rather
        // than the tint color used above.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_dm_color));
        }
        // Must come before setView, since an auto or NFC login started inside setView uses it
        // through the save helpers.
        lg = new LoginSaveToo(this, XutilsDBtest.mydb);
        setView();  //控件设置页

        // These lists are loaded only after setView, so a login started inside setView runs before
        // they are read; addListener needs them for the initial avatar.
        listlogin = new DbOperation<LoginSave>().findAll(LoginSave.class);//在登录页开始就从数据库获得数据
        allphotos = new DbOperation<PhotoSave>().findAll(PhotoSave.class);//在登录页就获取头像列表
        addListener();
        // Makes onLoginError and onLoginDataBack the receivers of login results.
        HttpMethod.setLoginListener(this);
        // Removing this instance first, then finishing the other login activities, then adding
        // this one leaves this instance recorded as the login activity.
        ActivityCollector.removeActivity(this);
        ActivityCollector.finishAllLoginActivity();
        ActivityCollector.addLoginActivity(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "Login" bundle starts a login right away with its user and pass values through the
        // type 1 path, which takes the arguments instead of the field text; with no bundle, the
        // fields, both switches and both preferences are reset to off and the lists are reloaded.
        Bundle bd = intent.getBundleExtra("Login");
        if (bd == null) {
            ed_user.setText("");
            ed_pass.setText("");
            sbRember.setCheck(false);
            sbAuto.setCheck(false);
            con.put("key.login.sbone", 2);
            con.put("key.login.sbtwo", 2);
            listlogin = lg.findAreaBy();
            allphotos = new DbOperation<PhotoSave>().findAll(PhotoSave.class);

        } else {
            checkPassWord(bd.getString("user"), bd.getString("pass"), 1);
        }


    }

    // NFC认证读取方法
    private boolean readNFC(Intent intent) {
        // Handles only the three NFC discovery actions and returns true only when a login request
        // was started; other actions, an empty tag or a tag whose split text has an empty part all
        // return false.
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            try {
                // Each parcelable is cast to NdefMessage; only the first record of the first
                // message is read below.
                Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                NdefMessage[] msgs = null;
                byte[] b = null;
                if (rawMsgs != null) {
                    msgs = new NdefMessage[rawMsgs.length];
                    for (int i = 0; i < rawMsgs.length; i++) {
                        msgs[i] = (NdefMessage) rawMsgs[i];
                        b = msgs[i].toByteArray();
                    }
                }
                // 处理NFC读取数据
                if (msgs != null) {
                    String result = TextRecord.parse(msgs[0].getRecords()[0]).getText();
                    // The split text must give at least two entries, username then password, and
                    // both must be non-empty before checkPassWord runs with type 1.
                    String[] results = StringTools.SpliteUsername(result);
                    LogUtils.e("s", "readNFC: " + results[0]);
                    if (!results[0].isEmpty() && !results[1].isEmpty()) {
                        checkPassWord(results[0], results[1], 1);
                        return true;
                    }
                } else {
                    ToastTools.getToastMessage(getString(R.string.NFC_no_info), false);
                }
            } catch (Exception e) {
                String error = e.getMessage();
                ToastTools.getToastMessage(getString(R.string.NFCerror) + error, false);
            }
        }
        return false;
    }

    // UI配置
    private void setView() {
        if (Build.VERSION.SDK_INT > 19) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        }
        // The @ViewInject fields are null until this call, so it has to run before any view is
        // touched below; it also binds the @Event handler onToConfigClick.
        x.view().inject(this); // 绑定注解UI框架
        ivqiehuan.setVisibility(View.GONE);
        // 初始化动态图背景
        Glide.with(this).asGif().load(R.drawable.beijing).into(gif_iv);

        // 初始化手势密码控件
        mGestureContentView = new GestureContentView(this, false, "123698",
                new GestureDrawline.GestureCallBack() {

                    @Override
                    public void onGestureCodeInput(String inputCode) { // 手势密码输入
                        checkGesture(inputCode);
                    }

                    @Override
                    public void checkedSuccess() {
                    }

                    @Override
                    public void checkedFail() {
                    }

                    @Override
                    public void lessPointFail() { // 输入密码点过少
                        // Clears the drawn line after 2000 ms and shows the red tip with 4 as its
                        // point count, then shakes it.
                        mGestureContentView.clearDrawlineState(2000);
                        mTextViewGesture.setText(Html.fromHtml("<font color='#c70c1e'>"
                                + String.format(getString(R.string.line_Potions), String.valueOf(4))
                                + "</font>"));
                        Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake); // 加载抖动动画
                        mTextViewGesture.startAnimation(shake);

                    }

                });
        mGestureContentView.setParentView(mGestureContainer);


        // SetSb stores 1 for on and 2 for off; 0 comes back only when the key was never written.
        String username = con.getString("key.login.username", "");
        String passwrd = con.getString("key.login.password", "");
        int sbOne = con.getInt("key.login.sbone", 0);  //一号保存固化数据文件
        int sbTwo = con.getInt("key.login.sbtwo", 0);  //二号保存固化数据文件
        // Remember on and both stored values non-empty fill the fields; an empty stored password
        // leaves the fields as they are.
        if (sbOne == 1) {
            sbRember.setCheck(true);
            if (!"".equals(username) && !"".equals(passwrd)) {
                ed_user.setText(username);
                ed_pass.setText(passwrd);
            }
        } else {
            sbRember.setCheck(false);
        }

        // Example: sbTwo is 1 and the stored username is "nurse1", but the stored password is ""
        // because remember was off at the last login, so the fields stay empty and startLogin is
        // not armed.
        if (sbTwo == 1) {
            sbAuto.setCheck(true);
            if (!"".equals(username) && !"".equals(passwrd)) {
                ed_user.setText(username);
                ed_pass.setText(passwrd);
                // 改变自动登录标志
                startLogin = true;
            }
        } else {
            sbAuto.setCheck(false);
        }

        // 获取NFC信息
        if (NFC_Flag) {
            if (!readNFC(getIntent())) {
                return;
            }
        } else {
            // 由NFC启动时直接处理卡片数据，不再自动登录
            Intent intent = getIntent();
            String action = intent.getAction();
            // Any NFC launch action returns before the auto-login block, whatever the tag holds.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                try {
                    Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                    NdefMessage[] msgs = null;
                    if (rawMsgs != null) {
                        msgs = new NdefMessage[rawMsgs.length];
                        for (int i = 0; i < rawMsgs.length; i++) {
                            msgs[i] = (NdefMessage) rawMsgs[i];
                        }
                    }
                    // 处理NFC读取数据
                    if (msgs != null) {
                        String result = TextRecord.parse(msgs[0].getRecords()[0]).getText();
                        String[] results = StringTools.SpliteUsername(result);
                        if (!results[0].isEmpty() && !results[1].isEmpty()) {
                            checkPassWord(results[0], results[1], 1);
                        }
                    } else {
                        ToastTools.getToastMessage(getString(R.string.NFC_no_info), false);
                    }
                } catch (Exception e) {
                    String error = e.getMessage();
                    ToastTools.getToastMessage(getString(R.string.NFCerror) + error, false);
                }
                return;
            }
        }


        // 登录
        if (startLogin && !TextUtils.equals("logout", getIntent().getStringExtra("from"))) {
            checkPassWord(username, passwrd, 0);
            // 取消自动登录操作
            startLogin = false;
        }

    }

    // 绑定监听
    private void addListener() {
        // 设置NFC监听
        setLoginByNFCListener(new LoginByNFCListener() {
            @Override
            public void loginByNFC(String username, String password) {
                checkPassWord(username, password, 1);
            }
        });


        login_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the fields hold at the moment of the tap; checkPassWord rejects
                // an empty username or password with a toast.
                checkPassWord(ed_user.getText().toString(), ed_pass.getText().toString(), 0);
            }
        });
        // 记住密码监听
        sbRember.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean CheckState, View v) {
                // Turning remember off also turns auto-login off, both the switch and its
                // preference, because auto-login needs the stored password.
                SetSb(CheckState, "key.login.sbone");
                if (!CheckState) {
                    sbAuto.setCheck(false);
                    SetSb(false, "key.login.sbtwo");
                }
            }
        });

        // 自动登录监听事件
        sbAuto.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean CheckState, View v) {
                // Turning auto-login on forces remember on too; turning it off leaves remember as
                // it is.
                SetSb(CheckState, "key.login.sbtwo");
                if (CheckState) {
                    sbRember.setCheck(true);
                    SetSb(true, "key.login.sbone");
                }

            }
        });

        // 打开下拉的头像列表
        ivopenphotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPhotos();
            }
        });
        // 查看密码监听
        ivShowPas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowPassWord();
            }
        });

        // 查看NFC是否打开
        if (mNfcAdapter == null) {
            ToastTools.getToastMessage(getString(R.string.NoSupportNFC), false);
            btnNFC.setVisibility(View.GONE);
        } else
            btnNFC.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button reads no tag itself; with NFC enabled it only sets NFC_Flag,
                    // which setView checks on a later start to run readNFC.
                    if (!mNfcAdapter.isEnabled()) {
                        ToastTools.getToastMessage(getString(R.string.OpenNFC), false);
                        return;
                    }
                    if (!NFC_Flag) {
                        NFC_Flag = true;
                    }
                    ToastTools.getToastMessage(getString(R.string.startNFC), true);
                }
            });
        // 初始化用户头像
        int i = 0;
        if (listlogin.size() > 1) {
            i = listlogin.size() - 1;
        }
        final int finalPosi = i;
        if (listlogin.size() > 0) {
            // An empty photo URL falls back to the local thumbnail picked by photo id from
            // allphotos; a URL that fails to load falls back to the same thumbnail.
            if (TextUtils.isEmpty(listlogin.get(finalPosi).getPhoto_url())) {
                iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(listlogin.get(finalPosi).getPhoto_id(), this, allphotos));
            } else {
                // The regex matches one backslash, so a stored path such as img\a.png is loaded as
                // img/a.png.
                ImageLoader.getInstance().displayImage(listlogin.get(finalPosi).getPhoto_url().replaceAll("\\\\", "/"),
                        iv_photo
                        , new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(listlogin.get(finalPosi).getPhoto_id(), LoginActivity.this, allphotos));
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            }
        }

        ed_user.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 选中输入效果
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text.
                if (hasFocus && ed_user.getText().toString().length() > 0) {
                    user_delete.setVisibility(View.VISIBLE);
                } else {
                    user_delete.setVisibility(View.GONE);
                }
            }
        });
        ed_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 选中输入效果

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && ed_pass.getText().toString().length() > 0) {
                    password_delete.setVisibility(View.VISIBLE);
                } else {
                    password_delete.setVisibility(View.GONE);
                }


            }
        });
        ed_user.addTextChangedListener(new TextWatcher() {
            Drawable drawable;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the username hides the mode switch icon, the history list and the
                // gesture panel and shows the password panel, so a different account never stays
                // in gesture mode.
                ivqiehuan.setVisibility(View.GONE);
                linear_login_mima.setVisibility(View.VISIBLE);
                photo_relayout.setVisibility(View.GONE);
                gestureLayout.setVisibility(View.GONE);
                if (s.length() > 0) {
                    user_delete.setVisibility(View.VISIBLE);
                } else {
                    user_delete.setVisibility(View.GONE);
                    // The placeholder drawable is loaded once per watcher and reused on later
                    // clears.
                    if (drawable == null) {
                        drawable = getResources().getDrawable(R.mipmap.icon_clinic_list_have_no_data);
                    }
                    iv_photo.setImageDrawable(drawable);
                    // Clearing the password here also fires the password watcher, which hides its
                    // clear icon.
                    ed_pass.setText("");
                }

            }

        });
        ed_pass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    password_delete.setVisibility(View.VISIBLE);
                } else {
                    password_delete.setVisibility(View.GONE);
                }
            }
        });
        // 清空账户名监听
        user_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null leaves the field empty and fires the username watcher's empty
                // branch, which also clears the password and the avatar.
                ed_user.setText(null);
            }
        });
        // 清空密码监听
        password_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_pass.setText(null);
            }
        });

        ivqiehuan.setOnClickListener(new View.OnClickListener() { // 在手势登录与密码登录之间切换
            @Override
            public void onClick(View v) {
                // The switch icon is visible only when setGesture found gestures enabled for the
                // account.
                if (showGesture_flag) {
                    setShowPassWord();
                } else {
                    setShowGestureWord();
                }
            }
        });


        // 向左翻页按钮点击事件
        left_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At scroll x 0 the left arrow hides and only the right arrow stays, then h moves
                // one step left.
                if (h.getScrollX() == 0) {
                    right_page.setVisibility(View.VISIBLE);
                    left_page.setVisibility(View.INVISIBLE);
                } else {
                    right_page.setVisibility(View.VISIBLE);
                }
                h.arrowScroll(View.FOCUS_LEFT);
            }
        });

        // 向右翻页按钮点击事件
        right_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right edge of the visible rectangle equal to childWidth means the end is
                // reached, so only the left arrow stays; h then moves one step right.
                Rect rect = new Rect();
                h.getDrawingRect(rect);
                if (rect.right == childWidth) {
                    right_page.setVisibility(View.INVISIBLE);
                    left_page.setVisibility(View.VISIBLE);
                } else {
                    left_page.setVisibility(View.VISIBLE);
                }
                h.arrowScroll(View.FOCUS_RIGHT);
            }
        });

        h.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Starts h's scroll task when the finger lifts; returning false lets h still
                // handle the touch itself.
                if (ev.getAction() == MotionEvent.ACTION_UP)
                    h.startScrollerTask();
                return false;
            }
        });

        h.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {
            @Override
            public void onScrollStoped() {
                left_page.setVisibility(View.INVISIBLE);
                right_page.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollToRightEdge() {
                left_page.setVisibility(View.VISIBLE);
                right_page.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollToLeftEdge() {
                left_page.setVisibility(View.INVISIBLE);
                right_page.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollToMiddle() {
                left_page.setVisibility(View.VISIBLE);
                right_page.setVisibility(View.VISIBLE);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // lg is null when onCreate ended early, so nothing is reloaded then.
        if (lg != null) {
            listlogin = lg.findAreaBy();
            List<LoginSave> list = lg.findAreaBy();
            if (listlogin != null && listlogin.size() > 0) {
                // Looks up the account matching the trimmed username so the gesture switch
                // reflects it; a miss can leave loginSave null, which later login paths handle by
                // creating a new record.
                loginSave = lg.existstr_obj(ed_user.getText().toString().trim(), list);
                if (loginSave != null) {
                    setGesture(loginSave);
                }
            }
        }
    }

    /**
     * @method setGesture
     * @description （初始化手势密码栏状态）
     */
    public void setGesture(LoginSave l) {
        // Enabled gestures only reveal the switch icon and leave the panels as they are; otherwise
        // the password panel is forced on and the gesture panel off. A null argument throws inside
        // the try and is only printed.
        try {
            if (l.isIfGesture()) {
                ivqiehuan.setVisibility(View.VISIBLE);
            } else {
                ivqiehuan.setVisibility(View.GONE);
                linear_login_mima.setVisibility(View.VISIBLE);
                gestureLayout.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param CheckState
     * @param key
     * @method SetSb
     * @description （选择框显示）
     */
    void SetSb(boolean CheckState, String key) {
        // Writes 2 rather than 0 for off, so setView can tell a switched-off value from one never
        // stored.
        if (CheckState) {
            con.put(key, 1);
        } else {
            con.put(key, 2);
        }
    }

    /**
     * @method OpenPhotos
     * @description （调取本地数据库保存的历史登录数据）lgsave保存的是历史登录数据，用户名及密码
     */
    void OpenPhotos() {
        //查询出来所有历史登录信息，初始化Adapter
        listlogin = lg.findAreaBy();
        // Up to 3 entries fit without paging, so both arrows hide; more entries show both.
        if (listlogin != null) {
            if (listlogin.size() <= 3) {
                left_page.setVisibility(View.INVISIBLE);
                right_page.setVisibility(View.INVISIBLE);
            } else {
                left_page.setVisibility(View.VISIBLE);
                right_page.setVisibility(View.VISIBLE);
            }
        }
        Constoms.type = 0;

        //初次登录时listlogin可能为空，此处需要判断
        if (listlogin != null && !listlogin.isEmpty()) {
            // Acts as a toggle: a hidden list is opened and its adapter rebuilt each time, while a
            // visible list is closed.
            if (photo_relayout.getVisibility() == View.GONE) {
                linear_login_mima.setVisibility(View.GONE);
                backgroud.setVisibility(View.GONE);
                gestureLayout.setVisibility(View.GONE);
                photo_relayout.setVisibility(View.VISIBLE);
                ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_up));
                hListViewAdapter = new HorizontalListViewAdapter(getApplicationContext(), listlogin, allphotos, lg);
                hListViewAdapter.setId(842277706);
                gridView.setAdapter(hListViewAdapter);

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                density = dm.density; //获取当前Android手机的density值
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                // Example: density 2 and 4 entries give itemWidth 200, spacing 10 and width
                // 4*200+3*10 = 830 pixels, and childWidth adds the grid's paddings; the column
                // count equals the entry count, so all items sit in one row.
                int itemWidth = (int) (100 * density);
                int horizontalSpace = (int) (5 * density);
                params.width = listlogin.size() * itemWidth + (listlogin.size() - 1) * horizontalSpace;
                childWidth = params.width + gridView.getPaddingRight() + gridView.getPaddingLeft();
                gridView.setStretchMode(GridView.NO_STRETCH);
                gridView.setNumColumns(listlogin.size());
                //设置两个item之间的横向间距
                gridView.setHorizontalSpacing(horizontalSpace);
                //设置每个item的宽度
                gridView.setColumnWidth(itemWidth);
                gridView.setLayoutParams(params);

                hListViewAdapter.setOnItemChooseListener(new HorizontalListViewAdapter.OnItemChooseListener() {
                    @Override
                    public void onItemChoose(LoginSave ls, int posi) {
                        // The saved password is filled in only when remember is on; the list then
                        // closes and the gesture switch is set for the chosen account.
                        item = posi;
                        ed_user.setText(ls.getLoginName());
                        if (sbRember.IsOpen) {
                            ed_pass.setText(ls.getPassword());
                        }
                        if (TextUtils.isEmpty(ls.getPhoto_url())) {
                            iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(ls.getPhoto_id(), LoginActivity.this, allphotos));
                        } else {
                            ImageLoader.getInstance().displayImage(ls.getPhoto_url().replaceAll("\\\\", "/"),
                                    iv_photo
                                    , new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                            iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(ls.getPhoto_id(), LoginActivity.this, allphotos));
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    });
                        }
                        photo_relayout.setVisibility(View.GONE);
                        setGesture(ls);
                        ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
                    }
                });


                hListViewAdapter.setOnItemDeleteListener(new HorizontalListViewAdapter.OnItemDeleteListener() {
                    @Override
                    public void onItemDelete(LoginSave ls, boolean flag) {
                        // When the adapter passes true, the fields, both switches and both
                        // preferences are cleared; otherwise the fields and avatar are filled from
                        // the entry it passes.
                        if (flag) {
                            ed_user.setText("");
                            ed_pass.setText("");
                            sbRember.setCheck(false);
                            sbAuto.setCheck(false);
                            con.put("key.login.sbone", 2);
                            con.put("key.login.sbtwo", 2);
                        } else {
                            item = 0;
                            ed_user.setText(ls.getLoginName());
                            ed_pass.setText(ls.getPassword());

                            if (TextUtils.isEmpty(ls.getPhoto_url())) {
                                iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(ls.getPhoto_id(), LoginActivity.this, allphotos));
                            } else {
                                ImageLoader.getInstance().displayImage(ls.getPhoto_url().replaceAll("\\\\", "/"),
                                        iv_photo
                                        , new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String s, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                                iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(ls.getPhoto_id(), LoginActivity.this, allphotos));
                                            }

                                            @Override
                                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                            }

                                            @Override
                                            public void onLoadingCancelled(String s, View view) {

                                            }
                                        });
                            }

                            setGesture(ls);
                        }
                        ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
                        linear_login_mima.setVisibility(View.VISIBLE);
                        photo_relayout.setVisibility(View.GONE);
                    }
                });


            } else {
                // Second tap on an open list: closes it and shows the password panel again.
                ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
                linear_login_mima.setVisibility(View.VISIBLE);
                photo_relayout.setVisibility(View.GONE);
            }
        } else {
            // With no saved entries the list never opens and the password panel stays shown.
            photo_relayout.setVisibility(View.GONE);
            backgroud.setVisibility(View.GONE);
            linear_login_mima.setVisibility(View.VISIBLE);
            gestureLayout.setVisibility(View.GONE);
            ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
        }

    }

    /**
     * @method ShowPassWord
     * @description （显示密码设置）
     */
    void ShowPassWord() {

        // Each tap switches the password input type between the two values and flips flag, so the
        // next tap reverses it.
        if (flag) {
            ivShowPas.setImageDrawable(getResources().getDrawable(R.mipmap.open_eye));
            ed_pass.setInputType(0x90);
            flag = false;
        } else {
            ivShowPas.setImageDrawable(getResources().getDrawable(R.mipmap.close_eye));
            ed_pass.setInputType(0x81);
            flag = true;
        }


    }

    // 切换UI特效
    private void setShowPassWord() {
        // Both mode setters hide the history list and reset the list arrow; showGesture_flag
        // changes here and is sent as IfGesture with the next request.
        ivqiehuan.setImageDrawable(getResources().getDrawable(R.mipmap.qiehuan_shoushi));
        ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
        gestureLayout.setVisibility(View.GONE);
        linear_login_mima.setVisibility(View.VISIBLE);
        backgroud.setVisibility(View.VISIBLE);
        photo_relayout.setVisibility(View.GONE);
        showGesture_flag = false;
    }

    private void setShowGestureWord() {
        ivqiehuan.setImageDrawable(getResources().getDrawable(R.mipmap.qiehuan_mima));
        ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
        gestureLayout.setVisibility(View.VISIBLE);
        linear_login_mima.setVisibility(View.GONE);
        backgroud.setVisibility(View.GONE);
        photo_relayout.setVisibility(View.GONE);
        showGesture_flag = true;
        // Clears any drawn pattern right away so the panel opens empty.
        mGestureContentView.clearDrawlineState(0L);
    }

    protected void saveBeforLoginByPass() {
        // Reads the fields, not checkPassWord's arguments; the username is always stored, trimmed.
        con.put("key.login.username", ed_user.getText().toString().trim());
        List<LoginSave> list = lg.findAreaBy();
        loginSave.setLoginName(ed_user.getText().toString().trim());
        loginSave.setPassword(ed_pass.getText().toString().trim());
        // The start fills the password back in only with 记住密码 on, so only then is it kept.
        con.put("key.login.password", sbRember.IsOpen ? ed_pass.getText().toString().trim() : "");
        // When an entry with the same login name exists, its photo id and id are copied from the
        // first match into loginSave before the request.
        if (list != null && list.size() != 0) {
            if (lg.existstr(loginSave.getLoginName(), list)) {
                for (LoginSave ls : list) {
                    if (ls.getLoginName().equals(loginSave.getLoginName())) {
                        loginSave.setPhoto_id(ls.getPhoto_id());
                        loginSave.setId(ls.getId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the given values rather than the field text, and the fields are not changed, so the
     * typed username can differ from the account logged in.
     */
    protected void saveBeforLoginByNFC(String username, String password) {
        con.put("key.login.username", username);

        List<LoginSave> list = lg.findAreaBy();
        loginSave.setLoginName(username);
        loginSave.setPassword(password);
        con.put("key.login.password", sbRember.IsOpen ? password : "");
        if (list != null && list.size() != 0) {
            if (lg.existstr(loginSave.getLoginName(), list)) {
                for (LoginSave ls : list) {
                    if (ls.getLoginName().equals(username)) {
                        loginSave.setPhoto_id(ls.getPhoto_id());
                        loginSave.setId(ls.getId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param loginName 用户名
     * @param pwd       密码
     * @param loginType 登录类型 0：密码登录 1：手势登录
     * @param pattern   登入手势
     * @method toLoginData
     * @description （登录判断）
     */
    public void toLoginData(String loginName, String pwd, String loginType, String pattern) {
        // HttpApis.httpApis is cleared before every request.
        HttpApis.httpApis = null;
        this.userpwd = pwd;
        HashMap<String, String> map = new HashMap<>();
        map.put("UserName", loginName);
        map.put("PassWord", pwd);
        // Password logins send LoginType "0" with an empty GesturePSW; gesture logins send "1"
        // with an empty password and the drawn pattern.
        map.put("LoginType", loginType);
        map.put("GesturePSW", pattern);
        map.put("IfGesture", String.valueOf(showGesture_flag));
        // With no network, no progress dialog is shown; only a toast appears and a gesture attempt
        // has drawing re-enabled with a 1000 ms clear.
        if (NetTools.isNetworkAvailable(this)) {
            // 加载弹窗
            showProgressDialog(null, null);
            HttpMethod.getLogin2(this, map, 1, tag);
        } else {
            ToastTools.getToastMessage(getString(R.string.noOnline), false);
            // 恢复手势UI
            if (isGestureHttp) {
                mGestureContentView.setDrawEnable(true);
                mGestureContentView.clearDrawlineState(1000L);
            }
        }
    }

    @Override
    public void onLoginError(VolleyError error) {
        String netmessage = error.getMessage();
        // 关闭加载弹窗
        closeProgressDialog();
        ToastTools.getToastMessage(String.format(getString(R.string.loginError), getString(R.string.netWordProblem)),
                false);
        // 恢复手势UI
        if (isGestureHttp) {
            mGestureContentView.setDrawEnable(true);
            mGestureContentView.clearDrawlineState(0L);
        }
    }

    @Override
    public void onLoginDataBack(int actionid, LoginEntity entity) {
        // 关闭加载弹窗
        closeProgressDialog();
        // Only actionid 1 is handled, which is the value toLoginData passes to getLogin2.
        switch (actionid) {
            case 1:
                // On success the session values go into AppConfig, loginSave is completed and
                // saved, LifeActivity opens and this activity finishes; on failure a fixed toast
                // is shown and the fields are kept.
                if (entity.isSuccess()) {
                    AppConfig.userImgUrl = entity.getData().getImageId();
                    //启动推送服务
                    startPushServer();
                    if (loginSave == null) {
                        loginSave = new LoginSave();
                        loginSave.setLoginName(ed_user.getText().toString().trim());
                        loginSave.setPassword(ed_pass.getText().toString().trim());
                        loginSave.setId(entity.getData().getId());
                    } else {
                        // A missing id or one that differs from the server's is replaced, so the
                        // saved record always carries the server id.
                        if (loginSave.getId() == null || !loginSave.getId().equals(entity.getData().getId())) {
                            loginSave.setId(entity.getData().getId());
                        }
                    }
                    AppConfig.userId = entity.getData().getId();
                    AppConfig.deptId = entity.getData().getDeptId();
                    loginSave.setIfGesture(entity.getData().isUsingGesture());
                    //更新用户登录头像
                    String img_id = entity.getData().getImageId();
                    // With no image id from the server, the first PhotoSave whose photoType is "0"
                    // supplies the photo id, or "" when none exists.
                    if (img_id == null || "".equals(img_id)) {
                        PhotoSave p = new DbOperation<PhotoSave>().findFirst(PhotoSave.class, "photoType", "=", "0");
                        if (p != null) {
                            img_id = p.getPhotoId();
                        } else {
                            img_id = "";
                        }
                    }
                    loginSave.setPhoto_id(img_id);
                    // Name, login name and nurse id overwrite the stored values only when the
                    // server sends them non-empty; the server login name replaces the typed one.
                    if (!TextUtils.isEmpty(entity.getData().getName())) {
                        AppConfig.userName = entity.getData().getName();
                        loginSave.setUsername(entity.getData().getName());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getLoginName())) {
                        AppConfig.loginName = entity.getData().getLoginName();
                        loginSave.setLoginName(entity.getData().getLoginName());
                    }
                    if (!TextUtils.isEmpty(userpwd)) {
                        AppConfig.userPwd = userpwd;
                    }
                    if (!TextUtils.isEmpty(entity.getData().getNurseSID())) {
                        AppConfig.nurseId = entity.getData().getNurseSID();
                        loginSave.setNurseId(entity.getData().getNurseSID());
                    }
                    // Stores the raw image id even when empty. Example: server image id "" leaves
                    // photo_url "" while photo_id holds the fallback, so the avatar code later
                    // takes the thumbnail path by photo id.
                    loginSave.setPhoto_url(entity.getData().getImageId());
                    lg.saveOrUpdate(loginSave);
                    //跳转到主页面
                    Intent intent = new Intent(this, LifeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastTools.getToastMessage("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef", false);
                }
                // 恢复手势UI
                if (isGestureHttp) {
                    mGestureContentView.setDrawEnable(true);
                    mGestureContentView.clearDrawlineState(0L);
                }
                break;
        }
    }

    /**
     * @param inputCode 手势密码
     * @method checkGesture
     * @description （手势登录）
     */
    void checkGesture(String inputCode) {
        // The username is not trimmed here, unlike the password path; drawing stays disabled until
        // a response, an error or the offline branch re-enables it.
        String username = ed_user.getText().toString();
        mGestureContentView.setDrawEnable(false);
        if (!"".equals(username)) {
            isGestureHttp = true;
            // Example: typed "a" while loginSave holds "b" looks "a" up among the saved entries,
            // and a miss starts a new empty record.
            if (loginSave == null || !username.equals(loginSave.getLoginName())) {
                List<LoginSave> list = lg.findAreaBy();
                loginSave = list == null ? null : lg.existstr_obj(username, list);
                if (loginSave == null) {
                    loginSave = new LoginSave();
                }
            }
            toLoginData(username, "", "1", inputCode);
        } else {
            ToastTools.getToastMessage(getString(R.string.inputName), false);
            mGestureContentView.setDrawEnable(true);
            mGestureContentView.clearDrawlineState(0L);
        }
    }

    /**
     * @param username 用户名
     * @param pass     密码
     * @param type     0：普通登录 1：NFC登录
     * @method checkPassWord
     * @description （账号密码登录）
     */
    private void checkPassWord(String username, String pass, int type) {
        // Both values must be non-empty; type 0 saves from the fields, type 1 saves from the
        // arguments, and any other type skips saving but still sends the request.
        if (!"".equals(username) && !"".equals(pass)) {
            if (loginSave == null) {
                loginSave = new LoginSave();
            }
            if (type == 0) {
                //普通登录
                saveBeforLoginByPass();
            } else if (type == 1) {
                //NFC登录
                saveBeforLoginByNFC(username, pass);
            }
            // Cleared so a password response does not re-enable the gesture view.
            isGestureHttp = false;
            toLoginData(username, pass, "0", "");
        } else {
            ToastTools.getToastMessage(getString(R.string.NameNotNull), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears any drawn pattern whenever a started activity returns a result.
        mGestureContentView.clearDrawlineState(0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both the memory and disk caches of ImageLoader on every destroy, so avatar URLs
        // are fetched again next time.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Bound by the x.view().inject call in setView.
     */
    @Event(R.id.to_confit)
    private void onToConfigClick(View view) {
        Intent intent = new Intent(this, ConfigurationActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing; returning true consumes the
        // key so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
