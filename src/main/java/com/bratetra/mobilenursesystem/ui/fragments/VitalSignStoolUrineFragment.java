/*
 * Shows a patient's stool and urine readings as one list, with one row per time point holding both
 * values. A tap edits a row and a long press deletes it. Readings arrive as two JSON lists in a
 * result Intent with request code 1, and mergeDataList pairs them by SignTime. Each row stands for
 * two server records, so every edit or delete is two requests in sequence. onActivityResult sends
 * the urine request, and onDataBack sends the stool one after the first success. delete_data,
 * success, urineMap and stoolMap carry state between those calls, and the click handlers set them
 * before the dialog result comes back.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.RelationVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.VitalSignBean;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.activity.ConfirmDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.adapter.StoolUrineAdapter;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 大小便.
 */
@ContentView(R.layout.fragment_vitalsign_stool_urine)
public class VitalSignStoolUrineFragment extends BaseFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	public VitalSignStoolUrineFragment(){

	}
	/**
	 * Stores the context in a BaseFragment field; the adapter, the dialogs and the HTTP calls read
	 * it.
	 */
	public VitalSignStoolUrineFragment(Context context, View rootView){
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
	 * Runs from onActivityCreated after view injection. Rows merged by an earlier code-1 result
	 * are shown straight away.
	 */
	private void init() {
		adapter=new StoolUrineAdapter(context);
		if (mergeDataList!=null&&mergeDataList.size()>0){
			adapter.setListData(mergeDataList);
		}else {
			adapter.clearListData();
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@ViewInject(R.id.vitalsign_su_listview)
	private ListView listView;
	StoolUrineAdapter adapter;
	/**
	 * stoolList and urineList are the raw lists from the last result. mergeDataList holds the rows
	 * built from them, and every click position indexes it.
	 */
	List<VitalSignBean.VitalSignItem.ItemData> stoolList=new ArrayList<>();
	List<VitalSignBean.VitalSignItem.ItemData> urineList=new ArrayList<>();
	List<RelationVitalSignBean.PositionData> mergeDataList=new ArrayList<>();
	public HashMap<String,String> patientMap=new HashMap<>();

	HashMap<String,String> deleteMap=new HashMap<>();
	HashMap<String,String> updateMap=new HashMap<>();
	/**
	 * Each holds the id, unit and value of one half of the selected row, filled by getMap on
	 * click. Their entries are merged into the update or delete request for that half.
	 */
	HashMap<String,String> stoolMap=new HashMap<>();
	HashMap<String,String> urineMap=new HashMap<>();
	private boolean delete_data=false;   //true 删除数据 false 修改数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The urine value comes back at index 5 and the stool value at index 6, matching the
			// key_name[5] and key_name[6] extras set in onItemClick. An empty entry keeps the
			// row's old value, and a null array throws into the catch, so nothing is sent.
			if (resultCode == KeyBoardDialogActivity.FLAG_RESULT&&requestCode==VitalSignFragment.FLAG_STOOLURINE){
				String time=data.getStringExtra("SignTime");
				if (!TextUtils.isEmpty(time)){
					updateMap.put("SignTime",time);
				}
				String[] values=data.getStringArrayExtra("SignValue");
				if (!TextUtils.isEmpty(values[5])){
					urineMap.put("SignValue",values[5]);
				}
				if (!TextUtils.isEmpty(values[6])){
					stoolMap.put("SignValue",values[6]);
				}
				// Units come back urine first and stool second, the same order as the "Units"
				// extra sent in onItemClick.
				String[] unit=data.getStringArrayExtra("SignUnit");
				if (unit!=null){

				urineMap.put("SignUnit",unit[0]);
				stoolMap.put("SignUnit",unit[1]);
				}
				// Tells onDataBack that the follow-up stool request is an update.
				delete_data=false;
				UpdateVitalSignData(updateMap,urineMap);
			}
			// 13 is the long-press confirmation. The urine id merged into deleteMap selects the
			// first record to delete.
			if (13==requestCode&&resultCode == ConfirmDialogActivity.confirm){
				delete_data=true;
				DeleteVitalSignData(deleteMap,urineMap);  //删除该条记录
			}
			if (resultCode==Activity.RESULT_OK&&requestCode==1){
				stoolList=new Gson().fromJson(data.getStringExtra("stooldata"),new
						TypeToken<List<VitalSignBean.VitalSignItem.ItemData>>(){}.getType());
				urineList=new Gson().fromJson(data.getStringExtra("urinedata"),new
						TypeToken<List<VitalSignBean.VitalSignItem.ItemData>>(){}.getType());
				patientMap = (HashMap<String, String>) data.getSerializableExtra("patientInfo");  //获取前边的病人信息
				// Both lists must parse; if either is null, the display is emptied.
				if (urineList!=null&&stoolList!=null){     //对大小便的数据进行整合
					mergeDataList=mergeDataList(urineList,stoolList);
				}else{
					mergeDataList.clear();
				}
				// adapter is null before init, so an early result only fills mergeDataList.
				if (adapter!=null){
					if (mergeDataList!=null&&mergeDataList.size()>0){
					adapter.setListData(mergeDataList);
					}else {
						adapter.clearListData();
					}

				}
			}
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Compares every urine entry with every stool entry and emits a row for each pair with equal
	 * SignTime; TextUtils.equals also matches two null times. Entries without a partner are
	 * dropped, and a time shared by two urine entries and one stool entry gives two rows. Example:
	 * urine times T1, T2 and stool times T2, T3 give one row at T2, with urine id, value and unit
	 * from urine T2 and stool fields from stool T2. Row order follows the urine list.
	 */
	public List<RelationVitalSignBean.PositionData> mergeDataList(List<VitalSignBean.VitalSignItem.ItemData> urine_dataList,
																  List<VitalSignBean.VitalSignItem.ItemData> stool_dataList){
		List<RelationVitalSignBean.PositionData> listItem=new ArrayList<>();
		for (int i=0;i<urine_dataList.size();i++){
			for (int j=0;j<stool_dataList.size();j++){
				if (TextUtils.equals(urine_dataList.get(i).getSignTime(),
						stool_dataList.get(j).getSignTime())){   //如果Time相同 说明数据是对应的
					RelationVitalSignBean relationVitalSignBean=new RelationVitalSignBean();
					listItem.add(relationVitalSignBean.new PositionData(urine_dataList.get(i).getId(),
							urine_dataList.get(i).getSignValue(),urine_dataList.get(i).getSignUnit(),
							stool_dataList.get(j).getId(),
							stool_dataList.get(j).getSignValue(),stool_dataList.get(j).getSignUnit(),
							stool_dataList.get(j).getSignTime()));
				}
			}
		}
		return listItem;
	}
	private void addListener() {

	}
	/**
	 * Counts successful replies for the current pair: 0 before the first, 1 after it, 2 when both
	 * are done. Both click handlers reset it.
	 */
	int success=0;
	Intent intent=new Intent();
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   //开启一个输入窗口修改大小便的值

		// The row's time is stored once in updateMap and is kept through both requests, while the
		// urine and stool halves go to their own maps.
		updateMap.putAll(patientMap);   //病人信息
		updateMap.put("SignTime",mergeDataList.get(position).getSignTime());
		success=0;

		urineMap.clear();
		urineMap=getMap(urineMap,mergeDataList,position,0);  //小便的记录
		stoolMap.clear();
		stoolMap=getMap(stoolMap,mergeDataList,position,1);  //大便的记录
		RelationVitalSignBean.PositionData dataItem=mergeDataList.get(position);  //得到大小便的一条具体记录
		intent.setClass(context,KeyBoardDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("from","update_urine_stool");
		intent.putExtra("inputType",KeyBoardDialogActivity.URINE_TYPENO);

		intent.putExtra("SignTime",dataItem.getSignTime());

		intent.putExtra("if_time",true);
		// Units are passed urine first and stool second, the order read back from "SignUnit" in
		// onActivityResult.
		intent.putExtra("Units",new String[]{dataItem.SignUnit,dataItem.SignUnit_1});
		intent.putExtra(KeyBoardDialogActivity.key_name[5],mergeDataList.get(position).SignValue);//获取小便
		intent.putExtra(KeyBoardDialogActivity.key_name[6],mergeDataList.get(position).SignValue_1);//大便
		getActivity().startActivityForResult(intent,VitalSignFragment.FLAG_STOOLURINE);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// deleteMap only gains the patient fields here. The record ids come from urineMap and
		// stoolMap when each delete is sent, and delete_data is set only once the confirmation
		// returns.
		deleteMap.putAll(patientMap);   //病人信息
		success=0;

		urineMap.clear();
		urineMap=getMap(urineMap,mergeDataList,position,0);
		stoolMap.clear();
		stoolMap=getMap(stoolMap,mergeDataList,position,1);

		//删除数据的时候这两元素都要传进去
		Intent intent=new Intent(context, ConfirmDialogActivity.class);
		intent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_delete_vitalsign));
		getActivity().startActivityForResult(intent,13);
		getActivity().overridePendingTransition(0,0);
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	/**
	 * 把某条记录中小便(flag为0)或大便的值放入map中
	 */
	public HashMap<String,String> getMap(HashMap<String,String> map,List<RelationVitalSignBean.PositionData> listdata,
										 int poistion,int flag){
		// Flag 0 reads the urine fields; any other flag reads the stool fields ending in _1. The
		// map passed in is filled and returned.
		if (flag==0){
			map.put("id",listdata.get(poistion).VSId);
			map.put("SignUnit",listdata.get(poistion).SignUnit);
			map.put("SignValue",listdata.get(poistion).SignValue);
		}else{
			map.put("id",listdata.get(poistion).VSId_1);
			map.put("SignUnit",listdata.get(poistion).SignUnit_1);
			map.put("SignValue",listdata.get(poistion).SignValue_1);
		}

		return  map;
	}

	private void DeleteVitalSignData(HashMap<String,String> map,HashMap<String,String> extraMap){
		// extraMap is merged last, so its id wins. The first call uses the urine id, and the
		// second call from onDataBack replaces it with the stool id. Both are tagged 3.
		map.putAll(extraMap);
		String URL= String.format(HttpApis.HttpApis(context).DeleteVitalSign,map.get("id"));
		HttpMethod.getMessage(context,0,
				"com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.delete",URL,this,3, true);
	}

	private void UpdateVitalSignData(HashMap<String, String> map,HashMap<String,String> extradata) {
		// The first call merges urineMap and the second merges stoolMap over it, replacing id,
		// SignValue and SignUnit while SignTime and the patient fields stay. "ID" is then copied
		// from the current id.
		map.putAll(extradata);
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
			if (success==0){  //小便的请求成功后再处理大便的记录
				if (delete_data){
					DeleteVitalSignData(deleteMap,stoolMap);
				}else{
					UpdateVitalSignData(updateMap,stoolMap);
				}}
			success++;
		}else{
			Toast.makeText(context,"操作失败",Toast.LENGTH_SHORT).show();
		}
		// Only after both halves succeed does it set the shared vitalsign flag and make the parent
		// VitalSignFragment reload.
		if (success==2){
			Toast.makeText(context,"操作成功",Toast.LENGTH_SHORT).show();
			BaseActivity.vitalsign = true;
			((VitalSignFragment)getParentFragment()).getDataByHttp();
		}

	}
}
