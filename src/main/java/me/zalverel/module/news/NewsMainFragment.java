/*
 * The home news page fetches the home navigation list from the server and builds one child page
 * per entry of type 0, shown in a pager under a sliding tab strip. initData starts the fetch, and
 * its success callback parses the reply into homeNavBean and calls initNav. initNav reorders the
 * channels by the saved order, fills fragments, tabs and the static tabsDataBeans shared with
 * CategoryDealActivity, and binds them. The result from CategoryDealActivity either jumps to a
 * page or rebuilds from the cached list. NewsFragmentEvent posts, live or sticky, select a page.
 * The inflated view and built pages stay on the instance and are reused when its view is created
 * again.
 */
package me.zalverel.module.news;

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
import me.zalverel.module.news.expert.NewsExpertFragment;
import me.zalverel.module.news.info.NewsInfoFragment;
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

public class NewsMainFragment extends BaseFragment implements View.OnClickListener, NavigationInterceptListener {

    private View view;
    private SlidingTabLayout titleNewsTab;
    private DoNotSlipViewPager newsVp;
    private BaseViewPagerAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private View viewNetworkNull;
    /**
     * A static list of the channels after the first two pages, read and replaced by
     * CategoryDealActivity. initNav clears and refills whichever list object it refers to at the
     * time.
     */
    public static List<NewsNavBeanDB> tabsDataBeans = new ArrayList<>();
    private HomeNavBean homeNavBean;
    private String tag = "NewsMainFragment";

    private View ll_loading;
    private ImageView loading;
    /**
     * Stays -1 until onDestroy first runs on this instance, and initData uses that to decide
     * whether to fetch again.
     */
    private long curDestroyTime = -1;


    public static NewsMainFragment newInstance() {
        return new NewsMainFragment();
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and its bound widgets stay on the instance, so a recreated view reuses the same
        // layout and initView runs only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_news_main, container, false);
            initView();
        }
        // Registered again for a view made anew without onCreate, as onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Each view creation binds a new adapter on the child fragment manager, holding whatever
        // pages were built before (none before the first load).
        initAdapter();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Top padding equal to the status bar height keeps the content below the status bar. The
        // light-status-bar flag is applied again each time the page resumes.
        view.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        StatusBarUtil.setStatusBarView(getActivity(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_refresh:
                EventBus.getDefault().post(new RefreshEvent());
                break;
            case R.id.imgRefresh:
                // Retries the load. initData fetches only on first use or while the network error
                // view shows.
                initData();
                break;
            case R.id.ll_search:
                EventBus.getDefault().post(new MessageFragmentEvent(9));
                break;
            case R.id.tv_Pay:
                PageUtil.openFragment(this, 0, new MessageFragmentEvent(18), true);
                break;
            case R.id.tv_expert:
                newsVp.setCurrentItem(0);
                break;
            case R.id.viewTabExpand:
                openCategoryDealAct();
                break;
            default:
                break;
        }
    }


