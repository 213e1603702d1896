/*
 * Checks AccountDetailActivity's statements. The server is given one gold-bean and one diamond
 * credit; for each, the screen opens on that tab, its single row is read and clicked, and the
 * fragment placed in fl_account_detail must be of the expected class and show the entry's order
 * number. showsEntry passes the type constant as the tab position, so it relies on GOLD_BEANS and
 * DIAMOND equalling positions 0 and 1.
 */
package me.zalverel.module.user.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;

public class AccountDetailActivityTest extends ServerTest {

    /** Opens the statement on a tab (0 gold beans, 1 diamonds) as the Me tab's balances do. */
    private FragmentActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountDetailActivity.class);
        intent.putExtra("position", position);
        return Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
    }

    /**
     * Searches every fragment, including other tabs, for the list whose type argument matches; one
     * without a view is skipped, so null means not created or not yet inflated.
     */
    private static ListView page(FragmentActivity screen, int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof AccountDetailListFragment && f.getView() != null && f.getArguments().getInt("type") == type)
                return f.getView().findViewById(R.id.listView);
        return null;
    }

    /** Lists the entry of the kind on its tab, then opens the entry's detail from its row. */
    private void showsEntry(int type, Class<? extends Fragment> detail, String orderSn) throws Exception {
        FragmentActivity screen = open(type);
        // Waits for the tab's fragment and for exactly one entry, since the list is filled later.
        waitFor(() -> page(screen, type) != null && page(screen, type).getAdapter().getCount() == 1);
        ListView list = page(screen, type);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Prize", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The credit of 30 shows with a sign as +30.
        assertEquals("+30", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
        list.performItemClick(row, 0, 0);
        // The detail fragment is added on the click, so the container is awaited before its class
        // is compared.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_account_detail) != null);
        assertEquals(detail, screen.getSupportFragmentManager().findFragmentById(R.id.fl_account_detail).getClass());
        View page = screen.getSupportFragmentManager().findFragmentById(R.id.fl_account_detail).getView();
        assertEquals(orderSn, ((TextView) page.findViewById(R.id.tvOrderSn)).getText().toString());
    }

    @Test
    public void goldBeanAndDiamondStatements() throws Exception {
        logIn();
        // precondition: one gold-bean and one diamond entry in the user's statement
        Map<String, Object> user = server.state().userByPhone("13800000000");
        // Each credit is 30 under the label Prize, with order numbers G1 and D1 that showsEntry
        // then expects on the detail.
        server.state().credit(user, "goldBeans", 30, "Prize", "G1");
        server.state().credit(user, "diamonds", 30, "Prize", "D1");
        showsEntry(AccountDetailListFragment.GOLD_BEANS, GoldbeansDetailItemFragment.class, "G1");
        showsEntry(AccountDetailListFragment.DIAMOND, DiamondDetailItemFragment.class, "D1");
    }
}
