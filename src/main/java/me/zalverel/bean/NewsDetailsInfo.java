/*
 * Read-only model of a news detail reply in four parts: the article, its author with a follow
 * flag, the match it belongs to with both teams, and a list of related articles. All fields are
 * private with only getters and are never set in this class, so each stays null, 0 or false unless
 * filled by reflection. Callers should expect a null part or list when the reply leaves it out.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * One news article with its author, its match and related news.
 */
public class NewsDetailsInfo {

    private ArticleBean article;
    private UserInfoBean userInfo;
    /**
     * Null when the reply has no match for the article, so check it before reading team names or
     * icons.
     */
    private CompetitionBean competition;
    private List<NewsListBean> newsList;

    public ArticleBean getArticle() {
        return article;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public CompetitionBean getCompetition() {
        return competition;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    /**
     * content is HTML.
     */
    public static class ArticleBean {

        private String title;
        private String content;
        private String publishTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }

    public static class UserInfoBean {

        private String userId;
        private String name;
        private String thumb;
        /**
         * Read through isIsFans; a reply without the value leaves false, which reads as not
         * following.
         */
        private boolean isFans;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public boolean isIsFans() {
            return isFans;
        }
    }

    /**
     * playList holds the match's plays; only its size is shown.
     */
    public static class CompetitionBean {

        private String competitionId;
        /**
         * Kept as text; no format is checked or parsed here.
         */
        private String competitionTime;
        private String leagueName;
        private String homeTeam;
        private String homeTeamIcon;
        private String awayTeam;
        private String awayTeamIcon;
        /**
         * Elements are typed Object, so their structure is not known here; counting them needs no
         * cast, reading them does.
         */
        private List<Object> playList;

        public String getCompetitionId() {
            return competitionId;
        }

        public String getCompetitionTime() {
            return competitionTime;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public String getHomeTeamIcon() {
            return homeTeamIcon;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public String getAwayTeamIcon() {
            return awayTeamIcon;
        }

        public List<Object> getPlayList() {
            return playList;
        }
    }

    /**
     * One related article.
     */
    public static class NewsListBean {

        /**
         * A String, the same type as NewsDetailReq's articleId, so it can be passed as is to
         * request the related article.
         */
        private String articleId;
        private String title;
        private String thumb;
        private String publishTime;

        public String getArticleId() {
            return articleId;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}
