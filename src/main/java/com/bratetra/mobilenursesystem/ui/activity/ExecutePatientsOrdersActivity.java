/*
 * Shows a department's patients and their long-term or temporary orders in an expandable list,
 * grouped by patient. Data can be narrowed by a bed-number side bar, a name or bed search, and a
 * filter dialog. Each kind of view is requested from the GetAllOrder endpoint with its own request
 * code, and onDataBack uses that code to decide whether to cache the result, render it, or both.
 * The static Order_Fragment (0 = temporary, 1 = long-term) selects the active tab, and every fetch
 * and render step reads it. The fields showAllList and isShow record whether the full list or a
 * narrowed list is on screen, and this decides how the side bar and filter dialog behave.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.bratetra.mobilenursesystem.ui.adapter.ExecutePatientsOrdersAdapter;
import com.bratetra.mobilenursesystem.ui.widget.OrdersBottomDialog;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.ScreenUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_execute_patients_orders)
public class ExecutePatientsOrdersActivity extends BaseActivity implements ExecutePatientsOrdersAdapter.OrderItemOnLongClickListener {

    @ViewInject(R.id.orders_expList)
    ExpandableListView orders_expList;


    ExecutePatientsOrdersAdapter adapter;
    @ViewInject(R.id.back_iv)
    public ImageView mBackIv;
    @ViewInject(R.id.iv_ld)
    public ImageView iv_selectbottom;
    @ViewInject(R.id.iv_new_left)
    ImageView iv_new_left;
    @ViewInject(R.id.iv_new_right)
    ImageView iv_new_right;
    @ViewInject(R.id.et_search) //患者姓名或床号
    public EditText etSearch;
    @ViewInject(R.id.radiogroup_tab)
    RadioGroup radioGroup_tab;
    @ViewInject(R.id.sideBar)
    SideBar sindeBar;
    /**
     * Full per-tab results from request codes 82 and 83 are cached here, so switching tabs or
     * touching the side bar can show data before a fresh response arrives.
     */
    List<PatientOrdersBean> allLongtermOrdersList = new ArrayList<>();//全部长期医嘱
    List<PatientOrdersBean> allInterimOrdersList = new ArrayList<>();//全部临时医嘱
    List<PatientOrdersBean> selfLongtermOrdersList = new ArrayList<>();
    List<PatientOrdersBean> selfInterimOrdersList = new ArrayList<>();
    @ViewInject(R.id.longterm_bt)
    RadioButton longterm_Rbtn; //长期
    @ViewInject(R.id.interim_bt)
    RadioButton interim_Rbtn; //临时
    /**
     * This field is static, so the last chosen tab carries over to the next instance of this
     * activity. onCreate reads it to pre-check a radio button and choose the first fetch.
     */
    public static int Order_Fragment = 1; //切换 长期和临时医嘱 默认长期
    private boolean showAllList = true;//标记当前显示数据是否是全部
    private static boolean get_longterm_success; //是否获取成功
    private static boolean get_interim_success;
    /**
     * Set when the side bar is touched while a narrowed list is shown. The global layout listener
     * waits for it before scrolling to the saved letter in clickSideBar.
     */
    private boolean showOtherList_clickSideBar = false;//未显示全部数据时点击了右侧导航条
    private String clickSideBar = "1";
    /**
     * Passed to OrdersBottomDialog as its initial state. It is 1 after a full list loads, 2 after
     * a filter or search result, and 0 when the filter is cleared with isEXECUTE 1.
     */
    private int isShow = 1;
    private List<PatientOrdersBean> list = new ArrayList<>();
    /**
     * These count order pushes received since the last full load of each tab. Cases 82 and 83 in
     * onDataBack reset them to zero along with their badge icons.
     */
    public int newOrders_long = 0;
    public int newOrders_temp = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Binds the @ViewInject fields, so it must run before any of those views are used below.
        x.view().inject(this);
        get_interim_success = false;

        // The radio button is checked before addListener attaches CheckedChangeListener, so this
        // does not trigger a fetch. getData at the end of onCreate performs the first load
        // instead.
        if (Order_Fragment == 0) {

            interim_Rbtn.setChecked(true);
        } else {

            longterm_Rbtn.setChecked(true);
        }


        interim_Rbtn.setText(getString(R.string.InterimOrder));
        longterm_Rbtn.setText(getString(R.string.longtermOrder));

        etSearch.setHint(R.string.name_bed);


        try {

            iv_new_left.setVisibility(View.GONE);
            iv_new_right.setVisibility(View.GONE);
            int screenWidth = ScreenUtils.getScreenWidth(this);//获取屏幕宽度
            // The adapter starts on an empty list in temporary mode. The first response with code
            // 82 or 83 replaces its content through parseData.
            adapter = new ExecutePatientsOrdersAdapter(this, screenWidth - 20, selfInterimOrdersList,
                    orders_expList, 0);

            // 去掉默认带的箭头
            orders_expList.setGroupIndicator(null);
            orders_expList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        addListener();

        // 获取全部医嘱
        getData();

    }

    private void addListener() {

        search();
        radioGroup_tab.setOnCheckedChangeListener(new CheckedChangeListener());

        mBackIv.setOnClickListener(new View.OnClickListener() {//返回键

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_selectbottom.setOnClickListener(new View.OnClickListener() {//筛选

            @Override
            public void onClick(View v) {
                openFilterPop();
            }
        });


        adapter.setOnLongClickListener(this);
        sindeBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (showAllList) {
                    setSideBar(s);
                } else {//未显示全部数据，点击了右侧导航条，切换到全部数据并且定位到点击的导航条
                    // This listener fires after the new data is laid out and then posts message
                    // 11. Without it, scrolling would target positions from the narrowed list.
                    orders_expList.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    showOtherList_clickSideBar = true;
                    clickSideBar = s;
                    if (Order_Fragment == 0) {
                        if (allInterimOrdersList.size() > 0) {
                            parseData(adapter, allInterimOrdersList, orders_expList, 0);
                            isShow = 1;
                            showAllList = true;
                        } else {
                            getAllTempOrder();
                        }
                        ;
                    } else if (Order_Fragment == 1) {
                        if (allLongtermOrdersList.size() > 0) {
                            parseData(adapter, allLongtermOrdersList, orders_expList, 1);
                            isShow = 1;
                            showAllList = true;
                        } else {
                            getAllLongOrder();
                        }
                        ;
                    }
                }

            }
        });

        // A push with code 1 only raises the per-tab counter and shows a badge. The list itself is
        // not refreshed until the next full load. LongOrTemp 0 marks a temporary order, and 1
        // marks a long-term one.
        setPushReciverListener(new PushReciverListener() {
            @Override
            public void pushReciver(int code, PushResultBean.Message message) {
                if (code == 1) {
                    //新临时
                    if (message.LongOrTemp == 0) {
                        newOrders_temp = newOrders_temp + 1;
                        iv_new_right.setVisibility(View.VISIBLE);
                    }
                    //新长期
                    if (message.LongOrTemp == 1) {
                        newOrders_long = newOrders_long + 1;
                        iv_new_left.setVisibility(View.VISIBLE);
                    }

                }
            }
        },11);


    }

    /**
     * strtop and strnext both scroll to the top, and strbottom scrolls to the adapter's sum at the
     * group count. Any other string is matched against each patient's BedNum, and the first match
     * is scrolled to using the adapter's getChildrenSum for that group index. If nothing matches,
     * the list does not move.
     */
    private void setSideBar(String s) {
        if (s.equals(SideBar.strtop) || s.equals(SideBar.strnext)) {
            orders_expList.smoothScrollToPositionFromTop(0,0);
        } else if (s.equals(SideBar.strbottom)) {
            orders_expList.smoothScrollToPositionFromTop(adapter.getChildrenSum(adapter.getPatientOrdersList().size()), 0);
        } else {
            for (int i = 0; i < adapter.getPatientOrdersList().size(); i++) {
                if (adapter.getPatientOrdersList().get(i).BedNum.equals(s)) {
                    orders_expList.smoothScrollToPositionFromTop(adapter.getChildrenSum(i), 0);
                    break;
                }
            }
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (showOtherList_clickSideBar) {
                // The listener removes itself on first use while the flag is set, so it fires once
                // per side-bar touch. The 500 ms delay gives the list time to settle before
                // handler case 11 scrolls.
                orders_expList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                msg = handler.obtainMessage();
                msg.what = 11;
                handler.sendMessageDelayed(msg, 500);

            }
        }
    };
    public void openFilterPop() {
        // Filter types come from AppConfig.orderFilterType, so it must already be populated when
        // the filter icon is tapped.
        List<SelectOrdersBean.FilterTypeItem> orderFilterTypeList = AppConfig.orderFilterType.data;
        OrdersBottomDialog dialog = new OrdersBottomDialog(ExecutePatientsOrdersActivity.this, R.style.transparentFrameWindowStyle, orderFilterTypeList, 2, false, isShow);
        dialog.setOnSelectListener(new OrdersBottomDialog.SelectListener() {
            @Override
            public void SelectStart(List<SelectOrdersBean.FilterTypeItem> selectList, int isEXECUTE) {
                filterPatientByDialog(selectList, isEXECUTE);
            }
        });
        dialog.show();
    }

    //根据医嘱类型、是否执行筛选数据
    private void filterPatientByDialog(List<SelectOrdersBean.FilterTypeItem> selectList, int isEXECUTE) {

        // isShow is changed here only when nothing is selected. A non-empty response to the
        // request below overwrites it with 2 anyway.
        if (selectList.size() == 0) {
            if (1 == isEXECUTE) {
                isShow = 0;
            } else if (2 == isEXECUTE) {
                isShow = 1;
            }

        }


        String orderType = "";

        // Joins the selected ids with commas and no trailing comma. For example, ids 3, 5 and 7
        // give "3,5,7", and an empty selection gives "".
        for (int i = 0; i < selectList.size(); i++) {

            SelectOrdersBean.FilterTypeItem filterTypeItem = selectList.get(i);
            orderType = orderType + filterTypeItem.getId();
            if (i < selectList.size() - 1) {
                orderType = orderType + ",";
            }
        }

        if ("".equals(orderType)) {
            orderType = "";
        }

        if (isEXECUTE == 1) {
            if (Order_Fragment == 0) {
                getAllTempOrder(20, AppConfig.nurseId, "", orderType);
            } else {
                getAllLongOrder(20, AppConfig.nurseId, "", orderType);
            }

        } else if (isEXECUTE == 2) {
            if (Order_Fragment == 0) {
                getAllTempOrder(20, "", "", orderType);
            } else {
                getAllLongOrder(20, "", "", orderType);
            }
        }

    }

    private void getData() {

        if (Order_Fragment == 0) {
            getAllTempOrder();
        } else {
            getAllLongOrder();
        }
    }

    /**
     * Whatever ORDER_CODE is passed comes back as the code argument of onDataBack or onError,
     * which is how responses are routed. The search text is sent as both patientName and bedName,
     * and type "1" requests long-term orders.
     */
    public void getAllLongOrder(int ORDER_CODE, String nurseId, String patientString, String SelectType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deptId", AppConfig.deptId);
        map.put("ifExecFinish", "");
        map.put("nurseId", nurseId);
        map.put("patientName", patientString);
        map.put("bedName", patientString);
        map.put("orderType", SelectType);
        map.put("type", String.valueOf(1));
        HttpMethod.postRequestByJson(this, HttpApis.HttpApis(this).GetAllOrder, map, this, ORDER_CODE, "");
    }

    /**
     * This is the same request as getAllLongOrder, except that type "0" requests temporary orders.
     */
    public void getAllTempOrder(int ORDER_CODE, String nurseId, String patientString, String SelectType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deptId", AppConfig.deptId);
        map.put("ifExecFinish", "");
        map.put("nurseId", nurseId);
        map.put("patientName", patientString);
        map.put("bedName", patientString);
        map.put("orderType", SelectType);
        map.put("type", String.valueOf(0));
        HttpMethod.postRequestByJson(this, HttpApis.HttpApis(this).GetAllOrder, map, this, ORDER_CODE, "");
    }


    /**
     * Code 82 marks a full long-term load, so the response is cached in allLongtermOrdersList.
     */
    public void getAllLongOrder() {
        getAllLongOrder(82, "", "", "");
    }

    /**
     * Code 83 marks a full temporary load, so the response is cached in allInterimOrdersList.
     */
    public void getAllTempOrder() {
        getAllTempOrder(83, "", "", "");
    }

    /**
     * Searches within the current tab only, using code 35, which onDataBack handles like a filter
     * result.
     */
    private void selectPatientByString(String patientString) {

        if (Order_Fragment == 0) {
            getAllTempOrder(35, "", patientString, "");
        } else {
            getAllLongOrder(35, "", patientString, "");
        }
    }

    private Message msg;
    /**
     * A Handler created this way binds to the looper of the thread that creates the activity, so
     * case 11 runs on the UI thread and can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11://定位到点击的导航条

                    setSideBar(clickSideBar);


                    // The flag is cleared only after scrolling, so further layout passes in
                    // between still see it set.
                    showOtherList_clickSideBar = false;
                    break;

            }
        }
    };

    private void search() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Empty text hides the keyboard and
                // consumes the action without sending a request. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    String patientString = v.getText().toString();
                    if (TextUtils.isEmpty(patientString)) {
                        return true;
                    } else {
                        selectPatientByString(patientString);
                    }
                    return true;
                }
                return false;
            }
        });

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

    @Override
    public void LongClick(PatientOrdersBean.Orders orders) {
        try {
            Intent intent = new Intent(this, OrderDialogActivity.class);
            Gson gson = new Gson();
            intent.putExtra("orderInfo", gson.toJson(orders));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the side bar from the adapter's current patients, one entry per BedNum in list
     * order, followed by a bottom entry. It is called only after full loads and tab switches, so
     * after a search or filter the side bar still lists the full set.
     */
    public void initSideBar() {
        sindeBar.reset();
        for (PatientOrdersBean ordersBean : adapter.getPatientOrdersList()) {
            sindeBar.addString(String.valueOf(ordersBean.BedNum));
        }
        sindeBar.addbottom();
        sindeBar.invalidate();
    }

    @Override
    public void onDataBack(int code, String json) {
        super.onDataBack(code, json);
        //处理数据用于显示
        try {
            GsonTools<OrdersBean> gsonTools = new GsonTools<>();
            OrdersBean ordersBean = gsonTools.getDataFromGson(json, OrdersBean.class);
            // A null or empty data list only shows a "no info" toast. The cached lists, the
            // adapter and the flags stay as they were.
            if (ordersBean.data != null && ordersBean.data.size() > 0) {
                switch (code) {
                    case 51:
                        if (Order_Fragment == 0) {
                            selfInterimOrdersList.clear();
                            selfInterimOrdersList.addAll(ordersBean.data);
                            parseData(adapter, selfInterimOrdersList, orders_expList, 0);
                        } else {
                            selfLongtermOrdersList.clear();
                            selfLongtermOrdersList.addAll(ordersBean.data);
                            parseData(adapter, selfLongtermOrdersList, orders_expList, 1);
                        }
                        break;
                    //全部长期
                    case 82:
                        // The cache is refreshed even if the user has since switched to the other
                        // tab. The break that follows skips rendering so it cannot overwrite the
                        // visible tab.
                        allLongtermOrdersList.clear();
                        allLongtermOrdersList.addAll(ordersBean.data);
                        get_longterm_success = true;
                        if (Order_Fragment != 1) {
                            break;
                        }
                        parseData(adapter, ordersBean.data, orders_expList, 1);
                        showAllList = true;
                        newOrders_long=0;
                        iv_new_left.setVisibility(View.GONE);
                        isShow = 1;
                        initSideBar();
                        break;
                    //全部临时
                    case 83:

                        // This mirrors case 82 for temporary orders, and it checks Order_Fragment
                        // 0 before rendering.
                        allInterimOrdersList.clear();
                        allInterimOrdersList.addAll(ordersBean.data);
                        get_interim_success = true;
                        if (Order_Fragment != 0) {
                            break;
                        }
                        parseData(adapter, ordersBean.data, orders_expList, 0);
                        showAllList = true;
                        newOrders_temp=0;
                        iv_new_right.setVisibility(View.GONE);
                        isShow = 1;
                        initSideBar();

                        break;


                    // Narrowed results are shown but not cached. showAllList is set to false so a
                    // later side-bar touch restores the full list first.
                    case 20:
                    case 35:
                        if (Order_Fragment == 0) {

                            parseData(adapter, ordersBean.data, orders_expList, 0);
                            showAllList = false;

                        } else {
                            parseData(adapter, ordersBean.data, orders_expList, 1);
                            showAllList = false;

                        }
                        isShow = 2;
                        break;


                    default:
                        break;
                }
            } else {
                ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo), "医嘱"), false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after both success and caught parsing errors, so the progress dialog closes
        // either way.
        closeProgressDialog();
    }

    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Clears the adapter first, then always starts a fresh full fetch for the new tab and
            // clears the search box. If a cached copy exists, it is shown at once and scrolled to
            // the top, and the fetch response re-renders it when it arrives.
            adapter.clearAdapter();
            if (checkedId == R.id.interim_bt) {// 临时
                Order_Fragment = 0;
                etSearch.setText("");
                getAllTempOrder();
                if (allInterimOrdersList.size() > 0) {

                    // Copies the cache into the shared list field, so the adapter is given that
                    // list rather than the cache list itself.
                    list.clear();
                    list.addAll(allInterimOrdersList);

                    parseData(adapter, list, orders_expList, 0);
                    isShow = 1;
                    initSideBar();

                    orders_expList.smoothScrollToPositionFromTop(0, 0);
                }

            } else if (checkedId == R.id.longterm_bt) {// 长期
                Order_Fragment = 1;
                etSearch.setText("");
                getAllLongOrder();
                if (allLongtermOrdersList.size() > 0) {

                    list.clear();
                    list.addAll(allLongtermOrdersList);

                    parseData(adapter, list, orders_expList, 1);
                    isShow = 1;
                    initSideBar();

                    orders_expList.smoothScrollToPositionFromTop(0, 0);
                }

            }

        }


    }

    /**
     * Loads the list into the adapter with the long-term or temporary mode flag. It then expands
     * every group that has at least one order, so empty patients stay collapsed.
     */
    private void parseData(ExecutePatientsOrdersAdapter adapter, List<PatientOrdersBean> list, ExpandableListView orders_expList, int isLong) {
        adapter.resetList(list, orders_expList, isLong);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getPatientOrdersList().get(i).getOrder().size() > 0) {
                orders_expList.expandGroup(i);
            }
        }
    }

    @Override
    public void onError(int code, String error) {
        super.onError(code, error);
    }
}
