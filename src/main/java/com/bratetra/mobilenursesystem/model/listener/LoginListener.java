/*
 * Login callbacks: one receives a cause code with the parsed LoginEntity, the other the
 * VolleyError from a failed request.
 */
package com.bratetra.mobilenursesystem.model.listener;

import com.android.volley.VolleyError;
import com.bratetra.mobilenursesystem.model.entity.http.LoginEntity;

/**
 * 登录界面得到回调数据
 */

public interface LoginListener {
    void onLoginDataBack(int couse, LoginEntity loginEntity);

    void onLoginError(VolleyError error);
}
