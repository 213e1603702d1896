/*
 * Read-only model of one system message: id, title, content, creation time text and a read flag.
 * No setter exists, so isRead changes only when the object is replaced.
 */
package me.zalverel.bean;

/**
 * One system message of the user; isRead 0 or 1.
 */
public class UserMessageNoticeInfo {

    private int id;
    private String title;
    private String content;
    private String createTime;
    private int isRead;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }
}
