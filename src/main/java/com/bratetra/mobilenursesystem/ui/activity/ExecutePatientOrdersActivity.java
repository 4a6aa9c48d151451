/*
 * Shows one patient's orders in two tabs, interim and long-term, and loads each tab's orders from
 * the GetSingleOrder endpoint. The patient ID and hospital number come from the launching intent,
 * or later from an EPOAintent broadcast. The static Order_Fragment records the selected tab:
 * initView checks that tab, and getData, search and filter use it to pick the request type. Every
 * request ends in onDataBack. A reply under code 84 or 85 is a full list and also fills the
 * per-tab cache, so a tab switch can show rows before its reload arrives. A reply under code 35 is
 * a search or filter result and only redraws the list. Type 1 pushes for the same hospital number
 * count new orders and show a tab badge, and a long press opens OrderDialogActivity for the
 * pressed order.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.OrdersBean;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.model.bean.PushResultBean;
import com.bratetra.mobilenursesystem.model.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.adapter.ExecutePatientOrdersAdapter;
import com.bratetra.mobilenursesystem.ui.widget.OrdersBottomDialog;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.ScreenUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_execute_patient_orders)
public class ExecutePatientOrdersActivity extends BaseActivity implements ExecutePatientOrdersAdapter.OrderItemOnLongClickListener {
    /**
     * Static, so every instance shares it; onCreate and the patient-change broadcast overwrite it,
     * and every request sends it as "patientId".
     */
    public static String patientID = "";//全局变量
    /**
     * Static, so the last chosen tab survives into the next instance; the default 1 opens the
     * long-term tab first.
     */
    public static int Order_Fragment = 1; //用于判断病人划分时处于医嘱的哪部分 0 临时 1 长期
    /**
     * Scratch list that the tab listener fills from a cache before handing it to the adapter.
     */
    private  List<PatientOrdersBean.Orders> list =  new ArrayList<>();

    ExecutePatientOrdersAdapter adapter;
    /**
     * Both flags are static; onDataBack sets them true when a full list (code 85 or 84) arrives,
     * and onCreate resets only the interim flag.
     */
    private static boolean get_interim_success;//临时医嘱是否加载成功
    private static boolean get_longterm_success;//长期医嘱是否加载成功


    /**
     * Per-tab caches, filled only by full-list replies (84 long-term, 85 interim) and emptied when
     * the broadcast switches patient.
     */
    List<PatientOrdersBean.Orders> longtermOrdersList = new ArrayList<>();
    List<PatientOrdersBean.Orders> interimOrdersList = new ArrayList<>();

    @ViewInject(R.id.order_list)
    ListView orders_list;
    @ViewInject(R.id.back_iv)
    public ImageView mBackIv;
    @ViewInject(R.id.interim_bt)
    RadioButton interim_Rbtn;
    @ViewInject(R.id.longterm_bt)
    RadioButton longterm_Rbtn;
    @ViewInject(R.id.radiogroup_tab)
    RadioGroup radioGroup_tab;
    @ViewInject(R.id.et_search)
    public EditText etSearch;
    @ViewInject(R.id.tvdoctor)
    TextView tvdoctor;
    @ViewInject(R.id.iv_ld)
    public ImageView iv_selectbottom;
    @ViewInject(R.id.order_head_view)
    View order_head_view;

    @ViewInject(R.id.iv_new_left)
    ImageView iv_new_left;  //new  长期
    @ViewInject(R.id.iv_new_right)
    ImageView iv_new_right;  //new  临时
    /**
     * Count of type 1 pushes for this patient per tab; a full-list reply for that tab resets it to
     * 0.
     */
    public int newOrders_long = 0;
    public int newOrders_temp = 0;

    /**
     * Compared with the HosNum of each push message to decide whether a push concerns this
     * patient.
     */
    private String HosNum;  //当前病人的住院号
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only added on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must run before initView, which reads the @ViewInject fields.
        x.view().inject(this);

        get_interim_success = false;
        // Either extra may be null; the push listener checks HosNum with TextUtils.isEmpty, which
        // treats null as empty.
        patientID = getIntent().getStringExtra("patientID");
        HosNum = getIntent().getStringExtra("HosNum");

        //注册广播 选择病人传递
        IntentFilter intentFilter = new IntentFilter(EPOAintent);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(broadcastReceiver, intentFilter);

        // initView must come before addListener, because addListener calls
        // adapter.setOnLongClickListener on the adapter that initView creates.
        initView();
        addListener();
        getData();
    }

    private void initView() {
        interim_Rbtn.setText(getString(R.string.InterimOrder));
        longterm_Rbtn.setText(getString(R.string.longtermOrder));
        // Checks the tab from the static Order_Fragment and sets the header text to match.
        if(Order_Fragment==0){
            interim_Rbtn.setChecked(true);
            tvdoctor.setText(getString(R.string.InterimOrder));
        } else {
            longterm_Rbtn.setChecked(true);
            tvdoctor.setText(getString(R.string.longtermOrder));
        }
        // Both new-order badges start hidden, including when the broadcast calls initView again
        // for another patient.
        iv_new_left.setVisibility(View.GONE);
        iv_new_right.setVisibility(View.GONE);
        try {
            // A new adapter is built on each call, and the list's previous rows go with the old
            // one.
            adapter = new ExecutePatientOrdersAdapter(this, (ScreenUtils.getScreenWidth(this) - 20), orders_list, 0);
            orders_list.setAdapter(adapter);
            adapter.setOnLongClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void addListener() {
        search();
        radioGroup_tab.setOnCheckedChangeListener(new CheckedChangeListener()); //tab切换的监听

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_selectbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterPop();
            }
        });
