/*
 * Checks paging in the all-schemes list, which is opened from a home event. With 17 schemes the
 * first page shows 15, and a load-more while the server is down leaves those 15 as they are. A
 * load-more after the server is back fills in the rest and ends with a no-more-data row.
 * seventeenSchemes adds copies to the server's schemes and is called again after the new server
 * starts.
 */
package me.zalverel.module.news.expert.allScheme;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import server.StandInServer;

import static me.zalverel.module.news.expert.Experts.open;
import static me.zalverel.module.news.expert.Experts.text;
import static org.junit.Assert.assertEquals;

public class AllSchemeActivityTest extends ServerTest {

    /** More schemes than one page of 15 (the data holds 3). */
    private void seventeenSchemes() {
        List<Map<String, Object>> schemes = server.state().list("schemes");
        // Fourteen copies of scheme 1, with article ids 900 to 913, bring the count to 3 + 14 =
        // 17.
        for (int i = 0; i < 14; i++) {
            Map<String, Object> copy = new HashMap<>(schemes.get(1));
            copy.put("articleId", 900 + i);
            schemes.add(copy);
        }
    }

    @Test
    public void schemesArePagedUntilNoMoreDataAndAFailedPageIsAskedAgain() throws Exception {
        seventeenSchemes();
        Activity all = open(AllSchemeActivity.class, new MessageFragmentEvent(110));
        ListView list = all.findViewById(R.id.lvAllScheme);
        waitFor(() -> list.getAdapter().getCount() == 15);
        assertEquals("Home side to win the derby", text(list.getAdapter().getView(0, null, list), R.id.tvArticleTitle));

        MaterialRefreshLayout refresh = all.findViewById(R.id.refreshAllScheme);
        int port = server.getPort();
        server.stop();
        refresh.autoRefreshLoadMore();
        // The last child of the refresh layout is the load-more spinner; once it is hidden, the
        // failed load has ended.
        View spinner = refresh.getChildAt(refresh.getChildCount() - 1); // the stand-in's load-more spinner
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(15, list.getAdapter().getCount());

        server = StandInServer.start(port, null);
        seventeenSchemes();
        refresh.autoRefreshLoadMore();
        // 17 schemes plus one footer row.
        waitFor(() -> list.getAdapter().getCount() == 17 + 1);
        // 没有更多数据了 (no more data) is the note at place 17, just after the last scheme.
        assertEquals("没有更多数据了", text(list.getAdapter().getView(17, null, list), R.id.tvNote));
    }
}
