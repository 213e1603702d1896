package me.zalverel.bean.instantscore;

import android.content.Context;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import me.zalverel.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A match row of the score lists (filled by api/InstantMatch), stored per list type and date.
 */
@DatabaseTable(tableName = "match_score_item")
public class MatchScoreItemInfoDB {
    @DatabaseField(generatedId = true)
    private Integer dbId;
    /** Match id. */
    @DatabaseField
    public long id;
    @DatabaseField
    public String matchTime;
    @DatabaseField
    public String status;
    @DatabaseField
    public int statusCode;
    /** League name. */
    @DatabaseField
    public String matchGroup;
    @DatabaseField
    public String matchTeamHost;
    @DatabaseField
    public String matchTeamHostLogo;
    @DatabaseField
    public String matchTeamGuest;
    @DatabaseField
    public String matchTeamGuestLogo;
    @DatabaseField
    public float winOdds;
    @DatabaseField
    public float balanceOdds;
    @DatabaseField
    public float failOdds;
    /** The match day, shown as a group header where showYear is set. */
    @DatabaseField
    public String dataYear;
    @DatabaseField
    public String matchScore;
    @DatabaseField
    public String competitionId;
    @DatabaseField
    public int isAttention;
    @DatabaseField
    public int instantType;
    @DatabaseField
    public boolean showYear;
    /** The date the list was requested for (see ScoreParamDB). */
    @DatabaseField
    public String competitionTime;
    @DatabaseField
    private String half_score;

    public String getHalf_score() {
        return half_score;
    }

    public void setHalf_score(String half_score) {
        this.half_score = half_score;
    }

    /**
     * One page of the stored rows of a list type and date; empty if none. Only first pages are
     * stored. dataFlag (the last day shown before this page) hides the header of a day that
     * continues from it.
     */
    public static List<MatchScoreItemInfoDB> getDBList(Context context, int instantType, int page, int pageSize,
                                                       String competitionTime, String dataFlag) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Where<MatchScoreItemInfoDB, Integer> where = helper.getInstantScoreInfoEntity().queryBuilder()
                    .orderBy("dbId", true)
                    .offset((long) Math.max(0, page - 1) * pageSize).limit((long) pageSize)
                    .where().eq("instantType", instantType).and();
            List<MatchScoreItemInfoDB> list = (competitionTime == null
                    ? where.isNull("competitionTime") : where.eq("competitionTime", competitionTime)).query();
            if (!list.isEmpty() && dataFlag != null && dataFlag.equals(list.get(0).dataYear)) {
                list.get(0).showYear = false;
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<MatchScoreItemInfoDB>();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
