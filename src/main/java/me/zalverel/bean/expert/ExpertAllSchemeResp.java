/*
 * Read-only model of one page of schemes from all experts: a list of DataBean entries, each
 * joining a scheme's id, title, update time and price tag with its expert's name, avatar and hit
 * text and its match's league, teams and time. Only getters exist, so entries stay as received.
 */
package me.zalverel.bean.expert;

import java.util.List;

/**
 * One page of all experts' schemes.
 */
public class ExpertAllSchemeResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One scheme with its expert.
     */
    public static class DataBean {

        /**
         * An int here, while ExpertPlanInfoDB stores articleId as an Integer, so a missing id
         * reads 0 here but null there.
         */
        private int articleId;
        private String articleTitle;
        private String articleUpdateTime;
        /**
         * Display text only; unlike ExpertPlanInfoDB, no numeric price is kept.
         */
        private String priceTag;
        private String name;
        private String thumbnail;
        private String hitDesc;
        private String leagueName;
        private String homeTeam;
        private String awayTeam;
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

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getHitDesc() {
            return hitDesc;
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
