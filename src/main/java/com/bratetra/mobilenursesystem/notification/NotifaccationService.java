/*
 * Each start command adds a Timer that waits 5 s and then, every 20 s on the timer's own thread,
 * posts a notification, stores a matching NFContent record and broadcasts "com_notification". All
 * timers are kept in one list so onDestroy can cancel every one of them. Notification ids and
 * record ids come from static counters that are read and bumped under the class lock, so
 * concurrent timers get distinct values.
 */
package com.bratetra.mobilenursesystem.notification;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.x;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.activity.ShowImageViewActivity;
import com.bratetra.mobilenursesystem.database.DatabaseHelper;
import com.bratetra.mobilenursesystem.database.NotificationRepository;
import com.bratetra.mobilenursesystem.entity.system.NFContent;
import com.bratetra.mobilenursesystem.system_tools.Constoms;
import com.bratetra.mobilenursesystem.system_tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotifaccationService extends Service {

    public NotifaccationService() {

    }

    private NotificationManager notificationManager;
    private KeyguardManager keyguardManager;

    private NotificationRepository contentStore;

    /**
     * Filled by onStartCommand and emptied by onDestroy; several start commands leave several
     * timers running side by side, each on its own 20 s cycle.
     */
    private final List<Timer> timers = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Opened once on the application context and used later from timer threads inside
        // NotificationTimerTask.
        contentStore = new NotificationRepository(getApplicationContext(), DatabaseHelper.DATABASE_NAME);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops future runs of each timer; a run already in progress still completes.
        for (Timer t : timers) {
            t.cancel();
        }
        timers.clear();
        super.onDestroy();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh timer per start command; existing timers are neither reused nor stopped.
        Timer timer = new Timer();
        timers.add(timer);
        timer.schedule(new NotificationTimerTask(), 5 * 1000, 20 * 1000); // 5 秒后首次执行，之后每 20 秒一次
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts at 6 and is incremented once per shown notification, so every notify call uses a new
     * id and does not replace an earlier notification.
     */
    public static int notificationId = 6;

    /**
     * Runs on the Timer thread in this order: show, insert, broadcast, so a receiver of
     * "com_notification" can already read the inserted row.
     */
    class NotificationTimerTask extends TimerTask {
        @Override
        public void run() {

            showNotification();

            NFContent content = new NFContent();
            content.setContent("感谢大家安装移动护理系统软件，如果有问题请大家登录www.baidu.com查看mobilenursesystem");
            // Read-and-increment happens as one step for code that holds the same class lock, so
            // two timers firing together cannot take the same record id.
            synchronized (NotifaccationService.class) {
                content.setId(Constoms.sharedValue++);
            }
            content.setState("1");
            content.setTime(DateTimeUtils.getStringDate(System.currentTimeMillis()));

            contentStore.insert(content);
            Intent intent = new Intent();
            intent.setAction("com_notification");
            sendBroadcast(intent);
        }
    }

    private void showNotification() {
        x.c builder = new x.c(this);
        builder.a((CharSequence) "横幅通知");
        builder.b("感谢大家安装移动护理系统软件，如果有问题请大家登录www.baidu.com查看mobilenursesystem");

        //设置通知的重要程度
        builder.c(4);
        //设置小图标
        builder.a(R.mipmap.tupian);
        //设置大图标
        builder.a(BitmapFactory.decodeResource(getResources(), R.mipmap.tupian));
        //设置点击通知执行的动作
        Intent intent = new Intent(NotifaccationService.this, ShowImageViewActivity.class);
        // Request code 1 and flags 0 are identical for every notification, so all of them share
        // one matching PendingIntent that opens ShowImageViewActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(NotifaccationService.this, 1, intent, 0);
        builder.a(pendingIntent);

        builder.a(true);
        Notification notification = builder.b();
        // The id is taken under the same class lock as in the task, so concurrent runs never post
        // with the same id.
        int id;
        synchronized (NotifaccationService.class) {
            id = notificationId++;
        }
        notificationManager.notify(id, notification);
    }
}
