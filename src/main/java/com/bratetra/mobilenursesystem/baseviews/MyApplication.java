/*
 * Application subclass that sets up process-level helpers, the database handle and cached
 * resources at startup. Android calls attachBaseContext before onCreate. So the b configuration is
 * built and handed to a new a_2 first, before anything else runs. onCreate then calls
 * org.a.d_2.a_2, opens the database into the static appInstance and passes it to DatabaseHelper.
 * Next it hands the application context to AppInitializer and SystemTools, and it finishes with
 * initBitmapCache.
 */
package com.bratetra.mobilenursesystem.baseviews;

import android.app.Application;
import android.content.Context;

import com.c.a.b.a.g;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.bratetra.mobilenursesystem.db.DatabaseHelper;
import com.bratetra.mobilenursesystem.services.Receiver1;
import com.bratetra.mobilenursesystem.services.Receiver2;
import com.bratetra.mobilenursesystem.services.Service2;
import com.bratetra.mobilenursesystem.services.WebSocketService;
import com.bratetra.mobilenursesystem.startup.AppInitializer;
import com.bratetra.mobilenursesystem.system_tools.SystemTools;
import com.marswin89.marsdaemon.b;

import java.io.File;

public class MyApplication extends Application {

    /**
     * Static handle shared with other code; it stays null until onCreate assigns it.
     */
    public static org.a.a_2 appInstance;
    private com.marswin89.marsdaemon.a_2 daemonManager;

    private b createDaemonConfig() {
        return new b(
                new b.a_2("com.marswin89.marsdaemon.demo:process1", WebSocketService.class.getCanonicalName(), Receiver1.class.getCanonicalName()),
                new b.a_2("com.marswin89.marsdaemon.demo:process2", Service2.class.getCanonicalName(), Receiver2.class.getCanonicalName()),
                new EmptyDaemonListener());
    }

    /*
        和守护进程相关的一些回调通知，下面是空实现，也可以按需自行处理
     */
    class EmptyDaemonListener implements b.b_2 {
        @Override
        public void a() {

        }

        @Override
        public void a(Context context) {

        }

        @Override
        public void b(Context context) {

        }

    }

    /**
     * 初始化图片加载工具
     */
    public void initBitmapCache() {
        // The folder sits under the app's external files directory, with a trailing slash.
        String cacheFilePath = this.getExternalFilesDir(null) + "/bitmap_cache/";
        e_2.a_2 builder = new e_2.a_2(getApplicationContext());
        builder.a(3);
        builder.a();
        // 2 * 1024 * 1024 evaluates to 2097152.
        builder.a(new com.c.a.a.b.a.b(2 * 1024 * 1024));//2M图片缓存池
        // 60 * 60 * 24 * 10L evaluates to 864000; the L suffix makes the product a long.
        builder.a(new com.c.a.a.a.a.b(new File(cacheFilePath), 60 * 60 * 24 * 10L));
        // 50 * 1024 * 1024 evaluates to 52428800.
        builder.b(50 * 1024 * 1024); // 50 MB
        builder.a(g.LIFO);
        // The value built by builder.b() is passed to the instance that d_2.a() returns, so every
        // builder setting must be applied before this call.
        d_2.a().a(builder.b());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        daemonManager = new com.marswin89.marsdaemon.a_2(createDaemonConfig());
        daemonManager.a(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        org.a.d_2.a_2.a(this);
        org.a.d_2.a_2.a(true);
        //获取数据库
        appInstance = org.a.d_2.a(DatabaseHelper.getDbConfig());
        DatabaseHelper.setDb(appInstance);
        // The constructor is called only for its side effects; no reference to the object is kept.
        new AppInitializer(getApplicationContext());
        SystemTools.createContext(getApplicationContext());
        //初始化图片加载工具
        initBitmapCache();
    }
}
