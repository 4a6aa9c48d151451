/*
 * Callback receiving the user id and password used for an NFC login.
 */
package com.bratetra.mobilenursesystem.model.listener;

/**
 * NFC登录回调
 */
public interface LoginByNFCListener {
    void loginByNFC(String userId, String userPwd);
}
