/*
 * Request body that changes an address: the same fields as adding one, plus addressId, which names
 * the stored address to overwrite.
 */
package me.zalverel.bean.req;

/**
 * Changes an address of the user. streetId 0 means none; isDefault 1 or 0.
 */
public class EditAddressReq extends UserReq {

    public int addressId;
    public String consignee;
    public String phone;
    public int areaId;
    public int cityId;
    public int countyId;
    public int streetId;
    public String detailAddress;
    public int isDefault;

    public EditAddressReq(int addressId, String consignee, String phone, int areaId, int cityId,
            int countyId, int streetId, String detailAddress, int isDefault, String uid,
            String token) {
        // Uses the given uid and token instead of reading them from the preferences.
        super(uid, token);
        this.addressId = addressId;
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
