/*
 * Fragment that lists orders grouped by patient in an expandable list, with two tabs chosen by
 * Order_Fragment: 1 for long-term and 0 for interim. Every request is posted through HttpMethod
 * with this fragment or an inline listener as callback, and onDataBack dispatches on the request
 * code: 82 and 83 fill the full-list caches, 35 and 20 show filtered or searched results, 51 fills
 * the own-list caches, and 24 reloads after a plan time is set. parseData pushes a list into the
 * adapter and expands groups, and initSideBar then rebuilds the side index from the adapter's
 * groups. showAllList records whether the full list is on screen, and resoum, onBackPressed and
 * side-bar touches redraw from the caches, deferring their scroll through a one-shot layout
 * listener and a delayed handler message. Checked orders get a plan time or are executed through
 * dialog activities whose results come back in onActivityResult.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.OrdersBean;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.model.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.activity.ConfirmDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.ExecutePatientsOrdersActivity;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.OrderDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;
import com.bratetra.mobilenursesystem.ui.adapter.NewOrdersListAdapter;
import com.bratetra.mobilenursesystem.ui.widget.OrdersBottomDialog;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.CommonPopupWindow;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.ScreenUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部医嘱
 */
@ContentView(R.layout.fragment_nurse_orders2)
public class NewOrderAllFragment extends BaseFragment implements View.OnClickListener, NewOrdersListAdapter.OrderItemOnLongClickListener, CommonPopupWindow.ViewInterface {
    /**
     * Serves both as the request code for the time keyboard dialog and as the last argument handed
     * to adapter.resetList in parseData.
     */
    public static final int SET_TIME = 120;
    /**
     * Search box; the IME search action sends its text as both patient name and bed name with
     * request code 35.
     */
    @ViewInject(R.id.et_search)
    public EditText etSearch;
    /**
     * Static, so the value is shared by every instance of this fragment; getPatientOrdersFromHttp
     * loads only while it is false.
     */
    public static boolean get_interim_success = false;//临时医嘱全部医嘱的初始化状态
    public static boolean get_longterm_success = false;//长期医嘱全部医嘱的初始化状态
    /**
     * Created in onActivityCreated; most methods dereference it, so they must not run before that
     * point.
     */
    NewOrdersListAdapter adapter;//ExpandableListView Adapter
    @ViewInject(R.id.interim_bt)
    RadioButton interim_Rbtn;//临时医嘱tab
    @ViewInject(R.id.longterm_bt)
    RadioButton longterm_Rbtn;//长期医嘱tab
    @ViewInject(R.id.radiogroup_tab)
    RadioGroup radioGroup_tab;//长期/临时模式切换
    @ViewInject(R.id.orders_expList)
    ExpandableListView orders_expList;//医嘱列表ExpandableListView
    @ViewInject(R.id.confirm_iv)
    public ImageView mConfirmIv;//执行按钮
    @ViewInject(R.id.user_img)
    public ImageView mTimeIv;//用户中心按钮
    @ViewInject(R.id.iv_ld)
    public ImageView iv_selectbottom;
    @ViewInject(R.id.sideBar)
    SideBar sindeBar;
    /**
     * Filled only by request 82 and emptied when a long-term request returns no data; resoum, the
     * tab switch and the side bar redraw from it.
     */
    List<PatientOrdersBean> allLongtermOrdersList = new ArrayList<>(); //返回的所有长期医嘱数据
    /**
     * Filled only by request 83 and emptied when an interim request returns no data; it is the
     * interim counterpart of the long-term cache.
     */
    List<PatientOrdersBean> allInterimOrdersList = new ArrayList<>(); //返回的所有临时医嘱数据
    /**
     * Filled by request 51 while the long-term tab is active; onDataBack stores it but never draws
     * it.
     */
    List<PatientOrdersBean> selfLongtermOrdersList = new ArrayList<>();//本地数据
    List<PatientOrdersBean> selfInterimOrdersList = new ArrayList<>();//本地数据
    /**
     * Also copied into ExecutePatientsOrdersActivity.Order_Fragment before that screen is opened,
     * so the execute screen follows the current tab.
     */
    private int Order_Fragment = 1;//当前是全部长期医嘱或临时医嘱模式。 1,长期医嘱模式；0，临时医嘱模式
    WelComActivity activity;
    @ViewInject(R.id.iv_new_left)
    ImageView iv_new_left;
    @ViewInject(R.id.iv_new_right)
    ImageView iv_new_right;
    View user_center;
    DrawerLayout welcone_drawerlayout;
    /**
     * True while the unfiltered list is drawn and false after results from codes 35 or 20;
     * onBackPressed and the side-bar listener branch on it.
     */
    private boolean showAllList = true;//判断是否显示所有的医嘱模式，默认为显示所有数据
    /**
     * Handed to OrdersBottomDialog on every open; the code sets it to 0 or 1 when the filter
     * dialog returns no selection, to 2 after filtered results and to 1 after a fallback to the
     * full list.
     */
    private int isShow = 1;//点击收藏按钮时切换 1个人收藏 2 全部 ;点击tab切换时 1全部医嘱 2个人
    /**
     * Gate for the global layout listener: while true, the next layout removes the listener and
     * schedules the side-bar jump.
     */
    private boolean showOtherList_clickSideBar = false;//点击SideBar，或者点击筛选，显示其它病人的数据
    /**
     * Side-bar entry replayed by handler message 11 after the relayout, for example SideBar.strtop
     * after a reset or the touched label after a side-bar touch.
     */
    private String clickSideBar = "1";

