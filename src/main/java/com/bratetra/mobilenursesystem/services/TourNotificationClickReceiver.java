/*
 * Handles a click on a bed-tour notification: it dismisses the notification whose id arrives in
 * the "type" extra. Then it routes by HosNum: a different patient always opens
 * TourInpatientActivity. For the patient already recorded in TourInpatientActivity.currentHosNum,
 * the result depends on the top activity. If that is the inpatient screen, a TIAintent broadcast
 * is sent instead of a new launch; if it is the patrol dialog, a broadcast and a toast are sent;
 * otherwise the screen is started.
 */
package com.bratetra.mobilenursesystem.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bratetra.mobilenursesystem.activity.BaseActivity;
import com.bratetra.mobilenursesystem.activity.PatrolDailogActivity;
import com.bratetra.mobilenursesystem.activity.TourInpatientActivity;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.util.List;

public class TourNotificationClickReceiver extends BroadcastReceiver {

    /**
     * Called from a receiver context, so the new-task flag is needed; if_patro is always false
     * here.
     */
    private void startInpatientActivity(Context context, String HosNum) {
        Intent intent1 = new Intent(context, TourInpatientActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("HosNum", HosNum);
        intent1.putExtra("if_patro", false);
        context.startActivity(intent1);
    }

    /**
     * Returns the class of the top activity in the most recent task, or null when no task is
     * returned.
     */
    public String getTopActivityName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        if (rti == null || rti.isEmpty()) {
            return null;
        }
        String mLauncher = rti.get(0).topActivity.getClassName();
        return mLauncher;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 is the default when no notification id was sent, and then nothing is cancelled.
        int cflag = intent.getIntExtra("type", -1);

        if (cflag != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(cflag);
        }

        if (action.equals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")) {

            String HosNum = intent.getStringExtra("HosNum");

            LogUtils.d("qoikomg;e", "nijimlai " + HosNum);

            // TextUtils.equals treats two nulls as equal, so a missing HosNum matches when
            // currentHosNum is also null.
            if (TextUtils.equals(HosNum, TourInpatientActivity.currentHosNum)) {
                // 在当前界面or已经在巡床确认
                if (TextUtils.equals(TourInpatientActivity.class.getName(), getTopActivityName(context))) {
                    // The inpatient screen is already in front, so the HosNum is handed over by
                    // broadcast rather than by starting the activity again.
                    Intent intentIn = new Intent(BaseActivity.TIAintent)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentIn.putExtra("HosNum", HosNum);
                    intentIn.putExtra("if_patro", false);
                    context.sendBroadcast(intentIn);
                } else if (TextUtils.equals(PatrolDailogActivity.class.getName(), getTopActivityName(context))) {
                    context.sendBroadcast(new Intent(context, PatrolDailogActivity.class));
                    ToastTools.getToastMessage("xxxxxxxxxxxxxxxxxxxxxxxxx", false);
                } else {
                    // Any other top activity, or none, starts the inpatient screen for this
                    // patient.
                    startInpatientActivity(context, HosNum);
                }
            } else {
                // A different patient always starts the inpatient screen, whatever is on top.
                startInpatientActivity(context, HosNum);
            }
        }
        if (action.equals("notification_cancelled")) {
        }
    }

}
