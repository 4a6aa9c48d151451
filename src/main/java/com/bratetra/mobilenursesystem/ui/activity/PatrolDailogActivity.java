/*
 * Shows a patient card built from Intent extras and posts a nurse-tour record. init copies the
 * string extras into labels, adds the "岁" and "床" suffixes, and keeps the first ten characters of
 * "tx_ruyuan". Confirming builds a parameter map and calls HttpMethod.postRequest with this
 * activity as the UpdateListener; onDataBack closes with resudok when the reply contains
 * "success", and otherwise shows a toast. The view_finish area closes with resudfinish, and the
 * activity also finishes whenever it is paused.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 *护理巡视弹出页面
 * */
@ContentView(R.layout.activity_patrol_dailog)
public class PatrolDailogActivity extends AppCompatActivity implements View.OnClickListener,UpdateListener{

    @ViewInject(R.id.yes_button) Button yes_button;
    @ViewInject(R.id.view_finish) View view_finish;
    @ViewInject(R.id.chuangtouka_rl) RelativeLayout chuangtouka_rl;
    @ViewInject(R.id.tx_name)
    TextView tx_name;
    @ViewInject(R.id.tx_sex)
    TextView tx_sex;
    @ViewInject(R.id.tx_age)
    TextView tx_age;
    @ViewInject(R.id.tx_chuanghao)
    TextView tx_chuanghao;
    @ViewInject(R.id.tx_zhuyuanhao)
    TextView tx_zhuyuanhao;
    @ViewInject(R.id.tx_zhuguanyisheng)
    TextView tx_zhuguanyisheng;
    @ViewInject(R.id.tx_zerenhushi)
    TextView tx_zerenhushi;
    @ViewInject(R.id.tx_zhenduan)
    TextView tx_zhenduan;
    @ViewInject(R.id.tx_guominshi)
    TextView tx_guominshi;
    @ViewInject(R.id.tx_hulijibie)
    TextView tx_hulijibie;
    @ViewInject(R.id.zhengzhuangtizheng_edit)
    EditText zhengzhuangtizheng_edit;
    @ViewInject(R.id.is_shuye)
    RadioGroup is_shuye;
    @ViewInject(R.id.shuye_shuli)
    RadioButton shuye_shuli;
    @ViewInject(R.id.shuye_noshunli)
    RadioButton shuye_noshunli;
    @ViewInject(R.id.radio_rushui)
    RadioGroup radio_rushui;
    @ViewInject(R.id.rushui)
    RadioButton rushui;
    @ViewInject(R.id.norushui)
    RadioButton norushui;
    @ViewInject(R.id.tx_ruyuan)
    TextView tx_ruyuan;

    /**
     * resudok is returned after a saved tour and resudfinish when the dialog is dismissed by the
     * user.
     */
    public static int requd=999;
    public static int resudok=888;
    public static int resudfinish=777;
    /**
     * Taken from the "NurseLevel" extra (default 0) and sent unchanged in the tour post.
     */
    private int nurseLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
        addListener();
    }

    private void init(){
        Intent mIntent =getIntent();

        tx_name.setText(mIntent.getStringExtra("tx_name"));
        tx_sex.setText(mIntent.getStringExtra("tx_sex"));
        tx_age.setText(mIntent.getStringExtra("tx_age")+"岁");
        tx_chuanghao.setText(mIntent.getStringExtra("tx_chuanghao")+"床");
        tx_zhuyuanhao.setText(mIntent.getStringExtra("tx_zhuyuanhao"));
        tx_zhuguanyisheng.setText(mIntent.getStringExtra("tx_zhuguanyisheng"));
        tx_zerenhushi.setText(mIntent.getStringExtra("tx_zerenhushi"));
        tx_zhenduan.setText(mIntent.getStringExtra("tx_zhenduan"));
        tx_guominshi.setText(mIntent.getStringExtra("tx_guominshi"));
        tx_hulijibie.setText(mIntent.getStringExtra("tx_hulijibie"));
        nurseLevel = mIntent.getIntExtra("NurseLevel", 0);
        // substring(0,10) throws when the extra is missing or shorter than ten characters, and the
        // catch then blanks the label; a 19-character value keeps only its first 10.
        try {
            tx_ruyuan.setText(mIntent.getStringExtra("tx_ruyuan").substring(0,10));

        }catch (Exception e){
            e.printStackTrace();
            tx_ruyuan.setText("");
        }


    }

    private void addListener() {
        yes_button.setOnClickListener(this);
        view_finish.setOnClickListener(this);
        chuangtouka_rl.setOnClickListener(this);
    }

    /**
     * Finishing on pause closes the dialog whenever another screen covers it; no result is set on
     * that path, so the caller receives RESULT_CANCELED.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }


    @Override
    public void onClick(View view) {
        switch ((view.getId())){
            case R.id.view_finish:
                setResult(resudfinish);
                finish();
                break;
            case R.id .yes_button:
                setPostNurseTour();
                break;

        }

    }

    /**
     * Sends the HosNum read back from the label, the logged-in nurse from AppConfig, the local
     * time as "yyyy-MM-dd HH:mm:ss", and the two radio choices as the strings "true" or "false".
     */
    private void setPostNurseTour(){
        HashMap<String, String> param = new HashMap<>();
        param.put("HosNum", tx_zhuyuanhao.getText().toString());
        param.put("NurseID", AppConfig.nurseId);
        param.put("NurseName", AppConfig.userName);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        param.put("TourTime", sdf.format(new Date()));
        param.put("Infusion", shuye_shuli.isChecked() + "");
        param.put("Sleeping", rushui.isChecked() + "");
        param.put("NurseLevel", String.valueOf(nurseLevel));
        param.put("Signs", zhengzhuangtizheng_edit.getText().toString());
        String url = HttpApis.HttpApis(this).PostNurseTour;
        // Request code 71 is passed through and comes back as RequestCode in onDataBack or
        // onError; the last string names this method as the request's tag.
        HttpMethod.postRequest(this, url, param,this,71, PatrolDailogActivity.class.getName()+".setPostNurseTour", "json");
    }

    @Override
    public void onDataBack(int RequestCode, String result) {
        // Success is a substring test on the raw reply text, not a parse;
        // overridePendingTransition(0,0) after finish drops the closing animation.
        if(result.contains("success")){
            setResult(resudok);
            finish();
            this.overridePendingTransition(0,0);
        }else{
            ToastTools.getToastMessage("保存数据失败",false);
        }
    }

    @Override
    public void onError(int RequestCode, String result) {
        // Any request failure only shows the toast and leaves the dialog open for a retry.
        ToastTools.getToastMessage("保存数据失败",false);
    }
}
