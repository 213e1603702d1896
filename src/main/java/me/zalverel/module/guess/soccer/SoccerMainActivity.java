/*
 * Hosts the soccer guessing screen as five pages in a ViewPager linked to a TabLayout: four
 * MatchListFragment lists and an embedded ranking fragment, with the starting tab taken from the
 * launching intent. Each MatchListFragment keeps its own row list, and its adapter reads that list
 * directly. A ListTask fetches from the server when the view is built, on pull-to-refresh and
 * after a league filter result, then refills the rows through shown() and toggles the empty view.
 * The "all" argument picks the server call. The presence of "event_status" decides whether rows
 * are filtered by status and league and whether a tap opens the in-play detail.
 */
package me.zalverel.module.guess.soccer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.GuessOrder;
import me.zalverel.api.Match;
import me.zalverel.bean.MatchGuessReq;
import me.zalverel.bean.req.AllMatchReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.adapter.MatchListAdapter;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.module.guess.soccer.matchdetail.RollMatchDetailActivity;
import me.zalverel.module.guess.soccer.rollball_series.filter.RollSeriesFiltrateActivity;
import me.zalverel.module.guess.soccer.topspot.TopSpotMainFragment;
import me.zalverel.module.user.myguess.MyGuessMainActivity;

/**
 * The soccer guess home: the matches open for guessing, in play (滚球), open for a series (串关),
 * all matches, and the ranking. Extra "index" (int, or a number as text) picks the tab.
 */
