/*
 * Base fragment for the app's screens: it holds a shared `Context`, one reusable blocking progress
 * dialog and two cached lists for the patient filter sheet. Each HTTP helper checks the network
 * first, then shows the dialog and hands the request to `HttpMethod` with this class's callbacks;
 * with no network it only shows a toast. `onError` closes the dialog, while `onDataBack` and
 * `selectPatientByDialog` are empty hooks that subclasses override. It also asks for storage
 * permission and splits vital-sign lists into pages of seven rows for display.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.RegroupRelationVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.RelationVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.VitalSignBean;
import com.bratetra.mobilenursesystem.model.entity.system.SelectBottomItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectbyArea;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.model.sqldb.DbOperation;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.widget.BottomDialog;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 所有Fragment的父类
 */
public class BaseFragment extends Fragment implements UpdateListener {

    //需要选择的SQL列表
    protected List<SelectBottomItem> list;
    //需要选择的病区列表
    protected List<SelectbyArea> selectbyAreas;


    /**
     * Filled lazily from `getActivity()` by several methods when still null; subclasses may also
     * set it in their constructors before the fragment is attached.
     */
    public Context context;

    public View rootView;//根布局

    /**
     * Created on the first `showProgressDialog` call and reused afterwards, so at most one
     * progress dialog exists per fragment.
     */
    private Dialog mReponseServerDialog;//进度条Dialog

    /**
     * Request code passed to `ActivityCompat.requestPermissions`, so the result is delivered to
     * the activity's `onRequestPermissionsResult` with this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 100;
    private static final String[] PERMISSION_EXTERNAL_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 调用子父类方法
     *
     * @param fragment_frame_id 要加载的布局
     * @param fragment          要加载的fragment
     * @param mFragment         父类的fragment
     * @param tag               加载时的tag，要以当前的做标识
     */
    public Fragment setFragment(FragmentManager fragmentManager, int fragment_frame_id, Fragment fragment, Fragment mFragment, String tag) {
        if (context == null) {
            context = getActivity();
        }

        // The cast requires the host activity to be a `BaseActivity`; any other host throws
        // `ClassCastException` here. The actual fragment swap is done by the activity.
        return ((BaseActivity) context).setFragment(fragmentManager, fragment_frame_id, fragment, mFragment, tag);
    }

    /**
     * 加载进度条
     */
    public void showProgressDialog(String headmessage, String message) {
        // Returns early while the dialog is already on screen, so repeated requests do not stack
        // dialogs.
        if (mReponseServerDialog != null)
            if (mReponseServerDialog.isShowing())
                return;
        if (context == null) {
            context = getActivity();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.progressdialog, null);
        LinearLayout view_linear = (LinearLayout) view.findViewById(R.id.dialog_view);
        ImageView image_pro = (ImageView) view.findViewById(R.id.imageProgressDialog);
        TextView textView = (TextView) view.findViewById(R.id.tipTextView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_anim);
        //设置动画
        image_pro.startAnimation(animation);
        textView.setText(message);
        // The `Dialog` and its content view are set up only on the first call; later calls just
        // show it again.
        if (mReponseServerDialog == null) {
            mReponseServerDialog = new Dialog(context,
                    R.style.ProgressRoundTheme);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            mReponseServerDialog.setContentView(view_linear, params);
            // Because the dialog cannot be cancelled by the user, it stays up until
            // `closeProgressDialog` runs, either from `onError` or from a subclass's `onDataBack`.
            mReponseServerDialog.setCancelable(false);// 设置点击其他位置dialog不消失
        }
        mReponseServerDialog.show();
    }

    /**
     * Post请求（json）
     *
     * @param loadingStr 加载提示
     * @param url        请求的url
     * @param code       响应码
     * @param listener   监听器
     */
    public void httpMethodPost(String loadingStr, String url, int code, UpdateListener listener) {
        // When the network is available, the progress dialog is shown before the request starts;
        // otherwise nothing is sent and only the offline toast appears.
        if (NetTools.isNetworkAvailable(context)) {
            showProgressDialog(null, null);//加载进度条
            HttpMethod.postRequest(context, url, new HashMap<>(), listener, code, loadingStr, "json");
        } else
            ToastTools.getToastMessage(context.getString(R.string.noOnline), false);
    }

