/*
 * Wraps the remote "expert" service behind a lazily created singleton whose constructor binds an
 * IExpert proxy on the shared Hprose client. Most public methods forward their request through
 * that proxy. The list-returning calls (list, wellknow, index, homepage) read the reply's "status"
 * and "data" entries into bean lists, post each fresh list on the default EventBus inside a
 * DatabaseHelperMessageEvent, and otherwise fall back to the beans' getDBList results. The
 * map-returning calls hand back the raw reply, or null after printing the stack trace when the
 * call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.req.ArticlelistReq;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertHomecenterReq;
import me.zalverel.bean.req.MySchemeReq;
import me.zalverel.bean.req.RelationSchemeReq;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.HproseHttpClientUtils;
import me.zalverel.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <h2>专家</h2>
 */
public class Expert {
    private static final String TAG = "Expert";
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static Expert instance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two proxies.
     */
    public synchronized static Expert getInstance() {
        if (instance == null) {
            instance = new Expert();
        }
        return instance;
    }

    private Expert() {
        client = HproseHttpClientUtils.getInstance();
        // Creates a proxy whose IExpert method calls go to the remote service under the "expert"
        // namespace; every forwarding call below relies on this being set.
        iExpert = client.useService(IExpert.class, "expert");
    }

    /**
     * These null initializers run before the constructor body, so the values assigned in the
     * constructor above are the ones that remain.
     */
    private HproseClient client = null;
    private IExpert iExpert = null;