    private void initView() {

        ll_loading = view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        viewNetworkNull = view.findViewById(R.id.viewNetworkNull);
        newsVp = (DoNotSlipViewPager) view.findViewById(R.id.newslist_contains);
        titleNewsTab = (SlidingTabLayout) view.findViewById(R.id.title_news_tab);

        view.findViewById(R.id.imgRefresh).setOnClickListener(this);
        //search
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        //付费
        view.findViewById(R.id.tv_Pay).setOnClickListener(this);
        //tab扩展栏
        view.findViewById(R.id.viewTabExpand).setOnClickListener(this);
        //专家
        view.findViewById(R.id.tv_expert).setOnClickListener(this);
        //订阅
        view.findViewById(R.id.tv_Pay).setOnClickListener(this);
        newsVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> map = new HashMap<>();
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
     * The request code matched in onActivityResult for the channel-management screen.
     */
    private final int Category_Deal_REQ = 1;

    public void openCategoryDealAct() {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        Intent i = new Intent(HciApplication.getContext(), CategoryDealActivity.class);
        startActivityForResult(i, Category_Deal_REQ);
    }

    /**
     * Only entries of type 0 get a tab and a page. titles is filled by page position and cut to
     * the pages built. fragments and tabs are built anew.
     */
    private void initNav() {
        // When the reply's status is false, nothing is rebuilt and the pages shown stay as they
        // were.
        if (homeNavBean.isStatus()) {
            fragments.clear();
            tabs.clear();
            tabsDataBeans.clear();
            // The channels after the first two follow the order saved in channel management: each
            // saved one, last first, moves to the front of them, so the server's new ones stay last.
            List<HomeNavBean.DataBean.NavlistBean> navlist = homeNavBean.getData().getNavlist();
            List<NewsNavBeanDB> saved = NewsNavBeanDB.getDBList(HciApplication.getContext());
            // Example: navlist A,B,C,D,E and saved E,C. With k=1, C is found at 2 and moved to 2,
            // giving A,B,C,D,E. With k=0, E is found at 4 and moved to 2, giving A,B,E,C,D. Saved
            // ids missing from navlist are skipped. The list inside homeNavBean is reordered in
            // place, so later rebuilds start from this order.
            for (int k = saved.size() - 1; k >= 0; k--) {
                for (int i = 2; i < navlist.size(); i++) {
                    if (saved.get(k).getId().equals(navlist.get(i).getId())) {
                        navlist.add(2, navlist.remove(i));
                        break;
                    }
                }
            }
            String[] titles = new String[homeNavBean.getData().getNavlist().size()];
            for (int i = 0; i < homeNavBean.getData().getNavlist().size(); i++) {
                if (homeNavBean.getData().getNavlist().get(i).getType() == 0) {
                    titles[tabs.size()] = homeNavBean.getData().getNavlist().get(i).getName();
                    tabs.add(homeNavBean.getData().getNavlist().get(i).getName());
                    // Channel management lists the pages after the first two (its clickPos is position + 2).
                    if (i > 1)
                        tabsDataBeans.add(new Gson().fromJson(new Gson().toJson(homeNavBean.getData().getNavlist().get(i)), NewsNavBeanDB.class));
                    String url = homeNavBean.getData().getNavlist().get(i).getUrl();
                    // The page's category id is the id query parameter of its URL. A missing or
                    // empty one gives 0, and a non-numeric one makes Integer.parseInt below throw
                    // NumberFormatException.
                    String cateId = URLRequest(url).get("id");
                    if (cateId == null || "".equals(cateId))
                        cateId = "0";
                    // The part of the URL before '?' picks the page class. For example,
                    // index_live?id=5 gives a LiveListFragment with cateId 5. index_top,
                    // index_info and any other name all give a NewsInfoFragment.
                    String name = truncateUrl(url);
                    if ("index_expert".equals(name)) {
                        initFragment(new NewsExpertFragment(), Integer.parseInt(cateId));
                    } else if ("index_live".equals(name)) {
                        initFragment(new LiveListFragment(), Integer.parseInt(cateId));
                    } else if ("index_video".equals(name)) {
                        // The video page gets this fragment as its listener, so it can call
                        // disallowIntercept and keep the tab strip from taking its touch gestures.
                        VodListFragment vodListFragment = VodListFragment.getInstance();
                        vodListFragment.setNavigationInterceptListener(this);
                        initFragment(vodListFragment, Integer.parseInt(cateId));
                    } else if ("index_top".equals(name)) {
                        initFragment(new NewsInfoFragment(), Integer.parseInt(cateId));
                    } else if ("index_info".equals(name)) {
                        initFragment(new NewsInfoFragment(), Integer.parseInt(cateId));
                    } else {
                        initFragment(new NewsInfoFragment(), Integer.parseInt(cateId));
                    }
                    ll_loading.setVisibility(View.GONE);
                }
            }
            // Pages and tabs are appended in the same order, so fragment i is shown under title i.
            adapter.setFragments(fragments, tabs);
            titleNewsTab.setViewPager(newsVp, Arrays.copyOf(titles, tabs.size()));
            // A jump asked before the pages existed (a link opened at start) is made now.
            NewsFragmentEvent jump = EventBus.getDefault().removeStickyEvent(NewsFragmentEvent.class);
            // removeStickyEvent both returns and clears the stored event, so a stored jump is
            // applied only once.
            if (jump != null)
                jumpPage(jump);

        }
    }

    /**
     * Fetches when onDestroy has never run on this instance or when the network error view shows.
     * Otherwise the instance is being shown again after being destroyed, so the pages built
     * earlier are reused and only the loading view is hidden.
     */
    private void initData() {
        if (curDestroyTime == -1 || viewNetworkNull.getVisibility() == View.VISIBLE) {  //当前首页没有被销毁,或者网络错误页面显示
            viewNetworkNull.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            DialogUtil.setLoadingAnim(loading, true);
            final GuessNavTask task = new GuessNavTask(getContext(), false);
            // The listener is set before execute so that either outcome reaches it.
            task.setListener(new AsyncTaskListener() {
                @Override
                public void onSuccess(HashMap<String, Object> values) {
                    DialogUtil.setLoadingAnim(loading, false);
                    ll_loading.setVisibility(View.GONE);
                    // The result map is turned back into JSON and parsed as HomeNavBean. A null
                    // map only hides the loading view, and a reply with no data or navigation list
                    // shows the network error view.
                    if (values != null) {
                        String json = new JSONObject(values).toString();
                        Gson gson = new Gson();
                        homeNavBean = gson.fromJson(json, HomeNavBean.class);
                        viewNetworkNull.setVisibility(View.GONE);
                        if (homeNavBean != null && homeNavBean.getData() != null && homeNavBean.getData().getNavlist() != null) {
                            initNav();
                        } else {
                            viewNetworkNull.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(HashMap<String, Object> values) {
                    // The msg value is logged when present. Either way the error view is shown,
                    // which makes a later imgRefresh click fetch again.
                    if (values != null) {
                        String message = (String) values.get("msg");
                        L.e("index", message);
                    }
                    DialogUtil.setLoadingAnim(loading, false);
                    ll_loading.setVisibility(View.GONE);
                    viewNetworkNull.setVisibility(View.VISIBLE);
                }
            });
            task.execute(new GuessNavReq("index"));
        } else {
            DialogUtil.setLoadingAnim(loading, false);
            ll_loading.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // In this class the value is only compared against -1; the time itself is not read.
        curDestroyTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void jumpPage(NewsFragmentEvent event) {
        // Ignored before the view and adapter exist, for index -1, and for an index past the last
        // page. With 4 pages, index 4 is dropped.
        if (newsVp == null || adapter == null || event.getIndex() == -1 || event.getIndex() >= adapter.getCount())
            return;
        newsVp.setCurrentItem(event.getIndex());
    }

    /**
     * Each page gets its category id as the int argument cateId and is appended to fragments, so
     * its index matches the tab added just before it.
     */
    private void initFragment(Fragment fragment, int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("cateId", categoryId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private void refreshCategory() {

        // Nothing to rebuild while no navigation list has loaded.
        if (homeNavBean == null || homeNavBean.getData() == null || homeNavBean.getData().getNavlist() == null)
            return;
        // Rebuilds from the cached homeNavBean without fetching again, applying the order just
        // saved in the database.
        initNav();
        adapter.setFragments(fragments, tabs);
    }


    /**
     * 解析出url参数中的键值对
     * 如 "index.jsp?Action=del&id=123"，解析出Action:del,id:123存入map中
     *
     * @param URL url地址
     * @return url请求参数的键值对
     */
    public static Map<String, String> URLRequest(String URL) {

        Map<String, String> mapRequest = new HashMap<>();
        String[] arrSplit;
        // The URL must not be null, since it is trimmed first. A URL with no query part gives an
        // empty map.
        String strUrlParam = truncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        // Each &-separated pair is split on every '=', so a=b=c stores a to b and drops c. A key
        // with no '=' maps to an empty string, empty segments are skipped, a repeated key keeps
        // its last value, and values are not URL-decoded.
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual;
            arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Returns the text between the first and second '?', or null when there is none. index?id=1
     * gives id=1, while both index? and index give null because split drops trailing empty
     * strings.
     */
    private static String truncateUrlPage(String strURL) {
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            return arrSplit[1];
        } else {
            return null;
        }
    }

    /**
     * Returns the trimmed text before the first '?' when a query follows it, and otherwise the URL
     * as given, untrimmed. index_info? has nothing after its '?', so it comes back unchanged with
     * the '?' included.
     */
    private static String truncateUrl(String strURL) {
        String trimmed = strURL.trim();
        String[] arrSplit = trimmed.split("[?]");
        if (trimmed.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            return arrSplit[0];
        } else {
            return strURL;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A tap in channel management returns clickPos, the grid position plus 2, and that page is
        // selected directly. A save returns no extra, so the pages are rebuilt. Back gives
        // RESULT_CANCELED and changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case Category_Deal_REQ:
                    if (data != null && data.hasExtra("clickPos")) {
                        newsVp.setCurrentItem(data.getIntExtra("clickPos", 0));
                    } else {
                        refreshCategory();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void disallowIntercept() {
        // Called on the tab strip, which is a view group, this stops it and its parents from
        // intercepting touch events until the current gesture ends, so the video page keeps those
        // events.
        titleNewsTab.requestDisallowInterceptTouchEvent(true);
    }

}
