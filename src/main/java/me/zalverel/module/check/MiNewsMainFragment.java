/*
 * The home news screen, built as tab pages from a navigation list fetched by GuessNavTask. Only
 * type-0 entries whose URL path is index_live or index_video become pages, as LiveListFragment or
 * VodListFragment, in a ViewPager titled by a SlidingTabLayout. The parallel lists fragments and
 * tabs are the shared state: initNav rebuilds them and the adapter displays them. Tab clicks,
 * CategoryDealActivity results and NewsFragmentEvent posts (live or sticky) move the pager. The
 * view is inflated only once, and after onDestroy has run, initData reuses the existing pages
 * instead of fetching again, unless the network-error view is showing.
 */
package me.zalverel.module.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.HomeNavBean;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.async.GuessNavTask;
import me.zalverel.module.news.CategoryDealActivity;
import me.zalverel.module.news.live.LiveListFragment;
import me.zalverel.module.news.live.VodListFragment;
import me.zalverel.module.news.live.listener.NavigationInterceptListener;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.L;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.DoNotSlipViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 信息首页
 */
public class MiNewsMainFragment extends BaseFragment implements View.OnClickListener, NavigationInterceptListener {

    /**
     * Root view, kept across onCreateView calls so a recreated view hierarchy reuses the same
     * widgets and pages.
     */
    private View view;

    private ImageView loading;
    private View ll_loading;
    private View viewNetworkNull;

    private SlidingTabLayout titleNewsTab;
    private DoNotSlipViewPager newsVp;

    /**
     * Parallel to tabs: the fragment at index i is page i, and tabs.get(i) is its title.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<String> tabs = new ArrayList<>();

    private BaseViewPagerAdapter adapter;

    public static List<NewsNavBeanDB> tabsDataBeans = new ArrayList<>();

    private String tag = "NewsMainFragment";

    /**
     * Last parsed navigation response, null until the first successful fetch. The page-change
     * listener and refreshCategory read it.
     */
    private HomeNavBean homeNavBean;


    /**
     * Stays -1 until onDestroy stores a timestamp; initData only checks whether it is still -1.
     */
    private long curDestroyTime = -1;


