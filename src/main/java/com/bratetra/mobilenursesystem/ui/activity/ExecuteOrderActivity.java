/*
 * Shows one patient's orders in a pull-to-refresh list, with the name and hospital number taken
 * from the intent extras. Order data enters through onDataBack with type 23, is filtered to orders
 * that have an execute time, and is handed to the adapter. When BaseActivity has a pending PDA
 * scan with non-empty patient and order ids, onCreate and onNewIntent show a confirm dialog;
 * cancelling it shows a "wrong" toast instead.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.http.OrderByPatientEntity;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.ui.adapter.ExecuteOrderAdapter;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.execute_order_activity)
public class ExecuteOrderActivity extends BaseActivity {
    @ViewInject(R.id.patient_name)
    TextView PatientName;//患者姓名
    @ViewInject(R.id.tvpId)
    TextView TvpId;//住院号
    @ViewInject(R.id.tvComfirmedNum)
    TextView confirmeNum;//已确认数量
    /**
     * Given the confirmed-count TextView at creation, along with its data.
     */
    ExecuteOrderAdapter adapter;//适配器
    @ViewInject(R.id.iv_back)//返回键
    private ImageView iv_back;
    @ViewInject(R.id.executeOrederList)//医嘱列表
    RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayou)//刷新控件
    TwinklingRefreshLayout refreshLayout;
    @ViewInject(R.id.ivsro)
    ImageView ivsro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        getOrdersFromHttp();
        init();
        addListener();
        PDAEnd();
    }

    /**
     * Runs when this activity instance is reused for a new scan. Only the scan result is handled:
     * init is not called again and setIntent is not called, so getIntent still returns the first
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PDAEnd();
    }

    private void init() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("title");
        String hosId = intent.getStringExtra("hisNo");
        if (name != null) {
            PatientName.setText(name);
        }
        if (hosId != null) {
            TvpId.setText(String.format(getString(R.string.hosNum), hosId));
        }
        // The adapter starts with null data; initData supplies the list later.
        adapter = new ExecuteOrderAdapter(null, this, confirmeNum);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative bottom offset pulls each row 20 pixels up, so neighbouring rows
                // overlap by that much.
                outRect.bottom = -20;
            }
        });
        // Load-more is off, so pull-down is the only refresh gesture.
        refreshLayout.setEnableLoadmore(false);
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.mipmap.ptr_indicator_arrow);
        headerView.setPullDownStr(getString(R.string.pull_to_refresh_pull_label));
        headerView.setRefreshingStr(getString(R.string.pull_to_refresh_refreshing_label));
        headerView.setReleaseRefreshStr(getString(R.string.pull_to_refresh_release_label));
        refreshLayout.setHeaderView(headerView);
    }

    private void addListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getOrdersFromHttp();
                // Called right after the fetch is started, so the indicator doesn't wait for a
                // reply; the list changes only when onDataBack delivers data.
                refreshLayout.finishRefreshing();
            }
        });
        refreshLayout.finishRefreshing();
    }

    private void getOrdersFromHttp() {


    }

    /**
     * Keeps only orders whose execute time is non-null; for example, 5 orders with 2 null times
     * give the adapter 3. datas must not be null.
     */
    private void initData(List<OrderItem> datas) {
        List<OrderItem> data = new ArrayList<>();
        for (OrderItem orderItem : datas) {
            if (orderItem.getOrderInfo().getExecuteTime() != null) {
                data.add(orderItem);
            }

        }
        adapter.init(data);
    }

    /**
     * Handles a pending scan once: the dialog appears only when both ids are non-empty.
     * isPDAResult is cleared either way, so the same scan isn't handled again by a later
     * onNewIntent.
     */
    private void PDAEnd() {
        //PDA 扫描结束后的处理
        if (isPDAResult) {
            if (!"".equals(patientId) && !"".equals(orderId)) {
                showRight();

            }

            isPDAResult = false;

        }
    }

    private void showRight() {
        // Not cancelable, so back or an outside tap can't close it; only its own buttons dismiss
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(ExecuteOrderActivity.this, R.style.ProgressRoundTheme).create();
        View view = initdialog(true, dialog);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showError() {
        // A long, centred toast whose content is the dialog layout with the "wrong" image and both
        // buttons hidden.
        Toast toast = ToastTools.getToast();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(initdialog(false, null));
        toast.show();
    }

    /**
     * isRight picks the image and whether the buttons are live. For the toast case dialog is null,
     * and the buttons are hidden, so their null checks never matter there.
     */
    private View initdialog(boolean isRight, final AlertDialog dialog) {
        View view = View.inflate(this, R.layout.execute_dialog, null);
        ImageView img = view.findViewById(R.id.imageView);
        if (isRight) {
            img.setImageResource(R.mipmap.right);
            view.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            // Cancel closes the dialog and then shows the "wrong" toast.
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.dismiss();
                    showError();
                }
            });
        } else {
            img.setImageResource(R.mipmap.wrong);
            view.findViewById(R.id.btn_comfirm).setVisibility(View.GONE);
            view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDataBack(int type, String data) {
        super.onDataBack(type, data);
        // Only type 23 carries order data; the progress dialog closes for every type, parsed or
        // not.
        if (type == 23) {
            OrderByPatientEntity orderByPatientEntity = new GsonTools<OrderByPatientEntity>().getDataFromGson(data, OrderByPatientEntity.class);
            if (orderByPatientEntity != null) {
                initData(orderByPatientEntity.getData());
            }
        }
        closeProgressDialog();
    }

    /**
     * The progress dialog always closes; a toast appears only when there is an error text to show.
     */
    @Override
    public void onError(int type, String error) {
        super.onError(type, error);
        closeProgressDialog();
        if (error != null) {
            ToastTools.getToastMessage(String.format(getString(R.string.GetError), error), false);
        }
    }

}
