/*
 * Shows one match's detail screen: a header filled from Intent extras (league, kickoff time,
 * status, score, team names and logos) and a five-tab pager whose pages receive the competition id
 * and a position through their arguments. After the tabs are built, a background task requests the
 * guess detail for that competition using the stored uid and token. A non-null result is posted on
 * the default EventBus, so pages that subscribe there receive the data; the activity never hands
 * it to them directly.
 */
package me.zalverel.module.guess;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.Match;
import me.zalverel.bean.GameDetailData;
import me.zalverel.bean.GuessDetail;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.guess.GuessingFragment;
import me.zalverel.module.guess.soccer.matchdetail.matchweb.MatchWebFragment;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 足球竞猜详情
 */

public class GuessingActivity extends HciActivity {


    private TextView tvGameName;
    private TextView tvMatchTime;
    private TextView tvMatchStatus;
    private CircleImageView imgTeamLeft;
    private CircleImageView imgTeamRight;
    private TextView tvTeamNameLeft;
    private TextView tvTeamNameRight;
    private TextView tvScore;
    private TextView tvTitle;
    private TabLayout tlMatch;
    private ViewPager vp;
    private List<Fragment> fragments;
    private List<String> tabs;
    private String tag = "GuessingActivity";
    private String url;
    /**
     * Read from the "competitionId" extra in initHeader and then passed to every page and to the
     * detail request, so it is null everywhere when that extra is absent.
     */
    private String competitionId;

    /**
     * The order matters: the views are bound first, initHeader then fills them, and initTab runs
     * last because it reads the competitionId that initHeader stores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guessing);
        initView();
        String data = getIntent().getStringExtra("data");
        initHeader(data);
        initTab();

    }

    private void initView() {
        tvGameName = (TextView) findViewById(R.id.tv_gameName);
        tvMatchTime = (TextView) findViewById(R.id.tv_matchTime);
        tvMatchStatus = (TextView) findViewById(R.id.tv_matchStatus);
        imgTeamLeft = (CircleImageView) findViewById(R.id.img_teamLeft);
        imgTeamRight = (CircleImageView) findViewById(R.id.img_teamRight);
        tvTeamNameLeft = (TextView) findViewById(R.id.tv_teamNameLeft);
        tvTeamNameRight = (TextView) findViewById(R.id.tv_teamNameRight);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tlMatch = (TabLayout) findViewById(R.id.tl_match);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * Status "0" shows VS instead of a score; "1" and every other value show the two score extras
     * joined with a colon, e.g. "2" and "1" give "2 : 1".
     */
    private void initHeader(String data) {
        Intent intent = getIntent();
        competitionId = intent.getStringExtra("competitionId");
        tvGameName.setText(intent.getStringExtra("leagueName"));
        tvMatchTime.setText(intent.getStringExtra("openTime"));
        String inStatus = intent.getStringExtra("status");
        if ("0".equals(inStatus)) {
            tvMatchStatus.setText("未开场");
            tvScore.setText("VS");
        } else if ("1".equals(inStatus)) {
            tvMatchStatus.setText("进行中");
            tvScore.setText(intent.getStringExtra("homeScore") + " : " + intent.getStringExtra("awayScore"));
        } else {
            tvMatchStatus.setText("已结束");
            tvScore.setText(intent.getStringExtra("homeScore") + " : " + intent.getStringExtra("awayScore"));
        }
        tvTeamNameLeft.setText(intent.getStringExtra("homeName"));
        tvTeamNameRight.setText(intent.getStringExtra("awayName"));
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("homeLogo"), imgTeamLeft);
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("awayLogo"), imgTeamRight);

    }

    /**
     * Tabs and fragments are parallel lists, so the title at a position labels the fragment added
     * at that same position; keep both sequences in step when adding or reordering pages.
     */
    private void initTab() {
        tabs = new ArrayList<>();
        tabs.add("分析");
        tabs.add("指数");
        tabs.add("竞猜");
        tabs.add("方案");
        tabs.add("侃球");
        fragments = new ArrayList<>();
        initFragment(MatchWebFragment.newInstance(), competitionId, 0);
        initFragment(MatchWebFragment.newInstance(), competitionId, 1);
        initFragment(GuessingFragment.newInstance(), competitionId, 0);
        initFragment(MatchWebFragment.newInstance(), competitionId, 3);
        initFragment(MatchWebFragment.newInstance(), competitionId, 4);
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        adapter.setFragments(fragments, tabs);
        // Opens on position 2, the 竞猜 tab, which holds the GuessingFragment page.
        vp.setCurrentItem(2);
        tlMatch.setupWithViewPager(vp);
        tlMatch.setTabsFromPagerAdapter(adapter);
        // Stored uid and token fall back to "-1", so the request is still sent for a user with no
        // stored login, carrying "-1" for each.
        SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance();
        GuessDetail guessDetail = new GuessDetail(
                (String) instance.getData("uid","-1"),
                (String) instance.getData("token","-1"),
                competitionId);
        // The request runs off the main thread; its result reaches the pages only through EventBus
        // in onPostExecute.
        new GameDetailTask().execute(guessDetail);
    }

    /**
     * Each page gets its own Bundle with the id under "competitionId" and the given number under
     * "index"; the fragment is appended, so call order decides its tab position.
     */
    private void initFragment(Fragment fragment, String competitionId, int pos) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putInt("index", pos);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    /**
     * Only the view with id img_back_competition is handled, closing the screen; clicks from any
     * other view are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.img_back_competition) {
            finish();
        }
    }

    /**
     * doInBackground reads only the first GuessDetail passed to execute; a null response is
     * dropped, so subscribers get nothing and no error is shown.
     */
    class GameDetailTask extends AsyncTask<GuessDetail, Void, GameDetailData> {
        @Override
        protected GameDetailData doInBackground(GuessDetail... params) {
            return Match.getInstance().getGuessGameDetail(params[0]);
        }

        @Override
        protected void onPostExecute(GameDetailData gameDetailData) {
            if (null != gameDetailData) {
                // Delivered to subscribers registered for GameDetailData at this moment; since
                // this is a plain post, not a sticky one, a page that registers later misses it.
                EventBus.getDefault().post(gameDetailData);
            }
        }
    }
}
