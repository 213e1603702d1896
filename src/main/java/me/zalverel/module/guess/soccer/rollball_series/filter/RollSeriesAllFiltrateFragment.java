/*
 * The base league-filter page. onCreateView binds a multiple-choice list to the leagues list and
 * starts LeagueTask. The task calls loadLeagues off the main thread and fills the list with unique
 * names. The confirm button returns the ticked names to the hosting activity and finishes it.
 * Subclasses only override loadLeagues to supply other names.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.GuessOrder;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;

/**
 * The "全部" page of the league filter: every league, to tick. The confirm button returns the
 * ticked names to the caller of RollSeriesFiltrateActivity as extra "leagues" (RESULT_OK).
 */
public class RollSeriesAllFiltrateFragment extends Fragment {

    private ListView lvLeague;
    /**
     * Backs the adapter directly. Its indexes match the list positions that confirm reads.
     */
    private final List<String> leagues = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_league_filter, container, false);
        lvLeague = (ListView) view.findViewById(R.id.lvLeague);
        lvLeague.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, leagues));
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        new LeagueTask().execute();
        return view;
    }

    /** The leagues offered, from the server reply's data list (names, or rows with a name). */
    protected HashMap<String, Object> loadLeagues() {
        // Runs on the AsyncTask's background thread, so overrides may block on the network. The
        // returned map needs a Boolean TRUE "status" and a List "data" for anything to be shown.
        return GuessOrder.getInstance().matchestype(new UserReq());
    }

    private void confirm() {
        ArrayList<String> picked = new ArrayList<>();
        SparseBooleanArray checked = lvLeague.getCheckedItemPositions();
        // Maps each ticked position back to its name. If nothing is ticked, an empty list is still
        // returned with RESULT_OK.
        for (int i = 0; i < leagues.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(leagues.get(i));
            }
        }
        Activity activity = getActivity();
        // category_id is passed back as received in the fragment arguments, or null when there are
        // none.
        activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("leagues", picked)
                .putExtra("category_id", getArguments() == null ? null : getArguments().getString("category_id")));
        activity.finish();
    }

    class LeagueTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return loadLeagues();
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            // Leaves the list unchanged when the reply failed or has no data list. The lvLeague
            // check covers a task that finishes before a view exists.
            if (map == null || !Boolean.TRUE.equals(map.get("status")) || !(map.get("data") instanceof List) || lvLeague == null) {
                return;
            }
            leagues.clear();
            // Accepts both plain values and maps with a "name" key, and skips null names and
            // repeats by string. For example, ["A", {"name":"B"}, {"name":"A"}] gives [A, B].
            for (Object item : (List<?>) map.get("data")) {
                Object name = item instanceof Map ? ((Map<?, ?>) item).get("name") : item;
                if (name != null && !leagues.contains(name.toString())) {
                    leagues.add(name.toString());
                }
            }
            ((ArrayAdapter<?>) lvLeague.getAdapter()).notifyDataSetChanged();
        }
    }
}
