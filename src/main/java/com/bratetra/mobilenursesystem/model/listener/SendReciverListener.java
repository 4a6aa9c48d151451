/*
 * Callback that hands one receiver value, as a string, to its implementer.
 */
package com.bratetra.mobilenursesystem.model.listener;

/**
 * 发送接收者的listener
 */
public interface SendReciverListener {
    void sendReciver(String reciver);
}
