/*
 * Shows one tab of a nurse's patient list in a two-column grid and loads it over HTTP, with the
 * tab chosen by the "index" argument. lazyLoad runs initView, initDate and addListener; initDate
 * then starts the tab's own fetch, or uses a filter or search string that another tab left in
 * NewPatientListFragment's shared object map before switching the ViewPager to page 4. Each
 * response comes back to onDataBack by request code; parserPatientsList then fills the adapter,
 * rebuilds the SideBar bed-number index and reloads the favourites list. The same fragment also
 * toggles favourites, captures and uploads patient photos after a permission check, and sends
 * bed-card and wristband print jobs for patients selected in PatientAdapter's static lists. State
 * shared with sibling tabs lives in that static map (keys 0 to 7) and in those static adapter
 * lists.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.CollectBean;
import com.bratetra.mobilenursesystem.model.bean.DeptBean;
import com.bratetra.mobilenursesystem.model.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.model.bean.UpLoadBean;
import com.bratetra.mobilenursesystem.model.entity.http.AllPatientEntity;
import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.model.eventbus.PushNumEntity;
import com.bratetra.mobilenursesystem.model.listener.PatientsListener;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.ui.activity.ScanDialogActivity;
import com.bratetra.mobilenursesystem.ui.adapter.PatientAdapter;
import com.bratetra.mobilenursesystem.ui.widget.PatientBottomDialog;
import com.bratetra.mobilenursesystem.ui.widget.RecycleViewItemDecoration;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者首页
 */
public class PatientsFragment extends LazyLoadFragment implements PatientsListener, UpdateListener {
    private ImageView top_print, iv_search;
    private TabLayout tabLayout;
    private EditText et_search;
    private TextView top_text;
    private ViewPager viewPager;
    /**
     * Static, so every tab sees it; parserPatientsList's department callback sets it, and its name
     * and count become the top bar text.
     */
    public static DeptBean deptBean;
    /**
     * index is this tab's position from the arguments and picks the fetch in initDate; deptsize
     * holds the size of the last own-patients list; num is read only by the early-return test in
     * filterPatientByDialog.
     */
    private int index, deptsize, num;
    /**
     * Favourites as returned by request 50, replaced in parserPatientsList and edited in collect;
     * isCollect searches it by hospital number.
     */
    List<PatientItem> collectList = new ArrayList<>();
    private List<PatientItem> bedsideCarLists;
    Context context;
    private List<PatientItem> patientItemLists;
    RecyclerView recyclerView;
    private PatientAdapter adapter;
    private SideBar sideBar;
    /**
     * Gap between SideBar labels, and also how many bed numbers getItemPositionByLetter tries each
     * way around a missing one.
     */
    private int separator = 5;

