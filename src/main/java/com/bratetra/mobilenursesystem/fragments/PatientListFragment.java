/*
 * Drives a patient list screen with five groups of two-column tiles: own, recent, frequent,
 * collected and all patients. Each group is filled by its own HTTP request, and every reply, told
 * apart by request code, arrives in onDataBack or onError. A side bar of bed numbers scrolls the
 * screen, and the search box and the filter dialog swap the full list for search results. While
 * isInitData is false the full list holds results; touching the side bar or pressing back reloads
 * it first and then scrolls once layout has settled. In print mode, tiles are selected and then
 * sent through two-step wristband or bedside card print flows started from a scan dialog's result.
 */
package com.bratetra.mobilenursesystem.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.PatientAdapter;
import com.bratetra.mobilenursesystem.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.activity.ScanDialogActivity;
import com.bratetra.mobilenursesystem.activity.WelComActivity;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.bean.BedsideCardBean;
import com.bratetra.mobilenursesystem.bean.CollectBean;
import com.bratetra.mobilenursesystem.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.bean.UpLoadImageBean;
import com.bratetra.mobilenursesystem.listener.HttpCallback;
import com.bratetra.mobilenursesystem.listener.PatientItemListener;
import com.bratetra.mobilenursesystem.entity.http.AllPatientEntity;
import com.bratetra.mobilenursesystem.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.widget.GroupLayout;
import com.bratetra.mobilenursesystem.widget.PatientBottomDialog;
import com.bratetra.mobilenursesystem.widget.RecycleViewItemDecoration;
import com.bratetra.mobilenursesystem.widget.SideBar;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.patientlist_activity)
public  class  PatientListFragment extends  BaseFragment  implements PatientItemListener {
    /**
     * Both storage permissions that verifyStoragePermissions asks for under request code
     * REQUEST_EXTERNAL_STORAGE, whenever write access is missing.
     */
    private static final String[] PERMISSION_EXTERNAL_STORAGE = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 100;

    WelComActivity activity;
    Handler handler;
    PatientAdapter patientSelfAdapter;
    PatientAdapter patientNearlyAdapter;
    PatientAdapter patientOftenAdapter;
    PatientAdapter patientCollectAdapter;
    PatientAdapter patientAllListAdapter;
    /**
     * Copy of the full-list items from the latest full or search reply. It is only written and
     * then released in onDestroy.
     */
    List<PatientItem> patientItemsList = new ArrayList<>();
    /**
     * Current collected patients. isCollect checks it, so its contents decide whether a long press
     * offers collect or cancel.
     */
    List<PatientItem> collectList = new ArrayList<>();
    /**
     * Items behind the all-patients group and the side bar. getItemPositionByLetter indexes into
     * it, so it must stay in step with patientAllListAdapter.
     */
    List<PatientItem> allList = new ArrayList<>();
    @ViewInject(R.id.top_text)
    TextView tvtop;
    TextView tv_bottom;
    View user_center;
    DrawerLayout welcone_drawerlayout;
    /**
     * True while print selection mode is on. Each refresh passes it to the adapters so tiles show
     * or hide selection; a list reply turns it off again.
     */
    boolean ifprint = false;
    /**
     * Set to true once a full patient list has been shown through request 41.
     */
    public boolean isBackList = false;

