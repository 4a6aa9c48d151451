package com.bratetra.mobilenursesystem.model.listener;

/**
 * 更新通用回调接口
 */
public interface UpdateListener {
    /**
     * 通用回调接口
     *
     * @param code 成功码
     * @param data 回调的数据
     */
    void onDataBack(int code, String data);

    /**
     * 通用出错回调接口
     *
     * @param code 错误码
     * @param desc 错误描述
     */
    void onError(int code, String desc);
}
