/*
 * Shows one patient's medical orders in a two-tab list, interim and long-term, loaded from a
 * server and narrowed by a text search or by order type. List fetches go through getData or the
 * two getSingle*Order methods under request code 84, and onDataBack caches each reply for its tab
 * and hands it to the adapter. Order_Fragment holds the current tab (0 interim, 1 long-term) and
 * steers fetches, callbacks and screen launches. Checked orders can be given a planned time or
 * executed through a popup menu, dialogs and per-order requests, each of which ends in a refetch.
 * The host must be a PatientDetailActivity, which onActivityCreated stores before initView,
 * addListener and getData run, in that order.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.bratetra.mobilenursesystem.model.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.activity.ConfirmDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.ExecutePatientOrdersActivity;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.OrderDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.ui.adapter.NewOrdersAdapter;
import com.bratetra.mobilenursesystem.ui.widget.OrdersBottomDialog;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.CommonPopupWindow;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.ScreenUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_patient_orders2)
public class NewOrderFragment extends BaseFragment implements View.OnClickListener, NewOrdersAdapter.OrderItemOnLongClickListener, CommonPopupWindow.ViewInterface{

    @ViewInject(R.id.top_text)
    public TextView mTitleTv;

    @ViewInject(R.id.confirm_iv)
    public ImageView mConfirmIv;

    @ViewInject(R.id.et_search)
    public EditText etSearch;
    @ViewInject(R.id.iv_new_left)
    ImageView iv_new_left;
    @ViewInject(R.id.iv_new_right)
    ImageView iv_new_right;

    @ViewInject(R.id.radiogroup_tab)
    RadioGroup radioGroup_tab;
    @ViewInject(R.id.checkBoxAll)
    public CheckBox checkBoxAll;
    @ViewInject(R.id.iv_ld)
    public ImageView iv_selectbottom;

    @ViewInject(R.id.longterm_bt)
    RadioButton longterm_Rbtn;
    @ViewInject(R.id.interim_bt)
    RadioButton interim_Rbtn;
    @ViewInject(R.id.tvdoctor)
    TextView tvdoctor;
    @ViewInject(R.id.order_head_view)
    View order_head_view;
    @ViewInject(R.id.order_list)
    ListView orders_list;

    /**
     * Used in every order request; getPatientOrdersFromHttp overwrites it, but only when both the
     * given name and ID are non-empty.
     */
    public String patientID = "E1E9BBB59C77425F";
    public String HosNum;

    PatientDetailActivity activity;

    /**
     * Per-tab caches filled from 84 replies, so a tab switch can show the last list at once while
     * its refetch is in flight.
     */
    List<PatientOrdersBean.Orders> longtermOrdersList = new ArrayList<>();
    List<PatientOrdersBean.Orders> interimOrdersList = new ArrayList<>();
    /**
     * When false, the check-all box records its new state but does not push it to the adapter; it
     * is lowered while code, not the user, changes the box.
     */
    boolean isCheckAllThis = true;
    /**
     * Check-all state kept per tab; the tab listener restores the matching one into checkBoxAll
     * after each switch.
     */
    boolean AllCheckBox_Long = false;
    boolean AllCheckBox_Interim = false;
    private NewOrdersAdapter adapter;
    public static final int SET_TIME = 210;
    public String patientNameStr;
    private CommonPopupWindow popupWindow;
    /**
     * Buffer refilled from a tab cache on each tab switch and passed to the adapter.
     */
    private List<PatientOrdersBean.Orders> list = new ArrayList<>();
    /**
     * 0 selects the interim tab and 1 the long-term tab; it starts at 1, so the first load shows
     * long-term orders.
     */
    private int Order_Fragment = 1;
    /**
     * Reset at the start of each execute batch so only the first successful order in that batch
     * opens the execute page.
     */
    public boolean isSuc = false;

    public NewOrderFragment() {}

    /**
     * Sets the inherited context and rootView fields directly, for callers that build the fragment
     * by hand instead of through the no-argument constructor.
     */
    public NewOrderFragment(Context context, View view, ImageView iv_right) {

        this.context = context;
        this.rootView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }


    /**
     * Handles replies under three codes: 24 (planned-time saves) triggers a refetch of the current
     * tab, 32 is ignored, and any other code is parsed as an order list. Both early returns skip
     * closeProgressDialog below, while a parse exception is printed and still reaches it.
     */
    @Override
    public void onDataBack(int what, String jsonStr) {
        super.onDataBack(what, jsonStr);
        LogUtils.e("zzs", "bean == " + jsonStr+"===what=="+what);
        try {
            if (what == 24) {
                getData();
                return;
            }else if (what == 32) {
                return;
            } else {
                // A reply whose data is null falls into the no-data branch, which empties the
                // current tab's cache and the adapter and shows a message.
                OrdersBean.OrderBean bean = new GsonTools<OrdersBean.OrderBean>().getDataFromGson(jsonStr, OrdersBean.OrderBean.class);
                if (bean.data != null) {
                    switch (what) {
                        case 84:
                            // A reply reaches this point only for the tab still current, so the
                            // data is stored in that tab's cache, and that tab's badge is hidden
                            // with a count of 0, which also tells the activity its new orders were
                            // seen.
                            if (Order_Fragment == 0) {
                                interimOrdersList.clear();
                                interimOrdersList.addAll(bean.data.getOrder());
                                showRightTips(0);
                            } else {
                                longtermOrdersList.clear();
                                longtermOrdersList.addAll(bean.data.getOrder());
                                showLeftTips(0);
                            }
                            BaseActivity.order = false;

                            parseData(adapter, bean.data.getOrder(), orders_list, Order_Fragment);

                            // Lets the activity update its own order indicator while it still
                            // counts new orders.
                            if (activity.newOrders > 0)
                                activity.changeOrderTipsUi();

                            break;

                        // Codes 20 and 35 only redraw the list for the current tab, without
                        // touching the per-tab caches.
                        case 20:
                            if (Order_Fragment == 0) {
                                parseData(adapter, bean.data.getOrder(), orders_list, 0);
                            } else {
                                parseData(adapter, bean.data.getOrder(), orders_list, 1);
                            }
                            break;
                        case 35:
                            if (Order_Fragment == 0) {
                                parseData(adapter, bean.data.getOrder(), orders_list, 0);
                            } else {
                                parseData(adapter, bean.data.getOrder(), orders_list, 1);
                            }
                            break;
                    }
                } else {//没有数据

                    if (Order_Fragment == 0) {
                        interimOrdersList.clear();
                    } else {
                        longtermOrdersList.clear();
                    }
                    adapter.clearAdapter();
                    ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo), "医嘱"), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeProgressDialog();
    }

    @Override
    public void onError(int what, String error) {
        super.onError(what, error);
    }

    /*
        通过Http获取
         */
    public void getData() {
        // Fetches the current tab with an empty search text and no type filter, so any earlier
        // search or filter is dropped.
        if (Order_Fragment == 0) {
            getSingleTempOrder("", "");
        } else {
            getSingleLongOrder("", "");
        }
    }

    /**
     * Sent with type 1 for long-term orders. Both list requests use code 84, so a reply is handed
     * to onDataBack only while its own tab is still current. getData passes empty strings for
     * search text and type filter.
     */
    public void getSingleLongOrder(String key, String stypeID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("patientId", patientID);
        map.put("ifExecFinish", String.valueOf(false));
        map.put("orderContent", key);
        map.put("orderType", stypeID);
        map.put("type", String.valueOf(1));
        String url = HttpApis.HttpApis(context).GetSingleOrder;
        HttpMethod.postRequestByJson(context, url, map, ordersListener(1), 84, "");
    }

    /**
     * Binds each list request to the tab that sent it: with two requests in flight under the same
     * code, a stale reply for the other tab is dropped. Errors are forwarded whatever the tab.
     */
    private UpdateListener ordersListener(final int type) {
        return new UpdateListener() {
            @Override
            public void onDataBack(int what, String jsonStr) {
                if (Order_Fragment == type)
                    NewOrderFragment.this.onDataBack(what, jsonStr);
            }

            @Override
            public void onError(int what, String error) {
                NewOrderFragment.this.onError(what, error);
            }
        };
    }


    /**
     * Same request as getSingleLongOrder with type 0, which is the interim tab; the reply is bound
     * to tab 0 through ordersListener.
     */
    public void getSingleTempOrder(String key, String stypeID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("patientId", patientID);
        map.put("ifExecFinish", String.valueOf(false));
        map.put("orderContent", key);
        map.put("orderType", stypeID);
        map.put("type", String.valueOf(0));
        String url = HttpApis.HttpApis(context).GetSingleOrder;
        HttpMethod.postRequestByJson(context, url, map, ordersListener(0), 84, "");
    }


    public void getPatientOrdersFromHttp(int tag) {
        getData();
    }

    // 显示临时长期医嘱的标识
    public void showLeftTips(int len) {
        if (len > 0) {
            iv_new_left.setVisibility(View.VISIBLE);
        } else {
            iv_new_left.setVisibility(View.GONE);
            activity.changeOrderTips(true);
        }

    }

    /**
     * The right badge belongs to interim orders; hiding it calls activity.changeOrderTips(false).
     */
    public void showRightTips(int len) {
        if (len > 0) {
            iv_new_right.setVisibility(View.VISIBLE);
        } else {
            iv_new_right.setVisibility(View.GONE);
            activity.changeOrderTips(false);
        }

    }


    /**
     * Every list redraw goes through here, passing SET_TIME as the request code the adapter is
     * given.
     */
    private void parseData(NewOrdersAdapter adapter, List<PatientOrdersBean.Orders> orders, ListView listview, int type) {
        adapter.resetList(orders, listview, type, SET_TIME);
    }

    /**
     * When the fragment is shown again, the search box is cleared and the current tab refetched,
     * so the list never shows a stale search result.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            etSearch.setText("");
            getData();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen time comes back in the "SignTime" extra; an empty value skips the save, and a
        // non-empty one is applied to all checked orders through setTimeToHttp.
        if (SET_TIME == requestCode) {
            String newTime = data.getStringExtra("SignTime");
            if (!TextUtils.isEmpty(newTime)) {
                setTimeToHttp(adapter.getCheckOrdersList(), newTime);
            }

        } else if (ConfirmDialogActivity.EXECUTE_CONFIRM_ORDERS == requestCode) {
            // Only a confirmed dialog executes orders, stamped with the current time, e.g.
            // "2024-01-05 08:30:00" in yyyy-MM-dd HH:mm:ss form.
            if (resultCode == ConfirmDialogActivity.confirm) {
                String signTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                setExecuteToHttp(adapter.getCheckOrdersList(), signTime);
            }
        } else if (resultCode == PatientDetailActivity.PUSH_RESULT_CODE && requestCode == PatientDetailActivity.PUSH_REQUEST_CODE) {
            if (activity.newOrders_temp > 0)
                showRightTips(1);

            if (activity.newOrders_long > 0)
                showLeftTips(1);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first, because initView and the fetch callbacks read activity; a host of any
        // other type throws ClassCastException here.
        activity = (PatientDetailActivity) getActivity();
        initView();
        addListener();
        getData();
    }

    /**
     * Builds the adapter before addListener registers listeners on it, then clears both badges and
     * re-shows each from the activity's new-order counters, interim on the right and long-term on
     * the left.
     */
    private void initView() {
        interim_Rbtn.setText(getString(R.string.InterimOrder));
        longterm_Rbtn.setText(getString(R.string.longtermOrder));
        etSearch.setHint(R.string.doctor_con);
        // Checking the radio button here happens before addListener, so it does not trigger the
        // tab listener or an extra fetch.
        if (Order_Fragment == 1) {
            longterm_Rbtn.setChecked(true);
            tvdoctor.setText(getString(R.string.longtermOrder));
        } else {
            interim_Rbtn.setChecked(true);
            tvdoctor.setText(getString(R.string.InterimOrder));
        }
        iv_new_left.setVisibility(View.GONE);
        iv_new_right.setVisibility(View.GONE);

        try {
            // Any exception while creating the adapter is printed and swallowed, leaving adapter
            // null for the later calls that use it.
            adapter = new NewOrdersAdapter(context, ScreenUtils.getScreenWidth(context) - 20, orders_list, 1, 2);
            orders_list.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitleTv.setText(patientNameStr);

        if (activity.newOrders_temp > 0)
            showRightTips(1);

        if (activity.newOrders_long > 0)
            showLeftTips(1);
    }

    private void addListener() {
        search();

        radioGroup_tab.setOnCheckedChangeListener(new CheckedChangeListener());
        mConfirmIv.setOnClickListener(this);
        iv_selectbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterPop();
            }
        });
        adapter.setOnLongClickListener(this);

        // Stores the box state in the current tab's flag every time, but checks or unchecks all
        // adapter items only when isCheckAllThis is true, i.e. when the user clicked the box.
        checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Order_Fragment == 1) {
                    AllCheckBox_Long = isChecked;
                } else {
                    AllCheckBox_Interim = isChecked;
                }
                if (isCheckAllThis)//在改变状态时不进行
                    adapter.checkItemsByGroup(isChecked);//点击全选
            }
        });
        // The adapter reports when its items become all checked or not; the flag is lowered around
        // setChecked so the box follows the items without checking or unchecking them all in turn.
        adapter.setCheckAllListener(new NewOrdersAdapter.OrderItemCheckAllListener() {
            @Override
            public void allCheck(boolean isCheckAll) {
                isCheckAllThis = false;
                checkBoxAll.setChecked(isCheckAll);
                isCheckAllThis = true;
            }
        });
    }

    //弹出筛选框
    public void openFilterPop() {
        List<SelectOrdersBean.FilterTypeItem> orderslist = AppConfig.orderFilterType.data;
        OrdersBottomDialog dialog = new OrdersBottomDialog(context, R.style.transparentFrameWindowStyle, orderslist, 2, true, 2);
        dialog.setOnSelectListener(new OrdersBottomDialog.SelectListener() {
            @Override
            public void SelectStart(List<SelectOrdersBean.FilterTypeItem> list, int tag) {
                filterPatientByDialog(list, tag);
            }
        });
        dialog.show();
    }

    //筛选
    private void filterPatientByDialog(List<SelectOrdersBean.FilterTypeItem> list, int tag) {
        // Joins the selected type IDs with commas, e.g. IDs 3 and 7 give "3,7", and fetches the
        // current tab with that filter and no search text. An empty selection sends nothing.
        if (list.size() == 0) return;//没有数据时不用进行操作

        String idStr = "";
        for (int i = 0; i < list.size(); i++) {
            idStr += list.get(i).getId();
            if (i < list.size() - 1) {
                idStr += ",";
            }
        }
        if ("".equals(idStr)) {
            idStr = "";
        }

        if (Order_Fragment == 0) {
            getSingleTempOrder("", idStr);
        } else {
            getSingleLongOrder("", idStr);
        }
    }

    /**
     * Searching runs only on the keyboard's search action: the keyboard is hidden, and a blank
     * text is taken as handled without a request. The text watcher below does nothing, so typing
     * alone never fetches.
     */
    private void search() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String key = v.getText().toString();
                    if (TextUtils.isEmpty(key))
                        return true;
                    else
                        selectPatientByString(key);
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

    /**
     * Fetches the current tab with the search text and no type filter, so a search replaces any
     * type filter.
     */
    private void selectPatientByString(String key) {
        if (Order_Fragment == 0) {
            getSingleTempOrder(key, "");
        } else {
            getSingleLongOrder(key, "");
        }

    }

    /**
     * On a tab switch: the adapter is cleared, the new tab's badge hidden, Order_Fragment set
     * before getData so the fetch and its reply filter target the new tab, and the cached list
     * shown at once. The tab's check-all state is restored with isCheckAllThis lowered, so
     * restoring it does not re-check items.
     */
    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            isCheckAllThis = false;
            adapter.clearAdapter();

            if (checkedId == R.id.interim_bt) {

                //临时医嘱
                showRightTips(0);
                Order_Fragment = 0;
                etSearch.setText("");
                getData();
                // An empty cache leaves the list blank until the fetch reply arrives.
                if (interimOrdersList.size() > 0) {
                    list.clear();
                    list.addAll(interimOrdersList);
                    parseData(adapter, list, orders_list, 0);
                    orders_list.smoothScrollToPositionFromTop(0, 0);
                }
                tvdoctor.setText(getString(R.string.InterimOrder));
                checkBoxAll.setChecked(AllCheckBox_Interim);

            } else if (checkedId == R.id.longterm_bt) {

                //长期医嘱
                showLeftTips(0);
                Order_Fragment = 1;
                etSearch.setText("");
                getData();
                if (longtermOrdersList.size() > 0) {
                    list.clear();
                    list.addAll(longtermOrdersList);
                    parseData(adapter, list, orders_list, 1);
                    orders_list.smoothScrollToPositionFromTop(0, 0);
                }
                tvdoctor.setText(getString(R.string.longtermOrder));
                checkBoxAll.setChecked(AllCheckBox_Long);

            }
            isCheckAllThis = true;
        }
    }

    /**
     * The current tab is handed over through a static field on the target activity, not as an
     * intent extra; patient ID and hospital number go as extras.
     */
    private void toActivity() {
        Intent intent = new Intent(context, ExecutePatientOrdersActivity.class);
        ExecutePatientOrdersActivity.Order_Fragment = Order_Fragment;
        intent.putExtra("patientID", patientID);
        intent.putExtra("HosNum", HosNum);
        startActivity(intent);
    }


    /**
     * Sends one plan-time request per checked order, e.g. three checked orders give three POSTs.
     * Each uses this fragment as listener with code 24, so every reply triggers its own refetch of
     * the current tab.
     */
    public void setTimeToHttp(List<PatientOrdersBean.Orders> list, String valueStr) {
        if (list != null && list.size() > 0) {
            for (PatientOrdersBean.Orders orders : list) {
                LogUtils.e("PatientOrdersBean", orders.toString());
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    map.put("ID", orders.getId());
                    map.put("OID", orders.getoId());
                    map.put("IfPlan", String.valueOf(true));
                    map.put("ExecuteNum", orders.getFrequency_$());
                    map.put("PlanTime", valueStr);
                    map.put("SetPlanNurseId", AppConfig.nurseId);
                    HttpMethod.postRequestByJson(context, HttpApis.HttpApis(context).SetExecuteOrder, map, this, 24, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Two steps per checked order: a GET, built from the nurse ID and the order ID, asks the
     * server to execute it; only if that reply contains the success text is a POST made to record
     * the execution time and nurse. A reply that mentions dispensing shows a not-yet-dispensed
     * message, and any other reply a failure message.
     */
    public void setExecuteToHttp(List<PatientOrdersBean.Orders> execute, String time) {
        Log.e("HU", "setExecuteToHttp====");
        if (execute != null && execute.size() > 0) {
            isSuc = false;
            for (int i = 0; i < execute.size(); i++) {
                try {
                    // Each callback captures its own order and time in final locals, so it still
                    // has them after the check list is cleared further down.
                    final PatientOrdersBean.Orders orders = execute.get(i);
                    final String dateTime = time;
                    String getSetExecuteTimeUrl = HttpApis.HttpApis(getContext()).GetExecuteOrder1;
                    String url = String.format(getSetExecuteTimeUrl, AppConfig.nurseId, orders.getId());
                    HttpMethod.getMessage(getContext(),
                            32,
                            "com.bratetra.mobilenursesystem.ui.fragments.NewOrderAllFragment.setexcute", url,
                            new UpdateListener() {
                                @Override
                                public void onDataBack(int what, String jsonStr) {
                                    if (jsonStr.contains("医嘱执行成功")) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("ID", orders.getId());
                                        map.put("OID", orders.getoId());
                                        map.put("ExecuteNum", orders.getFrequency_$());
                                        map.put("IfExecFinish", String.valueOf(true));
                                        map.put("ExecuteTime", dateTime);
                                        map.put("NSOId", orders.getNsOId());
                                        map.put("NurseName", AppConfig.userName);
                                        map.put("NurseID", AppConfig.nurseId);
                                        HttpMethod.postRequestByJson(context, HttpApis.HttpApis(context).SetExecuteOrder, map, new UpdateListener() {
                                            @Override
                                            public void onDataBack(int what, String jsonStr) {
                                                // This runs once per successful order and refetches
                                                // each time; only the first of the batch opens the
                                                // execute page. NEW_TASK is set because the launch
                                                // happens from a network callback.
                                                ToastTools.getToastMessage("医嘱执行成功", true);
                                                //跳转执行页面
                                                if (!isSuc) {
                                                    isSuc = true;
                                                    Intent intent = new Intent(context, ExecutePatientOrdersActivity.class);
                                                    ExecutePatientOrdersActivity.Order_Fragment = Order_Fragment;
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("patientID", patientID);
                                                    intent.putExtra("HosNum", HosNum);
                                                    startActivity(intent);
                                                }
                                                getData();
                                            }

                                            @Override
                                            public void onError(int what, String error) {

                                            }
                                        }, 32, "");
                                    } else if (jsonStr.contains("配药")) {
                                        ToastTools.getToastMessage("医嘱未配药，不能执行", false);
                                    } else {
                                        ToastTools.getToastMessage("执行失败", false);
                                    }
                                }

                                @Override
                                public void onError(int what, String error) {

                                }
                            }, 0, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The current tab's check list is cleared right after the requests are sent, not after
            // their replies arrive.
            if (Order_Fragment == 1) {
                adapter.checkListLong.clear();
            } else {
                adapter.checkListInterim.clear();
            }

        }

    }

    @Override
    public void LongClick(PatientOrdersBean.Orders bean) {
        //长按查看医嘱信息
        try {
            Intent intent = new Intent(context, OrderDialogActivity.class);
            intent.putExtra("orderInfo", new Gson().toJson(bean));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by CommonPopupWindow with the inflated popupwindow_orders view, because onClick
     * passes this fragment as its view interface. Both buttons close the popup after acting.
     */
    @Override
    public void getChildView(View view, int layoutResId) {

        // Setting a time is offered only when at least one order is checked; with none checked,
        // the popup just closes.
        view.findViewById(R.id.time_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用设置执行时间接口
                if (adapter.getCheckOrdersList().size() > 0) {
                    setTime();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // With orders checked, asks for confirmation through the activity, whose result leads to
        // setExecuteToHttp in onActivityResult; with none checked, opens the execute page
        // directly.
        view.findViewById(R.id.confirm_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapter.getCheckOrdersList().size() > 0) {
                    Intent intent = new Intent(context, ConfirmDialogActivity.class);
                    intent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_order));//确定执行当前执行选择项吗？
                    activity.startActivityForResult(intent, ConfirmDialogActivity.EXECUTE_CONFIRM_ORDERS);
                    activity.overridePendingTransition(0, 0);
                } else {
                    //跳转执行页面
                    toActivity();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    /**
     * Opens the time keyboard seeded with the current time; started through the host activity with
     * request code SET_TIME, so the chosen time comes back under that code.
     */
    public void setTime() {
        Intent intent = new Intent(context, KeyBoardDialogActivity.class);
        intent.putExtra("inputType", KeyBoardDialogActivity.TIME_TYPENO);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", "set_time");
        intent.putExtra("if_time_this", true);//是否是当前时间
        intent.putExtra("SignTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));//获取当前时间传给键盘弹出框
        getActivity().startActivityForResult(intent, SET_TIME);
    }

    /*
    通过Http获取病人医嘱
     */
    public void getPatientOrdersFromHttp(String patientName, String patientID, String HosNum, int tag) {
        if (!TextUtils.isEmpty(patientName) && !TextUtils.isEmpty(patientID)) {
            this.patientNameStr = patientName;
            this.patientID = patientID;
            this.Order_Fragment = tag;
            try {
                // Order_Fragment is set before setChecked, so a tab listener that fires here
                // refetches the tab just chosen.
                if (tag == 0) {
                    interim_Rbtn.setChecked(true);
                    tvdoctor.setText(getString(R.string.InterimOrder));
                } else {
                    longterm_Rbtn.setChecked(true);
                    tvdoctor.setText(getString(R.string.longtermOrder));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.HosNum = HosNum;
        }
    }

    /**
     * Before the popup opens, checked orders are tested for duplicates; if any exist, a warning
     * dialog is shown and the popup is not opened.
     */
    @Override
    public void onClick(View v) {
        if (ifExistOrder(adapter.getCheckOrdersList())) {
            Intent intent = new Intent(context, ConfirmDialogActivity.class);
            intent.putExtra("tips", getResources().getString(R.string.Not_same));
            intent.putExtra("confirmType", 1);
            startActivityForResult(intent, 0X94);
            getActivity().overridePendingTransition(0, 0);
            return;
        }

        if (v.getId() == R.id.confirm_iv) {

            // A second click while the popup is open does nothing, so a second popup is never
            // stacked.
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    return;
                }
            }

            popupWindow = new CommonPopupWindow.Builder(context)
                    .setView(R.layout.popupwindow_orders)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(v);
        }

    }

    //判断是否存在相同的医嘱
    boolean ifExistOrder(List<PatientOrdersBean.Orders> list) {
        List<PatientOrdersBean.Orders> list2 = new ArrayList<>();
        list2.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            PatientOrdersBean.Orders orders = list.get(i);
            int matches = 0;
            for (int j = 0; j < list2.size(); j++) {
                if (list2.get(j).getOrderContent().equals(orders.getOrderContent())
                        && list2.get(j).getNsOId().equals(orders.getNsOId())) {
                    ++matches;
                    if (matches > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
