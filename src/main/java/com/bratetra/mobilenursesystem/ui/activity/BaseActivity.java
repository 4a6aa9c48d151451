/*
 * Base screen for the nurse app's activities: it loads saved server addresses, keeps one shared
 * vibrator and NFC adapter, and turns NFC tag scans into logins through a static listener.
 * Foreground NFC dispatch is turned on in onResume and off in onPause, and scans arrive in
 * onNewIntent, which reads the tag only when NFC_Flag is set. Network calls go through
 * httpMethodPost, which shows a single reused progress dialog that onError closes. startPushServer
 * starts the push service and routes each parsed push by its message type, either to up to four
 * static listeners or to a DataHandler queue whose worker thread turns queued pushes into
 * notifications, one per second.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.base.ActivityCollector;
import com.bratetra.mobilenursesystem.model.bean.PushResultBean;
import com.bratetra.mobilenursesystem.model.listener.LoginByNFCListener;
import com.bratetra.mobilenursesystem.model.listener.SendReciverListener;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.services.WebSocketService;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.services.notification.Notify;
import com.bratetra.mobilenursesystem.ui.views.nfc.TextRecord;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.SPutils;
import com.bratetra.mobilenursesystem.utils.SpeechUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NetTools;
import com.bratetra.mobilenursesystem.utils.system_tools.StringTools;
import com.bratetra.mobilenursesystem.utils.system_tools.preparshared.Config;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements UpdateListener so a screen can pass itself as the callback to httpMethodPost; this
 * base version only closes the progress dialog on error.
 */
public class BaseActivity extends AppCompatActivity implements UpdateListener {

    private static final String TAG = "BaseActivity";

    public static boolean vitalsign;

    protected Config con;

    /**
     * 震动
     */
    protected static Vibrator vibrator;

    //NFC登录
    protected static NfcAdapter mNfcAdapter;
    /**
     * Opens this same activity class; onResume hands it to foreground dispatch so a scanned tag
     * comes back as an Intent for this screen.
     */
    protected PendingIntent mPendingIntent;
    //长期或临时
    String longOrTemp = "临时";
    /**
     * NFC是否可以使用
     */
    protected static boolean NFC_Flag = false;
    /**
     * 订单Id
     */
    protected static String orderId = "";
    /**
     * 病人Id
     */
    protected static String patientId = "";

    protected static final String action = "com.barcode.sendBroadcasttses";
    /**
     * 判断是否是长期医嘱的常量值
     */
    public static final int LONGTERM = 1;
    /**
     * 判断是否有返回结果
     */
    protected static boolean isPDAResult = false;
    /**
     * 判断是否是临时医嘱的常量值
     */
    public static final int INTERIM = 0;
    /**
     * 保存intent传递的长期医嘱的值
     */
    public static String EPOAintent = "EPOAintent";
    /**
     * 保存intent传递的临时医嘱的值
     */
    public static String TIAintent = "TIAintent";

    public static boolean order;

    protected String[] str;

    /**
     * Built on first use by showProgressDialog and kept for the life of the activity, so repeated
     * calls reuse one dialog.
     */
    private Dialog mReponseServerDialog;// progress dialog
    private LinearLayout layout;
    private View mView;

    public static final int SAY_HELLO_TO_CLIENT = 0;

    /**
     * 用于处理推送过来的信息
     */
    DataHandler dataHandler;

    SpeechUtils speechUtils;

    /**
     * Set by startPushServer and read by onBackPressed on WelComActivity to stop the service;
     * being static, it holds the last intent created by any instance.
     */
    public static Intent websocketServiceIntent;
    WebSocketService socketService;
    private ServiceConnection serviceConnection;

    /**
     * Static, so the listener from the last call to setLoginByNFCListener serves scans on every
     * screen.
     */
    public static LoginByNFCListener loginByNFCListener;//用于刷卡后执行的操作
    /**
     * All four slots are static and filled by setPushReciverListener; a type 1 push reaches every
     * non-null slot, while a type 0 push reaches only this one.
     */
    public static PushReciverListener pushlistener10; //用于监听 10 的推送
    public static PushReciverListener pushlistener21; //用于监听 21 的推送
    public static PushReciverListener pushlistener11; //用于监听 11 的推送
    public static PushReciverListener pushlistener20; //用于监听 20 的推送


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each screen builds its fragments itself, with what they need passed in, so the system's
        // copies of them (made through their empty constructors) are not restored.
        super.onCreate(null);

        //获取手机的旋转方向
        AppConfig.rotation = getWindowManager().getDefaultDisplay().getRotation();
        // The vibrator is static, so it is fetched once per process from the application context
        // and shared by all screens.
        if (vibrator == null) {
            vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        }
        if (con == null) {
            con = new Config(this);
        }

