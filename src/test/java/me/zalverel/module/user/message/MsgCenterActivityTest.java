/*
 * Exercises the message centre's first fragment, a list of notices fed by the test server, through
 * its rows and its tvDel edit button. Rows are found by title and tapped by building their views
 * straight from the adapter, and server-side read and deleted flags are looked up per message. One
 * test reads one notice and deletes another. The other checks that a row picked in edit mode on a
 * destroyed screen is not carried into a new one.
 */
package me.zalverel.module.user.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsgCenterActivityTest extends ServerTest {

    /**
     * Builds each row's view from the adapter and compares its tvTitle text, so it needs no
     * laid-out list. It returns -1 when no row has that title.
     */
    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString()))
                return i;
        return -1;
    }

    private static void tap(ListView list, int position) {
        // Passes a freshly built row view and uses the position as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Map<String, Object> stateOf(String messageId) {
        // Server message state is keyed by 10001, a colon and the message id, for example 10001:2;
        // null means the server holds nothing for that message.
        return server.state().messageState.get("10001:" + messageId);
    }

    @Test
    public void readsOneNoticeAndDeletesAnother() throws Exception {
        logIn();
        FragmentActivity center = Robolectric.buildActivity(MsgCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgCenterActivity.class)).setup().get();
        Fragment notices = center.getSupportFragmentManager().getFragments().get(0);
        ListView list = notices.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(-1, rowOf(list, "Maintenance")); // an announcement, not a notice

        tap(list, rowOf(list, "Welcome"));
        // The detail is started for a result. The read flag is checked on the server before that
        // result is delivered, and the unread dot is waited on after it.
        waitFor(() -> shadowOf(center).peekNextStartedActivityForResult() != null);
        Intent detail = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Thanks for joining.", detail.getStringExtra("content"));
        assertEquals(Boolean.TRUE, stateOf("1").get("read"));
        shadowOf(center).receiveResult(detail, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getView(rowOf(list, "Welcome"), null, list)
                .findViewById(R.id.viewUnread).getVisibility() != View.VISIBLE);

        center.findViewById(R.id.tvDel).performClick(); // edit mode
        tap(list, rowOf(list, "Guess settled"));
        center.findViewById(R.id.tvDel).performClick();
        // The second tvDel click, with a row selected, deletes that row, which leaves Welcome
        // alone as row 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Boolean.TRUE, stateOf("2").get("deleted"));
        assertEquals(0, rowOf(list, "Welcome"));
    }

    @Test
    public void aLeftPageForgetsItsSelection() throws Exception {
        logIn();
        ActivityController<MsgCenterActivity> first = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        ListView list = first.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        first.get().findViewById(R.id.tvDel).performClick(); // edit mode
        tap(list, rowOf(list, "Guess settled"));
        // The first screen is torn down while a row is still selected, so the new screen must
        // start with nothing selected.
        first.pause().stop().destroy(); // left without deleting

        FragmentActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        TextView del = center.findViewById(R.id.tvDel);
        del.performClick(); // edit mode, nothing selected
        del.performClick(); // so this only leaves edit mode
        waitFor(() -> center.getString(R.string.edit).equals(del.getText().toString()));
        assertTrue(stateOf("2") == null || !Boolean.TRUE.equals(stateOf("2").get("deleted")));
    }
}
