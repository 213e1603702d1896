/*
 * Guess listing item whose public fields are mapped by Gson, with @SerializedName linking
 * snake_case keys such as home_team to camelCase fields. Fields without the annotation use their
 * own names as keys. ItemDataInfo holds one entry of the itemdata list.
 */
package me.zalverel.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class GuessItemInfo {

    /**
     * A non-static inner class, so creating one by hand needs an enclosing GuessItemInfo instance.
     */
    public class ItemDataInfo{
        public int active;
        public String itemCode;
        public int itemId;
        public double odds;
    }

    public String id;
    public String status;
    public String code;

    //盘口ID
    @SerializedName("competition_id")
    public String competitionId;
    //联赛
    @SerializedName("league_name")
    public String MatchGroup;
    //开赛时间
    @SerializedName("start_date")
    public String matchTime;
    //队一(主队)
    @SerializedName("home_team")
    public String t1Name;
    //队2(客队供钱队)
    @SerializedName("away_team")
    public String t2Name;

    //队一(主队)
    @SerializedName("home_all_score")
    public String homeScore;
    //队2(客队供钱队)
    @SerializedName("away_all_score")
    public String awayScore;


    //主赔
    @SerializedName("wd_ho")
    public String hostWinOdd;
    //让球赔率
    @SerializedName("wd_do")
    public String blanceWinOdd;
    //客赔
    @SerializedName("wd_ao")
    public String guestWinOdd;
    //队一(主队)台标地址
    @SerializedName("home_team_icon")
    public String t1Logo;
    //队2(客队供钱队)台标地址
    @SerializedName("away_team_icon")
    public String t2Logo;

    public String item_is_on;

    public String game_is_on;

    public String is_hot;

    /**
     * itemdata_num arrives as an int count; it is not derived from the size of itemData.
     */
    @SerializedName("itemdata_num")
    public int itemCount;

    public String guess_odds_line;

    public String odds_line;

    public String item_id;

    @SerializedName("itemdata")
    public List<ItemDataInfo> itemData;

    /**
     * Three int totals with no serialized name, so they map to keys with these exact names.
     */
    public int worldCupTotal;
    public int allTotal;
    public int hotTotal;

    public String home_score;
    public String away_score;


    public void updateData(HashMap<String,Object> maps){

    }

}
