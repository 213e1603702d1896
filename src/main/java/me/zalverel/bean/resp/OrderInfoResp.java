/*
 * Holds one in-play guess order inside a data wrapper that extends BaseResp: a main record and a
 * list of sub-records. The main record carries the order number, status, chosen option and market,
 * odds, league, both teams with their ids and scores, times, the score at betting, the amounts and
 * the draw result. A sub-record repeats the per-match subset without ids, scores, times or
 * amounts. Every field is text, so codes are compared as strings and amounts are parsed before
 * arithmetic.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * One in-play guess order: the main order and, for a series, its sub-orders.
 */
public class OrderInfoResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * For a single order, sub may be null or empty, so check it before iterating.
         */
        private MainBean main;
        private List<SubBean> sub;

        public MainBean getMain() {
            return main;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        /**
         * Amounts are whole numbers as text; times are what TimeUtils formats.
         */
        public static class MainBean {

            private String order_sn;
            /**
             * Status as text; compare it with equals, not ==, since two equal strings may be
             * different objects.
             */
            private String status;
            private String op_name;
            private String sp_name;
            /**
             * Odds as decimal text such as "1.95"; a stake of 100 at 1.95 gives a 195 return, but
             * amount_max_win is held as sent and is not derived here.
             */
            private String op_odds;
            private String league_name;
            /**
             * Team ids sit beside the names; only the main record has them.
             */
            private String home_id;
            private String home_team;
            private String home_score;
            private String away_id;
            private String away_team;
            private String away_score;
            private String event_start_time;
            private String betting_time;
            /**
             * The score when the bet was placed, kept apart from home_score and away_score, so the
             * two may differ.
             */
            private String betting_score;
            /**
             * Whole numbers as text; Integer.parseInt throws NumberFormatException on null or
             * non-digit text.
             */
            private String amount_bet;
            private String amount_win;
            private String amount_max_win;
            /**
             * Result as text, compared as a string.
             */
            private String draw_result;

            public String getOrder_sn() {
                return order_sn;
            }

            public String getStatus() {
                return status;
            }

            public String getOp_name() {
                return op_name;
            }

            public String getSp_name() {
                return sp_name;
            }

            public String getOp_odds() {
                return op_odds;
            }

            public String getLeague_name() {
                return league_name;
            }

            public String getHome_id() {
                return home_id;
            }

            public String getHome_team() {
                return home_team;
            }

            public String getHome_score() {
                return home_score;
            }

            public String getAway_id() {
                return away_id;
            }

            public String getAway_team() {
                return away_team;
            }

            public String getAway_score() {
                return away_score;
            }

            public String getEvent_start_time() {
                return event_start_time;
            }

            public String getBetting_time() {
                return betting_time;
            }

            public String getBetting_score() {
                return betting_score;
            }

            public String getAmount_bet() {
                return amount_bet;
            }

            public String getAmount_win() {
                return amount_win;
            }

            public String getAmount_max_win() {
                return amount_max_win;
            }

            public String getDraw_result() {
                return draw_result;
            }
        }

        /**
         * One sub-order of a series.
         */
        public static class SubBean {

            /**
             * Names match MainBean's fields, so code that reads one leg reads the main record's
             * matching fields the same way.
             */
            private String op_name;
            private String sp_name;
            private String op_odds;
            private String league_name;
            private String home_team;
            private String away_team;
            private String betting_score;
            private String draw_result;

            public String getOp_name() {
                return op_name;
            }

            public String getSp_name() {
                return sp_name;
            }

            public String getOp_odds() {
                return op_odds;
            }

            public String getLeague_name() {
                return league_name;
            }

            public String getHome_team() {
                return home_team;
            }

            public String getAway_team() {
                return away_team;
            }

            public String getBetting_score() {
                return betting_score;
            }

            public String getDraw_result() {
                return draw_result;
            }
        }
    }
}
