/*
 * Runs the settings screen: it shows the user's name and avatar and offers rows to change the
 * login password, switch the gesture password on or off, set up the gesture, and log out, plus a
 * tap on the avatar to change it. The LoginSave row for AppConfig.userId is read once in setView,
 * and the switch, the avatar fallback and the result callbacks all share it. A switch change opens
 * a password dialog, then OpenORCloseGesture. onDataBack and onError handle results keyed by code,
 * 4 for the gesture and 6 for the image. A new avatar comes from the album or the camera, goes
 * through ClipImageActivity for cropping, and is shown by reInitPhoto.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.http.ImageEntity;
import com.bratetra.mobilenursesystem.model.entity.http.UpdateEntity;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.model.listener.XutilsListener;
import com.bratetra.mobilenursesystem.model.sqldb.DbOperation;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.ui.activity.ClipImageActivity;
import com.bratetra.mobilenursesystem.ui.activity.LoginActivity;
import com.bratetra.mobilenursesystem.ui.activity.SettingActivity;
import com.bratetra.mobilenursesystem.ui.activity.SettingGestureActivity;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;
import com.bratetra.mobilenursesystem.ui.adapter.ImageListViewAdapter;
import com.bratetra.mobilenursesystem.ui.widget.SlipButton;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.setting_activity)
public class SettingFragment extends Fragment implements XutilsListener{
    /**
     * Each settings row is a group of icon, label and row layout, recolored together by setLay
     * when pressed and released.
     */
    @ViewInject(R.id.set_iv_login_pwd_icon) ImageView login_pwd_iv;
    @ViewInject(R.id.set_tv_login_pwd) TextView login_pwd_tv;
    @ViewInject(R.id.set_tv_change_login_pwd) TextView change_login_pwd_tv;
    @ViewInject(R.id.change_login_pwd_lay) RelativeLayout login_pwd_lay;

    @ViewInject(R.id.set_iv_gesture_pwd_icon) ImageView gesture_pwd_iv;
    @ViewInject(R.id.set_tv_gesture_pwd) TextView gesture_pwd_tv;
    @ViewInject(R.id.open_gesture_pwd_lay) RelativeLayout open_gesture_pwd_lay;

    @ViewInject(R.id.set_iv_icon_setting_gesture_pwd) ImageView setting_gesture_pwd_iv;
    @ViewInject(R.id.set_tv_setting_gesture_pwd) TextView setting_gesture_pwd_tv;
    @ViewInject(R.id.set_gesture_lay) RelativeLayout gesture_lay;

    @ViewInject(R.id.set_iv_update_version) ImageView version_iv;
    @ViewInject(R.id.set_tv_update_version) TextView version_tv;
    @ViewInject(R.id.set_tv_version_no) TextView version_no;
    @ViewInject(R.id.update_version_lay) RelativeLayout version_lay;

    @ViewInject(R.id.set_iv_icon_out) ImageView logout_iv;
    @ViewInject(R.id.set_tv_logout) TextView logout_tv;
    @ViewInject(R.id.logout_lay) RelativeLayout logout_lay;

    /**
     * Gesture-password switch; outside a pending change its state is kept equal to
     * save.isIfGesture() by setView and cancelsplitbutton.
     */
    @ViewInject(R.id.splitbutton)SlipButton splitbutton;

    /**
     * Dividers below the rows, hidden while the row above them is pressed so the highlight is not
     * cut by a line.
     */
    @ViewInject(R.id.line_2) View line_2;
    @ViewInject(R.id.line_3) View line_3;
    @ViewInject(R.id.line_4) View line_4;
    @ViewInject(R.id.line_5) View line_5;

    @ViewInject(R.id.setting_name_tv)TextView nameTv;
    @ViewInject(R.id.change_photo)ImageView photoIv;

    /**
     * Stored login row of the current user, or null when no row matches or the query throws; the
     * gesture and photo paths test it before reading it.
     */
    LoginSave save=null;

    String tag = "com.bratetra.mobilenursesystem.ui.fragments.SettingFragment";
    /**
     * Last state reported by the switch; the server reply is judged against it, and
     * cancelsplitbutton overwrites it from save.
     */
    boolean checked;
    /**
     * Kept as a field so the grid item click in startSysterm can index it by the clicked position.
     */
    private List<PhotoSave> list;
    PhotoSave photoSave;
    /**
     * Password dialog of changedButton, held so its button handlers can dismiss it.
     */
    AlertDialog dialogBuilder;
    /**
     * Grid dialog from startSysterm, held so saveSystermImage can dismiss it after a pick.
     */
    private AlertDialog alertDialog;
    /**
     * Static and rewritten on each avatar tap to userId plus ".png", so user "12" gives "12.png",
     * and the camera file is read back as external storage directory + "/12.png".
     */
    public static String TMP_PATH = "clip_temp.png";
    public final int CROP_RESULT_CODE = 3;
    /**
     * Set to -1 for none, 0 for album and 1 for camera; the camera shot and the crop result both
     * come back under CAMERA_FROM_SETTINGFRAGMENT, and only the value 1 marks the first of them.
     */
    public int image_from_type = -1;
    Context context;

    public SettingFragment(){
    }

    /**
     * context is set by this constructor. With the no-argument constructor it is taken from the
     * host activity in onCreateView, since every dialog, intent and database lookup below uses it.
     */
    public SettingFragment(Context context){
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Covers the no-argument constructor, which leaves context null.
        if (context == null) context = getActivity();
        //使用xutils来使用注解,传入当前类的对象,然后解析布局文件
        return x.view().inject(this, inflater, container);
    }
    /**
     * setView must run before initViewData, because both the switch state and the avatar fallback
     * read save.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The on and off images are set before setView calls setCheck, so the first state is drawn
        // with them.
        splitbutton.setBtnOnImage(R.mipmap.set_btn_open);
        splitbutton.setBtnOffImage(R.mipmap.set_btn_close);
        setView();
        addListener();
        initViewData();
    }

    /**
     * An empty AppConfig.userImgUrl means a local thumbnail built from save's photo id and all
     * PhotoSave rows; otherwise the URL is loaded, and reInitPhoto falls back to the same
     * thumbnail on failure.
     */
    public void initViewData(){
        if (TextUtils.isEmpty(AppConfig.userImgUrl)) {
            if (save != null) {
                photoIv.setImageBitmap(BitmapUtil.getPropThumnail(save.getPhoto_id(),context,new DbOperation<PhotoSave>().findAll(PhotoSave.class)));
            }
        } else {
            reInitPhoto(AppConfig.userImgUrl);
        }
        nameTv.setText(AppConfig.userName);
    }

    /**
     * Looks up the first LoginSave whose id equals AppConfig.userId; the switch is on only when
     * that row exists and has its gesture flag set.
     */
    private void setView(){
        try {
            save= (LoginSave) XutilsDBtest.mydb.selector(LoginSave.class).where("id","=",AppConfig.userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (save!=null){
            if (save.isIfGesture()){
                splitbutton.setCheck(true);
            }else {
                splitbutton.setCheck(false);
            }
        }else {
            splitbutton.setCheck(false);
        }
    }

    /**
     * Each row gets a pressed look on ACTION_DOWN (highlight background, alternate icon, white
     * text) and its normal look back on ACTION_UP.
     */
    private void addListener() {
        login_pwd_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    change_login_pwd_tv.setTextColor(Color.parseColor("#2d2f3b"));
                    setLay(login_pwd_lay, Color.parseColor("#00000000"), login_pwd_iv, R.mipmap.set_icon_mima, login_pwd_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    change_login_pwd_tv.setTextColor(Color.parseColor("#ffffff"));
                    setLay(login_pwd_lay, Color.parseColor("#008cd4"), login_pwd_iv, R.mipmap.set_icon_mima1, login_pwd_tv, Color.parseColor("#ffffff"));
                }
                // Returning false lets the event go on to the row's click handler, so onClick
                // still opens the password screen.
                return false;
            }
        });
        open_gesture_pwd_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_2.setVisibility(View.VISIBLE);
                    setLay(open_gesture_pwd_lay, Color.parseColor("#00000000"), gesture_pwd_iv, R.mipmap.set_icon_shoushi, gesture_pwd_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    line_2.setVisibility(View.INVISIBLE);
                    setLay(open_gesture_pwd_lay, Color.parseColor("#008cd4"), gesture_pwd_iv, R.mipmap.set_icon_shoushi1, gesture_pwd_tv, Color.parseColor("#ffffff"));
                }
                // Returning true consumes the touch, so this row gets no click; the gesture state
                // is changed only through the switch.
                return true;
            }
        });
        gesture_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_3.setVisibility(View.VISIBLE);
                    setLay(gesture_lay, Color.parseColor("#00000000"), setting_gesture_pwd_iv, R.mipmap.set_icon_shezhi_shoushi, setting_gesture_pwd_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    line_3.setVisibility(View.INVISIBLE);
                    setLay(gesture_lay, Color.parseColor("#008cd4"), setting_gesture_pwd_iv, R.mipmap.set_icon_shezhi_shoushi1, setting_gesture_pwd_tv, Color.parseColor("#ffffff"));
                }
                return false;
            }
        });

        version_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().getPackageManager();
            }
        });
        version_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_4.setVisibility(View.VISIBLE);
                    version_no.setTextColor(Color.parseColor("#2d2f3b"));
                    setLay(version_lay, Color.parseColor("#00000000"), version_iv, R.mipmap.set_icon_banben, version_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    line_4.setVisibility(View.INVISIBLE);
                    version_no.setTextColor(Color.parseColor("#ffffff"));
                    setLay(version_lay, Color.parseColor("#008cd4"), version_iv, R.mipmap.set_icon_banben1, version_tv, Color.parseColor("#ffffff"));
                }
                return false;
            }
        });
        logout_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_5.setVisibility(View.VISIBLE);
                    setLay(logout_lay, Color.parseColor("#00000000"), logout_iv, R.mipmap.set_icon_zhuxiao, logout_tv, Color.parseColor("#2d2f3b"));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    line_5.setVisibility(View.INVISIBLE);
                    setLay(logout_lay, Color.parseColor("#008cd4"), logout_iv, R.mipmap.set_icon_zhuxiao1, logout_tv, Color.parseColor("#ffffff"));
                }
                return false;
            }
        });
        // Stores the new state first, because changedButton picks its title from it and the server
        // reply is checked against it.
        splitbutton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState, View view) {
                checked = CheckState;
                changedButton();
            }
        });
    }

    /**
     * color1 is the row background and color2 the label color; callers pass a transparent
     * background to restore the normal look.
     */
    private void setLay(RelativeLayout lay, int color1, ImageView iv, int img, TextView tv, int color2){
        lay.setBackgroundColor(color1);
        iv.setImageResource(img);
        tv.setTextColor(color2);
    }

    @Event(type = View.OnClickListener.class, value = {2131296621, 2131297009, 2131296814, 2131296398, 2131296399})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.change_login_pwd_lay:
                Intent intent=new Intent(context, SettingActivity.class);
                // Started through the host activity, so the result goes to the activity's
                // onActivityResult, not straight to this fragment's.
                getActivity().startActivityForResult(intent,0);
                break;
            case R.id.set_gesture_lay:
                startActivity(new Intent(context, SettingGestureActivity.class));
                break;
            // Opens the login screen marked with "from"="logout", clears the session's user and
            // scanner fields in AppConfig, and closes the host activity.
            case R.id.logout_lay:
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("from","logout");
                startActivity(i);
                AppConfig.userId="";
                AppConfig.scannerPatientId ="";
                AppConfig.scannerCode ="";
                getActivity().finish();
                break;
            case R.id.change_photo:
                // Without a user id there is no file name for the photo, so the tap is ignored.
                if (TextUtils.isEmpty( AppConfig.userId))return;
                TMP_PATH=AppConfig.userId+".png";
                final CharSequence[] choice = {"相册", "手机拍照"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 of choice is the album and 1 the camera; image_from_type records
                        // which one so onActivityResult can tell the returns apart.
                        if (which == 0) {
                            image_from_type = 0;
                            BitmapUtil.startAlbum(getActivity());
                        } else if (which == 1) {
                            image_from_type = 1;
                            BitmapUtil.startCapture(getActivity(), TMP_PATH, BitmapUtil.CAMERA_FROM_SETTINGFRAGMENT, 101);
                        }else if (which==2){
                            startSysterm();
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Shows PhotoSave rows with photoType "0" in a three-column grid inside a dialog; tapping a
     * cell hands that row to saveSystermImage.
     */
    private void startSysterm() {
        list = new DbOperation<PhotoSave>().findAll(PhotoSave.class,"photoType","=","0");
        GridView gridView =new GridView(context);
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setView(gridView);
        final ImageListViewAdapter adapter=new ImageListViewAdapter(context,list);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveSystermImage(list.get(position));
            }
        });
        alertDialog = builder.show();
    }

    /**
     * Records the picked image and closes the grid; with a user row and a network it shows the
     * progress dialog, otherwise it restores the switch and shows a toast.
     */
    private void saveSystermImage(PhotoSave ps) {
        photoSave=ps;
        alertDialog.dismiss();
        if (save!=null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = dateFormat.format(new Date());
            if (NetTools.isNetworkAvailable(context)) {
                ((WelComActivity)getActivity()).showProgressDialog(null,null);
            } else {
                cancelsplitbutton();
                ToastTools.getToastMessage(getString(R.string.noOnline), false);
            }
        } else {
            cancelsplitbutton();
            ToastTools.getToastMessage(getString(R.string.HasNoName), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker or crop, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                case CROP_RESULT_CODE://从裁剪界面传回父界面
                    String croppedImagePath = data.getStringExtra(ClipImageActivity.RESULT_PATH);
                    reInitPhoto("file:///"+croppedImagePath);
                    break;
                case BitmapUtil.START_ALBUM_REQUESTCODE://从相册
                    // A null path, from an unknown URI or a failed query, stops here before
                    // cropping.
                    String picpath = getFilePath(data.getData());
                    if (picpath == null) break;
                    startCropImageActivity(picpath);
                    reInitPhoto("file:///"+picpath);
                    break;
                case BitmapUtil.CAMERA_FROM_SETTINGFRAGMENT://从手机拍照
                    // A first return from the camera starts the crop and resets the flag; the crop
                    // then returns under this same code, and with the flag at -1, or 0 after the
                    // album, it takes the else branch and shows RESULT_PATH.
                    if (image_from_type == 1) {
                        String path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
                        startCropImageActivity(path);
                        image_from_type = -1;
                    } else {
                        reInitPhoto(data.getStringExtra(ClipImageActivity.RESULT_PATH));
                    }
                    break;
            }
        }
    }

    /**
     * Shows s in the avatar view; only a failed load does anything more, falling back to the local
     * thumbnail when save holds a photo id.
     */
    private void reInitPhoto(String s) {
        ImageLoader.getInstance().displayImage(s, photoIv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (save!=null&&save.getPhoto_id()!=null){
                    photoIv.setImageBitmap(BitmapUtil.getPropThumnail(save.getPhoto_id(),context,new DbOperation<PhotoSave>().findAll(PhotoSave.class)));
                }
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
     * Reuses CAMERA_FROM_SETTINGFRAGMENT as the request code, which is why the crop result lands
     * in that case of onActivityResult.
     */
    public void startCropImageActivity(String path) {
        Intent intent = new Intent(getActivity(), ClipImageActivity.class);
        intent.putExtra("path", path);
        getActivity().startActivityForResult(intent, BitmapUtil.CAMERA_FROM_SETTINGFRAGMENT);
    }

    /**
     * A "file" URI gives its path directly, and other schemes go through the content resolver; any
     * exception, such as a null uri or a missing DATA column, yields null.
     */
    public String getFilePath(Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            } else {
                return getFilePathByUri(uri);
            }
        } catch (Exception e) {
            return null;

        }
    }

    /**
     * Reads the DATA column of the first row; a null cursor or an empty result gives null, and the
     * finally block closes the cursor on every return.
     */
    private String getFilePathByUri(Uri uri) {
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if (c == null) return null;
        try {
            if (!c.moveToFirst()) return null;
            return c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            c.close();
        }
    }
    /**
     * setCancelable(false) leaves the dialog's own buttons as the only way to close it: confirm
     * passes the text on to OpenORCloseGesture, and cancel puts the switch back.
     */
    private void changedButton() {
        dialogBuilder =new AlertDialog.Builder(context).create();
        final View view = View.inflate(getActivity(), R.layout.edittext_dialog, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        TextView dialog_title=view.findViewById(R.id.title);
        if (checked){
            dialog_title.setText(getString(R.string.openGesture));
        }else {
            dialog_title.setText(getString(R.string.closeGesture));
        }
        final EditText editText=view.findViewById(R.id.dialog_edit);
        view.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                OpenORCloseGesture(editText);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                cancelsplitbutton();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Restores checked and the switch from the stored row; with no row, checked keeps its last
     * value and the switch is set to it.
     */
    private void cancelsplitbutton(){
        if (save!=null){
             checked = save.isIfGesture();
        }
        splitbutton.setCheck(checked);
    }
    /**
     * An empty password restores the switch and shows a toast; with a row and a network it shows
     * progress and builds a map with UserId, PassWord and IfGesture as "true" or "false".
     */
    private void OpenORCloseGesture(EditText et){
        if (et==null||"".equals(et.getText().toString())) {
            cancelsplitbutton();
            ToastTools.getToastMessage(getString(R.string.inputPass), false);
            return;
        }
        if (save!=null) {
            if (NetTools.isNetworkAvailable(context)) {
                ((WelComActivity)getActivity()).showProgressDialog(null,null);
                HashMap map=new HashMap<>();
                map.put("UserId",save.getId());
                map.put("PassWord",et.getText().toString());
                map.put("IfGesture",String.valueOf(checked));
            } else {
                cancelsplitbutton();
                ToastTools.getToastMessage(getString(R.string.noOnline), false);
            }
        } else {
            cancelsplitbutton();
            ToastTools.getToastMessage(getString(R.string.HasNoName), false);
        }
    }

    /**
     * Closes the progress dialog before looking at the code, so every reply clears it.
     */
    @Override
    public void onDataBack(int Code, String result) {
        ((WelComActivity)getActivity()).closeProgressDialog();
        switch (Code){
            case 4:
                UpdateEntity updateEntity = new GsonTools<UpdateEntity>().getDataFromGson(result, UpdateEntity.class);
                // On success the new flag is saved to the local row; on failure the switch is set
                // to the opposite of checked, the state it had before the change.
                if (updateEntity.isSuccess()){
                    save.setIfGesture(checked);
                    new DbOperation<LoginSave>().saveOrUpdate(save);
                    ToastTools.getToastMessage("修改成功", true);
                    splitbutton.setCheck(checked);
                }else {
                    ToastTools.getToastMessage("修改失败", false);
                    splitbutton.setCheck(!checked);
                }
                break;
            case 6:
                ImageEntity ie = new GsonTools<ImageEntity>().getDataFromGson(result, ImageEntity.class);
                // A successful image reply stores the returned id as the row's photo id, which
                // initViewData and the load fallback use for the thumbnail.
                if (ie.getData().isImageResult()){
                    if (save!=null){
                        save.setPhoto_id(ie.getData().getId());
                        new DbOperation<LoginSave>().saveOrUpdate(save);
                        ToastTools.getToastMessage(ie.getData().getNote(), true);
                    }else {
                        ToastTools.getToastMessage(getString(R.string.updatOkNoName), false);
                    }
                }else {
                    ToastTools.getToastMessage(ie.getData().getNote(), false);
                }
                break;
        }

    }

    /**
     * Closes the progress dialog, shows the error text when present, and for code 4 puts the
     * switch back to the stored state.
     */
    @Override
    public void onError(int Code, String error) {
        ((WelComActivity)getActivity()).closeProgressDialog();
        if (error!=null){
            ToastTools.getToastMessage(String.format(getString(R.string.updatedError),error), false);
        }
        if (Code==4){
            cancelsplitbutton();
        }
    }

    @Override
    public void onCancelled(int Code, Callback.CancelledException cex) {
    }

    @Override
    public void onFinish(int Code) {

    }
}