    /**
     * Only this constructor supplies the drawer and its user-center view; context and rootView are
     * stored for later intents, requests and adapter creation.
     */
    public NewOrderAllFragment(Context context, View rootView, View user_center,
                               DrawerLayout welcone_drawerlayout) {
        this.context = context;
        this.rootView = rootView;
        this.user_center = user_center;
        this.welcone_drawerlayout = welcone_drawerlayout;
    }

    /**
     * Android recreates fragments through a public no-argument constructor; an instance built this
     * way has null user_center and welcone_drawerlayout, which onClick checks.
     */
    public NewOrderAllFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and binds every @ViewInject field
        // before the view is returned.
        return x.view().inject(this, inflater, container);
    }

    /**
     * Code 24 reloads the current tab and returns at once; code 20 is drawn before the shared
     * handling below and is then decoded a second time, so the empty-data branch can still apply
     * to it.
     */
    @Override
    public void onDataBack(int requestCode, String result) {
        super.onDataBack(requestCode, result);
        OrdersBean orderBean;
        try {
            if (requestCode == 24) {
                //设置执行时间
                BaseActivity.order = true;
                getData();
                return;
            } else if (requestCode == 20) {
                orderBean = new GsonTools<OrdersBean>().getDataFromGson(result, OrdersBean.class);
                showAllList = !orderBean.isSuccess();
                if (Order_Fragment == 0) {
                    parseData(adapter, orderBean.data, orders_expList, 0);
                    showAllList = false;//不是显示所有医嘱
                } else {
                    parseData(adapter, orderBean.data, orders_expList, 1);
                    showAllList = false;
                }
                isShow = 2;
            }

            // Shared decoding for every code except 24; the result decides between the non-empty
            // switch and the empty-result branch.
            orderBean = new GsonTools<OrdersBean>().getDataFromGson(result, OrdersBean.class);

            if (orderBean.data != null && orderBean.data.size() > 0) {
                switch (requestCode) {
                    // Filter and search results are drawn into the current tab without touching
                    // the caches, so a back press or side-bar touch can restore the full list.
                    case 35:
                        if (Order_Fragment == 0) {
                            parseData(adapter, orderBean.data, orders_expList, 0);
                            showAllList = false;
                        } else {
                            parseData(adapter, orderBean.data, orders_expList, 1);
                            showAllList = false;
                        }
                        isShow = 2;
                        break;
                    // A full long-term list is cached, because resoum, the tab switch and the side
                    // bar redraw from these caches instead of asking again. It is drawn only while
                    // its own tab is shown.
                    case 82:
                        allLongtermOrdersList.clear();
                        allLongtermOrdersList.addAll(orderBean.data);
                        if (Order_Fragment != 1) {
                            break;
                        }
                        parseData(adapter, orderBean.data, orders_expList, 1);
                        showAllList = true;
                        // A count of 0 hides the long-term red dot and tells the activity through
                        // changeOrderTips(true).
                        showLeftTips(0);
                        initSideBar();
                        // newOrders is read from the host activity; the tip UI is refreshed only
                        // while it still counts new orders.
                        if (activity.newOrders > 0) {
                            activity.changeOrderTipsUi();
                        }
                        break;
                    // The interim counterpart of case 82: cache first, then draw only if the
                    // interim tab is still active, because the tab may have changed while the
                    // request was in flight.
                    case 83:
                        allInterimOrdersList.clear();
                        allInterimOrdersList.addAll(orderBean.data);
                        if (Order_Fragment != 0) {
                            break;
                        }
                        parseData(adapter, orderBean.data, orders_expList, 0);
                        showAllList = true;
                        showRightTips(0);
                        initSideBar();
                        if (activity.newOrders > 0) {
                            activity.changeOrderTipsUi();
                        }
                        break;
                    // Own-list results are stored for the current tab and not drawn; the empty
                    // branch below also skips the toast for this code.
                    case 51:
                        if (Order_Fragment == 0) {
                            selfInterimOrdersList.clear();
                            selfInterimOrdersList.addAll(orderBean.data);
                        } else {
                            selfLongtermOrdersList.clear();
                            selfLongtermOrdersList.addAll(orderBean.data);
                        }
                        break;
                    default:
                        break;
                }
            } else {//获取不到医嘱清空UI
                if (Order_Fragment == 0) {
                    allInterimOrdersList.clear();
                    selfInterimOrdersList.clear();

                } else {
                    allLongtermOrdersList.clear();
                    selfLongtermOrdersList.clear();
                }
                adapter.clearAdapter();
                if (requestCode != 51) {
                    ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo), "医嘱"), false);
                }
                // An empty filter or search result falls back to the full cached list of the tab,
                // or fetches it when the cache is empty, and schedules a jump to the top entry
                // once the list has been laid out again.
                if (requestCode == 35
                        || requestCode == 20) {
                    orders_expList.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    showOtherList_clickSideBar = true;
                    clickSideBar = SideBar.strtop;
                    if (Order_Fragment == 0) {
                        if (allInterimOrdersList.size() > 0) {
                            parseData(adapter, allInterimOrdersList, orders_expList, 0);
                            isShow = 1;
                        } else {
                            getData();
                        }
                    } else if (Order_Fragment == 1) {
                        if (allLongtermOrdersList.size() > 0) {
                            parseData(adapter, allLongtermOrdersList, orders_expList, 1);
                            isShow = 1;
                        } else {
                            getData();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every handled code except 24, which returns earlier; exceptions from parsing
        // are printed and do not stop this call.
        closeProgressDialog();
    }

    /**
     * Builds the index from the adapter's current groups, so it must follow parseData to match
     * what is drawn.
     */
    public void initSideBar() {
        setSinderBar(adapter.getPatientOrdersList());
    }

    @Override
    public void onError(int requestCode, String ex) {
        super.onError(requestCode, ex);
    }

    //显示提示红点来提示是否有新的医嘱信息
    public void showLeftTips(int count) {
        if (count > 0) {
            iv_new_left.setVisibility(View.VISIBLE);
        } else {
            iv_new_left.setVisibility(View.GONE);
            activity.changeOrderTips(true);
        }
    }

    public void showRightTips(int count) {
        if (count > 0) {
            iv_new_right.setVisibility(View.VISIBLE);
        } else {
            iv_new_right.setVisibility(View.GONE);
            activity.changeOrderTips(false);
        }
    }

    /**
     * Resets the adapter with the list and tab flag, then expands only groups that hold orders;
     * with three patients holding 2, 0 and 1 orders, groups 0 and 2 open and group 1 stays
     * collapsed.
     */
    private void parseData(NewOrdersListAdapter adapter, List<PatientOrdersBean> data, ExpandableListView orders_expList, int temporaryAndLongterm) {
        adapter.resetList(data, orders_expList, temporaryAndLongterm, SET_TIME);
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (adapter.getPatientOrdersList().get(i).getOrder().size() > 0)
                orders_expList.expandGroup(i); // 有医嘱的分组展开
        }
    }

    @Override
    public void LongClick(PatientOrdersBean.Orders orders) {
        try {
            Intent intent = new Intent(context, OrderDialogActivity.class);
            intent.putExtra("orderInfo", new Gson().toJson(orders));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built in onClick for the execute button and checked there so that a second tap while it
     * shows does nothing.
     */
    private CommonPopupWindow popupWindow;//执行操作的popupWindow

    @Override
    public void getChildView(View view, int layoutResId) {
        view.findViewById(R.id.time_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getCheckOrdersList().size() > 0) {
                    setTime();
                }
                if (popupWindow.isShowing()) popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.confirm_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getCheckOrdersList().size() > 0) {
                    Intent intent = new Intent(context, ConfirmDialogActivity.class);
                    intent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_order));
                    startActivityForResult(intent, ConfirmDialogActivity.EXECUTE_CONFIRM);
                    // Passing 0 and 0 removes the transition animation, so the confirm dialog
                    // appears without a slide.
                    getActivity().overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent(context, ExecutePatientsOrdersActivity.class);
                    ExecutePatientsOrdersActivity.Order_Fragment = Order_Fragment;
                    startActivity(intent);
                }
                if (popupWindow.isShowing()) popupWindow.dismiss();
            }
        });
    }

    /**
     * Prefills the keyboard dialog with the current time in the pattern yyyy-MM-dd HH:mm:ss;
     * because the host activity starts it, the result with code SET_TIME is delivered to the
     * activity rather than straight to this fragment.
     */
    public void setTime() {//设置执行时间
        Intent intent = new Intent(context, KeyBoardDialogActivity.class);
        intent.putExtra("inputType", KeyBoardDialogActivity.TIME_TYPENO);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", "set_time");
        intent.putExtra("if_time_this", true);
        intent.putExtra("SignTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        getActivity().startActivityForResult(intent, SET_TIME);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) resoum();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SET_TIME == requestCode) {
            String SignTime = data != null ? data.getStringExtra("SignTime") : null;
            if (!TextUtils.isEmpty(SignTime)) {
                setTimeToHttp(adapter.getCheckOrdersList(), SignTime);
            }
        } else if (ConfirmDialogActivity.EXECUTE_CONFIRM == requestCode) {
            // ConfirmDialogActivity.confirm means the nurse confirmed. The execution time is the
            // moment of confirming, not the moment of checking.
            if (resultCode == ConfirmDialogActivity.confirm) {
                //确定执行效应
                String signTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                setExecuteToHttp(adapter.getCheckOrdersList(), signTime);
            }
        } else if (resultCode == WelComActivity.PUSH_RESULT_CODE && requestCode == WelComActivity.PUSH_REQUEST_CODE) {
            //新医嘱返回操作
            if (activity.newOrders_temp > 0)//临时医嘱
                showRightTips(1);
            // Push results show a red dot on each tab whose new-order count in the activity is
            // positive; both dots can appear together.
            if (activity.newOrders_long > 0) {
                showLeftTips(1);
            }
        }
    }

    /**
     * Reset at the start of each execute batch; the first successful save sets it so the execute
     * screen opens only once per batch.
     */
    public boolean isSuc = false;//判断医嘱执行成功与否

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (WelComActivity) getActivity();
        if (Order_Fragment == 0) {
            interim_Rbtn.setChecked(true);
        } else {
            longterm_Rbtn.setChecked(true);
        }
        interim_Rbtn.setText(getString(R.string.InterimOrder));
        longterm_Rbtn.setText(getString(R.string.longtermOrder));
        etSearch.setHint(R.string.name_bed);
        addListener();
        try {
            iv_new_left.setVisibility(View.GONE);
            iv_new_right.setVisibility(View.GONE);
            // The adapter receives the screen width minus 20 pixels as its layout width.
            int screenWidth = ScreenUtils.getScreenWidth(context) - 20;
            // Starts with the own interim list, which is still empty unless request 51 already
            // filled it, with tab flag 0.
            adapter = new NewOrdersListAdapter(context, screenWidth, selfInterimOrdersList, orders_expList, 0, 2);
            // A null group indicator removes the default expand arrow from each patient row.
            orders_expList.setGroupIndicator(null);
            orders_expList.setAdapter(adapter);
            adapter.setOnLongClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pending new-order counts held by the activity show the red dots as soon as the view is
        // ready.
        if (activity.newOrders_temp > 0)//临时医嘱
            showRightTips(1);
        if (activity.newOrders_long > 0) {
            showLeftTips(1);
        }
    }

    /**
     * Wires the search box, the tab group, the user-center and execute buttons, and the filter
     * button; called once from onActivityCreated.
     */
    private void addListener() {
        search();
        radioGroup_tab.setOnCheckedChangeListener(new CheckedChangeListener());
        mTimeIv.setOnClickListener(this);
        mConfirmIv.setOnClickListener(this);
        iv_selectbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterPop();
            }
        });
    }

    /**
     * Opens the filter dialog with the order filter types held in AppConfig and the current
     * isShow, and routes its selection to filterPatientByDialog.
     */
    public void openFilterPop() {
        List<SelectOrdersBean.FilterTypeItem> orderFilterTypeItemList = AppConfig.orderFilterType.data;
        List<SelectTopAreaBean.TopAreaFilterTypeItem> topAreaFilterTypeItemList = AppConfig.topAreaFilterType.Data;
        final OrdersBottomDialog dialog = new OrdersBottomDialog(context,
                R.style.transparentFrameWindowStyle, orderFilterTypeItemList, 2, false, isShow);
        dialog.setOnSelectListener(new OrdersBottomDialog.SelectListener() {
            @Override
            public void SelectStart(List<SelectOrdersBean.FilterTypeItem> list, int selectType) {
                filterPatientByDialog(list, selectType);
            }
        });
        dialog.show();
    }

    /**
     * Joins the selected ids with commas, so ids 3 and 7 give "3,7" and no selection gives an
     * empty string; type 1 sends AppConfig.nurseId, type 2 sends an empty nurse id, and any other
     * type sends nothing.
     */
    private void filterPatientByDialog(List<SelectOrdersBean.FilterTypeItem> list, int selectType) {
        if (list.size() == 0) {
            if (1 == selectType) {//个人收藏
                isShow = 0;
            } else if (2 == selectType) {
                isShow = 1;
            }
        }
        String patientOrderType = "";
        for (int i = 0; i < list.size(); i++) {
            patientOrderType += list.get(i).getId();
            if (i < list.size() - 1) {
                patientOrderType += ",";
            }
        }
        if (patientOrderType.equals("")) {
            patientOrderType = "";
        }
        if (selectType == 1) {//个人收藏
            if (Order_Fragment == 0) {
                getAllTempOrder(35, AppConfig.nurseId, "", patientOrderType);
            } else {
                getAllLongOrder(35, AppConfig.nurseId, "", patientOrderType);
            }
        } else if (selectType == 2) {//全部
            if (Order_Fragment == 0) {
                getAllTempOrder(35, "", "", patientOrderType);
            } else {
                getAllLongOrder(35, "", "", patientOrderType);
            }
        }
    }

    /**
     * The search action hides the keyboard and queries by the typed text; empty text still
     * consumes the action but sends nothing, and other actions return false so the default
     * handling runs.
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
                    String string = v.getText().toString();
                    if (TextUtils.isEmpty(string)) {
                        return true;
                    } else {
                        selectPatientByString(string);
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

    /**
     * The same text goes into both patientName and bedName, with no nurse or type filter, and the
     * answer arrives as code 35.
     */
    private void selectPatientByString(String s) {
        if (Order_Fragment == 0) {
            getAllTempOrder(35, "", s, "");
        } else {
            getAllLongOrder(35, "", s, "");
        }
    }

    //connectServer
    public void getPatientOrdersFromHttp() {
        if (NetTools.isNetworkAvailable(context)) {
            if (!get_interim_success) {//获取全部临时医嘱
                getData();
            }
        } else {
            ToastTools.getToastMessage(context.getString(R.string.noOnline), false);
        }
    }

    /**
     * Loads the full list of the active tab, answering with 82 for long-term or 83 for interim.
     */
    private void getData() {
        if (Order_Fragment == 1) {
            getAllLongOrder();
        } else {
            getAllTempOrder();
        }
    }

