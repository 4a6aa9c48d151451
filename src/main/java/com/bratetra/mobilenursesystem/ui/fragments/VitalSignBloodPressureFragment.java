/*
 * Shows a patient's blood pressure readings as paired systolic and diastolic values on a fixed 30
 * to 240 scale, and lets the nurse edit or delete a pair. New readings arrive through
 * onActivityResult as two JSON lists, which mergeDataList pairs by sign time before they go to the
 * two-line adapter. The adapter's row callbacks copy the chosen pair into systolicMap and
 * diastolicMap and open a keypad or confirm dialog. That dialog's result sends a request for the
 * systolic record, and onDataBack sends the matching diastolic request after the first success.
 * The success counter and delete_data flag carry this two-step state between callbacks, and the
 * parent VitalSignFragment reloads once both requests succeed.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.RegroupRelationVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.RelationVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.VitalSignBean;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.activity.ConfirmDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.adapter.HorizontalVitalSignViewTwoLineAdapter;
import com.bratetra.mobilenursesystem.utils.DensityUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.LineChartYView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 血压界面
 */

@ContentView(R.layout.fragment_vitalsign_blood_pressure)
public class VitalSignBloodPressureFragment extends BaseFragment implements HorizontalVitalSignViewTwoLineAdapter.DeleteClickListener,HorizontalVitalSignViewTwoLineAdapter.ReviseClickListener{

    /**
     * Filled by xUtils when onCreateView injects the layout, so both views stay null until then
     * and init must run after that point.
     */
    @ViewInject(R.id.vital_sign_recycler_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.line_chart)
    private LineChartYView lineChart;

    HorizontalVitalSignViewTwoLineAdapter adapter;

    /**
     * The same division count is passed to both the axis chart and the adapter.
     */
    int y_count = 8;

    /**
     * Set in init to 240 and 30, and shared by the chart axis and the adapter so both use one
     * range.
     */
    int max_value = 0;
    int min_value = 0;

    /**
     * Per-field bounds sent to the keypad dialog, seven entries each. Indexes 3 and 4, the keys
     * reviseClick uses for the systolic and diastolic values, hold 240 and 30. Every other index
     * holds 100 and 0.
     */
    int[] maxValue;
    int[] minValue;

    private final int POINT_NUM = 7;

    public VitalSignBloodPressureFragment() {
    }

    /**
     * Stores the host context and root view in fields inherited from BaseFragment. init uses
     * context for the dp conversions and for the adapter.
     */
    public VitalSignBloodPressureFragment(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields in one call.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because it needs the views injected in onCreateView.
        init();

        addListener();

    }


    /**
     * Parsed lists from the last data intent with request code 1, replaced on each such result.
     */
    List<VitalSignBean.VitalSignItem.ItemData> systolicList = new ArrayList<>();

    List<VitalSignBean.VitalSignItem.ItemData> diastoliclist = new ArrayList<>();

    List<RegroupVitalSignBean.ItemData> systolicDataList = new ArrayList<>();

    List<RegroupVitalSignBean.ItemData> diastolicDataList = new ArrayList<>();


    /**
     * Paired readings shown by the adapter. The list is empty until the first data result, so if
     * init runs first it hides the list.
     */
    List<RegroupRelationVitalSignBean.ItemData> mergeDataList = new ArrayList<>();

    private void init() {

        max_value = 240;
        min_value = 30;

        maxValue = new int[]{100, 100, 100, 240, 240, 100, 100};

        minValue = new int[]{0, 0, 0, 30, 30, 0, 0};

        lineChart.setWidthAndHeight(DensityUtils.dp_px(context, 296), DensityUtils.dp_px(context, 230));

        lineChart.initData(13, DensityUtils.dp_px(context, 25), DensityUtils.dp_px(context, 30));

        lineChart.setData(y_count, max_value, min_value);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new HorizontalVitalSignViewTwoLineAdapter(context, R.mipmap.vistalsign_dot_hbp, "#12aaeb", 145, 105, R.mipmap.vistalsign_dot_lbp, "#a0b751", 95, 65);

        // Shows any pairs that arrived before init, and hides the recycler when there are none.
        if (mergeDataList != null && mergeDataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setListData(mergeDataList);
        } else {
            adapter.clearListData();
            recyclerView.setVisibility(View.GONE);
        }


        // Uses the same range and division count as the axis chart.
        adapter.setData(max_value, min_value, y_count);

        recyclerView.setAdapter(adapter);

        // Row delete and revise taps come back to this fragment, which fills systolicMap and
        // diastolicMap from them.
        adapter.setDeleteListener(this);

        adapter.setReviseListener(this);

    }

    private void addListener() {

    }