    /**
     * Post请求
     *
     * @param map        参数
     * @param loadingStr 加载提示
     * @param url        请求的url
     * @param code       响应码
     * @param listener   监听器
     */
    public void httpMethodPost(HashMap map, String loadingStr, String url, int code, UpdateListener listener) {
        // Same flow as the JSON post, but the caller's parameter map is forwarded to
        // `HttpMethod.getMessage`.
        if (NetTools.isNetworkAvailable(context)) {
            showProgressDialog(null, null);//加载进度条
            HttpMethod.getMessage(context, map, code, loadingStr, url, listener, 1);
        } else
            ToastTools.getToastMessage(context.getString(R.string.noOnline), false);
    }

    /**
     * JsonArray请求
     *
     * @param url        请求的url
     * @param array      jsonArray
     * @param loadingStr 加载提示
     * @param code       响应码
     * @param listener   监听器
     */
    public void httpJsonArrayMethodPost(String loadingStr, String url, int code, UpdateListener listener, JSONArray array) {
        if (NetTools.isNetworkAvailable(context)) {
            showProgressDialog(null, null);//加载进度条
            HttpMethod.getMessage(context, code, loadingStr, url, listener, 1, array);
        } else
            ToastTools.getToastMessage(context.getString(R.string.noOnline), false);
    }

    /**
     * Get 请求
     *
     * @param url
     * @param code
     * @param listener
     */
    public void httpMethodGet(String loadingStr, String url, int code, UpdateListener listener) {
        if (NetTools.isNetworkAvailable(context)) {
            showProgressDialog(null, null);//加载进度条
            HttpMethod.getMessage(context, code, loadingStr, url, listener, 0, false);
        } else {
            ToastTools.getToastMessage(context.getString(R.string.noOnline), false);
        }
    }

