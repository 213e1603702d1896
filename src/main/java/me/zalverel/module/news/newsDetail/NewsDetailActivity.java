/*
 * Shows one news article with its author, an attached match and a list of related news, all filled
 * from a single detail request. onCreate reads the article id, binds the views and starts
 * NewsDetailsAsync. Its onPostExecute fills the screen and stores userId, isFans and
 * competitionId, and those three fields then drive the click handlers. The follow button sends the
 * opposite of isFans through AttentioncopyreaderAsync, which flips isFans only when the server
 * reports success. The match panel opens only once competitionId is known, and tapping a related
 * item reruns the detail request inside this same activity.
 */
package me.zalverel.module.news.newsDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.NewsMain;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsDetailsInfo;
import me.zalverel.bean.req.AttentioncopyreaderReq;
import me.zalverel.bean.resp.AttentioncopyreaderResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailActivity;
import me.zalverel.module.news.newsDetail.adapter.NewsListAdapter;
import me.zalverel.utils.Constant;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.L;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.CustomListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener,NewsListAdapter.NewsListItemListener {

    private TextView textGuanZhu;
    private ScrollView scroll;
    /**
     * Article id from the launching intent; loading a related article through onItemClick does not
     * change it.
     */
    private String articleid;
    private CustomListView lvNewsList;
    private NewsListAdapter newsListAdapter;
    private TextView textUserName;
    private TextView textPublishTime;
    private ImageView imgUser;
    /**
     * Author id from the last detail response; while it is null or empty the follow button sends
     * nothing.
     */
    private String userId;
    /**
     * Follow value last sent: "1" to follow, "0" to unfollow, chosen from isFans at click time.
     */
    private String status;
    private HtmlTextView textNewsContent;
    private View viewNewsUpArrow;
    private TextView textNewsUpArrow;
    private ImageView imgNewsUpArrow;
    private boolean isCurExpand = false;
    private TextView textNewsTitle;
    private TextView tvLeagueShortName;
    private TextView tvStartDate;
    private ImageView imgHomeTeamIcon;
    private ImageView imgAwayTeamIcon;
    private TextView tvHomeTeam;
    private TextView tvItemNum;
    private TextView tvAwayTeam;
    /**
     * Match id from the last detail response; the match panel does nothing until it is set.
     */
    private String competitionId;
    /**
     * Backing list handed to the adapter in initView; later results reach the adapter through
     * setDatas.
     */
    private List<NewsDetailsInfo.NewsListBean> newsListData = new ArrayList<>();
    private boolean isFans= false;//是否已关注作者 true:已关注 false：未关注
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // The id must be read before initData, which puts it into the request.
        articleid = getIntent().getStringExtra("articleid");
        initView();
        initData(articleid);
    }

    /**
     * 初始化View,添加点击事件等
     */
    @Override
    protected void initView() {
        super.initView();
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.title_newsDetails);
        textNewsTitle = (TextView)findViewById(R.id.textNewsTitle);
        scroll = (ScrollView) findViewById(R.id.scroll);
        imgUser = (ImageView)findViewById(R.id.imgUser);
        textUserName = (TextView) findViewById(R.id.textUserName);
        textPublishTime= (TextView)findViewById(R.id.textPublishTime);
        textGuanZhu = (TextView) findViewById(R.id.textGuanZhu);
        textNewsContent = (HtmlTextView) findViewById(R.id.textNewsContent);
        viewNewsUpArrow = findViewById(R.id.viewNewsUpArrow);
        textNewsUpArrow = (TextView) findViewById(R.id.textNewsUpArrow);
        imgNewsUpArrow = (ImageView) findViewById(R.id.imgNewsUpArrow);
        // INVISIBLE rather than GONE, so the arrow view keeps its layout space while hidden.
        viewNewsUpArrow.setVisibility(View.INVISIBLE);
        findViewById(R.id.img_back).setOnClickListener(this);
        textGuanZhu.setOnClickListener(this);
        viewNewsUpArrow.setOnClickListener(this);
        findViewById(R.id.viewOtherMatch).setOnClickListener(this);
        findViewById(R.id.ll_HotMatch).setOnClickListener(this);
        tvLeagueShortName = (TextView) findViewById(R.id.tv_leagueShortName);
        tvStartDate = (TextView) findViewById(R.id.tv_startDate);
        imgHomeTeamIcon = (ImageView) findViewById(R.id.img_homeTeamIcon);
        imgAwayTeamIcon = (ImageView) findViewById(R.id.img_awayTeamIcon);
        tvHomeTeam = (TextView) findViewById(R.id.tv_homeTeam);
        tvItemNum = (TextView) findViewById(R.id.tv_itemNum);
        tvAwayTeam = (TextView) findViewById(R.id.tv_awayTeam);
        lvNewsList = (CustomListView) findViewById(R.id.lv_newsList);
        // The adapter wraps newsListData, and taps on its items come back to onItemClick.
        newsListAdapter = new NewsListAdapter(this, newsListData);
        newsListAdapter.setNewsListItemListener(this);
        lvNewsList.setAdapter(newsListAdapter);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.textGuanZhu:
                // Login is checked first through PageUtil with mode 0, and the author must already
                // be known from the detail response.
                if (PageUtil.isActivityLogin(this, 0)) {
                    if(!TextUtils.isEmpty(userId)){
                    // Requests the opposite of the current state: already following sends "0",
                    // otherwise "1". isFans itself changes only in AttentioncopyreaderAsync after
                    // a successful reply, so a failed request leaves the label unchanged.
                    if (isFans) {
                        status = "0";
                    }else {
                        status = "1";
                    }
                        new AttentioncopyreaderAsync(
                                this).execute(new AttentioncopyreaderReq(userId,status));
                    }
                }
                break;
            case R.id.ll_HotMatch://查看赛事详情
                // Returns early while no match has been loaded for the page.
                if (TextUtils.isEmpty(competitionId)){
                    return;
                }
                Intent intent = new Intent(this, MatchDetailActivity.class);
                intent.putExtra("competitionId",competitionId);
                startActivity(intent);
                break;
            case R.id.viewOtherMatch://查看其他赛事
                // Posts CurrentFragmentEvent(2) for subscribers elsewhere, then closes this
                // screen.
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                finish();
                break;
            default:
                break;
        }
    }

    public void initData(String articleid){
        // uid and token come from shared preferences with "" as the fallback; prefixing "" turns
        // each stored value into a String for the request.
        NewsDetailReq newsDetailReq = new NewsDetailReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""),"" + SharedPreferencesHelper.getInstance().getData("token", ""), articleid);
        new NewsDetailsAsync(this,newsDetailReq).execute();
    }

    @Override
    public void onItemClick(String articleid) {
        // Reloads this activity in place with the tapped article; NewsDetailsAsync scrolls back to
        // the top when the new data arrives.
        initData(articleid);
    }

    /**
     * Sends the follow or unfollow request in the background and updates the follow state on the
     * UI thread afterwards.
     */
    class AttentioncopyreaderAsync extends BaseAsyncTask<AttentioncopyreaderReq> {
        public AttentioncopyreaderAsync(Context context) {
            super(context, -1, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(AttentioncopyreaderReq... attentioncopyreaderBeanReqs) {
            // Only the first request of the varargs is used.
            return NewsMain.getInstance().attentioncopyreader(attentioncopyreaderBeanReqs[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            // The result map is serialized back to JSON text so Gson can build the response bean.
            JSONObject obj = new JSONObject(result);
            AttentioncopyreaderResp attentionResp = new Gson().fromJson(obj.toString(), AttentioncopyreaderResp.class);
                boolean status = attentionResp.isStatus();
                if (status){
                    // Flips instead of assigning from the response, because the request asked for
                    // the opposite of isFans and success means the state changed. The label then
                    // reads "已关注" when following and "+ 关注" otherwise.
                    isFans = !isFans;
                    textGuanZhu.setText(isFans?"已关注":"+ 关注");
                }
        }
    }

    /**
     * Loads the article detail in the background and, on the UI thread, fills the whole page from
     * the result.
     */
    class NewsDetailsAsync extends ApiBaseAsyncTask {
        private NewsDetailReq newsDetailReq;
        NewsDetailsAsync(Context context,NewsDetailReq newsDetailReq) {
            super(context, -1, true);
            this.newsDetailReq = newsDetailReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return NewsMain.getInstance().detail(newsDetailReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map != null) {
                // Logs the raw response under the tag "zq".
                L.e("zq",new JSONObject(map).toString());
            }
            // No response, or an empty map, pops the framework fragment back stack instead of
            // rendering.
            if (map == null || map.size() == 0) {
                getFragmentManager().popBackStack();
            }else if ((boolean)map.get("status")){
                // Scrolls to the top so that an article loaded from the related list starts at its
                // title.
                scroll.smoothScrollTo(0,0);
                JSONObject jsonData = new JSONObject((HashMap) map.get("data"));
                NewsDetailsInfo newsDetailsInfo = GsonImpl.get().toObject(jsonData.toString(), NewsDetailsInfo.class);
                //返回新闻，作者信息
                NewsDetailsInfo.ArticleBean article = newsDetailsInfo.getArticle();
                NewsDetailsInfo.UserInfoBean userInfo = newsDetailsInfo.getUserInfo();
                NewsDetailsInfo.CompetitionBean competition = newsDetailsInfo.getCompetition();
                List<NewsDetailsInfo.NewsListBean> newsList = newsDetailsInfo.getNewsList();
                textNewsTitle.setText(article.getTitle());
                competitionId = competition.getCompetitionId();
                // The follow state and author id are refreshed with each article, so the follow
                // button targets the author currently shown.
                isFans = userInfo.isIsFans();
                userId = userInfo.getUserId();
                textGuanZhu.setText(isFans?"已关注":"+ 关注");
                GlideLoadUtils.getInstance().glideLoad(NewsDetailActivity.this,userInfo.getThumb(),imgUser);
                textUserName.setText(userInfo.getName());
                textPublishTime.setText(article.getPublishTime());
                String content = newsDetailsInfo.getArticle().getContent();
                // The lazy group stops at the first '>', so each opening p tag is removed together
                // with its attributes. Example: "<p class=\"a\">Hi</p><p>Yo</p>" first loses both
                // opening tags, and the closing-tag step then yields "Hi<br />Yo<br />".
                Pattern pattern = Pattern.compile("<p(.*?)>");
                Matcher matcher = pattern.matcher(content);
                // The matcher walks the original text while replace removes every copy of the
                // matched tag from content, so repeated identical tags are all gone after the
                // first hit.
                while (matcher.find()){
                    content = content.replace(matcher.group(0),"");
                }
                content = content.replace("</p>","<br />");
                // Images are fetched relative to Constant.BASE_URL, and true scales them to the
                // view width.
                textNewsContent.setHtml(content, new HtmlHttpImageGetter(textNewsContent, Constant.BASE_URL, true));//解析部分标签
                //返回赛事信息
                tvLeagueShortName.setText(competition.getLeagueName());
                tvStartDate.setText(competition.getCompetitionTime());
                GlideLoadUtils.getInstance().glideLoad(NewsDetailActivity.this,competition.getHomeTeamIcon(),imgHomeTeamIcon);
                GlideLoadUtils.getInstance().glideLoad(NewsDetailActivity.this,competition.getAwayTeamIcon(),imgAwayTeamIcon);
                tvHomeTeam.setText(competition.getHomeTeam());
                tvAwayTeam.setText(competition.getAwayTeam());
                // A null play list shows zero; otherwise the label uses the list size, e.g. three
                // entries give "共3种玩法".
                if (competition.getPlayList() == null) {
                    tvItemNum.setText("共0种玩法");
                } else {
                    tvItemNum.setText("共" + competition.getPlayList().size() + "种玩法");
                }

                //返回新闻列表
                if (newsList != null) {
                    newsListAdapter.setDatas(newsList);
                }
            }
        }
    }

}
