package me.zalverel.bean;

/**
 * Sends a gift (count pieces) from the user to the anchor of a live room.
 */
public class SendGiftReq {

    public String giftId;
    public String count;
    public String uid;
    public String anchorId;
    public String roomId;

    public SendGiftReq(String giftId, String count, String uid, String anchorId, String roomId) {
        this.giftId = giftId;
        this.count = count;
        this.uid = uid;
        this.anchorId = anchorId;
        this.roomId = roomId;
    }
}
