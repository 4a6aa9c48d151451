/*
 * Shows one patient's details in a fragment of PatientDetailActivity, and drives photo capture,
 * upload and two print jobs, wristband and bed card, over HttpRequestSender. setPatientInfo
 * fetches the patient record (code 22), and setView then fills the views and keeps the data in
 * bean and patientData for the photo flow. Printing starts from a scan dialog, and each job runs
 * as two chained requests: lookup then print. The wristband chain is 57 then 64, handled in
 * onError. The bed card chain is 68 then 67, handled in onDataBack or onError. Each chain picks
 * its next step by request code and reports the result with a toast and a refiresPrint broadcast.
 */
package com.bratetra.mobilenursesystem.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.activity.ScanDialogActivity;
import com.bratetra.mobilenursesystem.bean.BedsideCardBean;
import com.bratetra.mobilenursesystem.bean.PatientInfoBean;
import com.bratetra.mobilenursesystem.bean.UpLoadImageBean;
import com.bratetra.mobilenursesystem.callback.HttpCallback;
import com.bratetra.mobilenursesystem.http.ApiConfig;
import com.bratetra.mobilenursesystem.http.HttpRequestSender;
import com.bratetra.mobilenursesystem.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.utils.ImageOptionsBuilder;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.patient_data)
public class PatientFragment extends BaseFragment implements HttpCallback {

    /**
     * Broadcast action sent through context after a print reply that reports success, for either
     * job.
     */
    public static String refiresPrint = "refiresPrint";
    /**
     * The data last shown by setView, read by onRequestPermissionsResult to name the capture file
     * once camera permissions are granted.
     */
    PatientInfoBean.PatientData bean;


    /**
     * Set in onActivityCreated, so the print button and the permission checks can only work after
     * that callback.
     */
    PatientDetailActivity activity;
    /**
     * Patient record parsed from the wristband lookup reply (code 57), then sent back as the
     * wristband print payload.
     */
    private PatientItem patientItem;




    public PatientFragment() {
    }

