/*
 * Hosts UserFragment in a bare FragmentActivity and checks the nickname and balances it shows when
 * logged in and when logged out.
 */
package me.zalverel.module.user;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;

public class UserFragmentTest extends ServerTest {

    /**
     * Public and static so other test classes can host the Me tab the same way; commitNow adds the
     * fragment synchronously, so its views exist when this returns.
     */
    public static FragmentActivity showMeTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserFragment.newInstance()).commitNow();
        return host;
    }

    @Test
    public void showsTheLoggedInUserAndBalances() throws Exception {
        logIn();
        FragmentActivity host = showMeTab();
        TextView nickname = host.findViewById(R.id.tvNickname);
        waitFor(() -> "Test Fan".equals(nickname.getText().toString()));
        // Balances show the number, a newline, then a label; gold beans are matched on the prefix,
        // while diamonds are compared in full with the diamonds string.
        waitFor(() -> ((TextView) host.findViewById(R.id.tvGoldBeans)).getText().toString().startsWith("5000\n"));
        assertEquals("20\n" + host.getString(R.string.diamonds),
                ((TextView) host.findViewById(R.id.tvDiamonds)).getText().toString());
    }

    @Test
    public void loggedOutShowsTheLoginEntry() throws Exception {
        FragmentActivity host = showMeTab();
        // Without logIn the nickname field shows the login_register string, read at once with no
        // wait.
        assertEquals(host.getString(R.string.login_register),
                ((TextView) host.findViewById(R.id.tvNickname)).getText().toString());
    }
}
