/*
 * Subclasses supply loadPage, createAdapter and onItemClick, while the base class owns the shared
 * items list, the refresh layout and the page counter. A pull starts a ListTask for page 1 and a
 * load-more starts one for page + 1. Each task fetches off the main thread, then on the main
 * thread stops both spinners, merges the result into items, records the page and redraws through
 * the subclass adapter, which must read the same items list.
 */
package me.zalverel.module.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.R;

/**
 * A pull-to-refresh list loaded page by page: a pull reloads page 1, loading more asks for the
 * next page; the empty note shows while there are no items.
 */
public abstract class PagedListFragment<T> extends Fragment {
    public MaterialRefreshLayout viewRefresh;
    protected final List<T> items = new ArrayList<>();
    private BaseAdapter adapter;
    private View tvEmpty;
    /**
     * Last page merged into items. A failed load leaves it unchanged, so if page 3 loaded and page
     * 4 failed, the next load-more asks for page 4 again.
     */
    private int page = 1;

    /**
     * Loads one page (off the main thread); null when the request failed.
     */
    protected abstract List<T> loadPage(int page);

    /**
     * The rows over items.
     */
    protected abstract BaseAdapter createAdapter();

    protected abstract void onItemClick(T item);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly, since no header rows are added here.
                PagedListFragment.this.onItemClick(items.get(position));
            }
        });
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setLoadMore(true);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new ListTask(1).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                new ListTask(page + 1).execute();
            }
        });
        viewRefresh.updateListener();
        return view;
    }

    /**
     * Redraws the rows.
     */
    public void refresh() {
        // Null until onCreateView has run, so a call before then does nothing.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    class ListTask extends AsyncTask<Void, Void, List<T>> {
        private int reqPage;

        ListTask(int reqPage) {
            this.reqPage = reqPage;
        }

        @Override
        protected List<T> doInBackground(Void... voids) {
            return loadPage(reqPage);
        }

        @Override
        protected void onPostExecute(List<T> list) {
            // Once the fragment is detached its view fields may belong to a destroyed view, so
            // late results are dropped.
            if (!isAdded())
                return;
            // Both spinners are stopped whichever one started the task, and also when the load
            // failed.
            viewRefresh.finishRefresh();
            viewRefresh.finishRefreshLoadMore();
            if (list != null) {
                // Page 1 replaces the list; any other page appends to it.
                if (reqPage == 1)
                    items.clear();
                items.addAll(list);
                page = reqPage;
                refresh();
            }
            tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
