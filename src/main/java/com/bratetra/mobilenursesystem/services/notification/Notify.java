/*
 * Posts three kinds of status-bar notification: medical-order reminders, the "six" reminders, and
 * ward-tour reminders. Each show method fetches the notification manager again, creates a
 * high-importance channel on Android O and later, posts the notification and then calls
 * ringtoneHint. ringtoneHint saves the current music volume, raises it to the maximum and plays
 * the default notification sound. When playback completes, or if starting it fails,
 * setStreamVolume() restores the saved volume, releases the player and nulls it. Because the
 * player is null after that, the next show call creates a fresh one.
 */
package com.bratetra.mobilenursesystem.services.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.utils.LogUtils;

import java.io.IOException;

public class Notify {

    public static AudioManager audioManager;

    public static MediaPlayer mediaPlayer;

    /**
     * Holds the music-stream volume saved just before it is raised to the maximum. It is read back
     * only by setStreamVolume().
     */
    private static int streamVolume;

    private static NotificationManager notificationManager;

    /**
     * Only the tour notification uses this id as its channel. Order notifications use the
     * department as the channel id, and six notifications use the title.
     */
    static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";

//    医嘱服务通知栏
    public static void showOrderNotifictionIcon(Context context, String department, String ward, String patientID, String HosNum, String patientName, int longOrTemp, String category, String time) {

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Each department string gets its own channel. Creating a channel with an id that
                // already exists does not change the importance it already has.
                NotificationChannel notificationChannel = new NotificationChannel(department, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                if(notificationManager != null){
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        try {
            // The action set here is the one NotificationClickReceiver checks before opening
            // patient details. "type" 0 makes that receiver cancel the notification with id 0.
            Intent intent = new Intent(context,NotificationClickReceiver.class);
            intent.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.putExtra("type", 0);
            intent.putExtra("title", String.format(context.getString(R.string.title1),department,ward));
            intent.putExtra("patientID",patientID);
            intent.putExtra("HosNum",HosNum);
            intent.putExtra("LongOrTemp",longOrTemp);

            // The cast applies to the milliseconds before the addition, so the sum is done in int
            // and can wrap to a negative value. Used as both the notification id and the request
            // code, it normally differs per millisecond, so each notification keeps its own
            // PendingIntent extras.
            int notificationID = (int) System.currentTimeMillis() + 1000000000;
            PendingIntent pi = PendingIntent.getBroadcast(context, notificationID,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent closeIntent = new Intent(context, NotificationClickReceiver.class);
            closeIntent.setAction("notification_cancelled");
            closeIntent.putExtra("type", 0);
            // The delete intent sends "notification_cancelled", for which the receiver only
            // cancels id 0 and opens nothing.
            PendingIntent pi_cancle = PendingIntent.getBroadcast(context,0,closeIntent,PendingIntent.FLAG_ONE_SHOT);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_logo);

            // The channel id passed here must match the channel created above for the notification
            // to show on Android O and later.
            Notification notification = new NotificationCompat.Builder(context,department).setLargeIcon(largeIcon)
                    .setSmallIcon(R.mipmap.notify_icon_small)
                    .setContentInfo("1")
                    .setTicker("有新医嘱")
                    .setContentTitle("医嘱执行提醒")
                    .setWhen(System.currentTimeMillis())
                    .setContentText(patientName + "为"+ department + "床(" + ward + ")设置"+category+"医嘱的计划时间为：" + time)
                    .setGroup(PUSH_CHANNEL_NAME)
                    .setGroupSummary(true)
                    .setContentIntent(pi)
                    .setDeleteIntent(pi_cancle)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true).build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationID, notification);
            LogUtils.e("id",notificationID+"");
            // Both branches play the sound. A new player is created only when the last one was
            // released and nulled after playback.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                ringtoneHint(context);
            } else{
                ringtoneHint(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("e",e.getMessage());
        }
    }

//    六大执行通知栏
    public static void showSixNotifictionIcon(Context context, String title) {
        // This notification has no content or delete intent, so tapping it only dismisses it.
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(title, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if(notificationManager != null){
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        try {
            int notificationID = (int) System.currentTimeMillis() + 1000000000;

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_logo);

            Notification notification = new NotificationCompat.Builder(context,title).setLargeIcon(largeIcon)
                    .setSmallIcon(R.mipmap.notify_icon_small)
                    .setContentInfo("1")
                    .setTicker("有新医嘱")
                    .setContentTitle("医嘱执行提醒")
                    .setWhen(System.currentTimeMillis())
                    .setContentText("未拆分医嘱")
                    .setGroup(PUSH_CHANNEL_NAME)
                    .setGroupSummary(true)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true).build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(notificationID, notification);

            LogUtils.e("id",notificationID+"");
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                ringtoneHint(context);
            } else{
                ringtoneHint(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("e",e.getMessage());
        }
    }

    /**
     * Cancels all of this app's notifications. Nulling the shared manager is harmless, because
     * every show method fetches it again.
     */
    public static void clearNotify(Context context){
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        notificationManager = null;

    }

    public static void showTourNotifictionIcon(Context context, String ward, String bed_num, String HosNum) {
        try {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            // A tap goes to TourNotificationClickReceiver with only the HosNum extra. Dismissal
            // still goes to NotificationClickReceiver.
            Intent intent = new Intent(context, TourNotificationClickReceiver.class);
            intent.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.putExtra("type", 0);
            intent.putExtra("HosNum", HosNum);

            // The id is whole seconds, so two tour notifications posted at 5000 ms and 5999 ms
            // both get id 5. The second replaces the first, and FLAG_UPDATE_CURRENT gives the
            // shared PendingIntent the newer HosNum.
            int notificationID =  (int) (System.currentTimeMillis() / 1000);
            PendingIntent pi = PendingIntent.getBroadcast(context, notificationID,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent closeIntent = new Intent(context, NotificationClickReceiver.class);
            closeIntent.setAction("notification_cancelled");
            closeIntent.putExtra("type", 0);
            PendingIntent pi_cancle = PendingIntent.getBroadcast(context,0,closeIntent,PendingIntent.FLAG_ONE_SHOT);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_logo);

            Notification notification = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID).setLargeIcon(largeIcon)
                    .setSmallIcon(R.mipmap.notify_icon_small)
                    .setContentInfo("1")
                    .setGroup(PUSH_CHANNEL_NAME)
                    .setGroupSummary(true)
                    .setTicker("有病房需要巡视")
                    .setContentTitle("巡视病房提醒")
                    .setContentText(ward + "床" + bed_num + "需要进行巡视查看")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setDeleteIntent(pi_cancle)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION))
                    .setNumber(55555)
                    .setAutoCancel(true).build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(notificationID, notification);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                ringtoneHint(context);
            } else{
                ringtoneHint(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers create mediaPlayer before calling this, so the player exists when isPlaying() is
     * checked.
     */
    public static void ringtoneHint(Context context) {
        try {
            // While a sound is playing, further notifications add no sound of their own. Any
            // failure is printed, the saved volume is restored and the player released.
            if (!mediaPlayer.isPlaying()) {
                // 用于获取状态栏通知栏等事件的提示音
                setStreamVolume(context);
                // The volume has already been saved and raised by this point, so every later exit
                // path has a saved value to restore.
                mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                startMediaPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setStreamVolume();
        }
    }
    /**
     * prepare() is synchronous and blocks until the source is ready. The completion listener is
     * what restores the volume and frees the player after a normal playback.
     */
    private static void startMediaPlayer() throws IOException {
        mediaPlayer.prepare();
        mediaPlayer.start();
        // 添加音频播放完成事件回调
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                setStreamVolume();
            }
        });
    }
    /**
     * Must run before playback starts. It overwrites streamVolume each time, so the restore
     * returns the volume to what it was just before this sound. The music stream is the one
     * MediaPlayer plays on by default.
     */
    private static void setStreamVolume(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //记录当前音量
        streamVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                AudioManager.FLAG_PLAY_SOUND);
    }
    /**
     * Restores the saved volume, then releases and nulls the player. Because of that, the next
     * show call sees null and builds a new player.
     */
    public static void setStreamVolume() {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume,
                    AudioManager.FLAG_PLAY_SOUND);
            //回复系统当前音量
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
