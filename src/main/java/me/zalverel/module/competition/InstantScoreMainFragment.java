/*
 * Shows one of four match lists in a ListView backed by the shared rows list. Choosing a radio
 * button sets type, clears the rows and starts a ListTask. Pull-to-refresh starts another task for
 * the same type. A ListTask applies its result only if its type is still selected and the view
 * still exists. FollowTask toggles the follow state on the server. On success it updates the match
 * object in place and refreshes the list.
 */
package me.zalverel.module.competition;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.utils.PageUtil;

/**
 * The scores tab (赛事): live, schedule, result and followed matches from InstantMatch. A row opens
 * the match detail; the star follows or unfollows the match.
 */
public class InstantScoreMainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Row count asked for in each load's request.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Shared with ScoreAdapter, which reads it directly. Each accepted load replaces its contents,
     * and follow results edit its entries in place.
     */
    private final List<MatchScoreItemInfoDB> rows = new ArrayList<>();
    /**
     * Selected list: 1 live, 2 schedule, 3 result, 4 followed. Tasks compare their own copy
     * against it.
     */
    private int type = 1;
    private BaseAdapter adapter;
    private MaterialRefreshLayout viewRefresh;
    private View tvEmpty;

    public static InstantScoreMainFragment newInstance() {
        return new InstantScoreMainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instant_score, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ScoreAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                open(rows.get(position));
            }
        });
        tvEmpty = view.findViewById(R.id.tvEmpty);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
                // Reloads whatever list is selected when the pull happens.
                new ListTask(type).execute();
            }
        });
        RadioGroup rgScore = (RadioGroup) view.findViewById(R.id.rgScore);
        rgScore.setOnCheckedChangeListener(this);
        // The listener is set first, so when this check changes the selection it runs
        // onCheckedChanged and starts the first load.
        rgScore.check(R.id.rbInstant);
        return view;
    }

    @Override
    public void onDestroyView() {
        // A null viewRefresh tells tasks that finish later that the view is gone, so they skip it.
        viewRefresh = null;
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the three named buttons falls back to 1, the live list.
        type = checkedId == R.id.rbSchedule ? 2 : checkedId == R.id.rbResult ? 3 : checkedId == R.id.rbAttention ? 4 : 1;
        // Clears the old list's rows at once, so they do not show under the new tab while it
        // loads.
        rows.clear();
        adapter.notifyDataSetChanged();
        new ListTask(type).execute();
    }

    private void open(MatchScoreItemInfoDB match) {
        Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
        intent.putExtra("competitionId", match.competitionId);
        intent.putExtra("leagueName", match.matchGroup);
        intent.putExtra("openTime", match.dataYear + " " + match.matchTime);
        intent.putExtra("homeName", match.matchTeamHost);
        intent.putExtra("awayName", match.matchTeamGuest);
        intent.putExtra("homeLogo", match.matchTeamHostLogo);
        intent.putExtra("awayLogo", match.matchTeamGuestLogo);
        intent.putExtra("status", match.status);
        intent.putExtra("statusCode", match.statusCode);
        // Example: "2 : 1" splits into "2 " and " 1" and is sent trimmed as 2 and 1. A null score,
        // one with no colon, or one like "2:" (one part once the trailing empty one is dropped)
        // sends no score extras.
        String[] score = match.matchScore == null ? new String[0] : match.matchScore.split(":");
        if (score.length == 2) {
            intent.putExtra("homeScore", score[0].trim());
            intent.putExtra("awayScore", score[1].trim());
        }
        startActivity(intent);
    }

    private void follow(MatchScoreItemInfoDB match) {
        // The follow request starts only when PageUtil.isFragmentLogin returns true.
        if (PageUtil.isFragmentLogin(this, 0)) {
            new FollowTask(match).execute();
        }
    }

    class ListTask extends AsyncTask<Void, Void, List<MatchScoreItemInfoDB>> {
        private final int listType;

        ListTask(int listType) {
            this.listType = listType;
        }

        @Override
        protected List<MatchScoreItemInfoDB> doInBackground(Void... params) {
            // Built with 1 and PAGE_SIZE; only this one request is made per load.
            InstantDetailReq req = new InstantDetailReq(1, PAGE_SIZE, "");
            InstantMatch api = InstantMatch.getInstance();
            switch (listType) {
                case 2:
                    return api.getMatchScheduleInfoList(req, null);
                case 3:
                    return api.getMatchResultInfoList(req, null);
                case 4:
                    return api.getMatchAttentionInfoList(req, null);
                default:
                    return api.getInstantMatchInfoList(req, null);
            }
        }

        @Override
        protected void onPostExecute(List<MatchScoreItemInfoDB> list) {
            // Drops the result if the view is destroyed or another tab was chosen meanwhile.
            // Example: a type-1 task finishing after the user picked schedule (type 2) is ignored.
            if (viewRefresh == null || listType != type) {
                return;
            }
            viewRefresh.finishRefresh();
            rows.clear();
            // A failed load (null list) leaves the rows empty, which shows the empty view.
            if (list != null) {
                rows.addAll(list);
            }
            adapter.notifyDataSetChanged();
            tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    class FollowTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        private final MatchScoreItemInfoDB match;
        private final AddAttentionParam param = new AddAttentionParam();

        FollowTask(MatchScoreItemInfoDB match) {
            this.match = match;
            UserReq user = new UserReq();
            param.uid = user.uid;
            param.token = user.token;
            param.competitionId = match.competitionId;
            // Any isAttention other than 0 counts as followed, so the request unfollows (action
            // 0); 0 requests a follow (action 1).
            param.action = match.isAttention == 0 ? 1 : 0;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return InstantMatch.getInstance().getOperateAttention(param);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            // Only a status that is exactly Boolean true counts as success; anything else leaves
            // the row unchanged.
            if (map == null || !Boolean.TRUE.equals(map.get("status")) || adapter == null) {
                return;
            }
            // The match object itself is changed, so its row's icon flips on the next redraw
            // without a reload.
            match.isAttention = param.action;
            // An unfollow on the followed list also takes the row off that list.
            if (type == 4 && param.action == 0) {
                rows.remove(match);
            }
            adapter.notifyDataSetChanged();
        }
    }

    class ScoreAdapter extends ListItemAdapter<MatchScoreItemInfoDB> {
        ScoreAdapter() {
            // Passing the fragment's own rows list is what lets clear/addAll followed by
            // notifyDataSetChanged redraw the rows.
            super(rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.guess_match_item, parent, false);
            }
            // An unstarted match (statusCode 0) shows "VS" instead of its score.
            final MatchScoreItemInfoDB match = rows.get(position);
            ((TextView) convertView.findViewById(R.id.tvLeague)).setText(match.matchGroup + "  " + match.dataYear + " " + match.matchTime);
            ((TextView) convertView.findViewById(R.id.tvStatus)).setText(match.status);
            ((TextView) convertView.findViewById(R.id.tvHome)).setText(match.matchTeamHost);
            ((TextView) convertView.findViewById(R.id.tvAway)).setText(match.matchTeamGuest);
            ((TextView) convertView.findViewById(R.id.tvScore)).setText(match.statusCode == 0 ? "VS" : match.matchScore);
            ((TextView) convertView.findViewById(R.id.tvOdds)).setText(match.winOdds + "   " + match.balanceOdds + "   " + match.failOdds);
            ImageView imgFollow = (ImageView) convertView.findViewById(R.id.imgFollow);
            imgFollow.setVisibility(View.VISIBLE);
            imgFollow.setImageResource(match.isAttention == 1 ? R.drawable.ico_attention_yes : R.drawable.ico_attention_no);
            // Rebound on every call because recycled rows would otherwise keep the click target of
            // an earlier match.
            imgFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(match);
                }
            });
            return convertView;
        }
    }
}
