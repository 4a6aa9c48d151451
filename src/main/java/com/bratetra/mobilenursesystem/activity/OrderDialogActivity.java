/*
 * Shows one medical order's details in a window stretched to fill the screen. onCreate reads a
 * JSON string from the "orderInfo" intent extra and parses it with GsonTools into
 * PatientOrdersBean.Orders. A worker thread then posts the field values to the UI thread to fill
 * the text views. bgOnClick closes the window with a push-up animation when it receives the
 * dialog_bg view.
 */
package com.bratetra.mobilenursesystem.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.LogUtils;

import org.a.d_2;

/**
 * 点击打开的医嘱内容窗口
 */
@org.a.g.a.a_2(a = R.layout.order_dialog_activity)
public class OrderDialogActivity extends BaseActivity {

    @org.a.g.a.c(a = R.id.order_time_tv)
    public TextView orderTimeTv;
    @org.a.g.a.c(a = R.id.doctor_name_tv)
    public TextView doctorNameTv;

    @org.a.g.a.c(a = R.id.order_content_tv)
    TextView contentTv;
    @org.a.g.a.c(a = R.id.order_usage_tv)
    TextView usageTv;
    @org.a.g.a.c(a = R.id.order_dosage_tv)
    TextView dosageTv;
    @org.a.g.a.c(a = R.id.order_quantity_tv)
    TextView quantityTv;
    @org.a.g.a.c(a = R.id.order_specification_tv)
    TextView specificationTv;
    @org.a.g.a.c(a = R.id.order_frequency_tv)
    TextView frequencyTv;
    @org.a.g.a.c(a = R.id.order_entrust_tv)
    TextView entrustTv;
    @org.a.g.a.c(a = R.id.order_remarks_tv)
    TextView remarksTv;

    PatientOrdersBean.Orders orders;

    /**
     * Only the dialog_bg id closes the window, and any other view passed in is ignored.
     * overridePendingTransition follows finish() so that the exit uses the push-up animations.
     */
    public void bgOnClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_bg:
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        d_2.e().a(this);
        // Stretches the window to match the screen in both directions and centres its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

        try {
            //json数据

            String orderInfo = getIntent().getStringExtra("orderInfo");
            // Any exception from reading the extra, parsing or logging is caught below and
            // printed, and the text views keep their layout values.
            orders = new GsonTools<PatientOrdersBean.Orders>().getDataFromGson(orderInfo, PatientOrdersBean.Orders.class);
            LogUtils.log("orderInfo2", orders.toString());
            if (orders != null) {

                // The worker thread only posts a Runnable back with runOnUiThread, so every
                // setText call runs on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doctorNameTv.setText(orders.DoctorName);
                                // Keeps the first 16 characters and swaps T for a space. For
                                // example, yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm.
                                orderTimeTv.setText(orders.CreateOrderTime.substring(0, 16).replace("T", " "));
                                contentTv.setText(orders.Content);
                                usageTv.setText(orders.Dosage);
                                dosageTv.setText(orders.OnceAmount);
                                quantityTv.setText(orders.TotalAmount);
                                specificationTv.setText(orders.Specification);
                                // ExeRate is converted with String.valueOf before it is shown.
                                frequencyTv.setText(String.valueOf(orders.ExeRate));

                                // When Remark is null or empty, both views keep their layout text.
                                // Otherwise the same Remark fills both the entrust view and the
                                // remarks view.
                                if (!TextUtils.isEmpty(orders.Remark)) {
                                    entrustTv.setText(orders.Remark);
                                    remarksTv.setText(orders.Remark);
                                }
                            }
                        });
                    }

                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
