/*
 * Request body that pairs a user context with two lists: combined entries (CombSpBean) and
 * per-option entries (OptionBean). The snake_case field names mirror the JSON keys the classes are
 * built for, so renaming a field changes the wire format if the serializer maps by field name.
 * Callers fill the lists through the setters or constructors, and nothing here checks or copies
 * them.
 */
package me.zalverel.bean.req;

import java.util.List;

public class CombRequest extends BaseParams {

    /**
     * User context; it stays null until setCtx is called, unlike MatchCategoryParams, which
     * creates one up front.
     */
    private UserReq ctx;

    /**
     * Both lists are held by reference and start null, so a caller that reads them before setting
     * them must handle null.
     */
    private List<CombSpBean> comb_sp_list;
    private List<OptionBean> op_list;


    /**
     * Combined entry made of three strings; amount is kept as text, not as a number.
     */
    public static class CombSpBean{
        private String comb_sp;
        private String amount;
        private String header;

        public CombSpBean() {
        }

        public CombSpBean(String comb_sp, String amount, String header) {
            this.comb_sp = comb_sp;
            this.amount = amount;
            this.header = header;
        }

        public String getComb_sp() {
            return comb_sp;
        }

        public void setComb_sp(String comb_sp) {
            this.comb_sp = comb_sp;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

    }


    public static class OptionBean{

        /**
         * event_id : 713682
         * op_id : 1_115
         * op : 1
         * sp : 19
         * header : 115
         */


        private String event_id;
        /**
         * Unlike InplayParmas.OptionBean, this variant has no amount field.
         */
        private String op_id;
        private String op;
        private String sp;
        private String header;

        public OptionBean() {
        }

        public OptionBean(String event_id, String op_id, String op, String sp, String header, String amount) {
            this.event_id = event_id;
            this.op_id = op_id;
            this.op = op;
            this.sp = sp;
            this.header = header;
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

    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns the live list, not a copy, so edits through it change the request.
     */
    public List<CombSpBean> getComb_sp_list() {
        return comb_sp_list;
    }

    public void setComb_sp_list(List<CombSpBean> comb_sp_list) {
        this.comb_sp_list = comb_sp_list;
    }

    public List<OptionBean> getOp_list() {
        return op_list;
    }

    public void setOp_list(List<OptionBean> op_list) {
        this.op_list = op_list;
    }

}
