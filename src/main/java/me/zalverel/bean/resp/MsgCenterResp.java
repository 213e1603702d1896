package me.zalverel.bean.resp;

/**
 * Unread message counts of the user; also posted on EventBus.
 */
public class MsgCenterResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String notice_unread;
        private String announce_unread;

        public String getNotice_unread() {
            return notice_unread;
        }

        public String getAnnounce_unread() {
            return announce_unread;
        }
    }
}
