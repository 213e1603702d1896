/*
 * Reads and trims the keyword, shows it as the title and, if it is not empty, starts one
 * background search whose articles fill a list. The adapter and the click listener both read the
 * shared items list. Only onPostExecute changes that list, on the UI thread. The empty notice
 * shows when the keyword is blank or the search gives no rows.
 */
package me.zalverel.module.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.NewsMain;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsTopData;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.req.SearchReq;
import me.zalverel.hci.R;
import me.zalverel.module.news.adapter.NewsInfoAdapter;

/**
 * The articles found for the "keywords" argument (MainActivity code 20). An empty keyword
 * searches nothing. A tap opens the article (code 22).
 */
public class SearchResultFragment extends Fragment {

    /**
     * Changed in place and never replaced, so the adapter built over it keeps seeing the current
     * rows.
     */
    private List<NewsDataInfoDB> items = new ArrayList<>();
    private NewsInfoAdapter adapter;
    private TextView tvSearchEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        String keywords = getArguments() == null ? null : getArguments().getString("keywords");
        // null becomes "" so that the length test below covers both a missing keyword and a blank
        // one.
        keywords = keywords == null ? "" : keywords.trim();
        ((TextView) view.findViewById(R.id.tv_title)).setText(keywords);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        tvSearchEmpty = (TextView) view.findViewById(R.id.tvSearchEmpty);
        ListView lvSearch = (ListView) view.findViewById(R.id.lvSearch);
        adapter = new NewsInfoAdapter(getContext(), items);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's article id is the event payload.
                EventBus.getDefault().post(new MessageFragmentEvent(22, items.get(position).getArticleId()));
            }
        });
        if (keywords.length() > 0) {
            new SearchTask().execute(keywords);
        } else {
            tvSearchEmpty.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class SearchTask extends AsyncTask<String, Void, NewsTopData> {

        @Override
        protected NewsTopData doInBackground(String... keywords) {
            return NewsMain.getInstance().search(new SearchReq(keywords[0]));
        }

        @Override
        protected void onPostExecute(NewsTopData result) {
            // Skips the update when the view was destroyed while the search ran.
            if (getView() == null) {
                return;
            }
            items.clear();
            // A null reply, a false status or null data all leave the list empty, so a failed
            // search looks the same as no matches.
            if (result != null && result.isStatus() && result.getData() != null) {
                items.addAll(result.getData());
            }
            // Notified after every search, so rows from an earlier result are cleared from the
            // screen too.
            adapter.notifyDataSetChanged();
            tvSearchEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
