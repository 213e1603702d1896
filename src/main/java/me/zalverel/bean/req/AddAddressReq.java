/*
 * Request body that adds an address: the consignee, phone, four region ids and the detail text,
 * sent along with the user's uid and token.
 */
package me.zalverel.bean.req;

/**
 * Adds an address of the user. streetId 0 means none; isDefault 1 or 0.
 */
public class AddAddressReq extends UserReq {

    public String consignee;
    public String phone;
    public int areaId;
    public int cityId;
    public int countyId;
    public int streetId;
    public String detailAddress;
    public int isDefault;

    public AddAddressReq(String consignee, String phone, int areaId, int cityId, int countyId,
            int streetId, String detailAddress, int isDefault, String uid, String token) {
        // Uses the given uid and token instead of reading them from the preferences.
        super(uid, token);
        this.consignee = consignee;
        this.phone = phone;
        this.areaId = areaId;
        this.cityId = cityId;
        this.countyId = countyId;
        this.streetId = streetId;
        this.detailAddress = detailAddress;
        this.isDefault = isDefault;
    }
}
