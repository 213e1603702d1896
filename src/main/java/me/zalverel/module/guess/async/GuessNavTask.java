/*
 * Runs Navigation.share on the background thread for the first GuessNavReq passed to execute and
 * returns its reply map. It must be given at least one request.
 */
package me.zalverel.module.guess.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Navigation;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.GuessNavReq;

/**
 * Loads a navigation list (navigation.share), e.g. the home tabs for GuessNavReq("index").
 */
public class GuessNavTask extends BaseAsyncTask<GuessNavReq> {

    public GuessNavTask(Context context, boolean showDialog) {
        super(context, -1, showDialog);
    }

    @Override
    protected HashMap<String, Object> doInBackground(GuessNavReq... params) {
        return Navigation.getInstance().share(params[0]);
    }
}
