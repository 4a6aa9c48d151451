/*
 * Shows a patient's breathing readings on a 0 to 49 scale and lets the nurse edit or delete a
 * single reading. New readings arrive in onActivityResult as one JSON list, are converted with the
 * inherited getDataList and go to the adapter. The patient map from the same intent is tagged with
 * SignCode 7. Row callbacks merge patient and row fields into deleteMap or updateMap and open a
 * confirm or keypad dialog, whose result sends one request. onDataBack reports the outcome and, on
 * success, has the parent VitalSignFragment reload.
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
import com.bratetra.mobilenursesystem.model.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.VitalSignBean;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.activity.ConfirmDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.adapter.HorizontalVitalSignViewAdapter;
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
 * 呼吸界面
 */

@ContentView(R.layout.fragment_vitalsign_breathing)
public class VitalSignBreathingFragment extends BaseFragment implements HorizontalVitalSignViewAdapter.DeleteClickListener,HorizontalVitalSignViewAdapter.ReviseClickListener{

    /**
     * Injected by xUtils in onCreateView. init needs both views, so it runs from
     * onActivityCreated.
     */
    @ViewInject(R.id.vital_sign_recycler_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.line_chart)
    private LineChartYView lineChart;

    HorizontalVitalSignViewAdapter adapter;

    /**
     * The division count and the range set in init (0 to 49) are passed to both the axis chart and
     * the adapter.
     */
    int y_count = 8;

    int max_value = 0;
    int min_value = 0;

    /**
     * Per-field bounds for the keypad dialog. Index 2, the key reviseClick uses for breathing,
     * holds 49, every other maximum is 100 and every minimum is 0.
     */
    int[] maxValue;
    int[] minValue;
    private final int POINT_NUM = 7;

    public VitalSignBreathingFragment() {
    }

    /**
     * Stores the host context and root view in fields inherited from BaseFragment. init uses
     * context for the dp conversions and for the adapter.
     */
    public VitalSignBreathingFragment(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

        addListener();

    }

    /**
     * Parsed readings and adapter rows from the last data intent with request code 1.
     */
    List<VitalSignBean.VitalSignItem.ItemData> breathingList = new ArrayList<>();

    List<RegroupVitalSignBean.ItemData> dataList = new ArrayList<>();

    private void init() {

        max_value = 49;
        min_value = 0;

        maxValue = new int[]{100, 100, 49, 100, 100, 100, 100};

        minValue = new int[]{0, 0, 0, 0, 0, 0, 0};

        lineChart.setWidthAndHeight(DensityUtils.dp_px(context, 296), DensityUtils.dp_px(context, 230));

        lineChart.initData(13, DensityUtils.dp_px(context, 25), DensityUtils.dp_px(context, 30));

        lineChart.setData(y_count, max_value, min_value);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new HorizontalVitalSignViewAdapter(context, R.mipmap.vistalsign_dot_b, "#12aaeb", 25, 15);

        // Shows rows that arrived before init, and hides the recycler when there are none.
        if (dataList != null && dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setListData(dataList);
        } else {
           adapter.clearListData();
           recyclerView.setVisibility(View.GONE);
        }

        adapter.setData(max_value, min_value, y_count);

        recyclerView.setAdapter(adapter);

        adapter.setDeleteListener(this);

        adapter.setReviseListener(this);

    }

    private void addListener() {

    }

