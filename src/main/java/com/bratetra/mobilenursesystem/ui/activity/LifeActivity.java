/*
 * Boot step: caches the screen size in AppConfig, fills missing lookup data (patient filters and
 * order types from the network, care areas from a built-in JSON list), then hands off to
 * WelComActivity and closes itself. initSystemData starts the requests, and onDataBack receives
 * each reply by the request code passed to HttpMethod.getMessage (8 or 21) and stores the parsed
 * bean in AppConfig. onError only closes the progress dialog, which only a forced update opens.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.model.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.model.entity.system.SelectBottomItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectOrderItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectbyArea;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.model.sqldb.DbOperation;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.utils.ScreenUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

public class LifeActivity extends BaseActivity implements UpdateListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The size is measured only while the cached value is still 0, so a later launch in the
        // same process keeps the first measurement.
        if (AppConfig.ScreenWidth == 0) { //获取屏幕宽度、高度
            AppConfig.ScreenWidth = ScreenUtils.getScreenWidth(this);
        }
        if (AppConfig.ScreenHeight == 0) {
            AppConfig.ScreenHeight = ScreenUtils.getScreenHeight(this);
        }
        // Called with false, so data is fetched only for tables whose local count is zero, and no
        // progress dialog is shown before the activity finishes.
        initSystemData(false);
        Intent intent = new Intent(this, WelComActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化固定数据
     *
     * @param forceUpdate 是否更新
     * @return 初始化的数据项数
     */
    protected int initSystemData(boolean forceUpdate) {
        // Counts the data sections that were refreshed, from 0 to 3; for example, with only the
        // bottom table empty and no force, the result is 1.
        int started = 0;
        //初始化底部栏内容,若本地为空，请求网络
        long bottomCount = new DbOperation<SelectBottomItem>().findCount(SelectBottomItem.class);
        if (forceUpdate || bottomCount == 0) {   //首次进入程序重新获取
            // Request code 8 is the value onDataBack matches to parse the reply as
            // SelectPatientBean.
            HttpMethod.getMessage(this, 8,
                    "com.bratetra.mobilenursesystem.ui.activity.BaseActivity.selectpatient", HttpApis.HttpApis(this)
                            .SelectPatientContext, this, 0, true);
            started++;
        }
        long topCount = new DbOperation<SelectbyArea>().findCount(SelectbyArea.class);

        if (forceUpdate || topCount == 0) {
            // Five fixed area entries with AreaId 0 to 4, parsed locally instead of requested, so
            // this section never waits on the network.
            String contentTop = "{\"Code\":\"200\",\"Data\":[{\"AreaId\":\"0\",\"Code\":null,\"Name\":\"特级护理\",\"DeptId\":null,\"Target\":null,\"CreateTime\":null,\"Creator\":null,\"Remark\":null},{\"AreaId\":\"1\",\"Code\":null,\"Name\":\"一级护理\",\"DeptId\":null,\"Target\":null,\"CreateTime\":null,\"Creator\":null,\"Remark\":null},{\"AreaId\":\"2\",\"Code\":null,\"Name\":\"二级护理\",\"DeptId\":null,\"Target\":null,\"CreateTime\":null,\"Creator\":null,\"Remark\":null},{\"AreaId\":\"3\",\"Code\":null,\"Name\":\"三级护理\",\"DeptId\":null,\"Target\":null,\"CreateTime\":null,\"Creator\":null,\"Remark\":null},{\"AreaId\":\"4\",\"Code\":null,\"Name\":\"新生儿护理\",\"DeptId\":null,\"Target\":null,\"CreateTime\":null,\"Creator\":null,\"Remark\":null}]}";
            SelectTopAreaBean topAreaBean = new GsonTools<SelectTopAreaBean>().getDataFromGson(contentTop, SelectTopAreaBean.class);
            // A failed parse leaves the previous AppConfig.topAreaFilterType in place, but the
            // section is still counted.
            if (topAreaBean != null) {
                AppConfig.topAreaFilterType = topAreaBean;
            }
            started++;
        }
        //初始化医嘱类型数据
        long orderCount = new DbOperation<SelectOrderItem>().findCount(SelectOrderItem.class);
        if (forceUpdate || orderCount == 0) {
            // Request code 21 is routed in onDataBack to the order-type parser.
            HttpMethod.getMessage(this, 21,
                    "com.bratetra.mobilenursesystem.ui.activity.BaseActivity.selectorder", HttpApis.HttpApis(this).GETOrderType, this, 0, true);
            started++;
        }
        // The dialog is shown only on a forced refresh; onError closes it.
        if (forceUpdate) {
            showProgressDialog(null, getString(R.string.updateFile));
        }
        return started;
    }

    @Override
    public void onDataBack(int msg, String path) {

        // msg is the request code given to HttpMethod.getMessage and path holds the reply text;
        // any other code is ignored.
        if (msg == 8) {  //底部栏目数据返回
            SelectPatientBean patientBean = new GsonTools<SelectPatientBean>().getDataFromGson(path, SelectPatientBean.class);
            // A null parse result keeps the earlier filter value instead of clearing it.
            if (patientBean != null) {
                AppConfig.patientFilterType = patientBean;
            }
        } else if (msg == 21) {  //医嘱类型数据返回

            SelectOrdersBean selectByOrder = new GsonTools<SelectOrdersBean>().getDataFromGson(path, SelectOrdersBean.class);
            if (selectByOrder != null) {
                AppConfig.orderFilterType = selectByOrder;
            }
        }
    }

    @Override
    public void onError(int code, String desc) {
        closeProgressDialog();
    }

}
