package me.zalverel.utils;

import java.util.Locale;

/**
 * Play positions for the video controls.
 */
public class Formatter {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour: 65000 gives "01:05".
     */
    public static String formatTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