    /**
     * Patient fields with SignCode 7 added, merged into a request map before the row's fields.
     * Neither request map is ever cleared, so keys from earlier actions remain unless they are
     * overwritten.
     */
    public HashMap<String, String> patientMap = new HashMap<>();
    HashMap<String, String> deleteMap = new HashMap<>();
    HashMap<String, String> updateMap = new HashMap<>();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Any exception here, such as a null Intent, a short SignValue array or a missing
       // patientInfo extra, is printed and reported to the user with a failure toast.
       try {
           // Keypad result for an edit started in reviseClick. SignValue index 2 matches
           // key_name[2] used there, and a blank time or value keeps the row's own. ID is copied
           // from the row's lowercase id just before the single update request.
           if (resultCode == KeyBoardDialogActivity.FLAG_RESULT && requestCode == VitalSignFragment.FLAG_BREATHING) {

               String signTime = data.getStringExtra("SignTime");

               if (!TextUtils.isEmpty(signTime)) {

                   updateMap.put("SignTime", signTime);

               }

               String[] signValue = data.getStringArrayExtra("SignValue");

               if (!TextUtils.isEmpty(signValue[2])) {

                   updateMap.put("SignValue", signValue[2]);

               }

               updateMap.put("ID", updateMap.get("id"));

               UpdateVitalSignData(updateMap);
           }

           // 13 is the request code from deleteClick.
           if (13 == requestCode && resultCode == ConfirmDialogActivity.confirm) {

               DeleteVitalSignData(deleteMap);
           }

           // A null breathingdata extra makes Gson return null, which takes the else branch and
           // clears the rows.
           if (resultCode == Activity.RESULT_OK && requestCode == 1) {

               String breathingdata = data.getStringExtra("breathingdata");

               breathingList = new Gson().fromJson(breathingdata, new TypeToken<List<VitalSignBean.VitalSignItem.ItemData>>() {
               }.getType());

               patientMap = (HashMap<String, String>) data.getSerializableExtra("patientInfo");

               // Every later update or delete map picks up SignCode 7 through patientMap.
               patientMap.put("SignCode",String.valueOf(7));

               if (breathingList != null) {

                   dataList = getDataList(breathingList);

               } else {

                   dataList.clear();

               }

               // adapter is null when this result comes before init, and init then shows dataList
               // itself.
               if (adapter != null) {

                   if (dataList != null && dataList.size() > 0) {
                       recyclerView.setVisibility(View.VISIBLE);
                       adapter.setListData(dataList);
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



    @Override
    public void deleteClick(HashMap<String, String> map) {

        // Row fields are merged after the patient fields, so the row's value wins on any shared
        // key such as id.
        deleteMap.putAll(patientMap);

        deleteMap.putAll(map);

        // A confirm result with request code 13 triggers the delete in onActivityResult.
        Intent intent = new Intent(context, ConfirmDialogActivity.class);
        intent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_delete_vitalsign));
        getActivity().startActivityForResult(intent, 13);
        getActivity().overridePendingTransition(0, 0);

    }

    /**
     * Shared by every revise launch. Each launch sets the class again and overwrites the same
     * extras.
     */
    Intent intent = new Intent();

    @Override
    public void reviseClick(HashMap<String, String> map) {

       updateMap.putAll(patientMap);

       updateMap.putAll(map);

        // The row's current time and value are passed, the value under key_name[2], the index read
        // back from SignValue.
        intent.setClass(context, KeyBoardDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", "update_breathing");
        intent.putExtra("maxValue", maxValue);
        intent.putExtra("minValue", minValue);
        intent.putExtra("if_time", true);
        intent.putExtra("inputType", KeyBoardDialogActivity.BREATH_TYPENO);
        intent.putExtra("SignTime", map.get("SignTime"));
        intent.putExtra(KeyBoardDialogActivity.key_name[2],map.get("SignValue"));
        getActivity().startActivityForResult(intent, VitalSignFragment.FLAG_BREATHING);

    }

    /**
     * 删除IOT数据
     */
    private void DeleteVitalSignData(HashMap<String, String> map) {
        // The delete URL template is filled with the row's id from deleteMap.
        String DeleteURL = String.format(HttpApis.HttpApis(context).DeleteVitalSign, map.get("id"));
        HttpMethod.getMessage(context, 0, "com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.delete", DeleteURL, this, 3, true);
    }

    /**
     * 更新IOT数据
     */
    private void UpdateVitalSignData(HashMap<String, String> map) {

        // By now updateMap holds the patient fields, the row fields, any keypad edits and ID.
        HttpMethod.postRequest(context, HttpApis.HttpApis(context).UpdateVitalSign,
                map, this, 1, "com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.update", "json");
    }

    @Override
    public void onDataBack(int type, String responce) {
        super.onDataBack(type, responce);

        closeProgressDialog();

        GsonTools gsonTools = new GsonTools();

        BaseBean baseBean = (BaseBean) gsonTools.getDataFromGson(responce, BaseBean.class);

        // Each action sends one request, so a single success refreshes the parent at once.
        if (baseBean.isSuccess()) {

            BaseActivity.vitalsign = true;

            ((VitalSignFragment) getParentFragment()).getDataByHttp();

            Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
        }

    }

}
