/*
 * Handles a broadcast raised from a notification: it first dismisses the notification whose id
 * arrives in the "type" extra. Then, for the notification-listener-settings action, it reads the
 * top activities of the two most recent tasks. If neither points at the login or configuration
 * screen, it opens PatientDetailActivity and copies the patient extras across.
 */
package com.bratetra.mobilenursesystem.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratetra.mobilenursesystem.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.utils.LogUtils;

import java.util.List;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 is the default when no id was sent, and in that case nothing is cancelled.
        int cflag = intent.getIntExtra("type", -1);

        if (cflag != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(cflag);
        }

        if (action.equals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")) {
            String mLauncher = "";
            String topLauncher = "";
            String UpLauncher = "";
            try {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Top activity of the foremost task; any failure, such as an empty list, is caught
                // and leaves topLauncher as "".
                List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
                topLauncher = rti.get(0).topActivity.getClassName();
                String tpm = "com.bratetra.mobilenursesystem";
                // mLauncher takes the class name only when it lies outside the app package; e.g.
                // "com.other.Home" is stored, while an app activity leaves mLauncher at "".
                mLauncher = -1 != topLauncher.indexOf(tpm) ? mLauncher : topLauncher;
            } catch (Exception e) {
                e.printStackTrace();
                topLauncher = "";
            }
            try {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(2);
                // Second task's top activity, handled the same way; if it is outside the package
                // it overwrites the value from the first task.
                UpLauncher = rti.get(1).topActivity.getClassName();
                String tpm = "com.bratetra.mobilenursesystem";
                mLauncher = -1 != UpLauncher.indexOf(tpm) ? mLauncher : UpLauncher;
            } catch (Exception e) {
                e.printStackTrace();
                UpLauncher = "";
            }

            LogUtils.d("mLauncher", mLauncher);
            // True when the foreground is the login or configuration screen; the single |
            // evaluates both sides, which has no side effects here.
            boolean ishow =
                    topLauncher.equals("com.bratetra.mobilenursesystem.activity.LoginActivity") |
                            topLauncher.equals("com.bratetra.mobilenursesystem.activity.ConfigurationActivity");
            // Also true when the foreground is foreign (it equals mLauncher) and the task behind
            // it is login; e.g. top "com.other.Home", next LoginActivity gives true, so no patient
            // screen is opened.
            ishow = ishow ||
                    (topLauncher.equals(mLauncher) && UpLauncher.equals("com.bratetra.mobilenursesystem.activity.LoginActivity"));
            ishow = ishow ||
                    (topLauncher.equals(mLauncher) && UpLauncher.equals("com.bratetra.mobilenursesystem.activity.ConfigurationActivity"));
            if (!ishow) {
                // A receiver context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to
                // start the activity.
                Intent intent1 = new Intent(context, PatientDetailActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("from", "send");
                intent1.putExtra("title", intent.getStringExtra("title"));
                intent1.putExtra("patientID", intent.getStringExtra("patientID"));
                // A missing LongOrTemp extra is forwarded as 0.
                intent1.putExtra("LongOrTemp", intent.getIntExtra("LongOrTemp", 0));
                context.startActivity(intent1);
            }
        }
        if (action.equals("notification_cancelled")) {
        }
    }
}
