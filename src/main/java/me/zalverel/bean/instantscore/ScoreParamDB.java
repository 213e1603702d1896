package me.zalverel.bean.instantscore;

/**
 * Which score list a stored page belongs to: the list type (1 live, 2 schedule, 3 results,
 * 4 followed) and the requested date.
 */
public class ScoreParamDB {
    private final int instantType;
    private final String competitionTime;

    public ScoreParamDB(int instantType, String competitionTime) {
        this.instantType = instantType;
        this.competitionTime = competitionTime;
    }

    public int getInstantType() {
        return instantType;
    }

    public String getCompetitionTime() {
        return competitionTime;
    }
}
