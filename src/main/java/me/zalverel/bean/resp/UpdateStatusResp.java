package me.zalverel.bean.resp;

/**
 * Reply of a message status change (status "200" = ok).
 */
public class UpdateStatusResp extends BaseResp {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
