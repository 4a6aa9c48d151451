/*
 * Shows a department's patients and their vital signs in an expandable list, lets a nurse search
 * or filter it, and records new readings. Every list load goes through getAllPatientData, and the
 * reply in onDataBack refills the adapter and rebuilds the numeric side-bar index. A row click
 * opens the keypad activity with seven per-sign maps. Its result starts a chain of single insert
 * requests, and each reply moves through loopInsert or loopInsertError until no flagged sign
 * remains. The shared flags isBackList, showAllList and showOtherList_clickSideBar decide when to
 * refetch and when to jump to a side-bar position after the full list is laid out again.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.AllVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.ItemData;
import com.bratetra.mobilenursesystem.model.bean.OperateResultBean;
import com.bratetra.mobilenursesystem.model.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.model.bean.VitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.VitalSignItems;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.ui.adapter.VitalSignListAdapter;
import com.bratetra.mobilenursesystem.ui.widget.PatientBottomDialog;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Views are bound by xUtils from the vitalsign_list layout in onCreateView. The fragment receives
 * both adapter click callbacks and HTTP replies, through onDataBack and onError.
 */
@ContentView(R.layout.vitalsign_list)
public class VitalSignListFragment extends BaseFragment implements VitalSignListAdapter.ClickItemListener,VitalSignListAdapter.LongClickItemListener{
	@ViewInject(R.id.et_search)
	EditText etSearch;
	@ViewInject(R.id.iv_ld)
	ImageView iv_ld;
	@ViewInject(R.id.sideBar)
	SideBar sindeBar;
	@ViewInject(R.id.expandableList)
	ExpandableListView exp_listview;
    @ViewInject(R.id.user_img)
    ImageView user_img;
    @ViewInject(R.id.swipe_lay)
    SwipeRefreshLayout swipe_lay;
	VitalSignListAdapter adapter;
	List<VitalSignItems> allPatientData = new ArrayList<VitalSignItems>(); //保存全部病区列表的数据
	List<VitalSignItems> selfPatientData = new ArrayList<VitalSignItems>();
	public boolean isBackList=false;
	private final int getAllApiTag=0;//获取全部病区病人的接口
	private final int getSelfApiTag=1;//获取个人病人的接口
	private final int searchApiTag=3;
	private final int selectApiTag=4;
	/**
	 * insertApiTag replies drive the insert chain; deleteApiTag replies are ignored in onDataBack.
	 */
	private final int insertApiTag=5;
	private final int deleteApiTag=6;
	
	private String searchText; //搜索框的值

	
	/**
	 * Request body for inserts and deletes. Click puts the patient ids in, then each insert or
	 * delete merges one sign map into it, replacing same-named keys left by the previous sign.
	 */
	HashMap<String, String> patientMap=new HashMap<String, String>();
	
