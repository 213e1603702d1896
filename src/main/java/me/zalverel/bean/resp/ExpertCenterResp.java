/*
 * Reply for an expert's home page, which Gson parses into nested beans. data holds expertInfo, the
 * profile and its figures, and articleList, the expert's schemes. Every field is private and read
 * only through getters. Figures such as hitRate, highestRed and fans stay as the text the server
 * sent, so any sum or comparison needs parsing first.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * An expert's home page: the expert and his articles.
 */
public class ExpertCenterResp {

    /**
     * Stays null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ExpertInfoBean expertInfo;
        /**
         * Null rather than empty when the reply leaves the list out, so loops over it need a null
         * check.
         */
        private List<ArticleListBean> articleList;

        public ExpertInfoBean getExpertInfo() {
            return expertInfo;
        }

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        public static class ExpertInfoBean {

            private String name;
            private String thumbnail;
            private String profession;
            private String introduce;
            /**
             * Gson binds by field name, so the JSON key is isFans whatever the getter is called;
             * renaming this field changes the key it reads.
             */
            private boolean isFans;
            private String hitRate;
            private String hitDesc;
            private String highestRed;
            private String highestRedDesc;
            /**
             * Text, not a number; it is shown as the server formats it.
             */
            private String fans;

            public String getName() {
                return name;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getProfession() {
                return profession;
            }

            public String getIntroduce() {
                return introduce;
            }

            public boolean isIsFans() {
                return isFans;
            }

            public String getHitRate() {
                return hitRate;
            }

            public String getHitDesc() {
                return hitDesc;
            }

            public String getHighestRed() {
                return highestRed;
            }

            public String getHighestRedDesc() {
                return highestRedDesc;
            }

            public String getFans() {
                return fans;
            }
        }

        /**
         * One scheme of the expert.
         */
        public static class ArticleListBean {

            /**
             * An int, the same type as the articleId of ExpertarticleReq and SchemeDetailReq.
             */
            private int articleId;
            private String articleTitle;
            private String articleUpdateTime;
            private String priceTag;
            private String leagueName;
            private String homeTeam;
            private String awayTeam;
            /**
             * Kept as the text sent; it is never parsed into a date here.
             */
            private String competitionTime;

            public int getArticleId() {
                return articleId;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getArticleUpdateTime() {
                return articleUpdateTime;
            }

            public String getPriceTag() {
                return priceTag;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public String getHomeTeam() {
                return homeTeam;
            }

            public String getAwayTeam() {
                return awayTeam;
            }

            public String getCompetitionTime() {
                return competitionTime;
            }
        }
    }
}
