package com.bratetra.mobilenursesystem.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are alive, so they can be closed together.
 * BaseActivity registers every screen in onCreate and removes it in onDestroy; LoginActivity keeps
 * itself in a list of its own, so finishAll (after an NFC login) leaves the login screen open and a
 * new login screen closes the older ones.
 */
public class ActivityCollector {

    /**
     * 存活的Activity
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * 存活的登录页
     */
    private static final List<Activity> loginActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Drops the screen from both lists, so a destroyed login screen is not kept either.
     */
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
        loginActivities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAll() {
        finish(activities);
    }

    public static void addLoginActivity(Activity activity) {
        if (!loginActivities.contains(activity)) {
            loginActivities.add(activity);
        }
    }

    /**
     * 关闭所有登录页
     */
    public static void finishAllLoginActivity() {
        finish(loginActivities);
    }

    private static void finish(List<Activity> list) {
        // finish() only schedules onDestroy, which calls removeActivity later; a copy keeps the loop
        // independent of that.
        for (Activity activity : new ArrayList<>(list)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        list.clear();
    }
}
