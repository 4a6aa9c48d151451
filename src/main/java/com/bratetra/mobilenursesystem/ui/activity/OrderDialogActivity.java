/*
 * Shows one order's details in a full-screen dialog-style activity. The order arrives as JSON in
 * the "orderInfo" intent extra, is parsed into PatientOrdersBean.Orders, and its fields are copied
 * into the injected text views on the UI thread. Tapping the background view closes the screen
 * with a slide animation.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.order_dialog_activity)
public class OrderDialogActivity extends BaseActivity {

    @ViewInject(R.id.order_time_tv)
    public TextView order_time_tv;

    @ViewInject(R.id.doctor_name_tv)
    public TextView doctor_name_tv;

    /**
     * Parsed from the intent in onCreate; it stays null when the extra is missing or cannot be
     * parsed, and then no view is filled.
     */
    PatientOrdersBean.Orders order;

    @ViewInject(R.id.order_content_tv)
    TextView orderContent;
    @ViewInject(R.id.order_usage_tv)
    TextView orderUsage;
    @ViewInject(R.id.order_dosage_tv)
    TextView orderDosage;

    @ViewInject(R.id.order_frequency_tv)
    TextView orderFrequency;
    @ViewInject(R.id.order_quantity_tv)
    TextView orderQuantity;
    @ViewInject(R.id.order_remarks_tv)
    TextView orderRemarks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Injection must run before any of the annotated TextView fields is used, including
        // orderEntrust, which is declared further down.
        x.view().inject(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        try {
            String orderJson = getIntent().getStringExtra("orderInfo");
            order = new GsonTools<PatientOrdersBean.Orders>().getDataFromGson(orderJson, PatientOrdersBean.Orders.class);
            LogUtils.e("orderInfo2", String.valueOf(order));
            // A null order leaves every text view with the layout's own text.
            if (order != null) {

                new Thread() {
                    @Override
                    public void run() {
                        // The worker thread does nothing but post back to the UI thread, so all
                        // setText calls happen on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doctor_name_tv.setText(order.getDoctorName());
                                order_time_tv.setText(order.getCreateOrderDate());
                                orderContent.setText(order.getOrderContent());
                                // The usage view shows the order type name, the dosage view gets
                                // getDose and the quantity view gets getDosage.
                                orderUsage.setText(order.getOrderTypeName());
                                orderDosage.setText(order.getDose());
                                orderQuantity.setText(order.getDosage());
                                orderFrequency.setText(order.getFrequency());
                                // The entrust text fills both the entrust and the remarks views;
                                // when it is empty or null both keep their layout text.
                                if (!TextUtils.isEmpty(order.getEntrust())) {
                                    orderEntrust.setText(order.getEntrust());
                                    orderRemarks.setText(order.getEntrust());
                                }
                            }
                        });

                    }
                }.start();
            }

        } catch (Exception e) {
            // Any exception while reading or showing the order is only printed, and the screen
            // stays open.
            e.printStackTrace();
        }

    }

    @ViewInject(R.id.order_entrust_tv)
    TextView orderEntrust;

    public void bgOnClick(View view) {
        // Only the view with id dialog_bg closes the screen; overridePendingTransition right after
        // finish sets the exit animation, and a click on any other view changes nothing.
        if (view.getId() == R.id.dialog_bg) {
            finish();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        } else {
            view.getId();
        }
    }
}
