package com.bratetra.mobilenursesystem.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具，所有值存在同一个文件中
 * (e.g. the server addresses "base_ip" and "base_message_ip" set on the configuration screen).
 */
public class SPutils {

    private static final String FILE_NAME = "config";

    /**
     * 保存String数据
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit() writes before returning, so the value is there for the next screen at once.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 取出String数据
     *
     * @return the stored value, or null when the key was never written
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
}
