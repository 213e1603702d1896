/*
 * Fetches the wallet for the first UserReq given and returns the reply map unchanged. Along the
 * way it may also store the gold bean count.
 */
package me.zalverel.module.guess.async;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * Loads the user's wallet (member.wallet) and keeps its gold beans in the preference
 * "goldBeans", which the betting screens check.
 */
public class WalletAsyncTask extends BaseAsyncTask<UserReq> {

    public WalletAsyncTask(Context context, boolean showDialog) {
        super(context, -1, showDialog);
    }

    @Override
    protected HashMap<String, Object> doInBackground(UserReq... params) {
        HashMap<String, Object> result = User.getInstance().getWallet(params[0]);
        // The count is stored only when status is Boolean true, data is a map and goldBeans is a
        // number. Example: 120.0 is stored as 120. A text "120" or a failed call keeps the old
        // preference value.
        if (result != null && Boolean.TRUE.equals(result.get("status")) && result.get("data") instanceof Map) {
            Object goldBeans = ((Map<?, ?>) result.get("data")).get("goldBeans");
            if (goldBeans instanceof Number) {
                SharedPreferencesHelper.getInstance().putData("goldBeans", ((Number) goldBeans).intValue());
            }
        }
        return result;
    }
}
