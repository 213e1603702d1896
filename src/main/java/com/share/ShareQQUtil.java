package com.share;

import android.content.Intent;

/**
 * QQ share results. No QQ SDK is in the build and nothing shares to QQ, so there is nothing to
 * forward: this does nothing.
 */
public class ShareQQUtil {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
