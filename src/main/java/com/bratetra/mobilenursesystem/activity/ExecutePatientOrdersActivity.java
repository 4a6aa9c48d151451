/*
 * Lists a patient's unexecuted orders in two tabs, long-term and interim, fetched from the server
 * with ifExec set to false. onCreate reads the patient id and HosNum from the intent, registers a
 * receiver that switches patient, builds the list and listeners, then requests the current tab.
 * Every request is routed back through onDataBack by its request code: 56 and 57 cache and show a
 * tab's orders, 20 shows a type-filtered list and 35 a keyword search. The static orderType
 * decides which tab replies are drawn in, and push messages for this HosNum raise a badge on the
 * matching tab.
 */
package com.bratetra.mobilenursesystem.activity;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.OrdersAdapter;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.bean.OrdersBean;
import com.bratetra.mobilenursesystem.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.bean.PushResultBean;
import com.bratetra.mobilenursesystem.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.ScreenUtils;
import com.bratetra.mobilenursesystem.widget.OrdersBottomDialog;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.a.d_2;

@org.a.g.a.a_2(a = R.layout.activity_execute_patient_orders)
public class ExecutePatientOrdersActivity extends BaseActivity {
    @org.a.g.a.c(a = R.id.radiogroup_tab)
    RadioGroup tabGroup;
    @org.a.g.a.c(a = R.id.longterm_bt)
    RadioButton longTermButton;
    @org.a.g.a.c(a = R.id.interim_bt)
    RadioButton interimButton;
    @org.a.g.a.c(a = R.id.iv_new_left)
    ImageView newLeftIcon;
    @org.a.g.a.c(a = R.id.iv_new_right)
    ImageView newRightIcon;
    @org.a.g.a.c(a = R.id.tvdoctor)
    TextView doctorText;
    @org.a.g.a.c(a = R.id.order_list)
    ListView orderList;
    @org.a.g.a.c(a = R.id.et_search)
    public EditText searchEdit;
    @org.a.g.a.c(a = R.id.back_iv)
    public ImageView backButton;
    @org.a.g.a.c(a = R.id.iv_ld)
    public ImageView loadIcon;

    /**
     * Static, so it is shared by every instance and outlives the screen; both onCreate and the
     * broadcast receiver overwrite it.
     */
    public static String patientId = "";
    private String hosNum;
    /**
     * Static and not reset in onCreate, so a new screen opens on the tab last chosen; initViews
     * and the first load request both follow it.
     */
    public static int orderType = 1;//0-临时医嘱，1-长期医嘱
    /**
     * Per-tab caches filled only from code-56 and code-57 replies; tab switches redraw from them
     * while a fresh request is pending.
     */
    List<PatientOrdersBean.Orders> longTermOrders = new ArrayList<>();
    List<PatientOrdersBean.Orders> interimOrders = new ArrayList<>();
    /**
     * Copy of a cache handed to the adapter on tab switches, so the cache list itself is not what
     * the adapter is given there.
     */
    private List<PatientOrdersBean.Orders> displayOrders = new ArrayList<>();
    /**
     * Both flags are static and are set in the code-56 and code-57 replies. interimLoaded is
     * reset in each onCreate.
     */
    private static boolean longTermLoaded;
    private static boolean interimLoaded;
    /**
     * Counted per matching push message and reset to 0 when that tab's reply arrives; the badges
     * show only visibility, not the count.
     */
    public int longTermNewCount = 0;
    public int interimNewCount = 0;
    OrdersAdapter adapter;

    /**
     * Type 0 draws interim rows and 1 long-term rows, matching orderType.
     */
    private void refreshOrderList(OrdersAdapter adapter, List<PatientOrdersBean.Orders> orderbeans, ListView orderList, int type) {
        adapter.update(orderbeans, orderList, type);
    }