    /**
     * 关闭进度条
     */
    public void closeProgressDialog() {
        // Dismisses only when the dialog exists, is currently showing and a context has been set;
        // in every other case the call does nothing.
        if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
            if (context != null)
                mReponseServerDialog.dismiss();
        }
    }

    @Override
    public void onDataBack(int type, String str) {
    }

    @Override
    public void onError(int code, String message) {
        // Any failed request ends the loading state, so the non-cancellable dialog never stays
        // stuck after an error.
        closeProgressDialog();
    }


    /**
     * 选择病人筛选框
     */
    public void openPop() {
        // The filter items are read from the local database only when the cache is empty, so later
        // calls reuse the loaded list.
        if (list == null || list.size() == 0) {
            DbOperation<SelectBottomItem> dbOperation = new DbOperation<>();
            list = dbOperation.findAll(SelectBottomItem.class);
        }

        // The area list is loaded once and gets a synthetic entry with id "0" inserted at index 0.
        // Because the list is non-empty after that, the extra entry is never added twice.
        // Subclasses treat id "0" as "no area restriction".
        if (selectbyAreas == null || selectbyAreas.size() == 0) {
            DbOperation<SelectbyArea> dbOperation = new DbOperation<>();
            selectbyAreas = dbOperation.findAll(SelectbyArea.class);
            SelectbyArea selectbyArea = new SelectbyArea();
            selectbyArea.setId("0");
            selectbyArea.setName("全区病人");
            selectbyAreas.add(0, selectbyArea);
        }
        BottomDialog dialog = new BottomDialog(context, R.style.transparentFrameWindowStyle, list, selectbyAreas);
        dialog.setOnSelectListener(new BottomDialog.SelectListener() {
            @Override
            public void SelectStart(List<SelectBottomItem> strings, SelectbyArea area) {//按病人筛选
                // Passes the user's chosen items and area to the overridable hook, so each
                // subclass applies its own filtering.
                selectPatientByDialog(strings, area);
            }
        });
        dialog.show();


    }

    /**
     * 选择病人筛选框  提交回调方法
     */
    public void selectPatientByDialog(List<SelectBottomItem> strings, SelectbyArea area) {
    }

    /**
     * Only the write permission is checked, but when it is missing both the read and write
     * permissions are requested together.
     */
    public void verifyStoragePermissions(Activity activity) {
        //检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSION_EXTERNAL_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }


    /***重组  体征功能
     * datalist 为数据源
     * pageCount 为1页显示数
     * */
    public List<RegroupVitalSignBean.ItemData> getDataList(List<VitalSignBean.VitalSignItem.ItemData> datalist) {
        // Splits `datalist` (which must not be null) into pages of exactly seven `PositionData`
        // entries. The page count is rounded up, and the last page is padded with empty-string
        // entries. For example, 10 items give 10 / 7 = 1 page plus 1 for the remainder of 3, so 2
        // pages: the second holds items 7 to 9 and then 4 blanks. An empty list gives 0 pages and
        // returns an empty list.
        List<RegroupVitalSignBean.ItemData> mList = new ArrayList<>();
        int pageCount = 7;
        int totalCount = datalist.size();
        int pageno = totalCount / pageCount;
        if (totalCount % pageCount != 0) {
            pageno = pageno + 1;
        }

        int k = 0;
        for (int i = 0; i < pageno; i++) {
            RegroupVitalSignBean regroupVitalSignBean = new RegroupVitalSignBean();
            RegroupVitalSignBean.ItemData itemData = regroupVitalSignBean.new ItemData();
            for (int j = 0; j < pageCount; j++) {
                // `k` is the flat index into `datalist` for column `j` of page `i`; for instance,
                // page 1, column 2 gives 1 * 7 + 2 = 9.
                k = i * pageCount + j;
                if (k < datalist.size()) {
                    RegroupVitalSignBean.PositionData positionData = new RegroupVitalSignBean().new PositionData(datalist.get(k).getId(), datalist.get(k).getSignValue(), datalist.get(k).getSignUnit(),datalist.get(k).getSignTime());
                    itemData.item.add(j, positionData);
                } else {
                    // Padding entries keep every page at seven columns, so the page layout always
                    // has a value for each slot.
                    RegroupVitalSignBean.PositionData positionData = new RegroupVitalSignBean().new PositionData("", "", "","");
                    itemData.item.add(j, positionData);
                }
            }
            mList.add(i, itemData);
        }
        return mList;
    }

    /***重组  变异数据 体征功能
     * datalist 为数据源
     * pageCount 为1页显示数
     * */
    public List<RegroupRelationVitalSignBean.ItemData> getDataList1(List<RelationVitalSignBean.PositionData> datalist) {
        // Same seven-per-page regrouping as `getDataList`, except each entry carries two
        // value/unit/id triples (the plain fields and the `_1` fields) plus the sign time.
        List<RegroupRelationVitalSignBean.ItemData> mList = new ArrayList<>();
        int pageCount = 7;
        int totalCount = datalist.size();
        int pageno = totalCount / pageCount;
        if (totalCount % pageCount != 0) {
            pageno = pageno + 1;
        }

        int k = 0;
        for (int i = 0; i < pageno; i++) {
            RegroupRelationVitalSignBean regroupVitalSignBean = new RegroupRelationVitalSignBean();
            RegroupRelationVitalSignBean.ItemData itemData = regroupVitalSignBean.new ItemData();
            for (int j = 0; j < pageCount; j++) {
                k = i * pageCount + j;
                if (k < datalist.size()) {

                           RegroupRelationVitalSignBean.PositionData positionData = new RegroupRelationVitalSignBean().new PositionData(datalist.get(k).VSId, datalist.get(k).SignValue, datalist.get(k).SignUnit
                            , datalist.get(k).VSId_1, datalist.get(k).SignValue_1, datalist.get(k).SignUnit_1, datalist.get(k).getSignTime());

                    itemData.item.add(j, positionData);
                } else {
                    // The blank padding entry uses seven empty strings, matching the seven fields
                    // of a filled entry.
                    RegroupRelationVitalSignBean.PositionData positionData = new RegroupRelationVitalSignBean().new PositionData("", "", "", "", "", "", "");
                    itemData.item.add(j, positionData);
                }
            }
            mList.add(i, itemData);
        }
        return mList;
    }




}
