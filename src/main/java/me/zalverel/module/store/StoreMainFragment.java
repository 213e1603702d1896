/*
 * Builds the store page once per fragment instance and reuses the view on later calls. One
 * background task loads categories, goods and banner ads, and pull-to-refresh runs it again. The
 * task's replies fill cates, allGoods and ads, and the tabs are rebuilt from cates. showCate then
 * filters allGoods into goods, the list the grid adapter shows. Ad and goods clicks post fragment
 * events with JSON built from the server maps, reading values through GoodsGridAdapter.str so
 * numbers become text the same way everywhere.
 */
package me.zalverel.module.store;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.BannerApi;
import me.zalverel.api.Goods;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.StoreListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.adapter.GoodsGridAdapter;
import me.zalverel.utils.GlideImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import static me.zalverel.module.store.adapter.GoodsGridAdapter.str;

/**
 * The store tab: a banner, the goods categories (goods nav) as tabs over the goods centre, and a tap
 * on a goods item opens its detail (MainActivity 78).
 */
public class StoreMainFragment extends BaseFragment {
    /** Ad position of the store banner. */
    private static final int BANNER_PID = 1;

    /**
     * Kept across onCreateView calls so that the page is inflated and loaded only once.
     */
    private View view;
    private Banner banner;
    private TabLayout tabStore;
    private MaterialRefreshLayout viewRefresh;
    private View tvEmpty;
    /**
     * cates holds the category rows in tab order, so tab i is cates[i - 1].
     */
    private final List<Map<String, Object>> cates = new ArrayList<>();
    /**
     * Every goods row from the last usable reply, before filtering.
     */
    private final List<Map<String, Object>> allGoods = new ArrayList<>();
    /**
     * The filtered subset the adapter shows. It is changed in place so the adapter keeps the same
     * list.
     */
    private final List<Map<String, Object>> goods = new ArrayList<>();
    private GoodsGridAdapter goodsAdapter;
    /**
     * Kept in banner order, so a click position indexes it directly.
     */
    private final List<Map<String, Object>> ads = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the cached view and so skip both reinflation and the reload.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_store_main, container, false);
            initView();
            new StoreTask().execute();
        }
        return view;
    }

    private void initView() {
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        // Each slide stays for 3000 ms.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // an ad opens its adLink in the ad page (MainActivity 77)
                try {
                    // position indexes ads, which matches the image list built in the same order
                    // in onPostExecute.
                    JSONObject json = new JSONObject().put("location", str(ads.get(position).get("adLink")));
                    EventBus.getDefault().post(new MessageFragmentEvent(77, json.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        tabStore = (TabLayout) view.findViewById(R.id.tab_store);
        tabStore.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a newly selected tab refilters; reselecting the current tab does nothing.
                showCate();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tvEmpty = view.findViewById(R.id.tvEmpty);
        GridView gvGoods = (GridView) view.findViewById(R.id.gv_goods);
        goodsAdapter = new GoodsGridAdapter(getContext(), goods);
        gvGoods.setAdapter(goodsAdapter);
        gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openGoods(goods.get(position));
            }
        });
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh reloads all three sources, and finishRefresh in onPostExecute ends the
                // spinner.
                new StoreTask().execute();
            }
        });
    }

    /**
     * Shows the goods of the selected tab: tab 0 is all, tab i the category cates[i - 1].
     */
    private void showCate() {
        int tab = tabStore.getSelectedTabPosition();
        // Tab 0, no selection (-1) or a position past cates gives null, which matches every row.
        // Example: tab 2 with cateId 5.0 in cates[1] becomes "5" through str, and matches goods
        // whose cateId also reads "5".
        String cateId = tab > 0 && tab <= cates.size() ? str(cates.get(tab - 1).get("cateId")) : null;
        goods.clear();
        for (Map<String, Object> g : allGoods) {
            if (cateId == null || cateId.equals(str(g.get("cateId")))) {
                goods.add(g);
            }
        }
        goodsAdapter.notifyDataSetChanged();
        // The empty notice follows the filtered list, not allGoods.
        tvEmpty.setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * goodsType is -1 for a physical product, the coupon's type otherwise.
     */
    private void openGoods(Map<String, Object> g) {
        try {
            // Numbers may arrive as doubles, so they are parsed as double and cast: "3.0" gives 3.
            // A missing value reads as "" and throws NumberFormatException, which is caught, so
            // nothing opens.
            int type = (int) Double.parseDouble(str(g.get("goodsType")));
            JSONObject json = new JSONObject();
            json.put("goodsId", (int) Double.parseDouble(str(g.get("goodsId"))));
            json.put("title", str(g.get("goodsName")));
            json.put("goodsType", type);
            json.put("beans", str(g.get("giftBeans")));
            json.put("price", str(g.get("priceStr")));
            // price and priceStr both carry the same priceStr text.
            json.put("priceStr", str(g.get("priceStr")));
            // Here the JSONObject itself is the payload, while the ad click posts a string.
            EventBus.getDefault().post(new MessageFragmentEvent(78, json));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(HashMap<String, Object> reply) {
        // A reply counts only when its status is TRUE and a List sits under data. Any other reply
        // gives null, and the caller then keeps its previous rows.
        if (reply != null && Boolean.TRUE.equals(reply.get("status")) && reply.get("data") instanceof List) {
            return (List<Map<String, Object>>) reply.get("data");
        }
        return null;
    }

    /**
     * Loads the categories, the goods and the banner in one go.
     */
    class StoreTask extends AsyncTask<Void, Void, List<HashMap<String, Object>>> {
        @Override
        protected List<HashMap<String, Object>> doInBackground(Void... params) {
            // The order matters: onPostExecute reads index 0 as categories, 1 as goods and 2 as
            // ads.
            List<HashMap<String, Object>> replies = new ArrayList<>();
            replies.add(Goods.getInstance().nav(new UserReq()));
            replies.add(Goods.getInstance().center(new StoreListReq()));
            replies.add(BannerApi.getInstance().getAdList(new BannerReq(BANNER_PID)));
            return replies;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, Object>> replies) {
            // Called first so the refresh spinner stops even when every reply failed.
            viewRefresh.finishRefresh();
            List<Map<String, Object>> navRows = rows(replies.get(0));
            if (navRows != null) {
                cates.clear();
                cates.addAll(navRows);
                // Tabs are rebuilt only from a usable category reply, always with the all tab
                // first and then one tab per category.
                tabStore.removeAllTabs();
                tabStore.addTab(tabStore.newTab().setText("全部"));
                for (Map<String, Object> c : cates) {
                    tabStore.addTab(tabStore.newTab().setText(str(c.get("name"))));
                }
            }
            List<Map<String, Object>> goodsRows = rows(replies.get(1));
            if (goodsRows != null) {
                allGoods.clear();
                allGoods.addAll(goodsRows);
            }
            // Runs after both lists are updated, so the grid matches the current tab even when
            // only one reply succeeded.
            showCate();
            List<Map<String, Object>> adRows = rows(replies.get(2));
            // An empty or failed ad reply keeps the earlier ads and leaves the banner as it was.
            if (adRows != null && !adRows.isEmpty()) {
                ads.clear();
                ads.addAll(adRows);
                List<String> images = new ArrayList<>();
                for (Map<String, Object> ad : ads) {
                    // Each ad's adCode is used as the image address of its slide.
                    images.add(str(ad.get("adCode")));
                }
                banner.setImages(images);
                banner.start();
                banner.setVisibility(View.VISIBLE);
            }
        }
    }
}
