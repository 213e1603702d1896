/*
 * Shows an invitation ranking: a header row with the current user's avatar, nickname, place and
 * gains above a list of ranked users. onCreateView builds the list with that header and an
 * AgentRankingAdapter over dataList, then starts RankingTask to fetch the ranking off the main
 * thread. onPostExecute parses the response into AgentRankingInfo, fills the header views held in
 * fields, and refills dataList before notifying the adapter.
 */
package me.zalverel.module.user.task.agent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.AgentRankingInfo;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.module.user.task.agent.adapter.AgentRankingAdapter;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.T;

/**
 * The invite ranking inside MainActivity (code 74): the user's own place above the ranked list
 * (Invitation.ranking), like AgentRankingActivity.
 */
public class AgentRankingFragment extends Fragment {

    /**
     * The same list object is handed to the adapter; it is refilled in place, never reassigned.
     */
    private final List<AgentRankingInfo.AgentRankingItemInfo> dataList = new ArrayList<>();
    private AgentRankingAdapter adapter;
    private ImageView imgMyUser;
    private TextView textMyUser;
    private TextView textMyRankingNum;
    private TextView textMyBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_ranking, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.top_rate);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        ListView listRanking = (ListView) view.findViewById(R.id.listRanking);
        // The header is inflated against the ListView so its layout params suit a list row, but
        // not attached; addHeaderView attaches it.
        View headView = inflater.inflate(R.layout.fragment_agent_ranking_top, listRanking, false);
        imgMyUser = (ImageView) headView.findViewById(R.id.imgMyUser);
        textMyUser = (TextView) headView.findViewById(R.id.textMyUser);
        textMyRankingNum = (TextView) headView.findViewById(R.id.textMyRankingNum);
        textMyBean = (TextView) headView.findViewById(R.id.textMyBean);
        listRanking.addHeaderView(headView);
        adapter = new AgentRankingAdapter(getActivity(), dataList);
        listRanking.setAdapter(adapter);
        // A new request starts every time the view is created.
        new RankingTask().execute();
        return view;
    }

    private class RankingTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return InvitationApi.getInstance().getRanking(new UserReq());
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The task can finish after the view is gone; then nothing is touched.
            if (getView() == null) return;
            // A missing status, or one that is not Boolean true, counts as failure and shows the
            // server's msg; a null result shows the generic API error.
            if (result == null || !Boolean.TRUE.equals(result.get("status"))) {
                T.ToastShow(getContext(), result == null ? getString(R.string.apiErrorPrompt) : String.valueOf(result.get("msg")), T.LENGTH_SHORT, true);
                return;
            }
            // The data map is turned back into JSON text for Gson; text Gson cannot read gives
            // null, which stops here.
            AgentRankingInfo info = GsonImpl.get().toObject(new JSONObject((HashMap) result.get("data")).toString(), AgentRankingInfo.class);
            if (info == null) return;
            if (info.personalInfo != null) {
                GlideLoadUtils.getInstance().glideLoad(getActivity(), info.personalInfo.getHeaderPic(), imgMyUser, R.drawable.ic_user);
                textMyUser.setText(info.personalInfo.getNickname());
                textMyRankingNum.setText(info.personalInfo.getRanking());
                textMyBean.setText(info.personalInfo.getGains());
            }
            if (info.rankList != null) {
                // Rows are replaced only when rankList is present; a missing list leaves the
                // previous rows.
                dataList.clear();
                dataList.addAll(info.rankList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
