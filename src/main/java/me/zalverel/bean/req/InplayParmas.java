/*
 * Request carrying a user context and a list of options, each with an amount; the field names
 * match the sample JSON keys. Its OptionBean mirrors CombRequest.OptionBean but adds amount, so
 * the two nested classes are separate types and cannot be used in place of each other.
 */
package me.zalverel.bean.req;

import java.util.List;

public class InplayParmas extends BaseParams {

//    {"ctx":{"uid":"<uid>","token":"<token>"},"op_list":[{"event_id":"713682","op_id":"1_115","op":"","sp":"","header":"","amount":"20"}]}

    private UserReq ctx;

    /**
     * Null until setOp_list; the list is stored as given.
     */
    private List<OptionBean> op_list;

    public static class OptionBean{
        private String event_id;
        private String op_id;
        private String op;
        private String sp;
        private String header;
        /**
         * Kept as a string, as the quoted value in the sample shows, so any numeric formatting
         * must happen before it is set.
         */
        private String amount;

        public OptionBean() {
        }

        /**
         * Every argument is stored, and an empty string is kept as-is, as the sample shows for op,
         * sp and header.
         */
        public OptionBean(String event_id, String op_id, String op, String sp, String header, String amount) {
            this.event_id = event_id;
            this.op_id = op_id;
            this.op = op;
            this.sp = sp;
            this.header = header;
            this.amount = amount;
        }

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public String getOp_id() {
            return op_id;
        }

        public void setOp_id(String op_id) {
            this.op_id = op_id;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public String getSp() {
            return sp;
        }

        public void setSp(String sp) {
            this.sp = sp;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns the stored list itself.
     */
    public List<OptionBean> getOp_list() {
        return op_list;
    }

    public void setOp_list(List<OptionBean> op_list) {
        this.op_list = op_list;
    }




}
