package me.zalverel.module.guess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import me.zalverel.adapter.common.ListItemAdapter;
import me.zalverel.hci.R;

/**
 * The match rows of the guess lists (guessorder replies): league, kick-off, teams, score or "VS",
 * and the win/draw/lose odds.
 */
public class MatchListAdapter extends ListItemAdapter<Map<String, Object>> {

    private final Context context;

    public MatchListAdapter(Context context, List<Map<String, Object>> rows) {
        super(rows);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guess_match_item, parent, false);
        }
        Map<String, Object> m = items.get(position);
        ((TextView) convertView.findViewById(R.id.tvLeague)).setText(m.get("leagueName") + "  " + m.get("startDate"));
        ((TextView) convertView.findViewById(R.id.tvStatus)).setText(String.valueOf(m.get("statusInfo")));
        ((TextView) convertView.findViewById(R.id.tvHome)).setText(String.valueOf(m.get("homeTeam")));
        ((TextView) convertView.findViewById(R.id.tvAway)).setText(String.valueOf(m.get("awayTeam")));
        ((TextView) convertView.findViewById(R.id.tvScore)).setText(statusCode(m) == 0 ? "VS" : m.get("homeScore") + " - " + m.get("awayScore"));
        StringBuilder odds = new StringBuilder();
        if (m.get("odds") instanceof List) {
            for (Object o : (List<?>) m.get("odds")) {
                Map<?, ?> x = (Map<?, ?>) o;
                odds.append(odds.length() == 0 ? "" : "   ").append(x.get("label")).append(' ').append(x.get("odds"));
            }
        }
        ((TextView) convertView.findViewById(R.id.tvOdds)).setText(odds);
        return convertView;
    }

    private static int statusCode(Map<String, Object> m) {
        return m.get("status") instanceof Number ? ((Number) m.get("status")).intValue() : 0;
    }

    /** Opens a match detail (MatchDetailActivity or RollMatchDetailActivity) of a row, with the header extras both read. */
    public static void open(Context context, Map<String, Object> m, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("competitionId", String.valueOf(m.get("competitionId")));
        intent.putExtra("leagueName", String.valueOf(m.get("leagueName")));
        intent.putExtra("openTime", String.valueOf(m.get("startDate")));
        intent.putExtra("homeName", String.valueOf(m.get("homeTeam")));
        intent.putExtra("awayName", String.valueOf(m.get("awayTeam")));
        intent.putExtra("homeLogo", String.valueOf(m.get("homeTeamIcon")));
        intent.putExtra("awayLogo", String.valueOf(m.get("awayTeamIcon")));
        intent.putExtra("homeScore", String.valueOf(m.get("homeScore")));
        intent.putExtra("awayScore", String.valueOf(m.get("awayScore")));
        intent.putExtra("status", String.valueOf(m.get("statusInfo")));
        intent.putExtra("statusCode", statusCode(m));
        context.startActivity(intent);
    }
}
