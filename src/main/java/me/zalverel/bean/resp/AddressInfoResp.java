/*
 * Reply that carries one address of the user. Gson fills the private fields, and the class exposes
 * them only through getters. Each region level comes both as a name and as an id.
 */
package me.zalverel.bean.resp;

/**
 * One address of the user.
 */
public class AddressInfoResp {

    /**
     * Stays null when the reply has no data object, so callers must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * twonId 0 means no street level; isDefault 1 or 0.
     */
    public static class DataBean {

        private String consignee;
        private String mobile;
        private String address;
        private String province;
        /**
         * Each id field holds the id of the region named just above it: provinceId for province,
         * and likewise down to twonId for twon.
         */
        private int provinceId;
        private String city;
        private int cityId;
        private String district;
        private int districtId;
        private String twon;
        private int twonId;
        private int isDefault;

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getProvince() {
            return province;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public String getCity() {
            return city;
        }

        public int getCityId() {
            return cityId;
        }

        public String getDistrict() {
            return district;
        }

        public int getDistrictId() {
            return districtId;
        }

        public String getTwon() {
            return twon;
        }

        public int getTwonId() {
            return twonId;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
