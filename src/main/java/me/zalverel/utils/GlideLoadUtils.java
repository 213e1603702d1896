/*
 * Wraps Glide loads behind a lazily made singleton, first checking that the given context or
 * fragment can still take a load and returning silently when it cannot.
 */
package me.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide loads that skip a screen already closing or destroyed (Glide refuses a destroyed activity).
 */
public class GlideLoadUtils {

    private static GlideLoadUtils instance;

    public static synchronized GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public void glideLoad(Context context, String url, ImageView imageView, int placeholderRes) {
        if (isGone(context)) {
            return;
        }
        // The placeholder also serves as the error image, so a failed load leaves it showing.
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public void glideLoad(Fragment fragment, String url, ImageView imageView, int placeholderRes) {
        // A fragment not yet added, or already removed, gets no load.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        Glide.with(fragment).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    private static boolean isGone(Context context) {
        // Only activities are checked for finishing or destroyed; any other non-null context, such
        // as the application, passes.
        return context == null || (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }
}
