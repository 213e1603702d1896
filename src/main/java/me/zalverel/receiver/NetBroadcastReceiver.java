/*
 * Listens for connectivity-change broadcasts and, whenever Wi-Fi or mobile data is up, makes sure
 * the MQTT client is connected. If the broker settings are already held in
 * HciApplication.mqtt_dns, it connects directly. Otherwise it first fetches the configuration from
 * the server, and the success callback builds the connection. On Wi-Fi or mobile it also posts
 * LiveRoomX5Event and VodEvent on the default EventBus so live and video screens learn the network
 * type. Static per-state timestamps, shared across receiver instances, drop a repeated broadcast
 * for the same state within one second.
 */
package me.zalverel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.valradex.MQTTManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.ConfigurationInfoTask;
import me.zalverel.bean.req.ConfigurationInfoParams;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.module.news.live.event.VodEvent;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 监听网络连接
 **/
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set on every connected broadcast before getConfigurationInfo runs, because the async success
     * callback reads it to create the connection; if it is still null there, no connection is
     * made.
     */
    MQTTManager mqttManager;

    /**
     * Second-resolution stamps from getTime, one per network state; static so they outlive the
     * receiver instance the system creates for a broadcast.
     */
    private static long MOBILE_TIME;
    private static long WIFI_TIME;
    private static long NONE_TIME;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Any other action delivered to this receiver is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                long current_time = getTime();

                int netWorkState = NetworkUtil.getNetWorkState(context);
                // Only Wi-Fi and mobile handling record their time below, so a repeat broadcast of
                // the same state in the same second as its last one is dropped before anything is
                // posted again.
                if (current_time == (netWorkState == NetworkUtil.NETWORK_WIFI ? WIFI_TIME : netWorkState == NetworkUtil.NETWORK_MOBILE ? MOBILE_TIME : NONE_TIME)) {
                    return;
                }

                // With no network there is no MQTT work, and no event is posted below either.
                if (netWorkState != NetworkUtil.NETWORK_NONE) {
                    mqttManager = MQTTManager.getInstance(context);
                    // Broker settings already known, so reconnect with them; if they are null or
                    // empty, fetch them first and let the callback create the connection.
                    if (!TextUtils.isEmpty(HciApplication.mqtt_dns) && !"".equals(HciApplication.mqtt_dns)) {
                        mqttManager.doClientConnection();
                    } else {
                        getConfigurationInfo(context);
                    }
                }

                // 接口判断当前是4G网络还是Wifi网络，当然还有可能是没有网络
                if (netWorkState == NetworkUtil.NETWORK_WIFI) {
                    // The first event argument is "1" for Wi-Fi here and "0" for mobile below.
                    EventBus.getDefault().post(new LiveRoomX5Event("1", ""));
                    EventBus.getDefault().post(new VodEvent(VodEvent.EVod.NETWORK_WIFI));
                    // The stamp is recorded only after both events are posted, so the dedupe check
                    // above skips a second Wi-Fi broadcast in the same second.
                    WIFI_TIME = current_time;
                }

                if (netWorkState == NetworkUtil.NETWORK_MOBILE) {
                    EventBus.getDefault().post(new LiveRoomX5Event("0", ""));
                    EventBus.getDefault().post(new VodEvent(VodEvent.EVod.NETWORK_MOBILE));
                    MOBILE_TIME = current_time;
                }

            }

        } catch (Exception e) {
            // Any exception thrown while handling is printed, and the rest of this broadcast is
            // abandoned.
            e.printStackTrace();
        }
    }


    /**
     * Runs ConfigurationInfoTask asynchronously for three keys. On success it stores the two
     * betting values in SharedPreferences and keeps mqtt_dns globally, so later broadcasts take
     * the direct-connect path. It then parses mqtt_dns as JSON and creates the MQTT connection.
     */
    private void getConfigurationInfo(final Context context) {

        ConfigurationInfoTask mConfigurationInfoTask = new ConfigurationInfoTask(context);
        mConfigurationInfoTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultToMap) {

                try {
                    // A false status stores nothing; a missing status key fails on unboxing and is
                    // caught below.
                    if (!(boolean) resultToMap.get("status")) {
                        return;
                    }


                    HashMap<String, String> data = (HashMap<String, String>) resultToMap.get("data");

                    String singleBettingLimit = data.get("single_betting_limit");
                    String combi_max_selectable = data.get("combi_max_selectable");
                    // Assigned before parsing, so even if the JSON parse below fails, the next
                    // broadcast will try doClientConnection with this string.
                    HciApplication.mqtt_dns = data.get("mqtt_dns");

                    SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
                    preferencesHelper.putData("single_betting_limit", singleBettingLimit);
                    preferencesHelper.putData("combi_max_selectable", combi_max_selectable);

                    JSONObject dns = new JSONObject(HciApplication.mqtt_dns);
                    // 连接信息
                    String serverURI = String.format("%s://%s:%s", dns.optString("protocol"),
                            dns.optString("host"), dns.optString("port"));

                    // 账号密码
                    String userName = dns.optString("username");
                    String password = dns.optString("password");

                    // A random UUID with dashes removed (32 hex characters), wrapped as
                    // "android/<uuid>/<androidId>", or "android/<uuid>" when no Android ID is
                    // available.
                    String clientId = UUID.randomUUID().toString().replaceAll("-", "");
                    String androidId = PhoneInfoUtils.getAndroidId(context);
                    if (androidId != null) {
                        clientId = "android/" + clientId + "/" + androidId;
                    } else {
                        clientId = "android/" + clientId;
                    }

                    // mqtt推送
                    if (mqttManager != null) {
                        mqttManager.createConnect(serverURI, userName, password, clientId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure does nothing, so mqtt_dns stays empty and the next connectivity broadcast
            // retries the fetch.
            @Override
            public void onFailure(HashMap<String, Object> resultToMap) {

            }
        });

        List<String> keys = new ArrayList<>();
        keys.add("single_betting_limit");
        keys.add("combi_max_selectable");
        keys.add("mqtt_dns");
        // The keys listed here are the ones the success handler reads back from data.
        mConfigurationInfoTask.execute(new ConfigurationInfoParams(2, HciApplication.versionCode, keys));
    }

    /**
     * 当前时间，格式 yyyyMMddhhmmss
     **/
    public long getTime() {
        // Formats the current time as digits and parses them as a long, so two calls within the
        // same second return equal values.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
        return Long.valueOf(df.format(new Date()));
    }

}
