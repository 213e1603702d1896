/*
 * Sends the two notification broadcasts to the app under Robolectric. An opened notification must
 * start MainActivity with the same extra and exactly the clear-top and new-task flags. A received
 * notification must start nothing.
 */
package com.obsalor;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.zalverel.hci.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void openedNotificationOpensMainWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to components of the app's own package.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"news\"}"));
        // Broadcasts are delivered on the main looper, so it is idled before the started activity
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"type\":\"news\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
        // The whole flag set is compared, so any additional flag makes this fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());

        // a notification that merely arrived opens nothing
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
