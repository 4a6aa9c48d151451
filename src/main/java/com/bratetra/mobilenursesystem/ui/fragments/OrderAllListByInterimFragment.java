/*
 * Shows one patient's pending interim doctor orders, grouped by patient in an expandable list,
 * under three tabs chosen by the static patientOrderStatus. The source list mList is split by
 * initOrderData into P1List, T1List and C1List, and showOrder hands the list for the current tab
 * to the adapter, expands every group and rebuilds the bed-name side bar. The filter dialog, the
 * search box and server replies either re-run that split-and-show pair or replace the adapter's
 * list directly. Replies arrive in onDataBack by request type and write plan time, execute time or
 * removals back into mList before the split is rebuilt.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.http.BooleanEntity;
import com.bratetra.mobilenursesystem.model.entity.http.OrderAllInterimEntity;
import com.bratetra.mobilenursesystem.model.entity.show.OrderAllInterim;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectOrderItem;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.ui.adapter.AllOrderInterimListAdapter;
import com.bratetra.mobilenursesystem.ui.widget.BottomDialog2;
import com.bratetra.mobilenursesystem.ui.widget.DateTimePickDialogUtil;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.doctor_order_interim)
public class OrderAllListByInterimFragment extends BaseFragment {

    @ViewInject(R.id.radiogroup_patient)
    RadioGroup radioGroup_patient;
    @ViewInject(R.id.iv_new)
    ImageView iv_new;

    /**
     * Built once in init on P1List; later views are swapped in with resetlist. checkList holds the
     * orders the nurse has ticked and is read by every bulk action.
     */
    AllOrderInterimListAdapter adapter ;
    @ViewInject(R.id.expandableOrderList)
    ExpandableListView expandableListView;
    @ViewInject(R.id.checkBoxallOrder)
    CheckBox checkBox ;
    @ViewInject(R.id.sideBar)
    SideBar sindeBar ;
    @ViewInject(R.id.tv_allOrder)
    TextView tvCheckBox ;
    /**
     * Shared by the confirm-execute and delete dialogs; the button listeners dismiss whichever
     * dialog was created last.
     */
    private AlertDialog dialogBuilder;

    /**
     * Source data from the constructor, replaced by resetData; the three lists below are rebuilt
     * from it and never edited directly.
     */
    List<OrderAllInterim> mList = new ArrayList<>() ;
    List<OrderAllInterim> P1List = new ArrayList<>() ;
    List<OrderAllInterim> T1List = new ArrayList<>() ;
    List<OrderAllInterim> C1List = new ArrayList<>() ;
    private ImageView topTubiao;
    /**
     * Order info from the last long-click, kept so the type 33 reply knows which order to remove.
     */
    OrderItem.Info info = null;
    /**
     * Set when a type 32 reply changes at least one order's execute time; nothing in this class
     * clears it.
     */
    public boolean isSetExce = false;

    public OrderAllListByInterimFragment(Context context, View rootView, ImageView topTubiao, List<OrderAllInterim> mList) {
        this.context = context;
        this.rootView = rootView;
        this.topTubiao = topTubiao;
        this.mList = mList ;
        patientOrderStatus = 1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * init needs the injected views. initOrderData fills P1List only after the adapter has been
     * built on it, so showOrder then refreshes the adapter, groups and side bar.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        addListener();
        initOrderData();
        showOrder();
    }

    private void init() {
        iv_new.setVisibility(View.GONE);
        // Screen width less 20 pixels is handed to the adapter as the usable row width.
        int Screenwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth()-20;
        adapter = new AllOrderInterimListAdapter(context,P1List,Screenwidth,checkBox,tvCheckBox,expandableListView);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);

        // Every group is expanded so children show without a tap; groups added later need the same
        // loop, hence its repeat in showOrder.
        for (int i = 0; i < adapter.getGroupCount() ; i ++){
            expandableListView.expandGroup(i);
        }

        initSideBar();
    }
    /**
     * reset must come first, or bed names from the previous list stay on the bar; one entry per
     * adapter group, in group order.
     */
    public void  initSideBar(){
        sindeBar.reset();
        for (OrderAllInterim orderAllInterim : adapter.getGroupList()){
            sindeBar.addString(orderAllInterim.getPatient().getBedName());
        }
        sindeBar.addbottom();
        sindeBar.invalidate();
    }
    private void addListener() {
        radioGroup_patient.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ticks from the old tab are cleared first, so a bulk action cannot send orders
                // that the new tab no longer shows.
                if (adapter.checkList != null && adapter.checkList.size() > 0)
                    adapter.setAllCheck(false);
                if (checkBox.isChecked()) {// 取消全选
                    checkBox.setChecked(false);
                }
                changeTopRightBtn(checkedId);
                showOrder();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the box's new state to every row, so one tap selects or deselects all.
                adapter.setAllCheck(checkBox
                        .isChecked());
            }
        });
        sindeBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                setSinderBar(s);
            }
        });
    }


    /**
     * Maps each tab button to status 1, 2 or 3 and its icon; an unknown id leaves both as they
     * were.
     */
    private void changeTopRightBtn(int checkedId) {
        switch (checkedId) {
            case R.id.prient_bt:
                patientOrderStatus = 1;
                topTubiao.setImageDrawable(getResources().getDrawable(R.mipmap.prtently));
                break;
            case R.id.time_bt:
                patientOrderStatus = 2;
                topTubiao.setImageDrawable(getResources().getDrawable(R.mipmap.time));
                break;
            case R.id.confire_bt:
                patientOrderStatus = 3;
                topTubiao.setImageDrawable(getResources().getDrawable(R.mipmap.confire));
                break;
        }
    }

    private void setSinderBar(String s) {
        // Both top markers scroll to the first row.
        if (s.equals(SideBar.strtop) || s.equals(SideBar.strnext)){
            expandableListView.smoothScrollToPositionFromTop(0,0);
        }else if (s.equals(SideBar.strbottom)){
            // Passing the group count as index scrolls to the end of the list.
            expandableListView.smoothScrollToPositionFromTop(adapter.getChildrenSum(adapter.getGroupList().size()),0);
        } else {
            // Only the first group whose bed name equals the touched label is used, scrolling to
            // the position adapter.getChildrenSum gives for that index.
            for (int i = 0 ;i< adapter.getGroupList().size() ; i++){
                if (adapter.getGroupList().get(i).getPatient().getBedName().equals(s)){
                    expandableListView.smoothScrollToPositionFromTop(adapter.getChildrenSum(i), 0);
                    break;
                }
            }
        }
    }

    private void initOrderData() {
        // 按当前数据重建分组列表
        P1List.clear();
        T1List.clear();
        C1List.clear();
        // Executed orders are dropped. Unexecuted orders with a plan time go to both T1List and
        // C1List, and those without one go to P1List. Example: A executed, B planned, C unplanned
        // gives P1 [C], T1 [B], C1 [B]. A patient left with no orders appears in no list.
        for (OrderAllInterim orderAll : mList) {
            List<OrderItem> list1 = new ArrayList<>();
            List<OrderItem> list2 = new ArrayList<>();
            List<OrderItem> list3 = new ArrayList<>();
            List<OrderItem> list = orderAll.getListOrder();
            for (OrderItem orderItem : list) {
                if (orderItem.getOrderInfo().getExecuteTime() == null) {
                    String plantime = orderItem.getOrderInfo().getPlanTime() ;
                    if(plantime != null) {
                        list1.add(orderItem);
                    }
                    if (plantime != null) {
                        list2.add(orderItem);
                    }else {
                        list3.add(orderItem);
                    }
                }
            }
            // Each patient gets a new OrderAllInterim per list, so the three lists hold separate
            // groups that share the same OrderItem objects.
            if (list2.size() > 0)
            C1List.add(new OrderAllInterim(orderAll.getPatient(),list2));
            if (list3.size() > 0)
            P1List.add(new OrderAllInterim(orderAll.getPatient(),list3));
            if (list1.size() > 0)
            T1List.add(new OrderAllInterim(orderAll.getPatient(),list1));
        }
    }



    public void showOrder() {


        // Any other status value leaves the adapter's list unchanged but still re-expands and
        // rebuilds the side bar.
        if (patientOrderStatus == 1) {
            adapter.resetlist(P1List);
        }
        else if (patientOrderStatus == 2) {
            adapter.resetlist(T1List);
        }
        else if (patientOrderStatus == 3) {
            adapter.resetlist(C1List);
        }
        for (int i = 0; i < adapter.getGroupCount() ; i ++){
            expandableListView.expandGroup(i);
        }

        initSideBar();
    }
    /**
     * Static, so every instance shares it; the constructor resets it to 1, and openPop, getOpenPop
     * and longClickDialog branch on it.
     */
    public static int patientOrderStatus = 1;
    @Override
    public void openPop() {
        // Status 3 has no filter, so the dialog is not opened.
        if (patientOrderStatus == 3) {
            ToastTools.getToastMessage("确认执行无筛选项", false);
            return;
        }
        BottomDialog2 dialogs = new BottomDialog2(context, R.style.transparentFrameWindowStyle, patientOrderStatus);
        dialogs.setOnSelectListener(new BottomDialog2.SelectListener() {
            @Override
            public void SelectStart(List<SelectOrderItem> selOrder, int selTime) {
                getOpenPop(selOrder, selTime);
            }
        });
        dialogs.show();
    }

    /**
     * Filters the current tab's list in two passes, time first and then order type, and shows the
     * result through the adapter only; P1List and T1List stay intact, so showOrder or a tab change
     * restores the full view.
     */
    private void getOpenPop(List<SelectOrderItem> selOrder, int selTime){
        showProgressDialog(null, null);
        List<OrderAllInterim> mlist = new ArrayList<>();
        // openPop returns before this is reached with status 3; any other value leaves mlist empty
        // and the list is cleared.
        if (patientOrderStatus == 1) {// 筛选未打印
            mlist = P1List;
        }

        else if (patientOrderStatus == 2) {// 筛选已打印未执行
            mlist = T1List;
        }
            List<OrderAllInterim> orderAllInterimsList = new ArrayList<>();
            for (OrderAllInterim orderAllInterim : mlist) {
                List<OrderItem> list = new ArrayList<>();
                for (OrderItem order : orderAllInterim.getListOrder()) {
                    // selTime 3 keeps every order. selTime 2 keeps orders with no print time on
                    // tab 1 or no plan time on tab 2, and selTime 1 keeps the opposite. Example:
                    // on tab 1 with selTime 1, only orders that have a print time stay.
                    if (selTime == 3) {
                        list.add(order);
                    } else if (selTime == 2) {
                        if (patientOrderStatus == 1) {
                            if (order.getOrderInfo().getPrintTime() == null) {
                                list.add(order);
                            }
                        }else if(patientOrderStatus == 2){
                            if (order.getOrderInfo().getPlanTime() == null) {
                                list.add(order);
                            }
                        }
                    }else if (selTime == 1) {
                        if (patientOrderStatus == 1) {
                            if (order.getOrderInfo().getPrintTime() != null) {
                                list.add(order);
                            }
                        }else if(patientOrderStatus == 2){
                            if (order.getOrderInfo().getPlanTime() != null) {
                                list.add(order);
                            }
                        }
                    }
                }
                if (list.size() > 0)
                orderAllInterimsList.add(new OrderAllInterim(orderAllInterim.getPatient(),list));
            }

            // If no type is ticked, the type pass is skipped and the time result is shown as is.
            boolean isSeleted = false;
            for (SelectOrderItem data : selOrder) {
                if (data.isSelect()) {
                    isSeleted = true;
                    break;
                }
            }
            if (isSeleted) {
                List<OrderAllInterim> typeFiltered = new ArrayList<>();
                for (OrderAllInterim orderAllInterim : orderAllInterimsList) {
                    List<OrderItem> orders = new ArrayList<>();
                    for (OrderItem data : orderAllInterim.getListOrder()) {
                        // Every order whose type matches any selected type is kept once, and each
                        // patient gets a single group.
                        for (SelectOrderItem selData : selOrder) {
                            if (selData.isSelect() && data.getOrderInfo().getOrderType() == selData.getNo()) {
                                orders.add(data);
                                break;
                            }
                        }
                    }
                    if (orders.size() > 0)
                    typeFiltered.add(new OrderAllInterim(orderAllInterim.getPatient(),orders));
                }
                orderAllInterimsList = typeFiltered;
            }
            // Only the adapter's list changes, so the side bar still lists the beds of the
            // unfiltered tab.
            adapter.resetlist(orderAllInterimsList);
        closeProgressDialog();


    }

    /**
     * 顶部按钮点击处理
     */
    public void setTopOnClick() {
        // Every bulk action needs at least one ticked order.
        if (adapter.checkList == null || adapter.checkList.size() <= 0) {
            ToastTools.getToastMessage("请选择医嘱后再点击该按钮", false);
            return;
        }
        // Branches on the checked radio button rather than patientOrderStatus; the first tab has
        // no action here.
        switch (radioGroup_patient.getCheckedRadioButtonId()) {
            case R.id.prient_bt:// 未打印
                break;
            case R.id.time_bt:// 已打印未执行
                openTimePop();
                break;
            case R.id.confire_bt:// 确认执行无筛选项
                confireOrders();
                break;
        }
    }

    /**
     * 确认执行
     */
    private void confireOrders() {
        dialogBuilder = new AlertDialog.Builder(context).create();
        View dialogView = View.inflate(getActivity(), R.layout.text_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);// 返回键不退出
        // The title is hidden, leaving only the body text and the buttons.
        dialogView.findViewById(R.id.title).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, and the ticked list is read at the
                // moment of the tap.
                dialogBuilder.dismiss();
                setExecutetoHttp(adapter.checkList);
            }
        });//确定按钮
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });// 取消按钮
        dialogBuilder.show();
    }

    /**
     * 打开时间选择pop
     */
    private void openTimePop() {
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(context, null);
        // The dialog is shown before the listener is set; this works because onConfirmed only
        // fires after a user action.
        dateTimePicKDialog.dateTimePicKDialog("设置").show();
        dateTimePicKDialog.setDateTimedialogOnClick(new DateTimePickDialogUtil.DateTimedialogOnClickListener() {
            @Override
            public void onConfirmed(String Time) {
                setTimetoHttp(adapter.checkList, Time);
            }
        });
    }

    /**
     * 重设数据
     */
    public void resetData(List<OrderAllInterim> mData) {
        // Null or empty input is ignored and the current data is kept.
        if (mData != null && mData.size() > 0) {
            mList = mData;
            initOrderData();
            showOrder();
        }
    }

    /**
     * 列表EditText中搜索数据
     */
    public void etSearch(String inputStr) {
        // An empty query rebuilds the full view from mList, undoing an earlier filter or search.
        if (inputStr == null || "".equals(inputStr)) {
            initOrderData();
            showOrder();
            return;
        }
        selectPatientByString(inputStr);
    }

    /**
     * 设置计划时间
     */
    public void setTimetoHttp(List<OrderItem> list, String time) {
        // Null or empty input returns without building anything.
        if (list == null || list.size() <= 0)
            return;
        // One object per order carries its current print and execute time and type, with only
        // PlanTime replaced by the picked string.
        JSONArray array = new JSONArray();
        for (OrderItem order : list) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", order.getOrderInfo().getId());
                json.put("PrintTime", order.getOrderInfo().getPrintTime());
                json.put("PlanTime", time);
                json.put("ExecuteTime", order.getOrderInfo().getExecuteTime());
                json.put("OrderType", order.getOrderInfo().getOrderType());
                array.put(json);
            } catch (JSONException e) {
                // A failing put skips that order's object; the others are still added.
                e.printStackTrace();
            }
        }
    }

    /**
     * 确认执行
     */
    public void setExecutetoHttp(List<OrderItem> list) {
        if (list == null || list.size() <= 0)
            return;
        JSONArray jsonArray = new JSONArray();
        for (OrderItem data : list) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", data.getOrderInfo().getId());
                json.put("PrintTime", data.getOrderInfo().getPrintTime());
                json.put("PlanTime", data.getOrderInfo().getPlanTime());
                // Execute time is the device's current local time at minute precision, with a
                // 24-hour hour. Unlike the plan-time payload, this one also carries HosNum.
                json.put("ExecuteTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                json.put("OrderType", data.getOrderInfo().getOrderType());
                json.put("HosNum",data.getOrderInfo().getHosNum());
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The request type 32 here is what onDataBack switches on to read the reply as a list of
        // updated orders.
        httpJsonArrayMethodPost(OrderAllListByInterimFragment.class.getName() + ".setexcute", String.format(HttpApis.HttpApis(context).SetExecuteOrder), 32, this, jsonArray);
    }

    @Override
    public void onDataBack(int type, String result) {
        super.onDataBack(type, result);
        switch (type) {
            case 35:

                // When the reply does not yield an OrderAllInterimEntity, it is read as a list of
                // order info and treated like a plan-time reply.
                OrderAllInterimEntity data = new GsonTools<OrderAllInterimEntity>().getDataFromGson(result, OrderAllInterimEntity.class);
                if (data == null) {
                    ArrayList<OrderItem.Info> inList= GsonTools.jsonToArrayList(result,OrderItem.Info.class);
                    initTime(inList);
                }else {
                    if (data != null && data.getData() != null) {
                        // Server groups are shown directly without touching mList, so a later
                        // initOrderData brings back the local split.
                        adapter.resetlist(data.getData());
                        initSideBar();
                    }
                }
                break;
            case 24:
                ArrayList<OrderItem.Info> inList= GsonTools.jsonToArrayList(result,OrderItem.Info.class);
                initTime(inList);
                break;
            case 32:
                ArrayList<OrderItem> orderItems = GsonTools.jsonToArrayList(result,OrderItem.class);
                if (orderItems != null){
                    initexce(orderItems);

                }
                break;
            case 33:
                BooleanEntity data2 = new GsonTools<BooleanEntity>().getDataFromGson(result, BooleanEntity.class);
                // Removes the order last long-clicked, only when the reply says true.
                if (data2 != null && data2.isData()) {
                    delete(info);
                }
                break;
            default:
                break;
        }
        // The progress dialog is closed for every type, including unknown ones.
        closeProgressDialog();
    }

    private void initTime(List<OrderItem.Info> inList) {
        // Each reply entry updates at most one order: the first match by id across all patients.
        // isAdd stops the outer loop after that match, and ids with no match are ignored. Stored
        // order ids must be non-null for equals to be called on them.
        for (OrderItem.Info info : inList){
            boolean isAdd = false ;
            for (int i = 0 ; i < mList.size() ; i ++){
                if (isAdd)
                    break;
                for (int j= 0 ; j< mList.get(i).getListOrder().size() ; j++){
                    if (mList.get(i).getListOrder().get(j).getOrderInfo().getId().equals(info.getId())){
                        mList.get(i).getListOrder().get(j).getOrderInfo().setPlanTime(info.getPlanTime());
                        isAdd = true ;
                        break;
                    }
                }
            }
        }
        // The rebuild moves orders that now have a plan time from P1List into T1List and C1List.
        initOrderData();
        showOrder();
    }


    private void initexce(List<OrderItem> orderItems) {
        for (OrderItem item : orderItems){
            boolean isAdd = false ;
            for (int i = 0 ; i < mList.size() ; i ++){
                if (isAdd)
                    break;
                for (int j= 0 ; j< mList.get(i).getListOrder().size() ; j++){
                    // Matching works as in initTime, but it copies the execute time from the
                    // returned order instead.
                    if (mList.get(i).getListOrder().get(j).getOrderInfo().getId().equals(item.getOrderInfo().getId())){
                        mList.get(i).getListOrder().get(j).getOrderInfo().setExecuteTime(item.getOrderInfo().getExecuteTime());
                        isSetExce = true ;
                        isAdd = true ;
                        break;
                    }
                }
            }
        }
        // Orders that now have an execute time drop out of all three lists on this rebuild.
        initOrderData();
        showOrder();
    }

    private void longClickDialog(OrderItem order) {
        // info is stored before the checks, so it changes even when no dialog is shown.
        info = order.OrderInfo;
        // Only orders with no print time on the first tab can be offered for deletion.
        if (info.getPrintTime() != null)
            return;
        if (patientOrderStatus != 1)
            return;
        dialogBuilder = new AlertDialog.Builder(context).create();
        View dialogView = View.inflate(getActivity(), R.layout.text_dialog, null);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);// 返回键不退出


        StringBuffer sb = new StringBuffer();
        // The body lists each sub-order's content, each followed by ";" and a line break.
        for (int i = 0; i < order.getListOrder().size(); i++) {
            sb.append(order.getListOrder().get(i).getContent()).append(";\n");
        }
        ((TextView) dialogView.findViewById(R.id.dialog_edit)).setText(sb.toString());
        ((TextView) dialogView.findViewById(R.id.title)).setText(getString(R.string.isdeleteOrder));
        dialogView.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteByHttp(info);
                dialogBuilder.dismiss();
            }
        });//确定按钮
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });// 取消按钮
        dialogBuilder.show();
    }

    /**
     * 组装删除医嘱的请求参数
     */
    private void deleteByHttp(OrderItem.Info info) {

        // The map holds the order id and its type as a string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", info.getId());
        map.put("OrderType", String.valueOf(info.getOrderType()));
    }

    /**
     * 删除医嘱对象
     */
    private void delete(OrderItem.Info info) {

        // Only the first order with a matching id is removed, and the method returns at once, so
        // the index shift caused by remove never reaches the loops.
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getListOrder().size(); j++) {
                if (info.getId().equals(mList.get(i).getListOrder().get(j).getOrderInfo().getId())) {

                    mList.get(i).getListOrder().remove(j);
                    // A patient left with no orders is removed from mList as well.
                    if (mList.get(i).getListOrder().size() <= 0)
                        mList.remove(i);
                    initOrderData();
                    showOrder();
                    return;
                }
            }

        }


    }

    private void selectPatientByString(String editStr) {
    }
}