    /**
     * Sends the keyword with the patient's HosNum and the current tab as LongOrTemp ("0" for
     * interim, otherwise "1"). The reply returns as code 35 and replaces the visible rows without
     * touching the caches.
     */
    private void searchOrders(String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("HosNum", hosNum);
        params.put("ifExec", "false");
        params.put("Filter", key);
        params.put("LongOrTemp", orderType == 0 ? "0" : "1");
        HttpRequestSender.send(
                this,
                ApiConfig
                        .getInstance(this)
                        .orderSearchUrl,
                params,
                this,
                35,
                "com.bratetra.mobilenursesystem.fragments.OrderAllListByInterimFragment.findbystring",
                "json");
    }

    private void filterOrders(List<SelectOrdersBean.FilterTypeItem> selectedTypes, int whichfiltertype) {
        // With nothing selected, no request is sent; the current tab's cache is redrawn, and if
        // that cache is empty the list stays as it is.
        if (selectedTypes.size() == 0) {
            //未选择，重新刷新
            if (orderType == 0) {
                if (interimOrders.size() > 0)
                    refreshOrderList(adapter, interimOrders, orderList, 0);
            } else if (orderType == 1) {
                if (longTermOrders.size() > 0)
                    refreshOrderList(adapter, longTermOrders, orderList, 1);
            }
            return;
        }
        // Joins the chosen type ids with commas; for example, items with TID 3 and 7 give "3,7",
        // with no trailing comma because the separator is skipped after the last item.
        String str = "";
        for (int i = 0; i < selectedTypes.size(); i++) {
            str += selectedTypes.get(i).TID;
            if (i < selectedTypes.size() - 1) {
                str += ",";
            }
        }
        if (str.equals(""))
            str = "0";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OrderTypeId", str);
        params.put("ifExec", "false");
        params.put("HosNum", hosNum);
        params.put("LongOrTemp", orderType == 0 ? "0" : "1");
        // The reply returns as code 20 and is drawn in whichever tab orderType names when it
        // lands.
        HttpRequestSender.send(
                this,
                ApiConfig
                        .getInstance(this)
                        .orderSelectUrl,
                params,
                this,
                20,
                "com.bratetra.mobilenursesystem.fragments.PatientListFragment.findbyselect",
                "json");
    }

