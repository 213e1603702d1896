/*
 * Fetches news categories, article lists, details and search results from the remote "news"
 * service through a lazily created singleton whose constructor binds the INewsMain proxy to the
 * shared Hprose client. Category and list calls read the status flag from the reply and decode the
 * data array with Gson. They fall back to rows stored in NewsNavBeanDB or NewsDataInfoDB when
 * decoding yields nothing or any exception occurs, while a false status returns null. The other
 * methods hand back the raw reply map, or null if the remote call throws.
 */
package me.zalverel.api;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.ClickVodReq;
import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.NewsTopData;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.bean.req.AttentioncopyreaderReq;
import me.zalverel.bean.req.SearchReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.HproseHttpClientUtils;
import me.zalverel.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewsMain {

    private static final String TAG = "NewsMain";
    private static NewsMain instance;
    private HproseClient client;
    private INewsMain iNewsMain;

    /**
     * Synchronized so that concurrent first calls build only one instance and one service proxy.
     */
    public static synchronized NewsMain getInstance() {
        if (instance == null) {
            instance = new NewsMain();
        }
        return instance;
    }

    private NewsMain() {
        // The field is still null whenever the constructor runs, so the shared
        // HproseHttpClientUtils client is always used.
        if (client == null) {
            client = HproseHttpClientUtils.getInstance();
        }
        iNewsMain = client.useService(INewsMain.class, "news");
    }

    public List<NewsNavBeanDB> getCategory(UserReq userReq) {
        try {
            // A missing status key makes getBoolean throw JSONException, which lands in the catch
            // and returns the stored categories, whereas an explicit false status returns null.
            HashMap<String, Object> map = iNewsMain.category(userReq);
            JSONObject jsonObject = new JSONObject(map);
            Boolean status = jsonObject.getBoolean("status");
            //请求错误判断
            if(!status){
                return null;
            }
            List<NewsNavBeanDB> list = GsonImpl.get().toList(jsonObject.getString("data"), NewsNavBeanDB.class);
            if (list == null) {
                return NewsNavBeanDB.getDBList(HciApplication.getContext());
            }
            // A non-null decoded list is handed to NewsNavBeanDB.getMatchData along with the
            // application context, and its result is returned.
            return NewsNavBeanDB.getMatchData(HciApplication.getContext(), list);
        } catch (Exception e) {
            return NewsNavBeanDB.getDBList(HciApplication.getContext());
        }
    }

    public List<NewsDataInfoDB> list(NewsListBean newsListBean) {
        try {
            HashMap<String, Object> map = iNewsMain.list(newsListBean);
            JSONObject jsonObject = new JSONObject(map);
            L.e("zq", jsonObject.toString());
            Boolean status = jsonObject.getBoolean("status");
            //请求错误判断
            if(!status){
                return null;
            }
            List<NewsDataInfoDB> list = GsonImpl.get().toList(jsonObject.getString("data"), NewsDataInfoDB.class);
            if (list == null) {
                return NewsDataInfoDB.getDBList(HciApplication.getContext(), newsListBean.getCateid(), newsListBean.getPage(),
                        newsListBean.getPagesize());
            }
            // The fresh page is posted on the default EventBus as a DatabaseHelperMessageEvent
            // with code 3 for a subscriber to handle, and the same decoded list is returned to the
            // caller.
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<>(
                    3
                    , list));
            return list;
        } catch (Exception e) {
            // When offline or given a malformed reply, this returns the stored page for the same
            // category, page and page size.
            return NewsDataInfoDB.getDBList(HciApplication.getContext(), newsListBean.getCateid(), newsListBean.getPage(),
                    newsListBean.getPagesize());
        }
    }

    public HashMap<String, Object> detail(NewsDetailReq newsDetailReq) {
        try {
            return iNewsMain.detail(newsDetailReq);
        } catch (Exception e) {
            return null;
        }
    }

    public NewsTopData search(SearchReq searchReq) {
        try {
            HashMap<String, Object> map = iNewsMain.search(searchReq);
            JSONObject jsonObject = new JSONObject(map);
            // Whatever the status, Gson maps the whole reply envelope onto NewsTopData after the
            // map is turned into JSON text; only an exception yields null.
            return new Gson().fromJson(jsonObject.toString(), NewsTopData.class);
        } catch (Exception e) {
            return null;
        }
    }

    public HashMap<String, Object> Addvideoclick(ClickVodReq cvr) {
        try {
            return iNewsMain.Addvideoclick(cvr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String, Object> attentioncopyreader(AttentioncopyreaderReq attentioncopyreaderReq) {
        try {
            return iNewsMain.attentioncopyreader(attentioncopyreaderReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
