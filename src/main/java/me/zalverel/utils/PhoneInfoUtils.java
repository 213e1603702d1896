/*
 * Reads device identifiers. getDevId prefers the telephony IMEI and falls back to getAndroidId,
 * which turns an empty ANDROID_ID into null, so getDevId can return null when neither is
 * available.
 */
package me.zalverel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneInfoUtils {

    /** ANDROID_ID, or null when the system has none. */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? null : id;
    }

    /** The phone's IMEI (needs READ_PHONE_STATE); ANDROID_ID where the system withholds it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDevId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager and a null or empty IMEI both drop through to the
            // ANDROID_ID fallback.
            String imei = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (SecurityException e) {
            // A denied READ_PHONE_STATE throws SecurityException here; it is only logged, and the
            // fallback is used instead.
            e.printStackTrace();
        }
        return getAndroidId(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