    @ViewInject(R.id.first_mode)
    GroupLayout mSelfRV;
    @ViewInject(R.id.second_mode)
    GroupLayout mNearlyRV;
    @ViewInject(R.id.three_mode)
    GroupLayout mCollectRV;
    @ViewInject(R.id.four_mode)
    GroupLayout mOftenRV;
    @ViewInject(R.id.five_mode)
    GroupLayout mAllRV;
    @ViewInject(R.id.sideBar)
    SideBar sindeBar;
    @ViewInject(R.id.user_img)
    ImageView user_img;
    @ViewInject(R.id.iv_ld)
    ImageView iv_ld;
    /**
     * Side bar entry to scroll to once the pending reload has been laid out; the delayed message
     * reads it.
     */
    private String clickSideBar = "1";
    /**
     * True when the full list is shown, false when search or filter results replace it. onDataBack
     * sets it to true on every reply, and the places that load other content set it back to false.
     */
    public boolean isInitData = false;
    /**
     * Arms listener: the next global layout pass schedules the side bar scroll only while this is
     * true.
     */
    private boolean isResult_click_sidebar = false;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.search_result_gone)
    LinearLayout searchResultGoneView;
    @ViewInject(R.id.swipe_lay)
    SwipeRefreshLayout swipe_lay;

    /**
     * Waits for the all-patients group to be laid out after a reload, then scrolls. The listener
     * removes itself and posts message 11 with a 500 ms delay. The handler then calls setSideBar
     * with the saved entry and disarms the flag, so item positions are read from fresh layout and
     * not from the old list.
     */
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isResult_click_sidebar) {
                mAllRV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The handler is created lazily on first use and dropped in onDestroy.
                if (handler == null) {
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 11) {
                                setSideBar(clickSideBar);
                                isResult_click_sidebar = false;
                            }
                        }
                    };
                }
                // Kept in a field so the delayed message can be built here and sent once.
                msg = handler.obtainMessage();
                msg.what = 11;
                handler.sendMessageDelayed(msg, 500);
            }
        }
    };

    private Message msg;
    /**
     * Wristband items sent in the last print request (64); onError walks them to clear their tiles
     * once the print succeeds.
     */
    private List<PatientItem> patientItemLists;
    /**
     * Patients parsed from the wristband lookup reply (57) before they are turned into the print
     * request.
     */
    private List<PatientItem> patientItemList;

    /**
     * Patient whose photo is being taken. It is kept across the permission prompt and the capture
     * result, so that startVoice and upLoadPhoto act on the same item.
     */
    private PatientItem patientItem;
    /**
     * Bedside cards sent in the last print request (67); the success branch refreshes a tile for
     * each hospital number in it.
     */
    private List<BedsideCardBean.BedsideCar> bedsideCarLists;

    /**
     * Cards parsed from the bedside card info reply (68).
     */
    private List<BedsideCardBean.BedsideCar> bedsideCarList;

    /**
     * The no-argument constructor sets none of the fields that the other constructor fills.
     */
    public PatientListFragment() {
    }

    /**
     * Stores the host's context, root view, bottom label, user panel and drawer layout for later
     * use. The drawer and user panel are needed by the avatar click handler.
     */
    @SuppressLint("ValidFragment")
    public PatientListFragment(Context context, View rootView, TextView tv_bottom, View user_center, DrawerLayout welcone_drawerlayout) {
        this.context = context;
        this.rootView = rootView;
        this.tv_bottom = tv_bottom;
        this.user_center = user_center;
        this.welcone_drawerlayout = welcone_drawerlayout;
    }


    /**
     * Handles search (19) and filter (20) replies. An empty result keeps the full list on screen,
     * saves the search text, and arms the layout listener with operate_back set, so
     * setSideBar(strtop) later puts that text back into the search box. A non-empty result
     * replaces the all-patients group with the matches and marks that the full list is no longer
     * shown.
     */
    private void PatientsFromHttpShow(String object) {
        try {
            GsonTools<AllPatientEntity> tools = new GsonTools<>();
            AllPatientEntity entity = tools.getDataFromGson(object, AllPatientEntity.class);
            if (entity != null) {
                List<PatientItem> patientItems = entity.getData().getListItem();
                if (patientItems.size() == 0) {
                    ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo), "患者"), false);
                    searchStr = etSearch.getText().toString().trim();
                    mAllRV.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    isResult_click_sidebar = true;
                    clickSideBar = SideBar.strtop;
                    operate_back = true;
                    return;
                }
                // Turning isInitData_toCollect off keeps a later collect-list reply (50) from
                // making the screen look like the full list again.
                isInitData = false;
                isInitData_toCollect = false;
                allList.clear();
                allList.addAll(patientItems);
                patientAllListAdapter.setItems(allList);
                patientItemsList = entity.getData().getListItem();//方便筛选用
                // Hides the block that holds the other groups, so only the results remain visible.
                searchResultGoneView.setVisibility(View.GONE);

            } else {
                ToastTools.getToastMessage(String.format(getString(R.string.GetError), object), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 按条件筛选患者
     *
     * @param list
     * @param topAreaFilterTypeItem
     */
    private void filterPatientByDialog(List<SelectPatientBean.FilterTypeItem> list, SelectTopAreaBean.TopAreaFilterTypeItem topAreaFilterTypeItem) {
        // Nothing to send when no filter and no area are chosen and a list is already loaded.
        if (list.size() == 0 && allList.size() > 0 && (topAreaFilterTypeItem == null || TextUtils.isEmpty(topAreaFilterTypeItem.AreaId))) {
            return;
        }
        // "0" stands for no area when the dialog returns none.
        String areaID = "0";
        if (topAreaFilterTypeItem != null) {
            areaID = topAreaFilterTypeItem.AreaId;
        }
        String id = "";
        // Joins the chosen filter ids with commas, for example FIDs 3 and 7 become "3,7"; no
        // selection leaves "" and is sent as "0".
        for (int i = 0; i < list.size(); i++) {
            id += "" + list.get(i).FID;
            if (i < list.size() - 1) {
                id += ",";
            }
        }
        if (id.equals("")) {
            id = "0";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("UserId", AppConfig.userId);
        params.put("FilterId", id);
        params.put("AreaID", areaID);

        // The reply comes back as request code 20 and is shown like a search result.
        HttpRequestSender.sendRequest(context, ApiConfig.getInstance(context).filterPatientUrl, params, this, 20, "com.bratetra.mobilenursesystem.fragments.PatientListFragment.findbyselect", "json");
    }


    /**
     * First step of wristband printing: posts the selected hospital numbers as a JSON array of
     * {"HosNum": ...} objects under request code 57. The reply is picked up in onError, which
     * turns it into the actual print request.
     */
    private void addPaintFromHttps() {

        try {
            JSONArray array = new JSONArray();
            for (String hosnum : PatientAdapter.selectedHosNums) {
                JSONObject object = new JSONObject();
                object.put("HosNum", hosnum);
                array.put(object);
            }
            // The selection is a static set on PatientAdapter, so it is shared by all five
            // adapters.
            HttpRequestSender.sendRequest(context, 57, "com.bratetra.mobilenursesystem.fragments.patientFragment.addpaint", ApiConfig.getInstance(context).printWristbandUrl, this, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * First step of bedside card printing: asks for card data for every selected hospital number
     * under request code 68.
     */
    private void addBedCardInf() {
        try {
            String hosnum = "";

            // Each number is followed by ";", for example "A1" and "B2" become "A1;B2;".
            for (String s : PatientAdapter.selectedHosNums) {
                hosnum += s + ";";
            }
            // The joined numbers and the session token are placed into the URL template in that
            // order.
            String url = String.format(ApiConfig.getInstance(context).bedCardInfoUrl, hosnum, HttpRequestSender.getToken(context));
            HttpRequestSender.sendRequest(context, 68, "com.bratetra.mobilenursesystem.fragments.PatientListFragment.addBedCardInf", url, this, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of bedside card printing: copies each card's fields into a JSON object and posts
     * the array under request code 67. Whatever array was built is sent, even when a put failed.
     */
    private void addBedCardInfPrint(List<BedsideCardBean.BedsideCar> bedsideCarList) {
        JSONArray array = new JSONArray();
        try {
            for (BedsideCardBean.BedsideCar item : bedsideCarList) {

                JSONObject object = new JSONObject();
                object.put("Age", item.getAge());
                object.put("AllergyHis", item.getAllergyHis());
                object.put("Diagnosis", item.getDiagnosis());
                object.put("DoctorName", item.getDoctorName());
                object.put("HosNum", item.getHosNum());
                object.put("InDate", item.getInDate());
                object.put("Name", item.getName());
                object.put("NurseLevel", item.getNurseLevel());
                object.put("NurseName", item.getNurseName());
                object.put("PatientId", item.getPatientId());
                object.put("Sex", item.getSex());
                array.put(object);
            }
            // Remembered so the 67 reply can tell which tiles to refresh after printing.
            this.bedsideCarLists = bedsideCarList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestSender.sendRequest(context, 67, "com.bratetra.mobilenursesystem.fragments.patientFragment.addBedCardInfPrint", ApiConfig.getInstance(context).printBedCardUrl, this, array);
    }

    /**
     * Wires the search box, filter icon, side bar and avatar. It is called after init, because the
     * side bar handler relies on the adapters and lists that init creates.
     */
    private void addListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it and any
                // other action is passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /**隐藏软键盘**/
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String s = v.getText().toString();
                    // An empty search rebuilds the side bar from the current allList without any
                    // request.
                    if (s == null || s.equals("")) {
                        setSinderBar();
                    } else {
                        // The four upper groups are collapsed so the results in the all-patients
                        // group are in view.
                        closeList();
                        selectPatientByString(s);
                    }

                    return true;
                }
                return false;
            }
        });

        iv_ld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterPop();
            }
        });

        // Touching a bed number, or the top, next or bottom entry, scrolls to it.
        sindeBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                try {
                    // Bed positions come from allList. While search results are shown, the full
                    // list is reloaded through onBackPressed before scrolling.
                    if (!isInitData) {
                        // Arm the listener before the reload starts, so the scroll runs after the
                        // new list is laid out.
                        mAllRV.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                        isResult_click_sidebar = true;
                        clickSideBar = s;
                        onBackPressed();
                        // onBackPressed overwrote these with the top entry and back mode, so the
                        // touched entry is restored and the search text is not put back.
                        clickSideBar = s;
                        operate_back = false;
                        return;
                    }
                    setSideBar(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!welcone_drawerlayout.j(user_center)) {
                    welcone_drawerlayout.openDrawer(user_center);
                }
            }
        });
    }

    /**
     * Second step of wristband printing: builds one JSON object per patient and posts the array as
     * request 64. The "T" in the admission date is replaced with a space, so "2020-01-02T08:00:00"
     * is sent as "2020-01-02 08:00:00".
     */
    private void addPrintWristStraps(List<PatientItem> patientItemLists) {
        JSONArray array = new JSONArray();
        try {
            for (PatientItem item : patientItemLists) {

                JSONObject object = new JSONObject();
                object.put("Name", item.getName());
                object.put("PatientId", item.getPatientId());
                object.put("BedNum", item.getBedNum());
                object.put("Age", item.getAge());
                object.put("Sex", item.Sex);
                object.put("HosNum", item.getHosNum());
                object.put("InDate", item.InDate.replace("T", " "));
                object.put("Dept", item.Dept);
                object.put("DeptTel", item.DeptTel);
                object.put("AllergyHis", item.AllergyHis);
                array.put(object);
            }
            // Saved so the 64 reply can refresh exactly these patients' tiles.
            this.patientItemLists = patientItemLists;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestSender.sendRequest(context, 64, "com.bratetra.mobilenursesystem.fragments.patientFragment.addpaints", ApiConfig.getInstance(context).printWristStrapsUrl, this, array);
    }

    /**
     * Collapses the own, frequent, recent and collected groups; the all-patients group is left as
     * it is.
     */
    private void closeList() {
        mSelfRV.setRecyclerViewVisible(false);
        mOftenRV.setRecyclerViewVisible(false);
        mNearlyRV.setRecyclerViewVisible(false);
        mCollectRV.setRecyclerViewVisible(false);
    }

    /**
     * Handles the collect toggle reply (17): a Code of 200 reloads the collected list (50), so
     * both the group and the state used by isCollect follow the server.
     */
    private void collectFromHttpShow(String object) {
        GsonTools<CollectBean> tools = new GsonTools<>();
        CollectBean entity = tools.getDataFromGson(object, CollectBean.class);
        if (entity != null) {
            if (200 == entity.Code) {
                getCollectPatientsFromHttp();
            }
        } else {
            ToastTools.getToastMessage(String.format(getString(R.string.GetError), object), false);
        }
    }

    /**
     * Linear search for the first patient with this exact bed number, for example beds
     * "01","02","03" and letter "02" give 1. Returns -1 when there is no match, and setSideBar
     * then does nothing.
     */
    private int getItemPositionByLetter(String letter) {
        //返回床号等于letter的第一个item的位置
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).getBedNum().equals(letter)) {
                return i;
            }

        }

        return -1;
    }

    /**
     * Builds every adapter and group before getAllData, since each list reply writes into its
     * adapter. Headers start with a count of 0 until the replies arrive.
     */
    private void init() {
        patientSelfAdapter = new PatientAdapter(context, this);
        initRecyclerView(mSelfRV, patientSelfAdapter, String.format(getString(R.string.patientSelf), 0));
        patientOftenAdapter = new PatientAdapter(context, this);
        initRecyclerView(mOftenRV, patientOftenAdapter, String.format(getString(R.string.patientOften), 0));
        patientNearlyAdapter = new PatientAdapter(context, this);
        initRecyclerView(mNearlyRV, patientNearlyAdapter, String.format(getString(R.string.patientNearly), 0));
        patientCollectAdapter = new PatientAdapter(context, this);
        initRecyclerView(mCollectRV, patientCollectAdapter, String.format(getString(R.string.patientCollect), 0));
        patientAllListAdapter = new PatientAdapter(context, this);
        initRecyclerView(mAllRV, patientAllListAdapter, String.format(getString(R.string.patientAll), 0));

        closeList();
        getAllData();
        //设置刷新时动画的颜色，可以设置4个
        swipe_lay.setColorSchemeResources(android.R.color.holo_blue_light);
        swipe_lay.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        // Pull to refresh shows the other groups again, collapses them, reloads all five lists and
        // clears the search. The spinner stops when reply 41 arrives or fails.
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {//这里是主线程
                searchResultGoneView.setVisibility(View.VISIBLE);
                closeList();
                getAllData();
                isInitData = false;
                etSearch.setText("");
            }
        });
    }

    /**
     * Gives a group a two-column vertical staggered grid with fixed item spacing, its adapter and
     * its header text.
     */
    private void initRecyclerView(GroupLayout g, PatientAdapter patientAdapter, String text) {
        RecycleViewItemDecoration sadapter = new RecycleViewItemDecoration(5, 5, 0, 10, 2);
        g.addItemDecoration(sadapter);
        StaggeredGridLayoutManager gm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        g.setGridLayoutManager(gm);
        g.setAdapter(patientAdapter);
        g.setText(text);
    }

    /**
     * Matches on hospital number against collectList, so the answer is only as fresh as the last
     * collected list reply.
     */
    private boolean isCollect(PatientItem patientItem) {
        for (PatientItem item : collectList) {
            if (item.getHosNum().equals(patientItem.getHosNum())) {
                return true;
            }
        }

        return false;
    }


    /**
     * False after a search or filter has replaced the full list, true again after the own-patients
     * reply (40). Case 50 in onDataBack reads it.
     */
    boolean isInitData_toCollect = true;

    /**
     * Parses a list reply and fills the group that the request code selects (40 own, 48 recent, 49
     * frequent, 50 collected, 41 all), setting the header count to the list size.
     */
    private void parserPatientsList(String object, int requestCode) {
        try {
            GsonTools<AllPatientEntity> tools = new GsonTools<>();
            AllPatientEntity entity = tools.getDataFromGson(object, AllPatientEntity.class);
            if (entity == null) {
                ToastTools.getToastMessage(getString(R.string.noPatientData), false);
                return;
            }
            List<PatientItem> patientItemList = entity.getData().getListItem();

            // An empty or missing list leaves the group's previous tiles, except for the collected
            // group, which is emptied and shows 0, so cancelling the last collected patient clears
            // it.
            if (patientItemList == null || patientItemList.size() <= 0) {
                if (requestCode == 50) {
                    collectList.clear();
                    mCollectRV.setText(String.format(getString(R.string.patientCollect), 0));
                    patientCollectAdapter.items.clear();
                }
                return;
            }
            if (requestCode == 40) {
                mSelfRV.setText(String.format(getString(R.string.patientSelf), patientItemList.size()));
                patientSelfAdapter.items.clear();
                patientSelfAdapter.setItems(patientItemList);
            } else if (requestCode == 48) {
                mNearlyRV.setText(String.format(getString(R.string.patientNearly), patientItemList.size()));
                patientNearlyAdapter.items.clear();
                patientNearlyAdapter.setItems(patientItemList);
            } else if (requestCode == 49) {
                mOftenRV.setText(String.format(getString(R.string.patientOften), patientItemList.size()));
                patientOftenAdapter.items.clear();
                patientOftenAdapter.setItems(patientItemList);
            } else if (requestCode == 50) {
                // The collected list is replaced by the parsed list object, not copied into.
                collectList.clear();
                collectList = patientItemList;
                mCollectRV.setText(String.format(getString(R.string.patientCollect), collectList.size()));
                patientCollectAdapter.items.clear();
                patientCollectAdapter.setItems(patientItemList);
            } else if (requestCode == 41) {
                patientAllListAdapter.items.clear();
                allList.clear();
                // allList is replaced by the parsed list. The side bar is then rebuilt from it, so
                // bed numbers and item positions match.
                allList = patientItemList;
                mAllRV.setText(String.format(getString(R.string.patientAll), patientItemList.size()));
                patientAllListAdapter.setItems(patientItemList);
                // The top bar shows the department name and the count, for example a department
                // with 12 patients reads "Name(12)".
                tvtop.setText(entity.getData().getDeptName() + "(" + allList.size() + ")");
                patientItemsList = entity.getData().getListItem();//方便筛选用
                setSinderBar();
                etSearch.setText("");
                isBackList = true;
                // Keeps the host's new patient hint in step after a full reload.
                if (activity.newPatients > 0) {
                    activity.changePatientTipsUi();
                } else {
                    activity.newPatients = 0;
                }
                swipe_lay.setRefreshing(false);
            }
            // Any list reply that is not empty leaves print mode, but the adapters are not
            // refreshed here.
            ifprint = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Free-text search for the current user. The reply comes back as request code 19.
     */
    private void selectPatientByString(String str) {
        String url = ApiConfig.getInstance(context).selectPatientUrl;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("filterStr", str);
        HttpRequestSender.sendRequest(context,url, params, this, 19, "com.bratetra.mobilenursesystem.fragments.PatientListFragment.findbystring", "json");
    }

    /**
     * Search text saved when a search finds nothing, so that it can be put back into the box
     * afterwards.
     */
    String searchStr;
    /**
     * When true, the next setSideBar(strtop) puts searchStr back into the box instead of scrolling
     * to the top.
     */
    boolean operate_back = false;

    /**
     * Scrolls the outer ScrollView to the target for a side bar entry. The top entry opens the
     * own-patients group and goes to 0, unless in back mode, where it only restores the search
     * text. Bottom and next open the full and collected groups. Any other entry is a bed number.
     */
    private void setSideBar(String s) {
        if (s.equals(SideBar.strtop)) {
            //skip to top
            if (!operate_back) {
                mSelfRV.setRecyclerViewVisible(true);
                scrollView.scrollTo(0, 0);
            } else {
                //返回
                etSearch.setText(searchStr);
                operate_back = false;
            }

        } else if (s.equals(SideBar.strbottom)) {
            //skip to bottom 全列表
            mAllRV.setRecyclerViewVisible(true);
            // Uses the bottom edge of the full group, so the scroll goes past its last row.
            int top = mAllRV.getBottom();
            scrollView.scrollTo(0, top);
        } else if (s.equals(SideBar.strnext)) {
            //skip to next收藏列表
            mCollectRV.setRecyclerViewVisible(true);
            int top = mCollectRV.getTop();
            scrollView.scrollTo(0, top);
        } else {
            mAllRV.setRecyclerViewVisible(true);
            int index = getItemPositionByLetter(s);
            if (index < 0) {
                return;
            }
            // Adds the item's offset inside the group to the group's own top, for example 800 +
            // 240 scrolls to 1040.
            int top = mAllRV.getTop() + mAllRV.getItemTop(index);
            scrollView.scrollTo(0, top);
        }
    }

    /**
     * Rebuilds the side bar from allList in list order and appends the bottom entry. It must run
     * after allList changes, or touches would map to stale beds.
     */
    private void setSinderBar() {
        //清理数据
        sindeBar.reset();
        for (PatientItem item : allList) {
            sindeBar.addString(item.getBedNum());
        }
        sindeBar.addbottom();
        sindeBar.invalidate();
    }

    /**
     * Starts the photo capture for a patient with request code 11. The path stored here, external
     * storage + "/" + PatientID + ".png", is what upLoadPhoto later sends.
     */
    private void startVoice(PatientItem item) {
        BitmapUtil.startCapture(getActivity(), item.PatientID + ".png", 11, 103);
        imagePath = Environment.getExternalStorageDirectory() + "/" + item.PatientID + ".png";
    }

    /**
     * The print button toggles selection mode. The first press turns it on for all five groups. A
     * later press with nothing selected turns it off. With a selection, it opens the scan dialog,
     * whose result picks the print flow in onActivityResult.
     */
    @Event(R.id.top_print)
    private void topprintOnClick(View view) {
        if (ifprint) {
            if (PatientAdapter.selectedHosNums.size() < 1 || !ifprint) {
                ifprint = false;
                patientSelfAdapter.refresh(ifprint, false, null, -1, "");
                patientOftenAdapter.refresh(ifprint, false, null, -1, "");
                patientNearlyAdapter.refresh(ifprint, false, null, -1, "");
                patientAllListAdapter.refresh(ifprint, false, null, -1, "");
                patientCollectAdapter.refresh(ifprint, false, null, -1, "");
            } else {
                // Started from the host activity with the scan dialog's request code, with no
                // transition animation.
                activity.startActivityForResult(new Intent(context, ScanDialogActivity.class), ScanDialogActivity.requestCodeScan);
                //去掉界面切换动画
                activity.overridePendingTransition(0, 0);
            }
        } else {
            ifprint = true;
            patientSelfAdapter.refresh(ifprint, false, null, -1, "");
            patientOftenAdapter.refresh(ifprint, false, null, -1, "");
            patientNearlyAdapter.refresh(ifprint, false, null, -1, "");
            patientAllListAdapter.refresh(ifprint, false, null, -1, "");
            patientCollectAdapter.refresh(ifprint, false, null, -1, "");
        }

    }

    /**
     * On API 23 and up, returns false and asks for camera, storage write and audio together
     * (request 103) when any is missing. onRequestPermissionsResult then continues the capture.
     */
    public boolean Accessibility() {
        int CAMERA;
        int WRITE;
        int RECORD_AUDIO;
        if (Build.VERSION.SDK_INT >= 23) {
            CAMERA = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            WRITE = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RECORD_AUDIO = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            // checkSelfPermission gives 0 when granted and -1 when denied, so the OR is non-zero
            // if any one is denied, for example 0 | -1 | 0 = -1.
            if ((CAMERA | WRITE | RECORD_AUDIO) != 0) {
                requestPermissions((new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}), 103);
                return false;
            }
        }

        return true;
    }

    /**
     * A long press on a tile offers one choice, collect or cancel, chosen by isCollect. Picking it
     * sends the toggle, and the event is consumed.
     */
    @Override

    public boolean OnItemLongClickListener(final PatientItem patientItem, View v) {
        CharSequence[] itemsCollect = new CharSequence[]{getString(isCollect(patientItem) ? R.string.CollectCancle : R.string.Collect)};

        //弹出收藏或取消收藏的选项
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(itemsCollect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                collect(patientItem);
            }
        });
        builder.show();

        return true;
    }

    /**
     * Remembers the patient first, so the capture can go on after a permission prompt.
     */
    @Override
    public void OnPhotoLongClickListener(PatientItem item, View v) {
        patientItem = item;
        if (Accessibility()) {
            startVoice(item);
        }
    }

    /**
     * Sends the opposite of the current collected state for this patient: "true" when not
     * collected and "false" when it is. The reply is request 17; a null patient only shows an
     * error toast.
     */
    public void collect(PatientItem patientItem) {
        if (patientItem != null) {
            boolean b = isCollect(patientItem);
            String url = ApiConfig.getInstance(context).collectUrl;
            String tag = "com.bratetra.mobilenursesystem.fragments.PatientListFragment.collect";
            String isCollected = "true";
            if (b) {
                tag = "com.bratetra.mobilenursesystem.fragments.PatientListFragment.collectremove";
                isCollected = "false";
            } else {
                tag = "com.bratetra.mobilenursesystem.fragments.PatientListFragment.collect";
                isCollected = "true";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("UserId", AppConfig.userId);
            params.put("HosNum", patientItem.getHosNum());
            params.put("Iscollected", isCollected);
            HttpRequestSender.sendRequest(context, url, params, this, 17, tag, "json");

        } else {
            ToastTools.getToastMessage(getString(R.string.error), false);
        }
    }

    /**
     * Refreshes the tile for this item in every group that holds it, passing the photo URL, or ""
     * when there is none. Lookup uses PatientItem equality through contains and indexOf.
     */
    public void finishlist(PatientItem item, String url) {
        //在各列表中找到这个item，然后刷新对应的适配器
        if (patientSelfAdapter.items.contains(item)) {
            patientSelfAdapter.refresh(ifprint, false, item, patientSelfAdapter.items.indexOf(item), url);

        }
        if (patientOftenAdapter.items.contains(item)) {
            patientOftenAdapter.refresh(ifprint, false, item, patientOftenAdapter.items.indexOf(item), url);
        }
        if (patientNearlyAdapter.items.contains(item)) {
            patientNearlyAdapter.refresh(ifprint, false, item, patientNearlyAdapter.items.indexOf(item), url);
        }
        if (patientAllListAdapter.items.contains(item)) {
            patientAllListAdapter.refresh(ifprint, false, item, patientAllListAdapter.items.indexOf(item), url);
        }
        if (patientCollectAdapter.items.contains(item)) {
            patientCollectAdapter.refresh(ifprint, false, item, patientCollectAdapter.items.indexOf(item), url);
        }


    }

    /**
     * Fires the five list requests one after another; each reply is handled independently in
     * onDataBack.
     */
    public void getAllData() {
        try {
            getSelfPatientsFromHttp();
            getNearlyPatientsFromHttp();
            getCollectPatientsFromHttp();
            getOftenPatientsFromHttp();
            getAllPatientsFromHttp();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
        }

    }

    public void getAllPatientsFromHttp() {
        String tag = "com.bratetra.mobilenursesystem.fragments.PatientListFragment.getOther";
        getPatientsFromHttp(tag, ApiConfig.getInstance(context).allPatientsUrl, 41, this);
    }

    public void getCollectPatientsFromHttp() {
        String tag = "com.bratetra.mobilenursesystem.fragments.PatientListFragment.getCollect";
        getPatientsFromHttp(tag, ApiConfig.getInstance(context).collectPatientsUrl, 50, this);
    }

    public void getNearlyPatientsFromHttp() {
        String tag = "com.bratetra.mobilenursesystem.fragments.PatientListFragment.getNearly";
        getPatientsFromHttp(tag, ApiConfig.getInstance(context).nearlyPatientsUrl, 48, this);
    }

    public void getOftenPatientsFromHttp() {
        String tag = "com.bratetra.mobilenursesystem.fragments.PatientListFragment.getOften";
        getPatientsFromHttp(tag, ApiConfig.getInstance(context).oftenPatientsUrl, 49, this);
    }

    /**
     * Shared sender for the list requests: it shows the progress dialog, which onDataBack or
     * onError closes, and sends only the user id. With no network it shows a toast and sends
     * nothing.
     */
    public void getPatientsFromHttp(String tag, String url, int requestCode, HttpCallback callback) {
        if (NetTools.isNetworkAvailable(context)) {
            showProgressDialog(null, null);
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", AppConfig.userId);
            HttpRequestSender.sendRequest(context, url, params, callback, requestCode, tag, "json");
        } else {
            ToastTools.getToastMessage(context.getString(R.string.noOnline), false);
        }
    }

    public void getSelfPatientsFromHttp() {
        String tag = "com.bratetra.mobilenursesystem.fragments.PatientListFragment.getSelf";
        String url = ApiConfig.getInstance(context).selfPatientsUrl;
        ApiConfig.getInstance(context);
        getPatientsFromHttp(tag, url, 40, this);
    }

    /**
     * Views are injected by now, so init and addListener can touch them. The order matters because
     * listeners use the adapters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        addListener();
    }

    /**
     * A confirmed scan dialog result starts the wristband flow, the bedside card flow or both, as
     * its extras say. Otherwise, only an OK result for request 11 uploads the photo just taken.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == ScanDialogActivity.resultConfirmed && ScanDialogActivity.requestCodeScan == requestCode) {
            showProgressDialog(null, null);
            if (data.getBooleanExtra("scan_wandai", false)) {
                addPaintFromHttps();
            }
            if (data.getBooleanExtra("scan_chuangtouka", false)) {
                addBedCardInf();
            }
        } else {
            if (resultCode != getActivity().RESULT_OK) {
                return;
            }
            if (requestCode == 11) {
                upLoadPhoto(patientItem);
            }
        }
    }


    /**
     * When search or filter results are shown, it reloads the full list and arms the layout
     * listener in back mode, so the search text is restored once it is laid out. It returns
     * whether the full list was already showing, which tells the caller if the back press was
     * used.
     */
    public boolean onBackPressed() {

        if (!isInitData) {
            mAllRV.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            isResult_click_sidebar = true;
            clickSideBar = SideBar.strtop;
            operate_back = true;
            getAllPatientsFromHttp();
            searchResultGoneView.setVisibility(View.VISIBLE);
        }
        return isInitData;
    }

    /**
     * The host must be WelComActivity; the cast fails for any other activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (WelComActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    /**
     * Central reply handler. Each reply first makes the full group visible and marks the full list
     * as shown, then is routed by request code. Bedside card steps 68 and 67 are handled after the
     * switch, and the progress dialog is always closed at the end.
     */
    @Override
    public void onDataBack(int requestCode, String object) {
        super.onDataBack(requestCode, object);
        mAllRV.setRecyclerViewVisible(true);
        isInitData = true;
        switch (requestCode) {
            case 17:
                collectFromHttpShow(object);
                break;
            case 40:
                parserPatientsList(object, 40);
                isInitData_toCollect = true;
                break;
            case 41:
                parserPatientsList(object, 41);
                swipe_lay.setRefreshing(false);
                break;
            case 48:
                parserPatientsList(object, 48);
                break;
            case 49:
                parserPatientsList(object, 49);
                break;
            case 50:
                parserPatientsList(object, 50);
                // A collected list reply that arrives while search results are shown must not mark
                // the full list as shown.
                if (!isInitData_toCollect) {
                    isInitData = false;
                }
                break;
            case 20:
            case 19:
                PatientsFromHttpShow(object);
                break;
        }
        if (object != null) {
            //创建床头卡单独执行
            if (requestCode == 68) {
                GsonTools<BedsideCardBean> gsonTools = new GsonTools<>();
                BedsideCardBean bedsideCard = gsonTools.getDataFromGson(object, BedsideCardBean.class);
                // The card list from the info reply is printed at once in step two.
                bedsideCarList = bedsideCard.Data;
                if (bedsideCarList != null) {
                    addBedCardInfPrint(bedsideCarList);
                }
            }
            if (requestCode == 67) {
                // Success is detected by a fixed phrase in the reply text. It clears the shared
                // selection and refreshes each printed card's tile through a PatientItem built
                // from its hospital number.
                if (object != null && object.contains("打印任务 成功")) {
                    PatientAdapter.selectedHosNums.clear();
                    for (BedsideCardBean.BedsideCar item : bedsideCarLists) {
                        finishlist(new PatientItem(item.getHosNum()), "");
                    }
                    ToastTools.getToastMessage(object.replace("任务 ", ""), true);
                } else {
                    ToastTools.getToastMessage(object.contains("打印任务 超时") ? "打印超时" : "打印失败", false);
                }
            }
        }
        closeProgressDialog();
    }

    /**
     * Releases the adapters and drops the list fields after the fragment is destroyed. Any
     * exception during cleanup is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        try {
            com.c.a.b.d_2.a().b();
            patientAllListAdapter.recycle();
            patientSelfAdapter.recycle();
            patientCollectAdapter.recycle();
            patientNearlyAdapter.recycle();
            patientOftenAdapter.recycle();
            patientItemsList = null;
            patientItemLists = null;
            patientItemList = null;
            allList = null;
            collectList = null;
            bedsideCarList = null;
            bedsideCarLists = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Handles failures, and also the print replies that reach here as errors. The progress dialog
     * is closed and the refresh spinner stops for 41. A failed filter shows a no-patients toast.
     */
    @Override
    public void onError(int requestCode, String error) {
        super.onError(requestCode, error);
        closeProgressDialog();
        if (requestCode == 41) {
            swipe_lay.setRefreshing(false);
        }
        if (requestCode == 20) {
            ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo), "患者"), false);
            return;
        }
        if (error != null) {
            String result = error;
            // These replacements strip fixed JSONException text around a {"Code":"200","Data":...}
            // body and leave only the Data payload. For example "org.json.JSONException: Value
            // {\"Code\":\"200\",\"Data\":[...]} of type org.json.JSONObject cannot be converted to
            // JSONArray" becomes "[...]".
            result = result.replace("org.json.JSONException: Value {\"Code\":\"200\",\"Data\":", "");
            result = result.replace("} of type org.json.JSONObject cannot be converted to JSONArray", "");
            result = result.replace("org.json.JSONException: Value {\"Data\":", "");
            result = result.replace(",\"Code\":\"200\"} of type org.json.JSONObject cannot be converted to JSONArray", "");
            result = result.replace(",\"Code\":\"200\"", "");
            result = result.replace("org.json.JSONException: Value {\"Data\":[", "");
            result = result.replace("],\"Code\":\"200\"} of type org.json.JSONObject cannot be converted to JSONArray", "");
            // The stripped wristband lookup payload is parsed into patients and sent as the print
            // request (64).
            if (requestCode == 57) {
                patientItemList = new Gson().fromJson(result, new TypeToken<List<PatientItem>>() {
                }.getType());
                if (patientItemList != null) {
                    addPrintWristStraps(patientItemList);
                }
            }
            // The phrase is looked for in the raw error text. On success the shared selection is
            // cleared and each sent patient's tile is refreshed.
            if (requestCode == 64) {
                if (error.contains("打印任务 成功")) {
                    PatientAdapter.selectedHosNums.clear();
                    for (PatientItem item : patientItemLists) {
                        finishlist(item, "");
                    }
                    ToastTools.getToastMessage(result.replace("任务 ", ""), true);
                } else {
                    ToastTools.getToastMessage(error.contains("打印任务 超时") ? "打印超时" : "打印失败", false);
                }
            }
            //创建床头卡单独执行
            if (requestCode == 68) {
                // Same as in onDataBack for 68, but the card list is parsed from the stripped
                // error text.
                bedsideCarList = new Gson().fromJson(result, new TypeToken<List<BedsideCardBean.BedsideCar>>() {
                }.getType());
                if (bedsideCarList != null) {
                    addBedCardInfPrint(bedsideCarList);
                }
            }
            // Same as the 67 branch in onDataBack, applied to the stripped text.
            if (requestCode == 67) {
                if (result != null && result.contains("打印任务 成功")) {
                    PatientAdapter.selectedHosNums.clear();
                    for (BedsideCardBean.BedsideCar item : bedsideCarLists) {
                        finishlist(new PatientItem(item.getHosNum()), "");
                    }
                    ToastTools.getToastMessage(result.replace("任务 ", ""), true);
                } else {
                    ToastTools.getToastMessage(error.contains("打印任务 超时") ? "打印超时" : "打印失败", false);
                }
            }
        }
    }

    /**
     * Runs on both hide and show: the other groups are shown again and collapsed, all lists reload
     * and the search is cleared.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        searchResultGoneView.setVisibility(View.VISIBLE);
        closeList();
        getAllData();
        isInitData = false;
        etSearch.setText("");
    }

    /**
     * Opens the patient detail screen, passing a title built from bed number and name plus the
     * patient and hospital ids.
     */
    @Override
    public void onItemClickListener(PatientItem patientItem) {
        Intent in = new Intent(context, PatientDetailActivity.class);
        in.putExtra("title", String.format(getString(R.string.title1), patientItem.getBedNum(), patientItem.getName()));
        in.putExtra("patientID", patientItem.PatientID);
        in.putExtra("HosNum", patientItem.getHosNum());
        startActivity(in);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 103:
                // The capture goes on only if all three permissions from Accessibility were
                // granted, in the order they were asked for. Otherwise a toast asks the user to
                // enable them in settings.
                if (grantResults.length == 3
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startVoice(patientItem);
                } else {
                    ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A scan event on a tile only refreshes that patient's tiles.
     */
    @Override
    public void onScanClickListener(int position, PatientItem patientItem) {
        finishlist(patientItem, "");
    }

    //照片path
    String imagePath;

    /**
     * Opens the bottom filter dialog with the stored filter types and areas. Its selection is sent
     * through filterPatientByDialog.
     */
    public void openFilterPop() {
        List<SelectPatientBean.FilterTypeItem> patientFilterflow = AppConfig.patientFilter.Data;
        List<SelectTopAreaBean.TopAreaFilterTypeItem> patientTopAreaflow = AppConfig.topAreaFilter.Data;
        // With no areas, an entry with AreaId "0" named after the current header is put first.
        // When the stored list is empty, not null, the entry goes into that shared list, so later
        // calls find it non-empty.
        if (patientTopAreaflow == null || patientTopAreaflow.size() == 0) {
            if (patientTopAreaflow == null) {
                patientTopAreaflow = new ArrayList<>();
            }
            SelectTopAreaBean topAreaBean = new SelectTopAreaBean();
            SelectTopAreaBean.TopAreaFilterTypeItem topAreaFilterTypeItem = topAreaBean.new TopAreaFilterTypeItem();
            topAreaFilterTypeItem.AreaId = "0";
            topAreaFilterTypeItem.Name = tvtop.getText().toString();
            patientTopAreaflow.add(0, topAreaFilterTypeItem);
        }
        PatientBottomDialog cameraDialog = new PatientBottomDialog(context, R.style.transparentFrameWindowStyle, patientFilterflow, patientTopAreaflow);
        cameraDialog.setOnSelectListener(new PatientBottomDialog.SelectListener() {
            @Override
            public void SelectStart(List<SelectPatientBean.FilterTypeItem> FilterTypebean, SelectTopAreaBean.TopAreaFilterTypeItem topAreaFilterTypebean) {
                filterPatientByDialog(FilterTypebean, topAreaFilterTypebean);
            }
        });
        cameraDialog.show();
    }

    /**
     * Uploads the photo at imagePath as a multipart form together with the patient id, with the
     * token in the URL. On a reply, the returned image URL is pushed to the patient's tiles; parse
     * failures are caught and printed.
     */
    public void upLoadPhoto(PatientItem item) {
        String url = String.format(ApiConfig.getInstance(context).upLoadImageUrl, HttpRequestSender.getToken(context));
        List<FormImage> files = new ArrayList<>();
        files.add(new FormImage("PatientId", item.PatientID));
        files.add(new FormImage("image", imagePath));
        HttpRequestSender.uploadFiles(context, url, files, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                GsonTools<UpLoadImageBean> tools = new GsonTools<>();
                UpLoadImageBean upBean = tools.getDataFromGson(s, UpLoadImageBean.class);
                try {
                    finishlist(item, upBean.Data.url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    /**
     * 申请存储权限
     * 首先判断是否有写入权限
     */
    @Override
    public void verifyStoragePermissions(Activity activity) {
        //检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        // Only write access is checked, but read and write are both asked for, with request code
        // 100.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSION_EXTERNAL_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