	/**
	 * One map per sign, built by addIntent in Click and completed in onActivityResult; each holds
	 * SignTypeId and SignUnit, and SignValue and SignTime when they are known.
	 */
	HashMap<String, String> tempMap=new HashMap<String, String>();
	HashMap<String, String> pulseMap=new HashMap<String, String>();
	HashMap<String, String> breathingMap=new HashMap<String, String>();
	HashMap<String, String> systolicMap=new HashMap<String, String>();
	HashMap<String, String> diastolicMap=new HashMap<String, String>();
	HashMap<String, String> urineMap=new HashMap<String, String>();
	HashMap<String, String> stoolMap=new HashMap<String, String>();
	/**
	 * True while the adapter shows the full list. It is set false only by the searchApiTag and
	 * selectApiTag reply cases, and while false, back presses and side-bar touches restore the
	 * full list first.
	 */
	private boolean showAllList=true;
	/**
	 * Set when the full list is put back for a side-bar or back jump; the layout listener acts
	 * only while it is true.
	 */
	private boolean showOtherList_clickSideBar=false;
	private String clickSideBar="1";//点击绘制索引页时保存的index页索引
	/**
	 * Waits for the list to finish laying out after its data is replaced, then removes itself and
	 * posts message 11 half a second later, so the jump runs against the new rows rather than the
	 * old ones.
	 */
	ViewTreeObserver.OnGlobalLayoutListener listener= new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			if (showOtherList_clickSideBar){
				exp_listview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				msg = handler.obtainMessage();
				msg.what = 11;
				handler.sendMessageDelayed(msg, 500);
			}			
			
		}
	};
	private Message msg;
	/**
	 * Message 11 applies the saved side-bar label and clears the pending flag; other messages are
	 * ignored.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if (msg.what==11){
				setSideBar(clickSideBar);
				showOtherList_clickSideBar=false;
			}
			

		};
	};
	int insert_success_count=0;
	/**
	 * Remember whether the first half of a paired sign (index 3 or 5) was stored, so the reply for
	 * its partner (index 4 or 6) can report the pair as a whole.
	 */
	boolean systolic_insert_success=false;
	boolean urine_insert_success=false;
		
	HashMap<String, ItemData> insertMap=new HashMap<String, ItemData>();
	
	/**
	 * Step between side-bar labels, and also how far getItemPositionByLetter searches each way for
	 * a nearby bed name.
	 */
	private int separator=5;		//索引字段的间隔
	/**
	 * mapList and is_input share indices 0 to 6 in the order temperature, pulse, breathing,
	 * systolic, diastolic, urine, stool; a true flag marks a sign still waiting to be sent.
	 */
	ArrayList<HashMap<String, String>> mapList;
	boolean[] is_input;
	Intent intentToKeyboard;
	int[] maxValue;
	int[] minValue;
	View user_center;
	DrawerLayout welcone_drawerlayout;


	public VitalSignListFragment() {

		
		
	}

/**
 * Keeps the drawer and its user-center view so the avatar click can open it; the no-argument
 * constructor leaves both null, and the click then does nothing.
 */
