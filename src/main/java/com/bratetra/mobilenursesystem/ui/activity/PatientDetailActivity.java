/*
 * Hosts one patient's detail screen. It swaps three fragments (orders, patient info and vital
 * signs) in a single container as the bottom RadioGroup changes. onCreate reads the patient's
 * identifiers from the launching Intent and injects the views. It then picks the first tab: a PDA
 * result path, the vital-sign tab when "from" is "VitalSign", or otherwise the orders tab, which
 * loads orders at once. tag_fragment keeps the chosen tab so onResume can re-check the matching
 * button. onActivityResult routes dialog results to the fragments, and a push listener counts new
 * orders for this HosNum into a badge that changeOrderTipsUi clears.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.PushResultBean;
import com.bratetra.mobilenursesystem.ui.fragments.NewOrderFragment;
import com.bratetra.mobilenursesystem.ui.fragments.PatientFragment;
import com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 患者详情
 */
@ContentView(R.layout.patient_detail_activity)
public class PatientDetailActivity extends BaseActivity {
    /**
     * Title-bar icon handed to NewOrderFragment; the tab switcher shows it on the orders tab and
     * hides it on the patient and vital-sign tabs.
     */
    @ViewInject(R.id.iv_title_tubiao)
    ImageView iv_top_tubiao;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.group_bottom)
    private RadioGroup rg;

    @ViewInject(R.id.tv_patient_content)
    TextView patientName;

    @ViewInject(R.id.root_main)
    View root_main;

    /**
     * Badge over the orders button: it shows the pushed new-order count and switches to "99+" from
     * 100 up; the other badges are simply hidden when their tab is opened.
     */
    @ViewInject(R.id.radio_one_tv)
    TextView rg_bt_tv_one;

    @ViewInject(R.id.radio_two_tv)
    TextView rg_bt_tv_two;

    @ViewInject(R.id.radio_three_tv)
    TextView rg_bt_tv_three;

    @ViewInject(R.id.radio_four_tv)
    TextView rg_bt_tv_four;

    @ViewInject(R.id.radio_five_tv)
    TextView rg_bt_tv_five;

    /**
     * Codes passed into orderFragment.onActivityResult when a matching push arrives, so a push
     * reaches the fragment through its result path with an empty Intent.
     */
    public static int PUSH_REQUEST_CODE = 2000;
    public static int PUSH_RESULT_CODE = 2001;

    /**
     * Each fragment stays null until its tab or launch path first needs it, and is reused after
     * that.
     */
    NewOrderFragment orderFragment;
    PatientFragment patientFragment;
    VitalSignFragment vitalSignFragment;

    FragmentManager fragmentManager;
    /**
     * Each setFragment call receives this value, and its return value replaces it.
     */
    Fragment currentFragment;
    public String patientID;
    public String HosNum;
    public String patientNameStr;
    /**
     * Passed to VitalSignFragment.setData; it is replaced from the "itemPosition" extra (default
     * 0) only on a launch from the vital-sign screen, otherwise it stays 1.
     */
    public int itemPosition = 1;
    /**
     * Selected tab: 0 is orders, 1 is patient and 2 is vital signs; onResume re-checks the
     * matching radio button from it.
     */
    public int tag_fragment = 0;
    /**
     * newOrders counts matching pushes since the badge was last cleared; the long and temporary
     * counters split them by LongOrTemp 1 and 0 and are reset separately by changeOrderTips.
     */
    public int newOrders = 0;//新医嘱条数
    public int newOrders_long = 0; //新长期医嘱
    public int newOrders_temp = 0;//新临时医嘱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //登陆之前进入此页面，结束当前页面
        if(TextUtils.isEmpty(AppConfig.userId)){finish();return;}
        //获取启动当前页面的数据
        Intent startIntent = getIntent();
        // finish() only asks for the activity to close, so onCreate returns right after it when
        // the login or patientID check fails.
        patientID = startIntent.getStringExtra("patientID");
        if(TextUtils.isEmpty(patientID)){finish();return;}
        // HosNum and title may be absent; the title becomes the header text in setView and is
        // passed on to the fragments.
        HosNum = startIntent.getStringExtra("HosNum");
        patientNameStr = startIntent.getStringExtra("title");
        String from = startIntent.getStringExtra("from");
        // setView must run before any fragment is built, because it injects rg, root_main and
        // iv_top_tubiao, which the branches below read.
        setView();
        fragmentManager = getSupportFragmentManager();
        // isPDAResult is not declared here; it is cleared before use, so this path runs once per
        // setting of the flag.
        if (isPDAResult){
            isPDAResult = false;
            startPDAresult(getIntent());
        }else if(!TextUtils.isEmpty(from) && from.equals("VitalSign")){
            tag_fragment = 2;
            if(!TextUtils.isEmpty(from)){
                itemPosition = startIntent.getIntExtra("itemPosition",0);
            }
            // Checking radio_three here fires no tab code, because addListener runs only at the
            // end of onCreate; the fragment is therefore set up by hand below.
            if(rg.getCheckedRadioButtonId() != R.id.radio_three){
                rg.check(R.id.radio_three);
            }
            if (vitalSignFragment == null)
                vitalSignFragment = new VitalSignFragment(this);
            currentFragment = setFragment(fragmentManager,
                    R.id.patient_fragment, vitalSignFragment, currentFragment, "vitalSignFragment");
            vitalSignFragment.setData(patientID,patientNameStr,itemPosition);
            rg_bt_tv_three.setVisibility(View.INVISIBLE);
        }else{
            // Default path: the orders fragment is always built fresh here, and a missing
            // "LongOrTemp" extra counts as 1.
            orderFragment = new NewOrderFragment(this,root_main,iv_top_tubiao);
            currentFragment = setFragment(fragmentManager,
                    R.id.patient_fragment, orderFragment, currentFragment, "orderFragment");
            int longOrTemp =  getIntent().getIntExtra("LongOrTemp",1); //是否长期医嘱
            orderFragment.getPatientOrdersFromHttp(patientNameStr, patientID,HosNum,longOrTemp);

        }
        // The listeners attach last, so the rg.check calls above do not run the tab-switch code a
        // second time.
        addListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These checks are not exclusive, so one result can reach several fragments. Result 230
        // goes to the orders fragment only for request 210 and to the vital-sign fragment for
        // every other request. Request 13 with result 230 reaches the vital-sign fragment only
        // through this block.
        if(resultCode == KeyBoardDialogActivity.FLAG_RESULT){
            if(requestCode == NewOrderFragment.SET_TIME){
                if(orderFragment != null){
                    orderFragment.onActivityResult(requestCode, resultCode, data);
                }
            }else{
                if (vitalSignFragment != null)
                    vitalSignFragment.onActivityResult(requestCode, KeyBoardDialogActivity.FLAG_RESULT, data);
            }
        }
        // Results for the order-confirm request reach the orders fragment whatever their result
        // code.
        if(ConfirmDialogActivity.EXECUTE_CONFIRM_ORDERS == requestCode){
            if(orderFragment != null){
                orderFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if(13 == requestCode && resultCode != KeyBoardDialogActivity.FLAG_RESULT){
            if (vitalSignFragment != null)
                vitalSignFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Request 22 and PAINT both go to patientFragment with their own request code; nothing is
        // delivered while that fragment has not been created.
        if(requestCode == 22) {
            if (patientFragment != null)
                patientFragment.onActivityResult(22,resultCode,data);
        }else if(ScanDialogActivity.PAINT == requestCode){
            if (patientFragment != null)
                patientFragment.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A PDA result that arrives while this activity exists runs the same tab selection as in
        // onCreate, using the new intent's extras.
        if (isPDAResult){
            isPDAResult = false;
            startPDAresult(intent);
        }
        // Only a "send" intent switches patient: the ids and title are replaced and the orders tab
        // is selected.
        String from = intent.getStringExtra("from");
        if(TextUtils.equals("send",from)) {
            patientID = intent.getStringExtra("patientID");
            HosNum = intent.getStringExtra("HosNum");
            patientNameStr = intent.getStringExtra("title");
            if(patientNameStr != null)
                patientName.setText(patientNameStr);
            tag_fragment = 0;
            // The listener is attached by now, so this check runs the orders case in
            // onCheckedChanged, which creates and shows orderFragment if it is missing.
            if(rg.getCheckedRadioButtonId() != R.id.radio_one){
                rg.check(R.id.radio_one);
            }
            if(orderFragment != null) {
                int longOrTemp =  intent.getIntExtra("LongOrTemp",1);//是否长期医嘱
                // Two loads are issued, one with the new patient's details and one with only the
                // long/temporary flag; mTitleTv is then set directly on the fragment.
                orderFragment.getPatientOrdersFromHttp(patientNameStr, patientID,HosNum,longOrTemp);
                orderFragment.getPatientOrdersFromHttp(longOrTemp);
                orderFragment.mTitleTv.setText(patientNameStr);
            }
        }
    }

    /**
     * Picks a tab from "intentType": 1 opens the patient tab and loads the current patient into
     * it, and 2 opens the orders tab; any other value, including the default 0, changes nothing.
     */
    private void startPDAresult(Intent intent) {
        int intentType = intent.getIntExtra("intentType", 0);
        if(intentType == 1){
            tag_fragment = 1;
            if(rg.getCheckedRadioButtonId() != R.id.radio_two){
                rg.check(R.id.radio_two);
            }
            // When called from onCreate no listener is attached yet, so the fragment is created
            // and shown here by hand; if patientFragment already exists, setFragment is skipped.
            if (patientFragment == null){
                patientFragment = new PatientFragment(this);
                currentFragment = setFragment(fragmentManager,
                        R.id.patient_fragment, patientFragment, currentFragment, "patientFragment");
            }
            patientFragment.setPatientInfo(patientNameStr,patientID);
        }else if(intentType == 2){
            if(rg.getCheckedRadioButtonId() != R.id.radio_one){
                rg.check(R.id.radio_one);
            }
            // The orders branch only shows the fragment; it issues no order load and leaves
            // tag_fragment unchanged.
            if (orderFragment == null){
                orderFragment = new NewOrderFragment(this,root_main,iv_top_tubiao);
                currentFragment = setFragment(fragmentManager,
                        R.id.patient_fragment, orderFragment, currentFragment, "orderFragment");
            }
        }
    }

    private void setView() {
        // Setting the status-bar colour needs API 21 (LOLLIPOP) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.configuration));
        }
        // Fills every @ViewInject field; none of them may be touched before this call.
        x.view().inject(this);
        rg_bt_tv_one.setVisibility(View.GONE);
        rg_bt_tv_two.setVisibility(View.GONE);
        rg_bt_tv_three.setVisibility(View.GONE);
        rg_bt_tv_four.setVisibility(View.GONE);
        patientName.setText(this.patientNameStr);
    }

    private void addListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //底部选项选择器
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Buttons four and five do not switch tabs, because their click listeners open
                // other screens. clearCheck undoes the selection and fires this listener again
                // with id -1, which matches no case.
                switch (id) {
                    case R.id.radio_five:
                        rg.clearCheck();
                        rg_bt_tv_five.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.radio_four:
                        rg.clearCheck();
                        rg_bt_tv_four.setVisibility(View.INVISIBLE);
                        break;
                    // Each tab case records tag_fragment, shows or hides the title icon, reuses or
                    // creates the fragment, shows it and hides that tab's badge.
                    case R.id.radio_one:
                        tag_fragment = 0;
                        iv_top_tubiao.setVisibility(View.VISIBLE);
                        if (orderFragment == null)
                            orderFragment = new NewOrderFragment(PatientDetailActivity.this,root_main,iv_top_tubiao);
                        currentFragment = setFragment(fragmentManager,
                                R.id.patient_fragment, orderFragment, currentFragment, "orderFragment");
                        rg_bt_tv_one.setVisibility(View.INVISIBLE);//点击医嘱，红点数为0
                        break;
                    case R.id.radio_three:
                        tag_fragment = 2;
                        iv_top_tubiao.setVisibility(View.GONE);
                        if (vitalSignFragment == null)
                            vitalSignFragment = new VitalSignFragment(PatientDetailActivity.this);
                        currentFragment = setFragment(fragmentManager,
                                R.id.patient_fragment, vitalSignFragment, currentFragment, "vitalSignFragment");
                        // setData runs on every switch to this tab and re-sends the current
                        // patient and itemPosition.
                        vitalSignFragment.setData(patientID,patientNameStr,itemPosition);
                        rg_bt_tv_three.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.radio_two:
                        tag_fragment = 1;
                        iv_top_tubiao.setVisibility(View.GONE);
                        if (patientFragment == null)
                            patientFragment = new PatientFragment(PatientDetailActivity.this);
                        currentFragment = setFragment(fragmentManager,
                                R.id.patient_fragment, patientFragment, currentFragment, "patientFragment");
                        rg_bt_tv_two.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        //医嘱
        rg.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap on the orders button reloads long-term orders (flag 1) when the
                // fragment exists; while pushes are pending, a second call passes only that flag.
                if (orderFragment != null)
                    orderFragment.getPatientOrdersFromHttp(patientNameStr, patientID,HosNum,1);//默认传长期
                if (newOrders > 0 ) {
                    if(orderFragment != null)
                        orderFragment.getPatientOrdersFromHttp(1);
                }
            }


        });
        //检验
        rg.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the patient button re-sends the current patient to the fragment on every
                // tap, even when that tab is already selected.
                if (patientFragment != null)
                    patientFragment.setPatientInfo(patientNameStr,patientID);
            }
        });
        //生命体征
        rg.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //护理记录单
        rg.getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nurse-notes screen receives the title and patientID, while the patrol screen
                // below receives only HosNum.
                Intent intent = new Intent(PatientDetailActivity.this,NurseNotesActivity.class);
                intent.putExtra("title",patientNameStr);
                intent.putExtra("patientID",patientID);
                startActivity(intent);
            }
        });
        //巡视
        rg.getChildAt(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailActivity.this,TourInpatientActivity.class);
                intent.putExtra("HosNum",HosNum);
                startActivity(intent);
            }
        });

        //推送
        setPushReciverListener(new PushReciverListener() {
            @Override
            public void pushReciver(int messageFlow, PushResultBean.Message message) {
                // A push counts only when messageFlow is 1 and both HosNum values are non-empty
                // and equal. For example, a third matching push with LongOrTemp 0 makes newOrders
                // 3, raises newOrders_temp by one and sets the badge to "3".
                if(messageFlow == 1 && !TextUtils.isEmpty(HosNum) && !TextUtils.isEmpty(message.HosNum) && TextUtils.equals(HosNum, message.HosNum)){
                    newOrders++;
                    if (newOrders > 0) {
                        rg_bt_tv_one.setVisibility(View.VISIBLE);
                        if(message.LongOrTemp == 0){
                            newOrders_temp ++;
                        }
                        if(message.LongOrTemp == 1){
                            newOrders_long ++;
                        }
                        if(orderFragment != null)//新医嘱提醒
                            orderFragment.onActivityResult(PUSH_REQUEST_CODE, PUSH_RESULT_CODE, new Intent());
                        // The badge shows 99 as "99" and 100 or more as "99+".
                        if (newOrders < 100)
                            rg_bt_tv_one.setText(String.valueOf(newOrders));
                        else rg_bt_tv_one.setText("99+");
                    }

                }
            }
        }, 20);

    }

    /**
     * 设置新医嘱消息显示为0
     */
    public void changeOrderTipsUi() {
        // Resets only the total and hides the badge; the long and temporary counters are left to
        // changeOrderTips.
        newOrders = 0;
        rg_bt_tv_one.setVisibility(View.GONE);
    }

    /**
     * 新医嘱消息重置
     */
    public void changeOrderTips(boolean isLongOrder){
        // true resets the long-order counter and false resets the temporary one; the total and the
        // badge are untouched.
        if(isLongOrder){
            newOrders_long = 0;
        }else{
            newOrders_temp = 0;
        }
    }

    @Override
    protected void onResume() {
        // Re-syncs the buttons with tag_fragment; the listener is attached by now, so a needed
        // check also shows that tab's fragment again.
        if (tag_fragment == 0 && rg.getCheckedRadioButtonId() != R.id.radio_one){
            rg.check(R.id.radio_one);
        }
        if(tag_fragment == 1 && rg.getCheckedRadioButtonId() != R.id.radio_two){
            rg.check(R.id.radio_two);
        }
        if(tag_fragment == 2 && rg.getCheckedRadioButtonId() != R.id.radio_three){
            rg.check(R.id.radio_three);
        }

        super.onResume();

    }

    @Override
    public void finish() {
        super.finish();
        // Clears the app-wide patientId after the close has been requested.
        AppConfig.patientId = "";
    }
}
