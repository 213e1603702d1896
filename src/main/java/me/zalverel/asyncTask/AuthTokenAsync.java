/*
 * Checks the stored login with the server in the background. When the user is logged in, it calls
 * User.authToken. On the main thread, a reply whose status is exactly Boolean.FALSE clears the
 * stored uid and token and posts a logout event.
 */
package me.zalverel.asyncTask;

import android.os.AsyncTask;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Checks the stored login with the server. A token it refuses is dropped (the user is logged
 * out) and MessageUserEvent.USER_LOGOUT is posted.
 */
public class AuthTokenAsync extends AsyncTask<Void, Void, HashMap<String, Object>> {

    @Override
    protected HashMap<String, Object> doInBackground(Void... voids) {
        // When no one is logged in, nothing is sent, and the null result makes onPostExecute do
        // nothing.
        if (!PageUtil.isLogin(HciApplication.getContext())) {
            return null;
        }
        return User.getInstance().authToken(new UserReq());
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        // Only an explicit Boolean.FALSE logs out. A null reply, a missing status or a non-Boolean
        // value keeps the stored login.
        if (result != null && Boolean.FALSE.equals(result.get("status"))) {
            // Empty strings are written for uid and token rather than removing the keys.
            SharedPreferencesHelper.getInstance().putData("uid", "");
            SharedPreferencesHelper.getInstance().putData("token", "");
            EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.USER_LOGOUT));
        }
    }
}
