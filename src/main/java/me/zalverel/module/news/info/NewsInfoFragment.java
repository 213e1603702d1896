/*
 * Lists the articles of one news channel in a ListView with pull-to-refresh and pull-up paging.
 * Each NewsListTask fetches one page from NewsMain on a background thread. Back on the main thread
 * it merges the page into items, which the adapter shares, then updates load-more and the empty
 * view. page records the last page merged, so load-more asks for the next one.
 */
package me.zalverel.module.news.info;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.NewsMain;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.hci.R;
import me.zalverel.module.news.adapter.NewsInfoAdapter;

/**
 * The articles of one channel (argument "cateId"), PAGE_SIZE a page. A tap opens the article
 * (MainActivity code 22).
 */
public class NewsInfoFragment extends Fragment {

    private static final int PAGE_SIZE = 20;

    private MaterialRefreshLayout newsRefresh;
    private View tvNewsEmpty;
    private NewsInfoAdapter adapter;
    /**
     * Passed to the adapter by reference; only onPostExecute changes it, and it then calls
     * notifyDataSetChanged.
     */
    private List<NewsDataInfoDB> items = new ArrayList<>();
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        tvNewsEmpty = view.findViewById(R.id.tvNewsEmpty);
        ListView lvNews = (ListView) view.findViewById(R.id.lvNews);
        adapter = new NewsInfoAdapter(getContext(), items);
        lvNews.setAdapter(adapter);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the index into items.
                EventBus.getDefault().post(new MessageFragmentEvent(22, items.get(position).getArticleId()));
            }
        });
        newsRefresh = (MaterialRefreshLayout) view.findViewById(R.id.newsRefresh);
        newsRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new NewsListTask(1).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Example: after pages 1 and 2, page is 2 and this requests page 3.
                new NewsListTask(page + 1).execute();
            }
        });
        newsRefresh.updateListener();
        return view;
    }

    class NewsListTask extends AsyncTask<Void, Void, List<NewsDataInfoDB>> {
        private int reqPage;
        private String cateId;

        NewsListTask(int reqPage) {
            this.reqPage = reqPage;
            // Read when the task is created; with no arguments the channel is 0, sent as the
            // string "0".
            this.cateId = "" + (getArguments() == null ? 0 : getArguments().getInt("cateId"));
        }

        @Override
        protected List<NewsDataInfoDB> doInBackground(Void... voids) {
            return NewsMain.getInstance().list(new NewsListBean(cateId, reqPage, PAGE_SIZE));
        }

        @Override
        protected void onPostExecute(List<NewsDataInfoDB> list) {
            // The reply may come after the view is destroyed; nothing is touched then.
            if (getView() == null) {
                return;
            }
            newsRefresh.finishRefreshing();
            if (list != null) {
                if (reqPage == 1) {
                    items.clear();
                }
                items.addAll(list);
                page = reqPage;
                // Only a page of exactly PAGE_SIZE keeps load-more on: 20 items keep it, 13 end
                // paging.
                newsRefresh.setLoadMore(list.size() == PAGE_SIZE);
                adapter.notifyDataSetChanged();
            }
            // A null reply leaves items and page as they were; only the empty view is checked
            // again.
            tvNewsEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
