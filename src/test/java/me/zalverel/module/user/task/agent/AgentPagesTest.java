/*
 * Opens the agent pages: the agent fragment inside MainActivity, the apprentice list screen it
 * starts, and the ranking screen reached from the agent web page's bridge. The first test keeps
 * its MainActivity controller in home so closeHome can end it after the test. find looks up a
 * fragment of an exact class that already has a view, and text reads a TextView under any root.
 * Loads are asynchronous, so checks poll with waitFor, and the apprentice screen also needs the
 * main looper moved past its delayed first load.
 */
package me.zalverel.module.user.task.agent;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AgentPagesTest extends ServerTest {
    private ActivityController<MainActivity> home;

    /** A live MainActivity handles every later event, also those of the next test: end it. */
    @After
    public void closeHome() {
        // Only the first test sets home; when it stays null there is nothing to end.
        if (home != null) home.pause().stop().destroy();
    }

    private static Fragment find(FragmentActivity host, Class<?> kind) {
        // getClass() == kind matches the exact class and not subclasses; a fragment without a view
        // is skipped because its text cannot be read yet.
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (f.getClass() == kind && f.getView() != null) return f;
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void agentPageShowsInviteCodeAndApprentices() throws Exception {
        logIn();
        // past the release check (the stand-in's releases pass), so no check-mode home replaces the page
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        FragmentActivity main = (home = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // On event code 71 MainActivity shows AgentMainFragment, found through find below.
        EventBus.getDefault().post(new MessageFragmentEvent(71));
        // The invite code equals the logged-in uid 10001, and its appearing shows the agent data
        // has loaded.
        waitFor(() -> find(main, AgentMainFragment.class) != null
                && "10001".equals(text(find(main, AgentMainFragment.class).getView(), R.id.tvInviteCode)));
        Fragment agent = find(main, AgentMainFragment.class);
        // One apprentice in total, the same one the apprentice list shows below.
        assertEquals("1", text(agent.getView(), R.id.tvApprenticeTotal));

        agent.getView().findViewById(R.id.tvApprentice).performClick();
        // The apprentice tap starts a new activity from main, read back as its next started
        // intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AgentMasterApprenticeActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity apprentices = Robolectric.buildActivity(AgentMasterApprenticeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // its first load is posted 50 ms after start
        waitFor(() -> find(apprentices, AgentApprenticeListFragment.class) != null
                && ((ListView) find(apprentices, AgentApprenticeListFragment.class).getView()
                .findViewById(R.id.listApprentice)).getAdapter().getCount() == 1);
        // The wait above has already checked that the list holds exactly one row.
        ListView list = find(apprentices, AgentApprenticeListFragment.class).getView().findViewById(R.id.listApprentice);
        assertEquals("Second Fan", text(list.getAdapter().getView(0, null, list), R.id.tvNickname));
        // the tab counts come with the activity's own request, apart from the list's
        waitFor(() -> "1".equals(text(apprentices.getWindow().getDecorView(), R.id.rb_apprenticeList).replaceAll("\\D", "")));
    }

    @Test
    public void rankingOpensFromTheAgentWebPage() throws Exception {
        logIn();
        // the intent the task centre's invite task builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5AgentActivity.class)
                .putExtra("json", "{\"location\":\"/task/invitation\",\"title\":\"T\",\"style\":\"default\"}");
        // Built from the same intent the task centre's invite task builds, with a relative
        // location.
        X5AgentActivity page = Robolectric.buildActivity(X5AgentActivity.class, intent).setup().get();
        // what the page's script calls through window.hnavs
        page.new JsPopInterface().hPush("{\"location\":\"/task/taskranking\",\"title\":\"\"}");
        // The ranking push starts AgentRankingActivity from the web page itself, not through
        // MainActivity.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(AgentRankingActivity.class.getName(), started.getComponent().getClassName());
        AgentRankingActivity ranking = Robolectric.buildActivity(AgentRankingActivity.class, started).setup().get();
        ListView list = ranking.findViewById(R.id.listRanking);
        // The list also holds header views, so at least two rows are waited for.
        waitFor(() -> list.getAdapter().getCount() >= 2);
        // getCount counts header views too; subtracting them leaves one row per user on the
        // server.
        assertEquals(server.state().users.size(), list.getAdapter().getCount() - list.getHeaderViewsCount());
        waitFor(() -> "Test Fan".equals(text(ranking.getWindow().getDecorView(), R.id.textMyUser)));
        // The logged-in user, "Test Fan", holds rank 1.
        assertEquals("1", text(ranking.getWindow().getDecorView(), R.id.textMyRankingNum));
    }
}
