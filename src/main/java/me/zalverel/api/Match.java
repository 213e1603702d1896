/*
 * Wraps the remote guessorder service for match guessing: a lazily created singleton binds one
 * IMatch proxy, and each method forwards a request to it. Most methods return the response map as
 * is, or null when the call throws. getGuessGameDetail turns the gamedetail reply into a typed
 * GameDetailData tree, and getGuessHotMatches turns the hotmatches reply into a HotMatchData list.
 * getGuessGameDetails and getGuessHotMatch return those same two replies untyped.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.GameDetailData;
import me.zalverel.bean.GuessDetail;
import me.zalverel.bean.MatchGuessReq;
import me.zalverel.bean.req.MatchListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.HotMatchData;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.HproseHttpClientUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞猜接口
 */
public class Match {

    private HproseClient client;
    private IMatch match;
    private static Match instance;
    private static final String TAG = "Match";

    /**
     * Binding happens once here, and every method shares this proxy.
     */
    private Match() {
        client = HproseHttpClientUtils.getInstance();
        match = client.useService(IMatch.class, "guessorder");
    }

    /**
     * synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized Match getInstance() {
        if (instance == null) {
            instance = new Match();
        }
        return instance;
    }

    /**
     * gamelist接口 获取竞猜列表
     */
    public HashMap<String, Object> getGuessGameList(MatchGuessReq matchGuessReq) {

        try {

            HashMap<String, Object> map = match.gamelist(matchGuessReq);
            // Only a non-empty map with a status key is passed on; the status value itself is not
            // checked, so a false status still reaches the caller.
            if (map != null && map.size() != 0 && map.containsKey("status")) {

                return map;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * gamedetail接口 竞猜详情
     */
    public GameDetailData getGuessGameDetail(GuessDetail guessDetail) {
        // Builds the detail tree by hand. Fields read with get* are required, and a missing one
        // throws and makes the whole result null. Fields read with opt* fall back to 0, an empty
        // string or false. Required are time, msg, status, data, data.gameinfo,
        // gameinfo.competitionId, data.gamecorrect, data.gameguess, each gamecorrect entry's
        // listType, and every listData.
        GameDetailData guessdata = null;
        try {
            HashMap<String, Object> map = match.gamedetail(guessDetail);
            // Wraps the map in a JSONObject so the typed getters can be used.
            JSONObject jsonObject = new JSONObject(map);
            guessdata = new GameDetailData();
            guessdata.setTime(jsonObject.getInt("time"));
            guessdata.setMsg(jsonObject.getString("msg"));
            guessdata.setStatus(jsonObject.getBoolean("status"));
            JSONObject newObject = jsonObject.getJSONObject("data");

            GameDetailData.DataBean dataBean = new GameDetailData.DataBean();
            JSONObject GuessgameinfoObject = newObject.getJSONObject("gameinfo");
            GameDetailData.DataBean.GameinfoBean gameinfoBean = new GameDetailData.DataBean.GameinfoBean();
            gameinfoBean.setCompetitionId(GuessgameinfoObject.getInt("competitionId"));
            // From here the gameinfo fields are optional: a missing number becomes 0 and a missing
            // text becomes an empty string.
            gameinfoBean.setIsOn(GuessgameinfoObject.optInt("isOn"));
            gameinfoBean.setHomeTeamIcon(GuessgameinfoObject.optString("homeTeamIcon"));
            gameinfoBean.setStartDate(GuessgameinfoObject.optString("startDate"));
            gameinfoBean.setAwayTeamIcon(GuessgameinfoObject.optString("awayTeamIcon"));
            gameinfoBean.setEndDate(GuessgameinfoObject.optString("endDate"));
            gameinfoBean.setAwayTeam(GuessgameinfoObject.optString("awayTeam"));
            gameinfoBean.setHomeTeam(GuessgameinfoObject.optString("homeTeam"));
            gameinfoBean.setLeagueName(GuessgameinfoObject.optString("leagueName"));
            gameinfoBean.setHomeScore(GuessgameinfoObject.optInt("homeScore"));
            gameinfoBean.setAwayScore(GuessgameinfoObject.optInt("awayScore"));
            gameinfoBean.setIsAttention(GuessgameinfoObject.optInt("isAttention"));
            gameinfoBean.setStatusInfo(GuessgameinfoObject.optString("statusInfo"));
            gameinfoBean.setStatus(GuessgameinfoObject.optInt("status"));
            gameinfoBean.setHalf_score(GuessgameinfoObject.optString("half_score"));
            dataBean.setGameinfo(gameinfoBean);
            JSONArray gamecorrectArr = newObject.getJSONArray("gamecorrect");
            // Entered whenever data.gamecorrect is an array; a missing or non-array value has
            // already thrown above.
            if (gamecorrectArr != null) {
                List<GameDetailData.DataBean.GamecorrectBean> listGamecorrectBean = new ArrayList<GameDetailData.DataBean.GamecorrectBean>();
                // Two beans are filled over the loop: one for the Correctscore entry and one for
                // any other entry. Both are appended after the loop even if the array lacks one,
                // so the result always holds the Correctscore bean at index 0 and the other bean
                // at index 1.
                GameDetailData.DataBean.GamecorrectBean gamecorrectBean = new GameDetailData.DataBean.GamecorrectBean();
                GameDetailData.DataBean.GamecorrectBean totalgoalsattItem = new GameDetailData.DataBean.GamecorrectBean();
                // Holds the three outcome lists of the Correctscore entry; it is attached to
                // gamecorrectBean only after the loop.
                GameDetailData.DataBean.GamecorrectBean.ListDataBean listDataBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean();
                for (int k = 0; k < gamecorrectArr.length(); k++) {
                    JSONObject gamecorrectObject = gamecorrectArr.getJSONObject(k);
                    String listTypes = gamecorrectObject.getString("listType");
                    // Entries are matched by exact listType text, and every other listType goes to
                    // the second bean. If several entries fall into the same branch, the later one
                    // overwrites the earlier one's fields.
                    if (listTypes.equals("Correctscore")) {
                        gamecorrectBean.setIsShowTwo(gamecorrectObject.optBoolean("isShowTwo"));
                        gamecorrectBean.setListTitle(gamecorrectObject.optString("listTitle"));
                        gamecorrectBean.setListNotes(gamecorrectObject.optString("listNotes"));
                        gamecorrectBean.setListType(listTypes);
                        // For Correctscore, listData is an object with three required arrays,
                        // guestWin, draw and hostWin, each holding options with label, labelVal,
                        // labelType and oddsId.
                        JSONObject listDataobject = gamecorrectObject.getJSONObject("listData");
                        JSONArray guestWinarr = listDataobject.getJSONArray("guestWin"); //guestWin
                        List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.GuestWinBean> listGuestWin =
                                new ArrayList<GameDetailData.DataBean.GamecorrectBean.ListDataBean.GuestWinBean>();

                        for (int i = 0; i < guestWinarr.length(); i++) {
                            GameDetailData.DataBean.GamecorrectBean.ListDataBean.GuestWinBean guestWinBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean.GuestWinBean();
                            JSONObject childrenObject = guestWinarr.getJSONObject(i);
                            guestWinBean.setLabelVal(childrenObject.optString("labelVal"));
                            guestWinBean.setOddsId(childrenObject.optString("oddsId"));
                            guestWinBean.setLabel(childrenObject.optString("label"));

                            guestWinBean.setLabelType(childrenObject.optString("labelType"));
                            listGuestWin.add(guestWinBean);
                        }

                        listDataBean.setGuestWin(listGuestWin);
                        JSONArray drawarr = listDataobject.getJSONArray("draw");
                        List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.DrawBean> listdrawarr =
                                new ArrayList<GameDetailData.DataBean.GamecorrectBean.ListDataBean.DrawBean>();
                        for (int i = 0; i < drawarr.length(); i++) {
                            GameDetailData.DataBean.GamecorrectBean.ListDataBean.DrawBean drawbeanlist = new GameDetailData.DataBean.GamecorrectBean.ListDataBean.DrawBean();
                            JSONObject childrenObject_draw = drawarr.getJSONObject(i);
                            drawbeanlist.setLabelVal(childrenObject_draw.optString("labelVal"));
                            drawbeanlist.setOddsId(childrenObject_draw.optString("oddsId"));
                            drawbeanlist.setLabel(childrenObject_draw.optString("label"));
                            drawbeanlist.setLabelType(childrenObject_draw.optString("labelType"));
                            listdrawarr.add(drawbeanlist);
                        }
                        listDataBean.setDraw(listdrawarr);

                        JSONArray hostWinarr = listDataobject.getJSONArray("hostWin");
                        List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.HostWinBean> listhostWinarr =
                                new ArrayList<GameDetailData.DataBean.GamecorrectBean.ListDataBean.HostWinBean>();
                        for (int i = 0; i < hostWinarr.length(); i++) {
                            GameDetailData.DataBean.GamecorrectBean.ListDataBean.HostWinBean hostWinBean = new GameDetailData.DataBean.GamecorrectBean.ListDataBean.HostWinBean();
                            JSONObject childrenObject = hostWinarr.getJSONObject(i);
                            hostWinBean.setLabelVal(childrenObject.optString("labelVal"));
                            hostWinBean.setOddsId(childrenObject.optString("oddsId"));
                            hostWinBean.setLabel(childrenObject.optString("label"));
                            hostWinBean.setLabelType(childrenObject.optString("labelType"));
                            listhostWinarr.add(hostWinBean);
                        }
                        listDataBean.setHostWin(listhostWinarr);
                    } else {
                        //进球数
                        totalgoalsattItem.setListType(listTypes);
                        totalgoalsattItem.setIsShowTwo(gamecorrectObject.optBoolean("isShowTwo"));
                        totalgoalsattItem.setListTitle(gamecorrectObject.optString("listTitle"));
                        totalgoalsattItem.setListNotes(gamecorrectObject.optString("listNotes"));
                        // This entry gets its own ListDataBean, which holds the parsed total-goal
                        // options.
                        totalgoalsattItem.setListData(new GameDetailData.DataBean.GamecorrectBean.ListDataBean());
                        // Here listData must be an array of options rather than an object of
                        // arrays; an object in this place throws and nulls the whole result.
                        JSONArray listDataarr = gamecorrectObject.getJSONArray("listData");

                        List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.TotalgoalsBean> listTotalgoals =
                                new ArrayList<GameDetailData.DataBean.GamecorrectBean.ListDataBean.TotalgoalsBean>();
                        for (int i = 0; i < listDataarr.length(); i++) {
                            GameDetailData.DataBean.GamecorrectBean.ListDataBean.TotalgoalsBean totalgoalsBeanlist = new GameDetailData.DataBean.GamecorrectBean.ListDataBean.TotalgoalsBean();
                            JSONObject childrenObject = listDataarr.getJSONObject(i);
                            totalgoalsBeanlist.setLabelVal(childrenObject.optString("labelVal"));
                            totalgoalsBeanlist.setOddsId(childrenObject.optString("oddsId"));
                            totalgoalsBeanlist.setLabel(childrenObject.optString("label"));
                            totalgoalsBeanlist.setLabelType(childrenObject.optString("labelType"));
                            listTotalgoals.add(totalgoalsBeanlist);
                        }
                        // Filled through the ListDataBean attached just above, so the list lands
                        // on this bean and not on the Correctscore one.
                        totalgoalsattItem.getListData().setTotalgoals(listTotalgoals);
                    }
                }

                // Attached after the loop, so an empty gamecorrect array still yields a
                // Correctscore bean with an empty ListDataBean.
                gamecorrectBean.setListData(listDataBean);
                listGamecorrectBean.add(gamecorrectBean);
                // Example: one Correctscore entry with two hostWin options plus one other entry
                // with five options gives a two-item list, with hostWin of size 2 at index 0 and
                // totalgoals of size 5 at index 1.
                listGamecorrectBean.add(totalgoalsattItem);
                /**解析gamecorrect数据*/
                dataBean.setGamecorrect(listGamecorrectBean);
            }

            /**
             *   解析gameguess數據*/
            JSONArray gameguessJson = newObject.getJSONArray("gameguess");
            // gameguess itself is required, but when it is empty the list on dataBean is left
            // unset.
            if (gameguessJson.length() > 0) {
                List<GameDetailData.DataBean.GameguessBean> listgameguessBean = new ArrayList<GameDetailData.DataBean.GameguessBean>();
                // Unlike gamecorrect, any number of entries are kept here, in array order, each
                // with its own listType and options.
                for (int g = 0; g < gameguessJson.length(); g++) {
                    JSONObject gameguess = gameguessJson.getJSONObject(g);
                    GameDetailData.DataBean.GameguessBean beanGuess = new GameDetailData.DataBean.GameguessBean();
                    beanGuess.setIsShowTwo(gameguess.optBoolean("isShowTwo"));
                    beanGuess.setListTitle(gameguess.optString("listTitle"));
                    beanGuess.setListNotes(gameguess.optString("listNotes"));
                    beanGuess.setListType(gameguess.optString("listType"));
                    JSONArray listDataJson = gameguess.getJSONArray("listData");
                    List<GameDetailData.DataBean.GameguessBean.ListDataBeanX> listDataBeanlist = new ArrayList<GameDetailData.DataBean.GameguessBean.ListDataBeanX>();
                    for (int t = 0; t < listDataJson.length(); t++) {
                        JSONObject lisDataitem = listDataJson.getJSONObject(t);
                        GameDetailData.DataBean.GameguessBean.ListDataBeanX listgameguessBeanX = new GameDetailData.DataBean.GameguessBean.ListDataBeanX();
                        listgameguessBeanX.setLabel(lisDataitem.optString("label"));
                        // The id is read from key OddId here, while gamecorrect options use
                        // oddsId; a missing key gives an empty string.
                        listgameguessBeanX.setOddId(lisDataitem.optString("OddId"));
                        listgameguessBeanX.setLabelType(lisDataitem.optString("labelType"));
                        listgameguessBeanX.setLabelVal(lisDataitem.optString("labelVal"));
                        listDataBeanlist.add(listgameguessBeanX);
                    }
                    beanGuess.setListData(listDataBeanlist);
                    listgameguessBean.add(beanGuess);
                }
                dataBean.setGameguess(listgameguessBean);
            }
            // Reached only if every required read above succeeded.
            guessdata.setData(dataBean);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partly built object, so callers see either a complete tree
            // or null.
            guessdata = null;
        }
        return guessdata;
    }


    //gamedetail接口
    public HashMap<String, Object> getGuessGameDetails(GuessDetail guessDetail) {
        // Same gamedetail call without parsing, for callers that read the map themselves; null on
        // failure.
        try {
            return match.gamedetail(guessDetail);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取热门赛事
     */
    public List<HotMatchData> getGuessHotMatches(UserReq userReq) {

        try {
            JSONObject object = new JSONObject(match.hotmatches(userReq));
            // A false status returns null, as does any failure: missing keys, a bad data value and
            // a Gson error are all caught without logging.
            boolean status = object.getBoolean("status");

            if (!status) {
                return null;
            }

            String data = object.getString("data");

            // data is taken as JSON text and handed to GsonImpl, which builds the HotMatchData
            // list from it.
            return GsonImpl.get().toList(data, HotMatchData.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取热门赛事返回数据
     */
    public HashMap<String, Object> getGuessHotMatch(UserReq userReq) {

        try {

            // Raw hotmatches reply; exceptions are dropped silently and null is returned.
            return match.hotmatches(userReq);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * matchlist接口
     */
    public HashMap<String, Object> matchlist(MatchListReq matchListReq) {
        try {
            // Passes the request through; on failure the stack trace is printed and null is
            // returned.
            return match.matchlist(matchListReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * matchBets接口
     */
    public HashMap<String, Object> matchBets() {
        try {
            // Takes no request object, unlike the other calls in this class.
            return match.matchBets();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
