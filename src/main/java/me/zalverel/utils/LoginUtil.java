package me.zalverel.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import me.zalverel.module.user.loginRegister.LoginActivity;

/**
 * Opens the login screen for a result when nobody is logged in. Both methods return true when
 * they opened it.
 */
public class LoginUtil {

    public static boolean showLoginWindowActivity(Activity activity, int requestCode) {
        if (PageUtil.isLogin(activity)) {
            return false;
        }
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
        return true;
    }

    public static boolean showLoginWindowFragment(Fragment fragment, int requestCode) {
        if (PageUtil.isLogin(fragment.getContext())) {
            return false;
        }
        fragment.startActivityForResult(new Intent(fragment.getContext(), LoginActivity.class), requestCode);
        return true;
    }
}
