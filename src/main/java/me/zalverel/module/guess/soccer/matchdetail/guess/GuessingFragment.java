/*
 * Draws the predict tab from the latest GameDetailData posted on EventBus. Each play becomes a
 * heading followed by lines of three option buttons, and tapping one opens BetInputPopWindow with
 * that option's odds and ids. The subscription lasts from onCreate to onDestroy, longer than the
 * view. Data that arrives before the view exists is stored in detail and drawn by onCreateView;
 * data that arrives later redraws the content at once. show and addPlay rebuild the whole layout
 * on each update.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.GameDetailData;
import me.zalverel.bean.GameDetailData.DataBean.GamecorrectBean;
import me.zalverel.bean.GameDetailData.DataBean.GamecorrectBean.ListDataBean;
import me.zalverel.bean.GameDetailData.DataBean.GameguessBean;
import me.zalverel.hci.R;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.utils.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The predict tab (竞猜) of a match: the play lists of the GameDetailData that the host screen
 * posts on EventBus. Tapping an option opens the bet popup for it.
 */
public class GuessingFragment extends Fragment {

    /**
     * Options per line; seven options are laid out as 3, 3 and 1.
     */
    private static final int PER_ROW = 3;
    private LinearLayout content;
    /**
     * The latest accepted match data; null until the first matching event, and read again by bet()
     * at tap time.
     */
    private GameDetailData detail;

    public static GuessingFragment newInstance() {
        return new GuessingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so events posted while the view is
        // destroyed still update detail.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        // A view rebuilt from the back stack is redrawn from the data already received.
        if (detail != null) {
            show();
        }
        return scroll;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so views may be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameDetail(GameDetailData data) {
        if (data == null || data.getData() == null || data.getData().getGameinfo() == null) {
            return;
        }
        // Without a "competitionId" argument every event is accepted; with one, the ids are
        // compared as text and events for other matches are ignored.
        String id = getArguments() == null ? null : getArguments().getString("competitionId");
        if (id != null && !id.equals(String.valueOf(data.getData().getGameinfo().getCompetitionId()))) {
            return;
        }
        detail = data;
        // content is null before the first onCreateView, so the data waits in detail.
        if (content != null) {
            show();
        }
    }

    private void show() {
        // Each update replaces all plays rather than merging with them.
        content.removeAllViews();
        GameDetailData.DataBean data = detail.getData();
        if (data.getGameguess() != null) {
            for (GameguessBean play : data.getGameguess()) {
                List<Option> options = new ArrayList<>();
                if (play.getListData() != null) {
                    for (GameguessBean.ListDataBeanX item : play.getListData()) {
                        options.add(new Option(item.getLabel(), item.getLabelVal(), item.getLabelType(), item.getOddId()));
                    }
                }
                addPlay(play.getListTitle(), play.getListType(), options);
            }
        }
        if (data.getGamecorrect() != null) {
            // The correct-score entry's list data holds the score options, the total-goals
            // entry's the total-goal options.
            List<Option> score = new ArrayList<>();
            List<Option> goals = new ArrayList<>();
            String scoreTitle = null, scoreType = null, goalsTitle = null, goalsType = null;
            // All correct-score entries are merged: options from every entry go into two shared
            // groups. The "Correctscore" entry gives the score group its title and type, and any
            // other entry with a type names the goals group, the last such entry winning.
            for (GamecorrectBean play : data.getGamecorrect()) {
                if ("Correctscore".equals(play.getListType())) {
                    scoreTitle = play.getListTitle();
                    scoreType = play.getListType();
                } else if (play.getListType() != null) {
                    goalsTitle = play.getListTitle();
                    goalsType = play.getListType();
                }
                ListDataBean list = play.getListData();
                if (list != null) {
                    addLabels(score, list.getHostWin());
                    addLabels(score, list.getDraw());
                    addLabels(score, list.getGuestWin());
                    addLabels(goals, list.getTotalgoals());
                }
            }
            // Both groups are drawn after the guess plays; an empty group draws nothing.
            addPlay(scoreTitle, scoreType, score);
            addPlay(goalsTitle, goalsType, goals);
        }
    }

    private void addLabels(List<Option> options, List<? extends ListDataBean.LabelBean> labels) {
        if (labels != null) {
            for (ListDataBean.LabelBean item : labels) {
                options.add(new Option(item.getLabel(), item.getLabelVal(), item.getLabelType(), item.getOddsId()));
            }
        }
    }

    private void addPlay(String title, final String type, List<Option> options) {
        // A play with no options gets no heading.
        if (options.isEmpty()) {
            return;
        }
        // A null title shows as empty text and is passed to the bet popup as empty.
        final String playTitle = title == null ? "" : title;
        View head = LayoutInflater.from(getContext()).inflate(R.layout.guess_hot_item, content, false);
        ((TextView) head.findViewById(R.id.tvPlayName)).setText(playTitle);
        content.addView(head);
        LinearLayout row = null;
        for (int i = 0; i < options.size(); i++) {
            // A new horizontal line starts at indexes 0, 3, 6 and so on; since i == 0 comes first,
            // row is always set before it is used.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                content.addView(row);
            }
            final Option option = options.get(i);
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.guess_option, row, false);
            tv.setText(getString(R.string.guess_odds_fmt, option.label, option.odds));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bet(playTitle, type, option);
                }
            });
            row.addView(tv);
        }
    }

    private void bet(String playTitle, String type, Option option) {
        GameDetailData.DataBean.GameinfoBean info = detail.getData().getGameinfo();
        // The open flag is read at tap time from the latest detail, so a match closed by a later
        // update refuses bets.
        if (info.getIsOn() != 1) {
            T.ToastShow(getContext(), R.string.guess_closed, Toast.LENGTH_SHORT);
            return;
        }
        double odds;
        int itemId;
        // Odds and id arrive as text; if either does not parse, nothing opens and no message is
        // shown.
        try {
            odds = Double.parseDouble(option.odds);
            itemId = Integer.parseInt(option.id);
        } catch (Exception e) {
            return;
        }
        new BetInputPopWindow(0, 0, info.getHomeTeam() + " VS " + info.getAwayTeam(), playTitle, option.label, odds,
                String.valueOf(info.getCompetitionId()), type, option.code, itemId, getFragmentManager())
                .show(getFragmentManager(), "guess");
    }

    /**
     * Holds the option's label, its odds text, its label type (passed on as the bet code) and its
     * odds id.
     */
    private static class Option {
        final String label, odds, code, id;

        Option(String label, String odds, String code, String id) {
            this.label = label;
            this.odds = odds;
            this.code = code;
            this.id = id;
        }
    }
}
