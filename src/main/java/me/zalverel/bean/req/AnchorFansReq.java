package me.zalverel.bean.req;

/**
 * Whether the user follows an anchor.
 */
public class AnchorFansReq {

    public String uid;
    public String anchorId;

    public AnchorFansReq(String uid, String anchorId) {
        this.uid = uid;
        this.anchorId = anchorId;
    }
}
