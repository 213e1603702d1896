/*
 * Runs the Navigation settings request off the main thread and returns its reply map as the task
 * result; execute needs at least one params object and sends only the first.
 */
package me.zalverel.asyncTask;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Navigation;
import me.zalverel.bean.req.ConfigurationInfoParams;

/**
 * Fetches the app settings (navigation.parm): betting limits and the MQTT broker.
 */
public class ConfigurationInfoTask extends BaseAsyncTask<ConfigurationInfoParams> {

    public ConfigurationInfoTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(ConfigurationInfoParams... params) {
        return Navigation.getInstance().parm(params[0]);
    }
}
