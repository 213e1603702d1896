/*
 * List request that adds a message type to the uid, token, page and page size, which it passes to
 * BaseListReq's constructor.
 */
package me.zalverel.bean.req;

import me.zalverel.bean.BaseListReq;

public class MessageReq extends BaseListReq {
    public MessageReq(String uid, String token, int page, int pageSize, int messageType) {
        super(uid, token, page, pageSize);
        MessageType = messageType;
    }

    /**
     * 消息类型
     */
    private int MessageType;

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }
}
