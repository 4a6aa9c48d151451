/*
 * Android service that keeps one autobahn WebSocket connection to AppConfig.websocketHost for the
 * current nurse and passes each incoming text message to a static SendReciverListener.
 * onStartCommand registers two receivers: a connectivity receiver that reconnects when a network
 * becomes available, and a "login" receiver that either sends a login message or closes the socket
 * for exit. The connection, the retry counter and the exit flag are static, shared by the service
 * and by callers of sendMsg and closeWebsocket. A dropped connection reconnects itself up to five
 * times in a row unless it was replaced or closed for exit.
 */
package com.bratetra.mobilenursesystem.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.model.listener.SendReciverListener;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.LogUtils;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;
import de.tavendo.autobahn.WebSocketOptions;

public class WebSocketService extends Service {
    private static final String TAG = WebSocketService.class.getSimpleName();
    private static WebSocketConnection webSocketConnection;
    public static boolean isClosed = true;//当断开连接时，true，否则false
    static SendReciverListener listener;
    public final static String WEBSOCKET_ACTION = "WEBSOCKET_ACTION";
    private static WebSocketOptions options = new WebSocketOptions();
    private static boolean isExitApp = false;//是否退出了app
    private BroadcastReceiver connectionReceiver;
    public static int count=0;//每次断开尝试重新连接的次数

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start would otherwise register a second pair of receivers; both were
        // registered together, so both are removed together before fresh ones are created.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            unregisterReceiver(broadcastReceiver);
        }

        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                        (Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // On a usable network the old socket is dropped and a new one opened. On loss, the
                // retry count is reset so the next connect gets a full five automatic attempts.
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    if (webSocketConnection != null) {
                        webSocketConnection.disconnect();
                    }
                    webSocketConnect();
                } else {
                    count=0;
                    Toast.makeText(getApplicationContext(), "网络已断开，请重新连接", Toast.LENGTH_SHORT).show();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);

        IntentFilter filter = new IntentFilter("login");
        //注册广播
        registerReceiver(broadcastReceiver, filter);

        return super.onStartCommand(intent, flags, startId);
    }

    //接收登录状态广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String loginState = intent.getStringExtra("login");
            // Only the extra value "login" is sent over the socket. Any other value, including a
            // missing extra, closes the connection with the exit flag set, which blocks automatic
            // reconnects.
            if ("login".equals(loginState)) {
                WebSocketService.sendMsg(loginState);
            } else {
                WebSocketService.closeWebsocket(true);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void closeWebsocket(boolean isExitApp) {
        // Stored before disconnecting so that the onClose callback of this connection sees the
        // flag.
        WebSocketService.isExitApp = isExitApp;
        if (webSocketConnection != null) {//也断开尚在连接中的
            webSocketConnection.disconnect();
            // Nulling the field makes the closed connection no longer current, so its onClose will
            // not reconnect.
            webSocketConnection = null;
            LogUtils.e("WebSocketService", "close");
        }
    }

    public static void webSocketConnect() {
        // Passing false also clears any earlier exit flag, so an explicit connect turns automatic
        // reconnects back on.
        closeWebsocket(false);//每次连接上，先计断开之前的
        // Kept in a final local so the handler can check whether it still belongs to the current
        // connection.
        final WebSocketConnection connection = new WebSocketConnection();
        webSocketConnection = connection;
        try {
            // The query string is the literal "android" followed directly by AppConfig.nurseId,
            // with no separator.
            webSocketConnection.connect("ws://" + AppConfig.websocketHost + "/websocket?" + "android" + AppConfig.nurseId, new WebSocketHandler() {
                @Override
                public void onOpen() {
                    LogUtils.e(TAG, "open");
                    isClosed = false;
                    count =0;
                }

                @Override
                public void onTextMessage(final String payload) {
                    LogUtils.e(TAG, "payload = " + payload);
                    listener.sendReciver(payload);

                }

                @Override
                public void onClose(int code, String reason) {
                    isClosed = true;
                    LogUtils.e(TAG, "code = " + code + " reason = " + reason);
                    // After a drop, count goes from 0 to 1 and a reconnect starts. Five closes
                    // with no onOpen in between bring count to 5, after which no further attempt
                    // is made until onOpen or a network loss resets it.
                    if (connection == webSocketConnection && !isExitApp&&count <5) {//已被替换或关闭的旧连接不重连
                        count +=1;
                        webSocketConnect();
                    }

                }
            }, options);
        } catch (WebSocketException e) {
            e.printStackTrace();
        }

    }

    public void setSendReciverListener(SendReciverListener listener) {
        this.listener = listener;
    }

    public static void sendMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // With no connection object the message is dropped silently; a connection that exists
            // but is not open shows a toast instead of sending.
            if (null != webSocketConnection) {
                if (webSocketConnection.isConnected()) {
                    LogUtils.e(TAG, msg);
                    webSocketConnection.sendTextMessage(msg);
                }else {
                    ToastTools.getToastMessage("推送信息连接失败",false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Both receivers are registered only in onStartCommand, so a null connectionReceiver
            // means neither needs removing. The catch keeps an unregister failure from escaping
            // onDestroy.
            if (connectionReceiver != null) {
                unregisterReceiver(connectionReceiver);
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
