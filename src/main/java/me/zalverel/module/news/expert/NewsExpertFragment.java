/*
 * The expert home list. onCreateView builds a ListView with a header and an adapter over items,
 * and attaches a pull-to-refresh listener that starts PlanTask. PlanTask loads the first page off
 * the main thread, replaces items, and ends the refresh. All navigation goes out as
 * MessageFragmentEvent posts on the default EventBus; the header and the rows carry different
 * codes.
 */
package me.zalverel.module.news.expert;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * The experts page of the home: hot schemes and editor's picks. The header opens the expert list
 * (code 55) and all schemes (code 110); a row opens its expert (56) or its scheme (57).
 */
public class NewsExpertFragment extends Fragment implements View.OnClickListener {

    /**
     * Only page 1 is requested, so at most this many rows are asked for.
     */
    private static final int PAGE_SIZE = 20;

    private MaterialRefreshLayout newsRefresh;
    private View tvNewsEmpty;
    private PlanAdapter adapter = new PlanAdapter();
    /**
     * Shared by the task and the adapter. The adapter reads it directly, so it is only changed on
     * the main thread in onPostExecute.
     */
    private List<ExpertPlanInfoDB> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        tvNewsEmpty = view.findViewById(R.id.tvNewsEmpty);
        ListView lvNews = (ListView) view.findViewById(R.id.lvNews);
        View header = inflater.inflate(R.layout.news_expert_header, lvNews, false);
        header.findViewById(R.id.tvExpertList).setOnClickListener(this);
        header.findViewById(R.id.tvAllScheme).setOnClickListener(this);
        // The header is added before setAdapter, which older ListView versions require.
        lvNews.addHeaderView(header);
        lvNews.setAdapter(adapter);
        newsRefresh = (MaterialRefreshLayout) view.findViewById(R.id.newsRefresh);
        newsRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new PlanTask().execute();
            }
        });
        newsRefresh.updateListener();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Header buttons carry no id in their event. Only the code tells the receiver which page
        // to open.
        switch (v.getId()) {
            case R.id.tvExpertList:
                EventBus.getDefault().post(new MessageFragmentEvent(55));
                break;
            case R.id.tvAllScheme:
                EventBus.getDefault().post(new MessageFragmentEvent(110));
                break;
            default:
                break;
        }
    }

    class PlanTask extends AsyncTask<Void, Void, List<ExpertPlanInfoDB>> {

        @Override
        protected List<ExpertPlanInfoDB> doInBackground(Void... voids) {
            return Expert.getInstance().homepage(new ExpertListReq(1, PAGE_SIZE));
        }

        @Override
        protected void onPostExecute(List<ExpertPlanInfoDB> list) {
            // The task can finish after the view is gone. Without this check, the refresh layout
            // and empty view of a destroyed view would be touched.
            if (getView() == null) {
                return;
            }
            // The refresh animation is stopped even on failure. A null list keeps the previous
            // rows, and the empty view reflects whatever remains.
            newsRefresh.finishRefreshing();
            if (list != null) {
                items.clear();
                items.addAll(list);
                adapter.notifyDataSetChanged();
            }
            tvNewsEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A section's first row (tag 1) also shows the section title.
     */
    class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ExpertPlanInfoDB getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_news_expert, parent, false);
            }
            final ExpertPlanInfoDB item = getItem(position);
            TextView tvSection = (TextView) convertView.findViewById(R.id.tvSection);
            // Only a row tagged 1 shows its section title. The text is set either way, so a
            // recycled row keeps no stale visibility.
            tvSection.setVisibility(item.getTag() == 1 ? View.VISIBLE : View.GONE);
            tvSection.setText(item.getTitle());
            GlideLoadUtils.getInstance().glideLoad(getContext(), item.getThumbnail(), (ImageView) convertView.findViewById(R.id.imgExpert));
            ((TextView) convertView.findViewById(R.id.tvExpertName)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.tvExpertHit)).setText(item.getHitDesc());
            ((TextView) convertView.findViewById(R.id.tvSchemeTitle)).setText(item.getArticleTitle());
            ((TextView) convertView.findViewById(R.id.tvSchemeMatch)).setText(item.getLeagueName() + "  " + item.getHomeTeam() + " VS " + item.getAwayTeam());
            ((TextView) convertView.findViewById(R.id.tvSchemePrice)).setText(item.getPriceTag());
            // Listeners are set on each bind so a recycled row opens the current item. They are on
            // the views themselves, so the header's shift of list positions does not affect them.
            convertView.findViewById(R.id.llExpert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expert block opens the expert by id (code 56). A tap elsewhere on the
                    // row opens the article (code 57).
                    EventBus.getDefault().post(new MessageFragmentEvent(56, item.getExpertId()));
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageFragmentEvent(57, item.getArticleId()));
                }
            });
            return convertView;
        }
    }
}