        //NFC登陆信息
        //获取 NfcAdapter 对象
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        /**
         * 初始化 PendingIntent 对象 mPendingIntent,当 NFC 设备接触到标签的时候,系统就用这个 PendingIntent 对象来封装 NFC 消息.
         */
        if (mPendingIntent == null) {
            // Kept per instance and handed to enableForegroundDispatch in onResume.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
        }

        // Registers the screen so ActivityCollector.finishAll can close it after an NFC login;
        // onDestroy removes it again, except for LifeActivity.
        ActivityCollector.addActivity(this);
        //获取本地存储的IP地址
        String ip = SPutils.getString(this, "base_ip");
        String messageIp = SPutils.getString(this, "base_message_ip");
        // A saved address replaces the AppConfig value only when it is non-null and non-empty; for
        // example, an empty base_message_ip leaves AppConfig.websocketHost unchanged.
        if (ip != null && !ip.isEmpty()) {
            AppConfig.ip = ip;
        }
        if (messageIp != null && !messageIp.isEmpty()) {
            AppConfig.websocketHost = messageIp;
        }

    }


    /**
     * 弹出进度条
     *
     * @param title    标题
     * @param tipsData 加载提示
     */

    public void showProgressDialog(String title, String tipsData) {
        // Returns early while the dialog is visible, so overlapping requests do not stack dialogs.
        if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
            return;
        }
        // The view is inflated once and tipsData is applied only on this first inflation, so later
        // calls with other text keep the first text; httpMethodPost passes null here.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.progressdialog, null);
            layout = (LinearLayout) mView.findViewById(R.id.dialog_view);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
            View view = mView.findViewById(R.id.imageProgressDialog);
            view.startAnimation(anim);
            TextView tip = (TextView) mView.findViewById(R.id.tipTextView);
            tip.setText(tipsData);
        }
        if (mReponseServerDialog == null) {
            mReponseServerDialog = new Dialog(this, R.style.ProgressRoundTheme);

            mReponseServerDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));

            // Cancelable, so the back key can dismiss it while a request is still running.
            mReponseServerDialog.setCancelable(true);
        }

        mReponseServerDialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    public void closeProgressDialog() {
        if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
            mReponseServerDialog.dismiss();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        /**
         * 这个函数用来监听是否有 NFC 消息,当 NFC 设备接触到 NFC 标签的时候系统会执行这个函数把 NFC 消息设置成intent参数传递过来.
         */
        super.onNewIntent(intent);
        // With NFC_Flag off, scans are dropped; only LoginActivity tells the user, by a toast,
        // that NFC cannot be used.
        if (NFC_Flag) {
            readNFCTag(intent);
        } else {
            if (getClass().equals(LoginActivity.class)) {
                ToastTools.getToastMessage(getString(R.string.ifUseNFC), false);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Turned off on pause to match onResume; the adapter is null on devices without NFC
        // hardware.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // With null filters and tech lists, every tag scanned while this screen is in front is
            // routed to mPendingIntent.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Leaving the welcome screen clears the shared patient and order ids.
        if (getClass().equals(WelComActivity.class)) {
            BaseActivity.patientId = "";
            BaseActivity.orderId = "";
        }
        if (getClass().equals(LoginActivity.class)) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        // Every screen except LifeActivity unregisters from ActivityCollector here.
        if (!getClass().equals(LifeActivity.class)) {
            ActivityCollector.removeActivity(BaseActivity.this);
        }
        vibrator.cancel();

    }

    /**
     * 解析NFC标签中的登录信息
     */
    protected void readNFCTag(Intent data) {
        String action = data.getAction();

        // Any of the three NFC discovery actions is accepted; other intents are ignored.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

            Parcelable[] rawMsgs = data.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs = null;
            // When the intent carries no NDEF extra, msgs stays null and the else branch below
            // shows the no-info toast.
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                    byte[] payload = msgs[i].toByteArray();
                    int len = payload.length;
                }
            }

            TextRecord record = null;
            try {

                if (msgs != null) {
                    // Only the first record of the first message is read, as a text record holding
                    // the login text.
                    record = TextRecord.parse(msgs[0].getRecords()[0]);

                    String text = record.getText(); //获取nfc读取的文本信息，此为username,password
                    //切分得到username，password
                    String[] str = StringTools.SpliteUsername(text);
                    // Login runs only if both parts are non-empty; then the static listener is
                    // called and every collected activity is finished, so loginByNFCListener must
                    // have been set beforehand.
                    if (!str[0].isEmpty() && !str[1].isEmpty()) {
                        Log.e("BaseActivity", "readNFCTag: " + str[0]);
                        loginByNFCListener.loginByNFC(str[0], str[1]);
                        ActivityCollector.finishAll();//关闭所有Activity
                    }
                } else {
                    ToastTools.getToastMessage(getString(R.string.NFC_no_info), false);
                }
            } catch (Exception e) {
                String err = e.getMessage();
                ToastTools.getToastMessage(getString(R.string.NFCerror) + err, false);
            }
        }

    }

    /**
     * 设置NFC监听接口
     *
     * @param loginByNFCListener
     */
    public void setLoginByNFCListener(LoginByNFCListener loginByNFCListener) {
        // Static field, so a later call from any screen replaces this listener for all of them.
        BaseActivity.loginByNFCListener = loginByNFCListener;
    }

    /**
     * 设置Fragment
     *
     * @param manager
     * @param container
     * @param show      要显示的Fragment
     * @param hide      要隐藏的Fragment
     * @param tag       用于判断该Fragment是否已经添加到FragmentManager
     */
    public Fragment setFragment(FragmentManager manager, int container, Fragment show, Fragment hide, String tag) {

        FragmentTransaction transaction = manager.beginTransaction();
        Fragment hideF = hide;
        // A new Fragment is used when hide is null, so the chained hide() call always receives an
        // object.
        if (hideF == null) {
            hideF = new Fragment();
        }
        // Show is added under tag only when it is neither added nor registered under that tag.
        // Otherwise it is just unhidden.
        if (!show.isAdded() && manager.findFragmentByTag(tag) == null) {
            // First display: hides the other fragment and adds show to container under tag.
            transaction
                    .hide(hideF)
                    .add(container, show, tag).commit();
        } else {

            // Already present: hides the other fragment and unhides show; commit() schedules the
            // change rather than running it at once.
            transaction.hide(hideF).show(show)
                    .commit();
        }
        return show;
    }

    /**
     * 执行网络请求，并显示进度条
     */
    public void httpMethodPost(String url, String TAG, int methodId, UpdateListener updateListener) {
        // Without a network, nothing is sent and only a toast appears; with one, the dialog opens
        // before the request and onError closes it.
        if (NetTools.isNetworkAvailable(this)) {
            showProgressDialog(null, null);
            HttpMethod.getMessage(this, methodId, url, TAG, updateListener, 1, false);
        } else {
            ToastTools.getToastMessage(getString(R.string.noOnline), false);
        }
    }

    /**
     * 执行网络请求，并显示进度条
     */
    public void httpMethodPost(HashMap lists, String url, String TAG, int methodId, UpdateListener updateListener) {
        // Same as the other overload but sends the map lists with the request; the dialog and the
        // offline toast behave the same.
        if (NetTools.isNetworkAvailable(this)) {
            showProgressDialog(null, null);
            HttpMethod.getMessage(this, lists, methodId, url, TAG, updateListener, 1);
        } else {
            ToastTools.getToastMessage(getString(R.string.noOnline), false);
        }
    }


    @Override
    public void onError(int code, String desc) {
        // Closes the dialog opened by httpMethodPost when a request fails.
        closeProgressDialog();
    }

    /**
     * Empty here, so this base version does not close the dialog on success.
     */
    @Override
    public void onDataBack(int code, String data) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //退出欢迎界面时停止推送服务
        if (getClass().equals(WelComActivity.class)) {
            // Exceptions from unbinding or stopping are printed and not rethrown;
            // super.onBackPressed has already run by this point.
            try {

                // Unbinding is skipped when no connection was bound, so stopService is still reached.
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                }
                stopService(websocketServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 开启 推送服务 并 设置监听器
     */
    public void startPushServer() {
        // The instance is created here to name the service class for the intent and to hold the
        // receive listener.
        socketService = new WebSocketService();

        websocketServiceIntent = new Intent(BaseActivity.this, socketService.getClass());
        startService(websocketServiceIntent);

        socketService.setSendReciverListener(new SendReciverListener() {
            @Override
            public void sendReciver(String reciverInfo) {
                LogUtils.e("BaseActivitystartPushServer", reciverInfo);
                try {
                    // Each received text is parsed as a PushResultBean; a null result skips the
                    // type routing, and any exception is printed, so one bad message does not
                    // affect later calls.
                    GsonTools<PushResultBean> gsonTools = new GsonTools<>();
                    PushResultBean rb = gsonTools.getDataFromGson(reciverInfo, PushResultBean.class);

                    if (rb != null) {
                        // Type 0 goes only to the slot-10 listener.
                        if (0 == rb.MessageType && pushlistener10 != null)
                            pushlistener10.pushReciver(rb.MessageType, rb.Message);

                        // Type 1 is sent to each of the four listeners that is set.
                        if (1 == rb.MessageType) {
                            if (pushlistener10 != null)
                                pushlistener10.pushReciver(rb.MessageType, rb.Message);
                            if (pushlistener11 != null)
                                pushlistener11.pushReciver(rb.MessageType, rb.Message);
                            if (pushlistener20 != null)
                                pushlistener20.pushReciver(rb.MessageType, rb.Message);
                            if (pushlistener21 != null)
                                pushlistener21.pushReciver(rb.MessageType, rb.Message);
                        }
                        // Types 2, 5 and 6 are queued for notification; the handler and its worker
                        // thread are created on the first such message and reused after that.
                        if (2 == rb.MessageType) {    //医嘱推送
                            if (dataHandler == null) {
                                dataHandler = new DataHandler();
                            }
                            dataHandler.addData(rb);
                        }

                        if (5 == rb.MessageType) {     //巡视推送

                            if (dataHandler == null) {
                                dataHandler = new DataHandler();
                            }
                            dataHandler.addData(rb);
                        }
                        // Type 10 is matched but takes no action.
                        if (10 == rb.MessageType) {
                        }
                        if (6 == rb.MessageType) {   //无人点击
                            if (dataHandler == null) {
                                dataHandler = new DataHandler();
                            }
                            dataHandler.addData(rb);
                        }
                    }
                    // The web-login answer is a plain "OK", which parses to no bean.
                    if (reciverInfo != null && !reciverInfo.isEmpty() && reciverInfo.equals("OK")) {
                        ToastTools.getToastMessage("登录成功", true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 设置推送 监听器
     *
     * @param pushReciverListener 监听器
     * @param type                区分 10、11、20、21 四种监听器
     */
    public void setPushReciverListener(PushReciverListener pushReciverListener, int type) {
        // Only 10, 11, 20 and 21 select a slot; any other type is ignored, and passing null clears
        // the chosen slot.
        if (type == 10) {
            pushlistener10 = pushReciverListener;
        }
        if (type == 11) {
            pushlistener11 = pushReciverListener;
        }
        if (type == 20) {
            pushlistener20 = pushReciverListener;
        }
        if (type == 21) {
            pushlistener21 = pushReciverListener;
        }

    }

    /**
     * 推送信息监听器
     */

    public interface PushReciverListener {
        /**
         * Called with the push's type and message body; for type 1 the same message is given to
         * each registered listener.
         */
        void pushReciver(int type, PushResultBean.Message message);
    }

    public String getPackage() {

        // Returns an empty string if the package lookup fails.
        String packageName = "";
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public String getCurrentActivityName() {
        //获取ActivityManager
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        //获得当前运行的Task
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);

        // getRunningTasks(1) asks for at most one task, the frontmost; the class name of its top
        // activity is returned.
        ActivityManager.RunningTaskInfo taskInfo = taskInfoList.get(0);

        return taskInfo.topActivity.getClassName();
    }

    /**
     * 处理推送信息
     */
    class DataHandler {
        /**
         * FIFO queue shared with the worker thread; both sides lock on the list itself.
         */
        LinkedList<PushResultBean> sendDataList = new LinkedList<PushResultBean>();

        private DataHandler() {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Loops without end; each pass handles at most the head of the queue, shows
                    // one notification, removes it, then waits a second. Three pushes arriving
                    // together therefore appear about one second apart.
                    while (true) {
                        try {
                            synchronized (sendDataList) {
                                if (sendDataList.size() > 0) {
                                    PushResultBean p = sendDataList.get(0);
                                    // Order pushes: LongOrTemp 0 (INTERIM) is labeled 临时, and any
                                    // other value, such as 1 (LONGTERM), is labeled 长期; both the
                                    // raw value and the label go to the notification.
                                    if (p.MessageType.equals(2)) {  //医嘱
                                        if (p.Message.LongOrTemp == 0)
                                            longOrTemp = "临时";
                                        else
                                            longOrTemp = "长期";
                                        Notify.showOrderNotifictionIcon(BaseActivity.this, p.Message.BedNum,
                                                p.Message.PatientName, p.Message.PatientId, p.Message.HosNum, p.Message.NurseName, p.Message.LongOrTemp, longOrTemp, p.Message.getPlanTime());
                                        sendDataList.remove(0);
                                    } else if (p.MessageType.equals(5)) {  //巡视
                                        Notify.showTourNotifictionIcon(BaseActivity.this, p.Message.BedNum, p.Message.PatientName, p.Message.HosNum);
                                        sendDataList.remove(0);
                                    } else if (p.MessageType.equals(6)) {    //无人点击
                                        Notify.showSixNotifictionIcon(BaseActivity.this, p.Message.BedNum);
                                        sendDataList.remove(0);
                                    }

                                }
                            }
                            // Sleeping after the synchronized block keeps the lock free for
                            // addData during the wait; an interrupt only cuts the wait short.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            });
            thread.start();
        }


        /**
         * Called from the push listener; it appends at the tail, so notifications follow arrival
         * order.
         */
        public void addData(PushResultBean data) {
            synchronized (sendDataList) {
                sendDataList.addLast(data);
            }

        }
    }
}
