/*
 * Shows one patient's vital signs as five switchable child pages (temperature, pulse, breathing,
 * blood pressure, stool/urine) under a shared title bar. The host calls setData first;
 * onActivityCreated then picks the starting page from itemNo, wires the back button and radio
 * group, and requests the patient's readings over HTTP. onDataBack packs the readings as JSON
 * extras into the shared Intent field data and hands it to the visible page. Later radio switches
 * hand the same Intent to the page being shown. Results whose code is
 * KeyBoardDialogActivity.FLAG_RESULT are routed by request code to the matching cached page.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.VitalSignBean;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 生命体征
 */
@ContentView(R.layout.fragment_vital_sign)
public class VitalSignFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by the one-argument constructor and passed to every child page and to the URL
     * lookup, so with the no-argument constructor it stays null.
     */
    Context context;
    String patientId;
    /**
     * Child fragment manager, assigned in onActivityCreated; page switching and getVisibleFragment
     * both read it, so it must be set before either runs.
     */
    FragmentManager fragmentManager;
    /**
     * Holds the page last returned by setFragment; each switch passes it back in as the previous
     * page and stores the new return value.
     */
    Fragment currentFragment;

    //标题
    @ViewInject(R.id.iv_back)
    ImageView ivBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rg_vital_sign)
    RadioGroup radioGroup;

    //生命体征Fragment对象
    VitalSignTemperatureFragment temperatureFragment;//体温
    /**
     * These page fields, like temperatureFragment above, are created on first selection and then
     * cached, so switching back reuses the same instance and onActivityResult can reach only pages
     * shown at least once.
     */
    VitalSignPulseFragment pulseFragment;//脉搏
    VitalSignBreathingFragment breathingFragment;//呼吸
    VitalSignBloodPressureFragment bloodPressureFragment;//血压
    VitalSignStoolUrineFragment stoolUrineFragment;//尿粪

    //体征单选
    @ViewInject(R.id.vitalsign_t_rb)
    RadioButton rbT;//体温RadioButton
    @ViewInject(R.id.vitalsign_p_rb)
    RadioButton rbP;//脉搏RadioButton
    @ViewInject(R.id.vitalsign_r_rb)
    RadioButton rbR;//呼吸RadioButton
    @ViewInject(R.id.vitalsign_bp_rb)
    RadioButton rbBP;//血压RadioButton
    @ViewInject(R.id.vitalsign_rb_rb)
    RadioButton rbRB;//尿粪RadioButton

    /**
     * Request codes for add/edit results, one per sign; onActivityResult compares the incoming
     * requestCode against them to choose the page.
     */
    public static final int FLAG_TEMP = 231;//体温
    public static final int FLAG_PULSE = 232;//脉搏
    public static final int FLAG_BREATHING = 233;//呼吸
    public static final int FLAG_BLOODPRESSURE = 234;//血压
    public static final int FLAG_STOOLURINE = 235;//尿粪

    public VitalSignFragment() {
    }

    /**
     * Keeps the given Context for the child pages and the HTTP call; patientId and title still
     * come only from setData, which must run before onActivityCreated.
     */
    public VitalSignFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills every @ViewInject field, so
        // the views are usable from onActivityCreated on.
        return x.view().inject(this, inflater, container);
    }

    /**
     * Page numbers 1 to 5 map to temperature, pulse, breathing, blood pressure and stool/urine;
     * e.g. setData(id, "Bed 4", 4) opens blood pressure titled "Bed 4_血压".
     */
    public void setData(String patientId, String title, int itemNo) {
        this.patientId = patientId;
        this.title = title;
        this.itemNo = itemNo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be assigned before initFragment, which passes it to setFragment.
        fragmentManager = getChildFragmentManager();
        init();
        initFragment();
        // Listeners are attached after initFragment, so its setChecked call does not fire
        // CheckedChangeListener and repeat the switch.
        addListener();
        // The request goes out last, once a page is showing that can receive the data.
        getDataByHttp();
    }

    private void initFragment() {
        // Each case creates its page once, shows it in frame_vital_sign_lay and checks the
        // matching radio button; any itemNo outside 1 to 5 takes the default and shows
        // temperature.
        switch (itemNo) {
            case 1:
                if (temperatureFragment == null) {
                    temperatureFragment = new VitalSignTemperatureFragment(context, rootView);
                }
                currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, temperatureFragment, currentFragment, "temperatureFragment");
                rbT.setChecked(true);
                break;
            case 2:
                if (pulseFragment == null) {
                    pulseFragment = new VitalSignPulseFragment(context, rootView);
                }
                currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, pulseFragment, currentFragment, "pulseFragment");
                rbP.setChecked(true);
                break;
            case 3:
                if (breathingFragment == null) {
                    breathingFragment = new VitalSignBreathingFragment(context, rootView);
                }
                currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, breathingFragment, currentFragment, "breathingFragment");
                rbR.setChecked(true);
                break;
            case 4:
                if (bloodPressureFragment == null) {
                    bloodPressureFragment = new VitalSignBloodPressureFragment(context, rootView);
                }
                currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, bloodPressureFragment, currentFragment, "bloodPressureFragment");
                rbBP.setChecked(true);
                break;
            case 5:
                if (stoolUrineFragment == null) {
                    stoolUrineFragment = new VitalSignStoolUrineFragment(context, rootView);
                }
                currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, stoolUrineFragment, currentFragment, "stoolUrineFragment");
                rbRB.setChecked(true);
                break;
            default:
                if (temperatureFragment == null) {
                    temperatureFragment = new VitalSignTemperatureFragment(context, rootView);
                }
                currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, temperatureFragment, currentFragment, "temperatureFragment");
                rbT.setChecked(true);
                break;
        }
        // For itemNo outside 1 to 5 this leaves the title bare even though the temperature page is
        // shown.
        setTitle(itemNo);
    }

    private void init() {
        setTitle(itemNo);
    }

    /**
     * Appends the sign name for 1 to 5 to the base title; e.g. title "Bed 4" with itemNo 5 gives
     * "Bed 4_尿/粪". Any other number keeps the base title, which is "" until setData sets it.
     */
    private void setTitle(int itemNo) {
        String newTitle = title;
        switch (itemNo) {
            case 1:
                newTitle += "_体温";
                break;
            case 2:
                newTitle += "_脉搏";
                break;
            case 3:
                newTitle += "_呼吸";
                break;
            case 4:
                newTitle += "_血压";
                break;
            case 5:
                newTitle = title + "_尿/粪";
                break;
            default:
                break;
        }

        tvTitle.setText(newTitle);
    }

    /**
     * Defaults used if setData is never called: an empty base title and the temperature page.
     */
    String title = "";
    int itemNo = 1;

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host Activity, not just this fragment.
                getActivity().finish();
            }
        });
        radioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
    }

    /**
     * 体征切换监听
     */
    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Mirrors initFragment for user taps, then hands the newly shown page the Intent from
         * onDataBack with request code 1 and RESULT_OK. Until the first successful response data
         * is still null, so the page receives null.
         */
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.vitalsign_t_rb: {
                    setTitle(1);
                    if (temperatureFragment == null) {
                        temperatureFragment = new VitalSignTemperatureFragment(context, rootView);
                    }
                    currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, temperatureFragment, currentFragment, "temperatureFragment");
                    temperatureFragment.onActivityResult(1, Activity.RESULT_OK, data);
                    break;
                }
                case R.id.vitalsign_p_rb: {
                    setTitle(2);
                    if (pulseFragment == null) {
                        pulseFragment = new VitalSignPulseFragment(context, rootView);
                    }
                    currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, pulseFragment, currentFragment, "pulseFragment");
                    pulseFragment.onActivityResult(1, Activity.RESULT_OK, data);
                    break;
                }
                case R.id.vitalsign_r_rb: {
                    setTitle(3);
                    if (breathingFragment == null) {
                        breathingFragment = new VitalSignBreathingFragment(context, rootView);
                    }
                    currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, breathingFragment, currentFragment, "breathingFragment");
                    breathingFragment.onActivityResult(1, Activity.RESULT_OK, data);
                    break;
                }
                case R.id.vitalsign_bp_rb: {
                    setTitle(4);
                    if (bloodPressureFragment == null) {
                        bloodPressureFragment = new VitalSignBloodPressureFragment(context, rootView);
                    }
                    currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, bloodPressureFragment, currentFragment, "bloodPressureFragment");
                    bloodPressureFragment.onActivityResult(1, Activity.RESULT_OK, data);
                    break;
                }
                case R.id.vitalsign_rb_rb: {
                    setTitle(5);
                    if (stoolUrineFragment == null) {
                        stoolUrineFragment = new VitalSignStoolUrineFragment(context, rootView);
                    }
                    currentFragment = setFragment(fragmentManager, R.id.frame_vital_sign_lay, stoolUrineFragment, currentFragment, "stoolUrineFragment");
                    stoolUrineFragment.onActivityResult(1, Activity.RESULT_OK, data);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first non-null visible child in the child manager's list, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Rebuilt by each onDataBack with data; shared with every page on switch so a newly shown page
     * gets the readings without a new request.
     */
    Intent data;

    /**
     * 获取生命体征数据
     */
    public void getDataByHttp() {
        // patientId is formatted into the GetVitalSign pattern, so setData must have run before
        // this call.
        String url = String.format(HttpApis.HttpApis(context).GetVitalSign, patientId);
        // This fragment is passed as the callback; its onDataBack and onError overrides handle the
        // outcome.
        HttpMethod.getMessage(context, 0, "com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.get", url, this, 0, true);
    }

    /**
     * Per-sign lists kept across responses; each is cleared and refilled only when the new
     * response has items for it, so an empty or missing list keeps its old content but adds no
     * extra to the new Intent.
     */
    List<VitalSignBean.VitalSignItem.ItemData> tempList = new ArrayList<>();
    List<VitalSignBean.VitalSignItem.ItemData> pulseList = new ArrayList<>();
    List<VitalSignBean.VitalSignItem.ItemData> breathingList = new ArrayList<>();
    List<VitalSignBean.VitalSignItem.ItemData> systolicList = new ArrayList<>();
    List<VitalSignBean.VitalSignItem.ItemData> diastolicList = new ArrayList<>();
    List<VitalSignBean.VitalSignItem.ItemData> urineList = new ArrayList<>();
    List<VitalSignBean.VitalSignItem.ItemData> stoolList = new ArrayList<>();

    /**
     * Set true once a flag 0 response with data has been unpacked; nothing here resets it.
     */
    public boolean isSuccess = false;

    @Override
    public void onDataBack(int flag, String result) {
        super.onDataBack(flag, result);
        // Closes the progress dialog before parsing, so it is dismissed on the empty-data path
        // too.
        closeProgressDialog();
        GsonTools<VitalSignBean> gsonTools = new GsonTools<>();
        VitalSignBean vitalSignBeans = gsonTools.getDataFromGson(result, VitalSignBean.class);

        // A null bean or null data shows the no-patient toast and leaves the previous data Intent
        // in place.
        if (vitalSignBeans != null && vitalSignBeans.data != null) {//填充护理文件数据
            // A fresh Intent replaces the old one, so extras from an earlier response do not carry
            // over.
            data = new Intent();
            HashMap<String, Object> patientInfo = new HashMap<>();
            patientInfo.clear();
            patientInfo.put("HosNum", vitalSignBeans.data.getHosNum());
            patientInfo.put("PatientId", vitalSignBeans.data.getPatientId());
            patientInfo.put("NurseId", AppConfig.nurseId);
            // HashMap is Serializable, so the map is stored as a Serializable extra under
            // "patientInfo".
            data.putExtra("patientInfo",patientInfo);

            // Only flag 0 fills the sign extras and notifies the visible page; any other flag
            // still replaces data with an Intent that holds only patientInfo.
            if (flag == 0) {
                if (vitalSignBeans.data.getTemperature() != null && vitalSignBeans.data.getTemperature().size() > 0) {
                    tempList.clear();
                    tempList.addAll(vitalSignBeans.data.getTemperature());
                    // The five numeric signs are reversed from response order, e.g. [a, b, c] is
                    // sent as [c, b, a]; urine and stool below keep response order.
                    Collections.reverse(tempList);
                    data.putExtra("tempdata", new Gson().toJson(tempList));
                }

                if (vitalSignBeans.data.getPulse() != null && vitalSignBeans.data.getPulse().size() > 0) {
                    pulseList.clear();
                    pulseList.addAll(vitalSignBeans.data.getPulse());
                    Collections.reverse(pulseList);
                    data.putExtra("pulsedata", new Gson().toJson(pulseList));
                }

                if (vitalSignBeans.data.getBreathing() != null && vitalSignBeans.data.getBreathing().size() > 0) {
                    breathingList.clear();
                    breathingList.addAll(vitalSignBeans.data.getBreathing());
                    Collections.reverse(breathingList);
                    data.putExtra("breathingdata", new Gson().toJson(breathingList));
                }

                if (vitalSignBeans.data.getSystolic() != null && vitalSignBeans.data.getSystolic().size() > 0) {
                    systolicList.clear();
                    systolicList.addAll(vitalSignBeans.data.getSystolic());
                    Collections.reverse(systolicList);
                    data.putExtra("systolicdata", new Gson().toJson(systolicList));
                }

                if (vitalSignBeans.data.getDiastolic() != null && vitalSignBeans.data.getDiastolic().size() > 0) {
                    diastolicList.clear();
                    diastolicList.addAll(vitalSignBeans.data.getDiastolic());
                    Collections.reverse(diastolicList);
                    data.putExtra("diastolicdata", new Gson().toJson(diastolicList));
                }

                if (vitalSignBeans.data.getUrine() != null && vitalSignBeans.data.getUrine().size() > 0) {
                    urineList.clear();
                    urineList.addAll(vitalSignBeans.data.getUrine());
                    data.putExtra("urinedata", new Gson().toJson(urineList));
                }

                if (vitalSignBeans.data.getStool() != null && vitalSignBeans.data.getStool().size() > 0) {
                    stoolList.clear();
                    stoolList.addAll(vitalSignBeans.data.getStool());
                    data.putExtra("stooldata", new Gson().toJson(stoolList));
                }

                //将数据传递到切换体征下
                Fragment visibleFragment = getVisibleFragment();
                // Pages not shown yet receive this Intent later through CheckedChangeListener when
                // selected.
                if (visibleFragment != null) {
                    visibleFragment.onActivityResult(1, Activity.RESULT_OK, data);
                }
                isSuccess = true;
            }

        } else {
            // Shown for any null bean or null data, whatever the flag.
            ToastTools.getToastMessage(getString(R.string.noPatientData), false);
        }


    }

    @Override
    public void onError(int flag, String error) {
        super.onError(flag, error);
        // A null error shows nothing; otherwise the GetError text is formatted with a fixed
        // message, not with the error string.
        if (error != null) {
            ToastTools.getToastMessage(String.format(getString(R.string.GetError), "出现错误"), false);
        }
    }

    /**
     * Left empty; the back button and radio group use the listeners set in addListener.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断是否为体征数据新增、修改请求
        if (KeyBoardDialogActivity.FLAG_RESULT == resultCode) {//数据新增/修改

            if (requestCode == FLAG_TEMP) {//体温新增/修改
                if (temperatureFragment != null) {
                    temperatureFragment.onActivityResult(requestCode, KeyBoardDialogActivity.FLAG_RESULT, data);
                }
            }

            if (requestCode == FLAG_PULSE) {//脉搏新增/修改
                if (pulseFragment != null) {
                    pulseFragment.onActivityResult(requestCode, KeyBoardDialogActivity.FLAG_RESULT, data);
                }
            }

            if (requestCode == FLAG_BREATHING) {//呼吸新增/修改
                if (breathingFragment != null) {
                    breathingFragment.onActivityResult(requestCode, KeyBoardDialogActivity.FLAG_RESULT, data);
                }
            }

            if (requestCode == FLAG_BLOODPRESSURE) {//血压新增/修改
                if (bloodPressureFragment != null) {
                    bloodPressureFragment.onActivityResult(requestCode, KeyBoardDialogActivity.FLAG_RESULT, data);
                }
            }

            if (requestCode == FLAG_STOOLURINE) {//尿粪新增/修改
                if (stoolUrineFragment != null) {
                    stoolUrineFragment.onActivityResult(requestCode, KeyBoardDialogActivity.FLAG_RESULT, data);
                }
            }
        }

        //转交给当前显示的体征页面
        if (13 == requestCode) {
            Fragment visibleFragment = getVisibleFragment();
            if (visibleFragment != null) {
                visibleFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
