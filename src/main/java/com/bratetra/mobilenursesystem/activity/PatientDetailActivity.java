/*
 * Shows one patient's detail screen. A bottom RadioGroup swaps a single container,
 * patient_fragment, between an order list, patient info and vital signs. Its fourth and fifth
 * buttons open NurseNotesActivity and TourInpatientActivity instead. onCreate requires a session
 * id and a patientID, then picks the first tab from isPDAResult, the "from" extra or the orders
 * default. onNewIntent and onResume re-check the button that matches currentTab. Pushes for the
 * same HosNum raise the order badge and refresh the order fragment. onActivityResult passes each
 * result to the fragment that owns its request code.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.bean.PushResultBean;
import com.bratetra.mobilenursesystem.fragments.OrderFragment;
import com.bratetra.mobilenursesystem.fragments.PatientFragment;
import com.bratetra.mobilenursesystem.fragments.VitalSignFragment;

import org.a.d_2;

/**
 * 病人详细生命体征页面
 */
@org.a.g.a.a_2(a = R.layout.patient_detail_activity)
public class PatientDetailActivity extends BaseActivity {

    @org.a.g.a.c(a = R.id.group_bottom)
    private RadioGroup bottomGroup;
    @org.a.g.a.c(a = R.id.iv_back)
    private ImageView backButton;
    @org.a.g.a.c(a = R.id.radio_one_tv)
    TextView radioOneTv;
    @org.a.g.a.c(a = R.id.radio_two_tv)
    TextView radioTwoTv;
    @org.a.g.a.c(a = R.id.radio_three_tv)
    TextView radioThreeTv;
    @org.a.g.a.c(a = R.id.radio_four_tv)
    TextView radioFourTv;
    @org.a.g.a.c(a = R.id.radio_five_tv)
    TextView radioFiveTv;
    @org.a.g.a.c(a = R.id.root_main)
    View rootMain;
    @org.a.g.a.c(a = R.id.tv_patient_content)
    TextView patientContentTv;
    @org.a.g.a.c(a = R.id.iv_title_tubiao)
    ImageView titleIcon;

    /**
     * 底部fragment管理
     */
    FragmentManager fragmentManager;

    /**
     * Each fragment is created on first need and reused on later tab switches. setFragment returns
     * the one now shown, which is kept in currentFragment.
     */
    PatientFragment patientFragment;
    VitalSignFragment vitalSignFragment;
    OrderFragment orderFragment;
    /**
     * 当前的Fragment
     */
    Fragment currentFragment;
    /**
     * 当前下标
     */
    public int itemPosition = 1;

    /**
     * 收到新医嘱推送时传给医嘱页的请求码和结果码
     */
    public static int ORDER_REQUEST_CODE = 2000;
    /**
     * ORDER_REQUEST_CODE and ORDER_RESULT_CODE are passed together to
     * orderFragment.onActivityResult when a matching push arrives.
     */
    public static int ORDER_RESULT_CODE = 2001;

    /**
     * patientId, hosNum and title come from the launching intent. onNewIntent replaces them when
     * "from" is "send".
     */
    public String patientId;
    public String hosNum;
    public String title;
    public int currentTab = 0; // 当前tab: 0医嘱、1病人信息、2生命体征

    public int newOrderCount = 0; // 新医嘱推送数

    public int tempOrderCount = 0; // 临时医嘱数
    public int longOrderCount = 0; // 长期医嘱数

