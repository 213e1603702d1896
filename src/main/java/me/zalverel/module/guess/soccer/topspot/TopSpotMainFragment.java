/*
 * A ranking list page. onCreateView sets up the title bar, or hides it when embedded, and binds
 * rows to a simple list adapter. It then starts RankTask, which loads the ranking off the main
 * thread and replaces rows with one formatted line per entry.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.GuessOrder;
import me.zalverel.bean.req.TopSpotReq;
import me.zalverel.hci.R;

/**
 * The guess ranking (排行榜): users by the gold beans their guesses won. Opened as a page by
 * MainActivity (code 58), or as a tab with argument "embedded" (no title bar).
 */
public class TopSpotMainFragment extends Fragment {

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_spot, container, false);
        // As a tab there is no title bar. As a standalone page, the back arrow pops the fragment
        // back stack.
        if (getArguments() != null && getArguments().getBoolean("embedded")) {
            view.findViewById(R.id.viewTitle).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.guess_rank);
            view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows);
        ((ListView) view.findViewById(R.id.lvRank)).setAdapter(adapter);
        // Loaded once for each view creation. There is no refresh or paging.
        new RankTask().execute();
        return view;
    }

    class RankTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return GuessOrder.getInstance().rank(new TopSpotReq());
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            // Needs a Boolean TRUE status and a List data. isAdded is checked because getString
            // below needs an attached fragment.
            if (map == null || !Boolean.TRUE.equals(map.get("status")) || !(map.get("data") instanceof List) || !isAdded()) {
                return;
            }
            rows.clear();
            for (Object item : (List<?>) map.get("data")) {
                // Each entry is read as a map. String.valueOf turns a missing rank, nickname or
                // winBeans into the text "null".
                Map<?, ?> row = (Map<?, ?>) item;
                rows.add(getString(R.string.guess_rank_row, String.valueOf(row.get("rank")), String.valueOf(row.get("nickname")),
                        String.valueOf(row.get("winBeans"))));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
