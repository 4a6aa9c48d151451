/*
 * Text helpers for splitting a string on the | character and for showing two strings in a TextView
 * with a style applied to the first part only.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

public class StringTools {

	public StringTools() {}

	public static String[] SpliteUsername(String value) {
		// split takes a regex, so the pipe is escaped. Trailing empty parts are dropped.
		return value.split("\\|");
	}


	public static void settextType(TextView view, String txt1, String txt2, Context c, int styleId) {
		StringBuilder txtMessage = new StringBuilder();
		txtMessage.append(txt1);
		// end marks where txt1 stops, so the span covers txt1 only.
		int end = txtMessage.length();
		txtMessage.append(txt2);
		Spannable colorTxt = new SpannableString(txtMessage);
		colorTxt.setSpan(new TextAppearanceSpan(c, styleId), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(colorTxt, TextView.BufferType.SPANNABLE);
	}
}
