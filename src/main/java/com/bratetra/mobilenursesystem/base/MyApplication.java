/*
 * Application start-up, run once per process before any activity. It installs MultiDex and then
 * sets up the xUtils framework. Only after that does it open the database, since x.getDb needs
 * x.Ext.init to have run. The database handle goes into a static field and into XutilsDBtest. Then
 * it hands the application context to the HTTP and system helpers and configures the shared image
 * loader. It also overrides getResources so text keeps its default size when the system font scale
 * changes.
 */
package com.bratetra.mobilenursesystem.base;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.services.https.BaseHttpRequest;
import com.bratetra.mobilenursesystem.utils.system_tools.SystemTools;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

import update.UpdateAppUtils;

public class MyApplication extends Application {
    public static DbManager db;
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        UpdateAppUtils.init(this);
        x.Ext.init(this);
        x.Ext.setDebug(true);
        // The handle is kept both here and in XutilsDBtest, so both places refer to the same
        // DbManager.
        db = x.getDb(XutilsDBtest.getDaoConfig());
        XutilsDBtest.setDb(db);
        // The new instance is discarded, so the constructor is called only for its effect of
        // taking the application context.
        new BaseHttpRequest(getApplicationContext());
        SystemTools.createContext(getApplicationContext());
        initImageLoader();

    }

    public void initImageLoader(){
        String cachePath = getExternalFilesDir(null) + "/bitmap_cache/";
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // The memory cache is 2 * 1024 * 1024 = 2 MiB. Disk files expire after 864000 s, which is
        // 10 days, and the disk cache holds up to 50 MiB. LIFO loads the most recently queued
        // images first.
        builder.threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .diskCache(new LimitedAgeDiscCache(new File(cachePath), 864000)).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(builder.build());
    }
//当系统字体发生变化后app仍然保持字体默认大小
    @Override public Resources getResources() {//还原字体大小
        Resources resources = super.getResources();
        // The scale is forced back to 1.0 on every call where it differs, so later lookups see the
        // default text size.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
