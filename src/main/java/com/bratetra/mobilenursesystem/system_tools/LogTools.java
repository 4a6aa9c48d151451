/*
 * Logs a message through LogUtils.info under the fixed tag "info".
 */
package com.bratetra.mobilenursesystem.system_tools;

import com.bratetra.mobilenursesystem.utils.LogUtils;

public class LogTools
{

	public static void setLog(String log)
	{

		LogUtils.info("info", log);
	}
}
