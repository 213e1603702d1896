/*
 * Fills guess_match_item rows from maps with league, time, teams, status, score and odds. open()
 * starts a detail screen from a row with the same fields. Both use statusCode, which reads the
 * "status" entry as an int and treats anything that is not a number as 0.
 */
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
        // When statusCode is not 0 the score reads like "2 - 1"; 0 shows "VS".
        Map<String, Object> row = items.get(position);
        ((TextView) convertView.findViewById(R.id.tvLeague)).setText(row.get("leagueName") + "  " + row.get("startDate"));
        ((TextView) convertView.findViewById(R.id.tvStatus)).setText(String.valueOf(row.get("statusInfo")));
        ((TextView) convertView.findViewById(R.id.tvHome)).setText(String.valueOf(row.get("homeTeam")));
        ((TextView) convertView.findViewById(R.id.tvAway)).setText(String.valueOf(row.get("awayTeam")));
        ((TextView) convertView.findViewById(R.id.tvScore)).setText(statusCode(row) == 0 ? "VS" : row.get("homeScore") + " - " + row.get("awayScore"));
        // Joins the odds entries with three spaces. Example: [{label W, odds 1.5}, {label D, odds
        // 3.2}] reads "W 1.5   D 3.2". A missing or non-list "odds" leaves the text empty.
        StringBuilder odds = new StringBuilder();
        if (row.get("odds") instanceof List) {
            for (Object item : (List<?>) row.get("odds")) {
                Map<?, ?> odd = (Map<?, ?>) item;
                odds.append(odds.length() == 0 ? "" : "   ").append(odd.get("label")).append(' ').append(odd.get("odds"));
            }
        }
        ((TextView) convertView.findViewById(R.id.tvOdds)).setText(odds);
        return convertView;
    }

    private static int statusCode(Map<String, Object> row) {
        // A number such as 1.0 becomes 1 by truncation; a missing value or a string status gives
        // 0.
        return row.get("status") instanceof Number ? ((Number) row.get("status")).intValue() : 0;
    }

    /** Opens a match detail (MatchDetailActivity or RollMatchDetailActivity) of a row, with the header extras both read. */
    public static void open(Context context, Map<String, Object> row, Class<?> screen) {
        // Every text extra goes through String.valueOf, so a missing key arrives as the text
        // "null", not as a null extra.
        Intent intent = new Intent(context, screen);
        intent.putExtra("competitionId", String.valueOf(row.get("competitionId")));
        intent.putExtra("leagueName", String.valueOf(row.get("leagueName")));
        intent.putExtra("openTime", String.valueOf(row.get("startDate")));
        intent.putExtra("homeName", String.valueOf(row.get("homeTeam")));
        intent.putExtra("awayName", String.valueOf(row.get("awayTeam")));
        intent.putExtra("homeLogo", String.valueOf(row.get("homeTeamIcon")));
        intent.putExtra("awayLogo", String.valueOf(row.get("awayTeamIcon")));
        intent.putExtra("homeScore", String.valueOf(row.get("homeScore")));
        intent.putExtra("awayScore", String.valueOf(row.get("awayScore")));
        intent.putExtra("status", String.valueOf(row.get("statusInfo")));
        // Sent as an int, unlike the other extras, which are strings.
        intent.putExtra("statusCode", statusCode(row));
        context.startActivity(intent);
    }
}
