/*
 * Login screen that signs a user in with a typed password, a drawn gesture, or a name and password
 * read from an NFC tag, then opens LifeActivity on success. onCreate checks how it was launched,
 * styles the window, loads saved logins and photos, and wires the views in setView and
 * addListener. Every login path ends in toLoginData, which sends one request whose answer comes
 * back through onLoginDataBack or onLoginError. The shared loginSave record is filled by the save
 * helpers or by checkGesture before the request, then completed from the reply and persisted, so
 * those steps must run in that order. The remember and auto-login choices live in the con store
 * under the sbone and sbtwo keys, as 1 for on and 2 for off.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.a.a.g_2;
import com.android.a.u;
import com.c.a.b.d_2;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.LoginPhotoAdapter;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.baseviews.ActivityUtils;
import com.bratetra.mobilenursesystem.callback.LoginCallback;
import com.bratetra.mobilenursesystem.callback.LoginNfcListener;
import com.bratetra.mobilenursesystem.db.DataCounter;
import com.bratetra.mobilenursesystem.db.DatabaseHelper;
import com.bratetra.mobilenursesystem.db.LoginSaveDao;
import com.bratetra.mobilenursesystem.entity.http.LoginEntity;
import com.bratetra.mobilenursesystem.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.system_tools.Constoms;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.system_tools.StringTools;
import com.bratetra.mobilenursesystem.utils.FileUtils;
import com.bratetra.mobilenursesystem.utils.InstallChecker;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.SpUtils;
import com.bratetra.mobilenursesystem.views.nfc.NdefTextDecoder;
import com.bratetra.mobilenursesystem.widget.ScrollViewCustom;
import com.bratetra.mobilenursesystem.widget.SlipButton;
import com.bratetra.mobilenursesystem.widget.ToastTools;
import com.bratetra.mobilenursesystem.widget.gesture.widget.GestureContentView;
import com.bratetra.mobilenursesystem.widget.gesture.widget.GestureDrawline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@org.a.g.a.a_2(a = R.layout.login_activity)
public class LoginActivity extends BaseActivity implements LoginCallback {
    /**
     * Passed as the request tag to HttpRequestSender.send in toLoginData.
     */
    String tag = "com.bratetra.mobilenursesystem.activity.LoginActivity";

    @org.a.g.a.c(a = R.id.user_logo)
    ImageView ivopenphotos;
    @org.a.g.a.c(a = R.id.pass_delete)
    ImageView password_delete;
    @org.a.g.a.c(a = R.id.user_delete)
    ImageView user_delete;
    @org.a.g.a.c(a = R.id.pass_logo)
    ImageView ivShowPas;
    @org.a.g.a.c(a = R.id.ivsro)
    ImageView iv_photo;
    @org.a.g.a.c(a = R.id.username)
    EditText ed_user;
    @org.a.g.a.c(a = R.id.password)
    EditText ed_pass;
    /**
     * True while the password field is masked. ShowPassWord flips it on each tap of the eye icon,
     * starting from false.
     */
    private boolean flag = false;
    @org.a.g.a.c(a = R.id.splitbuttonone)
    SlipButton sbRember;
    @org.a.g.a.c(a = R.id.splitbuttontwo)
    SlipButton sbAuto;
    @org.a.g.a.c(a = R.id.login_bt)
    Button login_bt;
    @org.a.g.a.c(a = R.id.qq_photo_list_relayout)
    FrameLayout photo_relayout;
    /**
     * Saved login records, reloaded from loginSaveDao in onNewIntent, OpenPhotos and onResume.
     * addListener uses the last entry for the avatar.
     */
    List<LoginSave> listlogin = new ArrayList<LoginSave>();
    /**
     * Position of the saved login last tapped in the photo strip. onResume falls back to 0 when it
     * is past the end of a reloaded list: item 5 with 3 records uses index 0.
     */
    private int item;
    @org.a.g.a.c(a = R.id.relayone)
    private RelativeLayout relayout;
    @org.a.g.a.c(a = R.id.linear_login_mima)
    LinearLayout linear_login_mima;
    @org.a.g.a.c(a = R.id.back_groud)
    TextView backgroud;
    @org.a.g.a.c(a = R.id.layout_gesture)
    LinearLayout lineargesture;
    @org.a.g.a.c(a = R.id.iv_qiehuan)
    ImageView ivqiehuan;
    //手势密码
    private GestureContentView mGestureContentView;
    @org.a.g.a.c(a = R.id.text_tip)
    TextView mTextViewGesture;
    @org.a.g.a.c(a = R.id.layout_gesture)
    LinearLayout gestureLayout;
    @org.a.g.a.c(a = R.id.gesture_container)
    FrameLayout mGestureContainer;
    @org.a.g.a.c(a = R.id.nfc_btn)
    Button btnNFC;


    /**
     * Created lazily in onLoginDataBack just before the user id is saved.
     */
    private FileUtils fileUtils;

    @org.a.g.a.c(a = R.id.page_one)
    RelativeLayout left_page;
    @org.a.g.a.c(a = R.id.page_two)
    RelativeLayout right_page;
    @org.a.g.a.c(a = R.id.gif_iv)
    ImageView gif_iv;
    @org.a.g.a.c(a = R.id.horizontal_scroll_view)
    ScrollViewCustom horizontalScrollView;
    @org.a.g.a.c(a = R.id.gridView1)
    public GridView gridView;
    private LoginPhotoAdapter hListViewAdapter;
    /**
     * True while the gesture pad is shown instead of the password row. The toggle icon reads it to
     * decide which way to switch.
     */
    private boolean showGesture_flag = false;
    /**
     * Screen density, stored by OpenPhotos when it sizes the grid.
     */
    public float density;
    /**
     * Compared with the scroll view's visible right edge by the right arrow to detect the end of
     * the strip. It stays 0 until OpenPhotos first opens the strip.
     */
    private int childWidth = 0;// GridView内容总长度
    /**
     * Stored avatar photos. BitmapUtil.getPropThumnail looks up a thumbnail here by photo id when
     * a login has no url or its url fails to load.
     */
    private List<PhotoSave> allphotos = new ArrayList<PhotoSave>();
    /**
     * Created in onCreate before setView and addListener, because an automatic login started from
     * setView already reads saved logins through it. onResume checks it for null before reloading.
     */
    private LoginSaveDao loginSaveDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was reordered,
        // so this new instance closes at once and builds no views.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.log(".FLAG_ACTIVITY_BROUGHT_TO_FRONT) ", "进finish");
            finish();
            return;
        }
        LogUtils.log(".FLAG_ACTIVITY_BROUGHT_TO_FRONT) ", "进setView");
        // When InstallChecker rejects the package, the activity shows a message and closes before
        // any view or database work.
        if (!InstallChecker.check(this, getPackage())) {
            ToastTools.getToastMessage(getString(R.string.install_pirate), false);
            finish();
            super.finish();
            return;
        }
        // Translucent bars are requested here and again on KitKat and later. On Lollipop and later
        // the status bar also gets an explicit colour.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        com.d.a.a_2 tintManager = new com.d.a.a_2(this);
        tintManager.b(getResources().getColor(R.color.loginactionbar_dm_color));
        tintManager.a(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.actionbar_dm_color));
        }

        // Order matters: the DAO must exist before setView can start an automatic login, and
        // listlogin and allphotos must be loaded before addListener picks the avatar.
        loginSaveDao = new LoginSaveDao(this, DatabaseHelper.DB_NAME);
        setView();
        listlogin = new DataCounter<LoginSave>().query(LoginSave.class);
        allphotos = new DataCounter<PhotoSave>().query(PhotoSave.class);
        addListener();
        // Registers this activity as the LoginCallback, which is how onLoginDataBack and
        // onLoginError later receive the reply to toLoginData.
        HttpRequestSender sender = new HttpRequestSender();
        sender.setCallback((LoginCallback) LoginActivity.this);
        ActivityUtils.applyTheme(this);
        ActivityUtils.prepare();
        ActivityUtils.register(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        final Bundle bd = intent.getBundleExtra("Login");
        // When relaunched without a "Login" bundle, the screen resets: both fields are emptied,
        // both switches are turned off and stored as 2, and both lists are reread.
        if (bd == null) {
            ed_user.setText("");
            ed_pass.setText("");
            sbRember.setCheck(false);
            sbAuto.setCheck(false);
            con.put("key.login.sbone", 2);
            con.put("key.login.sbtwo", 2);
            listlogin = loginSaveDao.getAll();
            allphotos = new DataCounter<PhotoSave>().query(PhotoSave.class);
        } else {

            // A bundle carries credentials that take the NFC path, so the password is not stored
            // locally.
            checkPassWord(bd.getString("user"), bd.getString("pass"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result wipes the drawn gesture, so the pad starts blank.
        mGestureContentView.clearDrawlineState(0L);
    }

    private void setView() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //初始化事件驱动
        org.a.d_2.e().a(this);
        ivqiehuan.setVisibility(View.GONE);

        g_2.a(this).a(Integer.valueOf(R.drawable.beijing)).h().a(gif_iv);

        // The pad hands each finished pattern to checkGesture, which sends it to the server. The
        // local success and failure callbacks do nothing.
        mGestureContentView = new GestureContentView(this, false, "123698", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                checkGesture(inputCode);
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }

            @Override
            public void lessPointFail() {
                // A pattern with too few points is cleared after 2000 ms. The tip turns red, shows
                // the line_Potions text with the count 4 inserted, and shakes.
                mGestureContentView.clearDrawlineState(2000L);
                mTextViewGesture.setText(Html.fromHtml("<font color='#c70c1e'>"
                        + String.format(getString(R.string.line_Potions), String.valueOf(4))
                        + "</font>"));
                Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake);
                mTextViewGesture.startAnimation(shake);
            }
        });
        mGestureContentView.setParentView(mGestureContainer); /* 设置手势解锁显示到此 */

        // Stored credentials are filled in only when both are non-empty. The switch values are 1
        // for on, 2 for off, and 0 before either was ever set, so only 1 counts as on.
        String username = con.getString("key.login.username", "");
        String password = con.getString("key.login.password", "");
        int sbOne = con.getInt("key.login.sbone", 0);
        int sbTwo = con.getInt("key.login.sbtwo", 0);
        if (sbOne == 1) {
            sbRember.setCheck(true);
            if (!username.equals("") && !password.equals("")) {

                ed_user.setText(username);
                ed_pass.setText(password);

            }
        } else {
            sbRember.setCheck(false);
        }
        // Auto-login also fills the fields and raises startLogin, which the end of this method
        // acts on unless an NFC intent took over.
        if (sbTwo == 1) {
            sbAuto.setCheck(true);
            if (!username.equals("") && !password.equals("")) {

                ed_user.setText(username);
                ed_pass.setText(password);
                startLogin = true;

            }

        } else {
            sbAuto.setCheck(false);
        }
        // With NFC_Flag set, readNFC handles the launching intent. A false result returns here and
        // skips auto-login.
        if (NFC_Flag) {
            if (!readNFC(getIntent())) {
                return;
            }
        } else {
            // Otherwise a launch by an NFC tag is decoded inline, the same way readNFC does it.
            // Every outcome returns, so the password auto-login never also runs on that path.
            String action = getIntent().getAction();

            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                try {
                    NdefMessage[] msgs = null;
                    Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                    if (rawMsgs != null) {
                        msgs = new NdefMessage[rawMsgs.length];
                        for (int i = 0; i < rawMsgs.length; i++) {
                            msgs[i] = (NdefMessage) rawMsgs[i];
                        }
                    }
                    if (msgs == null) {
                        ToastTools.getToastMessage(getString(R.string.NFC_no_info), false);
                        return;
                    }
                    // Only the first record of the first message is read. Its text is split into
                    // login name and password, and both must be non-empty to log in.
                    NdefMessage lastMsg = msgs[0];
                    NdefRecord[] records = lastMsg.getRecords();
                    String nfcMsg = NdefTextDecoder.decode(records[0]).getText().toString();
                    String[] nfcInfo = StringTools.SpliteUsername(nfcMsg);

                    if (!(nfcInfo[0].isEmpty() || nfcInfo[1].isEmpty())) {
                        checkPassWord(nfcInfo[0], nfcInfo[1], 1);
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    String s = e.getMessage();
                    ToastTools.getToastMessage(getString(R.string.NFCerror) + s, false);
                    return;
                }
                return;
            }
        }
        // Auto-login is skipped when the screen was opened with the extra "from" equal to
        // "logout", so signing out does not log straight back in.
        if (startLogin) {
            if (!TextUtils.equals("logout", getIntent().getStringExtra("from"))) {

                checkPassWord(username, password, 0);
                startLogin = false;
            }
        }
    }

    /**
     * Set by setView when the auto switch is on and credentials exist, and cleared once the
     * automatic login is sent.
     */
    boolean startLogin = false;
    /**
     * The record shared by the login paths. It is filled before the request by
     * saveBeforLoginByPass, saveBeforLoginByNFC or checkGesture, then completed from the reply and
     * saved in onLoginDataBack.
     */
    LoginSave loginSave = new LoginSave();

    private void addListener() {

        // Credentials read from a tag while the screen is open arrive here and take the NFC login
        // path.
        this.setLoginByNFCListener(new LoginNfcListener() {

            @Override
            public void onNfcRead(String username, String password) {
                checkPassWord(username, password, 1);
            }

        });
        login_bt.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A tap sends the typed name and password through the password path, which also
                // saves the remember-me data.
                checkPassWord(ed_user.getText().toString(), ed_pass.getText().toString(), 0);

            }
        });

        // The two switches keep auto-login implying remember. Turning remember off also turns auto
        // off, and turning auto on also turns remember on; each change is written through SetSb.
        sbRember.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState, View view) {
                SetSb(checkState, "key.login.sbone");
                if (!checkState) {
                    sbAuto.setCheck(false);
                    SetSb(false, "key.login.sbtwo");
                }
            }
        });
        sbAuto.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState, View view) {
                SetSb(checkState, "key.login.sbtwo");
                if (checkState) {
                    sbRember.setCheck(true);
                    SetSb(true, "key.login.sbone");
                }

            }
        });

        ivopenphotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                OpenPhotos();
            }
        });
        ivShowPas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ShowPassWord();

            }
        });

        // Without an NFC adapter the button is hidden. With one, a tap either asks the user to
        // enable NFC or raises NFC_Flag and shows the startNFC text, passing false or true to the
        // toast for those two cases.
        if (mNfcAdapter == null) {
            ToastTools.getToastMessage(getString(R.string.NoSupportNFC), false);
            btnNFC.setVisibility(View.GONE);
        } else {
            btnNFC.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    String msg = "";
                    boolean cs = true;
                    if (!mNfcAdapter.isEnabled()) {
                        msg = getString(R.string.OpenNFC);
                        cs = false;
                    } else {
                        if (!NFC_Flag) {
                            NFC_Flag = true;
                        }

                        msg = getString(R.string.startNFC);

                    }
                    ToastTools.getToastMessage(msg, cs);
                }
            });
        }
        // The avatar comes from the last saved login: with 3 records index 2 is used, with 1
        // record index 0. Nothing is set when the list is empty.
        int iv_photo_id = 0;
        if (listlogin.size() > 1) {
            iv_photo_id = listlogin.size() - 1;
        }
        if (listlogin.size() > 0) {

            // A login without a photo url uses a stored thumbnail. One with a url is loaded from
            // it, and onLoadingFailed falls back to the same thumbnail.
            if (TextUtils.isEmpty(listlogin.get(iv_photo_id).getPhoto_url())) {
                iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(listlogin.get(iv_photo_id).getPhoto_id(), this, allphotos));
            } else {
                final int index = iv_photo_id;
                d_2.a().a(listlogin.get(iv_photo_id).getPhoto_url(), iv_photo,
                        new com.c.a.b.f.a_2() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, com.c.a.b.a.b arg2) {
                                iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(listlogin.get(index).getPhoto_id(), LoginActivity.this, allphotos));
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

                            }

                            @Override
                            public void onLoadingCancelled(String arg0,
                                                           View arg1) {

                            }
                        });
            }
        }

        // Any edit of the name returns the screen to the password row, hiding the gesture pad, its
        // toggle and the photo strip.
        ed_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            // Cached by the watcher, so the placeholder drawable is loaded only the first time the
            // name is cleared.
            Drawable placeholder;

            @Override
            public void afterTextChanged(Editable arg0) {

                ivqiehuan.setVisibility(View.GONE);
                linear_login_mima.setVisibility(View.VISIBLE);
                photo_relayout.setVisibility(View.GONE);
                gestureLayout.setVisibility(View.GONE);
                // Clearing the name also clears the password and shows the placeholder avatar, so
                // no password stays paired with an empty name.
                if (arg0.length() > 0) {
                    user_delete.setVisibility(View.VISIBLE);
                } else {
                    user_delete.setVisibility(View.GONE);
                    if (placeholder == null) {
                        placeholder = getResources().getDrawable(R.mipmap.icon_clinic_list_have_no_data);

                    }
                    iv_photo.setImageDrawable(placeholder);
                    ed_pass.setText("");
                }

            }
        });

        ed_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Each clear button shows only while its field has text.
                if (arg0.length() > 0) {
                    password_delete.setVisibility(View.VISIBLE);
                } else {
                    password_delete.setVisibility(View.GONE);
                }

            }
        });

        user_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Setting null empties the field, which in turn runs the watchers above.
                ed_user.setText(null);

            }
        });
        password_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ed_pass.setText(null);

            }
        });
        // Switches between the password row and the gesture pad according to showGesture_flag.
        ivqiehuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showGesture_flag) {
                    setShowPassWord();
                } else {
                    setShowGestureWord();
                }
            }
        });
        left_page.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A scrollX of 0 means the strip is already at its left edge, so the left arrow
                // hides before the scroll.
                int sx = horizontalScrollView.getScrollX();
                if (sx == 0) {
                    right_page.setVisibility(View.VISIBLE);
                    left_page.setVisibility(View.INVISIBLE);
                } else {
                    right_page.setVisibility(View.VISIBLE);
                }
                horizontalScrollView.arrowScroll(View.FOCUS_LEFT);
            }
        });

        right_page.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right arrow hides once the visible rect's right side equals childWidth, the
                // full content width computed in OpenPhotos.
                Rect bound = new Rect();
                horizontalScrollView.getDrawingRect(bound);
                if (bound.right == childWidth) {//判断滑动到右边了，把右边按钮隐藏
                    right_page.setVisibility(View.INVISIBLE);
                }
                left_page.setVisibility(View.VISIBLE);
                horizontalScrollView.arrowScroll(View.FOCUS_RIGHT);
            }
        });

        // Returning false leaves the touch to the scroll view itself. Only lifting the finger
        // starts the scroller task.
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        /**当手指松开时启动定时器*/
                        horizontalScrollView.startScrollerTask();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // The edge callbacks show only the arrow that can still move. When scrolling stops, both
        // arrows hide.
        horizontalScrollView.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

            @Override
            public void onScrollToRightEdge() {
                //判断滑动到右边了，把右边按钮隐藏
                left_page.setVisibility(View.VISIBLE);
                right_page.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollToMiddle() {
                left_page.setVisibility(View.VISIBLE);
                right_page.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollToLeftEdge() {
                left_page.setVisibility(View.INVISIBLE);
                right_page.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollStoped() {
                left_page.setVisibility(View.INVISIBLE);
                right_page.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Handles an NFC-launched intent. It returns true only after checkPassWord has been called
     * with the tag's name and password. It returns false for a non-NFC action, an intent without
     * NDEF messages, an empty field, or any parsing error.
     */
    private boolean readNFC(Intent intent) {


        String action = intent.getAction();

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            try {
                NdefMessage[] msgs = null;
                Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (rawMsgs != null) {
                    msgs = new NdefMessage[rawMsgs.length];
                    for (int i = 0; i < rawMsgs.length; i++) {
                        msgs[i] = (NdefMessage) rawMsgs[i];
                        int length = msgs[i].toByteArray().length;
                    }
                }
                if (msgs == null) {
                    ToastTools.getToastMessage(getString(R.string.NFC_no_info), false);
                    return false;
                }
                NdefMessage lastMsg = msgs[0];
                NdefRecord[] records = lastMsg.getRecords();
                String nfcMsg = NdefTextDecoder.decode(records[0]).getText().toString();
                String[] nfcInfo = StringTools.SpliteUsername(nfcMsg);
                LogUtils.log("s", "readNFC: " + nfcInfo[0]);
                if (!(nfcInfo[0].isEmpty() || nfcInfo[1].isEmpty())) {
                    checkPassWord(nfcInfo[0], nfcInfo[1], 1);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                String s = e.getMessage();
                ToastTools.getToastMessage(getString(R.string.NFCerror) + s, false);
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Stores 1 for a checked switch and 2 for an unchecked one under the given key. Readers treat
     * any value other than 1 as off.
     */
    void SetSb(boolean checkState, String tag) {
        if (checkState) {
            con.put(tag, 1);
        } else {
            con.put(tag, 2);
        }
    }

    /**
     * Shows the gesture pad in place of the password row, hides the settings link and the photo
     * strip, and resets the pad.
     */
    private void setShowGestureWord() {
        ivqiehuan.setImageDrawable(getResources().getDrawable(R.mipmap.qiehuan_mima));
        ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
        gestureLayout.setVisibility(View.VISIBLE);
        linear_login_mima.setVisibility(View.GONE);
        backgroud.setVisibility(View.GONE);
        photo_relayout.setVisibility(View.GONE);
        showGesture_flag = true;
        mGestureContentView.clearDrawlineState(0L);//重置手势界面
    }

    /**
     * Reverse of setShowGestureWord. The pad is not cleared here; it is reset again on the next
     * switch to gestures.
     */
    private void setShowPassWord() {
        ivqiehuan.setImageDrawable(getResources().getDrawable(R.mipmap.qiehuan_shoushi));
        ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
        gestureLayout.setVisibility(View.GONE);
        linear_login_mima.setVisibility(View.VISIBLE);
        backgroud.setVisibility(View.VISIBLE);
        photo_relayout.setVisibility(View.GONE);

        showGesture_flag = false;
    }

    /**
     * The first tap masks the password and shows the closed-eye icon. The next tap shows it as
     * visible text with the open eye, alternating through flag.
     */
    void ShowPassWord() {

        if (flag) {
            ivShowPas.setImageDrawable(getResources().getDrawable(
                    R.mipmap.open_eye));
            ed_pass.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            flag = false;

        } else {
            ivShowPas.setImageDrawable(getResources().getDrawable(
                    R.mipmap.close_eye));
            ed_pass.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            flag = true;

        }

    }

    /**
     * Toggles the strip of saved logins. It reloads the list and shows paging arrows only for more
     * than 3 entries. When the strip was hidden, it builds a fresh adapter and sizes the grid to
     * one column per login.
     */
    void OpenPhotos() {
        listlogin = loginSaveDao.getAll();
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
        if (listlogin != null && !listlogin.isEmpty()) {

            if (photo_relayout.getVisibility() == View.GONE) {
                linear_login_mima.setVisibility(View.GONE);
                backgroud.setVisibility(View.GONE);
                gestureLayout.setVisibility(View.GONE);
                photo_relayout.setVisibility(View.VISIBLE);
                ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_up));
                hListViewAdapter = new LoginPhotoAdapter(getApplicationContext(), listlogin, allphotos, loginSaveDao);
                hListViewAdapter.setSelectedBackground(0x3234234A);
                gridView.setAdapter(hListViewAdapter);
                //获取屏幕参数
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                density = dm.density;       //屏幕密度（像素比例：0.75/1.0/1.5/2.0）

                // Example: 4 saved logins at density 2.0 give items of 200 px and gaps of 10 px,
                // so the width is 4*200 + 3*10 = 830 px. childWidth then adds the grid's left and
                // right padding.
                int itemWidth = (int) (100 * density);// 每个条目的宽度，转换为px
                int horizontalSpace = (int) (5 * density);// 条目之间的间距，转换为px

                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.width = listlogin.size() * itemWidth + (listlogin.size() - 1) * horizontalSpace;// 设置总宽度

                {   // 计算GridView所占的空间
                    childWidth = params.width + gridView.getPaddingRight() + gridView.getPaddingLeft();
                }
                gridView.setStretchMode(GridView.NO_STRETCH);
                gridView.setNumColumns(listlogin.size());// 设置列数量
                gridView.setHorizontalSpacing(horizontalSpace);// 设置每个条目之间的间距
                gridView.setColumnWidth(itemWidth);
                gridView.setLayoutParams(params);// 设置GradView布局参数（包含了横向滚动区域的长度动态值）

                // Tapping a login fills the name and password, loads its avatar, remembers its
                // position in item, and closes the strip. setGesture then decides whether the
                // gesture toggle appears.
                hListViewAdapter.setOnItemClickListener(new LoginPhotoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final LoginSave loginSave23, int position) {
                        item = position;
                        ed_user.setText(loginSave23.getLoginName());
                        ed_pass.setText(loginSave23.getPassword());
                        if (TextUtils.isEmpty(loginSave23.getPhoto_url())) {
                            iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(loginSave23.getPhoto_id(), LoginActivity.this, allphotos));
                        } else {
                            d_2.a().a(loginSave23.getPhoto_url(), iv_photo,
                                    new com.c.a.b.f.a_2() {

                                        @Override
                                        public void onLoadingStarted(String arg0, View arg1) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String arg0, View arg1, com.c.a.b.a.b arg2) {
                                            iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(loginSave23.getPhoto_id(), LoginActivity.this, allphotos));
                                        }

                                        @Override
                                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

                                        }

                                        @Override
                                        public void onLoadingCancelled(String arg0,
                                                                       View arg1) {

                                        }
                                    });
                        }


                        photo_relayout.setVisibility(View.GONE);
                        setGesture(loginSave23);
                        ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
                    }
                });
                // With if_clear, the fields are emptied and both switches are stored as 2.
                // Otherwise the login is filled in as for a tap, but item resets to 0. Either way
                // the strip closes and the password row returns.
                hListViewAdapter.setOnSelectListener(new LoginPhotoAdapter.OnSelectListener() {
                    @Override
                    public void onSelect(final LoginSave listsr, boolean if_clear) {

                        if (if_clear) {
                            ed_user.setText("");
                            ed_pass.setText("");
                            sbRember.setCheck(false);
                            sbAuto.setCheck(false);
                            con.put("key.login.sbone", 2);
                            con.put("key.login.sbtwo", 2);
                        } else {
                            item = 0;
                            ed_user.setText(listsr.getLoginName());
                            ed_pass.setText(listsr.getPassword());
                            if (TextUtils.isEmpty(listsr.getPhoto_url())) {
                                iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(listsr.getPhoto_id(), LoginActivity.this, allphotos));
                            } else {
                                d_2.a().a(listsr.getPhoto_url(), iv_photo,
                                        new com.c.a.b.f.a_2() {

                                            @Override
                                            public void onLoadingStarted(String arg0, View arg1) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String arg0, View arg1, com.c.a.b.a.b arg2) {
                                                iv_photo.setImageBitmap(BitmapUtil.getPropThumnail(listsr.getPhoto_id(), LoginActivity.this, allphotos));
                                            }

                                            @Override
                                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                            }

                                            @Override
                                            public void onLoadingCancelled(String arg0, View arg1) {

                                            }
                                        });
                            }

                            setGesture(listsr);
                        }

                        ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
                        linear_login_mima.setVisibility(View.VISIBLE);
                        photo_relayout.setVisibility(View.GONE);

                    }
                });
            } else {
                // Pressing the avatar arrow while the strip is open just closes it.
                ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
                linear_login_mima.setVisibility(View.VISIBLE);
                photo_relayout.setVisibility(View.GONE);

            }
        } else {
            // With no saved logins the strip stays closed and the password row shows.
            photo_relayout.setVisibility(View.GONE);
            backgroud.setVisibility(View.GONE);
            linear_login_mima.setVisibility(View.VISIBLE);
            gestureLayout.setVisibility(View.GONE);
            ivopenphotos.setImageDrawable(getResources().getDrawable(R.mipmap.icon_login_niss_down));
        }

    }

    /**
     * Rejects an empty name or password with a toast. checkType 0 saves remember-me data from the
     * text fields, 1 saves the given name with no password, and any other value saves nothing. The
     * request always goes out as login type "0" with no gesture.
     */
    private void checkPassWord(String username, String password, int checkType) {

        String toastmess = null;
        if (username.equals("") || password.equals("")) {
            toastmess = getString(R.string.NameNotNull);
            ToastTools.getToastMessage(toastmess, false);
        } else {
            if (loginSave == null) {
                loginSave = new LoginSave();
            }
            if (checkType == 0) {
                saveBeforLoginByPass();
            } else if (checkType == 1) {
                saveBeforLoginByNFC(username, password);
            }
            // Cleared so the reply handlers leave the gesture pad alone after a password login.
            isGestureHttp = false;
            toLoginData(username, password, "0", "");

        }
    }

    @org.a.g.a.b(a = R.id.back_groud)
    private void onToConfigClick(View button) {
        startActivity(new Intent(LoginActivity.this, ConfigurationActivity.class));
    }

    /**
     * Sends a drawn pattern as a gesture login for the typed name. Drawing stays disabled until
     * the reply or the offline branch re-enables it. An empty name re-enables and clears the pad
     * at once.
     */
    void checkGesture(String gesture) {
        String username = ed_user.getText().toString();
        mGestureContentView.setDrawEnable(false);
        String toastmess = null;
        if (username.equals("")) {
            toastmess = getString(R.string.inputName);
            ToastTools.getToastMessage(toastmess, false);
            mGestureContentView.setDrawEnable(true);
            mGestureContentView.clearDrawlineState(0L);

        } else {
            isGestureHttp = true;
            // The current record is kept when it already belongs to this name, so an id and photo
            // copied by an earlier save survive. Otherwise a fresh record holds just the name.
            if (loginSave == null || !username.equals(loginSave.getLoginName())) {
                loginSave = new LoginSave();
                loginSave.setLoginName(username);
            }
            toLoginData(username, "", "1", gesture);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        d_2.a().b();
        d_2.a().c();
    }

    /**
     * Prepares loginSave for a password login. The trimmed name always goes into con, but the
     * password only when remember (sbone) is 1; otherwise an empty string is stored. If the name
     * matches a saved login, that record's photo id and id are copied so the later save carries
     * the existing id.
     */
    protected void saveBeforLoginByPass() {
        String userName = ed_user.getText().toString().trim();
        con.put("key.login.username", userName);

        List<LoginSave> listlogin = loginSaveDao.getAll();
        loginSave.setLoginName(ed_user.getText().toString().trim());
        if (con.getInt("key.login.sbone", 0) == 1) {
            loginSave.setPassword(ed_pass.getText().toString().trim());
            con.put("key.login.password", ed_pass.getText().toString().trim());
        } else {
            loginSave.setPassword("");
            con.put("key.login.password", "");
        }

        // An empty list and an unknown name both leave loginSave without a copied id. The loop
        // stops at the first match.
        if (listlogin != null) {
            if (listlogin.size() == 0) {
                return;
            } else if (loginSaveDao.contains(loginSave.getLoginName(), listlogin)) {
                for (LoginSave loginSave23 : listlogin) {
                    if (loginSave23.getLoginName().equals(ed_user.getText().toString().trim())) {
                        loginSave.setPhoto_id(loginSave23.getPhoto_id());
                        loginSave.setId(loginSave23.getId());
                        return;
                    }
                }

            }
        }

    }

    /**
     * Works like saveBeforLoginByPass but for tag credentials. The password is always stored
     * empty, whatever the remember switch says.
     */
    protected void saveBeforLoginByNFC(String userName, String password) {
        con.put("key.login.username", userName);

        List<LoginSave> listlogin = loginSaveDao.getAll();
        loginSave.setLoginName(userName);
        loginSave.setPassword("");//NFC登录不保存密码
        con.put("key.login.password", "");

        if (listlogin != null) {
            if (listlogin.size() == 0) {
                return;
            } else if (loginSaveDao.contains(loginSave.getLoginName(), listlogin)) {
                for (LoginSave loginSave23 : listlogin) {
                    if (loginSave23.getLoginName().equals(userName)) {
                        loginSave.setPhoto_id(loginSave23.getPhoto_id());
                        loginSave.setId(loginSave23.getId());
                        return;
                    }
                }

            }
        }


    }

    /**
     * True while a gesture request is in flight. The reply handlers and the offline branch
     * re-enable and clear the pad only in that case.
     */
    boolean isGestureHttp = false;

    /**
     * Builds the request map with UserName, PassWord, LoginType ("0" for password, "1" for
     * gesture) and GesturePSW. It sends the map as request type 1 when a network is available. The
     * progress dialog shown here is closed by onLoginDataBack or onLoginError.
     */
    public void toLoginData(final String LoginName, final String userPas, final String way, String GestureStr) {

        ApiConfig.callback = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserName", LoginName);
        params.put("PassWord", userPas);
        //LoginType： 1：手势 0：密码
        params.put("LoginType", way);
        //GesturePSW：手势密码
        params.put("GesturePSW", GestureStr);

        if (NetTools.isNetworkAvailable(LoginActivity.this)) {
            showProgressDialog(null, null);
            ApiConfig.init(LoginActivity.this);
            HttpRequestSender.send(LoginActivity.this, params, 1, tag);
        } else {
            String toastmess = getString(R.string.noOnline);
            ToastTools.getToastMessage(toastmess, false);

            if (isGestureHttp) {
                mGestureContentView.setDrawEnable(true);
                mGestureContentView.clearDrawlineState(1000L);
            }

        }
    }

    //更新UI，跳转页面
    @Override
    public void onLoginDataBack(int type, LoginEntity bean) {
        // Only type 1, the type sent by toLoginData, is handled. On success: the user's id, token
        // and names go into AppConfig; FileUtils writes the id and a websocket flag; the push
        // server starts; loginSave is completed and saved; and LifeActivity opens.
        closeProgressDialog();
        if (type == 1) {
            if (bean.getData().isResult()) {
                AppConfig.userId = bean.getData().getUserId();
                AppConfig.imageUrl = bean.getData().getImageUrl();
                if (fileUtils == null) fileUtils = new FileUtils();
                fileUtils.saveString(AppConfig.userId, LoginActivity.this, "webSocket_userId");
                fileUtils.saveString("true", LoginActivity.this, "Websocket");
                startPushServer();
                // An empty token leaves the earlier AppConfig.token and the stored token
                // unchanged.
                if (!TextUtils.isEmpty(bean.getData().getToken())) {
                    SpUtils.put(this, "LoginInfo", "Token", bean.getData().getToken());
                    AppConfig.token = bean.getData().getToken();
                    loginSave.setToken(bean.getData().getToken());
                }

                // The server's user id always replaces the id copied from the local record.
                if (loginSave.getId() == null || !(loginSave.getId().equals(bean.getData().getUserId()))) {

                    loginSave.setId(bean.getData().getUserId());
                }
                AppConfig.userId = bean.getData().getUserId();
                loginSave.setIfGesture(bean.getData().isIfGesture());
                String ImageId = bean.getData().getImageId();
                // With no image id from the server, the stored photo whose photoType is "0"
                // supplies it. If no such photo exists, the id stays null or empty.
                if (ImageId == null || ImageId.equals("")) {
                    PhotoSave photoSave = new DataCounter<PhotoSave>().query(PhotoSave.class, "photoType", "=", "0");
                    if (photoSave != null) {
                        ImageId = photoSave.getPhotoId();
                    }
                }
                loginSave.setPhoto_id(ImageId);
                // The names and the nurse id overwrite the record only when the reply holds a
                // non-empty value.
                if (!TextUtils.isEmpty(bean.getData().getUserName())) {
                    AppConfig.userName = bean.getData().getUserName();
                    loginSave.setUsername(bean.getData().getUserName());
                }
                if (!TextUtils.isEmpty(bean.getData().getLoginName())) {
                    AppConfig.loginName = bean.getData().getLoginName();
                    loginSave.setLoginName(bean.getData().getLoginName());
                }
                if (!TextUtils.isEmpty(bean.getData().getNurseId())) {
                    AppConfig.nurseId = bean.getData().getNurseId();
                    loginSave.setNurseId(bean.getData().getNurseId());
                }

                loginSave.setPhoto_url(bean.getData().getImageUrl());
                loginSaveDao.save(loginSave);
                startActivity(new Intent(LoginActivity.this, LifeActivity.class));

            } else {
                // A rejected login shows the server's loginState text.
                ToastTools.getToastMessage(bean.getData().getLoginState(), false);
            }
            // Reached on success and failure alike, so the pad is usable again after any gesture
            // reply.
            if (isGestureHttp) {
                mGestureContentView.setDrawEnable(true);
                mGestureContentView.clearDrawlineState(0L);
            }
        }

    }

    @Override
    public void onLoginError(u arg0) {
        closeProgressDialog();
        String s = arg0.getMessage();
        // Without an exception message, the netWordProblem text is used in the loginError format.
        ToastTools.getToastMessage(s != null ? String.format(getString(R.string.loginError), s) : String.format(getString(R.string.loginError), getString(R.string.netWordProblem)), false);
        if (isGestureHttp) {
            mGestureContentView.setDrawEnable(true);
            mGestureContentView.clearDrawlineState(0L);
        }
    }

    /**
     * Shows the gesture toggle only for a login with gestures enabled. Otherwise it forces the
     * password row and hides the pad. Any exception is printed and ignored.
     */
    public void setGesture(LoginSave listsr) {
        try {
            if (listsr.isIfGesture()) {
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


    @Override
    public void onResume() {
        super.onResume();
        // The saved list is reread on every resume, and the toggle is set for the login at item,
        // or for the first one when item is out of range.
        if (loginSaveDao != null) {
            listlogin = loginSaveDao.getAll();
            if (listlogin != null && listlogin.size() > 0)
                setGesture(listlogin.get(item < listlogin.size() ? item : 0));
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {

        // Back goes to the home screen through a HOME intent instead of closing this activity, and
        // the key is consumed.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }
}
