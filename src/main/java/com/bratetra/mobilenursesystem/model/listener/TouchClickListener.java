package com.bratetra.mobilenursesystem.model.listener;

import java.util.HashMap;

/**
 * 体征项点击和长按的Listener
 */
public interface TouchClickListener {
    /**
     * 监听长按
     * @param oldValue 原始数据
     * @param newValue 新输入数据
     */
    void onVitalSignLongClick(HashMap<String, String> oldValue, HashMap<String, String> newValue);

    /**
     * 点击回调
     * @param oldValue 原始数据
     * @param newValue 新输入数据
     */
    void onVitalSignClick(HashMap<String, String> oldValue, HashMap<String, String> newValue);
}
