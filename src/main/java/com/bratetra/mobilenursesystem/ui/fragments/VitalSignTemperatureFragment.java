/*
 * Shows body-temperature readings for a patient as a horizontal list drawn over a fixed 35–42
 * scale, and lets the nurse revise or delete each reading. init builds the chart axis and the
 * RecyclerView adapter once the host activity exists. New readings and patient details arrive
 * through onActivityResult as JSON and a serialized map. A revise or delete tap merges the patient
 * map and the row's map into updateMap or deleteMap and opens a dialog, and the dialog's result
 * triggers an HTTP update or delete. Both requests report back to onDataBack, which on success
 * asks the parent VitalSignFragment to reload.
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

@ContentView(R.layout.fragment_vitalsign_temperature)
public class VitalSignTemperatureFragment extends BaseFragment implements
		HorizontalVitalSignViewAdapter.DeleteClickListener,
		HorizontalVitalSignViewAdapter.ReviseClickListener {
	@ViewInject(R.id.line_chart)
	private LineChartYView lineChart;

	@ViewInject(R.id.vital_sign_recycler_view)
	private RecyclerView recyclerView;

	// 构造函数
	public VitalSignTemperatureFragment() {
		super();
	}

	/**
	 * Stores the given context, which init, the dialogs and the toasts below rely on for sizes,
	 * intents and messages.
	 */
	public VitalSignTemperatureFragment(Context context, View rootView) {
		super();
		this.context = context;
		this.rootView = rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// xUtils inflates the layout named in @ContentView and fills the @ViewInject fields, so
		// lineChart and recyclerView are only usable after this returns.
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreate because it needs the injected views and
		// getActivity() for the layout manager.
		init();
		addListener();
	}

	/**
	 * Number of divisions on the y axis, shared by the chart and the adapter so the rows line up
	 * with the scale.
	 */
	int y_count = 8;
	int max_value = 0;
	int min_value = 0;
	/**
	 * Per-field input bounds handed to the keyboard dialog; index 0 holds the temperature range
	 * 35–42 and the other six slots allow 0–100.
	 */
	int[] maxValue;
	int[] minValue;

	/**
	 * Raw readings decoded from the "tempdata" extra; dataList holds them regrouped for the
	 * adapter.
	 */
	List<VitalSignBean.VitalSignItem.ItemData> tempList = new ArrayList<VitalSignBean.VitalSignItem.ItemData>();
	List<RegroupVitalSignBean.ItemData> dataList = new ArrayList<RegroupVitalSignBean.ItemData>();
	HorizontalVitalSignViewAdapter adapter;

	private void init() {
		max_value = 42;
		min_value = 35;
		maxValue = new int[] { 42, 100, 100, 100, 100, 100, 100 };
		minValue = new int[] { 35, 0, 0, 0, 0, 0, 0 };

		// Chart size and padding are given in dp and converted to pixels, so the drawing keeps its
		// proportions on any screen density.
		lineChart.setWidthAndHeight(DensityUtils.dp_px(context, 296),
				DensityUtils.dp_px(context, 230));
		lineChart.initData(13, DensityUtils.dp_px(context, 24),
				DensityUtils.dp_px(context, 30));
		lineChart.setData(y_count, max_value, min_value);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new HorizontalVitalSignViewAdapter(context,
				R.mipmap.vistalsign_dot_t, "#12aaeb", 38, 36);

		// On first creation dataList is still empty, so the list starts hidden until
		// onActivityResult supplies readings.
		if (dataList != null && dataList.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			adapter.setListData(dataList);
		} else {
			adapter.clearListData();
			recyclerView.setVisibility(View.GONE);
		}

		// The adapter gets the same range and division count as the chart so it can place each
		// point at the matching height.
		adapter.setData(max_value, min_value, y_count);
		recyclerView.setAdapter(adapter);
		adapter.setDeleteListener(this);
		adapter.setReviseListener(this);
	}

	/**
	 * Patient identifiers from the "patientInfo" extra; they are merged into every update and
	 * delete request.
	 */
	public HashMap<String, String> patientMap = new HashMap<String, String>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// For a revision, only a non-empty time or value overwrites the row's copy in
			// updateMap, so a blank field keeps the old value; for example, an unchanged time and
			// a new value "37.5" send the old SignTime with SignValue 37.5.
			if (resultCode == KeyBoardDialogActivity.FLAG_RESULT && requestCode == VitalSignFragment.FLAG_TEMP) {
				String temperaturetime = data.getStringExtra("SignTime");
				if (!TextUtils.isEmpty(temperaturetime)) {
					updateMap.put("SignTime", temperaturetime);
				}
				String[] svTemperatureValue = data
						.getStringArrayExtra("SignValue");
				if (!TextUtils.isEmpty(svTemperatureValue[0])) {
					updateMap.put("SignValue", svTemperatureValue[0]);
				}
				UpdateVitalSignData(updateMap);
			}

			// 13 is the request code deleteClick uses for the confirm dialog; a confirm sends the
			// pending deleteMap.
			if (13 == requestCode && resultCode == ConfirmDialogActivity.confirm) {
				DeleteVitalSignData(deleteMap);
			}

			// A null decode clears the list, and the adapter is only touched if init has already
			// created it.
			if (resultCode == Activity.RESULT_OK && requestCode == 1) {
				// 获得体温数据
				Gson gson = new Gson();
				tempList = gson.fromJson(data.getStringExtra("tempdata"),
						new TypeToken<List<VitalSignBean.VitalSignItem.ItemData>>() {
						}.getType());

				patientMap = (HashMap<String, String>) data
						.getSerializableExtra("patientInfo");

				if (tempList != null) {
					dataList = getDataList(tempList);
				} else {
					dataList.clear();
				}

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
			// Any failure in the branches above, such as a missing extra, ends in a generic
			// failure toast instead of a crash.
			e.printStackTrace();
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * These are fields rather than locals so the chosen row survives until the dialog result
	 * returns; putAll overwrites keys but keeps entries left from an earlier click.
	 */
	HashMap<String, String> deleteMap = new HashMap<String, String>();
	HashMap<String, String> updateMap = new HashMap<String, String>();
	/**
	 * One Intent is reused for every revise; each call overwrites its extras before starting the
	 * dialog.
	 */
	Intent intent = new Intent();

	@Override
	public void deleteClick(HashMap<String, String> map) {
		// 删除该条人体温记录信息
		deleteMap.putAll(patientMap);
		// The row's map goes in after patientMap, so its keys win on a clash.
		deleteMap.putAll(map);

		Intent intent2 = new Intent(context, ConfirmDialogActivity.class);
		intent2.putExtra("tips", getResources()
				.getString(R.string.diaolog_confirm_delete_vitalsign));
		getActivity().startActivityForResult(intent2, 13);
		getActivity().overridePendingTransition(0, 0);
	}

	@Override
	public void reviseClick(HashMap<String, String> map) {
		// 修改体温记录信息
		updateMap.putAll(patientMap);
		updateMap.putAll(map);
		intent.setClass(context, KeyBoardDialogActivity.class);
		// REORDER_TO_FRONT brings an existing keyboard dialog forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("from", "update_temp");
		intent.putExtra("maxValue", maxValue);
		intent.putExtra("minValue", minValue);
		intent.putExtra("inputType", KeyBoardDialogActivity.TEMP_TYPENO);
		intent.putExtra("SignTime", map.get("SignTime"));
		intent.putExtra("if_time", true);
		// The current value is preloaded under the keyboard's first key name, matching index 0 of
		// maxValue and minValue.
		intent.putExtra(KeyBoardDialogActivity.key_name[0],
				map.get("SignValue"));
		getActivity().startActivityForResult(intent, VitalSignFragment.FLAG_TEMP);
	}

	// 请求网络删除体征数据
	private void DeleteVitalSignData(HashMap<String, String> map) {
		HttpApis http_apis = HttpApis.HttpApis(context);
		// The record's lowercase "id" fills the DeleteVitalSign URL template; the response returns
		// to onDataBack with flag 3.
		String url = String.format(http_apis.DeleteVitalSign, map.get("id"));
		HttpMethod.getMessage(context, 0,
				"com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.delete",
				url, this, 3, true);
	}

	// 请求网络修改体征数据
	private void UpdateVitalSignData(HashMap<String, String> map) {
		// The update body needs the id under "ID" as well, so it is copied before posting; the
		// response returns with flag 1.
		map.put("ID", map.get("id"));
		HttpApis http_apis = HttpApis.HttpApis(context);
		HttpMethod.postRequest(context, http_apis.UpdateVitalSign, map, this,
				1, "com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.update",
				"json");
	}

	@Override
	public void onDataBack(int flag, String result) {
		super.onDataBack(flag, result);
		closeProgressDialog();
		// Delete and update responses both take this path, and only the BaseBean success flag
		// decides the outcome.
		GsonTools<BaseBean> tools = new GsonTools();
		BaseBean bean = tools.getDataFromGson(result, BaseBean.class);
		if (bean.isSuccess()) {
			// Sets the shared BaseActivity.vitalsign flag and reloads through the parent, so this
			// fragment must sit inside a VitalSignFragment or the cast fails.
			BaseActivity.vitalsign = true;
			((VitalSignFragment) getParentFragment()).getDataByHttp();
			Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void addListener() {

	}
}
