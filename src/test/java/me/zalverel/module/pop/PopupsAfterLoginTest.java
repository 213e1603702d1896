/*
 * Checks the popups a logged-in MainActivity raises after particular MessageFragmentEvent codes.
 * Each test starts the home, posts an event, and polls the fragment manager for a popup fragment
 * whose view exists. The popup's text is then compared with the gold-bean balance and sign-in
 * records the server keeps for user 10001.
 */
package me.zalverel.module.pop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.pop.loginSign.NewLoginSignFragment;
import me.zalverel.module.pop.loginSign.TaskSignInFragment;
import me.zalverel.module.pop.loginSign.TaskSignSuccessFragment;
import me.zalverel.module.pop.newRegister.NewRegisterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PopupsAfterLoginTest extends ServerTest {
    private ActivityController<MainActivity> home;

    /** A live MainActivity handles every later event, also those of the next test: end it. */
    @After
    public void closeHome() {
        if (home != null) home.pause().stop().destroy();
    }

    /**
     * Returns the first fragment of the class that has a view; one added but not yet inflated, or
     * already torn down, has none and is skipped. Null means nothing yet, which the waitFor
     * conditions treat as keep polling.
     */
    private static <T extends Fragment> T shown(FragmentActivity main, Class<T> kind) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && f.getView() != null) return kind.cast(f);
        return null;
    }

    private static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The login sign-in popup that has signed the user in (its text starts with the reward), or null. */
    private static Fragment signedIn(FragmentActivity main) {
        // Unlike shown, this also requires the content text to begin with the signed-in text, so a
        // NewLoginSignFragment showing anything else is passed over.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof NewLoginSignFragment && f.getView() != null && text(f, R.id.tvPopContent).startsWith("签到成功")) return f;
        return null;
    }

    private Map<String, Object> me() {
        // Looked up afresh on every call, so beans() always reflects the server's latest balance.
        return server.state().find(server.state().users, "uid", "10001");
    }

    private int beans() {
        return ((Number) me().get("goldBeans")).intValue();
    }

    private FragmentActivity startMainLoggedIn() throws Exception {
        logIn();
        // The controller is kept in home before returning so closeHome can end this activity after
        // the test.
        return (home = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    @Test
    public void afterLoginNewUserRewardAndDailySignIn() throws Exception {
        FragmentActivity main = startMainLoggedIn();
        // Balance taken before the event, so the asserts below are relative to whatever the user
        // starts with.
        int before = beans();
        // LoginActivity posts 23 after a login; MainActivity then runs the popup checks
        EventBus.getDefault().post(new MessageFragmentEvent(23));
        // Both popups are awaited together; waiting for only one could leave the other not yet
        // shown.
        waitFor(() -> shown(main, NewRegisterFragment.class) != null && shown(main, TaskSignInFragment.class) != null);
        assertEquals(0, ((Number) me().get("newUserBeans")).intValue());
        assertEquals(before + 1000, beans());
        String reward = text(shown(main, NewRegisterFragment.class), R.id.tvPopContent);
        // The content is passed as the assertion message so a failure shows it. It must name both
        // the reward and the new balance: with 5000 beans before, that is 1000 and 6000.
        assertTrue(reward, reward.contains("1000") && reward.contains(String.valueOf(before + 1000)));

        TaskSignInFragment signIn = shown(main, TaskSignInFragment.class);
        View day1 = signIn.getView().findViewById(R.id.signDay1), day7 = signIn.getView().findViewById(R.id.signDay7);
        // Day 1 and day 7 of the bar are read, each name and bean count joined by a space into one
        // string, so 10 and 100 are checked.
        assertEquals("第1 +10", text(day1, R.id.tvTaskName) + " " + text(day1, R.id.tvTaskBean));
        assertEquals("第7 +100", text(day7, R.id.tvTaskName) + " " + text(day7, R.id.tvTaskBean));
        signIn.getView().findViewById(R.id.tvSignIn).performClick();
        waitFor(() -> shown(main, TaskSignSuccessFragment.class) != null);
        assertTrue(text(shown(main, TaskSignSuccessFragment.class), R.id.tvSignMsg).startsWith("签到成功"));
        assertEquals(1, server.state().signins.size());
        assertEquals(before + 1000 + 10, beans()); // day 1 of the bar
    }

    @Test
    public void loginSignPopupSignsIn() throws Exception {
        FragmentActivity main = startMainLoggedIn();
        // code 61 makes MainActivity fetch the bar and post 31, the login sign-in popup
        EventBus.getDefault().post(new MessageFragmentEvent(61));
        // signedIn is used rather than shown, so the wait lasts until the popup reports the
        // sign-in, not merely until it appears.
        waitFor(() -> signedIn(main) != null);
        // beans() is read after the popup, so the content must name the balance that already
        // includes the sign-in reward.
        assertTrue(text(signedIn(main), R.id.tvPopContent).contains(String.valueOf(beans())));
        assertEquals(1, server.state().signins.size());
    }
}
