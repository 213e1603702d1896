/*
 * Models the guessing detail of a match as nested beans. An envelope holds time, msg, status and
 * data, and data holds the match header (gameinfo), the correct-score play groups (gamecorrect)
 * and the other play groups (gameguess). Each correct-score group carries one ListDataBean that
 * splits its options into outcome lists, each option a LabelBean with an oddsId. Each gameguess
 * group carries a flat list of ListDataBeanX options, which use oddId instead. Callers fill
 * everything through setters and then read data back; several fields can be set but have no
 * getter.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * The guessing detail of one match, built from the gamedetail reply and posted on EventBus
 * for the guessing pages.
 */
public class GameDetailData {

    /**
     * time, msg and status have setters but no getters, so data is the only part of the envelope
     * that can be read back.
     */
    private int time;
    private String msg;
    private boolean status;
    /**
     * Null until setData is called, so readers need a null check.
     */
    private DataBean data;

    /**
     * Setters only store the reference they are given; none of them checks its input.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the three parts of the detail. Each part starts as null, so a part that is never set
     * stays null rather than empty.
     */
    public static class DataBean {

        private GameinfoBean gameinfo;
        /**
         * Each correct-score group holds one outcome-split object, unlike gameguess groups, whose
         * listData is a list.
         */
        private List<GamecorrectBean> gamecorrect;
        /**
         * Holds one group per play, each with its own option list.
         */
        private List<GameguessBean> gameguess;

        public GameinfoBean getGameinfo() {
            return gameinfo;
        }

        public void setGameinfo(GameinfoBean gameinfo) {
            this.gameinfo = gameinfo;
        }

        public List<GamecorrectBean> getGamecorrect() {
            return gamecorrect;
        }

        public void setGamecorrect(List<GamecorrectBean> gamecorrect) {
            this.gamecorrect = gamecorrect;
        }

        public List<GameguessBean> getGameguess() {
            return gameguess;
        }

        public void setGameguess(List<GameguessBean> gameguess) {
            this.gameguess = gameguess;
        }

        /**
         * status 0 and 3 mean no score to show yet.
         */
        public static class GameinfoBean {

            /**
             * An int here, while GuessDetail sends the id as a String and GuessOrderAddReq as a
             * long, so callers convert between the types.
             */
            private int competitionId;
            /**
             * isOn and isAttention are ints, not booleans; when unset they read as 0.
             */
            private int isOn;
            private String leagueName;
            private String startDate;
            /**
             * endDate has a setter but no getter, so it can be stored but not read from this bean.
             */
            private String endDate;
            private String homeTeam;
            private String homeTeamIcon;
            /**
             * An unset score reads as 0; per the class note, a 0 with status 0 or 3 is not a score
             * to show.
             */
            private int homeScore;
            private String awayTeam;
            private String awayTeamIcon;
            private int awayScore;
            private int isAttention;
            private int status;
            private String statusInfo;
            /**
             * Kept as one string rather than two numbers; the getter and setter keep its
             * underscore name.
             */
            private String half_score;

            public int getCompetitionId() {
                return competitionId;
            }

            public void setCompetitionId(int competitionId) {
                this.competitionId = competitionId;
            }

            public int getIsOn() {
                return isOn;
            }

