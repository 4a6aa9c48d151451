/*
 * Lets the current user set a gesture pattern password. onCreate fills the header with the stored
 * user's name and photo and builds a gesture pad inside the container. It then opens
 * ConfirmDialogActivity at once; a cancel there closes this screen. A finished pattern flows from
 * onGestureCodeInput into changeGesture, which posts it to UpdatePSW under request code 3. The
 * reply comes back through onDataBack, and onError handles failures. The save field is loaded once
 * in setView and is shared by the photo fallback and the request.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.http.UpdateEntity;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.model.sqldb.DbOperation;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.ui.widget.gesture.widget.GestureContentView;
import com.bratetra.mobilenursesystem.ui.widget.gesture.widget.GestureDrawline;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 手势密码
 */

@ContentView(R.layout.setting_gesture)
public class SettingGestureActivity extends BaseActivity {

    @ViewInject(R.id.text_tip)
    TextView mTextViewGesture;

    @ViewInject(R.id.gesture_container)
    FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    @ViewInject(R.id.layout_gesture)
    LinearLayout gestureLayout;
    @ViewInject(R.id.tvUserName)
    TextView tvUserName;
    @ViewInject(R.id.ivsro)
    ImageView userLogo;
    @ViewInject(R.id.gif_iv)
    ImageView gif_iv;
    @ViewInject(R.id.quxiao)
    ImageView ivQuxiao;
    @ViewInject(R.id.bottom_tv)
    TextView tvBottom;
    /**
     * Stays null if no row matches AppConfig.userId or the query throws. In that case the header
     * keeps its layout defaults and changeGesture shows HasNoName instead of sending.
     */
    LoginSave save = null;
    /**
     * Passed as the request tag to HttpMethod.postRequest.
     */
    String tag = "com.bratetra.mobilenursesystem.ui.views.SettingGestureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must come first. It runs the xUtils injection that fills ivQuxiao, which
        // setListener uses.
        setView();/*初始化view*/
        setListener();
        String tips = getResources().getString(R.string.diaolog_confirm_set_gesture);
        // The confirm dialog opens at once over the gesture pad with no transition. Its answer
        // arrives in onActivityResult under request code SET_GESTURE.
        Intent intent = new Intent(SettingGestureActivity.this, ConfirmDialogActivity.class);
        intent.putExtra("tips", tips);
        startActivityForResult(intent, ConfirmDialogActivity.SET_GESTURE);
        // Passing 0 for both animations makes the dialog appear with no transition.
        overridePendingTransition(0, 0);
    }

    private void setListener() {
        // Tapping the cancel icon closes the screen without sending anything.
        ivQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //初始化
    private void setView() {
        // Sets the layout named by @ContentView and fills every @ViewInject field. All view access
        // below depends on this call.
        x.view().inject(this);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //根据数据库信息给界面控件赋值
        try {
            save = XutilsDBtest.mydb.selector(LoginSave.class)
                    .where("id", "=", AppConfig.userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (save != null) {
            // 处理登陆界面显示图片问题，没用网络请求成功前，使用缓存图片
            if (TextUtils.isEmpty(AppConfig.userImgUrl)) {
                userLogo.setImageBitmap(BitmapUtil.getPropThumnail(save.getPhoto_id(), this, new DbOperation().findAll(PhotoSave.class)));
            } else {
                // When a photo URL is known it is loaded remotely. reInitPhoto falls back to the
                // same local thumbnail if that load fails.
                reInitPhoto(AppConfig.userImgUrl);
            }
            // The bottom text shows only when the stored row already has a gesture enabled.
            // INVISIBLE keeps its space in the layout.
            if (save.isIfGesture()) {
                tvBottom.setVisibility(View.VISIBLE);
            } else {
                tvBottom.setVisibility(View.INVISIBLE);
            }
            tvUserName.setText(save.getUsername());
        }

        // Plays the drawable as an animated GIF background through Glide.
        Glide.with(this)
                .asGif()
                .load(R.drawable.beijing)
                .into(gif_iv);

        gestureLayout.setVisibility(View.VISIBLE);

        // Of the four callbacks, only onGestureCodeInput and lessPointFail do anything. A
        // completed pattern is sent straight to changeGesture.
        mGestureContentView = new GestureContentView(this, false, "123698",
                new GestureDrawline.GestureCallBack() {

                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        changeGesture(inputCode);
                    }

                    @Override
                    public void checkedSuccess() {

                    }

                    @Override
                    public void checkedFail() {

                    }

                    @Override
                    public void lessPointFail() {
                        // A pattern with too few points has its line cleared with a delay argument
                        // of 2000. The tip is shown in red, with 4 put into the line_Potions text,
                        // and shakes.
                        mGestureContentView.clearDrawlineState(2000);
                        mTextViewGesture.setText(Html.fromHtml("<font color='#c70c1e'>"
                                + String.format(getString(R.string.line_Potions), String.valueOf(4)) + "</font>"));

                        Animation shakeAnimation = AnimationUtils.loadAnimation(
                                SettingGestureActivity.this, R.anim.shake);
                        mTextViewGesture.startAnimation(shakeAnimation);
                    }
                });
        // Attaches the pad to the container frame from the layout.
        mGestureContentView.setParentView(mGestureContainer);
    }

    //赋值圆头像
    private void reInitPhoto(String url) {
        ImageLoader.getInstance().displayImage(url, userLogo, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // save is non-null here because reInitPhoto is only called inside the save != null
                // branch of setView.
                userLogo.setImageBitmap(BitmapUtil.getPropThumnail(save.getPhoto_id(), SettingGestureActivity.this, new DbOperation().findAll(PhotoSave.class)));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    //网络请求，设置手势密码
    private void changeGesture(String pwd) {
        // Without the stored row there is no user id to send, so the request is skipped.
        if (save != null) {
            if (NetTools.isNetworkAvailable(this)) {
                showProgressDialog(null, null);
                HashMap<String, String> map = new HashMap<>();
                map.put("UserId", save.getId());
                // LoginType "1" with IfGesture "true" marks a gesture update on the same endpoint
                // used for plain passwords. Request code 3 routes the reply to case 3 in
                // onDataBack.
                map.put("LoginType", "1");
                map.put("IfGesture", "true");
                map.put("GesturePSW", pwd);
                HttpMethod.postRequest(SettingGestureActivity.this, HttpApis.HttpApis(this).UpdatePSW, map, this, 3, tag, "json");
            } else {
                ToastTools.getToastMessage(getString(R.string.noOnline), false);
            }
        } else {
            ToastTools.getToastMessage(getString(R.string.HasNoName), false);
        }

    }

    //实现该方法接收返回的消息
    @Override
    public void onDataBack(int what, String result) {
        super.onDataBack(what, result);
        closeProgressDialog();
        switch (what) {
            case 3://设置手势密码
                UpdateEntity updateEntity = new GsonTools<UpdateEntity>().getDataFromGson(result, UpdateEntity.class);
                // Success closes the screen. Failure re-enables drawing and clears the line with 0
                // so the user can draw a new pattern.
                if (updateEntity.isSuccess()) {
                    ToastTools.getToastMessage(getString(R.string.updatedOK), true);
                    finish();
                } else {
                    ToastTools.getToastMessage("修改失败", false);
                    // 重绘手势
                    mGestureContentView.setDrawEnable(true);
                    mGestureContentView.clearDrawlineState(0);
                }
                break;
        }

    }

    //实现该方法接收返回的异常
    @Override
    public void onError(int what, String result) {
        super.onError(what, result);
        closeProgressDialog();
        if (result != null) {
            // The error text from the request is formatted into the updatedError string.
            ToastTools.getToastMessage(String.format(getString(R.string.updatedError), result), false);
        }
        // 重绘手势
        mGestureContentView.setDrawEnable(true);
        mGestureContentView.clearDrawlineState(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Confirm keeps the screen open for drawing and cancel closes it. Any other result code
        // also leaves the screen open.
        if (requestCode == ConfirmDialogActivity.SET_GESTURE && resultCode == ConfirmDialogActivity.confirm) {
        } else if (requestCode == ConfirmDialogActivity.SET_GESTURE && resultCode == ConfirmDialogActivity.cancel) {
            finish();
        }
    }
}
