/*
 * Base screen for the app's activities, holding state that is largely static and so shared by
 * every subclass. onCreate sets up NFC foreground dispatch, a shared vibrator, a Config object and
 * the server base URL from saved preferences, and registers the instance with ActivityUtils.
 * startPushServer binds and starts WebSocketService and hands it the user id together with a reply
 * Messenger. Payloads the service sends back go through MessageHandler to sendReciver, which
 * parses them and routes them to up to four PushListener slots filled by setPushReciverListener.
 * When NFC_Flag is set, incoming intents are read as NDEF text holding login data for
 * loginByNFCListener.
 */
package com.bratetra.mobilenursesystem.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.b.HttpRequestSender;
import com.bratetra.mobilenursesystem.baseviews.ActivityUtils;
import com.bratetra.mobilenursesystem.bean.PushResultBean;
import com.bratetra.mobilenursesystem.c.HttpCallback;
import com.bratetra.mobilenursesystem.c.LoginNfcListener;
import com.bratetra.mobilenursesystem.c.SocketListener;
import com.bratetra.mobilenursesystem.services.WebSocketService;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NetTools;
import com.bratetra.mobilenursesystem.system_tools.StringTools;
import com.bratetra.mobilenursesystem.system_tools.preparshared.Config;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.SharedPrefsHelper;
import com.bratetra.mobilenursesystem.utils.SpeechUtils;
import com.bratetra.mobilenursesystem.views.nfc.NdefTextDecoder;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity implements HttpCallback {
    /**
     * Static, so every subclass instance shares these; mNfcAdapter is reassigned in each onCreate,
     * while vibrator is fetched once and then reused.
     */
    protected static NfcAdapter mNfcAdapter;
    protected static Vibrator vibrator;
    /**
     * orderId and patientId are reset to "" only when a WelComActivity instance is destroyed.
     */
    protected static String orderId = "";
    protected static String patientId = "";
    protected static boolean isPDAResult = false;
    public static final int INTERIM = 0;
    public static final int LONGTERM = 1;
    /**
     * Four listener slots keyed 10, 11, 20 and 21 by setPushReciverListener; sendReciver calls
     * slot 10 for message type 0 and all four slots for type 1.
     */
    public static BaseActivity.PushListener pushlistener10;
    public static BaseActivity.PushListener pushlistener11;
    public static BaseActivity.PushListener pushlistener20;
    public static BaseActivity.PushListener pushlistener21;
    public static String TIAintent = "TIAintent";
    public static String EPOAintent = "EPOAintent";
    public static boolean vitalsign = false;
    public static boolean order = false;
    String longOrTemp = "临时";
    protected static final String action = "com.barcode.sendBroadcasttses";
    protected String[] str;
    public static LoginNfcListener loginByNFCListener;
    private Dialog mReponseServerDialog;
    private View mView;
    private LinearLayout layout;
    /**
     * While false, onNewIntent skips tag reading, and on LoginActivity it shows a hint toast
     * instead.
     */
    protected static boolean NFC_Flag = false;
    /**
     * Targets this same activity class, so foreground NFC dispatch delivers tag intents back to
     * onNewIntent of the running instance.
     */
    protected PendingIntent mPendingIntent;
    protected Config con;
    SpeechUtils speechUtils;
    /**
     * msg.what value from the service that carries a push payload string under the key "payload".
     */
    public static final int SAY_HELLO_TO_CLIENT = 0;
    /**
     * Passed as replyTo in onServiceConnected, so the service's replies are handled by
     * MessageHandler on the looper of the thread that builds this activity.
     */
    Messenger service_messenger = new Messenger(new BaseActivity.MessageHandler());
    /**
     * Acts only on SAY_HELLO_TO_CLIENT, forwarding the payload string to sendReciver; other codes
     * go only to the default Handler behaviour.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SAY_HELLO_TO_CLIENT) {
                sendReciver(msg.getData().getString("payload"));
            }
            super.handleMessage(msg);
        }
    }
    class DataHandler {
    }
    DataHandler dataHandler;
    /*
    * 获得当前栈顶Activity的类名
    * */
    public String getCurrentActivityName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the first entry of the list returned by getRunningTasks(1); an empty list makes
        // get(0) throw.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        String shortClassName = info.topActivity.getClassName(); // 类名
        return shortClassName;
    }
    WebSocketService socketService;
    /*
    * 设置NFC登录监听
    * */
    public void setLoginByNFCListener (LoginNfcListener loginByNFCListener) {
        BaseActivity.loginByNFCListener = loginByNFCListener;
    }
    public Intent websocketServiceIntent;
    private ServiceConnection serviceConnection;
    /**
     * Only builds the connection object; binding happens in startPushServer. On connect it sends
     * what 10 with the userId read from AppConfig at that moment, and replyTo set so the service
     * can push messages back.
     */
    private void ServiceConnection(){
        serviceConnection = new ServiceConnection() {
            // 当绑定服务成功的时候，这个方法执行
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Messenger messager = new Messenger(service);
                Message msg = new Message();
                msg.what = 10;
                msg.replyTo = service_messenger;
                // 使用bundle传参数
                Bundle b = new Bundle();
                b.putString("userId", AppConfig.userId);
                msg.setData(b);
                try {
                    messager.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // 当与服务的连接断开的时候，这个方法执行
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }
    public void startPushServer(){
        // 启动服务
        if (socketService == null) {
            socketService = new WebSocketService();
        }
        // Binding is guarded by websocketServiceIntent, so each instance binds at most once, while
        // startService below runs on every call.
        if (websocketServiceIntent == null) {
            websocketServiceIntent = new Intent(getApplicationContext(), WebSocketService.class);
            ServiceConnection();
            // 建立联系
            bindService(websocketServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // 开启服务
        startService(websocketServiceIntent);
        // Falls back to an empty SocketListener when none was assigned, so the listener is set on
        // socketService each call.
        if (sendReciverListener == null) {
            sendReciverListener = new SocketListener(){};
        }
        socketService.setSendReciverListener(sendReciverListener);
    }
    public String getPackage() {
        // Returns "" when the package lookup fails.
        String packageName = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            packageName = appInfo.packageName; //获得应用包名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }
    public void showProgressDialog(String time, String message) {
        // Returns at once while the dialog is showing, so repeated requests do not stack dialogs.
        if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
            return;
        }
        // The view is inflated only once per instance, so message is applied on the first call
        // only; both httpMethodPost overloads pass null for it.
        if (mView == null) {
            LayoutInflater inflater = getLayoutInflater();
            mView = inflater.inflate(R.layout.progressdialog, null);
            layout = (LinearLayout) mView.findViewById(R.id.dialog_view);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
            mView.findViewById(R.id.imageProgressDialog).startAnimation(animation);
            TextView textView = (TextView) mView.findViewById(R.id.tipTextView);
            textView.setText(message);
        }
        // Created once and not cancellable, so it stays up until closeProgressDialog dismisses it.
        if(mReponseServerDialog == null){
            mReponseServerDialog = new Dialog(this, R.style.ProgressRoundTheme);
            mReponseServerDialog.setContentView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mReponseServerDialog.setCancelable(false);
        }
        mReponseServerDialog.show();
    }
    public void closeProgressDialog() {
        if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
            mReponseServerDialog.dismiss();
        }
    }
    private static final String TAG = "BaseActivity";
    SocketListener sendReciverListener;
    /**
     * 解析推送消息并分发给已注册的监听
     */
    public void sendReciver(String str){
        // Parses the JSON into PushResultBean; a null result is ignored. Any exception from
        // parsing or from a listener is caught and printed, which also skips the listeners after
        // it for that message. Example: MessageType 1 reaches slots 10, 11, 20 and 21 in that
        // order, type 0 reaches slot 10 only, and any other type reaches none; the switch below
        // changes nothing.
        LogUtils.log(TAG, str);
        try {
            GsonTools<PushResultBean> gsonTools = new GsonTools<>();
            PushResultBean resultBean = gsonTools.getDataFromGson(str, PushResultBean.class);
            if (resultBean != null) {
                if (resultBean.MessageType == 0) {
                    if(pushlistener10 != null){
                        pushlistener10.onPushMessage(resultBean.MessageType, resultBean.Message);
                    }
                }
                if (1 == resultBean.MessageType) {
                    if(pushlistener10 != null){
                        pushlistener10.onPushMessage(resultBean.MessageType, resultBean.Message);
                    }
                    if(pushlistener11 != null){
                        pushlistener11.onPushMessage(resultBean.MessageType, resultBean.Message);
                    }
                    if(pushlistener20 != null){
                        pushlistener20.onPushMessage(resultBean.MessageType, resultBean.Message);
                    }
                    if(pushlistener21 != null){
                        pushlistener21.onPushMessage(resultBean.MessageType, resultBean.Message);
                    }
                }
                switch (resultBean.MessageType) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured only once, from the first activity that is created, and kept for all later
        // ones.
        if (AppConfig.displayRotation == null) {
            AppConfig.displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        }
        if (vibrator == null) {
            vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (con == null) {
            con = new Config(this);
        }
        // getDefaultAdapter returns null on devices without NFC, which is why onPause and onResume
        // check for null.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mPendingIntent == null) {
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
        }
        ActivityUtils.addActivity(this);
        // A non-empty saved "base_ip" overrides AppConfig.baseUrl each time any activity is
        // created.
        String url = SharedPrefsHelper.getString(this, "base_ip");
        if (url != null && !url.isEmpty()) {
            AppConfig.baseUrl = url;
        }
    }

    @Override
    public void onDataBack(int type, String result) {
    }

    @Override
    public void onError(int type, String msg) {
        // ClipImageActivity overrides this without calling super and closes the dialog in onFinish
        // instead.
        closeProgressDialog();
    }
    /*
    * 用来监听activity的返回键的切换
    * */
    @Override
    public void onBackPressed() {
        // Only leaving WelComActivity stops the push service. Unbinding is skipped when no
        // connection was bound, so stopService is still reached.
        if (getClass().equals(WelComActivity.class)) {
            // Failures from unbinding or stopping are caught and printed, so super.onBackPressed
            // below still runs.
            try{
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                }
                stopService(websocketServiceIntent);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getClass().equals(WelComActivity.class)) {
            patientId = "";
            orderId = "";
        }
        if (getClass().equals(LoginActivity.class)) {
            d_2.a().b();
        }
        // LifeActivity is never removed from the ActivityUtils list here.
        if (!getClass().equals(LifeActivity.class)) {
            ActivityUtils.removeActivity(this);
        }
        // Relies on the static vibrator having been set in onCreate.
        vibrator.cancel();
        // WelComActivity is excluded because its binding is released in onBackPressed.
        if (serviceConnection != null && !getClass().equals(WelComActivity.class)) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // NFC_Flag is static, so one screen enabling it makes every subclass read tags.
        if (NFC_Flag) {
            readNFCTag(intent);
        } else {
            if(getClass().equals(LoginActivity.class)) {
                ToastTools.getToastMessage(getString(R.string.ifUseNFC), false);
            }
        }
    }
    /*
     * 读取NFC卡信息
     * */
    protected void readNFCTag(Intent intent) {
        String action = intent.getAction();
        // Handles only the three NFC discovery actions; any other intent is ignored. Only the
        // first record of the first NDEF message is decoded. Its text is split by
        // StringTools.SpliteUsername, and when both of the first two parts are non-empty they go
        // to loginByNFCListener, after which all tracked activities are finished.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Parcelable[] rawMsg = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs = null;
            if (rawMsg != null) {
                msgs = new NdefMessage[rawMsg.length];
                for (int i = 0; i < rawMsg.length; i++) {
                    msgs[i] = (NdefMessage) rawMsg[i];
                    int size = msgs[i].toByteArray().length;
                }
            }
            try {
                // A tag without NDEF messages shows the no-info toast and stops.
                if (msgs == null) {
                    ToastTools.getToastMessage(getString(R.string.NFC_no_info), false);
                    return;
                }
                NdefRecord firstRecord = msgs[0].getRecords()[0];
                NdefTextDecoder decoder = NdefTextDecoder.parse(firstRecord);
                CharSequence userInfo = decoder.getText();
                String userInfoString = userInfo.toString();
                String[] userData = StringTools.SpliteUsername(userInfoString);
                if (!userData[0].isEmpty() && !userData[1].isEmpty()) {
                    Log.e(TAG, "readNFCTag: " + userData[0]);
                    loginByNFCListener.onNfcLogin(userData[0], userData[1]);
                    ActivityUtils.finishAllActivities();
                }
            } catch (Exception e) {
                String erroe = e.getMessage();
                ToastTools.getToastMessage(getString(R.string.NFCerror) + erroe, false);
            }
            return;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch is enabled only between onResume and onPause, since the platform requires
        // foreground dispatch to be disabled before the activity pauses.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // With null filters and tech lists, every discovered tag is delivered to
            // mPendingIntent as ACTION_TAG_DISCOVERED.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }


    /**
     * 将 Fragment添加到 FragmentManager 中
     *
     * @param fragmentManager FragmentManager对象
     * @param containerViewId Fragment在Activity中的根布局ID
     * @param fragment        要显示的 Fragment对象
     * @param currentFragment 当前显示的 Fragment对象
     * @param tag             要显示的 Fragment标签
     * @return 添加的 Fragment对象
     */
    public Fragment setFragment(FragmentManager fragmentManager,
                                int containerViewId, Fragment fragment, Fragment currentFragment,
                                String tag) {
        FragmentTransaction transaction = fragmentManager.a();
        // A null currentFragment is replaced by a fresh, never-added Fragment, so the transaction
        // below always receives a non-null argument.
        if (currentFragment == null) {
            currentFragment = new Fragment();
        }
        // The first branch runs only when the fragment is neither added nor found under tag;
        // otherwise the existing instance is reused. The fragment passed in is returned in both
        // cases.
        if (!fragment.isAdded() && fragmentManager.a(tag) == null) {
            fragmentManager.a().a(fragment).b();
            transaction.b(currentFragment).a(containerViewId, fragment, tag).b();
        } else {
            transaction.b(currentFragment).c(fragment).b();
        }
        return fragment;
    }

    /**
     * Both overloads check the network first; when offline they show a toast, show no dialog and
     * send nothing.
     */
    public void httpMethodPost(HashMap header, String url, String contentType, int callback, HttpCallback httpCallback) {
        if (NetTools.isNetworkAvailable(this)) {
            showProgressDialog(null, null);
            HttpRequestSender.postRequestWithHeaders(this, header, callback, url, contentType, httpCallback, 1);
        } else {
            ToastTools.getToastMessage(getString(R.string.noOnline), false);
        }
    }

    public void httpMethodPost(String url, String contentType, int callback, HttpCallback httpCallback) {
        if (NetTools.isNetworkAvailable(this)) {
            showProgressDialog(null, null);
            HttpRequestSender.postRequest(this, callback, url, contentType, httpCallback, 1, false);
        } else {
            ToastTools.getToastMessage(getString(R.string.noOnline), false);
        }
    }

    /**
     * 消息监听
     */
    public interface PushListener {
        /**
         * 消息回调
         *
         * @param MessageType 消息类型
         */
        void onPushMessage(int MessageType, PushResultBean.Message message);
    }

    /**
     * Values other than 10, 11, 20 and 21 are ignored; each slot holds one listener, so a later
     * call replaces the earlier one and null clears it.
     */
    public void setPushReciverListener(PushListener pushlistener, int i) {
        if (i == 10) {
            BaseActivity.pushlistener10 = pushlistener;
        }
        if (i == 11) {
            BaseActivity.pushlistener11 = pushlistener;
        }
        if (i == 20) {
            BaseActivity.pushlistener20 = pushlistener;
        }
        if (i == 21) {
            BaseActivity.pushlistener21 = pushlistener;
        }
    }
}
