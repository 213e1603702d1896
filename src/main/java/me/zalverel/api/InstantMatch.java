/*
 * Fetches match score lists from the remote competition service and turns each response into
 * MatchScoreItemInfoDB rows. Four getters each call a different service method and hand the raw
 * map to listScore with a type code from 1 to 4, so every row records which list it came from.
 * listScore parses the JSON and marks the rows that start a new date, so a list can show date
 * headers across pages. It posts page-1 results on the EventBus for saving, and returns rows from
 * MatchScoreItemInfoDB.getDBList when the call or the parse fails. The class is a lazily created
 * singleton, and initial and getOperateAttention share its one service proxy for filter and follow
 * requests.
 */
package me.zalverel.api;

import android.text.TextUtils;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.instantscore.ScoreParamDB;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.ScreenReq;
import me.zalverel.bean.resp.CountryFiltrateResp;
import me.zalverel.bean.resp.MatchFiltrateResp;
import me.zalverel.bean.resp.screen.ScreenResp;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.utils.HproseHttpClientUtils;
import me.zalverel.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  即时比分赛事接口
 */
public class InstantMatch {

    private static final String TAG = "Instant";
    private HproseClient client;
    private IInstant instantitem;// 即时比分接口
    /**
     * Created on the first getInstance call and static, so every caller shares one service proxy.
     */
    private static InstantMatch instance;