    /**
     * Puts the tab position in the arguments, where initLoad reads it back; with no argument
     * initLoad falls back to 0.
     */
    public static PatientsFragment newInstance(int index) {
        PatientsFragment f = new PatientsFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    /**
     * All views come from the host activity, not from this fragment's own layout, so sibling
     * fragments in the same activity share them; the activity must already be laid out, and this
     * must run before initDate or addListener touch the fields.
     */
    private void initView() {
        top_text = getActivity().findViewById(R.id.top_text);
        top_print = getActivity().findViewById(R.id.top_print);
        et_search = getActivity().findViewById(R.id.et_search);
        viewPager = getActivity().findViewById(R.id.view_pager);
        iv_search = getActivity().findViewById(R.id.iv_ld);
        tabLayout = getActivity().findViewById(R.id.tab_Layout);
        sideBar = getActivity().findViewById(R.id.sideBar);
    }

    /**
     * Rebuilds the SideBar labels from the list size. For 12 patients and a separator of 5 it adds
     * "1", then "0", "5", "10" in the loop, drops "0" because the list is not empty, and adds "12"
     * because 12 > 5, giving 1, 5, 10, 12 before the bottom label. An empty list keeps only "1"
     * and the bottom label. The bar is shown at the end.
     */
    private void setSinderBar(final List<PatientItem> patientItemList) {
        sideBar.reset();
        sideBar.addString("1");
        for (int i = 0; i < patientItemList.size(); i = i + separator) {
            sideBar.addString(String.valueOf(i));
        }
        if (patientItemList.size() > 0)
            sideBar.removeString("0");
        if (patientItemList.size() > separator)
            sideBar.addString(String.valueOf(patientItemList.size()));
        sideBar.addbottom();
        sideBar.invalidate();
        setSinderBarVisibility(View.VISIBLE);
    }

    /**
     * Only VISIBLE shows the bar; any other value, INVISIBLE included, hides it with GONE so it
     * takes no space.
     */
    private void setSinderBarVisibility(int visibility) {
        if (visibility == View.VISIBLE)
            sideBar.setVisibility(View.VISIBLE);
        else sideBar.setVisibility(View.GONE);
    }

    private void addListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only on the keyboard's search action; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String string = v.getText().toString();
                    // Empty text does nothing, yet the action is still consumed.
                    if (string != null && !"".equals(string)) {
                        // The page at position 4 searches straight away. Other tabs park the
                        // string under map key 2 and switch the pager to page 4, whose initDate
                        // runs the search and then removes the key.
                        if (index == 4)
                            selectPatientByString(string);
                        else {
                            NewPatientListFragment.getObjectMap().put(2, string);
                            viewPager.setCurrentItem(4, true);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterPop();
            }
        });
        // Toggles selection mode, stored as a boolean under map key 6. If the mode is off it
        // switches on. If it is on and at least one patient is selected it opens the scan dialog
        // for request PAINTS; with nothing selected it switches the mode off. A missing key 6
        // makes the boolean cast throw, and the catch swallows it.
        top_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((boolean) NewPatientListFragment.getObjectMap().get(6)) {
                        if (PatientAdapter.HisNoslist.size() >= 1 && (boolean) NewPatientListFragment.getObjectMap().get(6)) {
                            // The result comes back through onActivityResult under PAINTS with
                            // ScanDialogActivity.ok, where the scan extras pick which labels to
                            // print.
                            getActivity().startActivityForResult(new Intent(context, ScanDialogActivity.class), ScanDialogActivity.PAINTS);
                            // Passing 0 and 0 opens the dialog with no transition animation.
                            getActivity().overridePendingTransition(0, 0);
                        } else {
                            NewPatientListFragment.getObjectMap().put(6, false);
                            adapter.refresh((boolean) NewPatientListFragment.getObjectMap().get(6));
                        }
                    } else {
                        NewPatientListFragment.getObjectMap().put(6, true);
                        adapter.refresh((boolean) NewPatientListFragment.getObjectMap().get(6));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping this fragment's tab again while it is showing reloads its data; other tabs'
            // reselects are ignored.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == index)
                    initDate();
            }
        });
        // The top label scrolls to the first row and the bottom label to the last row of the
        // adapter under map key 5; any other label is treated as a bed number and resolved by
        // getItemPositionByLetter.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (s.equals(SideBar.strtop))
                smoothMovePosition(0);
                else if(s.equals(SideBar.strbottom))
                    smoothMovePosition(((PatientAdapter) NewPatientListFragment.getObjectMap().get(5)).list.size() - 1);
                else {
                    int pos = getItemPositionByLetter(s);
                    LogUtils.e("getItemPositionByLetter(s)", pos + "\t" + s);
                    smoothMovePosition(pos);
                }
            }
        });
    }

    /**
     * Resolves a label against the adapter stored under map key 5, which may belong to whichever
     * tab loaded last. An exact bed-number match wins. Otherwise it tries bedNum+1 to bedNum+5,
     * then bedNum-1 to bedNum-5, and returns the first hit. For example, label "10" with beds "8",
     * "9", "12" fails on 11 and returns 12's index, 2. With no hit it returns 0. A label that is
     * neither a bed number nor numeric makes parseInt throw.
     */
    private int getItemPositionByLetter(String s) {
        List<PatientItem> patientItemList = ((PatientAdapter) NewPatientListFragment.getObjectMap().get(5)).list;
        List<String> bedNums = new ArrayList<>();
        for (PatientItem patientItem : patientItemList)
            bedNums.add(patientItem.getBedNum());
        int pos = bedNums.indexOf(s);
        if (pos == -1) {
            int bedNum = Integer.parseInt(s);
            int found;
            pos = 0;
            // 找不到该床号时，先向后、再向前查找最近的床号
            for (int i = 0; i < separator; i++)
                if ((found = bedNums.indexOf(String.valueOf(bedNum + i + 1))) != -1)
                    return found;
            for (int i = 0; i < separator; i++)
                if ((found = bedNums.indexOf(String.valueOf(bedNum - i - 1))) != -1)
                    return found;
        }
        return pos;
    }

    /**
     * Static, so every instance shares them; they carry a pending scroll target from
     * smoothMoveToPosition to the scroll listener set up in onViewCreated.
     */
    private static boolean mShouldScroll;
    private static int mToPosition;

    /**
     * A target before the first visible child scrolls straight to it. A visible target is pulled
     * to the top by scrolling its child's top offset: with rows 3 to 8 showing, target 5 is child
     * 2. A target past the last visible row is first scrolled into view and recorded. On the next
     * scroll-state change the listener calls this method again, which then lines the row up at the
     * top.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        //获取第一个可见view的位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        //获取最后一个可见view的位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            //如果跳转位置firstItem 之前(滑动后不可见，往前滑动)
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //跳转位置在firstItem 和最后一个可见项之间
            int movetoPosition = position - firstItem;
            // Guards the child lookup, since the gap from the first visible position may not match
            // a child index in the staggered grid.
            if (movetoPosition >= 0 && movetoPosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movetoPosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            //如果要跳转的位置在最后一个可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            //再通过onScrollStateChanged控制再次调用当前函数，将da该位置滚动到可见位置
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Entry point for the SideBar, bound to this fragment's own RecyclerView.
     */
    public void smoothMovePosition(int pos) {
        smoothMoveToPosition(recyclerView, pos);
    }

    @Override
    protected int setContentView() {
        // Layout inflated by the LazyLoadFragment base class.
        return R.layout.fragment_test_patient;
    }

    @Override
    protected void stopLoad() {

    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // Runs the first load, then registers this tab's adapter under key 5 and the fragment
        // under key 7. That replaces what any other tab put there, so SideBar jumps and finishlist
        // act on the most recently loaded tab.
        initLoad();
        NewPatientListFragment.getObjectMap().put(5, adapter);
        NewPatientListFragment.getObjectMap().put(7, this);
    }

    /**
     * init
     */
    public void initLoad() {
        // Order matters: index must be known before initDate picks a fetch, and initView must fill
        // the view fields before initDate and addListener use them.
        index = getArguments().getInt("index", 0);
        initView();
        initDate();
        addListener();
    }

    /**
     * init data
     */
    private void initDate() {
        // With no pending filter (key 0) and no pending search (key 2), the tab index picks the
        // default fetch and the search box is cleared. A pending filter is checked before a
        // search. Each key is removed after use, so a forwarded request runs only once.
        if (NewPatientListFragment.getObjectMap().get(0) == null && NewPatientListFragment.getObjectMap().get(2) == null) {
            et_search.setText("");
            switch (index) {
                case 0:
                    getSelfPatientsFromHttp();
                    break;
                case 1:
                    getNearlyPatientsFromHttp();
                    break;
                case 2:
                    getCollectPatientsFromHttp();
                    break;
                case 3:
                    getOftenPatientsFromHttp();
                    break;
                case 4:
                    getAllPatientsFromHttp("", "", "");
                    break;
            }
        } else if (NewPatientListFragment.getObjectMap().get(0) != null) {
            // Key 1 holds the area chosen with the filter list and may be null, which
            // filterPatientByDialog treats as area "0".
            filterPatientByDialog((List<SelectPatientBean.FilterTypeItem>) NewPatientListFragment.getObjectMap().get(0), (SelectTopAreaBean.TopAreaFilterTypeItem) NewPatientListFragment.getObjectMap().get(1));
            NewPatientListFragment.getObjectMap().remove(0);
        } else if (NewPatientListFragment.getObjectMap().get(2) != null) {
            selectPatientByString((String) NewPatientListFragment.getObjectMap().get(2));
            NewPatientListFragment.getObjectMap().remove(2);
        }
    }

    /**
     * 获取自己患者
     */
    public void getSelfPatientsFromHttp() {
        // Own patients; request code 40 leads parserPatientsList to update the department header,
        // the unread count event and the favourites as well.
        getPatientsFromHttp("com.bratetra.mobilenursesystem.ui.fragments.PatientListFragment.getSelf", String.format(HttpApis.HttpApis(context).GET_PATIENTS_SELF, AppConfig.nurseId, 0), 40, this);
    }

    /**
     * 获取常用患者
     */
    public void getOftenPatientsFromHttp() {
        // Frequent patients; code 49 refreshes the list, the SideBar and the favourites.
        getPatientsFromHttp("com.bratetra.mobilenursesystem.ui.fragments.PatientListFragment.getOften", String.format(HttpApis.HttpApis(context).GET_PATIENTS_OFTEN, AppConfig.nurseId, 0), 49, this);
    }

    /**
     * 获取近期患者
     */
    public void getNearlyPatientsFromHttp() {
        // Recent patients; code 48 is handled the same way as 49.
        getPatientsFromHttp("com.bratetra.mobilenursesystem.ui.fragments.PatientListFragment.getNearly", String.format(HttpApis.HttpApis(context).GET_PATIENTS_NEARLY, AppConfig.nurseId, 0), 48, this);
    }

    /**
     * 获取收藏夹
     */
    public void getCollectPatientsFromHttp() {
        // Favourites; code 50 replaces collectList on every tab, but only the favourites tab
        // (index 2) shows it.
        getPatientsFromHttp("com.bratetra.mobilenursesystem.ui.fragments.PatientListFragment.getCollect", String.format(HttpApis.HttpApis(context).GET_PATIENTS_COLLECT, AppConfig.nurseId, 0), 50, this);
    }

    /**
     * 获取全科患者
     */
    public void getAllPatientsFromHttp(String bedName, String areaId, String nurseLevels) {
        // Posts the department-wide query, answered under code 41. bedName fills both patientName
        // and bedName, so one search string is sent for either field. The areaId argument goes out
        // under "nurseLevels" and the nurseLevels argument under "filterNos". Unlike
        // getPatientsFromHttp, there is no network check before the progress dialog opens.
        String url = String.format(HttpApis.HttpApis(context).GET_PATIENTS_OTHER, bedName, bedName, areaId, nurseLevels, AppConfig.deptId);
        showProgressDialog(null, null);
        HashMap<String, String> params = new HashMap<>();
        params.put("patientName", bedName);
        params.put("bedName", bedName);
        params.put("nurseLevels", areaId);
        params.put("filterNos", nurseLevels);
        params.put("deptId", AppConfig.deptId);
        HttpMethod.postRequestByJson(context, url, params, this, 41, "");
    }

    /**
     * Offline, it shows a toast and sends nothing, so no progress dialog opens that would need
     * closing. Online, the dialog opens before the GET; onDataBack or onError closes it.
     */
    public void getPatientsFromHttp(String action, String url, int requestCode, UpdateListener listener) {
        if (NetTools.isNetworkAvailable(context)) {
            showProgressDialog(null, null);
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", AppConfig.userId);//UserID
            HttpMethod.getMessage(context, requestCode, action, url, listener, 0, true);
        } else
            ToastTools.getToastMessage(context.getString(R.string.noOnline), false);
    }

    /**
     * 搜索
     *
     * @param s
     */
    private void selectPatientByString(String s) {
        // A search is the department-wide query with only the name/bed field set.
        getAllPatientsFromHttp(s, "", "");
    }

    /**
     * 筛选条件
     */
    public void openFilterPop() {
        // When the area list is null or empty, it makes one entry with AreaId "0" named after the
        // current top bar text. If the config list exists but is empty, the entry goes into that
        // same AppConfig list, so it is still there on later opens.
        List<SelectPatientBean.FilterTypeItem> filterList = AppConfig.patientFilterType.data;
        List<SelectTopAreaBean.TopAreaFilterTypeItem> topAreaList = AppConfig.topAreaFilterType.Data;
        if (topAreaList == null || topAreaList.size() == 0) {
            SelectTopAreaBean top = new SelectTopAreaBean();
            SelectTopAreaBean.TopAreaFilterTypeItem item = top.new TopAreaFilterTypeItem();
            item.AreaId = "0";
            item.Name = top_text.getText().toString();
            if (topAreaList == null)
                topAreaList = new ArrayList<>();
            topAreaList.add(0, item);
        }
        PatientBottomDialog bottomDialog = new PatientBottomDialog(context, R.style.transparentFrameWindowStyle, filterList, topAreaList);
        bottomDialog.setOnSelectListener(new PatientBottomDialog.SelectListener() {
            @Override
            public void SelectStart(List<SelectPatientBean.FilterTypeItem> list, SelectTopAreaBean.TopAreaFilterTypeItem filterTypeItem) {
                // Same routing as a search: page 4 filters right away, other tabs leave the filter
                // under keys 0 and 1 and switch to page 4.
                if (PatientsFragment.this.index == 4)
                    filterPatientByDialog(list, filterTypeItem);
                else {
                    NewPatientListFragment.getObjectMap().put(0, list);
                    NewPatientListFragment.getObjectMap().put(1, filterTypeItem);
                    viewPager.setCurrentItem(4, true);
                }
            }
        });
        bottomDialog.show();
    }

    /**
     * filterPatientByDialog
     *
     * @param list           filter type List
     * @param filterTypeItem top filter
     */
    private void filterPatientByDialog(List<SelectPatientBean.FilterTypeItem> list, SelectTopAreaBean.TopAreaFilterTypeItem filterTypeItem) {
        // Returns without a request when no filter type is chosen, num is positive and there is no
        // area, or the area id is empty.
        if (list.size() == 0 && num > 0 && (filterTypeItem == null || TextUtils.isEmpty(filterTypeItem.AreaId)))
            return;
        // A null area item becomes area "0".
        String areaID = filterTypeItem != null ? filterTypeItem.AreaId : "0";
        String filterTypeStr = "";
        // Joins the selected ids with commas: ids 3 and 5 give "3,5". An empty selection gives "".
        for (int i = 0; i < list.size(); i++) {
            filterTypeStr += list.get(i).getId();
            if (i < list.size() - 1)
                filterTypeStr += ",";
        }
        if ("".equals(filterTypeStr)) filterTypeStr = "";
        getAllPatientsFromHttp("", areaID, filterTypeStr);
    }

    /**
     * Handles codes 19 and 20. An empty list only shows a toast and leaves the adapter as it was.
     * A null entity reports the raw response. Any exception, such as a null data list, is printed
     * and dropped.
     */
    private void PatientsFromHttpShow(String bea) {
        try {
            AllPatientEntity patientEntity = new GsonTools<AllPatientEntity>().getDataFromGson(bea, AllPatientEntity.class);
            if (patientEntity != null) {
                List<PatientItem> list = patientEntity.getData();
                if (list.size() == 0) {
                    ToastTools.getToastMessage(String.format(getString(R.string.GetNoInfo), "患者"), false);
                } else {
                    adapter.list.clear();
                    adapter.resetlist(list);
                }

            } else
                ToastTools.getToastMessage(String.format(getString(R.string.GetError), String.valueOf(bea)), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the scan dialog, each selected patient in the static HisPatientlist gets its own
        // print request, one for the wristband and/or one for the bed card as the extras say. Each
        // request carries a one-patient list.
        if(resultCode == ScanDialogActivity.ok && ScanDialogActivity.PAINTS == requestCode){
            if(data.getBooleanExtra("scan_wandai",false)){
                for (int i = 0; i< PatientAdapter.HisPatientlist.size(); i++){
                    List<PatientItem> patients =new ArrayList<>();
                    patients.add(PatientAdapter.HisPatientlist.get(i));
                    addPrintWristStrap(patients);
                }

            }
            if(data.getBooleanExtra("scan_chuangtouka",false)){
                for (int i = 0; i< PatientAdapter.HisPatientlist.size(); i++){
                    List<PatientItem> patients =new ArrayList<>();
                    patients.add(PatientAdapter.HisPatientlist.get(i));
                    addBedCardInfPrint(patients);
                }
            }
        }else {
            // Other results count only when RESULT_OK. A camera result uploads the photo for the
            // patient left under key 3 by OnPhotoLongClickListener.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (requestCode == BitmapUtil.CAMERA_FROM_PATIENTLISTFRAGMENT) {
                upLoadPhoto((PatientItem) NewPatientListFragment.getObjectMap().get(3));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 103 is the request from Accessibility. Capture starts only when all three
        // permissions come back granted, for the patient stored under key 3 before the request.
        if (requestCode == 103) {
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                startVoice((PatientItem) NewPatientListFragment.getObjectMap().get(3));
            } else {
                ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate because the HTTP helpers and dialogs use it outside the view
        // lifecycle.
        context = getContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.patient_Rv);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Item spacing for the two-column vertical staggered grid set just above.
        recyclerView.addItemDecoration(new RecycleViewItemDecoration(5, 5, 0, 10, 2));
        adapter = new PatientAdapter(getContext(), this);
        // Registers this adapter only if no tab has done so yet; lazyLoad later overwrites key 5
        // whatever it holds.
        if (NewPatientListFragment.getObjectMap().get(5) == null)
            NewPatientListFragment.getObjectMap().put(5, adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of smoothMoveToPosition. The flag is cleared before the call, so the
                // follow-up runs once unless the target is still off screen and the flag is set
                // again.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }
            }
        });
    }

    private void startVoice(PatientItem patientItem) {
        // Starts capture through BitmapUtil with the file named after the patient id; the result
        // code matches the CAMERA_FROM_PATIENTLISTFRAGMENT branch in onActivityResult.
        BitmapUtil.startCapture(getActivity(), patientItem.getId() + ".png", BitmapUtil.CAMERA_FROM_PATIENTLISTFRAGMENT, 103);
        // Records the expected file path under key 4, where upLoadPhoto reads it after the result
        // returns.
        NewPatientListFragment.getObjectMap().put(4, BitmapUtil.getFiles() + "/" + patientItem.getId() + ".png");
    }

    /**
     * upload
     */
    public void upLoadPhoto(final PatientItem item) {
        // Sends the patient id, the file path from key 4 and the type "image" as form parts. A
        // reply whose message contains the upload-success text stores the returned URL on the
        // patient record and refreshes that row. A null or malformed reply throws inside the try
        // and is dropped.
        String url = String.format(HttpApis.HttpApis(context).postFile, item.getId());
        List<FormImage> files = new ArrayList<>();
        files.add(new FormImage("id", item.getId()));
        files.add(new FormImage("file", (String) NewPatientListFragment.getObjectMap().get(4)));
        files.add(new FormImage("fileType", "image"));
        HttpMethod.uploadImg(context, url, files, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UpLoadBean upLoadBean = new GsonTools<UpLoadBean>().getDataFromGson(response, UpLoadBean.class);
                try {
                    if (upLoadBean.getMessage().contains("上传成功")) {
                        updatePatientInfoFromHttp(upLoadBean.getUrl(), item.getId());
                        finishlist(item, upLoadBean.getUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e("onDataBack", "volleyError == " + volleyError.toString());
                ToastTools.getToastMessage("上传失败", false);
            }

        });
    }

    /**
     * @param iamgeid
     * @param ids
     */
    public void updatePatientInfoFromHttp(String iamgeid, String ids) {
        // Request 77 has no case in onDataBack, so only the base handling and the closing of the
        // progress dialog apply to its reply.
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", ids);
        params.put("ImageID", iamgeid);
        HttpMethod.postRequestByJson(getContext(), HttpApis.HttpApis(context).UpdatePatientInfo, params, PatientsFragment.this, 77, "");
    }

    /**
     * @param patientItem
     */
    public void finishlist(final PatientItem patientItem, String url) {
        // Falls back to the adapter under key 5 when this one has not been created. The row is
        // refreshed only when the list holds an equal item; its index is found by indexOf. The key
        // 6 selection-mode flag and the new image URL are passed along with it.
        if (adapter == null)
            adapter = (PatientAdapter) NewPatientListFragment.getObjectMap().get(5);
        if (adapter.list != null && adapter.list.contains(patientItem))
            adapter.refresh((boolean) NewPatientListFragment.getObjectMap().get(6), false, patientItem, adapter.list.indexOf(patientItem), url);
    }

    /**
     * BedCardInf implements Print
     */
    private void addBedCardInfPrint(List<PatientItem> selectedList) {

        // Builds one JSON object per patient. A JSONException stops the loop, but the request is
        // still sent with the objects made so far.
        JSONArray mapList = new JSONArray();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            for (PatientItem item : selectedList) {
                JSONObject map = new JSONObject();
                map.put("AllergyHis", item.getAllergyHistory());
                map.put("NurseName", item.getNurseInfo() == null ? "" : item.getNurseInfo().getName());
                map.put("DoctorName", item.getOutpatientDoctor());
                map.put("HosNum", item.getHosNum());
                map.put("PatientId", item.getId());
                // The numeric level becomes a label through getLevel; an unknown level gives an
                // empty string.
                map.put("NurseLevel", getLevel(item.getNurseLevel()));
                map.put("Sex", item.isSex() ? "男" : "女");
                // The server time is cut to a date-only string; if it can't be parsed the field is
                // empty.
                Date inDate = parseServerTime(item.getInDate(),"yyyy-MM-dd HH:mm:ss");
                map.put("InDate", inDate == null ? "" : df.format(inDate));
                map.put("Name", item.getName());
                map.put("Diagnosis", item.getClinicDiagnosis());
                map.put("BedNum", item.getBedNum());
                map.put("Age", item.getAges());
                mapList.put(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("filePathName", "BedCardModel.tff");
        params.put("jobName", "ZDesigner GK888t (EPL)");
        params.put("maps", mapList);
        params.put("pageNum", "1");
        params.put("printerType", "");
        params.put("fileOutPathName", "");
        // Reply comes back as code 67, where a "200" in the text clears both static selection
        // lists.
        HttpMethod.postRequestByJson2(getContext(), HttpApis.HttpApis(context).NewScan, params, PatientsFragment.this, 67, "");

    }

    /**
     * parseSeverTIme
     *
     * @param strTime
     * @param pattern
     * @return
     */
    public static Date parseServerTime(String strTime, String pattern) {
        // A null or empty pattern falls back to the server's full timestamp format. Parsing is
        // fixed to GMT+8, so the result is the same instant on any device zone. Any failure, a
        // null input included, is printed and gives null, which callers turn into an empty field.
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINESE);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  //CST

        Date date = null;
        try {
            date = format.parse(strTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param selectedList
     */
    private void addPrintWristStrap(List<PatientItem> selectedList) {
        // Wristband version of addBedCardInfPrint: same error handling and date cutting, with
        // department name and phone instead of doctor, nurse and diagnosis.
        JSONArray mapList = new JSONArray();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            for (PatientItem item : selectedList) {
                JSONObject map = new JSONObject();
                map.put("Name", item.getName());
                map.put("PatientId", item.getId());
                map.put("BedNum", item.getBedNum());
                map.put("Age", item.getAges());
                map.put("Sex", item.isSex() ? "男" : "女");
                map.put("HosNum", item.getHosNum());
                Date inDate = parseServerTime(item.getInDate(), "yyyy-MM-dd HH:mm:ss");
                map.put("InDate", inDate == null ? "" : simpleDateFormat.format(inDate));
                map.put("Dept", item.getDeptName());
                map.put("DeptTel", item.getDeptTel());
                map.put("AllergyHis", item.getAllergyHistory());
                mapList.put(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("filePathName", "WristStrapModel.tff");
        params.put("jobName", "SATO_CZ408");
        params.put("maps", mapList);
        params.put("pageNum", "1");
        params.put("printerType", "");
        params.put("fileOutPathName", "");
        // Reply comes back as code 64, handled like 67.
        HttpMethod.postRequestByJson2(getContext(), HttpApis.HttpApis(context).NewScan, params, PatientsFragment.this, 64, "");
    }

    /**
     * OnDataBack
     *
     * @param requestCode
     * @param bea
     */
    @Override
    public void onDataBack(int requestCode, String bea) {
        // Print replies (67, 64) count as success if the text contains "200", and only then clear
        // the selection lists. List replies go to parserPatientsList, and 19 and 20 to
        // PatientsFromHttpShow. The progress dialog closes after every code, handled or not.
        Log.e("PatientsFragment", "onDataBack==what===" + requestCode);
        super.onDataBack(requestCode, bea);
        switch (requestCode) {
            case 67:
                if (bea.contains("200")) {
                    PatientAdapter.HisNoslist.clear();
                    PatientAdapter.HisPatientlist.clear();
                    ToastTools.getToastMessage("打印成功", true);
                } else {
                    ToastTools.getToastMessage("打印失败", false);
                }
                break;
            case 64:
                if (bea.contains("200")) {
                    ToastTools.getToastMessage("打印成功", true);
                    PatientAdapter.HisNoslist.clear();
                    PatientAdapter.HisPatientlist.clear();

                } else {
                    ToastTools.getToastMessage("打印失败", false);
                }
                break;
            case 40:
                parserPatientsList(bea, 40);
                break;
            case 41:
                parserPatientsList(bea, 41);
                break;
            case 50:
                parserPatientsList(bea, 50);
                break;
            case 49:
                parserPatientsList(bea, 49);
                break;
            case 48:
                parserPatientsList(bea, 48);
                break;
            case 20:
            case 19:
                PatientsFromHttpShow(bea);
                break;
        }
        closeProgressDialog();
    }

    /**
     * @param requestCode
     * @param message
     */
    @Override
    public void onError(int requestCode, String message) {
        // Failures only log, run the base handling and close the progress dialog; the list on
        // screen stays as it was.
        Log.e("PatientsFragment", "onDataBack=====" + message);
        super.onError(requestCode, message);
        closeProgressDialog();
    }

    /**
     * parser patient list
     *
     * @param bea          Response
     * @param requestCode
     */
    private void parserPatientsList(String bea, int requestCode) {
        // Sorts a list reply by request code. Own patients (40) also post the count on EventBus
        // and fetch the department header. Codes 48, 49 and 41 fill the list and SideBar. Each of
        // these then reloads favourites. Code 50 only replaces collectList, and shows it on the
        // favourites tab. Any non-empty reply turns selection mode (key 6) off.
        Log.e("PatientsFragment", "parserPatientsList====bea=" + bea);
        try {
            AllPatientEntity patientEntity = new GsonTools<AllPatientEntity>().getDataFromGson(bea, AllPatientEntity.class);
            if (patientEntity != null) {
                List<PatientItem> list = patientEntity.getData();
                if (list != null && list.size() > 0) {
                    if (requestCode == 40) {
                        Log.e("PatientsFragment", "parserPatientsList====getItemCount=" + adapter.getList().size() + "===list==" + list.size());
                        adapter.resetlist(list);
                        PushNumEntity entity=new PushNumEntity();
                        entity.pushNumber=list.size();
                        EventBus.getDefault().post(entity);
                        deptsize = list.size();
                        // A separate request, code 15, with its own listener; when the department
                        // reply arrives the top bar shows "name(count)".
                        HttpMethod.getMessage(context, 15, "tag", String.format(HttpApis.HttpApis(context).GetDepartment, AppConfig.deptId), new UpdateListener() {
                            @Override
                            public void onDataBack(int requestCode, String bea) {
                                Log.e("PatientsFragment", "parserPatientsList====onDataBack===deptId=" + bea);
                                deptBean = new GsonTools<DeptBean>().getDataFromGson(bea, DeptBean.class);
                                top_text.setText(deptBean.getData().getDeptName() + "(" + deptBean.getData().getNum() + ")");
                            }

                            @Override
                            public void onError(int requestCode, String error) {

                            }
                        }, 0, true);
                        setSinderBar(list);
                        getCollectPatientsFromHttp();
                    } else if (requestCode == 48) {
                        adapter.resetlist(list);
                        setSinderBar(list);
                        getCollectPatientsFromHttp();
                    } else if (requestCode == 49) {
                        adapter.resetlist(list);
                        setSinderBar(list);
                        getCollectPatientsFromHttp();
                    } else if (requestCode == 50) {
                        // collectList now points at the reply's own list rather than a copy.
                        collectList.clear();
                        collectList = list;
                        if (index == 2) {
                            adapter.resetlist(list);
                            setSinderBar(list);
                        }
                    } else if (requestCode == 41) {
                        adapter.resetlist(list);
                        setSinderBar(list);
                        getCollectPatientsFromHttp();
                    }
                    NewPatientListFragment.getObjectMap().put(6, false);
                } else {
                    // An empty favourites reply empties collectList and, on the favourites tab,
                    // the grid. Other codes hide the SideBar, show a toast and pass the empty or
                    // null list to resetlist.
                    if (requestCode == 50) {
                        collectList.clear();
                        if (index == 2) {
                            adapter.clear();
                            setSinderBarVisibility(View.GONE);
                        }
                    } else {
                        setSinderBarVisibility(View.GONE);
                        ToastTools.getToastMessage(getString(R.string.noPatientData), false);
                        adapter.resetlist(list);
                    }
                }
            } else {
                if (requestCode == 50) {
                    collectList.clear();
                    if (index == 2) {
                        adapter.clear();
                        setSinderBarVisibility(View.GONE);
                        ToastTools.getToastMessage(getString(R.string.noPatientData), false);
                    }
                } else {
                    setSinderBarVisibility(View.GONE);
                    ToastTools.getToastMessage(getString(R.string.noPatientData), false);
                }
            }
        } catch (Exception e) {
            // getString needs an attached fragment, so the toast is skipped once it is detached.
            if (isAdded())
                ToastTools.getToastMessage(getString(R.string.noPatientData), false);
            e.printStackTrace();
        }
    }

    /**
     * @param patientItem
     */
    @Override
    public void onItemClickListener(PatientItem patientItem) {
        // Title shows bed name and patient name; a null bed name becomes empty so the format never
        // prints "null".
        Intent intent = new Intent(context, PatientDetailActivity.class);
        intent.putExtra("title", String.format(getString(R.string.title1), patientItem.getBedName() == null ? "" : patientItem.getBedName(), patientItem.getName()));
        intent.putExtra("patientID", patientItem.getId());
        intent.putExtra("HosNum", patientItem.getHosNum());
        startActivity(intent);
    }

    /**
     * @param patientItem
     * @param view
     * @return
     */
    @Override
    public boolean OnItemLongClickListener(final PatientItem patientItem, View view) {
        // A one-item menu whose label says collect or cancel, by current state; picking it toggles
        // through collect.
        String[] items = new String[]{isCollect(patientItem) ? getString(R.string.CollectCancle) : getString(R.string.Collect)};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                collect(patientItem);
            }
        });
        alertDialog.show();
        return true;
    }

    /**
     * 是否收藏
     *
     * @param patientItem
     * @return
     */
    private boolean isCollect(PatientItem patientItem) {
        // Matches by hospital number, not by object, because favourites come from a separate
        // reply; a favourite with a null hospital number makes equals throw.
        for (PatientItem collect : collectList) {
            if (collect.getHosNum().equals(patientItem.getHosNum())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收藏取消收藏
     *
     * @param patientItem
     */
    public void collect(final PatientItem patientItem) {
        // Reads the current state before the request and sends the opposite IfCollected value. On
        // success it removes the favourite with the same hospital number or appends the item. On
        // the favourites tab the row is removed in either case. A failed request gets no handling,
        // and a null item only shows a toast.
        if (patientItem != null) {
            final boolean isCollect = isCollect(patientItem);
            HashMap<String, String> params = new HashMap<>();
            params.put("NurseId", AppConfig.nurseId);
            params.put("HosNum", patientItem.getHosNum());
            params.put("ID", patientItem.getId());
            String action = "";
            if (isCollect) {
                params.put("IfCollected", "false");
                action = "com.bratetra.mobilenursesystem.ui.fragments.PatientListFragment.collectremove";
            } else {
                params.put("IfCollected", "true");
                action = "com.bratetra.mobilenursesystem.ui.fragments.PatientListFragment.collect";
            }
            HttpMethod.postRequest(context, HttpApis.HttpApis(context).PatientsCollect, params, new UpdateListener() {
                @Override
                public void onDataBack(int requestCode, String s) {
                    CollectBean collectBean = new GsonTools<CollectBean>().getDataFromGson(s, CollectBean.class);
                    if (collectBean.isSuccess()) {
                        if (isCollect) {
                            // The favourites list holds its own copies: drop the one with this hospital number.
                            for (PatientItem collect : collectList)
                                if (collect.getHosNum().equals(patientItem.getHosNum())) { collectList.remove(collect); break; }
                        } else collectList.add(patientItem);
                        // On the favourites tab the grid shows collectList's patients, so a
                        // toggled patient is dropped from the adapter.
                        if (index == 2) {
                            adapter.removerest(patientItem);
                        }
                    } else
                        ToastTools.getToastMessage(String.format(getString(R.string.GetError), collectBean.toString()), false);
                }

                @Override
                public void onError(int requestCode, String error) {
                }
            }, 17, action, "json");
        } else ToastTools.getToastMessage(getString(R.string.error), false);
    }

    /**
     * PatientItem
     *
     * @param patientItem
     * @param view
     */
    @Override
    public void OnPhotoLongClickListener(final PatientItem patientItem, View view) {
        // Saves the patient under key 3 first, because capture may wait for the permission
        // callback and the photo upload follows in onActivityResult.
        NewPatientListFragment.getObjectMap().put(3, patientItem);
        if (Accessibility())
            startVoice(patientItem);
    }

    /**
     * API >= 23: checks camera, storage and audio permissions, requesting them if missing
     */
    public boolean Accessibility() {
        // Below API 23 it returns true, since permissions are granted at install.
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR of the three checks is
        // non-zero if any one is missing. It then asks for all three under code 103 and returns
        // false, and onRequestPermissionsResult starts capture later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //1.check permission
            int hasCameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            int hasWritePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasRecordPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
            if ((hasCameraPermission | hasWritePermission | hasRecordPermission) != PackageManager.PERMISSION_GRANTED) {
                //3.requestPermissions
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 103);
                return false;
            }
        } else
            return true;
        return true;
    }

    /**
     * @param position
     */
    @Override
    public void onScanClickListener(int position, PatientItem patientItem) {
        // Refreshes the clicked patient's row with an empty image URL.
        finishlist(patientItem, "");
    }

    /**
     * @param level
     * @return
     */
    public String getLevel(int level) {
        // Maps levels -1 to 4 to the printed nursing-level labels; any other value gives an empty
        // string.
        String nurseLevel = "";
        switch (level) {
            case -1:
                nurseLevel = "无";
                break;
            case 0:
                nurseLevel = "特级护理";
                break;
            case 1:
                nurseLevel = "一级护理";
                break;
            case 2:
                nurseLevel = "二级护理";
                break;
            case 3:
                nurseLevel = "三级护理";
                break;
            case 4:
                nurseLevel = "新生儿护理";
                break;
        }
        return nurseLevel;
    }

}
