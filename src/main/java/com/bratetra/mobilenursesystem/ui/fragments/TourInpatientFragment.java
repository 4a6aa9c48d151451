/*
 * Shows the inpatients due for a ward round in an expandable list, with a numeric side bar for
 * jumping by bed number. Lists are fetched by JSON POST under request code 69 (name or bed search,
 * or filters) or 73 (patients not yet toured), and onDataBack routes each reply by that code. A
 * code-69 reply to an empty search counts as the full list: it is cached in allinpatientBean and
 * rebuilds the side bar, while any other reply sets showAllList to false. Leaving a filtered list
 * by back press or side bar first restores the full list, then scrolls after the next layout pass
 * through the global layout listener and a delayed handler message 11.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.model.bean.TourInpatientBean;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.TourInpatientActivity;
import com.bratetra.mobilenursesystem.ui.adapter.TourInpatientsAdapter;
import com.bratetra.mobilenursesystem.ui.widget.PatientBottomDialog2;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 巡视病人
 */
@ContentView(R.layout.fragment_tour_inpatient)
public class TourInpatientFragment extends BaseFragment {
    @ViewInject(R.id.user_img)
    ImageView user_img;
    @ViewInject(R.id.expandableList)
    ExpandableListView expandableListView;
    @ViewInject(R.id.sideBar)
    SideBar sindeBar;

    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.swipe_lay)
    SwipeRefreshLayout swipe_lay;
    /**
     * Reused for each delayed scroll message posted by the layout listener.
     */
    private Message msg;
    @ViewInject(R.id.iv_ld)
    ImageView iv_ld;

    TourInpatientsAdapter adapter;

    /**
     * Holds the list from the latest non-empty reply; the bottom side bar entry reads its size.
     */
    private TourInpatientBean inpatientBean = new TourInpatientBean();
    /**
     * Cache of the last full list, so a filtered view can switch back without a new request.
     */
    private TourInpatientBean allinpatientBean = new TourInpatientBean();
    //是否显示全部列表
    private boolean showAllList = true;
    //布局绘制完成后是否需要导航到点击的位置
    private boolean showOtherList_clickSideBar = false;
    //点击的哪个导航栏
    private String clickSideBar = "1";
    //布局绘制完成之后执行的方法
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Acts only when a side bar jump is pending, and removes itself so it fires once per
        // registration. The 500 ms delay lets the restored list finish settling before setSideBar
        // scrolls it.
        @Override
        public void onGlobalLayout() {
            if (showOtherList_clickSideBar) {
                expandableListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                msg = handler.obtainMessage();
                msg.what = 11;
                handler.sendMessageDelayed(msg, 500);
            }
        }
    };
    //延迟处理导航栏点击
    Handler handler = new Handler() {
        // Message 11 carries out the pending jump to clickSideBar, then clears the pending flag so
        // later layout passes do nothing.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                setSideBar(clickSideBar);
                showOtherList_clickSideBar = false;
            }
        }
    };
    /**
     * Step between side bar labels; getItemPositionByLetter also searches this many bed numbers on
     * each side of a label.
     */
    private int separator = 5;
    String searchText;
    View user_center;
    DrawerLayout welcone_drawerlayout;
    Context context;

    public TourInpatientFragment() {
    }

    /**
     * The drawer and its user_center view open the drawer from the avatar; the no-argument
     * constructor leaves both null, and the avatar click then does nothing.
     */
    public TourInpatientFragment(Context context,View user_center,DrawerLayout welcone_drawerlayout) {
        this.context = context;
        this.user_center = user_center;
        this.welcone_drawerlayout = welcone_drawerlayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new TourInpatientsAdapter(inpatientBean,context,expandableListView);
        inpatientBean.data = new ArrayList<>();
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(
                    ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // Each group stands for one patient, so the group position picks the hospital
                // number passed to the detail screen.
                Intent intent = new Intent(context, TourInpatientActivity.class);
                intent.putExtra("HosNum", inpatientBean.data.get(groupPosition).getHosNum());
                intent.putExtra("if_patro", false);
                startActivity(intent);
                return false;
            }
        });


        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                               @Override
                                               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                   // Only the IME search action runs a query; the typed
                                                   // text is sent as both patient name and bed name.
                                                   if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                       InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                       if (imm.isActive()) {
                                                           imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                                                       }
                                                       String text = v.getText().toString();
                                                       if (text != null) {
                                                           GetNurseBeforeTour(text, "", "");
                                                       }
                                                       return true;
                                                   }
                                                   return false;
                                               }
                                           }

        );
        iv_ld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterPop();
            }
        });
        //设置刷新时的颜色
        swipe_lay.setColorSchemeResources(android.R.color.holo_blue_light);
        //设置刷新时的圆圈背景为透明
        swipe_lay.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always reloads the full list and clears the search box, so the
                // reply counts as unfiltered.
                initVitalSignFromHttp();
                etSearch.setText("");
            }
        });
        //头像按钮
        user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (welcone_drawerlayout == null || user_center == null) {
                    return;
                }
                if(!welcone_drawerlayout.isDrawerOpen(user_center)){
                    welcone_drawerlayout.openDrawer(user_center);
                }
            }
        });
        initSideBar();
        initVitalSignFromHttp();
    }

    @Override
    public void onHiddenChanged(boolean hiddenChanged) {
        super.onHiddenChanged(hiddenChanged);
        // Becoming visible again reloads the full list, the same as a pull to refresh.
        if(!hiddenChanged){
            initVitalSignFromHttp();
            etSearch.setText("");
        }
    }

    /**
     * 封装的更新列表adapter的方法
     *
     * @param adapter            ：TourInpatientsAdapter
     * @param expandableListView ：列表
     * @param beanclass          ：新数据
     */
    private void parseAdapter(TourInpatientsAdapter adapter, ExpandableListView expandableListView, TourInpatientBean beanclass) {
        // Groups are collapsed by default, so each one is expanded to show its children.
        adapter.restData(beanclass.data);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    public void initVitalSignFromHttp() {
        GetNurseBeforeTour("", "", "");
    }

    /**
     * Returns the flag from before the call: true when the full list was already shown. When
     * false, it clears the search, reloads the full list and schedules a scroll to the top entry
     * after the next layout.
     */
    public boolean onBackPressed() {
        if (!showAllList) {
            // 二级列表返回一级列表
            etSearch.setText("");
            expandableListView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            showOtherList_clickSideBar = true;
            clickSideBar = SideBar.strtop;
            initVitalSignFromHttp();
        }
        return showAllList;
    }

    public void initSideBar() {
        setSinderBar(inpatientBean.data);
    }

    /**
     * 获取待巡视病人列表
     */
    private void GetNurseBeforeTour(String patientName, String nurseLevels, String filterNos) {
        // Saved so onDataBack can tell a full-list reply from a search reply once code 69 returns.
        searchText = patientName;
        HashMap<String, String> map = new HashMap<>();
        map.put("deptId", AppConfig.deptId);
        map.put("patientName", patientName);
        map.put("bedName", patientName);
        map.put("nurseLevels", nurseLevels);
        map.put("filterNos", filterNos);

        HttpMethod.postRequestByJson(context, HttpApis.HttpApis(context).GetNurseBeforeTour, map, this, 69,"");
    }

    /**
     * 获取待巡视病人列表
     */
    private void GetNurseNotTour(String NurseLevels) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deptId", AppConfig.deptId);
        map.put("nurseLevels", NurseLevels);
        // Code 73 asks for patients not yet toured, limited by the given area ids.
        map.put("noTour", String.valueOf(true));

        HttpMethod.postRequestByJson(context, HttpApis.HttpApis(context).GetNurseNotTour, map, this, 73,"");
    }

    @Override
    public void onDataBack(int method, String data) {
        TourInpatientBean tbean = new GsonTools<TourInpatientBean>().getDataFromGson(data, TourInpatientBean.class);
        // A null or empty reply leaves inpatientBean and the adapter unchanged.
        if (tbean!=null&& tbean.getData().size() > 0) {
            inpatientBean = tbean;
            switch (method) {
                case 69:
                    adapter.recefice(tbean);
                    for (int i = 0; i < inpatientBean.data.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    // An empty search means the reply is the full list, so it becomes the cache
                    // and the side bar is rebuilt from it.
                    if (searchText == null | searchText.isEmpty()) {
                        showAllList = true;
                        allinpatientBean = inpatientBean;
                        initSideBar();
                    }else {
                        showAllList = false;
                    }
                    swipe_lay.setRefreshing(false);
                    break;
                // Code 72 is handled like 73: the reply is shown as a filtered list.
                case 72:
                    adapter.recefice(tbean);
                    for (int i = 0; i < inpatientBean.data.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    showAllList = false;
                    break;
                case 73:
                    adapter.recefice(tbean);
                    for (int i = 0; i < inpatientBean.data.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    showAllList = false;
                    break;
            }

        } else {
            // On an empty result, a filtered view falls back to the cached full list so the screen
            // is not left with stale results.
            ToastTools.getToastMessage("未找到巡视信息", false);
            swipe_lay.setRefreshing(false);
            if (!showAllList) {
                parseAdapter(adapter, expandableListView, allinpatientBean);
            }
        }
    }

    @Override
    public void onError(int method, String error) {
        super.onError(method, error);
        // Stops the refresh spinner so a failed request does not leave it running.
        swipe_lay.setRefreshing(false);
    }

    private TourInpatientBean getTourBean(TourInpatientBean b) {
        TourInpatientBean newbean = new TourInpatientBean();
        newbean.data = new ArrayList<>();
        for (TourInpatientBean.TourBean tourBean : b.data) {
        }
        return newbean;
    }

    //打开筛选类别对话框
    public void openFilterPop() {
        // addAll copies item references, so the setClick(false) calls below also reset the click
        // state of the items held in AppConfig.
        List<SelectPatientBean.FilterTypeItem> allfilter = new ArrayList<>();
        allfilter.addAll(AppConfig.patientFilterType.data);

        List<SelectTopAreaBean.TopAreaFilterTypeItem> alltopAreafilter = new ArrayList<>();
        alltopAreafilter.addAll(AppConfig.topAreaFilterType.Data);

        //添加待巡视
        allfilter.add(3, new SelectPatientBean().new FilterTypeItem("待巡视", "待巡视"));

        //去除第一个区域项，其余区域设为未选中
        alltopAreafilter.remove(0);
        for (int i = 0; i < alltopAreafilter.size(); i++) {
            alltopAreafilter.get(i).setClick(false);
        }

        List<SelectPatientBean.FilterTypeItem> fil = new ArrayList<>();
        //最后一个筛选项的索引
        int looktype = allfilter.size() - 1;
        fil.add(allfilter.get(looktype));
        PatientBottomDialog2 dialog2 = new PatientBottomDialog2(context, R.style.transparentFrameWindowStyle, fil, alltopAreafilter);
        dialog2.setOnSelectListener(new PatientBottomDialog2.SelectListener() {
            @Override
            public void SelectStart(List<SelectPatientBean.FilterTypeItem> fils, List<SelectTopAreaBean.TopAreaFilterTypeItem> toptypes) {
                selectPatientByDialog(fils, toptypes);
            }
        });
        dialog2.show();
    }

    /**
     * 筛选对话框点击确定时的处理
     */
    public void selectPatientByDialog(List<SelectPatientBean.FilterTypeItem> selectTypeItem, List<SelectTopAreaBean.TopAreaFilterTypeItem> toptypes) {
        StringBuilder type = new StringBuilder();
        // Area ids are joined with a trailing comma, for example "2,5,", while filter ids below
        // are joined without one, for example "a,b".
        for (SelectTopAreaBean.TopAreaFilterTypeItem item : toptypes) {
            type.append(item.AreaId);
            type.append(",");
        }
        StringBuilder disease_type_filter = new StringBuilder();
        for (int i = 0; i < selectTypeItem.size(); i++) {
            disease_type_filter.append(selectTypeItem.get(i).getId());
            if (i < selectTypeItem.size() - 1) {
                disease_type_filter.append(",");
            }
        }

        String filter = disease_type_filter.toString();

        // Only when the selected filter is the not-toured item alone does the request go to
        // GetNurseNotTour, with "1,2,3," as the areas when none were chosen. Otherwise the area
        // ids go out as nurseLevels.
        if (filter.equals("待巡视")) {
            if (type.toString().equals("")) {
                type.append("1,2,3,");
            }
            GetNurseNotTour(type.toString());
        } else {
            GetNurseBeforeTour("",type.toString(),filter);
        }
    }

    /**
     * Labels are "1" plus multiples of separator below the list size, without "0", plus the size
     * itself when it exceeds separator. Example: 12 patients give 1, 5, 10, 12; with 5 patients
     * only "1" remains before the bottom entry.
     */
    private void setSinderBar(List<TourInpatientBean.TourBean> data) {
        sindeBar.reset();
        sindeBar.addString("1");
        for (int i = 0; i < data.size(); i += separator) {
            sindeBar.addString(String.valueOf(i));

        }
        if (data.size() > 0) {
            sindeBar.removeString("0");
        }

        if (data.size() > separator) {
            sindeBar.addString(String.valueOf(data.size()));
        }
        sindeBar.addbottom();
        sindeBar.invalidate();
        sindeBar.setOnTouchingLetterChangedListener(
                new com.bratetra.mobilenursesystem.ui.widget.SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        try {
                            // On the full list, a touch scrolls at once. On a filtered list, the
                            // full list is restored first, and the jump waits for the layout
                            // listener and message 11.
                            if (showAllList) { // 一级列表不需要点击延迟
                                setSideBar(s);
                            } else { // 点击导航需要点击延迟
                                expandableListView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                                showOtherList_clickSideBar = true;
                                clickSideBar = s;
                                // An empty cache means no full list has arrived yet, so it is
                                // fetched; that reply sets showAllList itself.
                                if (allinpatientBean.data.size() > 0) {
                                    parseAdapter(adapter, expandableListView, allinpatientBean);
                                    showAllList = true;
                                } else {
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
     * Returns a group index for a side bar label. It uses the exact bed-number match when there is
     * one. Otherwise it tries the next separator numbers above the label, then those below it, and
     * returns 0 if none match. Example: label "10" with beds "8" and "12" checks 11, then 12, and
     * returns the index of "12".
     */
    private int getItemPositionByLetter(String s) {
        List<TourInpatientBean.TourBean> tBeans = adapter.getTourInpatientBean().data;
        List<String> bedNums = new ArrayList<>();
        for (TourInpatientBean.TourBean bean : tBeans) {
            bedNums.add(bean.getBedNum());
        }
        int i = bedNums.indexOf(s);

        if (i == -1) {
            // A label that is not a number throws NumberFormatException here; the side bar
            // listener catches it.
            int positin = Integer.parseInt(s);
            i = 0;
            for (int j = 0; j < separator; j++) {
                int x = bedNums.indexOf(String.valueOf(positin + j + 1));
                if (x != -1) {
                    return x;
                }
            }
            for (int j = 0; j < separator; j++) {
                int x = bedNums.indexOf(String.valueOf(positin - j - 1));
                if (x != -1) {
                    return x;
                }
            }
        }

        return i;
    }

    private void setSideBar(String s) {
        // The top entries scroll to the first row and mark the full list as shown, so the back
        // press that scrolls to the top leaves the flag true.
        if (s.equals(SideBar.strtop) || s.equals(SideBar.strnext)) {
            expandableListView.smoothScrollToPositionFromTop(0, 0);
            showAllList = true;
        } else if (s.equals(SideBar.strbottom)) {
            // The target comes from the adapter's count for the current list size, so it tracks
            // inpatientBean, not the cached full list.
            expandableListView.smoothScrollToPositionFromTop(adapter.getChildrenSum(inpatientBean.data.size()), 0);
        } else {
            int sectionItem = getItemPositionByLetter(s) ;
            // A negative index would mean no row was found, and no selection is made then.
            if (sectionItem >= 0) {
                expandableListView.setSelectedGroup(sectionItem);
            }
        }
    }

}
