/*
 * Keeps an app-wide Context and a Config built from it in static fields set by createContext,
 * which has to run before either is read. createStateBar enables status and navigation bar tinting
 * on an activity with one fixed color.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.bratetra.mobilenursesystem.utils.system_tools.preparshared.Config;

public class SystemTools {

	public static Context mContext; 
	public static Config config;
	
	public static void createContext(Context context) {
		mContext = context;
		config = new Config(mContext);
	}

	public static void createStateBar(Activity target) {
		SystemBarTintManager tintManager = new SystemBarTintManager(target);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor("#3F7AE2"));
	}
}
