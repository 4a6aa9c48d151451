/*
 * Shows long-term doctor orders grouped by patient in a fully expanded `ExpandableListView`, with
 * a `SideBar` of bed names used to jump to a patient. The unfiltered data arrives through the
 * constructor or `resetData` and is kept in `mList` so that clearing a filter or the search can
 * restore it. Server responses of type 35 replace the shown data, and type 36 shows only orders
 * that have an execute time. After either response the progress dialog from `BaseFragment` is
 * closed.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.http.OrderAllInterimEntity;
import com.bratetra.mobilenursesystem.model.entity.show.OrderAllInterim;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectBottomItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectbyArea;
import com.bratetra.mobilenursesystem.ui.adapter.AllOrderLongtermListAdapter;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部医嘱长期
 */
@ContentView(R.layout.doctor_order_refresh)
public class OrderAllByLongtermListFragment extends BaseFragment {

    /************************类全局变量*****************************/
    List<OrderAllInterim> mList = new ArrayList<>();
    /**
     * Created in `init` during `onActivityCreated`. Methods that use it, such as `resetData` or
     * `etSearch`, must not run before then.
     */
    AllOrderLongtermListAdapter adapter;
    @ViewInject(R.id.expandableListView)
    ExpandableListView expandableListView;

    /**
     * Supplied from outside through the constructor and may be null; `initSideBar` then does
     * nothing.
     */
    SideBar sindeBar;

    /*********************构造方法**********************/
    public OrderAllByLongtermListFragment() {
    }

    /**
     * Sets the inherited `context` and `rootView` fields so `BaseFragment` helpers work before the
     * fragment is attached.
     */
    public OrderAllByLongtermListFragment(Context context, List<OrderAllInterim> list, View rootView, SideBar sindeBar) {
        this.context = context;
        this.rootView = rootView;
        this.sindeBar = sindeBar;
        mList = list;
    }


    /**********************内置方法************************/
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The side bar is rebuilt from this adapter's groups each time the fragment becomes
        // visible again.
        if (!hidden) {
            initSideBar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the `@ContentView` layout and fills the `@ViewInject` fields, so
        // `expandableListView` is set once this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // Item width is the display width in pixels minus 20; for example, a 1080 px wide screen
        // gives 1060.
        int widht = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 20;
        if (context == null)
            context = getActivity();
        adapter = new AllOrderLongtermListAdapter(context, mList, widht, expandableListView);

//      去掉头部指示图标
        expandableListView.setGroupIndicator(null);


        expandableListView.setAdapter(adapter);

//        第一层全部开启
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }


        initSideBar();
    }

    @Override
    public void selectPatientByDialog(List<SelectBottomItem> strings, SelectbyArea area) {
        super.selectPatientByDialog(strings, area);
        // No chosen items and no area, or the "0" all-areas entry added by `openPop`, means no
        // filter, so the full `mList` is shown again.
        if (strings.size() == 0 && (area == null || "0".equals(area.getId()))) {//全部病人,全科室
            adapter.restData(mList);
            initSideBar();
            return;
        }

        String id = "";

        if (area != null)
            id = area.getId();


        //按病人筛选
        String ids = "";
        for (int i = 0; i < strings.size(); i++) {
            ids += strings.get(i).getNo();
            if (i < strings.size() - 1) {
                ids += ",";
            }
        }

        if ("".equals(ids)) {//没有选择任何标签
        } else {//选择了标签
        }
    }


    /*************************自定义方法*****************************/

    //    重置侧边栏
    public void initSideBar() {
        if (sindeBar == null)
            return;
        // The side bar is refilled with bed names in group order, then its bottom entry is added
        // and it is redrawn.
        sindeBar.reset();
        for (OrderAllInterim orderInfo : adapter.getGroupList()) {
            sindeBar.addString(orderInfo.getPatient().getBedName());
        }
        sindeBar.addbottom();
        sindeBar.invalidate();

    }

    //    滚动到指定元素
    void onTouchingLetterChanged(String string) {
        // The top and next markers scroll to the start, and the bottom marker scrolls past all
        // children. A bed name scrolls to the flat position of that patient's group, as given by
        // `adapter.getChildrenSum(i)`.
        if (string.equals(sindeBar.strtop) || string.equals(sindeBar.strnext))
            expandableListView.smoothScrollToPositionFromTop(0, 0);
        else if (string.equals(sindeBar.strbottom))
            expandableListView.smoothScrollToPositionFromTop(adapter.getChildrenSum(), 0);
        else {
            for (int i = 0; i < adapter.getGroupList().size(); i++) {
                if (adapter.getGroupList().get(i).getPatient().getBedName().equals(string)) {
                    expandableListView.smoothScrollToPositionFromTop(adapter.getChildrenSum(i), 0);
                    return;
                }
            }
            expandableListView.smoothScrollToPositionFromTop(adapter.getChildrenSum(3), 0);
        }
    }

    //    更新所有数据
    public void resetData(List<OrderAllInterim> list) {
        // Null or empty input is ignored, so this method cannot clear the list; the previous data
        // stays on screen.
        if (list == null || list.size() <= 0) {
            return;
        }
        mList = list;
        adapter.restData(mList);
        initSideBar();
    }

    /**
     * 模糊查询
     *
     * @param text
     */
    public void etSearch(String text) {
        // Empty or null search text restores the unfiltered `mList` and refreshes the side bar.
        if (text == null || "".equals(text)) {
            adapter.restData(mList);
            initSideBar();
        } else
            selectPatientByString(text);
    }

    @Override
    public void onDataBack(int type, String str) {
        super.onDataBack(type, str);
        if (type == 35) {

            OrderAllInterimEntity lists = new GsonTools<OrderAllInterimEntity>().getDataFromGson(str, OrderAllInterimEntity.class);
            if (lists != null && lists.getData() != null) {
                // Only the adapter is updated, not `mList`, so clearing the search or the dialog
                // filter later returns to the earlier data.
                adapter.restData(lists.getData());
                initSideBar();

            }

        } else if (type == 36) {
            OrderAllInterimEntity lists = new GsonTools<OrderAllInterimEntity>().getDataFromGson(str, OrderAllInterimEntity.class);
            if (lists != null && lists.getData() != null) {
                initSelectData(lists.getData());
            }
        }
        // Runs for every response type, so the progress dialog is closed even when the type is
        // neither 35 nor 36 or the parsing yields nothing.
        closeProgressDialog();
    }


    /**
     * 按输入文字查询病人数据
     */
    private void selectPatientByString(String id) {

    }

    /**
     * 只保留有执行时间的医嘱
     */
    private void initSelectData(List<OrderAllInterim> list) {
        // Builds a new list rather than changing the input: each patient keeps only the orders
        // whose execute time is non-null, and patients left with none are dropped. For example, a
        // patient with 3 orders of which 1 has a time appears with that 1 order, while a patient
        // with 0 timed orders is omitted. `mList` is not changed.
        List<OrderAllInterim> mList1 = new ArrayList<>();
        for (OrderAllInterim item : list) {
            List<OrderItem> orderItems = new ArrayList<>();
            for (OrderItem orderItem : item.getListOrder()) {//循环病人的医嘱
                if (orderItem.getOrderInfo().getExecuteTime() != null) {
                    orderItems.add(orderItem);

                }
            }
            if (orderItems.size() > 0)
                mList1.add(new OrderAllInterim(item.getPatient(), orderItems));
        }


        adapter.restData(mList1);
        initSideBar();
    }

}
