/*
 * Holds the detail of one expert scheme as nested read-only beans. DataBean carries the expert's
 * profile, the article title and update time, the over, bought and privilege flags, the price, the
 * reason text and a list of InfoBean, one per match. Each InfoBean holds a match header, a
 * condition pair, the options with their result and pick marks, and the options used to follow the
 * scheme. No class here declares setters or a constructor, so every field keeps its default (null,
 * 0 or false) until it is filled from outside the class, and callers must allow for null lists and
 * strings.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * One expert scheme: the expert, the match and, once bought, the pick.
 */
public class ExpertSchemeDetailResp {

    /**
     * Every getter in this tree hands back the held reference, not a copy, so a list changed
     * through one caller is changed for all of them.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * price is in diamonds (0 = free); recommandReason is HTML.
     */
    public static class DataBean {

        private ExpertInfoBean expertInfo;
        private String articleTitle;
        private String lastUpdateTime;
        /**
         * One entry per match; it may be null or empty, so check its size before reading entry 0.
         */
        private List<InfoBean> info;
        /**
         * With the getter names isIsOver and isIsBuy, JavaBeans naming gives the properties isOver
         * and isBuy, the same as the field names.
         */
        private boolean isOver;
        private boolean isBuy;
        private boolean privilege;
        /**
         * An int, so a missing price reads as 0, the same value that means free.
         */
        private int price;
        private String recommandReason;

        public ExpertInfoBean getExpertInfo() {
            return expertInfo;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public boolean isIsOver() {
            return isOver;
        }

        public boolean isIsBuy() {
            return isBuy;
        }

        public boolean isPrivilege() {
            return privilege;
        }

        public int getPrice() {
            return price;
        }

        public String getRecommandReason() {
            return recommandReason;
        }

        public static class ExpertInfoBean {

            /**
             * An int, so a missing id reads as 0 rather than null.
             */
            private int expertId;
            private String name;
            private String thumbnail;
            private String profession;
            private boolean isFans;

            public int getExpertId() {
                return expertId;
            }

            public String getName() {
                return name;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getProfession() {
                return profession;
            }

            public boolean isIsFans() {
                return isFans;
            }
        }

        /**
         * schemeInfo and followSchemeOdds are separate lists, and nothing here links an option in
         * one to an entry in the other; a caller that needs both must pair them itself.
         */
        public static class InfoBean {

            /**
             * An int, so a missing id reads as 0.
             */
            private int competitionId;
            private CompetitionInfoBean competitionInfo;
            private ConditionBean condition;
            private List<SchemeInfoBean> schemeInfo;
            private List<FollowSchemeOddsBean> followSchemeOdds;

            public int getCompetitionId() {
                return competitionId;
            }

            public CompetitionInfoBean getCompetitionInfo() {
                return competitionInfo;
            }

            public ConditionBean getCondition() {
                return condition;
            }

            public List<SchemeInfoBean> getSchemeInfo() {
                return schemeInfo;
            }

            public List<FollowSchemeOddsBean> getFollowSchemeOdds() {
                return followSchemeOdds;
            }

            /**
             * All header fields are text, including the kickoff time and the state, so any parsing
             * or comparison is left to callers.
             */
            public static class CompetitionInfoBean {

                private String leagueName;
                private String leagueType;
                private String weekend;
                private String competitionTime;
                private String state;
                private String homeTeam;
                private String homeTeamIcon;
                private String awayTeam;
                private String awayTeamIcon;

                public String getLeagueName() {
                    return leagueName;
                }

                public String getLeagueType() {
                    return leagueType;
                }

                public String getWeekend() {
                    return weekend;
                }

                public String getCompetitionTime() {
                    return competitionTime;
                }

                public String getState() {
                    return state;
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
            }

            /**
             * Two text values held as given; nothing is parsed here.
             */
            public static class ConditionBean {

                private String form;
                private String total;

                public String getForm() {
                    return form;
                }

                public String getTotal() {
                    return total;
                }
            }

            /**
             * One option of the play: realResult marks the outcome, expertOption the expert's pick.
             */
            public static class SchemeInfoBean {

                private String label;
                private String odds;
                /**
                 * A row with both flags true is a pick that matched the outcome, while
                 * expertOption true with realResult false is a missed pick. Both default to false
                 * when absent, which reads the same as an option not picked.
                 */
                private boolean realResult;
                private boolean expertOption;

                public String getLabel() {
                    return label;
                }

                public String getOdds() {
                    return odds;
                }

                public boolean isRealResult() {
                    return realResult;
                }

                public boolean isExpertOption() {
                    return expertOption;
                }
            }

            /**
             * The option to bet on when following the scheme (odds a decimal, itemId a number, as
             * text).
             */
            public static class FollowSchemeOddsBean {

                /**
                 * Odds as text: "1.85" becomes 1.85 through Double.parseDouble, which throws on
                 * null or on non-numeric text.
                 */
                private String odds;
                private String parentCode;
                private String itemCode;
                private String itemId;

                public String getOdds() {
                    return odds;
                }

                public String getParentCode() {
                    return parentCode;
                }

                public String getItemCode() {
                    return itemCode;
                }

                public String getItemId() {
                    return itemId;
                }
            }
        }
    }
}
