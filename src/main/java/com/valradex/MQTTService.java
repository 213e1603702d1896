/*
 * Background service that keeps a connection through MQTTManager. onCreate registers a
 * NetBroadcastReceiver for connectivity changes. Each start builds a fresh client id, reads host
 * and credentials from the JSON in HciApplication.mqtt_dns, and calls createConnect unless an
 * earlier call returned true. onDestroy unregisters the receiver, closes the manager, then calls
 * release. Binding is not supported.
 */
package com.valradex;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.UUID;

import me.zalverel.hci.HciApplication;
import me.zalverel.receiver.NetBroadcastReceiver;
import me.zalverel.utils.PhoneInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MQTTService extends Service {
    /**
     * Holds createConnect's result. It stays false after a failed attempt, so the next start tries
     * again.
     */
    private boolean connect = false;
    private String deviceId;
    private String host;
    private String userName;
    private String passWord;

    //监听网络broadcast
    private NetBroadcastReceiver netBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    /**
     * 注册broadcast
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        netBroadcastReceiver = new NetBroadcastReceiver();
        registerReceiver(netBroadcastReceiver, filter);
    }

    /**
     * 移除broadcast
     */
    private void unregisterReceiver() {
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //ClientId
        String uuid= UUID.randomUUID().toString();
        // Stripping the hyphens turns the 36-character UUID into 32 hex characters. The client id
        // then reads android/<32 hex>/<androidId>, or android/<32 hex> without an android id.
        String uuid32=uuid.replaceAll("-","");
        String androidId= PhoneInfoUtils.getAndroidId(this);
        if (androidId != null){
            deviceId="android"+"/"+uuid32+"/"+androidId;
        }else {
            deviceId="android"+"/"+uuid32;
        }
        //连接配置
        if (!TextUtils.isEmpty(HciApplication.mqtt_dns)&&!"".equals(HciApplication.mqtt_dns)) {
            try {
                JSONObject jsonObject = new JSONObject(HciApplication.mqtt_dns);
                host = String.format("%s://%s:%s", jsonObject.optString("protocol"), jsonObject.optString("host"), jsonObject.optString("port"));
                userName = jsonObject.optString("username");
                passWord = jsonObject.optString("password");
            } catch (JSONException e) {
                // On malformed JSON, host and the credentials keep their earlier values (null on a
                // first start), and the connection is still attempted below.
                e.printStackTrace();
            }

        }else {
            return super.onStartCommand(intent, flags, startId);
        }
        if (!connect) {
            connectMqtt();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void connectMqtt() {
        connect = MQTTManager.getInstance(this).createConnect(host, userName, passWord, deviceId);
    }


    @Override
    public void onDestroy() {
        // The receiver goes first, then close runs through getInstance before the static release
        // call.
        unregisterReceiver();
        MQTTManager.getInstance(this).close();
        MQTTManager.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }
}
