package me.zalverel;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.server.ServerActivity;
import me.zalverel.utils.PelvarioHttpClientUtils;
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
            if (!(subscriber instanceof PelvarioHttpClientUtils)) EventBus.getDefault().unregister(subscriber);
        }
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

    /** Logs in the seeded user through the login service, as the login screen does. */
    protected void logIn() throws Exception {
        java.util.HashMap<String, Object> reply = me.zalverel.api.User.getInstance()
                .Login("13800000000", "123456", "", "", "", 2);
        java.util.Map<?, ?> data = (java.util.Map<?, ?>) reply.get("data");
        SharedPreferencesHelper.getInstance().putData("uid", String.valueOf(data.get("uid")));
        SharedPreferencesHelper.getInstance().putData("token", String.valueOf(data.get("token")));
    }
}
