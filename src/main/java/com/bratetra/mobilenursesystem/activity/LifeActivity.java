/*
 * Acts as a launch step that makes the status bar translucent on KitKat and later, stores the
 * screen size in AppConfig, and asks the server for patient, ward-area and order-type data. It
 * then opens WelComActivity and finishes itself. requestUpdates tags each request with a code, 8,
 * 9 or 21. onDataBack uses the same code to choose the bean type and the AppConfig field that the
 * parsed reply replaces.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.callback.HttpCallback;
import com.bratetra.mobilenursesystem.db.DataCounter;
import com.bratetra.mobilenursesystem.entity.system.SelectBottomItem;
import com.bratetra.mobilenursesystem.entity.system.SelectOrderItem;
import com.bratetra.mobilenursesystem.entity.system.SelectbyArea;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.ScreenUtils;

public class LifeActivity extends BaseActivity implements HttpCallback {

    /**
     * Returns how many requests were sent, from 0 to 3. With isUpdate false, a request goes out
     * only for a table whose DataCounter count is zero. For example, with patients stored but no
     * areas or orders, it sends codes 9 and 21 and returns 2. With isUpdate true, all three go out
     * and a progress dialog opens, which onError closes.
     */
    protected int requestUpdates(boolean isUpdate) {
        int count = 0;

        long patientCount = new DataCounter<SelectBottomItem>().countOf(SelectBottomItem.class);
        if (isUpdate || patientCount == 0) {
            ApiConfig.getConfig(this);
            // Code 8 must match the case in onDataBack that parses the reply as SelectPatientBean.
            HttpRequestSender.send(this, 8, "com.bratetra.mobilenursesystem.activity.BaseActivity.selectpatient",
                    ApiConfig.getConfig(this).patientUrl, this, 0, false);
            count++;
        }

        long areaCount = new DataCounter<SelectbyArea>().countOf(SelectbyArea.class);
        if (isUpdate || areaCount == 0) {
            ApiConfig.getConfig(this);
            HttpRequestSender.send(this, 9, "com.bratetra.mobilenursesystem.activity.BaseActivity.selectarea",
                    ApiConfig.getConfig(this).areaUrl, this, 0, false);
            count++;
        }

        long orderCount = new DataCounter<SelectOrderItem>().countOf(SelectOrderItem.class);
        if (isUpdate || orderCount == 0) {
            ApiConfig.getConfig(this);
            HttpRequestSender.send(this, 21, "com.bratetra.mobilenursesystem.activity.BaseActivity.selectorder",
                    ApiConfig.getConfig(this).orderUrl, this, 0, false);
            count++;
        }

        if (isUpdate) {
            showProgressDialog(null, getString(R.string.updateFile));
        }

        return count;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Each size is measured only while it is still 0, so a value set earlier in the process is
        // kept.
        if (AppConfig.screenWidth == 0) {
            AppConfig.screenWidth = ScreenUtils.getScreenWidth(this);
        }

        if (AppConfig.screenHeight == 0) {
            AppConfig.screenHeight = ScreenUtils.getScreenHeight(this);
        }
        // Passing false sends only the requests whose local table is empty and shows no progress
        // dialog.
        requestUpdates(false);
        Intent intent = new Intent(this, WelComActivity.class);
        startActivity(intent);
        // Finishing takes this activity off the back stack, so Back from WelComActivity does not
        // return here.
        finish();
    }

    @Override
    public void onDataBack(int requestCode, String data) {
        // Codes match those sent by requestUpdates, and any other code is ignored. A null parse
        // result leaves the earlier AppConfig value in place.
        switch (requestCode) {
            case 8:// 获取床位信息
                SelectPatientBean result = new GsonTools<SelectPatientBean>().getDataFromGson(data, SelectPatientBean.class);
                if (result != null) {
                    AppConfig.selectPatient = result;
                }
                break;
            case 9:// 获取病区信息
                SelectTopAreaBean result1 = new GsonTools<SelectTopAreaBean>().getDataFromGson(data, SelectTopAreaBean.class);
                if (result1 != null) {
                    AppConfig.selectArea = result1;
                }
                break;
            case 21:// 获取医嘱类型信息
                SelectOrdersBean result2 = new GsonTools<SelectOrdersBean>().getDataFromGson(data, SelectOrdersBean.class);
                if (result2 != null) {
                    AppConfig.selectOrders = result2;
                }
                break;
        }
    }


    @Override
    public void onError(int requestCode, String errMsg) {
        // Closes the dialog opened by requestUpdates(true), whichever request failed.
        closeProgressDialog();
    }
}
