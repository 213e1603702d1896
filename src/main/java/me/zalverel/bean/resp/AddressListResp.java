/*
 * Reply listing the user's addresses. Each entry has region names but no region ids, and
 * getFullAddress joins them into one line for display.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * The user's addresses.
 */
public class AddressListResp {

    /**
     * Stays null when the reply has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One address; isDefault 1 or 0.
     */
    public static class DataBean {

        /**
         * Same type as the addressId that SetDefaultAddressReq and EditAddressReq take.
         */
        private int id;
        private String consignee;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String twon;
        private String address;
        private int isDefault;

        public int getId() {
            return id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public int getIsDefault() {
            return isDefault;
        }

        /**
         * Region names and the detail address, joined by spaces (empty parts left out).
         */
        public String getFullAddress() {
            StringBuilder sb = new StringBuilder();
            // Parts go from the broadest region to the detail text: province "A", city null,
            // district "B", twon "" and address "C" give "A B C".
            for (String part : new String[]{province, city, district, twon, address}) {
                if (part != null && part.length() > 0) {
                    // A space goes only before a later part, so the text never has leading,
                    // trailing or doubled spaces.
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(part);
                }
            }
            return sb.toString();
        }
    }
}