    /**
     * intentType 1 shows patient info and sets currentTab to 1. intentType 2 shows orders but
     * leaves currentTab unchanged, and any other value does nothing. If setListeners has already
     * run, check() fires the listener, which creates and shows the fragment, so the null checks
     * here skip a second creation. Called from onCreate, no listener is attached yet, so this
     * method builds the fragment itself.
     */
    private void handleIntent(Intent intent) {
            int tab = intent.getIntExtra("intentType", 0);
            if (tab == 1) {
                currentTab = 1;
                if (bottomGroup.getCheckedRadioButtonId() != R.id.radio_two) {
                bottomGroup.check(R.id.radio_two);
            }
            if (patientFragment == null) {
                patientFragment = new PatientFragment(PatientDetailActivity.this);
                currentFragment = setFragment(fragmentManager, R.id.patient_fragment,
                        patientFragment, currentFragment, "patientFragment");
            }
            // Runs on every call, so the info is reloaded even when the fragment already existed.
            patientFragment.setPatientInfo(title, patientId);
        } else if (tab == 2) {
                if (bottomGroup.getCheckedRadioButtonId() != R.id.radio_one) {
                bottomGroup.check(R.id.radio_one);
            }
            if (orderFragment == null) {
                orderFragment = new OrderFragment(PatientDetailActivity.this, rootMain, titleIcon);
                currentFragment = setFragment(fragmentManager, R.id.patient_fragment,
                        orderFragment, currentFragment, "orderFragment");
            }
        }
    }

