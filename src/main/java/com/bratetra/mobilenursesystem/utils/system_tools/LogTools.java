/*
 * Forwards a message to LogUtils.i under the fixed tag "info".
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import com.bratetra.mobilenursesystem.utils.LogUtils;

public class LogTools {

    public static void setLog(String s) {
        LogUtils.i("info",s);
    }
}
