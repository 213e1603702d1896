/*
 * Holds one MQTT connection and forwards its messages as MQTTMessage events on EventBus.
 * createConnect replaces any earlier client, sets its callbacks and starts an asynchronous
 * connect. The topics map records every wanted subscription with its QoS. It is filled by
 * subscribe even when the client is offline, and connectComplete subscribes each entry again after
 * every connect and reconnect. Most methods synchronize on the manager. subscribeNow reads the
 * volatile client without the lock, so it takes a local copy first.
 */
package com.valradex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

/**
 * The app's one MQTT connection (live scores, odds, chat). Every arriving message is posted on
 * EventBus as an MQTTMessage, on the main thread. Topics asked for while not connected are
 * subscribed once the connection is up, and again after each reconnect.
 */
public class MQTTManager {
    /**
     * getInstance ignores its Context; release only clears this field, and the next getInstance
     * starts with an empty topic map.
     */
    private static MQTTManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Topic to QoS. Entries survive close and createConnect, so a new client resubscribes them.
     */
    private final Map<String, Integer> topics = new ConcurrentHashMap<String, Integer>();
    private volatile MqttAsyncClient client;
    private MqttConnectOptions options;

    private MQTTManager() {
    }

    public static synchronized MQTTManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQTTManager();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * Makes the client for the broker and starts connecting. False if the address or id is not
     * usable.
     */
    public synchronized boolean createConnect(String serverURI, String userName, String password, String clientId) {
        close();
        try {
            // MemoryPersistence keeps in-flight message state only for the life of this client
            // object.
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // With a clean session the broker forgets subscriptions on each connect. Every
                // stored topic is therefore subscribed again here, on the first connect and after
                // each automatic reconnect.
                for (Map.Entry<String, Integer> topic : topics.entrySet()) {
                    subscribeNow(topic.getKey(), topic.getValue());
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                final MQTTMessage mqttMessage = new MQTTMessage();
                mqttMessage.setTopic(topic);
                // The payload is decoded as UTF-8 text.
                mqttMessage.setMessage(new String(message.getPayload(), Charset.forName("UTF-8")));
                // The callback runs on Paho's thread; the post moves delivery to the main thread,
                // so EventBus subscribers run there by default.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(mqttMessage);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        if (!TextUtils.isEmpty(userName)) {
            options.setUserName(userName);
            // When a user name is given, a null password is sent as an empty one.
            options.setPassword(password == null ? new char[0] : password.toCharArray());
        }
        doClientConnection();
        return true;
    }

    /** Connects if a client exists and is not connected (or connecting) yet. */
    public synchronized void doClientConnection() {
        // Without a client, before createConnect or after close, this does nothing.
        if (client == null || client.isConnected()) {
            return;
        }
        try {
            // connect is asynchronous. Success is seen in connectComplete, and an exception here
            // only reports an immediate failure.
            client.connect(options);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public synchronized void close() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                // Zero quiesce time and a 1000 ms disconnect timeout, so close does not wait for
                // in-flight work.
                client.disconnectForcibly(0, 1000);
            }
            client.close(true);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Once cleared, subscribe, unsubscribe and doClientConnection only update the topic map
        // until createConnect runs.
        client = null;
    }

    public void subscribe(String topic, int qos) {
        // The topic is recorded first, so if the client is offline it is still subscribed on the
        // next connect.
        topics.put(topic, qos);
        subscribeNow(topic, qos);
    }

    /** The listener hears about this attempt only if the client is connected now. */
    public synchronized void subscribe(String topic, int qos, Object userContext, IMqttActionListener listener) {
        topics.put(topic, qos);
        if (client != null && client.isConnected()) {
            try {
                client.subscribe(topic, qos, userContext, listener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void subscribe(String[] topicArray, int[] qos, Object userContext, IMqttActionListener listener) {
        for (int i = 0; i < topicArray.length; i++) {
            // qos must have at least as many entries as topicArray, or indexing throws
            // ArrayIndexOutOfBoundsException.
            topics.put(topicArray[i], qos[i]);
        }
        if (client != null && client.isConnected()) {
            try {
                client.subscribe(topicArray, qos, userContext, listener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void unsubscribe(String topic) {
        // Removing the entry stops connectComplete from subscribing the topic again later.
        topics.remove(topic);
        if (client != null && client.isConnected()) {
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    private void subscribeNow(String topic, int qos) {
        // A local copy, so a concurrent close that sets client to null between the check and the
        // call cannot cause a NullPointerException.
        MqttAsyncClient current = client;
        if (current != null && current.isConnected()) {
            try {
                current.subscribe(topic, qos);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }
}
