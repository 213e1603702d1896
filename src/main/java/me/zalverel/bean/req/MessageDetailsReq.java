package me.zalverel.bean.req;

/**
 * One message of the user.
 */
public class MessageDetailsReq extends UserReq {

    public String messageId;

    public MessageDetailsReq(String messageId) {
        this.messageId = messageId;
    }
}
