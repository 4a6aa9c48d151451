/*
 * Shows one patient's record on a detail screen. It also lets the nurse photograph and upload the
 * patient's head photo and send wristband or bed-card print jobs to a server. setPatientInfo
 * stores the id and requests the record under tag 22. onDataBack parses the reply into patientData
 * and hands it to setView, which fills every label. Photo taps go through a permission check to
 * camera capture; onActivityResult then runs upLoadPhoto, which saves the returned URL under tag
 * 77. The print button opens a scan dialog whose result sends wristband (tag 64) and bed-card (tag
 * 67) jobs. Both flows read the shared patientData, so a record must have loaded first.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.UpLoadBean;
import com.bratetra.mobilenursesystem.model.entity.http.PatientEntity;
import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.ui.activity.ScanDialogActivity;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.utils.LifeUtils;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.patient_data)
public class PatientFragment extends BaseFragment implements UpdateListener {

    @ViewInject(R.id.patient_name)
    TextView patientNameTv;

    /**
     * Header field that shows getHosNum() as is, while hosnumTv further down shows the same value
     * after a label.
     */
    @ViewInject(R.id.tvpId)              //id
    TextView hosNumTv;

    @ViewInject(R.id.info_patient_name_tv)      //name
    TextView patientnameTv;

    @ViewInject(R.id.info_patient_sex_tv)      //sex
    TextView patientSexTv;

    @ViewInject(R.id.tvComfirmedNum)          //床号
    TextView comfirmedNumTv;

    @ViewInject(R.id.info_patient_age_tv)             //年龄
    TextView patientAgeTv;
    @ViewInject(R.id.info_patient_height_tv)             //身高
    TextView patientHeightTv;

    @ViewInject(R.id.info_native_place_tv)                //籍贯
    TextView nativePlaceTv;

    @ViewInject(R.id.info_expenses_type_tv)               //费用类型
    TextView expensesTypeTv;
    @ViewInject(R.id.info_patient_weight_tv)               //体重
    TextView patientWeightTv;
    @ViewInject(R.id.info_patient_hosnumber_tv)              //住院号
    TextView hosnumTv;

    @ViewInject(R.id.info_patient_time_tv)                //入院时间
    TextView timeTv;
    @ViewInject(R.id.info_patient_address_tv)      //家庭地址
    TextView patientAddressTv;

    @ViewInject(R.id.info_pre_payment_tv)                 //预交款
    TextView prePaymentTv;
    @ViewInject(R.id.info_total_cost_tv)               //总花费
    TextView totalCostTv;
    @ViewInject(R.id.info_doc_name_tv)                //主管医生
    TextView doctorNameTv;

    @ViewInject(R.id.info_nurse_name_tv)        //责任护士
    TextView nurseNameTv;

    @ViewInject(R.id.info_balance_tv)                //剩余金额
    TextView balanceTv;

    /**
     * Receives the nurse level text that setView maps from the numeric level, for example 2
     * becomes "Ⅱ".
     */
    @ViewInject(R.id.hulijibies)                 //护理级别
    TextView hulijibies;

    /**
     * Loaded through ImageLoader with the sex-dependent options; a tap starts camera capture for a
     * new photo.
     */
    @ViewInject(R.id.ivsro)                 //头像
    ImageView headPhoto;

    @ViewInject(R.id.tv_patient_content)
    TextView tv_patient_content;


    /**
     * Stored by setPatientInfo alongside patientId.
     */
    private String patientName;
    /**
     * Used to format the GetPatientInfo URL and sent as "ID" when the photo URL is saved.
     */
    private String patientId;

    /**
     * Empty constructor so the framework can recreate the fragment without arguments.
     */
    public PatientFragment() {
    }

    /**
     * Stores the context in the inherited field that the HTTP helpers, URL lookup and print
     * broadcast here all read.
     */
    public PatientFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the annotated layout and injects the view fields and @Event handlers in
        // one step.
        return x.view().inject(this, inflater, container);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a PatientDetailActivity, or this cast throws; the reference is later
        // used for permission checks and to start the scan dialog.
        activity=(PatientDetailActivity)getActivity();

        // The back arrow closes the whole host activity, not just this fragment.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Set in onActivityCreated; null before that, so Accessibility and printBtnClick depend on
     * that call having run.
     */
    PatientDetailActivity activity;

    @ViewInject(R.id.iv_back)
    ImageView backBtn;

    /**
     * Becomes true after the first record is parsed in onDataBack; while true, setPatientInfo
     * stores the new values but skips the network fetch.
     */
    public boolean isBackList = false;

    /**
     * Fills all labels from one PatientItem and rebinds the photo tap to that item. The options
     * must be built before setPhoto, because setPhoto passes them to the image loader.
     */
    public void setView(final PatientItem patientItem){

        options = new LifeUtils().getOption(patientItem.isSex(), 0, 18, 60);
        setPhoto(patientItem.getImageID());
        patientNameTv.setText(patientItem.getName());
        if (        patientItem.getBedName() == null||
                patientItem.getBedName().equals("null")){
            patientNameTv.setText(patientItem.getName());
        }

        hosNumTv.setText(patientItem.getHosNum());                               //ID

        patientnameTv.setText(patientItem.getName());                               //名字
        patientSexTv.setText(patientItem.isSex() ?"男":"女");
        comfirmedNumTv.setText(patientItem.getBedName());      //床号

        patientAgeTv.setText(""+patientItem.getAges());
        patientHeightTv.setText("身高:" + patientItem.getHeight()+"cm");
        // A height of 0 is treated as unknown, so the label keeps only its prefix and no "0cm" is
        // shown; weight below follows the same rule.
        if (patientItem.getHeight()==0){
            patientHeightTv.setText("身高:  ");
        }
        nativePlaceTv.setText("籍贯:" + patientItem.getNativePlace());
        expensesTypeTv.setText("费用类型:" + patientItem.getCostType());
        patientWeightTv.setText("体重:"+patientItem.getWeight()+"kg");
        if (patientItem.getWeight()==0){
            patientWeightTv.setText("体重:  ");
        }
        hosnumTv.setText("住院号:"+patientItem.getHosNum());
        //时间
        SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat.parse stops once the pattern is matched, so an admission value with a
        // trailing time still parses, and formatting it again keeps only the date. On a
        // ParseException the label keeps its previous text.
        Date d = null;

        try {
            d = myFmt.parse(patientItem.getInDate());
            timeTv.setText(String.format("入院:" + myFmt.format(d)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String  address = patientItem.getAddress() == null ? "" : patientItem.getAddress();
        patientAddressTv.setText("家庭地址:" + address);
        prePaymentTv.setText("预交款:"+patientItem.getPrePay());
        totalCostTv.setText("总花费:" + patientItem.getCostAmount());
        // Any exception here, such as a null doctor info object, is caught and only leaves this
        // label unchanged; the nurse name below is guarded the same way.
        try {
            doctorNameTv.setText("主管医生:" + patientItem.getDoctorInfo().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            nurseNameTv.setText("责任护士:" + patientItem.getNurseInfo().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        balanceTv.setText("剩余金额:"+patientItem.getS());

        // The level is turned into a string and compared against "0" to "4". For example, 3 shows
        // "Ⅲ" and 0 shows the special-grade text; any other value leaves the label empty.
        String level = String.valueOf(patientItem.getNurseLevel());
        String leText = "";

        if ("1".equals(level)){
            leText = "Ⅰ";
        }else if ("2".equals(level)){
            leText = "Ⅱ";
        }else if ("3".equals(level)){
            leText = "Ⅲ";
        }else if ("0".equals(level)){
            leText = "特级";
        }else if ("4".equals(level)){
            leText = "新生儿护理";
        }
        hulijibies.setText(leText);

        /*连接照相头获取图片*/
        headPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permissions are missing, Accessibility starts a request and returns false;
                // the capture is then started again from onRequestPermissionsResult.
                if (Accessibility()) {
                    // 拍照
                    BitmapUtil.startCapture(getActivity(), patientItem.getId() + ".png",
                            BitmapUtil.CAMERA_FROM_PATIENTFRAGMENT, PERMISS_RESULT);
                    // The local file path is stored right away so that upLoadPhoto, which runs
                    // after the camera returns, can send it as the "file" field.
                    patientItem.setImageID(BitmapUtil.getFiles()+ "/" + patientItem.getId() + ".png");
                }
            }
        });
    }
    /**
     * <dt><b>更详细的说明:</b></dt>
     * <p>检查拍照所需权限，未授予时发起申请</p>
     */
    public boolean Accessibility() {
        // Below Android M, dangerous permissions are granted at install time, so no runtime check
        // is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int camera = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA);
            // Each missing permission ORs a 1 into errorNumber. Any single missing one makes it
            // non-zero, and then all three permissions are requested together.
            int errorNumber = 0;
            errorNumber |= camera != PackageManager.PERMISSION_GRANTED ? 1 : 0;
            int storage = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            errorNumber |= storage != PackageManager.PERMISSION_GRANTED ? 1 : 0;
            int audio = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.RECORD_AUDIO);
            errorNumber |= audio != PackageManager.PERMISSION_GRANTED ? 1 : 0;
            if (errorNumber != 0) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO}, PERMISS_RESULT);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * The same request code is used for the permission request and is passed into startCapture.
     */
    private int PERMISS_RESULT = 104;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISS_RESULT) {
            // All three results must be granted, in the order requested. The capture then uses
            // patientData rather than the item bound in setView, so patientData must already hold
            // the record.
            if (grantResults.length == 3
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // 拍照
                BitmapUtil.startCapture(getActivity(), patientData.getId() + ".png",
                        BitmapUtil.CAMERA_FROM_PATIENTFRAGMENT, PERMISS_RESULT);
                patientData.setImageID(BitmapUtil.getFiles()+ "/" + patientData.getId() + ".png");
            } else {
                // Permission Denied
                ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
            }
        }
    }

    /**
     * Normalises backslash paths before loading; for example, "a\b.png" becomes "a/b.png". A null
     * path skips the replacement and goes straight to the loader.
     */
    private void setPhoto(String image) {
        String image_url = image;
        if (image!=null){
            // 路径处理
            image_url = image_url.replaceAll("\\\\","/");
        }
        // Every listener callback is empty; showing the image and any fallback are left to the
        // loader and the options built in setView.
        ImageLoader.getInstance().displayImage(image_url, headPhoto, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
    /**
     * Built per patient in setView and reused by each later setPhoto call, including the one after
     * an upload.
     */
    DisplayImageOptions options;

    /**
     * <dt><b>更详细的说明:</b></dt>
     * <p>打印选择结果及头像拍照结果接收</p>
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scan dialog's extras choose which jobs to send, and both can be sent from one
        // result. The progress dialog is opened once and closed by the first onDataBack or onError
        // reply.
        if (resultCode == ScanDialogActivity.ok && ScanDialogActivity.PAINT == requestCode) {
            showProgressDialog(null, null);
            if (data.getBooleanExtra("scan_wandai", false)) {
                addPrintWristStrap(patientData);
            }
            if (data.getBooleanExtra("scan_chuangtouka", false)) {
                addBedCardInfPrint(patientData);
            }
        } else if (requestCode == BitmapUtil.CAMERA_FROM_PATIENTFRAGMENT && resultCode == Activity.RESULT_OK) {       //拍照完成，进行头像上传
            // A successful capture uploads the file whose path was stored in the image id before
            // the camera started.
            upLoadPhoto(patientData);
        }
    }

    /**
     * Sends a multipart form with the patient id, the local file path and the type "image". The
     * URL is formatted with patientData's id, while the form fields come from the passed item.
     */
    public void upLoadPhoto(final PatientItem patientItem) {
        String url = String.format(HttpApis.HttpApis(context).postFile, patientData.getId());
        List<FormImage> images = new ArrayList<>();
        images.add(new FormImage("id", patientItem.getId()));
        images.add(new FormImage("file", patientItem.getImageID()));
        images.add(new FormImage("fileType", "image"));
        HttpMethod.uploadImg(context, url, images, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GsonTools gsonTools = new GsonTools();
                // Success is detected by the reply message containing the upload-success text. The
                // image id is then replaced by the server URL, shown, and saved to the patient
                // record through updatePatientInfoFromHttp.
                UpLoadBean uploadBean = (UpLoadBean) gsonTools.getDataFromGson(response, UpLoadBean.class);
                try {
                    if (uploadBean.getMessage().contains("上传成功")){
                        patientItem.setImageID(uploadBean.getUrl());
                        setPhoto(uploadBean.getUrl());
                        updatePatientInfoFromHttp(uploadBean.getUrl());
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed or has no message ends up here with no toast
                    // and no change to the photo.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e("onDataBack", "volleyError == " + volleyError.toString());
                ToastTools.getToastMessage("上传失败", false);
            }
        });
    }


    /**
     * Can be called repeatedly by the host; only calls made before the first successful load go to
     * the server.
     */
    public void setPatientInfo(String patientName,String id){
        this.patientName = patientName;
        this.patientId = id;

        if(!isBackList ) {
            getPatientInfoFromHttp();
        }
    }

    /************************请求后台数据**********************************/
    public void getPatientInfoFromHttp(){
        // Tag 22 sends the reply to the record-parsing branch of onDataBack; the long string
        // passed along is this method's qualified name.
        String url = String.format(HttpApis.HttpApis(context).GetPatientInfo, patientId);
        HttpMethod.getMessage(context,22,"com.bratetra.mobilenursesystem.ui.fragments.PatientFragment.getPatientInfoFromHttp",
                url,this,0,true);
    }

    /**
     * <dt><b>更详细的说明:</b></dt>
     * <p> http上传头像数据</p>
     */
    public void updatePatientInfoFromHttp(String image) {
        // Saves the uploaded photo URL against patientId. Its tag 77 reply has no branch in
        // onDataBack beyond closing the progress dialog.
        HashMap<String, String> params = new HashMap<>();
        params.put("ID",patientId);
        params.put("ImageID", image);
        HttpMethod.postRequestByJson(getContext(), HttpApis.HttpApis(context).UpdatePatientInfo,
                params,PatientFragment.this,77,"");
    }


    /************************接收后台数据**********************************/
    private PatientItem patientItem;
    @Override
    public void onDataBack(int tag, String json) {
        super.onDataBack(tag, json);

        try {
            // Only a non-null parsed entity updates patientData and the view; a null result shows
            // the no-data toast and leaves isBackList false, so a later setPatientInfo fetches
            // again.
            if (tag==22) {
                GsonTools<PatientEntity> gsonTools = new GsonTools<>();
                PatientEntity entity = gsonTools.getDataFromGson(json, PatientEntity.class);
                if (entity!=null){
                    patientData = entity.getData();
                    setView(patientData);
                    isBackList = true;
                }else {
                    ToastTools.getToastMessage(getString(R.string.noData),false);
                }
            } else if (tag == 64) {
                LogUtils.e("onDataBack", json);
                // A wristband job counts as successful when the raw reply contains "200" anywhere.
                // Success also broadcasts the refiresPrint action so listeners can refresh.
                if (json.contains("200")) {
                    ToastTools.getToastMessage("打印成功", true);
                    context.sendBroadcast(new Intent(refiresPrint));
                } else {
                    // On failure, a reply mentioning a print timeout gets the timeout toast; every
                    // other failure reply gets the generic print-failed toast.
                    if (json != null) {
                        if (json.contains("打印任务 超时")) {
                            ToastTools.getToastMessage("打印超时", false);
                        } else if (json.contains("失败")) {
                            ToastTools.getToastMessage("打印失败", false);
                        }else {
                            ToastTools.getToastMessage("打印失败", false);
                        }
                    }else {
                        ToastTools.getToastMessage("打印失败", false);
                    }
                }
            }
            // Bed-card replies (tag 67) use the same success and failure rules as the wristband
            // branch; the tags are distinct, so at most one branch runs.
            if (json != null && tag == 67) {
                if (json.contains("200")) {
                    ToastTools.getToastMessage("打印成功", true);
                    context.sendBroadcast(new Intent(refiresPrint));
                } else {
                    if (json != null) {
                        if (json.contains("打印任务 超时")) {
                            ToastTools.getToastMessage("打印超时", false);
                        } else if (json.contains("失败")) {
                            ToastTools.getToastMessage("打印失败", false);
                        }
                        else {
                            ToastTools.getToastMessage("打印失败", false);
                        }
                    }else {
                        ToastTools.getToastMessage("打印失败", false);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
            // Runs for every tag after the try block, even after a caught exception, so the
            // progress dialog opened for printing is always dismissed on a reply.
            closeProgressDialog();
    }

    @Override
    public void onError(int tag, String error) {
        LogUtils.e("onError",error);
        super.onError(tag, error);
        closeProgressDialog();
    }
    /************************接收后台数据**********************************/
    public PatientItem patientData;

    /**
     * Bound to the print button by xUtils. The scan dialog is started on the host activity with
     * request code PAINT, and overridePendingTransition(0, 0) turns off the transition animation.
     */
    @Event(value = R.id.button3)
    private void printBtnClick(View v) {
        activity.startActivityForResult(new Intent(context, ScanDialogActivity.class),
                ScanDialogActivity.PAINT);
        activity.overridePendingTransition(0, 0);

    }
    /**
     * 床卡打印
     *
     */
    private void addBedCardInfPrint(PatientItem patientItem) {

        // Builds a one-element array holding the bed-card fields. The nurse name falls back to ""
        // when either the nurse info or its name is null.
        JSONArray dataArray = new JSONArray();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JSONObject jo = new JSONObject();
        try {
            jo.put("AllergyHis", patientItem.getAllergyHistory());
            String temp = patientItem.getNurseInfo() == null? "" : patientItem.getNurseInfo().getName();
            temp = temp == null ? "" : temp;
            jo.put("NurseName", temp);
            jo.put("DoctorName", patientItem.getOutpatientDoctor());
            jo.put("HosNum", patientItem.getHosNum());
            jo.put("PatientId", patientItem.getId());
            // Sends the text form of the level from getLevel; for example, 1 becomes the
            // first-grade care text rather than the Roman numeral shown on screen.
            jo.put("NurseLevel", getLevel(patientItem.getNurseLevel()));
            jo.put("Sex", patientItem.isSex()?"男":"女");
            // The admission time is parsed with the full timestamp pattern and sent as date only.
            // A value without a time part fails this pattern and is sent as "".
            Date inDate = parseServerTime(patientItem.getInDate(), "yyyy-MM-dd HH:mm:ss");
            jo.put("InDate", inDate == null ? "" : sdf.format(inDate));
            jo.put("Name", patientItem.getName());
            jo.put("Diagnosis", patientItem.getClinicDiagnosis());
            jo.put("BedNum", patientItem.getBedNum());
            jo.put("Age", patientItem.getAges());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataArray.put(jo);

        HashMap<String, Object> params = new HashMap<>();
        // The template file and job name are fixed strings; the printer type and output path are
        // sent empty, and the reply returns under tag 67.
        params.put("filePathName", "BedCardModel.tff");
        params.put("jobName", "ZDesigner GK888t (EPL)");
        params.put("maps", dataArray);
        params.put("pageNum", "1");
        params.put("printerType", "");
        params.put("fileOutPathName", "");
        HttpMethod.postRequestByJson2(getContext(), HttpApis.HttpApis(context).NewScan, params, PatientFragment.this, 67, "");
    }


    /**
     * Parses a server timestamp in GMT+8. A null or empty pattern defaults to the full timestamp
     * pattern. Any failure, including a null time, is caught and returns null, so callers must
     * check for null.
     */
    public static Date parseServerTime(String time, String pattern) {
        String p = pattern == null || pattern.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : pattern;
        SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.CHINESE);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Builds the wristband job and posts it under tag 64. Unlike the bed card, the object is added
     * to the array inside the try, so a JSONException sends an empty array.
     */
    private void addPrintWristStrap(PatientItem patientItem) {

        JSONArray dataArray = new JSONArray();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JSONObject jo = new JSONObject();
        try {
            jo.put("Name", patientItem.getName());

            jo.put("PatientId", patientItem.getId());
            jo.put("BedNum", patientItem.getBedNum());
            jo.put("Age", patientItem.getAges());
            jo.put("Sex", patientItem.isSex() ? "男" : "女");
            jo.put("HosNum", patientItem.getHosNum());
            Date inDate = parseServerTime(patientItem.getInDate(), "yyyy-MM-dd HH:mm:ss");
            jo.put("InDate", inDate == null ? "" : sdf.format(inDate));
            jo.put("Dept", patientItem.getDeptName());
            jo.put("DeptTel", patientItem.getDeptTel());
            jo.put("AllergyHis",patientItem.getAllergyHistory());

            dataArray.put(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same request shape as the bed-card job, but with the wristband template and its own job
        // name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("filePathName", "WristStrapModel.tff");
        params.put("jobName", "SATO_CZ408");
        params.put("maps", dataArray);

        params.put("pageNum", "1");
        params.put("printerType", "");
        params.put("fileOutPathName", "");

        HttpMethod.postRequestByJson2(getContext(), HttpApis.HttpApis(context).NewScan, params, PatientFragment.this, 64, "");
    }

    /**
     * Maps the numeric care level to its text label: -1 gives the "none" text, 0 to 4 give named
     * grades, and any other value gives "".
     */
    public String getLevel(int level){
        switch (level) {
            case -1:
                return "无";
            case 0:
                return "特级护理";
            case 1:
                return "一级护理";
            case 2:
                return "二级护理";
            case 3:
                return "三级护理";
            case 4:
                return "新生儿护理";
            default:
                return "";
        }
    }
    /**
     * Intent action broadcast through the stored context after each successful print reply.
     */
    public  static String refiresPrint="refiresPrint";
}
