/*
 * Loads the profile in the background. Only when the reply has status true and a map under data
 * does it copy chosen fields into SharedPreferencesHelper; any other reply stores nothing.
 */
package me.zalverel.asyncTask;

import android.os.AsyncTask;

import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * Fetches the user's profile (member.info) and keeps it in the preferences the profile screens
 * read.
 */
public class UserInfoAsync extends AsyncTask<Void, Void, Void> {
    /**
     * Each present key is saved with toString; absent or null keys are skipped, so older saved
     * values stay.
     */
    private static final String[] TEXT_KEYS = {"nickname", "headPic", "phone", "birthday", "email", "wechat",
            "auditNicknameOn", "auditHeadpicnameOn"};
    private final UserReq userReq;

    public UserInfoAsync(UserReq userReq) {
        this.userReq = userReq;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Map<String, Object> result = User.getInstance().getUserInfo(userReq);
        if (result == null || !Boolean.TRUE.equals(result.get("status")) || !(result.get("data") instanceof Map)) {
            return null;
        }
        Map<?, ?> data = (Map<?, ?>) result.get("data");
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance();
        for (String key : TEXT_KEYS) {
            if (data.get(key) != null) {
                preferences.putData(key, data.get(key).toString());
            }
        }
        // Sex is saved as an int only when it is numeric; a value of 2.0 is stored as 2.
        if (data.get("sex") instanceof Number) {
            preferences.putData("sex", ((Number) data.get("sex")).intValue());
        }
        return null;
    }
}
