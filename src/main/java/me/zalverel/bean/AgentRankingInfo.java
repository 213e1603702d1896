package me.zalverel.bean;

import java.util.List;

/**
 * The invite ranking: the user's own place and the ranked list.
 */
public class AgentRankingInfo {

    public PersonalInfo personalInfo;
    public List<AgentRankingItemInfo> rankList;

    public static class PersonalInfo {

        private String headerPic;
        private String nickname;
        private String ranking;
        private String gains;

        public String getHeaderPic() {
            return headerPic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRanking() {
            return ranking;
        }

        public String getGains() {
            return gains;
        }
    }

    /**
     * One row of the ranking.
     */
    public static class AgentRankingItemInfo extends PersonalInfo {
    }
}