    private void initViews() {
        interimButton.setText(getString(R.string.InterimOrder));
        longTermButton.setText(getString(R.string.longtermOrder));
        // In onCreate this runs before bindListeners, so checking the button here sends no
        // tab-change request.
        if (orderType == 0) {
            interimButton.setChecked(true);
            doctorText.setText(getString(R.string.InterimOrder));
        } else {
            longTermButton.setChecked(true);
            doctorText.setText(getString(R.string.longtermOrder));
        }
        // Badges start hidden; this also hides them when the receiver switches patient.
        newLeftIcon.setVisibility(View.GONE);
        newRightIcon.setVisibility(View.GONE);

        try {
            // The adapter gets the screen width less 20. A new adapter is built on every call, so
            // the receiver's call replaces the old one along with its rows.
            adapter = new OrdersAdapter(this, ScreenUtils.getScreenWidth(this) - 20, orderList, 0);
            orderList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        bindSearchListeners();
        tabGroup.setOnCheckedChangeListener(new TabCheckListener());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        // Push type 1 counts only messages whose HosNum matches this patient's. LongOrTemp 0 bumps
        // the interim badge on the right, and 1 bumps the long-term badge on the left. A code-56 or
        // code-57 reply for that tab clears its badge.
        setPushReciverListener(new PushListener() {
            @Override
            public void onPushMessage(int type, PushResultBean.Message message) {
                switch (type) {
                    case 1:
                        if (!TextUtils.isEmpty(hosNum) && !TextUtils.isEmpty(message.HosNum)
                                && TextUtils.equals(hosNum, message.HosNum)) {
                            if (message.LongOrTemp == 0) {
                                interimNewCount++;
                                newRightIcon.setVisibility(View.VISIBLE);
                            }
                            if (message.LongOrTemp == 1) {
                                longTermNewCount++;
                                newLeftIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        }, 21);
    }

    private void bindSearchListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // 3 is EditorInfo.IME_ACTION_SEARCH; other actions return false so the default
                // handling still runs.
                if (actionId == 3) {
                    flag = true;
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    String key = v.getText().toString();
                    // An empty query still consumes the action, but it sends nothing and leaves
                    // the list unchanged.
                    if (TextUtils.isEmpty(key))
                        return true;
                    else {
                        searchOrders(key);
                    }
                }
                return flag;
            }
        });
        // All three callbacks are empty, so clearing the box on a tab switch triggers nothing
        // here.
        searchEdit.addTextChangedListener(new TextWatcher() {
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

    public void showFilterDialog() {
        // Reads the type list from the static AppConfig.orderFilters at the moment the dialog
        // opens.
        List<SelectOrdersBean.FilterTypeItem> orderTypeItems = AppConfig.orderFilters.Data;
        OrdersBottomDialog dialog = new OrdersBottomDialog(this, R.style.transparentFrameWindowStyle, orderTypeItems, 2, true, 2);
        dialog.setOnSelectListener(new OrdersBottomDialog.SelectListener() {

            @Override
            public void SelectStart(List<SelectOrdersBean.FilterTypeItem> selectitemslist, int whichtypeitem) {

                // Each confirmed selection goes straight to filterOrders, including an empty one,
                // which redraws the cache.
                filterOrders(selectitemslist, whichtypeitem);
            }
        });
        dialog.show();
    }

    /**
     * The parameter shadows the static orderType field, and only the parameter is sent as Term.
     * The reply comes back as code 56 for long-term and 57 for interim, so it is stored under the
     * tab it was requested for.
     */
    public void loadOrdersByTerm(int orderType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ifExec", "false");
        params.put("PatientId", patientId);
        params.put("Term", String.valueOf(orderType));

        HttpRequestSender.send(
                this,
                ApiConfig
                        .getInstance(this)
                        .orderDetailUrl,
                params,
                this,
                orderType == 0 ? 57 : 56,
                "com.bratetra.mobilenursesystem.activity.ExecutePatientOrdersActivity",
                "json");
    }

    /**
     * Fetches only while interimLoaded is false; offline, only a toast is shown and the lists stay
     * empty.
     */
    public void requestOrdersIfOnline() {
        if (NetTools.isNetworkAvailable(this)) {
            if (!interimLoaded) {
                // The spinner is closed at the end of onDataBack.
                showProgressDialog(null, null);
                loadOrdersByTerm(orderType);
            }
        } else
            ToastTools.getToastMessage(getString(R.string.noOnline), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        d_2.e().a(this);
        // Cleared before requestOrdersIfOnline because, being static, a true value left by an
        // earlier screen would otherwise stop the first fetch.
        interimLoaded = false;
        patientId = getIntent().getStringExtra("patientID");
        hosNum = getIntent().getStringExtra("HosNum");
        IntentFilter intentFilter = new IntentFilter(EPOAintent);
        // Registered here and unregistered in onDestroy, so the two calls stay paired.
        registerReceiver(orderReceiver, intentFilter);
        initViews();
        bindListeners();
        requestOrdersIfOnline();
    }

    BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches the screen to another patient. Both caches and the display copy are emptied
            // so no rows of the old patient can be redrawn, then the current tab is reloaded
            // without a spinner.
            patientId = intent.getStringExtra("patientID");
            hosNum = intent.getStringExtra("HosNum");
            longTermOrders.clear();
            interimOrders.clear();
            displayOrders.clear();
            loadOrdersByTerm(orderType);
            // Rebuilds the adapter and hides both badges; the push counters themselves are not
            // reset.
            initViews();
        }
    };

    class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The old tab's rows are cleared first. A cached list for the new tab is shown at
            // once, and the code-56 or code-57 reply replaces it later.
            adapter.clearItems();
            // Every switch sends a fresh request for the new tab, even when its cache already has
            // rows.
            switch (checkedId) {
                case R.id.longterm_bt://长期医嘱
                    orderType = 1;
                    // Clears any previous keyword so the box matches the unfiltered tab.
                    searchEdit.setText("");
                    loadOrdersByTerm(orderType);
                    if (longTermOrders.size() > 0) {
                        displayOrders.clear();
                        displayOrders.addAll(longTermOrders);
                        refreshOrderList(adapter, displayOrders, orderList, 1);
                        // Scrolls back to the top, since the old position belonged to the other
                        // tab's rows.
                        orderList.smoothScrollToPositionFromTop(0, 0);

                    }
                    doctorText.setText(getString(R.string.longtermOrder));
                    break;
                case R.id.interim_bt://临时医嘱
                    orderType = 0;
                    searchEdit.setText("");
                    loadOrdersByTerm(orderType);
                    if (interimOrders.size() > 0) {
                        displayOrders.clear();
                        displayOrders.addAll(interimOrders);
                        refreshOrderList(adapter, displayOrders, orderList, 0);
                        orderList.smoothScrollToPositionFromTop(0, 0);
                    }
                    doctorText.setText(getString(R.string.InterimOrder));
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the screen is gone.
        unregisterReceiver(orderReceiver);
    }

    @Override
    public void onDataBack(int requestCode, String data) {
        // Every reply is parsed as OrdersBean; a parse failure or an empty Data list never reaches
        // the switch.
        super.onDataBack(requestCode, data);
        try {
            GsonTools<OrdersBean> gsonTools = new GsonTools<>();
            OrdersBean orderbean = gsonTools.getDataFromGson(data, OrdersBean.class);
            if (orderbean.Data != null && orderbean.Data.size() > 0) {
                switch (requestCode) {
                    case 56:
                    case 57:
                        // The tab comes from the request code, not from orderType, and rows are
                        // drawn only if that tab is still showing. For example, requesting
                        // long-term and then switching to interim before code 56 arrives fills
                        // longTermOrders but leaves the interim rows on screen.
                        if (requestCode == 57) {
                            LogUtils.debug("orderbean", orderbean.Data.get(0).Order.toString());
                            interimOrders.clear();
                            interimOrders.addAll(orderbean.Data.get(0).reorderOrder());
                            if (orderType == 0)
                                refreshOrderList(adapter, orderbean.Data.get(0).reorderOrder(), orderList, 0);
                            interimLoaded = true;
                            interimNewCount = 0;
                            newRightIcon.setVisibility(View.GONE);
                        } else {
                            longTermOrders.clear();
                            longTermOrders.addAll(orderbean.Data.get(0).reorderOrder());
                            if (orderType != 0)
                                refreshOrderList(adapter, orderbean.Data.get(0).reorderOrder(), orderList, 1);
                            longTermLoaded = true;
                            longTermNewCount = 0;
                            newLeftIcon.setVisibility(View.GONE);
                        }
                        break;

                    case 20:
                        // Filter results replace only the visible rows; the caches keep the last
                        // full lists, which the empty-selection path redraws.
                        if (orderbean.Data.get(0).reorderOrder().size() == 0)
                            ToastTools.getToastMessage(String.format(this.getString(R.string.GetNoInfo), "医嘱"), false);
                        if (orderType != 0)
                            refreshOrderList(adapter, orderbean.Data.get(0).reorderOrder(), orderList, 1);
                        else
                            refreshOrderList(adapter, orderbean.Data.get(0).reorderOrder(), orderList, 0);
                        break;
                    case 35:
                        // Drawn the same way as code 20, in the tab orderType names when the reply
                        // lands.
                        if (orderbean.Data.get(0).reorderOrder().size() == 0)
                            ToastTools.getToastMessage(String.format(this.getString(R.string.GetNoInfo), "医嘱"), false);
                        if (orderType != 0)
                            refreshOrderList(adapter, orderbean.Data.get(0).reorderOrder(), orderList, 1);
                        else
                            refreshOrderList(adapter, orderbean.Data.get(0).reorderOrder(), orderList, 0);
                        break;
                }

            } else {
                // Also shown when a tab request returns no data; that tab's cache then keeps its
                // old rows and its badge stays as it was.
                ToastTools.getToastMessage("未找到医嘱信息,请重试", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every reply that reaches onDataBack, including parse failures, so the spinner
        // from requestOrdersIfOnline is closed.
        closeProgressDialog();
    }

    @Override
    public void onError(int requestCode, String data) {
        // Failed requests get only the base handling.
        super.onError(requestCode, data);
    }

}
