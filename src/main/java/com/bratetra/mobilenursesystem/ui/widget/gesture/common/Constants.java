/*
 * Holds shared gesture values: three point state codes, a count of 4 and a writable static pass
 * string.
 */
package com.bratetra.mobilenursesystem.ui.widget.gesture.common;

public class Constants {
	public static final int LESS_NUM_BY_POINTS = 4;
	public static final int POINT_STATE_NORMAL = 0;
	public static final int POINT_STATE_SELECTED = 1;
	public static final int POINT_STATE_WRONG = 2;
	public static String pass="";
}
