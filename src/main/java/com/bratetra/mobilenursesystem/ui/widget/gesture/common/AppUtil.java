/*
 * Reads the default display's width and height in pixels through the window manager.
 */
package com.bratetra.mobilenursesystem.ui.widget.gesture.common;

import android.content.Context;
import android.view.WindowManager;

public class AppUtil {
	/**
	 * 获得屏幕宽度 高度
	 * 
	 * @param context
	 * @return 0 ：宽度 1 ：高度
	 */
	@SuppressWarnings("deprecation")
	public static int[] getScreenDispaly(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return new int[] { width, height };
	}

	
}