    /**
     * Patient fields from the last data intent, merged into deleteMap or updateMap before each
     * request. Neither request map is ever cleared, so keys left by earlier actions stay unless
     * they are overwritten.
     */
    public HashMap<String, String> patientMap = new HashMap<>();
    HashMap<String, String> deleteMap = new HashMap<>();
    HashMap<String, String> updateMap = new HashMap<>();
    /**
     * Hold the row chosen in the adapter. onActivityResult overwrites the time and values with
     * keypad input, and each map is sent in its own request.
     */
    HashMap<String, String> systolicMap = new HashMap<>();
    HashMap<String, String> diastolicMap = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception here, such as a null Intent or a SignValue array with fewer than five
        // entries, is printed and reported to the user with a failure toast.
        try {
            // Keypad result for an edit started in reviseClick. SignValue index 3 is the systolic
            // value and index 4 the diastolic, matching the key_name indexes used at launch. A
            // blank entry keeps the row's original value. The time is written to both maps so both
            // records share it.
            if (resultCode == KeyBoardDialogActivity.FLAG_RESULT && requestCode == VitalSignFragment.FLAG_BLOODPRESSURE) {

                String signTime = data.getStringExtra("SignTime");

                if (!TextUtils.isEmpty(signTime)) {

                    systolicMap.put("SignTime", signTime);

                    diastolicMap.put("SignTime", signTime);

                }

                String[] signValue = data.getStringArrayExtra("SignValue");

                if (!TextUtils.isEmpty(signValue[3])) {

                    systolicMap.put("SignValue", signValue[3]);

                }

                if (!TextUtils.isEmpty(signValue[4])) {

                    diastolicMap.put("SignValue", signValue[4]);

                }

                // Makes onDataBack follow up with an update, not a delete, for the diastolic
                // record.
                delete_data = false;

                // Only the systolic record is sent here; onDataBack sends the diastolic one after
                // this request succeeds.
                UpdateVitalSignData(updateMap, systolicMap);


            }

            // 13 is the request code used in deleteClick. As with edits, only the systolic delete
            // starts here, and the diastolic delete follows in onDataBack.
            if (13 == requestCode && resultCode == ConfirmDialogActivity.confirm) {

                delete_data = true;

                DeleteVitalSignData(deleteMap, systolicMap);
            }

            // New readings to display. Both extras are JSON arrays of ItemData. Gson returns null
            // for a null string, so a missing extra takes the else branch and clears the pairs.
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {

                String systolicdata = data.getStringExtra("systolicdata");

                String diastolicdata = data.getStringExtra("diastolicdata");

                systolicList = new Gson().fromJson(systolicdata, new TypeToken<List<VitalSignBean.VitalSignItem.ItemData>>() {
                }.getType());

                diastoliclist = new Gson().fromJson(diastolicdata, new TypeToken<List<VitalSignBean.VitalSignItem.ItemData>>() {
                }.getType());

                patientMap = (HashMap<String, String>) data.getSerializableExtra("patientInfo");

                if (systolicList != null && diastoliclist != null) {

                  // Pairs the readings by time, then passes the pairs through the inherited
                  // getDataList1 to get the row type the adapter takes.
                  mergeDataList = getDataList1(mergeDataList(systolicList,diastoliclist));

                } else {

                    mergeDataList.clear();

                }

                // adapter is still null if this result arrives before init, and init then shows
                // mergeDataList itself.
                if (adapter != null) {

                    if (mergeDataList != null && mergeDataList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setListData(mergeDataList);
                    } else {
                        adapter.clearListData();
                        recyclerView.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 合并2个数据集
     */
    public List<RelationVitalSignBean.PositionData> mergeDataList(List<VitalSignBean.VitalSignItem.ItemData> systolicList, List<VitalSignBean.VitalSignItem.ItemData> diastoliclist){

        // Each systolic reading is paired with every diastolic reading whose SignTime is equal,
        // and two null times also count as equal. Pairs follow systolic order, and readings
        // without a partner are dropped. Example: systolic times A, B, C and diastolic times B, C,
        // D give two pairs, B and C. A time that appears twice in both lists gives four pairs.
        List<RelationVitalSignBean.PositionData> relationList = new ArrayList<>();

        for (int i = 0; i < systolicList.size(); i++) {

            for (int j = 0; j < diastoliclist.size(); j++) {

                if (TextUtils.equals(systolicList.get(i).getSignTime(), diastoliclist.get(j).getSignTime())) {

                    RelationVitalSignBean.PositionData positionData = new RelationVitalSignBean().new PositionData(
                            systolicList.get(i).getId(),systolicList.get(i).getSignValue(),systolicList.get(i).getSignUnit(),
                            diastoliclist.get(j).getId(),diastoliclist.get(j).getSignValue(),diastoliclist.get(j).getSignUnit(),diastoliclist.get(j).getSignTime());

                    relationList.add(positionData);

                }

            }
        }

        return relationList;
    }




    @Override
    public void deleteClick(HashMap<String, String> systolicmMap,HashMap<String, String> diastolicMap) {

        // Patient fields go in first. The row's systolic fields, and later its diastolic fields,
        // are merged over them when each request is built.
        deleteMap.putAll(patientMap);

        // Restarts the two-request sequence that onDataBack counts.
        success = 0;

        // Copies the adapter's entries into the fragment's own maps, so later keypad edits change
        // only these maps.
        this.systolicMap.clear();

        this.systolicMap.putAll(systolicmMap);

        this.diastolicMap.clear();

        this.diastolicMap.putAll(diastolicMap);

        // A confirm result with request code 13 then triggers the delete in onActivityResult.
        Intent intent = new Intent(context, ConfirmDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_delete_vitalsign));
        getActivity().startActivityForResult(intent, 13);
        getActivity().overridePendingTransition(0, 0);

    }
    /**
     * Shared by every reviseClick. Each launch sets the class again and overwrites the same
     * extras.
     */
    Intent intent = new Intent();

    @Override
    public void reviseClick(HashMap<String, String> systolicmMap,HashMap<String, String> diastolicMap) {

        updateMap.putAll(patientMap);

        success = 0;

        this.systolicMap.clear();

        this.systolicMap.putAll(systolicmMap);

        this.diastolicMap.clear();

        this.diastolicMap.putAll(diastolicMap);

        // The current time and both values are passed under key_name[3] and key_name[4], the same
        // indexes read back from SignValue in onActivityResult.
        intent.setClass(context, KeyBoardDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", "update_blood_pressure");
        intent.putExtra("maxValue", maxValue);
        intent.putExtra("minValue", minValue);
        intent.putExtra("if_time", true);
        intent.putExtra("inputType", KeyBoardDialogActivity.SYSTOLIC_TYPENO);
        intent.putExtra("SignTime", systolicmMap.get("SignTime"));
        intent.putExtra(KeyBoardDialogActivity.key_name[3], systolicmMap.get("SignValue"));
        intent.putExtra(KeyBoardDialogActivity.key_name[4], diastolicMap.get("SignValue"));
        getActivity().startActivityForResult(intent, VitalSignFragment.FLAG_BLOODPRESSURE);


    }

    /**
     * Set to 0 when a row action starts and incremented on each successful reply; 2 means both the
     * systolic and the diastolic request succeeded.
     */
    int success = 0;

    /**
     * Decides whether the follow-up request in onDataBack is a delete or an update.
     */
    private boolean delete_data = false;

    /**
     * 删除IOT数据
     */
    private void DeleteVitalSignData(HashMap<String, String> map, HashMap<String, String> mapDiastolic) {

        // Entries of the second map overwrite those of the first. It is called with systolicMap
        // and then with diastolicMap, so the same deleteMap targets the systolic id first and the
        // diastolic id second.
        map.putAll(mapDiastolic);
        String DeleteURL = String.format(HttpApis.HttpApis(context).DeleteVitalSign, map.get("id"));
        HttpMethod.getMessage(context, 0, "com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.delete", DeleteURL, this, 3, true);
    }

    /**
     * 更新IOT数据
     */
    private void UpdateVitalSignData(HashMap<String, String> map, HashMap<String, String> mapDiastolic) {

        // The second map's entries overwrite the first map's, and ID is copied from the lowercase
        // id just merged. On the second call the diastolic id and value therefore replace the
        // systolic ones.
        map.putAll(mapDiastolic);
        map.put("ID",map.get("id"));

        HttpMethod.postRequest(context, HttpApis.HttpApis(context).UpdateVitalSign,
                map, this, 1, "com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.update", "json");
    }

    @Override
    public void onDataBack(int type, String responce) {
        super.onDataBack(type, responce);

        // Trace for an edit: the systolic reply succeeds with success at 0, so the diastolic
        // update is sent and success becomes 1. The diastolic reply then succeeds with no further
        // request, and success becomes 2. A failed reply only shows a toast and leaves success
        // below 2, so the sequence stops.
        closeProgressDialog();

        GsonTools gsonTools = new GsonTools();

        BaseBean baseBean = (BaseBean) gsonTools.getDataFromGson(responce, BaseBean.class);

        if (baseBean.isSuccess()) {

           // 收缩压和舒张压分两次请求，第一次成功后再提交舒张压
           if (success == 0) {

               if (delete_data) {

                   DeleteVitalSignData(deleteMap, diastolicMap);

               } else {

                   UpdateVitalSignData(updateMap, diastolicMap);

               }
            }

            success += 1;

        } else {
            Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
        }

        // The reload happens only after both records succeed, and BaseActivity.vitalsign is set
        // before the parent VitalSignFragment reloads.
        if (success == 2) {

            Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();

            BaseActivity.vitalsign = true;

            ((VitalSignFragment) getParentFragment()).getDataByHttp();
        }

    }


}
