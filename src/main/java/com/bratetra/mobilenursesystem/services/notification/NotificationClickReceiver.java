/*
 * Handles the broadcasts sent when a notification from Notify is tapped or dismissed. It first
 * cancels the notification whose id is in the "type" extra. For the tap action only, it reads the
 * top activities of the two most recent tasks to work out whether the app is at its login or
 * configuration screen. If it is not, it opens PatientDetailActivity with the patient extras
 * copied from the broadcast. The dismiss action, "notification_cancelled", only cancels.
 */
package com.bratetra.mobilenursesystem.services.notification;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.utils.LogUtils;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String mLauncher;
        String mName;
        String action = intent.getAction();

        // The -1 default means "no id", so a broadcast without the extra leaves every notification
        // in place.
        int id = intent.getIntExtra("type", -1);
        if (id != -1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        }

        if (Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(action)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                // Reads the top activity of the most recent task. mLauncher stays empty when that
                // activity belongs to this app's package, and otherwise holds the foreign class
                // name.
                mName = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
                if (mName.indexOf("com.bratetra.mobilenursesystem") != -1) {
                    mLauncher = "";
                } else {
                    mLauncher = mName;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mName = "";
                mLauncher = mName;
            }
            String mPreviousName ="";
            try {
                // Reads the second task; get(1) throws when only one task is returned, which
                // leaves mPreviousName empty. A second task outside the app's package replaces
                // mLauncher.
                String previousName = activityManager.getRunningTasks(2).get(1).topActivity.getClassName();
                if (previousName.indexOf("com.bratetra.mobilenursesystem") == -1) {
                    mLauncher = previousName;
                }
                mPreviousName = previousName;
            }catch (Exception e){
                e.printStackTrace();
            }
            LogUtils.e("mLauncher",mLauncher);

            // Open the patient details unless the app is on (or just behind) the login or configuration screen
            boolean back_login =  mName.equals("com.bratetra.mobilenursesystem.ui.activity.LoginActivity")
                                | mName.equals("com.bratetra.mobilenursesystem.ui.activity.ConfigurationActivity")
                                |(mName.equals(mLauncher) && mPreviousName.equals("com.bratetra.mobilenursesystem.ui.activity.LoginActivity"))
                                |(mName.equals(mLauncher) && mPreviousName.equals("com.bratetra.mobilenursesystem.ui.activity.ConfigurationActivity"));
            // Example: the top task is a foreign activity X and the second task's top is
            // LoginActivity. Then mName and mLauncher are both X and mPreviousName is the login
            // screen, so back_login is true and no screen is opened.
            if (!back_login) {
                Intent detailIntent;
                // The context is a receiver's, not an activity's, so the new-task flag is needed
                // to start an activity from it.
                detailIntent = new Intent(context, PatientDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailIntent.putExtra("from","send");
                detailIntent.putExtra("title", intent.getStringExtra("title"));
                detailIntent.putExtra("patientID", intent.getStringExtra("patientID"));
                detailIntent.putExtra("HosNum", intent.getStringExtra("HosNum"));
                // A missing LongOrTemp extra is passed on as 0.
                detailIntent.putExtra("LongOrTemp", intent.getIntExtra("LongOrTemp", 0));

                context.startActivity(detailIntent);
            }
        }
    }
}
