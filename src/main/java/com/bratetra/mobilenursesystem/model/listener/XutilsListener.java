package com.bratetra.mobilenursesystem.model.listener;

import org.xutils.common.Callback;

/**
 * Xutils请求的取消、完成等回调
 */
public interface XutilsListener extends UpdateListener{
    /**
     * 取消
     *
     * @param code 取消码
     * @param cex  取消异常
     */
    void onCancelled(int code, Callback.CancelledException cex);

    /**
     * 完成
     *
     * @param code 完成码
     */
    void onFinish(int code);
}