//------------------- 获取医嘱 ----------------------------------

    //获取全部长期医嘱
    public void getAllLongOrder() {
        showAllList = true;
        getAllLongOrder(82, "", "", "");
    }

    //获取全部临时医嘱
    public void getAllTempOrder() {
        showAllList = true;
        getAllTempOrder(83, "", "", "");
    }

    //获取长期医嘱
    public void getAllLongOrder(int requestCode, String nurseId, String patientName, String patientType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deptId", AppConfig.deptId);
        map.put("ifExecFinish", String.valueOf(false));
        map.put("nurseId", nurseId);
        map.put("patientName", patientName);//根据姓名或床位名称搜索
        map.put("bedName", patientName);//根据姓名或床位名称搜索
        map.put("orderType", patientType);
        map.put("type", String.valueOf(1));//长期医嘱或临时医嘱
        String url = HttpApis.HttpApis(context).GetAllOrder;
        HttpMethod.postRequestByJson(context, url, map, this, requestCode, "");
    }

    //获取临时医嘱
    public void getAllTempOrder(int requestCode, String nurseId, String patientName, String patientType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deptId", AppConfig.deptId);
        map.put("ifExecFinish", String.valueOf(false));
        map.put("nurseId", nurseId);
        map.put("patientName", patientName);//根据姓名或床位名称搜索
        map.put("bedName", patientName);//根据姓名或床位名称搜索
        map.put("orderType", patientType);
        map.put("type", String.valueOf(0));//长期医嘱或临时医嘱
        String url = HttpApis.HttpApis(context).GetAllOrder;
        HttpMethod.postRequestByJson(context, url, map, this, requestCode, "");
    }
    //--------------------------------------------------------

    //设置执行时间
    public void setTimeToHttp(List<PatientOrdersBean.Orders> list, String signTime) {
        if (list != null && list.size() > 0) {
            for (PatientOrdersBean.Orders orders : list) {
                LogUtils.e("PatientOrdersBean", orders.toString());
                HashMap<String, String> map = new HashMap<>();
                try {
                    map.put("ID", orders.getId());
                    map.put("OID", orders.getoId());
                    map.put("IfPlan", String.valueOf(true));
                    map.put("ExecuteNum", orders.getFrequency_$());
                    map.put("PlanTime", signTime);
                    map.put("SetPlanNurseId", AppConfig.nurseId);
                    String url = HttpApis.HttpApis(context).SetExecuteOrder;
                    HttpMethod.postRequestByJson(context, url, map, this, 24, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //设置执行医嘱
    public void setExecuteToHttp(List<PatientOrdersBean.Orders> list, final String dateTime) {
        if (list != null && list.size() > 0) {
            isSuc = false;
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Each order is captured as a final local, so the callbacks still use it after
                    // the checked list is cleared below.
                    final PatientOrdersBean.Orders orders = list.get(i);
                    // The URL template is filled with the nurse id first and the order id second.
                    String url = String.format(HttpApis.HttpApis(getContext()).GetExecuteOrder1, AppConfig.nurseId, orders.getId());
                    HttpMethod.getMessage(getContext(), 32, "com.bratetra.mobilenursesystem.ui.fragments.NewOrderAllFragment.setexcute",
                            url, new UpdateListener() {
                                @Override
                                public void onDataBack(int requestCode, String result) {
                                    // The answer is matched as raw text: the success phrase is
                                    // tested first, then the dispensing phrase, and anything else
                                    // gives a generic failure toast.
                                    if (result.contains("医嘱执行成功")) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("ID", orders.getId());
                                        map.put("OID", orders.getoId());
                                        map.put("ExecuteNum", orders.getFrequency_$());
                                        map.put("IfExecFinish", String.valueOf(true));
                                        map.put("ExecuteTime", dateTime);
                                        map.put("NSOId", orders.getNsOId());
                                        map.put("NurseName", AppConfig.userName);
                                        map.put("NurseID", AppConfig.nurseId);
                                        String url = HttpApis.HttpApis(context).SetExecuteOrder;
                                        HttpMethod.postRequestByJson(context, url, map, new UpdateListener() {
                                            @Override
                                            public void onDataBack(int requestCode, String result) {
                                                // Every successful order reloads the list; the
                                                // first one of the batch opens the execute screen.
                                                ToastTools.getToastMessage("医嘱执行成功", true);
                                                if (!isSuc) {
                                                    isSuc = true;
                                                    Intent intent = new Intent(context, ExecutePatientsOrdersActivity.class);
                                                    ExecutePatientsOrdersActivity.Order_Fragment = Order_Fragment;
                                                    startActivity(intent);
                                                }
                                                getData();
                                            }

                                            @Override
                                            public void onError(int requestCode, String ex) {
                                            }
                                        }, 32, "");
                                    } else if (result.contains("配药")) {
                                        ToastTools.getToastMessage("医嘱未配药，不能执行", false);
                                    } else {
                                        ToastTools.getToastMessage("执行失败", false);
                                    }
                                }

                                @Override
                                public void onError(int requestCode, String ex) {
                                }
                            }, 0, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clears the checked list of the active tab right after the requests are issued,
            // before any answer comes back.
            if (Order_Fragment == 1) {
                adapter.checkListLong.clear();
            } else {
                adapter.checkListInterim.clear();
            }
        }
    }

    /**
     * Restores the unfiltered view: clears the search, draws the cached full list or fetches it,
     * and schedules a jump to the top entry, where setSideBar then sets showAllList to true.
     */
    private void resoum() {
        etSearch.setText("");
        orders_expList.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        showOtherList_clickSideBar = true;
        clickSideBar = SideBar.strtop;
        if (Order_Fragment == 0) {
            if (allInterimOrdersList.size() > 0) {
                parseData(adapter, allInterimOrdersList, orders_expList, 0);
            } else {
                getAllTempOrder();
            }
        } else if (Order_Fragment == 1) {
            if (allLongtermOrdersList.size() > 0) {
                parseData(adapter, allLongtermOrdersList, orders_expList, 1);
            } else {
                getAllLongOrder();
            }
        }
    }

    //长期/临时医嘱tab切换
    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * Every switch clears the adapter and always requests a fresh full list; a non-empty cache
         * is drawn at once from a copy in list and replaced when the answer for the same tab
         * arrives.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            adapter.clearAdapter();
            switch (checkedId) {
                case R.id.interim_bt://临时医嘱
                    // Switching tabs hides that tab's red dot and reports it to the activity.
                    showRightTips(0);
                    Order_Fragment = 0;
                    etSearch.setText("");
                    getAllTempOrder();//获取所有的临时医嘱
                    if (allInterimOrdersList.size() > 0) {//如果本地有全部医嘱信息，则直接显示。
                        list.clear();
                        list.addAll(allInterimOrdersList);
                        parseData(adapter, list, orders_expList, 0);
                        isShow = 1;
                        initSideBar();
                        orders_expList.smoothScrollToPositionFromTop(0, 0);
                    }
                    // Clears the group check marks after the new tab's data is drawn.
                    adapter.clearGroupCheck();
                    break;
                case R.id.longterm_bt://长期医嘱
                    showLeftTips(0);
                    Order_Fragment = 1;
                    etSearch.setText("");
                    getAllLongOrder();//获取所有的长期医嘱
                    if (allLongtermOrdersList.size() > 0) {//如果本地有全部医嘱信息，则直接显示。
                        list.clear();
                        list.addAll(allLongtermOrdersList);
                        parseData(adapter, list, orders_expList, 1);
                        isShow = 1;
                        initSideBar();
                        orders_expList.smoothScrollToPositionFromTop(0, 0);
                    }
                    adapter.clearGroupCheck();
                    break;
            }
        }
    }

    /**
     * Reused for each deferred side-bar jump; obtainMessage supplies a fresh Message every time.
     */
    private Message msg;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment; message
     * 11 replays the pending side-bar entry and closes the layout gate.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message mess) {
            switch (mess.what) {
                case 11:
                    setSideBar(clickSideBar);
                    showOtherList_clickSideBar = false;
                    break;
            }
        }
    };

    /**
     * Runs on each global layout; once the gate is set, it removes itself and posts message 11
     * after 500 ms, so the scroll happens after the expandable list has laid out the new data.
     */
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            if (showOtherList_clickSideBar) {
                orders_expList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                msg = handler.obtainMessage();
                msg.what = 11;
                handler.sendMessageDelayed(msg, 500);
            }
        }
    };
    /**
     * Display copy used by the tab switch, so the adapter is not handed the cache list itself.
     */
    private List<PatientOrdersBean> list = new ArrayList<>();//显示list

    /**
     * With a filtered list on screen, the full list is restored and false is returned; with the
     * full list already shown, true is returned and nothing changes.
     */
    public boolean onBackPressed() {
        if (!showAllList)
            resoum();
        return showAllList;
    }


    //判断是否相同医嘱
    boolean ifExistOrder(List<PatientOrdersBean.Orders> list) {
        List<PatientOrdersBean.Orders> list1 = new ArrayList<>();
        list1.addAll(list);
        for (int i = 0; i < list1.size(); i++) {
            int sameNum = 0;
            PatientOrdersBean.Orders orders = list.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getOrderContent().equals(orders.getOrderContent())
                        && list.get(j).getNsOId().equals(orders.getNsOId())) {
                    sameNum++;
                }
                if (sameNum > 1)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_iv:
                if (ifExistOrder(adapter.getCheckOrdersList())) {
                    Intent intent = new Intent(context, ConfirmDialogActivity.class);
                    intent.putExtra("tips", getResources().getString(R.string.Not_same));
                    intent.putExtra("confirmType", 1);
                    startActivityForResult(intent, 148);
                    getActivity().overridePendingTransition(0, 0);
                    return;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    return;
                }
                // Passing this as the view listener makes CommonPopupWindow call getChildView,
                // which wires the popup's time and confirm buttons.
                popupWindow = new CommonPopupWindow.Builder(context)
                        .setView(R.layout.popupwindow_orders)
                        .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setViewOnclickListener(this)
                        .setOutsideTouchable(true) // 设置点击屏幕其他区域关闭窗口
                        .create();
                popupWindow.showAsDropDown(v);
                break;
            // welcone_drawerlayout and user_center are set only by the four-argument constructor, so
            // the drawer is not opened without them.
            case R.id.user_img://打开用户中心
                if (welcone_drawerlayout == null || user_center == null)
                    break;
                if (!welcone_drawerlayout.isDrawerOpen(user_center))
                    welcone_drawerlayout.openDrawer(user_center);
                break;
        }
    }

    /**
     * Step between side-bar labels, and also the range searched on each side of a label in
     * getItemPositionByLetter.
     */
    private int separator = 5;//侧边栏索引的间隔

    /**
     * Labels are "1", then every 5th value below the group count with "0" removed, then the count
     * when above 5; for 12 groups that gives 1, 5, 10 and 12, plus the bottom entry.
     */
    private void setSinderBar(List<PatientOrdersBean> list) {
        sindeBar.reset();
        sindeBar.addString("1");
        for (int i = 0; i < list.size(); i = i + separator) {
            sindeBar.addString(String.valueOf(i));
        }
        if (list.size() > 0) {
            sindeBar.removeString("0");
        }
        if (list.size() > separator) {
            sindeBar.addString(String.valueOf(list.size()));
        }
        sindeBar.addbottom();
        sindeBar.invalidate();
        // On the full list a touch scrolls at once; on a filtered list it first restores the full
        // cached list, or fetches it, and leaves the scroll to the layout listener and handler.
        sindeBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (showAllList) {
                    setSideBar(s);
                } else {
                    orders_expList.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    showOtherList_clickSideBar = true;
                    clickSideBar = s;
                    if (Order_Fragment == 0) {
                        if (allInterimOrdersList.size() > 0) {
                            parseData(adapter, allInterimOrdersList, orders_expList, 0);
                            showAllList = true;
                        } else {
                            getAllTempOrder();
                        }
                    } else if (Order_Fragment == 1) {
                        if (allLongtermOrdersList.size() > 0) {
                            parseData(adapter, allLongtermOrdersList, orders_expList, 1);
                            showAllList = true;
                        } else {
                            getAllLongOrder();
                        }
                    }
                    isShow = 1;
                }
            }
        });

    }

    /**
     * Looks the label up among the group bed numbers; on a miss it parses the label as an integer
     * and tries up to 5 higher numbers and then up to 5 lower ones, so label 10 with beds 12 and
     * 20 finds bed 12, and if nothing matches it returns 0.
     */
    private int getItemPositionByLetter(String s) {
        List<PatientOrdersBean> groupPatientList = adapter.getPatientOrdersList();
        List<String> bedNumList = new ArrayList<>();
        for (PatientOrdersBean patient : groupPatientList) {
            bedNumList.add(patient.getBedNum());
        }
        int position = bedNumList.indexOf(s);
        if (position == -1) {
            int location = Integer.parseInt(s);
            for (int i = 0; i < separator; i++) {
                int index = bedNumList.indexOf(String.valueOf(location + i + 1));
                if (index != -1) {
                    return index;
                }
            }
            for (int i = 0; i < separator; i++) {
                int index = bedNumList.indexOf(String.valueOf(location - i - 1));
                if (index != -1) {
                    return index;
                }
            }
        } else {
            return position;
        }
        return 0;
    }

    /**
     * Top and next entries scroll to the first row and mark the full list as shown; the bottom
     * entry and bed labels are converted to a scroll position through adapter.getChildrenSum.
     */
    private void setSideBar(String s) {
        if (s.equals(SideBar.strtop) || s.equals(SideBar.strnext)//直接选择第一个分组显示
                ) {
            orders_expList.smoothScrollToPositionFromTop(0, 0);
            showAllList = true;
        } else if (s.equals(SideBar.strbottom)) {
            orders_expList.smoothScrollToPositionFromTop(adapter.getChildrenSum(adapter.getPatientOrdersList().size()), 0);
        } else {
            int position = getItemPositionByLetter(s);
            if (position >= 0) {
                orders_expList.smoothScrollToPositionFromTop(adapter.getChildrenSum(position), 0);
            }
        }
    }
}
