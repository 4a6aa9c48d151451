/*
 * Lets the user edit the server address and the message host. The fields open with the current
 * AppConfig values, and saving writes both back to AppConfig and to SharedPreferences under
 * base_ip and base_message_ip. Saving then clears the shared HttpApis.httpApis reference and
 * closes the screen.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.SPutils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_configuration)
public class ConfigurationActivity extends BaseActivity {
    @ViewInject(R.id.base_ip)
    EditText base_ip;
    @ViewInject(R.id.base_ip_message)
    TextView base_ip_message;
    @ViewInject(R.id.base_message_ip)
    EditText base_message_ip;
    @ViewInject(R.id.base_message_ip_message)
    TextView base_message_ip_message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers; it must run before the fields are used
        // below.
        x.view().inject(this);
        // setStatusBarColor exists only from API level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.configuration));
        }
        base_ip.setText(AppConfig.ip);
        base_ip_message.setText(getResources().getString(R.string.base_ip));
        base_message_ip.setText(AppConfig.websocketHost);
        base_message_ip_message.setText(getResources().getString(R.string.base_message_ip));
    }

    @Event(R.id.iv_back)
    private void onBackClick(View view){
        finish();
    }

    @Event(R.id.btChangeIp)
    private void onbtChangeIpClick(View view){
        // The text is stored as typed, with no check, so an empty field saves an empty address.
        AppConfig.ip = base_ip.getText().toString();
        SPutils.putString(this,"base_ip",AppConfig.ip);
        AppConfig.websocketHost = base_message_ip.getText().toString();
        SPutils.putString(this,"base_message_ip",AppConfig.websocketHost);
        // The reference is cleared so that no HttpApis object built before this change is kept in
        // that field.
        HttpApis.httpApis = null;
        finish();
        ToastTools.getToastMessage("设置已保存",true);
    }
}