//注册推送监听
        setPushReciverListener(new PushReciverListener(){
            @Override
            public void pushReciver(int type, PushResultBean.Message message) {
                // Only type 1 pushes for this patient count. For example, two pushes with
                // LongOrTemp 0 set newOrders_temp to 2 and show the right badge until the next
                // code 85 reply hides it.
                if(type==1){ // 提醒刷新类型
                    if(!TextUtils.isEmpty(HosNum)){
                        if(!TextUtils.isEmpty(message.HosNum)){
                            if(TextUtils.equals(HosNum,message.HosNum)){
                                if(message.LongOrTemp == 0){
                                    newOrders_temp ++;
                                    iv_new_right.setVisibility(View.VISIBLE);
                                }
                                if(message.LongOrTemp == 1){
                                    newOrders_long ++;
                                    iv_new_left.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        },21);

        adapter.setOnLongClickListener(this);
    }

    //打开筛选
    public void openFilterPop() {
        // The filter choices come from AppConfig.orderFilterType.data; the dialog reports the
        // chosen items back through SelectStart.
        List<SelectOrdersBean.FilterTypeItem> data = AppConfig.orderFilterType.data;
        OrdersBottomDialog dialog = new OrdersBottomDialog(this, R.style.transparentFrameWindowStyle, data, 2,true,2);
        dialog.setOnSelectListener(new OrdersBottomDialog.SelectListener() {
            @Override
            public void SelectStart(List<SelectOrdersBean.FilterTypeItem> list, int number) {
                filterPatientByDialog(list,number);
            }
        });
        dialog.show();
    }
    //筛选条件处理
    private void filterPatientByDialog(List<SelectOrdersBean.FilterTypeItem> list,int i) {
        // Joins the chosen item ids with commas, e.g. ids 3 and 7 give "3,7". An empty selection
        // sends no request and leaves the list as it is. The search text is sent empty, so the
        // reply comes back under code 35.
        String choice = "";
        if(list.size()!=0){
            // 可多选
            for (int index = 0; index < list.size(); index++) {
                choice += list.get(index).getId();
                if (index < list.size() - 1) {
                    choice +=  ",";
                }
            }
            if("".equals(choice)){
                choice = "";
            }
            //判断当前fragment位置
            if(Order_Fragment == 0){
                getSingleTempOrder("",choice);
            }else {
                getSingleLongOrder("",choice);
            }
        }
    }
    private void search() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is handled. The keyboard is hidden first, and empty
                // text consumes the action without sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String etSearchText = v.getText().toString();
                    if (TextUtils.isEmpty(etSearchText)) {
                        return true;
                    }
                    selectPatientByString(etSearchText);
                    handled = true;
                }
                return handled;
            }
        });

        // The watcher does nothing, so typing alone never triggers a search.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    //用于判断当前Fragment位置
    private void selectPatientByString(String str) {
        // A search sends the text as orderContent with an empty orderType, so the reply comes back
        // under code 35.
        if(Order_Fragment == 0){
            getSingleTempOrder(str,"");
        }else {
            getSingleLongOrder(str,"");
        }
    }
    //获取医嘱信息
    public void getData() {
        // Requests the full list for the current tab: code 85 for interim, code 84 for long-term.
        if (Order_Fragment ==0) {
            getSingleTempOrder("","");
        }else {
            getSingleLongOrder("","");
        }
    }
    /**
     * The request code depends on the arguments. With both empty it is 84 (full long-term list,
     * cached); with either set it is 35. For example, ("", "") gives 84 and ("abc", "") gives 35.
     * The type 1 marks long-term orders.
     */
    public void getSingleLongOrder(String str,String choice) {
        HashMap<String, String> map = new HashMap<>();
        map.put("patientId", patientID);
        map.put("ifExecFinish", "");
        map.put("orderContent",str);
        map.put("orderType",choice);
        map.put("type",String.valueOf(1));
        HttpMethod.postRequestByJson(ExecutePatientOrdersActivity.this,
                HttpApis.HttpApis(ExecutePatientOrdersActivity.this).GetSingleOrder, map, this, TextUtils.isEmpty(str) && TextUtils.isEmpty(choice) ? 84 : 35, "");

    }
    /**
     * Same as getSingleLongOrder, except type is 0 and a request with no search text and no filter
     * uses code 85.
     */
    public void getSingleTempOrder(String str,String choice) {
        HashMap<String, String> map = new HashMap<>();
        map.put("patientId", patientID);
        map.put("ifExecFinish", "");
        map.put("orderContent",str);
        map.put("orderType",choice);
        map.put("type",String.valueOf(0));
        HttpMethod.postRequestByJson(ExecutePatientOrdersActivity.this,
                HttpApis.HttpApis(ExecutePatientOrdersActivity.this).GetSingleOrder, map, this, TextUtils.isEmpty(str) && TextUtils.isEmpty(choice) ? 85 : 35, "");
    }

    //获取病人医嘱
    public void getPatientOrdersFromHttp(int position) {
       // The position argument is not used; the reload always follows the static Order_Fragment.
       getData();
    }

    //请求成功回调
    @Override
    public void onDataBack(int requstCode, String response) {
        super.onDataBack(requstCode, response);
        try {
            // Every reply is parsed as OrdersBean.OrderBean whatever its code. Any parse or null
            // error is caught here, and the progress dialog is still closed afterwards.
            OrdersBean.OrderBean orderBean = new GsonTools<OrdersBean.OrderBean>().getDataFromGson(response, OrdersBean.OrderBean.class);
            if (orderBean.data != null) {
                order_head_view.setVisibility(View.VISIBLE);
                switch (requstCode) {
                    // Codes 20 and 35 redraw the current tab without touching the caches; an empty
                    // result shows a toast and still clears the rows.
                    case 20:
                        if (orderBean.data.getOrder().size() == 0) {
                            ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo),"医嘱"),false);
                        }
                        if (Order_Fragment ==0){
                            parseData(adapter,orderBean.data.getOrder(),orders_list,0);
                        }else {
                            parseData(adapter,orderBean.data.getOrder(),orders_list,1);
                        }
                        break;
                    case 35:
                        if (orderBean.data.getOrder().size() == 0) {
                            ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo),"医嘱"),false);
                        }
                        if (Order_Fragment ==0){
                            parseData(adapter,orderBean.data.getOrder(),orders_list,0);
                        }else {
                            parseData(adapter,orderBean.data.getOrder(),orders_list,1);
                        }
                        break;
                    // A search or filter comes back under code 35. A reply under code 84 or 85 is the
                    // full list and replaces the cached list for its kind, resets
                    // that kind's new-order count and hides its badge.
                    case 84:
                        longtermOrdersList.clear();
                        longtermOrdersList.addAll(orderBean.data.getOrder());
                        // Redraws only if the long-term tab is still selected, so a late reply for
                        // the other tab only updates its cache.
                        if (Order_Fragment == 1) parseData(adapter,orderBean.data.getOrder(),orders_list,1);
                        get_longterm_success = true;
                        newOrders_long=0;
                        iv_new_left.setVisibility(View.GONE);
                        break;
                    case 85:
                        interimOrdersList.clear();
                        interimOrdersList.addAll(orderBean.data.getOrder());
                        // Same guard for the interim tab.
                        if (Order_Fragment == 0) parseData(adapter,orderBean.data.getOrder(),orders_list,0);
                        get_interim_success = true;
                        newOrders_temp=0;
                        iv_new_right.setVisibility(View.GONE);
                        break;
                }
            } else {
                // A reply without data hides the header row and shows a toast.
                order_head_view.setVisibility(View.GONE);
                ToastTools.getToastMessage( "未找到医嘱信息,请重试", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every reply, including one that failed to parse.
        closeProgressDialog();
    }
    /**
     * The last argument tells the adapter the order kind: 0 for interim, 1 for long-term.
     */
    private  void  parseData(ExecutePatientOrdersAdapter adapter, List<PatientOrdersBean.Orders> orderEntities,ListView listView,int longOrTemp){
        adapter.resetList(orderEntities,listView,longOrTemp);
    }

    @Override
    public void onError(int requstCode, String ex) {
        super.onError(requstCode, ex);
    }

    //广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches to another patient. Clearing both caches keeps the previous patient's
            // orders from showing on a tab switch. The current tab is reloaded, and initView
            // rebuilds the adapter and hides the badges.
            patientID = intent.getStringExtra("patientID");
            HosNum = intent.getStringExtra("HosNum");
            longtermOrdersList.clear();
            interimOrdersList.clear();
            getPatientOrdersFromHttp(Order_Fragment);
            initView();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);  //解除广播
    }

    /**
     * 长按医嘱，跳转到其他页面
     * */
    @Override
    public void LongClick(PatientOrdersBean.Orders item) {
        try {
            // The pressed order is passed as Gson JSON in the "orderInfo" extra.
            Intent intent = new Intent(ExecutePatientOrdersActivity.this, OrderDialogActivity.class);
            Gson gson = new Gson();
            intent.putExtra("orderInfo", gson.toJson(item));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 切换时监听
     */
    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Clears the previous tab's rows before anything else. Order_Fragment must be set
            // before getPatientOrdersFromHttp, because getData reads it to pick the request.
            adapter.clearAdapter();
            switch (checkedId) {
                case R.id.interim_bt:
                    Order_Fragment = 0;
                    etSearch.setText("");
                    getPatientOrdersFromHttp(Order_Fragment);
                    // If this tab is already cached, its rows show at once, scrolled to the top,
                    // and the code 85 reply replaces them later. For example, 5 cached orders
                    // appear immediately instead of an empty list.
                    if(interimOrdersList.size()>0){
                        list.clear();
                        list.addAll(interimOrdersList);
                        parseData(adapter,list,orders_list,0);
                        orders_list.smoothScrollToPositionFromTop(0,0);
                    }
                    tvdoctor.setText(getString(R.string.InterimOrder));
                    break;
                case R.id.longterm_bt:
                    Order_Fragment = 1;
                    etSearch.setText("");
                    getPatientOrdersFromHttp(Order_Fragment);
                    // Same as the interim case, using the long-term cache; the code 84 reply
                    // replaces the cached rows.
                    if(longtermOrdersList.size()>0){
                        list.clear();
                        list.addAll(longtermOrdersList);
                        parseData(adapter,list,orders_list,1);
                        orders_list.smoothScrollToPositionFromTop(0,0);
                    }
                    tvdoctor.setText(getString(R.string.longtermOrder));
                    break;
            }
        }
    }

}
