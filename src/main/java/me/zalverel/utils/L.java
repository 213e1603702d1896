/*
 * Wraps android.util.Log and drops every message while the static isDebug flag is false.
 * One-argument forms log under the fixed tag "hci", and two-argument forms take their own tag.
 */
package me.zalverel.utils;

import android.util.Log;

public class L {

    private static final String TAG = "hci";


    public static boolean isDebug = true;

    /**
     * Because isDebug is static, constructing any instance switches logging on or off for the
     * whole class.
     */
    public L(boolean debug) {
        super();
        isDebug = debug;
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Logs through Log.i, so these messages appear at info level rather than debug; the tagged v
     * below does the same.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.w(tag, msg, tr);
        }
    }

}
