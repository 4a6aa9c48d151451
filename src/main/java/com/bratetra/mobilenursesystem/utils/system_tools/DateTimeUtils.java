/*
 * Formats a duration in milliseconds as a minutes:seconds or hours:minutes:seconds clock string.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import java.util.Locale;

/**
 * 时间工具
 */
public class DateTimeUtils {

    /**
     * 把时长(毫秒)转为显示的录音时间, e.g. 0 → "00:00", 65000 → "01:05", 3725000 → "01:02:05".
     * Hours are shown only from one hour on.
     */
    public static String long2String(long time) {
        // Integer division drops the leftover milliseconds, so 65999 ms shows as 01:05 and is not
        // rounded up.
        long seconds = time / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
