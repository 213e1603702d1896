package me.zalverel.bean;

/**
 * Reports a live room: the report type, the text, a contact phone and images (Base64).
 */
public class ReportCreateReq {

    public String typeId;
    public int roomId;
    public String content;
    public String phone;
    public String[] imagesBase64;

    public ReportCreateReq(String typeId, int roomId, String content, String phone,
            String[] imagesBase64) {
        this.typeId = typeId;
        this.roomId = roomId;
        this.content = content;
        this.phone = phone;
        this.imagesBase64 = imagesBase64;
    }
}
