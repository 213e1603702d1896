package me.zalverel.module.check;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;

public class MiIndexFragmentTest extends ServerTest {
    private ActivityController<MainActivity> home;

    @After
    public void close() {
        if (home != null) home.pause().stop().destroy();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkHomeShowsTheLiveAndVideoPages() throws Exception {
        // not passed yet, and the release host is not started: the release list fails
        SharedPreferencesHelper.getInstance().putData("isPass", false);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fragments = home.get().getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentById(R.id.main_container) instanceof MiIndexFragment);
        FragmentManager inner = fragments.findFragmentById(R.id.main_container).getChildFragmentManager();
        waitFor(() -> inner.findFragmentById(R.id.mi_index_container) != null
                && inner.findFragmentById(R.id.mi_index_container).getView() != null);
        View news = inner.findFragmentById(R.id.mi_index_container).getView();

        // this home builds only the nav's live and video routes
        List<String> names = new ArrayList<>();
        for (Map<String, Object> n : (List<Map<String, Object>>) server.state().map("navigation").get("index")) {
            String url = String.valueOf(n.get("url"));
            if (url.startsWith("index_live") || url.startsWith("index_video")) names.add((String) n.get("name"));
        }
        ViewPager pager = (ViewPager) news.findViewById(R.id.newslist_contains);
        waitFor(() -> pager.getAdapter().getCount() == names.size());
        ViewGroup row = (ViewGroup) ((ViewGroup) news.findViewById(R.id.title_news_tab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) titles.add(((TextView) row.getChildAt(i)).getText().toString());
        assertEquals(names, titles);
        waitFor(() -> pager.getChildCount() == names.size()); // both pages are shown
    }
}
