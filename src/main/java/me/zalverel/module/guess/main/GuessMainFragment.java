/*
 * Builds two horizontal/vertical RecyclerViews and a ListView over three lists owned by this
 * fragment. load() fills all three at once, both at creation and on pull-to-refresh. It starts two
 * GuessNavTask requests, "guess" into navs and "game" into games, plus a HotTask for hot. Only
 * HotTask ends the refresh spinner and sets the empty view. A tapped hot row opens
 * MatchDetailActivity through MatchListAdapter.open.
 */
package me.zalverel.module.guess.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.Match;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.GuessNavResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.adapter.GuessGameAdapter;
import me.zalverel.module.guess.adapter.GuessNavAdapter;
import me.zalverel.module.guess.adapter.MatchListAdapter;
import me.zalverel.module.guess.async.GuessNavTask;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;

/**
 * The guess tab (竞猜): the guess navigation ("guess" entries), the game entries ("game"), and the
 * hot matches open for guessing, each opening its match detail.
 */
public class GuessMainFragment extends Fragment {

    /**
     * Entries for the horizontal guess navigation, filled from the "guess" request.
     */
    private final List<GuessNavResp.DataBean.NavlistBean> navs = new ArrayList<>();
    /**
     * Entries for the game list, filled from the "game" request.
     */
    private final List<GuessNavResp.DataBean.NavlistBean> games = new ArrayList<>();
    /**
     * Raw match maps of the hot list, shared with hotAdapter.
     */
    private final List<Map<String, Object>> hot = new ArrayList<>();
    /**
     * Both adapters are notified after either nav request, since the callback does not know which
     * list it filled.
     */
    private RecyclerView.Adapter<?> navAdapter, gameAdapter;
    private MatchListAdapter hotAdapter;
    private MaterialRefreshLayout viewRefresh;
    private View tvEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_main, container, false);
        RecyclerView rvNav = (RecyclerView) view.findViewById(R.id.rvNav);
        rvNav.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        navAdapter = new GuessNavAdapter(getContext(), this, navs, R.layout.guess_nav_item);
        rvNav.setAdapter(navAdapter);
        RecyclerView rvGame = (RecyclerView) view.findViewById(R.id.rvGame);
        rvGame.setLayoutManager(new LinearLayoutManager(getContext()));
        gameAdapter = new GuessGameAdapter(getContext(), this, games, R.layout.guess_game_item, getActivity());
        rvGame.setAdapter(gameAdapter);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        hotAdapter = new MatchListAdapter(getContext(), hot);
        listView.setAdapter(hotAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position maps straight to hot, the same list the adapter reads.
                MatchListAdapter.open(getContext(), hot.get(position), MatchDetailActivity.class);
            }
        });
        tvEmpty = view.findViewById(R.id.tvEmpty);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
                load();
            }
        });
        // Loads right away, so each new view starts with fresh data.
        load();
        return view;
    }

    /**
     * The three requests run independently and may finish in any order.
     */
    private void load() {
        loadNav("guess", navs);
        loadNav("game", games);
        new HotTask().execute();
    }

    /**
     * The fetched list goes into the given target list. A successful reply with no navlist empties
     * it; onFailure leaves it as it was.
     */
    private void loadNav(String type, final List<GuessNavResp.DataBean.NavlistBean> into) {
        GuessNavTask task = new GuessNavTask(getContext(), false);
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> values) {
                // Turns the reply map back into JSON text, so that Gson can map it onto
                // GuessNavResp.
                GuessNavResp resp = new Gson().fromJson(new JSONObject(values).toString(), GuessNavResp.class);
                into.clear();
                if (resp != null && resp.getData() != null && resp.getData().getNavlist() != null) {
                    into.addAll(resp.getData().getNavlist());
                }
                navAdapter.notifyDataSetChanged();
                gameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HashMap<String, Object> values) {
            }
        });
        task.execute(new GuessNavReq(type));
    }

    class HotTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return Match.getInstance().getGuessHotMatch(new UserReq());
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            if (viewRefresh == null) {
                return;
            }
            // The spinner stops as soon as the hot request returns, whether or not the nav
            // requests have finished.
            viewRefresh.finishRefresh();
            // A failed or malformed reply keeps the previous hot rows; only a successful list
            // replaces them.
            if (map != null && Boolean.TRUE.equals(map.get("status")) && map.get("data") instanceof List) {
                hot.clear();
                hot.addAll((List<Map<String, Object>>) map.get("data"));
                hotAdapter.notifyDataSetChanged();
            }
            // Set after every reply, so after a failure the empty view reflects whatever rows were
            // already there.
            tvEmpty.setVisibility(hot.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // HotTask results that arrive after this see null and skip the destroyed view.
        viewRefresh = null;
        super.onDestroyView();
    }
}
