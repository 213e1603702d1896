package me.zalverel.bean.req;

/**
 * One address of the user (make default, delete, read).
 */
public class SetDefaultAddressReq extends UserReq {

    public int addressId;

    public SetDefaultAddressReq(int addressId, String uid, String token) {
        super(uid, token);
        this.addressId = addressId;
    }
}
