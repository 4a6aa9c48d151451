/*
 * Handles taps on ward-tour notifications. It cancels the notification named in the "type" extra.
 * For the tap action it compares the broadcast's HosNum with the static
 * TourInpatientActivity.HosNum. When they differ, it starts the tour screen. When they match, it
 * either signals the screen already on top or starts the tour screen, depending on which activity
 * is currently in front.
 */
package com.bratetra.mobilenursesystem.services.notification;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.bratetra.mobilenursesystem.ui.activity.BaseActivity;
import com.bratetra.mobilenursesystem.ui.activity.PatrolDailogActivity;
import com.bratetra.mobilenursesystem.ui.activity.TourInpatientActivity;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.LogUtils;

import java.util.List;

public class TourNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        int id = intent.getIntExtra("type", -1);
        if (id != -1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        }

        if (Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(action)) {
            String hos_number =intent.getStringExtra("HosNum");

            LogUtils.e("qoikomg;e","nijimlai "+hos_number);
            // TextUtils.equals treats two nulls as equal. So a broadcast without HosNum, while the
            // static value is also null, takes the else branch rather than opening the screen.
            if (!TextUtils.equals(hos_number,TourInpatientActivity.HosNum)){
                toTIActivity(context,hos_number);
            }else {
                // getCurrentActivityName queries the running tasks again on each call, so the two
                // checks may see different top activities.
                if (TextUtils.equals(TourInpatientActivity.class.getName(),getCurrentActivityName(context))){
                    // When the tour screen for this same patient is already in front, a broadcast
                    // with BaseActivity.TIAintent lets that screen refresh in place instead of a
                    // second copy being started.
                    Intent refreshIntent = new Intent(BaseActivity.TIAintent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    refreshIntent.putExtra("HosNum",hos_number);
                    refreshIntent.putExtra("if_patro",false);
                    context.sendBroadcast(refreshIntent);
                }else if(TextUtils.equals(PatrolDailogActivity.class.getName(),getCurrentActivityName(context))){
                    Intent patrolIntent = new Intent(context, PatrolDailogActivity.class);
                    context.sendBroadcast(patrolIntent);
                    ToastTools.getToastMessage("xxxxxxxxxxxxxxxxxxxxxxxxx",false);
                }else {
                    // Reached when the patient matches but neither tour screen is in front, for
                    // example because the app is in the background or another screen is showing.
                    toTIActivity(context,hos_number);
                }
            }
        }
    }

    /**
     * The new-task flag is required because the context is the receiver's, not an activity's;
     * "if_patro" is always sent as false from here.
     */
    private void toTIActivity(Context context, String hos_number) {
        Intent  tourIntent = new Intent(context, TourInpatientActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tourIntent.putExtra("HosNum",hos_number);
        tourIntent.putExtra("if_patro",false);
        context.startActivity(tourIntent);
    }


    public String getCurrentActivityName(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when no task is returned.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        // Gives the full class name of the top activity of the most recent task. This is compared
        // with Class.getName() above.
        return info.topActivity.getClassName();
    }
}
