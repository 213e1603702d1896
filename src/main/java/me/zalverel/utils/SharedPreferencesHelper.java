/*
 * Wraps one private preferences file in a lazily created singleton and routes typed reads and
 * writes by the runtime class of the value. getInstance builds the instance from the application
 * context if init has not run, and creating it also calls
 * HproseHttpClientUtils.followServerSetting(). Both methods are synchronized on the class, so
 * concurrent first calls create one instance.
 */
package me.zalverel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import me.zalverel.hci.HciApplication;

/**
 * The app's preferences. getData returns the stored value in the type of the default.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "hci_preferences";
    private static SharedPreferencesHelper instance;
    private final SharedPreferences sp;

    private SharedPreferencesHelper(Context context) {
        // The application context is taken so the singleton never holds on to an Activity passed
        // in.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Runs at app start: from here on the server setting screen's choice is received.
        HproseHttpClientUtils.followServerSetting();
    }

    public static synchronized void init(Context context) {
        // Each call replaces the instance and repeats the constructor's followServerSetting call.
        instance = new SharedPreferencesHelper(context);
    }

    public static synchronized SharedPreferencesHelper getInstance() {
        if (instance == null) {
            init(HciApplication.getContext());
        }
        return instance;
    }

    /**
     * The class of the default picks the getter. A String, null or any other default goes to
     * getString with its toString(), so getData("uid", "") returns a String. If a key was stored
     * with a different type, SharedPreferences throws ClassCastException.
     */
    public Object getData(String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public void putData(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so a later getData returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects, such as a Double, are stored as their toString() and can only be read
            // back with a String default.
            editor.putString(key, value.toString());
        }
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // getData right after this sees the new value.
        editor.apply();
    }
}
