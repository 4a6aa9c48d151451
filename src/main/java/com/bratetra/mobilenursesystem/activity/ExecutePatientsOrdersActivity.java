/*
 * Hosts the screen where a nurse browses unexecuted orders grouped by patient, switching between
 * interim (orderType 0) and long-term (orderType 1) tabs. On start, and on each tab change,
 * requestOrders fetches the all-patients list (request code 51), and onDataBack chains a second
 * fetch of the nurse's own list (code 52), which is shown and drives the bed-number side bar. The
 * filter dialog and search box replace the list with server results (codes 20 and 35), while
 * cached own/all lists let some filter choices skip the network. Push messages raise per-tab "new"
 * badges that the next own-list response clears.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Context;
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

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.PatientOrdersAdapter;
import com.bratetra.mobilenursesystem.net.ApiConfig;
import com.bratetra.mobilenursesystem.net.HttpRequestSender;
import com.bratetra.mobilenursesystem.bean.OrdersBean;
import com.bratetra.mobilenursesystem.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.bean.PushResultBean;
import com.bratetra.mobilenursesystem.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.utils.ScreenUtils;
import com.bratetra.mobilenursesystem.widget.OrdersBottomDialog;
import com.bratetra.mobilenursesystem.widget.SideBar;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.a.d_2;

@org.a.g.a.a_2(a = R.layout.activity_execute_patients_orders)
public class ExecutePatientsOrdersActivity extends BaseActivity {

    @org.a.g.a.c(a = R.id.radiogroup_tab)
    RadioGroup tabGroup;
    @org.a.g.a.c(a = R.id.longterm_bt)
    RadioButton longtermBt;
    @org.a.g.a.c(a = R.id.interim_bt)
    RadioButton interimBt;
    @org.a.g.a.c(a = R.id.iv_new_left)
    ImageView newLeftIv;
    @org.a.g.a.c(a = R.id.iv_new_right)
    ImageView newRightIv;
    @org.a.g.a.c(a = R.id.sideBar)
    SideBar sideBar;
    @org.a.g.a.c(a = R.id.orders_expList)
    ExpandableListView ordersList;
    @org.a.g.a.c(a = R.id.back_iv)
    public ImageView backIv;
    @org.a.g.a.c(a = R.id.iv_ld)
    public ImageView loadIv;
    @org.a.g.a.c(a = R.id.et_search)
    public EditText searchEt;
    PatientOrdersAdapter adapter;
    List<PatientOrdersBean> longtermOwnOrders = new ArrayList<>();
    List<PatientOrdersBean> interimOwnOrders = new ArrayList<>();
    List<PatientOrdersBean> longtermAllOrders = new ArrayList<>();
    List<PatientOrdersBean> interimAllOrders = new ArrayList<>();
    /**
     * Static, so the last selected tab survives into the next instance of this screen and decides
     * which radio button onCreate checks.
     */
    public static int orderType = 1;//0 当前显示临时医嘱，1 当前显示长期医嘱
    /**
     * While true, a side-bar touch can scroll at once; when false, the touch first swaps the own
     * list back in and defers the scroll.
     */
    private boolean listShown = true;//当前显示的是不是自己的列表
    /**
     * Tracks which list is on screen and is handed to the filter dialog as its current choice: 1
     * own list, 0 cached all list, 2 filter or search results.
     */
    private int currentFilter = 1;
    /**
     * pendingScroll and pendingLetter carry a side-bar touch that arrived while another list was
     * shown, so the scroll can run after the new list has been laid out.
     */
    private Message scrollMessage;
    private boolean pendingScroll = false;
    private String pendingLetter = "1";
    /**
     * Holds a copy of the cached own list that is shown while a tab change's fresh request is
     * still in flight.
     */
    private List<PatientOrdersBean> tempOrders = new ArrayList<>();
    /**
     * Static, but onCreate resets it to false, so each new screen loads once through loadIfNeeded.
     */
    private static boolean interimLoaded = false;
    private static boolean longtermLoaded = false;
    /**
     * Counts of pushed orders not yet seen per tab; reset to zero when that tab's own list arrives
     * in a code 52 response.
     */
    public int newLongtermCount = 0;
    public int newInterimCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar is only available from KitKat on, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        d_2.e().a(this);
        // Forces loadIfNeeded below to fetch, even though the static flag may still be true from
        // an earlier instance.
        interimLoaded = false;
        if (orderType == 0)
            interimBt.setChecked(true);
        else
            longtermBt.setChecked(true);
        interimBt.setText(getString(R.string.InterimOrder));
        longtermBt.setText(getString(R.string.longtermOrder));
        try {
            newLeftIv.setVisibility(View.GONE);
            newRightIv.setVisibility(View.GONE);
            // Width passed to the adapter is the screen width in pixels minus 20; on a 1080 px
            // screen that is 1060.
            int topWidht = ScreenUtils.getScreenWidth(this) - 20;
            // The adapter starts bound to the still-empty interim all-list with type 0; real data
            // arrives later through showOrders.
            adapter = new PatientOrdersAdapter(this, topWidht, interimAllOrders, ordersList, 0);
            ordersList.setGroupIndicator(null);
            ordersList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initListeners();
        loadIfNeeded();
    }
    /**
     * Hands the list to the adapter, then expands only groups whose Order list is non-empty, so
     * patients with no orders stay collapsed. Every list change on this screen goes through here
     * so the expansion rule holds.
     */
    private void showOrders(PatientOrdersAdapter adapter, List<PatientOrdersBean> orders, ExpandableListView lv, int longOrShort) {
        adapter.setData(orders, lv, longOrShort);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            int size = adapter.getData().get(i).Order.size();
            if (size > 0) {
                lv.expandGroup(i);
            }
        }
    }
    /**
     * The top and next markers both scroll to the first row. The bottom marker asks the adapter
     * for the flat position of the group index equal to the group count. Any other string is
     * matched against each group's BedNum, and the first match is scrolled to. With no match,
     * nothing scrolls.
     */
    private void scrollToLetter(String s) {
        if (s.equals(SideBar.strtop)) {
            ordersList.smoothScrollToPositionFromTop(0, 0);
        } else if (s.equals(SideBar.strnext)) {
            ordersList.smoothScrollToPositionFromTop(0, 0);
        } else if (s.equals(SideBar.strbottom)) {
            int size = adapter.getData().size();
            int position = adapter.getFlatPosition(size);
            ordersList.smoothScrollToPositionFromTop(position, 0);
        } else {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).BedNum.equals(s)) {
                    ordersList.smoothScrollToPositionFromTop(adapter.getFlatPosition(i), 0);
                    break;
                }
            }
        }
    }
    /**
     * Stays registered until a layout pass happens while a scroll is pending. It then removes
     * itself and posts message 11 after 500 ms, so the scroll lands on the newly set list rather
     * than the old one.
     */
    ViewTreeObserver.OnGlobalLayoutListener scrollLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (pendingScroll) {
                ordersList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollMessage = scrollHandler.obtainMessage();
                scrollMessage.what = 11;
                scrollHandler.sendMessageDelayed(scrollMessage, 500);
            }
        }
    };
    /**
     * Runs the deferred side-bar scroll and clears pendingScroll so later layout passes do not
     * repeat it.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11://滚动
                    scrollToLetter(pendingLetter);
                    pendingScroll = false;
                    break;
            }
        }
    };
    /**
     * An empty filter selection is served from cache where possible: own==1 shows the cached all
     * list (currentFilter 0), own==2 shows the cached own list (currentFilter 1). If that cache is
     * empty, or filters were chosen, it falls through to a server request answered under code 20.
     */
    private void requestFilteredOrders(List<SelectOrdersBean.FilterTypeItem> filters, int own) {
        int size = filters.size();
        if (size == 0) {
            if (1 == own) {
                currentFilter = 0;
                if (orderType==0) {//临时
                    if (interimAllOrders.size() > 0) {
                        showOrders(adapter, interimAllOrders, ordersList, orderType);
                        listShown = false;
                        return;
                    }
                } else if (orderType==1) {//长期
                    if (longtermAllOrders.size() > 0) {//有缓存
                        showOrders(adapter, longtermAllOrders, ordersList, orderType);
                        listShown = false;
                        return;
                    }
                }
            } else if (2 == own) {
                currentFilter = 1;
                if (orderType==0) {//临时
                    if (interimOwnOrders.size() > 0) {
                        showOrders(adapter, interimOwnOrders, ordersList, orderType);
                        listShown = true;
                        return;
                    }
                } else if (orderType==1) {//长期
                    if (longtermOwnOrders.size() > 0) {//有缓存
                        showOrders(adapter, longtermOwnOrders, ordersList, orderType);
                        listShown = true;
                        return;
                    }
                }
            }
        }

        // Joins the chosen TIDs with commas, so TIDs 3 and 7 give "3,7"; an empty selection sends
        // "0".
        String orderIds = "";
        for (int i = 0; i < filters.size(); i++) {
            orderIds += filters.get(i).TID;
            if (i < filters.size() - 1) orderIds += ",";
        }
        if (orderIds.equals("")) {
            orderIds = "0";
        }

        HashMap<String, String> params = new HashMap<>();
        // IsOwn is "true" only when own is 1; every other value sends "false".
        params.put("IsOwn", own == 1 ? "true" : "false");
        params.put("ifExec", "false");
        params.put("UserId", AppConfig.userId);
        params.put("OrderTypeId", orderIds);
        params.put("LongOrTemp", orderType == 0 ? "0" : "1");
        HttpRequestSender.send(this, ApiConfig.getInstance(this).filterOrdersUrl, params, this
                , 20, "com.bratetra.mobilenursesystem.fragments.PatientListFragment.findbyselect", "json");
    }

    private void searchOrders(String input) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserId", AppConfig.userId);
        params.put("ifExec", "false");
        params.put("Filter", input);
        params.put("LongOrTemp", orderType == 0 ? "0" : "1");
        HttpRequestSender.send(this, ApiConfig.getInstance(this).searchOrdersUrl, params, this, 35, "com.bratetra.mobilenursesystem.fragments.OrderAllListByInterimFragment.findbystring", "json");
    }


    /**
     * Wires the tabs, back and filter buttons, side bar and push receiver; onCreate calls it after
     * the adapter exists, since these handlers use it.
     */
    private void initListeners() {
        initSearchBox();
        tabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // When the own list is already shown, the bed numbers in the side bar match the
                // rows, so it scrolls directly.
                if (listShown) {
                    scrollToLetter(s);
                    return;
                }
                // Otherwise it registers the layout listener and stores the letter before swapping
                // lists. When no own cache exists, it starts the load chain and returns, and the
                // pending scroll fires after the code 52 response is laid out.
                ordersList.getViewTreeObserver().addOnGlobalLayoutListener(scrollLayoutListener);
                pendingScroll = true;
                pendingLetter = s;
                if (orderType==0) {//临时医嘱
                    if (interimOwnOrders.size() > 0) {
                        showOrders(adapter, interimOwnOrders, ordersList, 0);
                    } else {
                        requestOrders(0, 0);
                        return;
                    }
                } else if (orderType==1) {//长期医嘱
                    if (longtermOwnOrders.size() > 0) {//有缓存
                        showOrders(adapter, longtermOwnOrders, ordersList, 1);
                    } else {
                        requestOrders(1, 0);
                        return;
                    }
                } else {
                    return;
                }
                // Reached only when a cached own list was just shown, so the state now reflects
                // the own list.
                currentFilter = 1;
                listShown = true;
            }
        });

        // Push type 1 is a new order: LongOrTemp 0 counts toward interim and shows the right
        // badge, 1 counts toward long-term and shows the left badge. Other push types are ignored
        // here.
        setPushReciverListener(new PushListener() {
            @Override
            public void onPushMessage(int pushType, PushResultBean.Message message) {
                //1医嘱
                switch (pushType) {
                    case 1:
                        if (message.LongOrTemp == 0) {//临时
                            newInterimCount++;
                            newRightIv.setVisibility(View.VISIBLE);
                        }
                        if (message.LongOrTemp == 1) {//长期
                            newLongtermCount++;
                            newLeftIv.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }, 11);
    }
    private void initSearchBox() {
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String input = v.getText().toString();
                    // Empty input still consumes the action (returns true) but sends no request,
                    // so the current list stays.
                    if (TextUtils.isEmpty(input)) {
                        return true;
                    }
                    searchOrders(input);
                    return true;
                }
                return false;
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Clears the adapter first so the previous tab's rows never show under the new tab.
            adapter.clearData();
            switch (checkedId) {
                case R.id.interim_bt:
                    orderType = 0;
                    searchEt.setText("");
                    // A fresh load chain is always started. If no own cache exists, it returns
                    // early, and the list and side bar are filled by the code 52 response.
                    requestOrders(orderType, 0);
                    if (interimOwnOrders.size() <= 0) return;
                    tempOrders.clear();
                    tempOrders.addAll(interimOwnOrders);
                    // Shows the cached copy right away so the tab is not blank while the request
                    // runs.
                    showOrders(adapter, tempOrders, ordersList, 0);
                    break;
                case R.id.longterm_bt:
                    orderType = 1;
                    searchEt.setText("");
                    requestOrders(orderType, 0);
                    if (longtermOwnOrders.size() <= 0) return;
                    tempOrders.clear();
                    tempOrders.addAll(longtermOwnOrders);
                    showOrders(adapter, tempOrders, ordersList, 1);
                    break;
                default:
                    return;
            }
            // Only reached when a cached list was shown, so the side bar is rebuilt for it and the
            // view returns to the top.
            currentFilter = 1;
            refreshSideBar();
            ordersList.smoothScrollToPositionFromTop(0, 0);
        }
    }


    public void showFilterDialog() {
        // The dialog is built from the globally held filter types with the current filter state
        // preselected; its selection comes back through requestFilteredOrders.
        List<SelectOrdersBean.FilterTypeItem> Data = AppConfig.orderFilters.Data;
        OrdersBottomDialog orderSelectDialog = new OrdersBottomDialog(this
                , R.style.transparentFrameWindowStyle, Data, 2, false, currentFilter);
        orderSelectDialog.setOnSelectListener(new OrdersBottomDialog.SelectListener() {
            @Override
            public void SelectStart(List<SelectOrdersBean.FilterTypeItem> filters, int own) {
                requestFilteredOrders(filters, own);
            }
        });
        orderSelectDialog.show();
    }
    /**
     * own selects the endpoint and request code: 0 asks for all orders (code 51), 4 for the
     * nurse's own (code 52). Without a network only a toast is shown and no progress dialog is
     * opened. Each sent request is paired with the closeProgressDialog at the end of onDataBack.
     */
    public void requestOrders(int longOrTemp, int own) {
        if (NetTools.isNetworkAvailable(this)) {
            showProgressDialog(null, null);
            String tag = "com.bratetra.mobilenursesystem.fragments.NewOrderAllFragment." + own;
            HashMap<String, String> params = new HashMap<>();
            params.put("userID", AppConfig.userId);
            // term carries the tab value directly: "0" interim, "1" long-term.
            params.put("term", String.valueOf(longOrTemp));
            params.put("ifExec", "false");
            String url = "";
            int reqcode = 0;
            switch (own) {
                case 0:
                    url = ApiConfig.getInstance(this).allOrdersUrl;
                    reqcode = 51;
                    break;
                case 4:
                    url = ApiConfig.getInstance(this).ownOrdersUrl;
                    reqcode = 52;
                    break;
            }
            HttpRequestSender.send(this, url, params, this, reqcode, tag, "json");
        } else {
            ToastTools.getToastMessage(getString(R.string.noOnline), false);
        }
    }

    /**
     * Rebuilds the side bar from the adapter's current groups in display order, one entry per
     * BedNum, plus the bottom marker. It must run after showOrders so the entries match the rows.
     */
    public void refreshSideBar() {
        sideBar.reset();
        for (PatientOrdersBean bo : adapter.getData()) {
            sideBar.addString(String.valueOf(bo.BedNum));
        }
        sideBar.addbottom();
        sideBar.invalidate();
    }

    /**
     * Starts the load chain for the current tab only while interimLoaded is false, which onCreate
     * guarantees on first start.
     */
    public void loadIfNeeded() {
        if (NetTools.isNetworkAvailable(this)) {
            if (!interimLoaded) {
                requestOrders(orderType, 0);
                return;
            }
        } else {
            ToastTools.getToastMessage(getString(R.string.noOnline), false);
        }
    }

    @Override
    public void onDataBack(int requestCode, String response) {
        super.onDataBack(requestCode, response);
        try {
            // Every request code is parsed as OrdersBean; a null or empty Data shows a "no orders"
            // toast and skips the switch. An empty code 51 response therefore never triggers the
            // own-list request.
            OrdersBean allPatientsInpatientListBean = new GsonTools<OrdersBean>().getDataFromGson(response, OrdersBean.class);
            if (allPatientsInpatientListBean.Data != null && allPatientsInpatientListBean.Data.size() > 0) {
                switch (requestCode) {
                    // Filter and search results replace the list without touching any cache, and
                    // mark the list as not the own one. The side bar is not rebuilt for these
                    // results.
                    case 20:
                        if (orderType == 0) {
                            showOrders(adapter, allPatientsInpatientListBean.Data, ordersList, 0);
                        } else {
                            showOrders(adapter, allPatientsInpatientListBean.Data, ordersList, 1);
                        }
                        listShown = false;
                        currentFilter = 2;
                        break;
                    case 35:
                        if (orderType == 0) {
                            showOrders(adapter, allPatientsInpatientListBean.Data, ordersList, 0);
                        } else {
                            showOrders(adapter, allPatientsInpatientListBean.Data, ordersList, 1);
                        }
                        listShown = false;
                        currentFilter = 2;
                        break;
                    // First step of the load chain: caches the all-patients list for the current
                    // tab, then requests the own list for that tab.
                    case 51:
                        if (orderType == 0) {
                            // orderType is read when the response arrives, so a tab switch in
                            // between stores the result under the newly selected tab.
                            interimAllOrders.clear();
                            interimAllOrders.addAll(allPatientsInpatientListBean.Data);
                            requestOrders(0, 4);
                        } else {
                            longtermAllOrders.clear();
                            longtermAllOrders.addAll(allPatientsInpatientListBean.Data);
                            requestOrders(1, 4);
                        }
                        break;
                    // Final step: caches and shows the own list, marks the tab loaded, clears its
                    // new-order count and badge, then rebuilds the side bar for the shown rows.
                    case 52:
                        if (orderType == 0) {
                            interimOwnOrders.clear();
                            interimOwnOrders.addAll(allPatientsInpatientListBean.Data);
                            showOrders(adapter, allPatientsInpatientListBean.Data, ordersList, 0);
                            listShown = true;
                            interimLoaded = true;
                            newInterimCount = 0;
                            newRightIv.setVisibility(View.GONE);
                        } else {//长期列表
                            longtermOwnOrders.clear();
                            longtermOwnOrders.addAll(allPatientsInpatientListBean.Data);
                            showOrders(adapter, allPatientsInpatientListBean.Data, ordersList, 1);
                            listShown = true;
                            longtermLoaded = true;
                            newLongtermCount = 0;
                            newLeftIv.setVisibility(View.GONE);
                        }
                        currentFilter = 1;
                        refreshSideBar();
                        break;
                }
            } else {
                String info = String.format(getString(R.string.GetNoInfo), "医嘱");
                ToastTools.getToastMessage(info, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeProgressDialog();
    }

    @Override
    public void onError(int requestCode, String message) {
        super.onError(requestCode, message);
    }
}
