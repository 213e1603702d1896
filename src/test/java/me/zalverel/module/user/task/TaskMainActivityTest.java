/*
 * Checks the task centre against the server. openTasks builds TaskMainActivity and waits for a
 * given row count with the header included. row finds a task's position by title, and status reads
 * a row's status label from a freshly bound view. The first test claims the daily log-in reward
 * and checks the popup, the row status, the user's goldBeans on the server and a reopened centre.
 * The second test checks that a tap while logged out starts LoginActivity.
 */
package me.zalverel.module.user.task;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.module.user.loginRegister.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TaskMainActivityTest extends ServerTest {

    /** Opens the task centre and waits for its rows (the header is row 0). */
    private ListView openTasks(int rows) throws Exception {
        TaskMainActivity tasks = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        ListView list = tasks.findViewById(R.id.talk_list_contains);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** The list position of a task row by its title. */
    private static int row(ListView list, String title) {
        // Starts at 1 to skip the header row; a missing title throws, so the failure names the
        // task.
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            if (title.equals(((TaskItemInfo) list.getAdapter().getItem(i)).getTaskTitle())) return i;
        throw new AssertionError("no task " + title);
    }

    private static String status(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvTaskStatus)).getText().toString();
    }

    @Test
    public void rewardOfADoneTaskIsReceivedOnce() throws Exception {
        logIn(); // the stand-in marks the daily "Log in" task done at login
        // me is the server's live map for uid 10001, so the goldBeans added by the claim can be
        // read straight from it.
        Map<String, Object> me = server.state().find(server.state().users, "uid", "10001");
        int before = ((Number) me.get("goldBeans")).intValue();
        // Six rows: the header plus five tasks.
        ListView list = openTasks(6);
        int login = row(list, "Log in");
        assertEquals("领取", status(list, login));
        assertEquals("去完成", status(list, row(list, "Share a page")));

        // A null view is enough here: performItemClick runs the list's item click listener with
        // the row's position.
        list.performItemClick(null, login, login);
        TaskMainActivity tasks = (TaskMainActivity) list.getContext();
        // The reward popup is a DialogFragment added under the empty tag.
        waitFor(() -> tasks.getSupportFragmentManager().findFragmentByTag("") != null);
        DialogFragment pop = (DialogFragment) tasks.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("+20 金豆", ((TextView) pop.getView().findViewById(R.id.tvGoldValue)).getText().toString());
        assertEquals("已领取", status(list, login));
        // The claim adds exactly the 20 the popup shows.
        assertEquals(before + 20, ((Number) me.get("goldBeans")).intValue());

        // A new activity loads the list from the server again, so the claimed status must be
        // stored there and not only in the first list.
        ListView again = openTasks(6);
        assertEquals("已领取", status(again, row(again, "Log in")));
    }

    @Test
    public void tapWhenLoggedOutAsksForLogin() throws Exception {
        // Logged out, only the header row loads, and tapping it starts the login screen.
        ListView list = openTasks(1);
        list.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(),
                shadowOf((TaskMainActivity) list.getContext()).getNextStartedActivity().getComponent().getClassName());
    }
}
