/*
 * Checks the expert center screen, opened through Experts.open with code 56 and an expert id. The
 * name, fan count and scheme list come from the server, and the follow button flips the server's
 * follow record along with the count shown. openCenter waits on the name as the sign of a finished
 * load before any check is made. The empty cases use an id the server does not hold or a reply
 * without data, and the logged-out case checks that the follow button opens the login.
 */
package me.zalverel.module.news.expert.center;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.module.user.loginRegister.LoginActivity;
import server.Reply;

import static me.zalverel.module.news.expert.Experts.open;
import static me.zalverel.module.news.expert.Experts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExpertCenterActivityTest extends ServerTest {

    private Activity openCenter() throws Exception {
        Activity center = open(ExpertCenterActivity.class, new MessageFragmentEvent(56, 701));
        waitFor(() -> "Old Coach".equals(text(center, R.id.tv_name)));
        return center;
    }

    @Test
    public void followingAndUnfollowingChangeTheServersFanCount() throws Exception {
        logIn();
        Activity center = openCenter();
        assertEquals("粉丝  150", text(center, R.id.tvFans));
        ListView articles = center.findViewById(R.id.lv_expertCenter);
        assertEquals(1 + 2, articles.getAdapter().getCount()); // the header and the expert's two schemes

        center.findViewById(R.id.tv_attention).performClick();
        // A follow raises the fan count shown by one, from 150 to 151, once the server has taken
        // it.
        waitFor(() -> "粉丝  151".equals(text(center, R.id.tvFans)));
        assertTrue(server.state().follows("10001", "expert", 701));
        // 已关注 shows the expert is followed; +关注 below shows they are not.
        assertEquals("已关注", text(center, R.id.tv_attention));

        center.findViewById(R.id.tv_attention).performClick();
        waitFor(() -> "粉丝  150".equals(text(center, R.id.tvFans)));
        assertFalse(server.state().follows("10001", "expert", 701));
        assertEquals("+关注", text(center, R.id.tv_attention));
    }

    private static void assertCenterLeftEmpty(int expertId) throws Exception {
        Activity center = open(ExpertCenterActivity.class, new MessageFragmentEvent(56, expertId));
        ViewGroup refresh = center.findViewById(R.id.expertCenter_refresh);
        // Once the spinner is hidden the load has ended, and the name must still be empty.
        View spinner = refresh.getChildAt(1); // the stand-in's refresh spinner
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals("", text(center, R.id.tv_name));
    }

    @Test
    public void anExpertTheServerDoesNotKnowOrAReplyWithoutDataLeavesTheCenterEmpty() throws Exception {
        // 799 is an id the server does not hold; after that, a reply with status and message but
        // no data must leave 701 empty too.
        assertCenterLeftEmpty(799);
        answer("expert_homecenter", r -> Reply.map("status", true, "msg", "ok"));
        assertCenterLeftEmpty(701);
    }

    @Test
    public void followingWhenLoggedOutOpensTheLogin() throws Exception {
        Activity center = openCenter();
        center.findViewById(R.id.tv_attention).performClick();
        // While logged out, the tap starts the login.
        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
