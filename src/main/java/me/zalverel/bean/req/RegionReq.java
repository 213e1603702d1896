package me.zalverel.bean.req;

/**
 * The regions under parentId (0 = top level).
 */
public class RegionReq extends UserReq {

    public int parentId;

    public RegionReq(int parentId, String uid, String token) {
        super(uid, token);
        this.parentId = parentId;
    }

    /**
     * The top-level regions.
     */
    public RegionReq(String uid, String token) {
        this(0, uid, token);
    }
}
