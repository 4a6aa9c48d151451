/*
 * Broadcast receiver whose onReceive ignores every intent, so receiving has no effect.
 */
package com.bratetra.mobilenursesystem.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
