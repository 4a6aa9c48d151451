/*
 * Full-screen activity used as a confirm dialog. It shows a tips text from the intent and returns
 * result code confirm (3) or cancel (4) to the caller, then closes with no animation. The
 * confirmType extra set to 1 hides cancel, leaving confirm as the only choice.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.execute_dialog_vitalsign)
public class ConfirmDialogActivity extends BaseActivity {
    //确认是哪一页面
    public static final int EXECUTE_CONFIRM_ORDERS=10;//执行医嘱确认
    public static final int EXECUTE_CONFIRM = 13;//执行医嘱确认dialog
    public static final int DELETE_NOTE = 14;//执行（待执行）医嘱删除
    public static final int SET_GESTURE = 142;//设置手势密码
    public static final int SCANMATCHST = 147;//条形码不一致
    public static final int NOT_SAME=148;//输入密码不一致
    public static final int IS_LOGIN=149;//是否注销登录

    /**
     * Result codes passed to setResult, so callers must compare the resultCode against these
     * values rather than RESULT_OK.
     */
    public static final int confirm = 3;
    public static final int cancel = 4;

    //布局控件
    @ViewInject(R.id.dialog_tips)
    public TextView dialog_tips;
    private String tips;
    private int confirmType=0;//为1时隐藏取消按钮，默认0
    private boolean base=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API level 19.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        x.view().inject(this);
        // The window fills the screen and is centred, so the dialog layout covers the caller.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

        // Missing extras fall back to defaults: null tips, false for base and 0 for confirmType.
        try {
            tips = getIntent().getStringExtra("tips");
            base = getIntent().getBooleanExtra("base",false);
            confirmType = getIntent().getIntExtra("confirmType",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initDialog();

    }

    private void initDialog() {
        dialog_tips.setText(tips);
        // Only the value 1 hides cancel; 0 or any other value keeps it and wires it to return
        // cancel.
        if (confirmType==1){
            findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_cancel).setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                setResult(cancel);
                finish();
                // Called after finish so the dialog closes without the default exit animation.
                overridePendingTransition(0,0);
                }
            });
        }

        findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(confirm);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
