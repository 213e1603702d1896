/*
 * Opens CouponMainActivity for a logged-in user and visits its three status tabs. Each tab must
 * list one coupon with the expected name, and each tab title must carry its count.
 */
package me.zalverel.module.user.coupon;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;

public class CouponMainActivityTest extends ServerTest {

    /** The coupon list of the wallet page for a status (0 unused, 1 used, 2 expired), or null. */
    public static ListView page(FragmentActivity wallet, int status) {
        for (Fragment f : wallet.getSupportFragmentManager().getFragments())
            if (f instanceof CouponListFragment && f.getView() != null && f.getArguments().getInt("status") == status)
                return f.getView().findViewById(R.id.listView);
        return null;
    }

    private static String firstName(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void walletListsCouponsByStatus() throws Exception {
        logIn();
        FragmentActivity wallet = Robolectric.buildActivity(CouponMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponMainActivity.class)).setup().get();
        // tab_coupon's first child holds the tab views themselves; three are awaited before any
        // click.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) wallet.findViewById(R.id.tab_coupon)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 3);
        String[] names = {"Cinema voucher", "10% off gear", "5 off a top-up"};
        String[] titles = {"未使用(1)", "使用记录(1)", "已失效(1)"};
        for (int status = 0; status < 3; status++) {
            tabs.getChildAt(status).performClick();
            // Copied to an effectively final local because the lambda cannot capture the loop
            // variable, which changes.
            final int s = status;
            waitFor(() -> page(wallet, s) != null && page(wallet, s).getAdapter().getCount() > 0);
            // Rows are awaited first, then exactly one is required, so an extra coupon of that
            // status fails the test.
            assertEquals(1, page(wallet, s).getAdapter().getCount());
            assertEquals(names[s], firstName(page(wallet, s)));
            // Each title carries its count in parentheses, 1 for every status here.
            assertEquals(titles[s], ((TextView) tabs.getChildAt(s)).getText().toString());
        }
    }
}