public class SoccerMainActivity extends HciActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_main);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.guess_soccer);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tvMyGuess).setOnClickListener(this);
        // Page order must match the title list passed to the adapter below: open (guess list),
        // in-play with status "1", series with statuses "0" and "1", all matches, then ranking.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MatchListFragment.newInstance(false));
        fragments.add(MatchListFragment.newInstance("1"));
        fragments.add(MatchListFragment.newInstance("0", "1"));
        fragments.add(MatchListFragment.newInstance(true));
        TopSpotMainFragment rank = new TopSpotMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("embedded", true);
        rank.setArguments(args);
        fragments.add(rank);
        ViewPager vp = (ViewPager) findViewById(R.id.vpSoccer);
        vp.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(getString(R.string.guess_open), getString(R.string.ui_guess_roll),
                        getString(R.string.ui_guess_series), getString(R.string.guess_all), getString(R.string.guess_rank))));
        ((TabLayout) findViewById(R.id.tabSoccer)).setupWithViewPager(vp);
        // An out-of-range index, such as 7 with five pages or -1, falls back to the first page.
        int index = index();
        vp.setCurrentItem(index >= 0 && index < fragments.size() ? index : 0);
    }

    /** GuessNavAdapter passes an int, MainActivity (code 111) the number as text. */
    private int index() {
        // With no extras this is null, which String.valueOf turns into the text "null"; parseInt
        // rejects it and the method returns 0.
        Object index = getIntent().getExtras() == null ? null : getIntent().getExtras().get("index");
        try {
            // An Integer is used as is; anything else goes through its text form, so " 2 " becomes
            // 2 after trim, while "2.0" or "abc" throw NumberFormatException and give 0.
            return index instanceof Integer ? (Integer) index : Integer.parseInt(String.valueOf(index).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the My Guess label use this listener, so any other id reaching
        // here is the back arrow.
        if (v.getId() == R.id.tvMyGuess) {
            startActivity(new Intent(this, MyGuessMainActivity.class));
        } else {
            finish();
        }
    }

    /**
     * One match list: those open for guessing (Match.getGuessGameList), all (argument "all"), or
     * those of the event statuses "event_status" (in-play pages: rows open the in-play detail, and
     * the leagues picked in the filter narrow the list).
     */
    public static class MatchListFragment extends Fragment {

        /**
         * Shared with the adapter, which reads this list directly, so it is changed in place and
         * never replaced.
         */
        private final List<Map<String, Object>> rows = new ArrayList<>();
        /**
         * League names picked in the filter screen; while null or empty, rows of all leagues are
         * shown.
         */
        private List<String> leagues;
        private MatchListAdapter adapter;
        private MaterialRefreshLayout viewRefresh;
        private View tvEmpty;

        /**
         * In ListTask, "all" picks the server call: true loads every match, false only those open
         * for guessing.
         */
        public static MatchListFragment newInstance(boolean all) {
            MatchListFragment fragment = new MatchListFragment();
            Bundle args = new Bundle();
            args.putBoolean("all", all);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Built on newInstance(true), so status pages load all matches and narrow them by status;
         * the presence of "event_status" also marks the page as an in-play page.
         */
        public static MatchListFragment newInstance(String... eventStatus) {
            MatchListFragment fragment = newInstance(true);
            fragment.getArguments().putStringArrayList("event_status", new ArrayList<>(Arrays.asList(eventStatus)));
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // In-play pages get their own layout with a filter button, and their rows open the
            // in-play detail.
            final boolean roll = getArguments().containsKey("event_status");
            View view = inflater.inflate(roll ? R.layout.fragment_roll_list : R.layout.fragment_refresh_list, container, false);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            adapter = new MatchListAdapter(getContext(), rows);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    MatchListAdapter.open(getContext(), rows.get(position), roll ? RollMatchDetailActivity.class : MatchDetailActivity.class);
                }
            });
            if (roll) {
                view.findViewById(R.id.tvFilter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the arguments carry the "event_status" the filter reads
                        startActivityForResult(new Intent(getContext(), RollSeriesFiltrateActivity.class).putExtras(getArguments()), 1);
                    }
                });
            }
            tvEmpty = view.findViewById(R.id.tvEmpty);
            viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
            viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout layout) {
                    new ListTask().execute();
                }
            });
            // Loads once when the view is built; refreshes and filter results each start a new
            // task.
            new ListTask().execute();
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A result without "leagues" sets leagues to null, which clears the league filter,
            // before the list is fetched again.
            if (resultCode == Activity.RESULT_OK && data != null) {
                leagues = data.getStringArrayListExtra("leagues");
                new ListTask().execute();
            }
        }

        /** Whether a row is of this page's event statuses and of the picked leagues (none picked: all). */
        private boolean shown(Map<String, Object> row) {
            List<String> status = getArguments().getStringArrayList("event_status");
            // && binds tighter than ||, so a page without "event_status" shows every row and
            // ignores leagues. Both values are compared as text: with statuses ["0","1"] and
            // leagues ["A"], a row of status 1 in league "A" is shown, and one in league "B" is
            // not.
            return status == null || status.contains(String.valueOf(row.get("status")))
                    && (leagues == null || leagues.isEmpty() || leagues.contains(String.valueOf(row.get("leagueName"))));
        }

        @Override
        public void onDestroyView() {
            // Cleared so that a ListTask finishing after the view is gone stops in onPostExecute
            // before it touches any view.
            viewRefresh = null;
            super.onDestroyView();
        }

        class ListTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
            @Override
            protected HashMap<String, Object> doInBackground(Void... params) {
                // Runs off the main thread and touches no views, only the arguments and the server
                // call.
                return getArguments().getBoolean("all") ? GuessOrder.getInstance().allmatches(new AllMatchReq())
                        : Match.getInstance().getGuessGameList(new MatchGuessReq());
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(HashMap<String, Object> map) {
                // The view was destroyed while the request ran.
                if (viewRefresh == null) {
                    return;
                }
                viewRefresh.finishRefresh();
                // After a failed or malformed reply the rows keep their previous contents; only a
                // reply with status true and a list in "data" replaces them.
                if (map != null && Boolean.TRUE.equals(map.get("status")) && map.get("data") instanceof List) {
                    rows.clear();
                    for (Map<String, Object> row : (List<Map<String, Object>>) map.get("data")) {
                        if (shown(row)) {
                            rows.add(row);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Set after every reply, so a failure on an empty page still shows the empty text.
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
