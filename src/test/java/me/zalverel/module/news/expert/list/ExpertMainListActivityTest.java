/*
 * Checks the expert list screen, a pager of expert tabs opened with code 55, against the server's
 * experts and follows. The helpers page, list and row reach into a tab in turn. page gives null
 * until the pager has made the tab's view, so each wait checks it first. The logged-in test
 * follows an expert from tab 0 and then finds them in tab 3, while the logged-out test finds tab 3
 * asking for a login.
 */
package me.zalverel.module.news.expert.list;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.module.user.loginRegister.LoginActivity;

import static me.zalverel.module.news.expert.Experts.open;
import static me.zalverel.module.news.expert.Experts.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExpertMainListActivityTest extends ServerTest {

    private static ViewPager openList() {
        return open(ExpertMainListActivity.class, new MessageFragmentEvent(55)).findViewById(R.id.vp_expertList);
    }

    /** The page of a tab once the pager has made it, else null. */
    private static View page(ViewPager pages, int tab) {
        // This relies on getItem giving the fragment the pager shows; its view stays null until
        // the pager has made it.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab).getView();
    }

    private static ListView list(ViewPager pages, int tab) {
        return (ListView) page(pages, tab).findViewById(R.id.listView);
    }

    private static View row(ListView list, int position) {
        // With no view to reuse, getView builds a fresh row from the adapter's current data, so it
        // shows changes even before the list redraws.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tabsListTheExpertsAndAFollowFillsTheFollowedTab() throws Exception {
        logIn();
        ViewPager pages = openList();
        // The pager makes tab 1 next to tab 0, so both can be waited on without switching tabs.
        waitFor(() -> list(pages, 0).getCount() == 2 && page(pages, 1) != null && list(pages, 1).getCount() == 2);
        assertEquals("Old Coach", text(row(list(pages, 0), 0), R.id.tvName));
        // 命中率 is the hit rate.
        assertEquals("命中率 68%", text(row(list(pages, 1), 0), R.id.tvHitRate));

        row(list(pages, 0), 1).findViewById(R.id.tvAttention).performClick();
        // The server must record the follow of 702 before the row's label is checked.
        waitFor(() -> server.state().follows("10001", "expert", 702));
        waitFor(() -> "已关注".equals(text(row(list(pages, 0), 1), R.id.tvAttention)));
        assertEquals("粉丝 91", text(row(list(pages, 0), 1), R.id.tvFans));

        // Moving to tab 3 makes the pager build tabs 2 and 3; tab 3 must list only the expert just
        // followed.
        pages.setCurrentItem(3);
        waitFor(() -> page(pages, 2) != null && list(pages, 2).getCount() == 2
                && page(pages, 3) != null && list(pages, 3).getCount() == 1);
        assertEquals("Old Coach", text(row(list(pages, 2), 0), R.id.tvName));
        assertEquals("Data Desk", text(row(list(pages, 3), 0), R.id.tvName));
    }

    @Test
    public void followedTabAsksToLogInWhenLoggedOut() throws Exception {
        ViewPager pages = openList();
        pages.setCurrentItem(3);
        // 请先登录 asks the user to log in first.
        waitFor(() -> page(pages, 3) != null && "请先登录".equals(text(page(pages, 3), R.id.tvEmpty)));
        assertEquals(View.VISIBLE, page(pages, 3).findViewById(R.id.tvEmpty).getVisibility());
        page(pages, 3).findViewById(R.id.tvEmpty).performClick();
        // The login start is read from the application's queue of started activities.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
