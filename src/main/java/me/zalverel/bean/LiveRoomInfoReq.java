/*
 * Request that names one live room by its int id. It extends UserReq and also carries its own
 * nested UserReq in ctx, which is created empty with each instance and can be replaced with
 * setCtx.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

public class LiveRoomInfoReq extends UserReq {
    private UserReq ctx = new UserReq();
    private int room_id;

    public LiveRoomInfoReq(int room_id) {
        this.room_id = room_id;
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