    /**
     * synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized InstantMatch getInstance() {
        if (instance == null) {
            instance = new InstantMatch();
        }

        return instance;
    }

    private InstantMatch() {
        client = HproseHttpClientUtils.getInstance();
        // The proxy turns each IInstant method call into a remote call on the service named
        // competition; every request method below goes through it.
        instantitem = client.useService(IInstant.class, "competition");
    }

    /**
     * 接口返回进行中数据封装
     */
    public List<MatchScoreItemInfoDB> getInstantMatchInfoList(InstantDetailReq instantDetailReq, String dataFlag) {
        // Stays null when the remote call throws; listScore treats null as a failed call and
        // returns stored rows instead.
        HashMap<String, Object> instantMap = null;
        try {
            instantMap = instantitem.instant(instantDetailReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 1 stamps these rows as coming from the instant call.
        return listScore(instantMap,1,instantDetailReq,dataFlag);
    }

    /**
     * 接口返回未开始数据封装
     */
    public List<MatchScoreItemInfoDB> getMatchScheduleInfoList(InstantDetailReq instantDetailReq, String dataFlag) {
        HashMap<String, Object> instantMap = null;
        try {
            instantMap = instantitem.schedule(instantDetailReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 2 stamps these rows as coming from the schedule call.
        return listScore(instantMap,2,instantDetailReq,dataFlag);
    }

    /**
     * 接口返回已结束数据封装
     */
    public List<MatchScoreItemInfoDB> getMatchResultInfoList(InstantDetailReq instantDetailReq, String dataFlag) {
        HashMap<String, Object> instantMap = null;
        try {
            instantMap = instantitem.result(instantDetailReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 3 stamps these rows as coming from the result call.
        return listScore(instantMap,3,instantDetailReq,dataFlag);
    }

    /**
     * 接口返回关注数据封装
     */
    public List<MatchScoreItemInfoDB> getMatchAttentionInfoList(InstantDetailReq instantDetailReq, String dataFlag) {
        HashMap<String, Object> instantMap = null;
        try {
            instantMap = instantitem.attention(instantDetailReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 4 stamps these rows as coming from the attention call.
        return listScore(instantMap,4,instantDetailReq,dataFlag);
    }

    /**
     * instantType is stamped on every row and, together with the competition time, keys both the
     * database save and the fallback read. dataFlag is the date of the last row already shown, so
     * the first row of this page gets a date header only when its date differs.
     */
    public List<MatchScoreItemInfoDB> listScore(HashMap<String, Object> instantMap,int instantType,InstantDetailReq instantDetailReq, String dataFlag){
        try {
            // A null map means the remote call failed, so stored rows for the same type, page,
            // page size and competition time are returned.
            if (instantMap == null) {
                return MatchScoreItemInfoDB.getDBList(HciApplication.getContext(), instantType,instantDetailReq.getPage(),instantDetailReq.getPageSize(),
                        instantDetailReq.getCompetitionTime(), dataFlag);
            }

            List<MatchScoreItemInfoDB> itemList = new ArrayList<MatchScoreItemInfoDB>();
            JSONObject instant = new JSONObject(instantMap);
            L.e("zq",instant.toString());
            // getBoolean throws if status is missing, which lands in the catch and also returns
            // stored rows; a false status instead returns an empty list without touching the
            // database.
            boolean status = instant.getBoolean("status");
            if (!status) {
                return itemList;
            }
            String dataTemp = instant.getString("data");

            // getString turns a JSON null into the text null, so both an empty value and that text
            // mean no rows; the empty list is then returned with no database save.
            if (!TextUtils.isEmpty(dataTemp)&&!dataTemp.equals("null")) {
                JSONArray dataList = instant.getJSONArray("data");
                String lastYear = dataFlag;
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject data = dataList.getJSONObject(i);

                    // 封装对象
                    MatchScoreItemInfoDB itemInfo = new MatchScoreItemInfoDB();
                    // These casts are strict: a missing key, or a statusCode or isAttention that
                    // is not an Integer, throws and makes the whole page fall back to stored rows.
                    // id and competitionId go through toString, so both numbers and strings are
                    // accepted.
                    itemInfo.id = Long.parseLong(data.get("id").toString());// 比赛ID
                    itemInfo.matchTime = (String) data.get("time");
                    itemInfo.status = (String) data.get("status");
                    itemInfo.statusCode = (Integer) data.get("statusCode");
                    itemInfo.matchGroup = (String) data.get("name"); // 比赛级别
                    itemInfo.matchTeamHost = (String) data.get("team1");
                    itemInfo.matchTeamHostLogo = (String) data.get("img1");
                    itemInfo.matchTeamGuest = (String) data.get("team2");
                    itemInfo.matchTeamGuestLogo = (String) data.get("img2");
                    // The three odds are parsed from their text form, so a non-numeric value
                    // throws and triggers the fallback.
                    itemInfo.winOdds = Float.parseFloat(data.get("victory").toString()); // 胜赔率
                    itemInfo.balanceOdds = Float.parseFloat(data.get("draw").toString()); // 平赔率
                    itemInfo.failOdds = Float.parseFloat(data.get("failure").toString()); // 负赔率
                    itemInfo.dataYear = (String) data.get("timeLine"); // 年月日
                    itemInfo.matchScore = (String) data.get("liveScores"); // 比赛比分
                    itemInfo.competitionId = data.get("competitionId").toString();
                    itemInfo.isAttention = (Integer) data.get("isAttention");
                    itemInfo.instantType = instantType;
                    // half_score is optional; rows without it keep the bean's default.
                    if (data.has("half_score")) {
                        itemInfo.setHalf_score((String) data.get("half_score"));
                    }

                    // First pass: each row's timeLine is compared with the previous date, starting
                    // from dataFlag. Example with dataFlag A and rows dated A, A, B: only the
                    // third row gets showYear.
                    if (TextUtils.isEmpty(lastYear) || !lastYear.equals(itemInfo.dataYear)) {
                        itemInfo.showYear = true;
                        lastYear = itemInfo.dataYear;
                    }
                    itemList.add(itemInfo);
                }
                // Second pass repeats the marking, but on page 1 the reference date is cleared so
                // the first row always gets a header. It only ever sets showYear to true, so marks
                // from the first pass are kept. Example on page 1 with dataFlag A and rows A, B:
                // the first pass marks only B, and the second marks both.
                if (itemList.size() > 0) {
                    if (instantDetailReq.getPage() == 1) {
                        dataFlag = null;
                    }
                    for (MatchScoreItemInfoDB item : itemList) {
                        item.instantType = instantType;
                        if (TextUtils.isEmpty(dataFlag) || !dataFlag.equals(item.dataYear)) {
                            item.showYear = true;
                            dataFlag = item.dataYear;
                        }
                    }
                }

                //数据库保存
                if (instantDetailReq.getPage() == 1) {
                    // Only page 1 is posted for saving; later pages are returned without a save.
                    // The event carries code 6, the rows and a ScoreParamDB key, and is posted
                    // even when the data array parsed to no rows.
                    EventBus.getDefault().post(new DatabaseHelperMessageEvent<>(6, itemList, new ScoreParamDB(instantType,instantDetailReq.getCompetitionTime())));
                }
            }
            return itemList;
        } catch (Exception e) {
            // dataFlag is still the last date of the previous page here.
            return MatchScoreItemInfoDB.getDBList(HciApplication.getContext(), instantType,instantDetailReq.getPage(),instantDetailReq.getPageSize(),
                    instantDetailReq.getCompetitionTime(), dataFlag);
        }
    }

    /**
     * 赛事关注与取消关注
     */
    public HashMap<String, Object> getOperateAttention(AddAttentionParam addAttentionParam) {
        // Returns the raw service map without a status check, or null when the call throws.
        try {
            return instantitem.operateAttention(addAttentionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化联赛列表
     */
    public Object initial(ScreenReq screenReq, int type) {
        // All three result types come from the same area call; type only picks the Gson target: 0
        // ScreenResp, 1 CountryFiltrateResp, 2 MatchFiltrateResp. Any other type, a failed call or
        // a parse error returns null.
        try {
            HashMap<String, Object> map = instantitem.area(screenReq);
            // The map is turned into JSON text first because each fromJson call below is given a
            // string.
            JSONObject jsonObject = new JSONObject(map);
            switch (type) {
                case 0:
                    return new Gson().fromJson(jsonObject.toString(), ScreenResp.class);
                case 1:
                    return new Gson().fromJson(jsonObject.toString(), CountryFiltrateResp.class);
                case 2:
                    return new Gson().fromJson(jsonObject.toString(), MatchFiltrateResp.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