    /**
     * 专家列表
     *
     * @param req
     * @return
     */
    public List<ExpertInfoDB> list(ExpertListReq req) {
        // Three outcomes: a null or empty reply, a null parsed list or any exception gives the
        // getDBList result; a false status gives null; otherwise the parsed server list is
        // returned.
        try {
            List<ExpertInfoDB> list = null;
            HashMap<String, Object> map = iExpert.list(req);
            if (null == map || 0 == map.size()) {
                return ExpertInfoDB.getDBList(HciApplication.getContext());
            }
            JSONObject jObject = new JSONObject(map);
            boolean status = jObject.getBoolean("status");
            // A false status returns null rather than the fallback, so callers can tell a server
            // refusal apart from a failed or empty call.
            if (!status) {
                return null;
            }
            // The "data" entry is read as a string and converted by GsonImpl into ExpertInfoDB
            // beans.
            list = GsonImpl.get().toList(jObject.getString("data"), ExpertInfoDB.class);
            if (null == list) {
                return ExpertInfoDB.getDBList(HciApplication.getContext());
            }
            // The list is posted with event code 4 before returning, so subscribers receive the
            // same list object the caller gets.
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<ExpertInfoDB>(4, list));
            return list;
        } catch (Exception e) {
            // A missing or non-boolean "status" or a missing "data" entry throws from the
            // JSONObject getters and ends here as well.
            return ExpertInfoDB.getDBList(HciApplication.getContext());
        }
    }

    /**
     * 知名专家
     *
     * @param req
     * @return
     */
    public List<ExpertInfoDB> wellknow(UserReq req) {
        // Same flow as list, against the well-known-experts call.
        try {
            List<ExpertInfoDB> list = null;
            HashMap<String, Object> map = iExpert.wellknow(req);
            if (null == map || 0 == map.size()) {
                return ExpertInfoDB.getDBList(HciApplication.getContext());
            }
            JSONObject jObject = new JSONObject(map);
            boolean status = jObject.getBoolean("status");
            if (!status) {
                return null;
            }
            list = GsonImpl.get().toList(jObject.getString("data"), ExpertInfoDB.class);
            if (null == list) {
                return ExpertInfoDB.getDBList(HciApplication.getContext());
            }
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<ExpertInfoDB>(4, list));
            return list;
        } catch (Exception e) {
            return ExpertInfoDB.getDBList(HciApplication.getContext());
        }
    }

    /**
     * 专家方案首页-我的关注
     *
     * @param req
     * @return
     */
    public List<ExpertPlanInfoDB> index(ExpertListReq req) {
        // Same flow as list for ExpertPlanInfoDB beans, except the fallback is paged by the
        // request's page and pagesize and the event code is 5.
        try {
            List<ExpertPlanInfoDB> list = null;
            HashMap<String, Object> map = iExpert.index(req);
            L.e("zq", map.toString());
            if (null == map || 0 == map.size()) {
                return ExpertPlanInfoDB.getDBList(HciApplication.getContext(), req.getPage(), req.getPagesize());
            }
            JSONObject jObject = new JSONObject(map);
            boolean status = jObject.getBoolean("status");
            if (!status) {
                return null;
            }
            list = GsonImpl.get().toList(jObject.getString("data"), ExpertPlanInfoDB.class);
            if (null == list) {
                return ExpertPlanInfoDB.getDBList(HciApplication.getContext(), req.getPage(), req.getPagesize());
            }
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<ExpertPlanInfoDB>(5, list));
            return list;
        } catch (Exception e) {
            return ExpertPlanInfoDB.getDBList(HciApplication.getContext(), req.getPage(), req.getPagesize());
        }
    }

    /**
     * 专家方案首页
     *
     * @param req
     * @return
     */
    public List<ExpertPlanInfoDB> homepage(ExpertListReq req) {
        // Stays null when the reply has neither section list; the emptiness check after the loops
        // then switches to the paged fallback.
        List<ExpertPlanInfoDB> newList = null;
        try {

            HashMap<String, Object> map = iExpert.homepage(req);
            JSONObject jObject = new JSONObject(map);
            if (null == map || 0 == map.size()) {
                return ExpertPlanInfoDB.getDBList(HciApplication.getContext(), req.getPage(), req.getPagesize());
            }
            boolean status = jObject.getBoolean("status");
            if (!status) {
                return null;
            }
            // Unlike the other list calls, "data" is used as a nested map rather than a JSON
            // string; its "choicenessList" and "hotList" entries must be lists of maps, and a
            // reply shaped otherwise throws ClassCastException and falls back.
            HashMap<String, Object> hotMap = (HashMap<String, Object>) map.get("data");
            List<HashMap<String, Object>> choicenessList = (List<HashMap<String, Object>>) hotMap.get("choicenessList");    //编辑精选
            List<HashMap<String, Object>> hotList = (List<HashMap<String, Object>>) hotMap.get("hotList");    //热门方案

            // Hot plans are appended before curated ones, each section indexed from zero so
            // getExpertPlanInfo marks its first item. Example: 3 hot and 2 curated entries give a
            // 5-item list with section heads at positions 0 and 3.
            if (null != choicenessList || null != hotList) {
                newList = new ArrayList<ExpertPlanInfoDB>();
                if (null != hotList && hotList.size() > 0) {
                    for (int i = 0; i < hotList.size(); i++) {
                        HashMap<String, Object> hm = hotList.get(i);
                        ExpertPlanInfoDB planInfoDB = getExpertPlanInfo(hm, i, "热门方案");
                        newList.add(planInfoDB);
                    }
                }
                if (null != choicenessList && choicenessList.size() > 0) {
                    for (int i = 0; i < choicenessList.size(); i++) {
                        HashMap<String, Object> hm = choicenessList.get(i);
                        ExpertPlanInfoDB planInfoDB = getExpertPlanInfo(hm, i, "编辑精选");
                        newList.add(planInfoDB);
                    }
                }
            }
            // Both sections absent or empty yields the paged fallback instead of an empty list.
            if (null == newList || 0 == newList.size()) {
                return ExpertPlanInfoDB.getDBList(HciApplication.getContext(), req.getPage(), req.getPagesize());
            }
            // Posts the merged list with event code 5, as index does.
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<ExpertPlanInfoDB>(5, newList));
            return newList;
        } catch (Exception e) {
            return ExpertPlanInfoDB.getDBList(HciApplication.getContext(), req.getPage(), req.getPagesize());
        }
    }

    /**
     * Copies one plan entry from the reply map into a new ExpertPlanInfoDB by fixed keys; a value
     * of another type than the cast expects throws ClassCastException, which homepage catches. The
     * hit rate is turned into text and cut at the first dot, so 66.7 becomes "66" while 80 stays
     * "80". When i is 0 the bean gets tag 1 and the section title, marking the start of its
     * section; later items keep the bean's defaults.
     */
    private ExpertPlanInfoDB getExpertPlanInfo(HashMap<String, Object> hm, int i, String title) {
        ExpertPlanInfoDB planInfoDB = new ExpertPlanInfoDB();
        planInfoDB.setArticleId((Integer) hm.get("articleId"));
        planInfoDB.setProfession((String) hm.get("profession"));
        planInfoDB.setLevelDescrition((String) hm.get("levelDescrition"));
        planInfoDB.setThumbnail((String) hm.get("thumbnail"));
        planInfoDB.setHitTotalDec((String) hm.get("hitTotalDec"));
        planInfoDB.setIntroduce((String) hm.get("introduce"));
        planInfoDB.setViews((Integer) hm.get("views"));
        planInfoDB.setArticleTitle((String) hm.get("articleTitle"));
        planInfoDB.setArticleUpdateTime((String) hm.get("articleUpdateTime"));
        planInfoDB.setPriceTag((String) hm.get("priceTag"));
        planInfoDB.setPrice((Integer) hm.get("price"));
        planInfoDB.setCompetitionTime((String) hm.get("competitionTime"));
        planInfoDB.setHitDesc((String) hm.get("hitDesc"));
        planInfoDB.setName((String) hm.get("name"));
        String hitRate = hm.get("hitRate") + "";
        if (hitRate.contains(".")) {
            hitRate = hitRate.substring(0, hitRate.indexOf("."));
        }
        planInfoDB.setHitRate(hitRate);
        planInfoDB.setLeagueType((String) hm.get("leagueType"));
        planInfoDB.setAwayTeam((String) hm.get("awayTeam"));
        planInfoDB.setHomeTeam((String) hm.get("homeTeam"));
        planInfoDB.setExpertId((Integer) hm.get("expertId"));
        planInfoDB.setLeagueName((String) hm.get("leagueName"));
        if (i == 0) {
            planInfoDB.setTag(1);
            planInfoDB.setTitle(title);
        }
        return planInfoDB;
    }

    /**
     * 本期热门
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> hotScheme(ExpertListReq req) {
        // Returns the raw reply map; when the call throws, the stack trace is printed and null is
        // returned, so callers must check for null.
        try {
            return iExpert.hotScheme(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 盈利率
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> earningsrate(ExpertListReq req) {
        try {
            // Same pass-through pattern as hotScheme.
            return iExpert.earningsrate(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 关注
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> attention(ExpertAttentionReq req) {
        try {
            // Same pass-through pattern; null means the remote call threw.
            return iExpert.attention(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 关注列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> attentionlist(ExpertListReq req) {
        try {
            return iExpert.attentionlist(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 红人榜
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> top(ExpertListReq req) {
        try {
            return iExpert.top(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 文章列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> articlelist(ArticlelistReq req) {
        try {
            return iExpert.articlelist(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用户中心接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> homecenter(ExpertHomecenterReq req) {
        try {
            // Same pass-through pattern as hotScheme.
            return iExpert.homecenter(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否关注
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> isattention(ExpertHomecenterReq req) {
        return null;
    }

    /**
     * 专家文章高端方案详情
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> scheme(SchemeDetailReq req) {
        try {
            return iExpert.scheme(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 相关推荐接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> relationscheme(RelationSchemeReq req) {
        try {
            // Same pass-through pattern as hotScheme.
            return iExpert.relationscheme(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 红人方案个人中心列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> personalscheme(MySchemeReq req) {
        try {
            return iExpert.personalscheme(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 登屏命中率
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> hitRate(ExpertListReq req) {
        try {
            // Same pass-through pattern; null means the remote call threw.
            return iExpert.hitRate(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
