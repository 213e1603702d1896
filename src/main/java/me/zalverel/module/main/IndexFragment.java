/*
 * Hosts the app's five bottom tabs and swaps the page shown above them in one content container.
 * onCreate builds the tab entries once. Each view creation registers on the event bus, shows a
 * fresh news page and wires the tab bar, whose selections go through setFragment. setFragment logs
 * a count event and replaces the container with that tab's page, created on first use and kept in
 * a field after that. Other parts of the app can switch tabs by posting a CurrentFragmentEvent,
 * and can then select a news page with a delayed NewsFragmentEvent.
 */
package me.zalverel.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.HashMap;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageBean;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NavigationEntity;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.hci.server.ServerActivity;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.InstantScoreMainFragment;
import me.zalverel.module.guess.main.GuessMainFragment;
import me.zalverel.module.news.NewsMainFragment;
import me.zalverel.module.store.StoreMainFragment;
import me.zalverel.module.user.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IndexFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Tab positions in the bottom bar. Each one is also the index into title and both icon arrays,
     * and its decimal string is the tag of the page placed for it.
     */
    private static final int HOME = 0;
    private static final int MATCH = 1;
    private static final int STORE = 2;
    private static final int GUESS = 3;
    private static final int USER = 4;

    private String TAG = "IndexFragment";
    private CommonTabLayout navigation;
    /**
     * Built in onCreate from the three parallel arrays below, then handed to the tab bar on each
     * view creation. The arrays must keep the same length and order as the tab constants.
     */
    private ArrayList<CustomTabEntity> navList = new ArrayList<>();
    private String[] title = {"首页", "赛事", "商城", "竞猜", "我的"};
    private int[] selectedIcon = {R.drawable.home_checked_true, R.drawable.match_checked_true, R.drawable.store_checked_true, R.drawable.guess_checked_true, R.drawable.person_checked_true};
    private int[] unSelectedIcon = {R.drawable.home_checked_false, R.drawable.match_checked_false, R.drawable.store_checked_false, R.drawable.guess_checked_false, R.drawable.person_checked_false};
    /**
     * Each page field holds the instance that is reused when its tab is chosen again. setFragment
     * creates it the first time.
     */
    private InstantScoreMainFragment instantScoreMainFragment;// 每日赛事
    private NewsMainFragment newsMainFragment; // 新闻
    UserFragment userFragment;
    private StoreMainFragment storeMainFragment;
    private GuessMainFragment guessMainFragment;
    private View view;


    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNav();
    }


    /**
     * Entry i pairs title[i] with selectedIcon[i] and unSelectedIcon[i], so the entry order is the
     * tab order.
     */
    private void initNav() {
        for (int i = 0; i < title.length; i++)
            navList.add(new NavigationEntity(title[i], selectedIcon[i], unSelectedIcon[i]));
    }

    /**
     * Registers on every view creation, paired with the unregister in onDestroyView. The
     * isRegistered guard is needed because EventBus throws if the same subscriber registers twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Every view creation puts a new news page in the content container, so the home page
        // shows first and the earlier newsMainFragment instance is dropped.
        view = inflater.inflate(R.layout.fragment_x5index, container, false);

        // Uses the fragment manager that holds this fragment, not a child manager.
        // commitAllowingStateLoss lets the commit go through after state has been saved, but then
        // this change is not restored with that state.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        newsMainFragment = NewsMainFragment.newInstance();
        transaction.replace(R.id.x5view_index, newsMainFragment, HOME + "");
        transaction.commitAllowingStateLoss();
        view.findViewById(R.id.img_server).setOnClickListener(this);
        view.findViewById(R.id.img_screen).setOnClickListener(this);
        navigation = ((CommonTabLayout) view.findViewById(R.id.navigation));
        navigation.setTabData(navList);
        // Selecting a tab swaps the page. Reselecting the current tab does nothing.
        navigation.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        return view;
    }

    /**
     * Logs a count event keyed by tab position, then replaces the content container with that
     * position's page. A position outside HOME..USER matches no case, so nothing is committed,
     * though the event is still logged.
     */
    private void setFragment(int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", position + "");
        JEventUtils.onCountEvent(getContext(), "main", map);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (position) {
            case HOME:
                if (newsMainFragment == null)
                    newsMainFragment = NewsMainFragment.newInstance();
                transaction.replace(R.id.x5view_index, newsMainFragment, HOME + "");
                transaction.commitAllowingStateLoss();
                break;
            case MATCH:
                if (instantScoreMainFragment == null)
                    instantScoreMainFragment = InstantScoreMainFragment.newInstance();
                transaction.replace(R.id.x5view_index, instantScoreMainFragment, MATCH + "");
                transaction.commitAllowingStateLoss();
                break;
            case STORE:
                if (storeMainFragment == null)
                    storeMainFragment = new StoreMainFragment();
                transaction.replace(R.id.x5view_index, storeMainFragment, STORE + "");
                transaction.commitAllowingStateLoss();
                break;
            case GUESS:
                if (guessMainFragment == null)
                    guessMainFragment = new GuessMainFragment();
                transaction.replace(R.id.x5view_index, guessMainFragment, GUESS + "");
                transaction.commitAllowingStateLoss();
                break;
            case USER:
                if (userFragment == null)
                    userFragment = UserFragment.newInstance();
                transaction.replace(R.id.x5view_index, userFragment, USER + "");
                transaction.commitAllowingStateLoss();
                break;

        }


    }


    @Override
    public void onClick(View v) {
        // btn_refresh is matched but does nothing. Only img_server and img_screen get this
        // listener, in onCreateView.
        switch (v.getId()) {
            case R.id.btn_refresh:
                break;
            case R.id.img_server:
                Intent intent = new Intent(getContext(), ServerActivity.class);
                // baseUrl is inherited and passed on as the url extra.
                intent.putExtra("url", baseUrl);
                startActivity(intent);
                break;
            case R.id.img_screen:
                // The filter request goes out as a MessageBean serialised to JSON inside a
                // MessageFragmentEvent with code 3, for whichever subscriber handles that code.
                MessageBean messageBean = new MessageBean("default", "筛选", "/score/filtrate?status=" + 0);
                Gson gson = new Gson();
                String otherData = gson.toJson(messageBean);
                EventBus.getDefault().post(new MessageFragmentEvent(3, otherData));
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView. Events stop reaching this fragment once its
        // view, and the tab bar that setCurrentItem uses, is gone.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * Switches tabs on request from elsewhere in the app. Event indices 2 and 3 are swapped: 2
     * opens GUESS (position 3) and 3 opens STORE (position 2). Any other index is used as the
     * position itself.
     */
    @Subscribe
    public void setCurrentItem(final CurrentFragmentEvent event) {
        // Ignores the request while the fragment manager holding this fragment has more than one
        // back-stack entry.
        if (getFragmentManager().getBackStackEntryCount() > 1)
            return;
        // Returns only when the index is greater than the tab count, which is five here.
        if (navigation.getTabCount() < event.getIndex())
            return;
        if (event.getIndex() == 2) {
            setFragment(GUESS);
            navigation.setCurrentTab(GUESS);
        } else if (event.getIndex() == 3) {
            setFragment(STORE);
            navigation.setCurrentTab(STORE);
        } else {
            setFragment(event.getIndex());
            navigation.setCurrentTab(event.getIndex());
        }

        // For the home tab with a news page index, the NewsFragmentEvent is posted 500 ms later.
        // That gives the asynchronous commit in setFragment time to attach the news page and
        // register it on the bus; a plain post made before it registers would not reach it.
        if (event.getIndex() == 0 && event.getNewsIndex() != -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new NewsFragmentEvent(event.getNewsIndex()));
                }
            }, 500);
        }
    }


}
