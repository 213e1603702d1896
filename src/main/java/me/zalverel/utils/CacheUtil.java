package me.zalverel.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's file caches.
 */
public class CacheUtil {

    private static CacheUtil instance;

    public static synchronized CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    /**
     * The internal and external cache directories.
     */
    public void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * What the web views store: the app cache, database and geolocation folders HciActivity.initX5
     * points them at, and the WebView's own data folder and databases.
     */
    public void clearWebAllCache(Context context) {
        for (String name : new String[]{"appcache", "databases", "geolocation", "webview"}) {
            deleteContents(context.getDir(name, Context.MODE_PRIVATE));
        }
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
