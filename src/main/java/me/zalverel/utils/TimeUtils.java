package me.zalverel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server timestamps. The boolean says the timestamp counts seconds (true) or milliseconds
 * (false); text that is not a number is returned as it is, empty for null.
 */
public class TimeUtils {

    /** "07-30 19:45" */
    public static String getStrTimeMDHM(String time, boolean inSeconds) {
        return format(time, inSeconds, "MM-dd HH:mm");
    }

    /** "2018-07-30 19:45:00" */
    public static String getStrTimeYs(String time, boolean inSeconds) {
        return format(time, inSeconds, "yyyy-MM-dd HH:mm:ss");
    }

    /** "2018-07-30 19:45" */
    public static String getStrTimeYH1(String time, boolean inSeconds) {
        return format(time, inSeconds, "yyyy-MM-dd HH:mm");
    }

    private static String format(String time, boolean inSeconds, String pattern) {
        if (time == null) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(inSeconds ? value * 1000 : value));
    }
}
