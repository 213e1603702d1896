/*
 * Inflates the shared pop_hot_match_award layout and lets the subclass fill its part through bind.
 * It then parses "hotMatchData" and adds up to three match rows that can be tapped. The OK button
 * pops the back stack. A match tap pops the back stack, then posts MessageFragmentEvent code 7 on
 * EventBus, with the match fields renamed for the detail page. Subclasses implement only bind and
 * may use number and close.
 */
package me.zalverel.module.pop.loginSign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the reward popups that MainActivity adds over its content: a title, a text, the
 * subclass's own content, and the hot matches of argument "hotMatchData" (task.HotMatches data,
 * {matches:[...]}); tapping a match opens its detail (MainActivity code 7).
 */
public abstract class HotMatchPopFragment extends Fragment {

    /**
     * Caps the rows: a payload with five matches shows the first three.
     */
    private static final int MAX_MATCHES = 3;

    /**
     * Fills tvPopTitle, tvPopContent and, if needed, viewPopExtra of the popup.
     */
    protected abstract void bind(View view, Bundle args);

    /**
     * A number argument as text, whichever type the bundle holds it in.
     */
    protected static String number(Bundle args, String key) {
        // Example: an int 5 and a String "5" both give "5"; a missing key gives "0".
        Object value = args.get(key);
        return value == null ? "0" : String.valueOf(value);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_hot_match_award, container, false);
        // With no arguments, bind still gets a non-null bundle, and the match list is hidden.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // bind runs before the match rows are added, so a subclass fills only its own views.
        bind(view, args);
        showHotMatches(inflater, (LinearLayout) view.findViewById(R.id.llHotMatch), args.getString("hotMatchData"));
        view.findViewById(R.id.tvPopOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    protected void close() {
        // popBackStack removes the most recent back stack entry; once the fragment has no manager,
        // nothing happens.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void showHotMatches(LayoutInflater inflater, LinearLayout llHotMatch, String hotMatchData) {
        JSONArray matches = null;
        try {
            // Malformed JSON is logged and treated as no matches; a missing "matches" key makes
            // optJSONArray return null.
            if (hotMatchData != null) matches = new JSONObject(hotMatchData).optJSONArray("matches");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: 5 entries give a count of 3, and 2 entries give 2.
        int count = matches == null ? 0 : Math.min(matches.length(), MAX_MATCHES);
        for (int i = 0; i < count; i++) {
            final JSONObject match = matches.optJSONObject(i);
            // An entry that is not an object is skipped but still counts toward the three.
            if (match == null) continue;
            // Inflated with its parent but not attached, so addView below uses llHotMatch's layout
            // params.
            TextView row = (TextView) inflater.inflate(R.layout.pop_hot_match_item, llHotMatch, false);
            row.setText(getString(R.string.pop_hot_match_row, match.optString("leagueName"),
                    match.optString("homeTeam"), match.optString("awayTeam"), match.optString("startDate")));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMatch(match);
                }
            });
            llHotMatch.addView(row);
        }
        // The list is hidden when count is 0.
        llHotMatch.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void openMatch(JSONObject match) {
        // Renames fields for the detail page: startDate becomes openTime, statusInfo becomes
        // status, the numeric status becomes statusCode, and the team fields become the home and
        // away names and logos. Missing fields become "" (optString) or 0 (optInt).
        JSONObject extras = new JSONObject();
        try {
            extras.put("competitionId", match.optString("competitionId"));
            extras.put("leagueName", match.optString("leagueName"));
            extras.put("openTime", match.optString("startDate"));
            extras.put("status", match.optString("statusInfo"));
            extras.put("statusCode", match.optInt("status"));
            extras.put("homeName", match.optString("homeTeam"));
            extras.put("homeLogo", match.optString("homeTeamIcon"));
            extras.put("awayName", match.optString("awayTeam"));
            extras.put("awayLogo", match.optString("awayTeamIcon"));
            extras.put("homeScore", match.optString("homeScore"));
            extras.put("awayScore", match.optString("awayScore"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The popup is popped first, then the event with code 7 carries the extras to the detail
        // page.
        close();
        EventBus.getDefault().post(new MessageFragmentEvent(7, extras));
    }
}
