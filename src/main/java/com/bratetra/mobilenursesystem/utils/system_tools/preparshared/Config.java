package com.bratetra.mobilenursesystem.utils.system_tools.preparshared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置 (SharedPreferences), e.g. the saved login name and password and the states of the
 * remember / auto-login switches ("key.login.*").
 */
public class Config {

    private static final String FILE_NAME = "preparshared_config";

    private final SharedPreferences sp;

    public Config(Context context) {
        // The application context, so a Config kept in a static field holds no screen.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
