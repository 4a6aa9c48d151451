/*
 * Tells whether the active network is connected, and answers false when the context, the
 * connectivity service or the active network is missing.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetTools {

    /**
     * 判断是否有可用网络
     *
     * @return true when the active network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // The service is taken from the application context, not from the caller's screen.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
