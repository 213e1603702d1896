/*
 * Checks, under Robolectric, how the connectivity receiver that creating MQTTService registers
 * reacts to network changes. With no active network, the broadcast yields no EventBus notice and
 * leaves HciApplication.mqtt_dns empty. With a connected mobile network, it yields a live-room
 * notice, then a VOD notice, and later a non-empty mqtt_dns. The inherited waitFor polls for the
 * results that arrive asynchronously.
 */
package me.zalverel.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valradex.MQTTService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.ServerTest;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.module.news.live.event.VodEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetBroadcastReceiverTest extends ServerTest {

    /** What the live and video screens would be told. */
    public static class Notices {
        /**
         * Notices are kept in arrival order. A VOD event adds its getEvod() value and a live-room
         * event adds "live " plus its type, so the whole sequence can be compared as one list
         * string.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(VodEvent e) {
            got.add(e.getEvod());
        }

        @Subscribe
        public void on(LiveRoomX5Event e) {
            got.add("live " + e.getType());
        }
    }

    @Test
    public void losingTheNetworkTellsNothingAndItsReturnTellsTheScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HciApplication.mqtt_dns = ""; // no configuration fetched yet in this run
        Robolectric.buildService(MQTTService.class).create(); // registers the receiver, as the app does
        Notices notices = new Notices();
        // The default EventBus is process-wide, so the subscriber is unregistered at the end to
        // stop it collecting events in other tests.
        EventBus.getDefault().register(notices);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered through the main looper, so idling it runs the receiver before
        // the offline assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(notices.got.isEmpty());
        assertEquals("", HciApplication.mqtt_dns);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The list prints as "[live 0, NETWORK_MOBILE]", so the live-room notice with type 0 must
        // arrive before the VOD notice.
        waitFor(() -> !notices.got.isEmpty());
        assertEquals("[live 0, NETWORK_MOBILE]", notices.got.toString());
        // back online, the receiver fetches the push configuration from the server
        waitFor(() -> !HciApplication.mqtt_dns.isEmpty());
        EventBus.getDefault().unregister(notices);
    }
}
