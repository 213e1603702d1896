/*
 * Read-only reply of the live room info call: a status code and a DataBean with the room's title,
 * match, anchor, viewer count, cover, notice, follow state and stream list. Every field is private
 * with only a getter and is never set here, so each keeps its Java default (0 or null) unless
 * filled by reflection.
 */
package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

/**
 * Reply of the live room info call (status 200 = ok).
 */
public class LiveRoomInfoBean extends BaseResp {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * live_url is the JSON text of the stream list (QualityBean[]); fans_status 1 follows, 2 does
     * not.
     */
    public static class DataBean {

        private String title;
        private String matches_name;
        private String is_push;
        /**
         * An int unlike the other values, so a reply without it reads 0, which is neither the 1
         * nor the 2 the follow states use.
         */
        private int fans_status;
        /**
         * Text, not a number; a count must be parsed before any arithmetic.
         */
        private String views_num;
        /**
         * Needs a second parse to reach the stream addresses; using this value directly as an
         * address gives JSON text.
         */
        private String live_url;
        private String anchor_id;
        private String anchor_name;
        private String competition_id;
        private String cover_image;
        private String notice;

        public String getTitle() {
            return title;
        }

        public String getMatches_name() {
            return matches_name;
        }

        public String getIs_push() {
            return is_push;
        }

        public int getFans_status() {
            return fans_status;
        }

        public String getViews_num() {
            return views_num;
        }

        public String getLive_url() {
            return live_url;
        }

        public String getAnchor_id() {
            return anchor_id;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public String getCompetition_id() {
            return competition_id;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getNotice() {
            return notice;
        }
    }
}
