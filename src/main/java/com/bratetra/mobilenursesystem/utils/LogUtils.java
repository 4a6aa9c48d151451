/*
 * LogUtils wraps android.util.Log, putting "LogUtils" before each tag, so tag "Net" logs as
 * "LogUtilsNet". Because LOGGER is a false constant, every method here does nothing.
 */
package com.bratetra.mobilenursesystem.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
	private static final String TAG = "LogUtils";
	/**
	 * Setting this to true turns on all six methods at once.
	 */
	private static final boolean LOGGER = false;


	public static void v(String tag, String msg) {
		if (LOGGER) {
			Log.v(TAG + tag, msg);
		}
	}
	public static void d(String tag, String msg) {
		if (LOGGER) {
			Log.d(TAG + tag, msg);
		}
	}
	public static void i(String tag, String msg) {
		if (LOGGER) {
			Log.i(TAG + tag, msg);
		}
	}
	public static void w(String tag, String msg) {
		if (LOGGER) {
			Log.w(TAG + tag, msg);
		}
	}
	public static void e(String tag, String msg) {
		if (LOGGER) {
			Log.e(TAG + tag, msg);
		}
	}
	public static void e(String tag, String msg, Throwable tr) {
		if (LOGGER) {
			Log.e(TAG + tag, msg, tr);
		}
	}
}
