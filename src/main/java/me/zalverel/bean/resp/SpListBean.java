package me.zalverel.bean.resp;

import java.util.List;

/**
 * One in-play odds market: its id (sp), name and options.
 */
public class SpListBean {

    private String sp;
    private String name;
    private List<OpListBean> op_list;

    public String getSp() {
        return sp;
    }

    public String getName() {
        return name;
    }

    public List<OpListBean> getOp_list() {
        return op_list;
    }

    /**
     * One option of a market; odds is a decimal number as text.
     */
    public static class OpListBean {

        private String name;
        private String odds;
        private String oid;
        private String op;
        private String header;

        public String getName() {
            return name;
        }

        public String getOdds() {
            return odds;
        }

        public String getOid() {
            return oid;
        }

        public String getOp() {
            return op;
        }

        public String getHeader() {
            return header;
        }
    }
}