            public void setIsOn(int isOn) {
                this.isOn = isOn;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public void setLeagueName(String leagueName) {
                this.leagueName = leagueName;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getHomeTeam() {
                return homeTeam;
            }

            public void setHomeTeam(String homeTeam) {
                this.homeTeam = homeTeam;
            }

            public String getHomeTeamIcon() {
                return homeTeamIcon;
            }

            public void setHomeTeamIcon(String homeTeamIcon) {
                this.homeTeamIcon = homeTeamIcon;
            }

            public int getHomeScore() {
                return homeScore;
            }

            public void setHomeScore(int homeScore) {
                this.homeScore = homeScore;
            }

            public String getAwayTeam() {
                return awayTeam;
            }

            public void setAwayTeam(String awayTeam) {
                this.awayTeam = awayTeam;
            }

            public String getAwayTeamIcon() {
                return awayTeamIcon;
            }

            public void setAwayTeamIcon(String awayTeamIcon) {
                this.awayTeamIcon = awayTeamIcon;
            }

            public int getAwayScore() {
                return awayScore;
            }

            public void setAwayScore(int awayScore) {
                this.awayScore = awayScore;
            }

            public int getIsAttention() {
                return isAttention;
            }

            public void setIsAttention(int isAttention) {
                this.isAttention = isAttention;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getStatusInfo() {
                return statusInfo;
            }

            public void setStatusInfo(String statusInfo) {
                this.statusInfo = statusInfo;
            }

            public String getHalf_score() {
                return half_score;
            }

            public void setHalf_score(String half_score) {
                this.half_score = half_score;
            }
        }

        /**
         * One correct-score play group: its header fields and the options of that play.
         */
        public static class GamecorrectBean {

            /**
             * isShowTwo and listNotes, as in GameguessBean, can be set but not read back through
             * this class.
             */
            private boolean isShowTwo;
            private String listTitle;
            private String listNotes;
            /**
             * listType is a string; nothing in this class restricts its values.
             */
            private String listType;
            /**
             * A single object here, unlike the list in GameguessBean; getListData returns null
             * when it is unset.
             */
            private ListDataBean listData;

            public void setIsShowTwo(boolean isShowTwo) {
                this.isShowTwo = isShowTwo;
            }

            public String getListTitle() {
                return listTitle;
            }

            public void setListTitle(String listTitle) {
                this.listTitle = listTitle;
            }

            public void setListNotes(String listNotes) {
                this.listNotes = listNotes;
            }

            public String getListType() {
                return listType;
            }

            public void setListType(String listType) {
                this.listType = listType;
            }

            public ListDataBean getListData() {
                return listData;
            }

            public void setListData(ListDataBean listData) {
                this.listData = listData;
            }

            /**
             * Options of a correct-score (or total-goals) play, by outcome.
             */
            public static class ListDataBean {

                /**
                 * The four lists have no initializer, so any list that is never set stays null and
                 * must be checked before iterating.
                 */
                private List<GuestWinBean> guestWin;
                private List<DrawBean> draw;
                private List<HostWinBean> hostWin;
                private List<TotalgoalsBean> totalgoals;

                /**
                 * Returns the stored list itself, so changes a caller makes to it show up in this
                 * bean.
                 */
                public List<GuestWinBean> getGuestWin() {
                    return guestWin;
                }

                public void setGuestWin(List<GuestWinBean> guestWin) {
                    this.guestWin = guestWin;
                }

                public List<DrawBean> getDraw() {
                    return draw;
                }

                public void setDraw(List<DrawBean> draw) {
                    this.draw = draw;
                }

                public List<HostWinBean> getHostWin() {
                    return hostWin;
                }

                public void setHostWin(List<HostWinBean> hostWin) {
                    this.hostWin = hostWin;
                }

                public List<TotalgoalsBean> getTotalgoals() {
                    return totalgoals;
                }

                public void setTotalgoals(List<TotalgoalsBean> totalgoals) {
                    this.totalgoals = totalgoals;
                }

                /**
                 * The four subclasses add nothing; they only name which outcome list an option
                 * came from, and each can be handled as a LabelBean.
                 */
                public static class GuestWinBean extends LabelBean {
                }

                public static class DrawBean extends LabelBean {
                }

                public static class HostWinBean extends LabelBean {
                }

                public static class TotalgoalsBean extends LabelBean {
                }

                /**
                 * One option: its label, its value, its type and the odds id to bet on.
                 */
                public static class LabelBean {

                    /**
                     * All four fields are strings; nothing here parses or checks them.
                     */
                    private String label;
                    private String labelVal;
                    private String labelType;
                    /**
                     * Spelled oddsId here but oddId in ListDataBeanX, so code that reads either
                     * option type must use the matching getter.
                     */
                    private String oddsId;

                    public String getLabel() {
                        return label;
                    }

                    public void setLabel(String label) {
                        this.label = label;
                    }

                    public String getLabelVal() {
                        return labelVal;
                    }

                    public void setLabelVal(String labelVal) {
                        this.labelVal = labelVal;
                    }

                    public String getLabelType() {
                        return labelType;
                    }

                    public void setLabelType(String labelType) {
                        this.labelType = labelType;
                    }

                    public String getOddsId() {
                        return oddsId;
                    }

                    public void setOddsId(String oddsId) {
                        this.oddsId = oddsId;
                    }
                }
            }
        }

        /**
         * Has the same title, notes, type and show flag as GamecorrectBean, but listData is a flat
         * list of options with no outcome split.
         */
        public static class GameguessBean {

            private boolean isShowTwo;
            private String listTitle;
            private String listNotes;
            private String listType;
            private List<ListDataBeanX> listData;

            public void setIsShowTwo(boolean isShowTwo) {
                this.isShowTwo = isShowTwo;
            }

            public String getListTitle() {
                return listTitle;
            }

            public void setListTitle(String listTitle) {
                this.listTitle = listTitle;
            }

            public void setListNotes(String listNotes) {
                this.listNotes = listNotes;
            }

            public String getListType() {
                return listType;
            }

            public void setListType(String listType) {
                this.listType = listType;
            }

            public List<ListDataBeanX> getListData() {
                // Null when unset; callers check it before iterating.
                return listData;
            }

            public void setListData(List<ListDataBeanX> listData) {
                this.listData = listData;
            }

            /**
             * Has the same four fields as LabelBean but is not a subclass of it, so a
             * ListDataBeanX cannot be passed where a LabelBean is expected.
             */
            public static class ListDataBeanX {

                /**
                 * All fields are strings, as in LabelBean; unset fields read as null.
                 */
                private String label;
                private String labelVal;
                private String labelType;
                /**
                 * Named oddId, while LabelBean uses oddsId for the matching field.
                 */
                private String oddId;

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public String getLabelVal() {
                    return labelVal;
                }

                public void setLabelVal(String labelVal) {
                    this.labelVal = labelVal;
                }

                public String getLabelType() {
                    return labelType;
                }

                public void setLabelType(String labelType) {
                    this.labelType = labelType;
                }

                public String getOddId() {
                    return oddId;
                }

                public void setOddId(String oddId) {
                    this.oddId = oddId;
                }
            }
        }
    }
}
