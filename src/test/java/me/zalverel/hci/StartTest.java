/*
 * Tests the start path against ServerTest's server. The splash, directly or through the guide,
 * must hand the deep link on to MainActivity exactly once. The release check decides between
 * IndexFragment and MiIndexFragment, including when it fails while the screen is stopped.
 * MainActivity must also open a deep link's screen, leave on a second back press, show nothing for
 * an empty permission result, and open the filter page. Several tests store isPass true first so
 * MainActivity uses the cached release result.
 */
package me.zalverel.hci;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import me.zalverel.ServerTest;
import me.zalverel.module.check.MiIndexFragment;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.module.main.IndexFragment;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTest {

    /**
     * deepLinkOpensItsScreen expects this link to open MatchDetailActivity with competitionId
     * 5001.
     */
    private static final String LINK = "hci://open?data%3D%7B%22page%22%3A%22match%22%2C%22id%22%3A%225001%22%7D";

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Takes the next recorded start, checks its target and uriData extra, then requires that no
     * further start follows, so a screen opened twice fails.
     */
    private void assertOpenedOnce(Class<?> screen, String uriData) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(uriData, next.getStringExtra("uriData"));
        assertNull(nextStarted());
    }

    @Test
    public void splashCountdownAndSkipOpenMainOnceWithTheLink() throws Exception {
        // GuideFirst false marks the guide as already seen, so the splash goes straight to
        // MainActivity.
        SharedPreferencesHelper.getInstance().putData("GuideFirst", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        LauncherActivity counting = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        // Five seconds of looper time let the countdown run out without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(counting.isFinishing());
        assertOpenedOnce(MainActivity.class, LINK);
        // the launch ad the splash fetched is kept for the next start
        waitFor(() -> (server.baseUrl() + "/img/launch.png").equals(SharedPreferencesHelper.getInstance().getData("SplashUrl", "")));

        LauncherActivity skipped = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        // After tapping ll_time to skip, five more seconds pass to check that the countdown does
        // not open MainActivity a second time.
        skipped.findViewById(R.id.ll_time).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertOpenedOnce(MainActivity.class, LINK);
    }

    @Test
    public void firstLaunchGoesThroughTheGuideWithTheLink() {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
        // No GuideFirst value is stored here, so the skip leads to GuideActivity.
        splash.findViewById(R.id.ll_time).performClick();
        assertOpenedOnce(GuideActivity.class, LINK);

        // The guide is built by hand, with the uriData extra the splash passed, because
        // Robolectric does not start it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra("uriData", LINK)).setup().get();
        guide.findViewById(R.id.textEnter).performClick();
        assertOpenedOnce(MainActivity.class, LINK);
        assertFalse((boolean) SharedPreferencesHelper.getInstance().getData("GuideFirst", true));
    }

    private Fragment homeOf(MainActivity main) throws Exception {
        // The home fragment may be added only after the release check answers, so this polls until
        // main_container holds one.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void releaseCheckPicksTheHome() throws Exception {
        // cached: no release list is asked
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        assertTrue(homeOf(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof IndexFragment);

        // the release list passes this version, and that is cached
        SharedPreferencesHelper.getInstance().putData("isPass", false);
        // With the release host listening on 443, MainActivity's release request reaches the
        // server.
        server.startReleaseHost(443);
        assertTrue(homeOf(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof IndexFragment);
        assertTrue((boolean) SharedPreferencesHelper.getInstance().getData("isPass", false));

        // the list does not pass it
        SharedPreferencesHelper.getInstance().putData("isPass", false);
        // Setting isPass false on every release the server holds makes the list reject this
        // version.
        for (Map<String, Object> release : server.state().list("releases")) release.put("isPass", false);
        assertTrue(homeOf(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof MiIndexFragment);

        // no answer
        server.stopReleaseHost();
        assertTrue(homeOf(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof MiIndexFragment);
    }

    @Test
    public void releaseCheckFailingWhileStoppedStillPicksTheHome() throws Exception {
        SharedPreferencesHelper.getInstance().putData("isPass", false);
        CountDownLatch stopped = new CountDownLatch(1);
        // This socket takes port 443 and holds the release call open without replying, so the call
        // is still pending when the screen stops.
        try (ServerSocket host = new ServerSocket(443, 1, InetAddress.getLoopbackAddress())) {
            // the release host takes the call and hangs up once the screen is stopped
            new Thread(() -> {
                try (Socket call = host.accept()) {
                    stopped.await();
                } catch (Exception ignored) {
                }
            }).start();
            // The screen goes through pause, state save and stop before the call ends. The failure
            // therefore arrives while the screen is stopped, and homeOf still expects
            // MiIndexFragment.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().saveInstanceState(new android.os.Bundle()).stop();
            stopped.countDown();
            assertTrue(homeOf(main.get()) instanceof MiIndexFragment);
            // Restarting and resuming checks that the stopped screen comes back after the
            // fallback.
            main.start().resume();
        }
    }

    @Test
    public void interruptedStorageRequestIsTakenQuietly() {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onRequestPermissionsResult(200, new String[0], new int[0]); // no results: the request was cut off
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void deepLinkOpensItsScreen() {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("uriData", LINK);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent opened = nextStarted();
        // Other activity starts may come first, so intents are drained until MatchDetailActivity
        // appears.
        while (opened.getComponent() == null || !MatchDetailActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = nextStarted();
        }
        assertEquals("5001", opened.getStringExtra("competitionId"));
    }

    @Test
    public void backTwiceLeaves() {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the exit hint. The second, sent right after it, finishes
        // the activity.
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void filterButtonOpensTheFilterPage() throws Exception {
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // img_screen can be absent until the home screen has loaded, hence the wait.
        waitFor(() -> main.findViewById(R.id.img_screen) != null);
        main.findViewById(R.id.img_screen).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(X5PopActivity.class.getName(), opened.getComponent().getClassName());
        // The filter page's location is read from the json extra that X5PopActivity receives.
        assertEquals("/score/filtrate?status=0", new JSONObject(opened.getStringExtra("json")).getString("location"));
    }
}
