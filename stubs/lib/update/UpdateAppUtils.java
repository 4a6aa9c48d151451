// Stand-in for update.UpdateAppUtils (UpdateAppUtils, served by no registry), written from the app's
// callers. update() offers the update in a dialog over the current activity; "立即更新" downloads
// apkUrl on a background thread (HttpURLConnection) into the app's external files dir (Download/,
// or the internal files dir when there is none), shows progress and the end per the UpdateConfig,
// then hands the APK to the installer (ACTION_VIEW). The file is written under a ".part" name and
// renamed when complete, so its final name exists only once the download has finished.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import model.UpdateConfig;

public class UpdateAppUtils {
    private static final String TAG = "UpdateAppUtils";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 0x7570;

    private static Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private String apkUrl;
    private String title = "";
    private String content = "";
    private UpdateConfig config = new UpdateConfig();

    private UpdateAppUtils() {
    }

    /** Keeps the application and follows the resumed activity, over which the dialog is shown. */
    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** A new update request, to be filled by the builder calls. */
    public static UpdateAppUtils getInstance() {
        return new UpdateAppUtils();
    }

    public UpdateAppUtils apkUrl(String url) {
        apkUrl = url;
        return this;
    }

    public UpdateAppUtils updateTitle(String t) {
        title = t;
        return this;
    }

    public UpdateAppUtils updateContent(String c) {
        content = c;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig c) {
        if (c != null) {
            config = c;
        }
        return this;
    }

    /** Offers the update in a dialog over the resumed activity. */
    public void update() {
        Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(this::update);
            return;
        }
        Activity activity = currentActivity.get();
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "no resumed activity to show the update dialog (was init called?)");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("立即更新", (d, w) -> download(activity))
                .setNegativeButton("取消", null)
                .show();
    }

    /** The file the APK at apkUrl is saved to. */
    static File targetFile(Context ctx, String url) {
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = "update.apk";
        }
        return new File(dir, name);
    }

    private void download(Activity activity) {
        final Context ctx = application != null ? application : activity.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        if (apkUrl == null || apkUrl.isEmpty()) {
            Toast.makeText(ctx, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String url = apkUrl;
        final UpdateConfig cfg = config;

        AlertDialog progressDialog = null;
        ProgressBar bar = null;
        TextView percent = null;
        if (cfg.isAlwaysShowDownLoadDialog()) {
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(pad, pad, pad, pad);
            bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            box.addView(bar);
            percent = new TextView(activity);
            percent.setText("0%");
            box.addView(percent);
            progressDialog = new AlertDialog.Builder(activity)
                    .setTitle("正在下载")
                    .setView(box)
                    .setCancelable(false)
                    .setNegativeButton("后台下载", null)
                    .show();
        }
        if (cfg.isShowNotification()) {
            notifyProgress(ctx, cfg, 0);
        } else {
            Toast.makeText(ctx, "开始下载", Toast.LENGTH_SHORT).show();
        }

        final AlertDialog dialog = progressDialog;
        final ProgressBar dialogBar = bar;
        final TextView dialogText = percent;
        new Thread(() -> {
            File target = targetFile(ctx, url);
            boolean ok = fetch(url, target, p -> main.post(() -> {
                if (dialogBar != null) {
                    dialogBar.setProgress(p);
                    dialogText.setText(p + "%");
                }
                if (cfg.isShowNotification()) {
                    notifyProgress(ctx, cfg, p);
                }
            }));
            main.post(() -> {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (RuntimeException ignored) {
                        // its window is gone
                    }
                }
                if (!ok) {
                    if (cfg.isShowNotification()) {
                        notifyEnd(ctx, cfg, "下载失败");
                    }
                    Toast.makeText(ctx, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cfg.isShowNotification()) {
                    notifyEnd(ctx, cfg, "下载完成");
                } else {
                    Toast.makeText(ctx, "下载完成", Toast.LENGTH_SHORT).show();
                }
                install(ctx, target);
            });
        }, "UpdateAppUtils-download").start();
    }

    private interface Progress {
        void on(int percent);
    }

    /** Downloads url into target (through a ".part" file); false on any failure. */
    private static boolean fetch(String url, File target, Progress progress) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            long total = conn.getContentLength();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        int p = (int) (done * 100 / total);
                        if (p != last) {
                            last = p;
                            progress.on(p);
                        }
                    }
                }
            }
            if (total > 0 && done != total) {
                return false;
            }
            if (last != 100) {
                progress.on(100);
            }
            if (target.exists() && !target.delete()) {
                return false;
            }
            return part.renameTo(target);
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + url, e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (part.exists()) {
                part.delete();
            }
        }
    }

    private static Notification.Builder notificationBuilder(Context ctx, UpdateConfig cfg) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新",
                        NotificationManager.IMPORTANCE_LOW));
            }
            b = new Notification.Builder(ctx, CHANNEL_ID);
        } else {
            b = new Notification.Builder(ctx);
        }
        int icon = cfg.getNotifyImgRes() != 0 ? cfg.getNotifyImgRes() : android.R.drawable.stat_sys_download;
        return b.setSmallIcon(icon).setOnlyAlertOnce(true);
    }

    private static void notifyProgress(Context ctx, UpdateConfig cfg, int percent) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        nm.notify(NOTIFY_ID, notificationBuilder(ctx, cfg)
                .setContentTitle("正在下载")
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .build());
    }

    private static void notifyEnd(Context ctx, UpdateConfig cfg, String text) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        nm.notify(NOTIFY_ID, notificationBuilder(ctx, cfg)
                .setContentTitle(text)
                .setAutoCancel(true)
                .build());
    }

    /** Hands the APK to the package installer; without one (e.g. under Robolectric) nothing happens. */
    private static void install(Context ctx, File apk) {
        try {
            Uri uri;
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            try {
                uri = androidx.core.content.FileProvider.getUriForFile(ctx,
                        ctx.getPackageName() + ".fileprovider", apk);
                flags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
            } catch (RuntimeException | LinkageError noProvider) {
                uri = Uri.fromFile(apk);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(flags);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no installer for " + apk, e);
        }
    }
}