    /**
     * Requests, URLs and broadcasts in this class all use context, and in this class only this
     * constructor assigns it.
     */
    @SuppressLint("ValidFragment")
    public PatientFragment(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the camera can be used now, and false after it has asked for permissions.
     * In that case the capture continues in onRequestPermissionsResult under request code 104.
     */
    public boolean Accessibility() {

        // Below API 23 permissions are granted at install time, so the method returns true at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            // The three checks are OR-ed, so permission ends up true when any of camera, storage
            // write or audio record is missing. All three are then requested together, even if
            // only one is missing.
            boolean permission = false;
            permission = permission | ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED;
            permission = permission | ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED;
            permission = permission | ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED;
            if (permission)
                this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                        104);
            else
                return true;
        } else
            return true;
        return false;
    }



    @ViewInject(value = R.id.tvComfirmedNum)
    TextView comfirmedNumTv;
    @ViewInject(value = R.id.info_patient_name_tv)
    TextView patientnameTv;
    @ViewInject(value = R.id.info_patient_sex_tv)
    TextView patientSexTv;
    @ViewInject(value = R.id.info_patient_age_tv)
    TextView patientAgeTv;
    @ViewInject(value = R.id.info_patient_height_tv)
    TextView patientHeightTv;
    @ViewInject(value = R.id.info_patient_weight_tv)
    TextView patientWeightTv;
    @ViewInject(value = R.id.info_patient_hosnumber_tv)
    TextView hosnumTv;
    @ViewInject(value = R.id.info_patient_time_tv)
    TextView timeTv;
    @ViewInject(value = R.id.info_patient_address_tv)
    TextView patientAddressTv;
    @ViewInject(value = R.id.info_doc_name_tv)
    TextView doctorNameTv;
    @ViewInject(value = R.id.info_nurse_name_tv)
    TextView nurseNameTv;
    @ViewInject(value = R.id.info_native_place_tv)
    TextView nativePlaceTv;
    @ViewInject(value = R.id.info_expenses_type_tv)
    TextView expensesTypeTv;
    @ViewInject(value = R.id.info_pre_payment_tv)
    TextView prePaymentTv;
    @ViewInject(value = R.id.info_total_cost_tv)
    TextView totalCostTv;
    @ViewInject(value = R.id.info_balance_tv)
    TextView balanceTv;

    /**
     * Opens the scan dialog through the host activity. The chosen print job returns in
     * onActivityResult under requestCodeScanAlt.
     */
    @Event(value = R.id.print_bt)
    private void printBtnClick(View view) {
        Intent intent = new Intent(context, ScanDialogActivity.class);
        activity.startActivityForResult(intent, ScanDialogActivity.requestCodeScanAlt);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Builds the bed-card print payload: one JSON object in an array, holding the fields of the
     * first bed-card record. It is sent as request 67, whose reply is reported in onDataBack or
     * onError.
     */
    private void addBedCardInfPrint(BedsideCardBean.BedsideCar bedsideCar) {
        JSONArray array = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Age", bedsideCar.getAge());
            jsonObject.put("AllergyHis", bedsideCar.getAllergyHis());
            jsonObject.put("Diagnosis", bedsideCar.getDiagnosis());
            jsonObject.put("DoctorName", bedsideCar.getDoctorName());
            jsonObject.put("HosNum", bedsideCar.getHosNum());
            jsonObject.put("InDate", bedsideCar.getInDate());
            jsonObject.put("Name", bedsideCar.getName());
            jsonObject.put("NurseLevel", bedsideCar.getNurseLevel());
            jsonObject.put("NurseName", bedsideCar.getNurseName());
            jsonObject.put("PatientId", bedsideCar.getPatientId());
            jsonObject.put("Sex", bedsideCar.getSex());

            // If a put throws, the object is never added and the request goes out with an empty
            // array.
            array.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestSender.send(context, 67, "com.bratetra.mobilenursesystem.fragments.patientFragment.addBedCardInfPrint",
                ApiConfig.getInstance(context).printBedCardUrl, this, array);
    }

    /**
     * Second step of the wristband chain: sends the record parsed from the 57 reply as request 64.
     */
    private void addPrintWristStrap(PatientItem patientItem) {
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Name", patientItem.getName());
            jsonObject.put("PatientId", patientItem.getPatientId());
            jsonObject.put("BedNum", patientItem.getBedNum());
            jsonObject.put("Age", patientItem.getAge());
            jsonObject.put("Sex", patientItem.Sex);
            jsonObject.put("HosNum", patientItem.getHosNum());
            // Swaps the ISO date-time separator for a space, so "2020-01-05T08:30:00" becomes
            // "2020-01-05 08:30:00". InDate must not be null here, or replace throws.
            jsonObject.put("InDate", patientItem.InDate.replace("T", " "));
            jsonObject.put("Dept", patientItem.Dept);
            jsonObject.put("DeptTel", patientItem.DeptTel);
            jsonObject.put("AllergyHis", patientItem.AllergyHis);

            array.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestSender.send(context, 64, "com.bratetra.mobilenursesystem.fragments.patientFragment.addpaint",
                ApiConfig.getInstance(context).printWristStrapUrl, this, array);
    }

    /**
     * First step of the wristband chain: posts the hospital number currently shown in hosNumTv as
     * request 57. If nothing has been loaded yet, it sends that view's text as it is.
     */
    private void addPaintFromHttp() {
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("HosNum", hosNumTv.getText().toString());
            array.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestSender.send(context, 57, "com.bratetra.mobilenursesystem.fragments.patientFragment.addpaint",
                ApiConfig.getInstance(context).printWristbandUrl, this, array);
    }

    /**
     * First step of the bed-card chain: a GET (code 68) whose URL is formatted from the shown
     * hospital number and the token. Any failure is only logged, so no request is sent.
     */
    private void addBedCardInf() {
        try {
            String url = String.format(ApiConfig.getInstance(context).bedCardInfoUrl, hosNumTv.getText(),
                    HttpRequestSender.getToken(context));
            HttpRequestSender.send(context, 68, "com.bratetra.mobilenursesystem.fragments." +
                    "PatientListFragment.addBedCardInf", url, this, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @ViewInject(value = R.id.ivsro)
    ImageView headPhoto;

    private String patientId;
    private String patientName;

    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the view inflated from @ContentView. The injected fields are usable from here
        // on.
        View view = x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // PatientDetailActivity.
        activity = (PatientDetailActivity) getActivity();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed scan-dialog result starts printing. The two extras are checked on their
        // own, so both jobs can run from one result, each starting its own chain.
        if (resultCode == ScanDialogActivity.resultConfirmed && ScanDialogActivity.requestCodeScanAlt == requestCode) {

            // The dialog opened here is closed by onDataBack or onError when the first request of
            // a chain returns.
            showProgressDialog(null, null);
            if (data.getBooleanExtra("scan_wandai", false)) {
                addPaintFromHttp();
            }
            if (data.getBooleanExtra("scan_chuangtouka", false)) {
                addBedCardInf();

            }
        } else if (requestCode == 22 && resultCode == -1 /* Activity.RESULT_OK */) {
            upLoadPhoto(patientData);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 104:
                // Capture starts only if all three requested permissions came back granted, in the
                // order they were requested.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    BitmapUtil.startCapture(getActivity(), bean.PatientId + ".png", 22, 104);
                    // The same path is built in setView's click handler. It points at PatientId +
                    // ".png" in external storage, which upLoadPhoto later sends.
                    bean.imagePath = Environment.getExternalStorageDirectory() + "/" + bean.PatientId + ".png";
                } else {
                    ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the patient to show. Once a load has succeeded, isBackList is true, so later calls
     * only update the fields and don't fetch again unless isBackList is reset.
     */
    public void setPatientInfo(String name, String patientId) {
        patientName = name;
        this.patientId = patientId;
        if (isBackList == false)
            getPatientInfoFromHttp();
    }


    /**
     * Requests the record for the current patientId with the session token. The reply comes back
     * to onDataBack or onError under code 22.
     */
    public void getPatientInfoFromHttp() {
        String url = String.format(ApiConfig.getInstance(context).patientInfoUrl, patientId,
                HttpRequestSender.getToken(context));
        HttpRequestSender.send(context, 22,
                "com.bratetra.mobilenursesystem.fragments.PatientFragment", url, this, 0, true);
    }

    /**
     * Cached record from the last successful load. It is the object upLoadPhoto receives after a
     * capture.
     */
    public PatientInfoBean.PatientData patientData;

    @Override
    public void onDataBack(int requestCode, String data) {
        super.onDataBack(requestCode, data);
        switch (requestCode) {
            case 22:
                GsonTools<PatientInfoBean> tools = new GsonTools<PatientInfoBean>();
                PatientInfoBean patientInfoBean = tools.getDataFromGson(data, PatientInfoBean.class);
                if (patientInfoBean != null) {
                    // The record is cached before setView, which also stores it in bean. Both
                    // fields end up holding the same object.
                    patientData = patientInfoBean.Data;//数据缓存
                    setView(patientInfoBean.Data);
                    isBackList = true;
                } else {
                    ToastTools.getToastMessage(getString(R.string.noData), false);
                }
                break;
            case 68:
                if (data != null) {
                    GsonTools<BedsideCardBean> gsonTools = new GsonTools<>();
                    BedsideCardBean item = gsonTools.getDataFromGson(data, BedsideCardBean.class);
                    // Only the first bed-card record is printed. A null or empty Data list ends
                    // the chain without a message.
                    if (item != null && item.Data != null && !item.Data.isEmpty()) {
                        showProgressDialog(null, null);
                        addBedCardInfPrint(item.Data.get(0));
                    }
                }
                break;
            case 67:
                if (data != null) {
                    // A reply containing "打印任务 成功" is shown with "任务 " removed, for example
                    // "打印成功". "打印任务 超时" maps to "打印超时", and anything else to "打印失败".
                    if (data.contains("打印任务 成功")) {
                        ToastTools.getToastMessage(data.replace("任务 ", ""), true);
                        context.sendBroadcast(new Intent(refiresPrint));
                    } else {
                        ToastTools.getToastMessage(data.contains("打印任务 超时") ? "打印超时" : "打印失败", false);
                    }
                }

            default:
                break;
        }
        this.closeProgressDialog();
    }

    @Override
    public void onError(int requestCode, String msg) {
        super.onError(requestCode, msg);
        this.closeProgressDialog();
        if (msg == null) return;

        // When a message has the form of a JSONException about a JSON object with Code "200" and a
        // Data array, these replacements strip the wrapper text and keep only what was inside
        // Data. For example, `org.json.JSONException: Value {"Code":"200","Data":[{...}]} of type
        // org.json.JSONObject cannot be converted to JSONArray` becomes `{...}`, which is parsed
        // below. Other messages pass through unchanged.
        String errorInfo = msg
                .replace("org.json.JSONException: Value {\"Code\":\"200\",\"Data\":[", "")
                .replace("]} of type org.json.JSONObject cannot be converted to JSONArray", "")
                .replace("org.json.JSONException: Value {\"Data\":[\"", "")
                .replace("\"],\"Code\":\"200\"} of type org.json.JSONObject cannot be converted to JSONArray", "")
                .replace("org.json.JSONException: Value {\"Data\":[", "")
                .replace("],\"Code\":\"200\"} of type org.json.JSONObject cannot be converted to JSONArray", "");


        if (msg != null && requestCode == 57) {//打印腕带
            // A successful wristband lookup is read from the stripped message. If it doesn't parse
            // to a PatientItem, the chain stops without a message.
            patientItem = new GsonTools<PatientItem>().getDataFromGson(errorInfo, PatientItem.class);
            if (this.patientItem != null) {
                showProgressDialog(null, null);
                addPrintWristStrap(patientItem);
            }
        }
        // Wristband print result, reported with the same text rules as code 67 in onDataBack.
        if (msg != null && requestCode == 64) {
            if (errorInfo.contains("打印任务 成功")) {
                ToastTools.getToastMessage(errorInfo.replace("任务 ", ""), true);
                context.sendBroadcast(new Intent(refiresPrint));
            } else {
                ToastTools.getToastMessage(errorInfo.contains("打印任务 超时") ? "打印超时" : "打印失败", false);
            }
        }
        // Same handling as code 68 in onDataBack, applied to the stripped error text.
        if (msg != null && requestCode == 68) {
            GsonTools<BedsideCardBean> gsonTools = new GsonTools<>();
            BedsideCardBean item = gsonTools.getDataFromGson(errorInfo, BedsideCardBean.class);
            if (item != null && item.Data != null && !item.Data.isEmpty()) {
                showProgressDialog(null, null);
                addBedCardInfPrint(item.Data.get(0));
            }
        }
        if (msg != null && requestCode == 67) {//打印床头卡
            if (errorInfo.contains("打印任务 成功")) {
                ToastTools.getToastMessage(errorInfo.replace("任务 ", ""), true);
                context.sendBroadcast(new Intent(refiresPrint));
            } else {
                ToastTools.getToastMessage(errorInfo.contains("打印任务 超时") ? "打印超时" : "打印失败", false);
            }
        }
    }

    /**
     * Fills every view from one record and makes the head photo start a capture. options must be
     * built before setPhoto, because setPhoto passes it to the image loader.
     */
    public void setView(final PatientInfoBean.PatientData data) {
        ImageOptionsBuilder builder = new ImageOptionsBuilder();
        // The builder gets the negated Sex flag, the age and the sizes 18 and 60.
        options = builder.build(!data.Sex, data.Age, 18, 60);

        setPhoto(data.ImageUrl);
        patientNameTv.setText(String.format(getString(R.string.title1), data.BedNum, data.Name));
        hosNumTv.setText(data.HosNum);
        comfirmedNumTv.setText(String.valueOf(data.OrderNum));
        patientnameTv.setText(data.Name);
        patientSexTv.setText(data.getSex());
        patientAgeTv.setText(String.valueOf(data.Age) + "岁");
        // The cast to int drops the fraction, so a height of 172.8 shows as "身高:172cm".
        patientHeightTv.setText("身高:" + String.valueOf((int) data.Height) + "cm");
        patientWeightTv.setText("体重:" + String.valueOf((int) data.Weight) + "kg");
        hosnumTv.setText("住院号:" + data.HosNum);
        timeTv.setText("入院:" + data.getInDate());
        patientAddressTv.setText("家庭地址:" + data.Address);
        doctorNameTv.setText("主管医生:" + data.DoctorName);
        nurseNameTv.setText("责任护士:" + data.NurseName);
        nativePlaceTv.setText("籍贯:" + data.PlaceOfOrigin);
        expensesTypeTv.setText("费用类型:" + data.InsuraceType);
        prePaymentTv.setText("预交款:" + data.getPay());
        totalCostTv.setText("总花费:" + data.getCost());
        balanceTv.setText("剩余金额:" + data.getBalance());
        // Kept so that onRequestPermissionsResult can finish a capture that had to wait for
        // permissions.
        bean = data;
        headPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permissions are missing, Accessibility asks for them and this click stops
                // here. The capture then starts from onRequestPermissionsResult.
                if (!Accessibility()) return;
                BitmapUtil.startCapture(getActivity(), data.PatientId + ".png", 22, 104);
                data.imagePath = Environment.getExternalStorageDirectory() + "/" + data.PatientId + ".png";
            }
        });
    }

    /**
     * Loads url into headPhoto using the current options. The listener's callbacks are all empty,
     * so a failed load leaves whatever options choose to show.
     */
    private void setPhoto(final String url) {
        ImageLoader.getInstance().displayImage(url, headPhoto, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Uploads the captured image as a multipart form of PatientId plus the file at data.imagePath,
     * with the token in the URL. On a positive imageResult, the new URL is stored on data and
     * shown at once.
     */
    public void upLoadPhoto(final PatientInfoBean.PatientData data) {
        String url = String.format(ApiConfig.getInstance(context).uploadImageUrl
                , HttpRequestSender.getToken(context));
        List<FormImage> list = new ArrayList<>();
        list.add(new FormImage("PatientId", data.PatientId));
        list.add(new FormImage("image", data.imagePath));
        HttpRequestSender.uploadFiles(context, url, list, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                GsonTools<UpLoadImageBean> gsonTools = new GsonTools<>();
                UpLoadImageBean bean = gsonTools.getDataFromGson(s, UpLoadImageBean.class);
                // A null parse result or a missing Data throws inside this try and is only logged,
                // so the photo stays unchanged.
                try {

                    if (bean.Data.imageResult == true) {
                        data.ImageUrl = bean.Data.url;
                        setPhoto(bean.Data.url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastTools.getToastMessage("上传失败", false);

            }
        });
    }

    /**
     * Becomes true after the first successful record load. setPatientInfo checks it to skip
     * further fetches.
     */
    public boolean isBackList = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @ViewInject(value = R.id.patient_name)
    TextView patientNameTv;

    @ViewInject(value = R.id.tvpId)
    TextView hosNumTv;

    @ViewInject(value = R.id.iv_back)
    ImageView backBtn;


}