    public static MiNewsMainFragment newInstance() {
        return new MiNewsMainFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflation and initView run only the first time, so listeners are bound once per cached
        // view.
        if (null == this.view) {
            this.view = inflater.inflate(R.layout.fragment_news_main, container, false);
            initView();
        }
        // Registered again for a view made anew without onCreate, as onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new adapter on the child fragment manager is built every time and given the current
        // lists, which are still filled if pages were built before.
        initAdapter();
        initData();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Top padding equal to the status bar height keeps content below the bar. It is reapplied
        // on each resume together with the light-status-bar flag, which gives dark icons.
        this.view.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        StatusBarUtil.setStatusBarView(this.getActivity(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        ll_loading = view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        viewNetworkNull = view.findViewById(R.id.viewNetworkNull);
        newsVp = (DoNotSlipViewPager) view.findViewById(R.id.newslist_contains);
        titleNewsTab = (SlidingTabLayout) view.findViewById(R.id.title_news_tab);
        view.findViewById(R.id.imgRefresh).setOnClickListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.tv_Pay).setOnClickListener(this);
        view.findViewById(R.id.viewTabExpand).setOnClickListener(this);
        view.findViewById(R.id.tv_expert).setOnClickListener(this);
        view.findViewById(R.id.tv_Pay).setOnClickListener(this);

        newsVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> map = new HashMap<>();
                // The selected page position is used as an index into the full navlist, and that
                // entry's id is reported with a "home_tab" count event.
                map.put("home_tab_id", homeNavBean.getData().getNavlist().get(position).getId());
                JEventUtils.onCountEvent(getContext(), "home_tab", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initAdapter() {
        adapter = new BaseViewPagerAdapter(getChildFragmentManager());
        newsVp.setAdapter(adapter);
        adapter.setFragments(fragments, tabs);
    }

    /**
     * Builds fragments and tabs anew. Only entries of type 0 are considered.
     */
    private void initNav() {
        // When status is false, nothing is cleared and the existing pages stay.
        if (homeNavBean.isStatus()) {
            // Both lists are cleared so a repeated call rebuilds the pages instead of appending
            // duplicates.
            fragments.clear();
            tabs.clear();
            // Titles are stored by page position; this home builds pages for live and video only.
            String[] tabTitles = new String[homeNavBean.getData().getNavlist().size()];

            for (int i = 0; i < homeNavBean.getData().getNavlist().size(); i++) {
                if (homeNavBean.getData().getNavlist().get(i).getType() == 0) {
                    String url = homeNavBean.getData().getNavlist().get(i).getUrl();
                    // The query's id becomes the page's cateId, defaulting to "0" when absent or
                    // empty. Example: "index_live?id=5" gives {id="5"}, then truncateUrl gives
                    // "index_live", so a LiveListFragment with cateId 5 is added. A non-numeric id
                    // makes Integer.parseInt throw.
                    Map<String, String> param = URLRequest(url);
                    String id = param.get("id");
                    if (id == null || "".equals(id)) {
                        id = "0";
                    }

                    // The query is stripped so the bare path can be compared with the page names
                    // below.
                    url = truncateUrl(url);

                    // index_expert, index_top and index_info entries add no page and no title.
                    if ("index_expert".equals(url)) {
                    } else if ("index_live".equals(url)) {
                        initFragment(new LiveListFragment(), Integer.parseInt(id));
                        tabs.add(homeNavBean.getData().getNavlist().get(i).getName());
                        // fragments.size() - 1 is the index of the page just added, so titles stay
                        // packed in page order with no gaps for skipped entries.
                        tabTitles[fragments.size() - 1] = homeNavBean.getData().getNavlist().get(i).getName();
                    } else if ("index_video".equals(url)) {

                        VodListFragment fragment = VodListFragment.getInstance();
                        fragment.setNavigationInterceptListener(this);
                        initFragment(fragment, Integer.parseInt(id));
                        tabs.add(homeNavBean.getData().getNavlist().get(i).getName());
                        tabTitles[fragments.size() - 1] = homeNavBean.getData().getNavlist().get(i).getName();

                    } else if ("index_top".equals(url)) {
                    } else if ("index_info".equals(url)) {
                    }

                    // The loading view is hidden as soon as any type-0 entry is seen, whether or
                    // not it produced a page.
                    ll_loading.setVisibility(View.GONE);
                }
            }

            adapter.setFragments(fragments, tabs);
            // The title array was sized for the whole navlist and is trimmed to the pages built.
            // Example: 5 entries with 2 pages give 2 titles.
            titleNewsTab.setViewPager(newsVp, Arrays.copyOf(tabTitles, fragments.size()));
            // A jump asked before the pages existed (a link opened at start) is made now.
            NewsFragmentEvent jump = EventBus.getDefault().removeStickyEvent(NewsFragmentEvent.class);
            if (jump != null) {
                jumpPage(jump);
            }
        }
    }

    private void initData() {
        // Once onDestroy has run and no network error is shown, the fetch is skipped and only the
        // loading view is hidden. The first creation, or a retry after a failure, fetches again.
        if (curDestroyTime != -1 && viewNetworkNull.getVisibility() != View.VISIBLE) {
            DialogUtil.setLoadingAnim(loading, false);
            ll_loading.setVisibility(View.GONE);
            return;
        }
        viewNetworkNull.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        DialogUtil.setLoadingAnim(loading, true);
        GuessNavTask guessNavTask = new GuessNavTask(getContext(), false);
        guessNavTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                DialogUtil.setLoadingAnim(loading, false);
                ll_loading.setVisibility(View.GONE);
                // A null result only hides the loading view; the pages and the error view are left
                // as they were.
                if (result != null) {
                    // The result map is converted to JSON text so Gson can map it onto
                    // HomeNavBean.
                    JSONObject json = new JSONObject(result);
                    Gson gson = new Gson();
                    homeNavBean = gson.fromJson(json.toString(), HomeNavBean.class);

                    viewNetworkNull.setVisibility(View.GONE);
                    // If the response has no data or navlist, the tabs are left unchanged and the
                    // network-error view offers the retry.
                    if (homeNavBean == null ||
                            homeNavBean.getData() == null ||
                            homeNavBean.getData().getNavlist() == null) {
                        viewNetworkNull.setVisibility(View.VISIBLE);
                        return;
                    }
                    initNav();
                }
            }

            // The error message is logged when present, and the network-error view is shown;
            // tapping imgRefresh runs initData again.
            public void onFailure(HashMap<String, Object> error) {
                if (error != null) {
                    L.e("index", (String) error.get("msg"));
                }
                DialogUtil.setLoadingAnim(loading, false);
                ll_loading.setVisibility(View.GONE);
                viewNetworkNull.setVisibility(View.VISIBLE);
            }
        });

        // The request key "index" selects the home navigation list.
        guessNavTask.execute(new GuessNavReq("index"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks that the fragment was destroyed, so initData on a later view creation skips
        // refetching.
        curDestroyTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here means jumpPage gets no events while there is no view; onCreateView
        // registers again.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void jumpPage(NewsFragmentEvent event) {
        // Jumps are dropped until the pager and adapter exist, and for index -1 or an index past
        // the last page. Example: with 2 pages, index 2 is ignored.
        if (newsVp == null || adapter == null || event.getIndex() == -1 || event.getIndex() >= adapter.getCount())
            return;
        newsVp.setCurrentItem(event.getIndex());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgRefresh:
                initData();
                break;
            case R.id.tv_Pay:
                // Opens the page for MessageFragmentEvent type 18 through PageUtil.
                PageUtil.openFragment(this, 0, new MessageFragmentEvent(18), true);
                break;
            case R.id.btn_refresh:
                EventBus.getDefault().post(new RefreshEvent());
                break;
            case R.id.ll_search:
                // Search is not opened here; a MessageFragmentEvent of type 9 is posted for
                // another subscriber.
                EventBus.getDefault().post(new MessageFragmentEvent(9));
                break;
            case R.id.viewTabExpand:
                openCategoryDealAct();
                break;
            case R.id.tv_expert:
                // Selects the first page, which is the first live or video tab built.
                newsVp.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    public void openCategoryDealAct() {
        Intent intent = new Intent(HciApplication.getContext(), CategoryDealActivity.class);
        // The result comes back to onActivityResult under Category_Deal_REQ.
        startActivityForResult(intent, Category_Deal_REQ);
    }

    /**
     * The category id goes into the "cateId" argument before the fragment is appended. Callers add
     * the matching title right after, which keeps fragments and tabs parallel.
     */
    private void initFragment(Fragment fragment, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("cateId", id);
        fragment.setArguments(bundle);
        fragments.add(fragment);

    }

    private final int Category_Deal_REQ = 1;

    private void refreshCategory() {
        // Nothing to rebuild while no navigation list has loaded.
        if (homeNavBean == null || homeNavBean.getData() == null || homeNavBean.getData().getNavlist() == null) {
            return;
        }
        initNav();
        adapter.setFragments(fragments, tabs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result carrying "clickPos" moves to that page, defaulting to 0 if the value is absent.
        // A result without it rebuilds the pages from the stored navigation list.
        if (resultCode == Activity.RESULT_OK && requestCode == Category_Deal_REQ) {
            if (data != null && data.hasExtra("clickPos")) {
                int curIndex = data.getIntExtra("clickPos", 0);
                newsVp.setCurrentItem(curIndex);
            } else {
                refreshCategory();
            }
        }
    }

    /**
     * 解析url中的参数部分
     */
    public static Map<String, String> URLRequest(String URL) {
        // Example: "index_video?id=7&x" gives the query "id=7&x", parsed into {id="7", x=""}. A
        // URL with no query returns an empty map.
        Map<String, String> mapRequest = new HashMap<String, String>();

        String strUrlPath = truncateUrlPage(URL);
        if (strUrlPath == null) {
            return mapRequest;
        }

        //每个键值为一组
        String[] arrSplit = strUrlPath.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual;
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                if (arrSplitEqual[0] != "") {
                    //只有参数没有值，值记为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }

        return mapRequest;
    }

    /**
     * Returns the text after the first '?' of the trimmed URL, up to any second '?', or null when
     * there is none. Example: "a?b" gives "b". "a?" also gives null, because split drops the
     * trailing empty piece.
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;

        strURL = strURL.trim();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            strAllParam = arrSplit[1];
        }

        return strAllParam;
    }

    /**
     * Returns the trimmed part before the first '?' only when a non-empty query follows. Otherwise
     * it returns the input untrimmed. Example: "index_live?id=1" gives "index_live", but
     * "index_live?" is returned as is and matches no page name.
     */
    private static String truncateUrl(String strURL) {
        // 没有参数部分时原样返回
        String strAllParam = strURL;
        String[] arrSplit = null;

        strURL = strURL.trim();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            strAllParam = arrSplit[0];
        }

        return strAllParam;
    }

    @Override
    public void disallowIntercept() {
        // Called by the VodListFragment given this listener in initNav. It stops the tab layout
        // and its ancestors from intercepting the current touch gesture.
        titleNewsTab.requestDisallowInterceptTouchEvent(true);
    }
}
