/*
 * Drives the news detail screen against the test server: a logged-in MainActivity receives a
 * MessageFragmentEvent naming the first article, and the intent it then starts is replayed into
 * NewsDetailActivity. The title, author, publish time, related list and follow button are compared
 * with server.state(), so expected values come from the server's data rather than being
 * hard-coded.
 */
package me.zalverel.module.news.newsDetail;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsDetailActivityTest extends ServerTest {
    private ActivityController<MainActivity> home;

    @After
    public void close() {
        if (home != null) home.pause().stop().destroy();
    }

    @Test
    public void showsTheArticleWithRelatedNewsAndFollowsItsAuthor() throws Exception {
        logIn();
        SharedPreferencesHelper.getInstance().putData("isPass", true);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> article = server.state().list("articles").get(0);
        EventBus.getDefault().post(new MessageFragmentEvent(22, String.valueOf(article.get("articleId"))));
        Intent open;
        do {
            // MainActivity may start other activities first, so started intents are drained until
            // one targets NewsDetailActivity; if none does, open becomes null and the loop
            // condition throws.
            open = shadowOf(home.get()).getNextStartedActivity();
        } while (!NewsDetailActivity.class.getName().equals(open.getComponent().getClassName()));
        Activity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();

        TextView title = (TextView) detail.findViewById(R.id.textNewsTitle);
        // The title is filled in later, so it is polled; the author and publish time are read only
        // once it has arrived.
        waitFor(() -> article.get("title").equals(title.getText().toString()));
        Map<String, Object> author = server.state().find(server.state().list("authors"), "userId", article.get("authorId"));
        assertEquals(author.get("name"), ((TextView) detail.findViewById(R.id.textUserName)).getText().toString());
        assertEquals(article.get("publishTime"), ((TextView) detail.findViewById(R.id.textPublishTime)).getText().toString());
        // related news: the other articles of its category
        ListView related = (ListView) detail.findViewById(R.id.lv_newsList);
        List<Object> others = new ArrayList<>();
        // Related titles are every other article, excluded by identity, with the same cateid, in
        // the server's order; intValue lets an Integer and a Long of equal value match.
        for (Map<String, Object> a : server.state().list("articles"))
            if (a != article && ((Number) a.get("cateid")).intValue() == ((Number) article.get("cateid")).intValue()) others.add(a.get("title"));
        assertEquals(others.size(), related.getAdapter().getCount());
        // Only the first row is compared, which needs at least one related article; with none,
        // others.get(0) throws.
        assertEquals(others.get(0), ((TextView) related.getAdapter().getView(0, null, related).findViewById(R.id.tvNewsTitle)).getText().toString());

        TextView follow = (TextView) detail.findViewById(R.id.textGuanZhu);
        assertEquals("+ 关注", follow.getText().toString());
        // The button starts on the unfollowed label; after the click the followed label is
        // awaited, then the server must record user 10001 following the article's author.
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(server.state().follows("10001", "author", article.get("authorId")));
    }
}
