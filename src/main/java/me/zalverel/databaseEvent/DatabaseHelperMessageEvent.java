package me.zalverel.databaseEvent;

import java.util.List;

import me.zalverel.bean.instantscore.ScoreParamDB;

/**
 * A freshly loaded list for DatabaseHelperEvent to store. Codes: 1 BannerInfoDB, 3 NewsDataInfoDB,
 * 4 ExpertInfoDB, 5 ExpertPlanInfoDB, 6 MatchScoreItemInfoDB (with its ScoreParamDB).
 */
public class DatabaseHelperMessageEvent<T> {
    private final int code;
    private final List<T> list;
    private final ScoreParamDB param;

    public DatabaseHelperMessageEvent(int code, List<T> list) {
        this(code, list, null);
    }

    public DatabaseHelperMessageEvent(int code, List<T> list, ScoreParamDB param) {
        this.code = code;
        this.list = list;
        this.param = param;
    }

    public int getCode() {
        return code;
    }

    public List<T> getList() {
        return list;
    }

    public ScoreParamDB getParam() {
        return param;
    }
}
