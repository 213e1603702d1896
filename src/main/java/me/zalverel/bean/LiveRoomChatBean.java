/*
 * Holds one chat message of a live room as read-only values: who sent it (uid, nickname, headPic),
 * its kind (sendType), its text and a gift name. Nothing in the class sets these fields, so each
 * stays null unless filled by reflection.
 */
package me.zalverel.bean;

/**
 * One message of a live room chat: sendType "WATCH", "GIFT" or "TXT".
 */
public class LiveRoomChatBean {

    private String sendType;
    private String content;
    private String nickname;
    private String headPic;
    private String giftname;
    private String uid;

    public String getSendType() {
        return sendType;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getgiftname() {
        return giftname;
    }

    public String getUid() {
        return uid;
    }
}
