package me.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import me.zalverel.bean.MessageFragmentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Login checks before opening a page. The is*Login methods return true when a user is logged in;
 * otherwise they open the login screen for requestCode and return false.
 */
public class PageUtil {

    public static boolean isLogin(Context context) {
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance();
        return !TextUtils.isEmpty((String) preferences.getData("uid", ""))
                && !TextUtils.isEmpty((String) preferences.getData("token", ""));
    }

    public static boolean isActivityLogin(Activity activity, int requestCode) {
        return !LoginUtil.showLoginWindowActivity(activity, requestCode);
    }

    public static boolean isFragmentLogin(Fragment fragment, int requestCode) {
        return !LoginUtil.showLoginWindowFragment(fragment, requestCode);
    }

    /**
     * Posts the page event for MainActivity; with needLogin, only for a logged-in user (the
     * login screen opens instead).
     */
    public static void openFragment(Fragment fragment, int requestCode, MessageFragmentEvent event, boolean needLogin) {
        if (!needLogin || isFragmentLogin(fragment, requestCode)) {
            EventBus.getDefault().post(event);
        }
    }

    public static void openActivity(Activity activity, int requestCode, MessageFragmentEvent event, boolean needLogin) {
        if (!needLogin || isActivityLogin(activity, requestCode)) {
            EventBus.getDefault().post(event);
        }
    }
}
