/*
 * Hosts two child list fragments of patient orders in one container and switches between them with
 * a radio group. The shared search box, side letter bar, title icon and popup button are each
 * routed to whichever child is current. Both children are built with the mListI and mListL fields.
 * When the server answers, initData splits each patient's orders by whether an execute time is
 * set, appends the parts to those lists and asks the current child to reset its data. Views are
 * injected in onCreateView, and onActivityCreated then shows the first child before it registers
 * any listeners.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.http.OrderAllInterimEntity;
import com.bratetra.mobilenursesystem.model.entity.show.OrderAllInterim;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.doctor_all_order)
public class OrderAllFragment extends BaseFragment {

    /**
     * The same list object is handed to the first child's constructor, and initData appends to it
     * without clearing it first.
     */
    List<OrderAllInterim> mListI = new ArrayList<>();//按病人，未执行的医嘱列表
    List<OrderAllInterim> mListL = new ArrayList<>();//按病人，已执行的医嘱列表

    @ViewInject(R.id.radiogroup_tab)
    RadioGroup radioGroup_tab;

    @ViewInject(R.id.interim_bt)//所有医嘱
    RadioButton order_bt;

    @ViewInject(R.id.longterm_bt)//长期醫囑
    RadioButton do_bt;

    @ViewInject(R.id.iv_ld)//弹窗
    public
    ImageView iv_selectbottom;

    FragmentManager fragmentManager;
    @ViewInject(R.id.et_search)
    public
    EditText etSearch;//设置搜索入口，开放给子Fragment

    @ViewInject(R.id.iv_title_tubiao)
    public
    ImageView topTubiao;


    /**
     * Set to true only after a response with a non-null, non-empty data list has been split by
     * initData.
     */
    public boolean isBackList = false;//标记首次获取后台数据的执行标记
    @ViewInject(R.id.sideBar)
    SideBar sindeBar;

    /**
     * Context and root view go into inherited fields, and both are later passed on to the child
     * fragments.
     */
    public OrderAllFragment(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills every @ViewInject field, so
        // these views exist before onActivityCreated reads them.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentManager = getFragmentManager();
        orderAllListByInterimFragment = new OrderAllListByInterimFragment(context, rootView, topTubiao, mListI);
        // currentFragment is still null on this first call, and the value returned by setFragment
        // becomes the current child.
        currentFragment = setFragment(fragmentManager, R.id.order_fragment, orderAllListByInterimFragment, currentFragment, "orderAllListByInterimFragment");//实例化首个Fragment
        // This runs before addListener registers the radio group listener, so checking the button
        // here does not fire CheckedChangeListener and does not switch fragments a second time.
        order_bt.setChecked(true);
        order_bt.setText(getString(R.string.orders));
        do_bt.setText(getString(R.string.executeOrders));
        addListener();
    }

    private void addListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    //隐藏键盘
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String inputName = v.getText().toString();
                    try {
                        // Encodes the query as UTF-8 before it goes to a child. The catch branch
                        // keeps the raw text, but Java always supports UTF-8, so that path does
                        // not run in practice.
                        inputName = URLEncoder.encode(inputName,"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // orderAllListFragment stays null until the second tab is first chosen.
                    // equals(null) returns false, so neither branch runs for a child that has not
                    // been created yet.
                    if (currentFragment.equals(orderAllListByInterimFragment)){
                        orderAllListByInterimFragment.etSearch(inputName);
                    }else if (currentFragment.equals(orderAllListFragment)) {
                        orderAllListFragment.etSearch(inputName);//长期医嘱界面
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
                // Runs only when the box becomes empty. The first child redisplays its orders, and
                // the second child gets an empty query.
                if (s.length()<=0){
                    if (currentFragment.equals(orderAllListByInterimFragment)){
                        orderAllListByInterimFragment.showOrder();
                    }else if (currentFragment.equals(orderAllListFragment)) {
                        orderAllListFragment.etSearch("");
                    }
                }
            }
        });


        radioGroup_tab.setOnCheckedChangeListener(new CheckedChangeListener());

        topTubiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first child handles the title icon, and the icon is hidden while the
                // second tab is shown.
                if (orderAllListByInterimFragment != null){
                    orderAllListByInterimFragment.setTopOnClick();
                }
            }
        });

        iv_selectbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 弹窗
                openPop();
            }
        });

        sindeBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the second child reacts to the letter bar, which is passed into that
                // child's constructor.
                if (currentFragment.equals(orderAllListByInterimFragment)){

                }else if (currentFragment.equals(orderAllListFragment)) {//滑动判断，当前界面，长期医嘱界面
                    orderAllListFragment.onTouchingLetterChanged(s);
                }
            }
        });

    }

    @Override
    public void openPop() {
        // Forwards the popup request to the current child. Nothing happens if the current child is
        // neither one.
        if (currentFragment.equals(orderAllListByInterimFragment)){
            orderAllListByInterimFragment.openPop();
        }else if (currentFragment.equals(orderAllListFragment)) {
            orderAllListFragment.openPop();//长期医嘱界面
        }
    }

    OrderAllListByInterimFragment orderAllListByInterimFragment;
    OrderAllByLongtermListFragment orderAllListFragment;
    Fragment currentFragment;
    class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {//医嘱状态，切换对应的Fragment
            switch (checkedId){
                case R.id.interim_bt://临时医嘱按钮，切换Fragment
                    // Clearing the text fires afterTextChanged with an empty string while
                    // currentFragment still points at the previous tab. The old child resets
                    // first, and only then does the switch below happen.
                    etSearch.setText("");
                    topTubiao.setVisibility(View.VISIBLE);
                    // Each child is created lazily once and reused on later switches, so its state
                    // and list survive tab changes.
                    if (orderAllListByInterimFragment == null){
                        orderAllListByInterimFragment = new OrderAllListByInterimFragment(context, rootView, topTubiao, mListI);
                    }
                    currentFragment = setFragment(fragmentManager, R.id.order_fragment, orderAllListByInterimFragment, currentFragment, "orderAllListByInterimFragment");
                    break;
                case R.id.longterm_bt://长期医嘱按钮，切换Fragment
                    etSearch.setText("");
                    topTubiao.setVisibility(View.GONE);
                    // A set isSetExce flag on the first child triggers initAllOrdersFromHttp. The
                    // flag is then cleared, so one setting causes one call.
                    if (orderAllListByInterimFragment != null && orderAllListByInterimFragment.isSetExce){
                        initAllOrdersFromHttp();
                        orderAllListByInterimFragment.isSetExce = false;
                    }
                    if (orderAllListFragment == null){
                        orderAllListFragment = new OrderAllByLongtermListFragment(context, mListL, rootView, sindeBar);
                    }
                    currentFragment = setFragment(fragmentManager, R.id.order_fragment, orderAllListFragment, currentFragment, "orderAllListFragment");
                    break;
                default:
                    break;
            }
        }
    }

    public void initAllOrdersFromHttp() {
    }

    /**
     * For example, a patient with three orders, two with a null execute time and one with a time
     * set, adds an entry with two orders to mListI and an entry with one order to mListL. A
     * patient whose orders all have a time set gets no entry in mListI.
     */
    public void initData(List<OrderAllInterim> list){//按是否执行拆分数据
        for (OrderAllInterim hospitalPatient : list) {//第一层循环，获取病人对象
           List<OrderItem> mList = new ArrayList<>();
           List<OrderItem> mListl = new ArrayList<>();
            for (OrderItem orderItem : hospitalPatient.getListOrder()) {//第二层循环，获取医嘱对象
                if (orderItem.getOrderInfo().getExecuteTime() == null){//判断医嘱是否执行，没执行的添加到未执行列表
                    mList.add(orderItem);
                } else {
                    mListl.add(orderItem);
                }
            }
            //判断列表是否为空
            if (mList.size() > 0){
                OrderAllInterim orderAllInterimI = new OrderAllInterim(hospitalPatient.getPatient(), mList);
                mListI.add(orderAllInterimI);
            }
            //执行的添加到执行列表——已执行
            if (mListl.size() >0){
                OrderAllInterim orderAllInterimL = new OrderAllInterim(hospitalPatient.getPatient(), mListl);
                mListL.add(orderAllInterimL);
            }
        }
            //判断是哪个界面，刷新数据
        if (currentFragment.equals(orderAllListByInterimFragment)) {//当前为未执行列表界面
            orderAllListByInterimFragment.resetData(mListI);
        }else if (currentFragment.equals(orderAllListFragment)){
            orderAllListFragment.resetData(mListL);
        }

    }

    @Override
    public void onDataBack(int requestNumber, String data) {
        super.onDataBack(requestNumber, data);
        switch (requestNumber){
            // Only request number 34 is parsed. Any other number falls through to closing the
            // progress dialog.
            case 34:
                OrderAllInterimEntity orderAllInterimEntity = new GsonTools<OrderAllInterimEntity>().getDataFromGson(data, OrderAllInterimEntity.class);
                if (orderAllInterimEntity != null){
                    // A non-null entity with null or empty data changes nothing and shows no
                    // message. The toast below appears only when parsing yields null.
                    if (orderAllInterimEntity.getData() != null && orderAllInterimEntity.getData().size()>0){
                        initData(orderAllInterimEntity.getData());//整合一次数据
                        isBackList = true;
                    }
                }else {
                    ToastTools.getToastMessage("未获取到列表信息,请重试",false);
                }
                break;
            default:
                break;
        }
        // Called for every request number, including when parsing fails.
        closeProgressDialog();
    }

    @Override
    public void onError(int requestNumber, String errorData) {
        super.onError(requestNumber, errorData);
    }
}