public VitalSignListFragment(Context context, View user_center,
                             DrawerLayout welcone_drawerlayout) {
		super();
		this.context=context;
		this.user_center=user_center;
		this.welcone_drawerlayout=welcone_drawerlayout;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this,inflater,container);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		maxValue = new int[]{42, 160, 49, 240, 240, 10000, 100};
		minValue = new int[]{35, 20, 0, 30, 30, 0, 0};
		init();
		addListener();
		// BaseActivity.vitalsign is a one-shot load request: it is cleared after starting either a
		// search with the kept text or a full fetch.
		if (BaseActivity.vitalsign ){
			
			isBackList=false;
			if (!TextUtils.isEmpty(searchText)){
				selectPatientByString(searchText);
			}else{
				initVitalSignFromHttp();
			}
			BaseActivity.vitalsign=false;

		
		}
	}

	/**
	 * 从网络获取生命体征的数据
	 */
	public void initVitalSignFromHttp() {

			// Skipped once a full list has arrived, because onDataBack sets isBackList; callers
			// reset it to false when they need a fresh fetch.
			if (!isBackList)
			getAllPatientData("","","");
	}
	
	
	/**
	 * The single text is sent as both patientName and bedName, so one box matches either. Empty
	 * strings for all three ask for the whole department, and the reply reaches onDataBack tagged
	 * getAllApiTag.
	 */
	public void getAllPatientData(String nameOrBedName,String nurseLevels,String filterNos){

		HashMap<String, String> parameter=new HashMap<String, String>();
		parameter.put("deptId", AppConfig.deptId);
		parameter.put("patientName",nameOrBedName);
		parameter.put("bedName",nameOrBedName);
		parameter.put("nurseLevels",nurseLevels);
		parameter.put("filterNos",filterNos);
		String url = HttpApis.HttpApis(context).GetVitalSignList;
		HttpMethod.postRequestByJson(context, url, parameter, this, getAllApiTag, "");

	}
	
	public void initSideBar(){

		// Labels are rebuilt from whatever the adapter holds now, so call this after the adapter
		// is refilled.
		setSinderBar(adapter.getGroupList());
		
		
}
	private void init(){
		
		// The adapter is built over allPatientData, and later loads replace its data through
		// restData. Groups are expanded here and again after each refill.
		adapter=new VitalSignListAdapter(context, allPatientData,exp_listview);
		exp_listview.setGroupIndicator(null);
		exp_listview.setAdapter(adapter);

		for (int i=0;i<adapter.getGroupCount();i++){
			exp_listview.expandGroup(i);
		}
	}

	private void addListener() {
	
		
		
		
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. It hides the keyboard, then
				// searches on non-empty text, or else puts back the cached full list and its side
				// bar; other actions return false so the default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm;
					imm = (InputMethodManager) v.getContext().getSystemService(  Context.INPUT_METHOD_SERVICE);		
			    	if (imm.isActive()){
			    		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			    	}

					v.getText().toString();
					 searchText = v.getText().toString();
					if (!TextUtils.isEmpty(searchText)){

						selectPatientByString(searchText);
					}else{
						parseAdapter(adapter, exp_listview,allPatientData);
						initSideBar();
					}
					
				
					return true;
				
				} 
					return false;
				
				
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box asks for the full list again, but initVitalSignFromHttp does
				// nothing once isBackList is true.
				if (s.length()<=0){
					initVitalSignFromHttp();
				}
				
			}
		});
		
		iv_ld.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFilterPop();
				
			}
		});
		adapter.setClickItem(this, this);
        swipe_lay.setColorSchemeResources(android.R.color.holo_blue_light);
        swipe_lay.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting isBackList lets the refresh fetch again; clearing the box afterwards
                // also fires the text watcher.
                isBackList = false;
                initVitalSignFromHttp();
                etSearch.setText("");

            }
        });


        user_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (welcone_drawerlayout == null || user_center == null)
                    return;
                if (!welcone_drawerlayout.isDrawerOpen(user_center))
                    welcone_drawerlayout.openDrawer(user_center);

            }
        });
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// isBackList is reset first, so clearing the box through the text watcher reloads the full
		// list when the fragment is shown again.
		if (!hidden) {
			isBackList=false;
			etSearch.setText("");
		}
	}
	
	private void selectPatientByString(String s){
		
		getAllPatientData(s, "", "");
		
	}
	
	public  void openFilterPop(){

		List<SelectPatientBean.FilterTypeItem> listMail = AppConfig.patientFilterType.data;

		List<SelectTopAreaBean.TopAreaFilterTypeItem> listArea = AppConfig.topAreaFilterType.Data;
		// When no areas are configured, a placeholder with AreaId "0" is put first so the dialog
		// always has an area entry.
		if (listArea==null || listArea.size()==0) {
			SelectTopAreaBean selectTopAreaBean0 = new SelectTopAreaBean();
			SelectTopAreaBean.TopAreaFilterTypeItem topAreaFilterTypeItem = selectTopAreaBean0.new TopAreaFilterTypeItem();
			topAreaFilterTypeItem.AreaId = "0";
			// There is no area to take a name from, so the dialog's title stays blank.
			topAreaFilterTypeItem.Name="";
			if (listArea==null)
				listArea = new ArrayList<>();
			listArea.add(0, topAreaFilterTypeItem);
		}
		PatientBottomDialog patientBottomDialog = new PatientBottomDialog(context, R.style.transparentFrameWindowStyle,listMail, listArea);  //创建Dialog并设置样式主题
		patientBottomDialog.setOnSelectListener(new PatientBottomDialog.SelectListener(){

			@Override
			public void SelectStart(
									List<SelectPatientBean.FilterTypeItem> resultFilterList,
									SelectTopAreaBean.TopAreaFilterTypeItem topAreaFilterTypeItem) {
				selectPatientByDialog(resultFilterList,topAreaFilterTypeItem);

			}});

		patientBottomDialog.show();
	}




	/**
	 * Turns the dialog choice into a list request. The area id goes in the nurseLevels slot, and
	 * the chosen filter ids, joined with commas, go in filterNos; ids 3 and 7 give "3,7".
	 */
	public void selectPatientByDialog( List<SelectPatientBean.FilterTypeItem> list,SelectTopAreaBean.TopAreaFilterTypeItem topAreaFilterTypeItem){
	
			// Nothing is requested when no filter is chosen, a list is already loaded and no area
			// id was picked, so the shown list stays.
			if (list.size()==0&&allPatientData.size()>0&&((topAreaFilterTypeItem==null||TextUtils.isEmpty(topAreaFilterTypeItem.AreaId))))
				return;
		// Without an area item the area id stays "0".
		String AreaId="0";
		if (topAreaFilterTypeItem!=null)
			AreaId=topAreaFilterTypeItem.AreaId;

		String nos="";

		for (int i = 0; i <list.size() ; i++) {
                nos+=list.get(i).getId();
                if (i<list.size()-1)
				nos+=",";

		}

			getAllPatientData("",AreaId,"".equals(nos)?"":nos);

	
		
	}
	@Override
	public void onDataBack(int tag, String result) {
		super.onDataBack(tag, result);
		closeProgressDialog();
		// An insert reply only advances the chain: on success the next flagged sign is sent and
		// the list is reloaded to show the stored value. A reply that does not parse advances
		// nothing.
		if (tag==insertApiTag){
			BaseBean baseBean = (BaseBean)new GsonTools().getDataFromGson(result, BaseBean.class);
			OperateResultBean operateResultBean = (OperateResultBean)new GsonTools().getDataFromGson(result, OperateResultBean.class);
			if (baseBean!=null){
				if (baseBean.isSuccess()){
					loopInsert();
					getAllPatientData("","","");
				}else{
					loopInsertError();

				}

			}
			
		}else if (tag==deleteApiTag){
			// The reply to a removal carries no list data.
		}else{
			// Any other tag is a list reply, and the refresh spinner stops whatever its content.
			swipe_lay.setRefreshing(false);
			AllVitalSignBean allVitalSignBean = (AllVitalSignBean)new GsonTools().getDataFromGson(result, AllVitalSignBean.class);

			
			if (allVitalSignBean!=null){
				if (allVitalSignBean.data!=null&&allVitalSignBean.data.size()>0){

					
					switch (tag) {
					case getAllApiTag:
						// A full list sets isBackList so later initVitalSignFromHttp calls are
						// skipped, replaces the cached list and rebuilds the side bar from it.
						isBackList=true;
						allPatientData.clear();
						allPatientData.addAll(allVitalSignBean.data);
						parseAdapter(adapter, exp_listview,allVitalSignBean);
						showAllList=true;
						initSideBar();
                        swipe_lay.setRefreshing(false);
						break;
					case getSelfApiTag:
						selfPatientData.addAll(allVitalSignBean.data);
						break;

					case searchApiTag:
						parseAdapter(adapter, exp_listview,allVitalSignBean);
						showAllList=false;
						break;
					case selectApiTag:
						parseAdapter(adapter, exp_listview,allVitalSignBean);
						showAllList=false;
						break;
					default:
						break;
					}

				}else{
					
					// An empty data array keeps the previous list on screen and only shows a
					// message.
					ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo),"患者"), false);

				}

				
			}else{
				
				
				ToastTools.getToastMessage(getString(R.string.noPatientData), false);
	
		
			}
			
		}
	
	}
	
	
	/**
	 * Both overloads refill the adapter and expand every group so all child rows show.
	 */
	private void parseAdapter(VitalSignListAdapter adapter,ExpandableListView view,
			AllVitalSignBean allVitalSignBean){
		adapter.restData(allVitalSignBean.data);
		
		for (int i=0;i<adapter.getGroupCount();i++){
			view.expandGroup(i);
		}
	}
	
	private void parseAdapter(VitalSignListAdapter adapter,ExpandableListView view,
							  List<VitalSignItems> allVitalSignBean){
		adapter.restData(allVitalSignBean);

		for (int i=0;i<adapter.getGroupCount();i++){
			view.expandGroup(i);
		}
	}
	
	/**
	 * Any failed request stops the spinner and is also handled as a failed insert step, so the
	 * chain moves on to the next flagged sign. The try block in loopInsertError absorbs the case
	 * where no readings have been entered yet.
	 */
	@Override
	public void onError(int tag, String e) {
		super.onError(tag, e);
		swipe_lay.setRefreshing(false);
		if (e!=null){
			ToastTools.getToastMessage(
					String.format(getString(R.string.GetError), e),false);
		}else if (e==null){
			ToastTools.getToastMessage("未找到患者信息",false);
		}
		loopInsertError();
	}
	
	
	/**
	 * Handles a successful insert reply: clears the first flagged index, reports it, then sends
	 * the next flagged sign if any. Indices 3 and 5 only record success, and their partners 4 and
	 * 6 report the pair. With flags at 0, 3 and 4: reply for 0 sends 3, reply for 3 sets the flag
	 * and sends 4, reply for 4 shows the blood pressure message and the chain ends.
	 */
	public void loopInsert(){
		try {
			for (int i = 0; i < is_input.length; i++) {
				if (is_input[i]) {

					is_input[i] = false;
					if (i == 0) {
						Toast.makeText(context, "体温采集成功", Toast.LENGTH_SHORT).show();
					} else if (i == 1) {
						Toast.makeText(context, "脉搏采集成功", Toast.LENGTH_SHORT).show();
					} else if (i == 2) {
						Toast.makeText(context, "呼吸采集成功", Toast.LENGTH_SHORT).show();
					} else if (i == 3) {
						systolic_insert_success = true;
					} else if (i == 4) {
						// When index 4 succeeds without the index 3 flag set, a delete is built
						// from map 3 and a failure is shown.
						if (systolic_insert_success) {
							Toast.makeText(context, "血压采集成功", Toast.LENGTH_SHORT).show();
						} else {
							DeleteVitalSignData(patientMap, mapList.get(i - 1));
							Toast.makeText(context, "血压采集失败", Toast.LENGTH_SHORT).show();
						}
					} else if (i == 5) {
						urine_insert_success = true;
					} else if (i == 6) {

						if (urine_insert_success) {
							Toast.makeText(context, "尿粪采集成功", Toast.LENGTH_SHORT).show();
						} else {
							DeleteVitalSignData(patientMap, mapList.get(i - 1));

							Toast.makeText(context, "尿粪采集失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}

			for (int j = 0; j < is_input.length; j++) {
				if (is_input[j]) {
					insertVitalSignData(patientMap, mapList.get(j));
					break;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Mirrors loopInsert for a failed reply. When index 3 or 5 fails, its partner's flag is
	 * cleared too, so the pair is skipped. A failure at index 4 removes the record for index 3.
	 * Index 6 only has its flag cleared. With flags at 3 and 4, a failure at 3 clears both, shows
	 * one message and ends the chain.
	 */
	public void loopInsertError(){
		try {
			for (int i = 0; i < is_input.length; i++) {
				if (is_input[i]) {

					is_input[i] = false;
					if (i == 0) {
						Toast.makeText(context, "体温采集失败", Toast.LENGTH_SHORT).show();
					} else if (i == 1) {
						Toast.makeText(context, "脉搏采集失败", Toast.LENGTH_SHORT).show();
					} else if (i == 2) {
						Toast.makeText(context, "呼吸采集失败", Toast.LENGTH_SHORT).show();
					} else if (i == 3) {
						systolic_insert_success = false;
						is_input[i + 1] = false;

						Toast.makeText(context, "血压采集失败", Toast.LENGTH_SHORT).show();
					} else if (i == 4) {
						DeleteVitalSignData(patientMap, mapList.get(i - 1));
						Toast.makeText(context, "血压采集失败", Toast.LENGTH_SHORT).show();
					} else if (i == 5) {
						urine_insert_success = false;
						is_input[i + 1] = false;

						Toast.makeText(context, "尿/粪采集失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}

			}

			for (int j = 0; j < is_input.length; j++) {
				if (is_input[j]) {
					insertVitalSignData(patientMap, mapList.get(j));
					break;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Called by the adapter on a row click. It loads the patient ids into patientMap, then opens
	 * the keypad activity through the host activity with the adapter's request code, the bounds,
	 * the current time and each sign's current value.
	 */
	@Override
	public void Click(VitalSignItems items, int requestCode) {
		patientMap.put("HosNum", items.getHosNum());
		patientMap.put("NurseId", AppConfig.nurseId);
		patientMap.put("PatientId", items.getPatientId());

		intentToKeyboard = new Intent(getActivity(), KeyBoardDialogActivity.class);
		intentToKeyboard.putExtra("inputType", 0);
		intentToKeyboard.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intentToKeyboard.putExtra("from", "insert_data");
		intentToKeyboard.putExtra("maxValue", maxValue);
		intentToKeyboard.putExtra("minValue", minValue);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatTime = simpleDateFormat.format(new Date());
		intentToKeyboard.putExtra("SignTime", formatTime);
		intentToKeyboard.putExtra("if_time", true);
		// The second argument is the SignTypeId sent to the server and picks the unit at index
		// type - 1; the third picks the keypad key name. Each call writes into intentToKeyboard,
		// so the intent must be created first.
		tempMap = addIntent(items.getTemperature(), 1, 0);
		pulseMap = addIntent(items.getPulse(), 4, 1);
		breathingMap = addIntent(items.getBreathing(), 7, 2);
		systolicMap = addIntent(items.getSystolic(), 3, 3);
		diastolicMap = addIntent(items.getDiastolic(), 2, 4);
		urineMap = addIntent(items.getUrine(), 6, 5);
		stoolMap = addIntent(items.getStool(), 5, 6);
		getActivity().startActivityForResult(intentToKeyboard, requestCode);
	}
	
	/**
	 * With type 4 and index 1 the map holds SignTypeId "4" and unit SIGN_UNIT[3], and a non-null
	 * reading is added as SignValue and sent under key_name[1]. A null item leaves SignValue out.
	 */
	public HashMap<String ,String> addIntent(ItemData itemData,int singType,int keyName_index){
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("SignTypeId", String.valueOf(singType));
		map.put("SignUnit", VitalSignBean.SIGN_UNIT[singType - 1]);
		if (itemData!=null){
			String singValue = itemData.getSignValue();
			map.put("SignValue", singValue);
			intentToKeyboard.putExtra(KeyBoardDialogActivity.key_name[keyName_index], singValue);
		}
		return map;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == KeyBoardDialogActivity.FLAG_RESULT){
			insert_success_count = 0;
			String signTime = data.getStringExtra("SignTime");
			// A returned SignTime is put on every sign; if it is empty the maps carry no SignTime.
			if (!TextUtils.isEmpty(signTime)){
				tempMap.put("SignTime", signTime);
				pulseMap.put("SignTime", signTime);
				breathingMap.put("SignTime", signTime);
				systolicMap.put("SignTime", signTime);
				diastolicMap.put("SignTime", signTime);
				urineMap.put("SignTime", signTime);
				stoolMap.put("SignTime", signTime);
			}
			String[] signUnit = data.getStringArrayExtra("SignUnit");
			// The keypad returns units only for the last two signs: element 0 goes to urine,
			// element 1 to stool.
			if (signUnit!= null){
				urineMap.put("SignUnit", signUnit[0]);
				stoolMap.put("SignUnit", signUnit[1]);
			}
			String[] singValue = data.getStringArrayExtra("SignValue");
			is_input = data.getBooleanArrayExtra("is_input");
			// mapList is rebuilt in the fixed order that is_input uses, so loopInsert and
			// loopInsertError can look signs up by the same index.
			mapList = new ArrayList<>();
			tempMap = addSignValue(singValue,is_input,0 , tempMap);
			pulseMap = addSignValue(singValue,is_input,1 , pulseMap);
			breathingMap = addSignValue(singValue,is_input,2 , breathingMap);
			systolicMap = addSignValue(singValue,is_input,3 , systolicMap);
			diastolicMap = addSignValue(singValue,is_input,4 , diastolicMap);
			urineMap = addSignValue(singValue,is_input,5 , urineMap);
			stoolMap = addSignValue(singValue,is_input,6 , stoolMap);
			mapList.add(0, tempMap);
			mapList.add(1, pulseMap);
			mapList.add(2, breathingMap);
			mapList.add(3, systolicMap);
			mapList.add(4, diastolicMap);
			mapList.add(5, urineMap);
			mapList.add(6, stoolMap);
			// Only the first flagged sign is sent here; each reply sends the next, so inserts run
			// one at a time.
			for (int i = 0; i < is_input.length; i++) {
				if (is_input[i]) {
					insertVitalSignData(patientMap, mapList.get(i));
					break;
				}
			}
		}
	}
	
	/**
	 * SignValue is replaced only when the sign is flagged and its entered text is non-empty;
	 * otherwise the value from addIntent stays. Both arrays must be longer than input_index.
	 */
	public HashMap<String ,String> addSignValue(String [] singValues,boolean [] is_input,int input_index,HashMap<String, String> mapp){
		if (!TextUtils.isEmpty(singValues[input_index]) && is_input[input_index]){
				mapp.put("SignValue", singValues[input_index]);
		}
		return mapp;
	}
	
	/**
	 * The sign map is merged into the shared patientMap, so the body holds the patient ids plus
	 * this sign's keys.
	 */
	private void insertVitalSignData(HashMap<String, String> patientMap, HashMap<String, String> singDataMap) {
		patientMap.putAll(singDataMap);
		insert_success_count++;
		String url = HttpApis.HttpApis(context).InsertVitalSign;
		HttpMethod.postRequest(context, url, patientMap, this, insertApiTag,
				"com.bratetra.mobilenursesystem.ui.fragments.VitalSignListFragment.insert", "json");
	}
	
	/**
	 * The record id is read from patientMap after the merge, and the delete endpoint is formatted
	 * with it.
	 */
	private void DeleteVitalSignData(HashMap<String, String> patientMap,
			HashMap<String, String> singDataMap){
		patientMap.putAll(singDataMap);
		String url = String.format(HttpApis.HttpApis(context).DeleteVitalSign, patientMap.get("id"));
		HttpMethod.getMessage(context, deleteApiTag, "com.bratetra.mobilenursesystem.ui.fragments.VitalSignFragment.delete", url, this, 3, true);
		
	}
	
	
	/**
	 * A long press opens the patient detail screen; a null bed name shows as empty in the title.
	 */
	@Override
	public void longClick(VitalSignItems items,int position) {
		Intent intent = new Intent(context,
				PatientDetailActivity.class);
		intent.putExtra("itemPosition",position);
		intent.putExtra("patientID", items.getPatientId());
		intent.putExtra("HosNum", items.getHosNum());
		intent.putExtra("title", String.format(getString(R.string.title1),items.getBedName()==null?"":items.getBedName(), items.getPatientName()));
		intent.putExtra("from", "VitalSign");
		context.startActivity(intent);
		
	}
	
	
	/**
	 * Returns showAllList as it was on entry. On a filtered list it clears the search box, puts
	 * back the cached full list or fetches it, and schedules a scroll to the top label once the
	 * list is laid out. showAllList becomes true only when that delayed setSideBar runs.
	 */
	public boolean onBackPressed(){

			if (!showAllList){
				etSearch.setText("");
				exp_listview.getViewTreeObserver().addOnGlobalLayoutListener(listener);
				showOtherList_clickSideBar=true;
				clickSideBar = SideBar.strtop;	
				//true：显示所有列表  ,false:显示个人或由特定选择的病人列表
				if ( allPatientData.size()>0){
					parseAdapter(adapter, exp_listview,allPatientData);
				}else{
					initVitalSignFromHttp();
				}
			}

			
		return showAllList;
	}
	
	/**
	 * Rebuilds the index labels: "1", then every multiple of separator below the size, with "0"
	 * removed when the list is not empty, then the size itself when it exceeds separator, then the
	 * bottom label. For 12 rows the numeric labels are 1, 5, 10 and 12.
	 */
	private void setSinderBar(List<VitalSignItems> list){
		sindeBar.reset();
		sindeBar.addString("1");
		for (int l=0;l<list.size();l+=separator){
			sindeBar.addString(String.valueOf(l));
		}
		if (list.size()>0)
			sindeBar.removeString("0");
		if (list.size()>separator)
			sindeBar.addString(String.valueOf(list.size()));
		sindeBar.addbottom();
		
		sindeBar.invalidate();
		sindeBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				try {
					// On the full list the touch scrolls at once. Otherwise the full list is put
					// back first, and the layout listener and handler apply the label afterwards.
					if (showAllList){
						setSideBar(s);
					}else{
						exp_listview.getViewTreeObserver().addOnGlobalLayoutListener(listener);
						showOtherList_clickSideBar=true;
						clickSideBar = s;							
						
							//true：显示所有列表  ,false:显示个人或由特定选择的病人列表
							if ( allPatientData.size()>0){
								
								parseAdapter(adapter, exp_listview,allPatientData);
								showAllList=true;
					
							}else{
								initVitalSignFromHttp();
							}
							
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	/**
	 * Finds the group whose bed name equals the label. Failing that, the label is read as a
	 * number, and bed names one to separator above it, then one to separator below it, are tried
	 * in turn; 0 is returned if none match. Label 10 with beds 9 and 12 returns 12's index,
	 * because the upward search runs first. A non-numeric unmatched label throws
	 * NumberFormatException.
	 */
	private int getItemPositionByLetter(String s) {

		List<VitalSignItems> groupList = adapter.getGroupList();
		List<String> bedNames = new ArrayList<String>();
		for (VitalSignItems adapterBean: groupList) {
			bedNames.add(adapterBean.getBedName());
		}
		int index = bedNames.indexOf(s);
		if (index==-1){
			int bed = Integer.parseInt(s);
			index=0;
			int m=bed;
			int n=bed;
			for (int i = 0; i <separator ; i++) {
				m++;
				int k = bedNames.indexOf(String.valueOf(m));
				if (k!=-1)
					return k;

			}
			for (int i = 0; i <separator ; i++) {
				n--;

				int k = bedNames.indexOf(String.valueOf(n));
				if (k!=-1)
					return k;

			}
		}

		return index;
	}
	/**
	 * Top and next labels scroll to the first row and mark the full list as shown. The bottom
	 * label scrolls past all the group and child rows counted by getChildrenSum, and any other
	 * label selects the group found by getItemPositionByLetter.
	 */
	private void setSideBar(String s){
		
		
		if (s.equals(SideBar.strtop)||s.equals(SideBar.strnext)) {						
			exp_listview.smoothScrollToPositionFromTop(0, 0);	
			//true：显示所有列表  ,false:显示个人或由特定选择的病人列表
			showAllList = true;
		} else if (s.equals(SideBar.strbottom)) {
			exp_listview.smoothScrollToPositionFromTop(adapter.getChildrenSum(adapter.getGroupList().size()), 0);
		} else {
			int position = getItemPositionByLetter(s);
			if (position >= 0) {
				exp_listview.setSelectedGroup(position);
			}
		}
	}
}
