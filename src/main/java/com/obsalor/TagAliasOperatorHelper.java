package com.obsalor;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * Tags the device in JPush with the signed-in user's id, so pushes can target that user.
 */
public class TagAliasOperatorHelper {
    private static TagAliasOperatorHelper instance;
    private int sequence;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) instance = new TagAliasOperatorHelper();
        return instance;
    }

    /** An empty uid (signed out) clears the tags instead. */
    public void initTag(Context context, String uid) {
        if (TextUtils.isEmpty(uid)) {
            cleanTag(context);
            return;
        }
        JPushInterface.setTags(context, ++sequence, Collections.singleton(uid));
        Logger.d("TagAliasOperatorHelper", "set tag " + uid);
    }

    public void cleanTag(Context context) {
        JPushInterface.cleanTags(context, ++sequence);
        Logger.d("TagAliasOperatorHelper", "clean tags");
    }
}
