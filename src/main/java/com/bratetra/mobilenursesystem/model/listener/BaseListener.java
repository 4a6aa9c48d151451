package com.bratetra.mobilenursesystem.model.listener;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

/**
 * 数据改变Listener
 */
public interface BaseListener {
    /**
     * 数据改变回调
     * @param couse 回调标识
     */
    void onDataChanged(int couse, BaseBean bean);
}
