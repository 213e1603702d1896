/*
 * Holds the tracking number of one shipment and its list of trace points, each a time and a
 * station text, inside a data wrapper.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * Shipping progress of a store order.
 */
public class LogisticsInfoResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String logisticCode;
        /**
         * Trace points as received; nothing here sorts them, so any time order comes from the
         * source.
         */
        private List<TracesBean> traces;

        public String getLogisticCode() {
            return logisticCode;
        }

        public List<TracesBean> getTraces() {
            return traces;
        }

        public static class TracesBean {

            /**
             * Time kept as text and never parsed here.
             */
            private String acceptTime;
            private String acceptStation;

            public String getAcceptTime() {
                return acceptTime;
            }

            public String getAcceptStation() {
                return acceptStation;
            }
        }
    }
}
