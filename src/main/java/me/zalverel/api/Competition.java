/*
 * Wraps the remote "competition" service, held as a lazily created singleton proxy on the shared
 * Hprose client. The comment methods pass their request beans straight through and return the raw
 * map. leagueFilter also converts that map into a LeagueFilterResp. Every method prints any
 * exception and returns null.
 */
package me.zalverel.api;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.CompetitionComment;
import me.zalverel.bean.SendCompetition;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.utils.HproseHttpClientUtils;
import me.zalverel.utils.L;

import org.json.JSONObject;

public class Competition{
    private static final String TAG = "competition";

    private HproseClient client;
    private ICompetition competition;
    private static Competition instance;

    public static synchronized Competition getInstance() {
        if (instance == null) {
            instance = new Competition();
        }
        return instance;
    }

    private Competition() {
        client = HproseHttpClientUtils.getInstance();
        // Calls on this proxy are sent under the "competition" service name given here.
        competition = client.useService(ICompetition.class, "competition");
    }

    /**
     * 发表评论
     */
    public HashMap<String, Object> addcomment(SendCompetition data) {
        HashMap<String, Object> result = null;
        try {
            result = competition.addcomment(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 评论列表
     */
    public HashMap<String, Object> getCommentlist(CompetitionComment data) {
        HashMap<String, Object> result = null;
        try {
            result = competition.commentlist(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 评论属性列表
     */
    public HashMap<String, Object> CommentPropList(UserReq data) {
        HashMap<String, Object> result = null;
        try {
            result = competition.CommentPropList(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 赛事分类针对app的接口
     */
    public LeagueFilterResp leagueFilter(LeagueFilterReq data) {
        // The map is rendered to JSON text with org.json and then parsed by Gson. Response keys
        // must therefore match the field names Gson uses for LeagueFilterResp. Gson ignores
        // unknown keys and leaves fields with no matching key at their defaults.
        LeagueFilterResp resp = null;
        try {
            HashMap<String, Object> result  = competition.leagueFilter(data);
            JSONObject obj = new JSONObject(result);
            L.e("zq", obj.toString());
            resp = new Gson().fromJson(obj.toString(),LeagueFilterResp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }
}
