/*
 * Reply of the live report types, also serving as the picker's list model: each ListBean carries
 * the server's type_id and type_name plus a checked flag that setChecked flips on screen. checked
 * starts false unless the reply sets it.
 */
package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

import java.util.List;

/**
 * Reply of the live report types (status 200 = ok).
 */
public class ReportTypeBean extends BaseResp {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One report type; checked is the choice on screen.
         */
        public static class ListBean {

            /**
             * A String, the same type as ReportCreateReq's typeId, so the checked entry's id can
             * be passed to it as is.
             */
            private String type_id;
            private String type_name;
            private boolean checked;

            public String getType_id() {
                return type_id;
            }

            public String getType_name() {
                return type_name;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
