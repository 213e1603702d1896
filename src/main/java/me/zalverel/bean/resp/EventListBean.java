/*
 * One event entry with the same snake_case string fields as EventInfoResp.DataBean, plus a boolean
 * open flag. The open flag is not in the sample payload below and defaults to false, so it changes
 * only through setOpen. All other values, counts and scores included, are stored as strings
 * without parsing or checks.
 */
package me.zalverel.bean.resp;

import java.util.List;

public class EventListBean {

    /**
     * event_id :
     * event_status :
     * guess_status :
     * follow_status :
     * league_name :
     * league_type :
     * home_id :
     * home_team :
     * away_id :
     * away_team :
     * event_start_time :
     * event_finish_time :
     * sp_count :
     * sp_list : [{"beautify_crown":"","beautify_sp":"","game_is_on":"","item_is_on":"","is_hot":"","room":"","beautify_over_under":""}]
     */

    private String event_id;
    private String event_status;
    private String guess_status;
    private String follow_status;
    private String league_name;
    private String league_type;
    private String home_id;
    private String home_team;
    private String away_id;
    private String away_team;
    private String event_start_time;
    private String event_finish_time;
    /**
     * Text, not an int, so parse it before comparing it with sp_list's size.
     */
    private String sp_count;
    /**
     * Null until set, so guard it before iterating.
     */
    private List<SpListBean> sp_list;

    private String home_score;
    private String away_score;
    private String event_elapsed_time;
    /**
     * Primitive boolean, so it reads false until setOpen(true) is called, even when every other
     * field has been filled.
     */
    private boolean open;

    /**
     * These three status fields sit beside event_status and are set separately, so nothing here
     * keeps them consistent.
     */
    private String event_process_status;
    private String event_process_description;
    private String event_status_str;
    private String half_score;

    public String getHalf_score() {
        return half_score;
    }

    public void setHalf_score(String half_score) {
        this.half_score = half_score;
    }

    public String getEvent_status_str() {
        return event_status_str;
    }

    public void setEvent_status_str(String event_status_str) {
        this.event_status_str = event_status_str;
    }

    public String getEvent_process_status() {
        return event_process_status;
    }

    public void setEvent_process_status(String event_process_status) {
        this.event_process_status = event_process_status;
    }

    public String getEvent_process_description() {
        return event_process_description;
    }

    public void setEvent_process_description(String event_process_description) {
        this.event_process_description = event_process_description;
    }



    /**
     * Named isOpen rather than getOpen, following the JavaBeans rule for primitive booleans, so
     * bean-based tools see the property as open.
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * Stores the flag only; no other field changes with it.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Scores come back exactly as stored, possibly null or empty.
     */
    public String getHome_score() {
        return home_score;
    }

    public void setHome_score(String home_score) {
        this.home_score = home_score;
    }

    public String getAway_score() {
        return away_score;
    }

    public void setAway_score(String away_score) {
        this.away_score = away_score;
    }

    /**
     * Elapsed time is kept as text with no unit conversion.
     */
    public String getEvent_elapsed_time() {
        return event_elapsed_time;
    }

    public void setEvent_elapsed_time(String event_elapsed_time) {
        this.event_elapsed_time = event_elapsed_time;
    }

    public String getEvent_id() {
        return event_id;
    }

    /**
     * Like every setter here, it stores the value as given, with no null or empty check.
     */
    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_status() {
        return event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    public String getGuess_status() {
        return guess_status;
    }

    public void setGuess_status(String guess_status) {
        this.guess_status = guess_status;
    }

    /**
     * Follow status is returned as raw text; turning it into a boolean is the caller's job.
     */
    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public String getLeague_name() {
        return league_name;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public String getLeague_type() {
        return league_type;
    }

    public void setLeague_type(String league_type) {
        this.league_type = league_type;
    }

    public String getHome_id() {
        return home_id;
    }

    public void setHome_id(String home_id) {
        this.home_id = home_id;
    }

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public String getAway_id() {
        return away_id;
    }

    public void setAway_id(String away_id) {
        this.away_id = away_id;
    }

    public String getAway_team() {
        return away_team;
    }

    public void setAway_team(String away_team) {
        this.away_team = away_team;
    }

    /**
     * Start and finish times are unparsed strings, so date arithmetic needs parsing first.
     */
    public String getEvent_start_time() {
        return event_start_time;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }

    public String getEvent_finish_time() {
        return event_finish_time;
    }

    public void setEvent_finish_time(String event_finish_time) {
        this.event_finish_time = event_finish_time;
    }

    /**
     * Not derived from sp_list, so the two can disagree if they are set separately.
     */
    public String getSp_count() {
        return sp_count;
    }

    public void setSp_count(String sp_count) {
        this.sp_count = sp_count;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SpListBean> getSp_list() {
        return sp_list;
    }

    /**
     * Replaces the reference; the old list is neither merged nor copied.
     */
    public void setSp_list(List<SpListBean> sp_list) {
        this.sp_list = sp_list;
    }


}