    /**
     * The view fields are first used after d_2.e().a(this), so that call has to stay ahead of the
     * badge and title lines. The status bar colour is set only on API 21 and later.
     */
    private void setupViews() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.configuration));
        }
        d_2.e().a(this);

        // 徽章桌面提示
        radioOneTv.setVisibility(View.GONE);
        radioTwoTv.setVisibility(View.GONE);
        radioThreeTv.setVisibility(View.GONE);
        radioFourTv.setVisibility(View.GONE);
        // 使用title作为窗口标题
        patientContentTv.setText(title);
    }

    private void setListeners() {
        // 返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 底部RadioGroup
        bottomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // tv becomes the badge of the checked button and is made invisible after the
                // switch. Only the default path leaves it null, and that path returns first.
                TextView tv = null;
                switch (checkedId) {
                    case R.id.radio_one:
                        currentTab = 0;
                        tv = radioOneTv;
                        titleIcon.setVisibility(View.VISIBLE);
                        if (orderFragment == null) {
                            orderFragment = new OrderFragment(PatientDetailActivity.this,
                                    rootMain, titleIcon);
                        }
                        currentFragment = setFragment(fragmentManager, R.id.patient_fragment,
                                orderFragment, currentFragment, "orderFragment");
                        break;
                    case R.id.radio_two:
                        currentTab = 1;
                        tv = radioTwoTv;
                        titleIcon.setVisibility(View.GONE);
                        if (patientFragment == null) {
                            patientFragment = new PatientFragment(PatientDetailActivity.this);
                        }
                        currentFragment = setFragment(fragmentManager, R.id.patient_fragment,
                                patientFragment, currentFragment, "patientFragment");
                        break;
                    case R.id.radio_three:
                        currentTab = 2;
                        tv = radioThreeTv;
                        titleIcon.setVisibility(View.GONE);
                        if (vitalSignFragment == null) {
                            vitalSignFragment = new VitalSignFragment(PatientDetailActivity.this);
                        }
                        currentFragment = setFragment(fragmentManager, R.id.patient_fragment,
                                vitalSignFragment, currentFragment, "vitalSignFragment");
                        // Vital signs are reloaded with itemPosition each time this tab is
                        // selected.
                        vitalSignFragment.loadVitalSigns(patientId, title, itemPosition);
                        break;
                    // Buttons four and five only open other screens through their click listeners,
                    // so the check is cleared at once. clearCheck calls this listener again with
                    // -1, which takes the default branch and returns.
                    case R.id.radio_four:
                        tv = radioFourTv;
                        bottomGroup.clearCheck();
                        break;
                    case R.id.radio_five:
                        tv = radioFiveTv;
                        bottomGroup.clearCheck();
                        break;
                    default:
                        return;
                }
                tv.setVisibility(View.INVISIBLE);
            }
        });

        // CompoundButton toggles before it calls the click listener, so the checked-change
        // listener has already created orderFragment when this runs. A tap reloads type 1 orders,
        // and when pushes are pending it also sets the fragment's order type to 1.
        bottomGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderFragment != null) {
                    orderFragment.loadOrders(title, patientId, hosNum, 1);
                }
                if (newOrderCount > 0 && orderFragment != null) {
                    orderFragment.setOrderType(1);
                }
            }
        });
        bottomGroup.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patientFragment != null) {
                    patientFragment.setPatientInfo(title, patientId);
                }
            }
        });
        bottomGroup.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bottomGroup.getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailActivity.this, NurseNotesActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("patientID", patientId);
                startActivity(intent);
            }
        });
        bottomGroup.getChildAt(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the tour screen for this patient's hospital number, and the current tab
                // stays as it was.
                Intent intent = new Intent(PatientDetailActivity.this, TourInpatientActivity.class);
                intent.putExtra("HosNum", hosNum);
                startActivity(intent);
            }
        });

        // 接收推送
        setPushReciverListener(new PushListener() {
            @Override
            public void onPushMessage(int recipient, final PushResultBean.Message message) {
                // Only recipient 1 is handled, and only when the push's HosNum equals this
                // patient's non-empty hosNum. For example, an empty hosNum drops every push.
                if (recipient == 1) {
                    // 判断推送的HosNum是当前病人的
                    if (TextUtils.isEmpty(hosNum)
                            || TextUtils.isEmpty(message.HosNum)
                            || !TextUtils.equals(hosNum, message.HosNum)) {
                        return;
                    }
                    newOrderCount += 1;
                    if (newOrderCount > 0) {
                        radioOneTv.setVisibility(View.VISIBLE);
                        // LongOrTemp 0 counts as long-term and 1 as temporary. Any other value
                        // raises only the total newOrderCount.
                        if (message.LongOrTemp == 0) {
                            longOrderCount += 1;
                        }
                        if (message.LongOrTemp == 1) {
                            tempOrderCount += 1;
                        }
                        if (orderFragment != null) {
                            // Asks the order fragment to refresh through its own onActivityResult,
                            // passing the push codes and an empty Intent.
                            orderFragment.onActivityResult(ORDER_REQUEST_CODE, ORDER_RESULT_CODE, new Intent());
                        }
                        // Counts of 100 or more show as 99+. For example, 42 shows 42 and 100
                        // shows 99+.
                        radioOneTv.setText(newOrderCount < 100 ? String.valueOf(newOrderCount) : "99+");
                    }
                }
            }
        }, 20);
    }

    /**
     * Clears only the total and its badge. tempOrderCount and longOrderCount are reset separately
     * through resetOrderCount.
     */
    public void resetBadge() {
        newOrderCount = 0;
        radioOneTv.setVisibility(View.GONE);
    }

    public void resetOrderCount(boolean isTemp) {
        if (isTemp) {
            tempOrderCount = 0;
        } else {
            longOrderCount = 0;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the early exits in onCreate and the back button.
        AppConfig.lastPatientKey = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 230 with request 210 goes to orderFragment, and 230 with any other request goes
        // to vitalSignFragment. The checks that follow do not exclude one another. For example,
        // request 13 with result 230 matches both this block and the 13 check.
        if (resultCode == 230) {
            if (requestCode == 210) {
                if (orderFragment != null) {
                    orderFragment.onActivityResult(requestCode, resultCode, data);
                }
            } else if (vitalSignFragment != null) {
                vitalSignFragment.onActivityResult(requestCode,
                        230, data);
            }
        }


        if (10 == requestCode) {
            if (orderFragment != null) {
                orderFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (13 == requestCode) {
            if (vitalSignFragment != null) {
                vitalSignFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Request 22 reaches patientFragment only when that fragment exists. The scan request code
        // from ScanDialogActivity is also sent to patientFragment.
        if (requestCode == 22) {
            if (patientFragment != null) {
                patientFragment.onActivityResult(22, resultCode, data);
            }
        } else if (ScanDialogActivity.requestCodeScanAlt == requestCode) {
            patientFragment.onActivityResult(requestCode,
                    resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session id or a patient id, the screen closes before any view or fragment is
        // set up.
        if (TextUtils.isEmpty(AppConfig.sessionId)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        patientId = intent.getStringExtra("patientID");
        if (TextUtils.isEmpty(patientId)) {
            finish();
            return;
        }
        hosNum = intent.getStringExtra("HosNum");
        title = intent.getStringExtra("title");
        String from = intent.getStringExtra("from");

        setupViews();

        fragmentManager = getSupportFragmentManager();

        // isPDAResult is inherited. It is cleared before use so that a later onNewIntent does not
        // act on it again.
        if (isPDAResult) {
            isPDAResult = false;
            handleIntent(getIntent());
        } else if (!TextUtils.isEmpty(from) && TextUtils.equals("VitalSign", from)) {
            currentTab = 2;
            if (!TextUtils.isEmpty(from)) {
                itemPosition = intent.getIntExtra("itemPosition", 0);
            }
            // This check runs before setListeners, so no listener fires and the fragment is
            // created and loaded explicitly below.
            if (bottomGroup.getCheckedRadioButtonId() != R.id.radio_three) {
                bottomGroup.check(R.id.radio_three);
            }
            if (vitalSignFragment == null) {
                vitalSignFragment = new VitalSignFragment(PatientDetailActivity.this);
            }
            currentFragment = setFragment(fragmentManager, R.id.patient_fragment,
                    vitalSignFragment, currentFragment, "vitalSignFragment");
            vitalSignFragment.loadVitalSigns(patientId, title, itemPosition);
            radioThreeTv.setVisibility(View.INVISIBLE);
        } else {
            orderFragment = new OrderFragment(PatientDetailActivity.this, rootMain, titleIcon);
            currentFragment = setFragment(fragmentManager, R.id.patient_fragment,
                    orderFragment, currentFragment, "orderFragment");
            // The default start loads orders of type LongOrTemp, which is 1 when the extra is
            // missing.
            int type = getIntent().getIntExtra("LongOrTemp", 1);
            orderFragment.loadOrders(title, patientId, hosNum, type);
        }
        // 加载点击事件
        setListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (isPDAResult) {
            isPDAResult = false;
            handleIntent(intent);
        }
        // A "send" intent switches this instance to the patient in its extras and selects the
        // orders tab. Orders are reloaded only when orderFragment already exists.
        if (TextUtils.equals("send", intent.getStringExtra("from"))) {
            patientId = intent.getStringExtra("patientID");
            hosNum = intent.getStringExtra("HosNum");
            title = intent.getStringExtra("title");
            if (title != null) {
                patientContentTv.setText(title);
            }
            currentTab = 0;
            // The listener is attached by now, so checking radio_one here also shows
            // orderFragment.
            if (bottomGroup.getCheckedRadioButtonId() != R.id.radio_one) {
                bottomGroup.check(R.id.radio_one);
            }
            if (orderFragment != null) {
                int type = intent.getIntExtra("LongOrTemp", 1);
                orderFragment.loadOrders(title, patientId, hosNum, type);
                orderFragment.setOrderType(type);
                orderFragment.titleView.setText(title);
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-checks the button that matches currentTab before super.onResume(). The guards stop
        // the listener from firing when the right button is already checked. When tab 2 does get
        // re-checked, the listener reloads the vital signs.
        if (this.currentTab == 0) {
            if (bottomGroup.getCheckedRadioButtonId() != R.id.radio_one) {
                bottomGroup.check(R.id.radio_one);
            }
        }
        if (this.currentTab == 1) {
            if (bottomGroup.getCheckedRadioButtonId() != R.id.radio_two) {
                bottomGroup.check(R.id.radio_two);
            }
        }
        if (this.currentTab == 2) {
            if (bottomGroup.getCheckedRadioButtonId() != R.id.radio_three) {
                bottomGroup.check(R.id.radio_three);
            }
        }
        super.onResume();
    }
}
