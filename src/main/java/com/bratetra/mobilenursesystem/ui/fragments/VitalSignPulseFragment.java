/*
 * Shows a patient's pulse readings as a horizontal row of points drawn against a y-axis chart, and
 * lets the nurse edit or delete one reading. Readings arrive as JSON in a result Intent with
 * request code 1, are parsed, passed through getDataList and handed to the adapter. Edit and
 * delete clicks from the adapter copy patientMap and the row's map into updateMap or deleteMap and
 * open a dialog activity. The HTTP request is sent only when that dialog's result reaches
 * onActivityResult, and the reply in onDataBack makes the parent VitalSignFragment reload on
 * success.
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
 * 脉搏
 */
@ContentView(R.layout.fragment_vitalsign_pulse)
public class VitalSignPulseFragment extends BaseFragment implements HorizontalVitalSignViewAdapter.DeleteClickListener,
		HorizontalVitalSignViewAdapter.ReviseClickListener{

	/**
	 * Number of y-axis divisions; init passes this same count, with the same max and min, to both
	 * lineChart and the adapter.
	 */
	int y_count=8;
	@ViewInject(R.id.line_chart)
	private LineChartYView lineChart;

	@ViewInject(R.id.vital_sign_recycler_view)
	private RecyclerView recyclerView;

	public VitalSignPulseFragment(){

	}
	/**
	 * Stores the context in a BaseFragment field; init, the click handlers and the HTTP calls all
	 * read it.
	 */
	public VitalSignPulseFragment(Context context, View rootView){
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

	HorizontalVitalSignViewAdapter adapter;
	int max_value=0, min_value=0;
	private final int POINT_NUM = 7;
	/**
	 * Per-input upper and lower limits sent to the keyboard dialog; index 1 (160 and 20) is the
	 * pulse entry, matching key_name[1] on the way out and values[1] on return.
	 */
	int[] maxValue;
	int[] minValue;

	/**
	 * Runs from onActivityCreated, after onCreateView has injected lineChart and recyclerView. If
	 * a code-1 result already filled dataList, the readings show at once; otherwise the list
	 * starts hidden.
	 */
	private void init() {
		max_value=160;
		min_value=20;
		maxValue=new int[]{100,160,100,100,100,100,100};
		minValue=new int[]{00,20,00,00,00,00,00};

		lineChart.setData(y_count, max_value, min_value);
		lineChart.setWidthAndHeight(DensityUtils.dp_px(context,296),
				DensityUtils.dp_px(context,230));
		lineChart.initData(13,DensityUtils.dp_px(context,25),DensityUtils.dp_px(context,30));

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new HorizontalVitalSignViewAdapter(context, R.mipmap.vistalsign_dot_p,
				"#ef502b",120,45);
		if (dataList!=null&&dataList.size()>0){
			recyclerView.setVisibility(View.VISIBLE);
			adapter.setListData(dataList);
		}else {
			adapter.clearListData();
			recyclerView.setVisibility(View.GONE);
		}
		// Gives the adapter the same 160 to 20 range over 8 divisions that the chart axis uses.
		adapter.setData(max_value, min_value, y_count);
		recyclerView.setAdapter(adapter);
		adapter.setDeleteListener(this);
		adapter.setReviseListener(this);
	}

	private void addListener() {

	}

	/**
	 * pulselist holds the raw readings from the last result, and dataList holds the rows built
	 * from them for the adapter.
	 */
	List<VitalSignBean.VitalSignItem.ItemData> pulselist=new ArrayList<>();
	List<RegroupVitalSignBean.ItemData> dataList=new ArrayList<>();
	/**
	 * Replaced by each code-1 result and merged into every update and delete request.
	 */
	public HashMap<String,String> patientMap=new HashMap<>();
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// FLAG_PULSE matches the request code from reviseClick and 230 is the dialog's result
			// code. Only a non-empty time or value overwrites the row's own, so a blank field keeps
			// the old reading. A null value array throws and is swallowed by the catch below, so no
			// update is sent.
			if (resultCode == KeyBoardDialogActivity.FLAG_RESULT&&requestCode==VitalSignFragment.FLAG_PULSE){
				String time=data.getStringExtra("SignTime");
				if (!TextUtils.isEmpty(time)){
					updateMap.put("SignTime",time);
				}
				String[] values=data.getStringArrayExtra("SignValue");
				if (!TextUtils.isEmpty(values[1])){
					updateMap.put("SignValue",values[1]);
				}
				// By now updateMap holds the patient fields and the row's id from reviseClick,
				// plus any edited time and value.
				UpdateVitalSignData(updateMap);
			}
			// 13 is the request code deleteClick uses, and deleteMap was filled there.
			if (13==requestCode&&resultCode == ConfirmDialogActivity.confirm){
				DeleteVitalSignData(deleteMap);  //删除该条记录
			}

			// Gson returns null for a missing "pulsedata" extra, which leads to the clear branch.
			// A wrong patientInfo type throws and ends in the catch.
			if (resultCode==Activity.RESULT_OK&&requestCode==1){
				pulselist=new Gson().fromJson(data.getStringExtra("pulsedata"),new
						TypeToken<List<VitalSignBean.VitalSignItem.ItemData>>(){}.getType());
				patientMap = (HashMap<String, String>) data.getSerializableExtra("patientInfo");  //获取前边的病人信息

				if (pulselist!=null){
					dataList=getDataList(pulselist);
				}else {
					dataList.clear();
				}

				// adapter is null until init runs, so an early result only fills dataList, and
				// init displays it later.
				if (adapter!=null){
					if (dataList!=null&&dataList.size()>0){
						recyclerView.setVisibility(View.VISIBLE);
						adapter.setListData(dataList);
					}else {
						adapter.clearListData();
						recyclerView.setVisibility(View.GONE);
					}

				}
			}
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * One Intent is reused by every revise click; each click writes the same extra keys again.
	 */
	Intent intent=new Intent();
	HashMap<String,String> deleteMap=new HashMap<>();
	HashMap<String,String> updateMap=new HashMap<>();
	@Override
	public void deleteClick(HashMap<String, String> map) {     //删除某条数据
		deleteMap.putAll(patientMap);
		deleteMap.putAll(map);                    //要删除的脉搏的值，因为要得到ID
		Intent intent=new Intent(context, ConfirmDialogActivity.class);
		intent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_delete_vitalsign));
		// The host activity starts the dialog with request code 13, which onActivityResult
		// matches.
		getActivity().startActivityForResult(intent,13);
		getActivity().overridePendingTransition(0,0);
	}

	@Override
	public void reviseClick(HashMap<String, String> map) {

		updateMap.putAll(patientMap);
		updateMap.putAll(map);   //脉搏(脉搏的具体值和脉搏选中的时间点)+病人信息，新开一个页面输入更新后的内容再返回回来更新
		intent.setClass(context, KeyBoardDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("from", "update_pulse");
		intent.putExtra("maxValue",maxValue);
		intent.putExtra("minValue",minValue);
		intent.putExtra("inputType", KeyBoardDialogActivity.PULSE_TYPENO);
		intent.putExtra("SignTime", map.get("SignTime"));
		intent.putExtra("if_time", true);
		intent.putExtra(KeyBoardDialogActivity.key_name[1], map.get("SignValue"));
		getActivity().startActivityForResult(intent,VitalSignFragment.FLAG_PULSE);
	}

	private void DeleteVitalSignData(HashMap<String,String> map){
		// The record id is formatted into the DeleteVitalSign URL and sent as a GET tagged 3; the
		// reply arrives in onDataBack.
		String URL= String.format(HttpApis.HttpApis(context).DeleteVitalSign,map.get("id"));
		HttpMethod.getMessage(context,0,
				"com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.delete",URL,this,3,true);
	}

	private void UpdateVitalSignData(HashMap<String, String> map) {
		// The whole map becomes the JSON body, with the row's id also copied under the key "ID".
		// It is posted tagged 1.
		map.put("ID", map.get("id"));

		HttpMethod.postRequest(context, HttpApis.HttpApis(context).UpdateVitalSign,
				map, this,1,
				"com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.update", "json");
	}
	@Override
	public void onDataBack(int what, String jsonString) {
		super.onDataBack(what, jsonString);
		closeProgressDialog();
		BaseBean baseBean=new GsonTools<BaseBean>().getDataFromGson(jsonString,BaseBean.class);
		if(baseBean.isSuccess()==true){
			BaseActivity.vitalsign = true;
			((VitalSignFragment)getParentFragment()).getDataByHttp();
			Toast.makeText(context,"操作成功",Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context,"操作失败",Toast.LENGTH_SHORT).show();
		}
	}

}
