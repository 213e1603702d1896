package me.zalverel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valradex.MQTTManager;
import com.valradex.MQTTService;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.server.ServerActivity;
import me.zalverel.utils.HproseHttpClientUtils;
import me.zalverel.utils.SharedPreferencesHelper;
import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port and points the app at it the way a user does: the
 * server setting screen, http, the host typed in, confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, null);
        Activity setting = Robolectric.buildActivity(ServerActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.et_server)).setText("127.0.0.1:" + server.getPort());
        setting.findViewById(R.id.btn_call).performClick();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Robolectric leaves the screens of a test alive: their EventBus subscriptions would
        // answer the next test's events. Only the server setting's receiver stays.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            if (!(subscriber instanceof HproseHttpClientUtils)) EventBus.getDefault().unregister(subscriber);
        }
        // They also hold the app's database helper open on this test's files: the next test opens its own.
        OpenHelperManager.setHelper(null);
    }

    /** Has the stand-in answer an RPC function with the given reply instead; returns its own answer. */
    @SuppressWarnings("unchecked")
    protected StandInServer.Fn answer(String function, StandInServer.Fn reply) throws Exception {
        Field rpc = StandInServer.class.getDeclaredField("rpc");
        rpc.setAccessible(true);
        return ((Map<String, StandInServer.Fn>) rpc.get(server)).put(function, reply);
    }

    /** Runs the main looper until the condition holds: replies arrive on worker threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * Connects the app to the MQTT broker its configuration names (on loopback, see README), as
     * the program does: MainActivity fetches the configuration and starts MQTTService.
     */
    protected ServiceController<MQTTService> connectBroker() throws Exception {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !HciApplication.mqtt_dns.isEmpty());
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MQTTService.class.getName().equals(service.getComponent().getClassName()));
        ServiceController<MQTTService> mqtt = Robolectric.buildService(MQTTService.class, service).create().startCommand(0, 1);
        Field client = MQTTManager.class.getDeclaredField("client");
        client.setAccessible(true);
        waitFor(() -> client.get(MQTTManager.getInstance(null)) != null
                && ((MqttAsyncClient) client.get(MQTTManager.getInstance(null))).isConnected());
        return mqtt;
    }

    /** Logs in the seeded user through the login service, as the login screen does. */
    protected void logIn() throws Exception {
        java.util.HashMap<String, Object> reply = me.zalverel.api.User.getInstance()
                .Login("13800000000", "123456", "", "", "", 2);
        java.util.Map<?, ?> data = (java.util.Map<?, ?>) reply.get("data");
        SharedPreferencesHelper.getInstance().putData("uid", String.valueOf(data.get("uid")));
        SharedPreferencesHelper.getInstance().putData("token", String.valueOf(data.get("token")));
    }
}
