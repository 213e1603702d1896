package me.zalverel.bean.req;

import java.util.List;

/**
 * Asks for the share content (title, text, link) of something: type says what ("Match",
 * "Guess", "Room", "Video", "Expert", ...), id which one, or ids for several.
 */
public class ShareReq extends UserReq {

    public int id;
    public String type;
    public List<Integer> ids;

    public ShareReq(String uid, String token, int id, String type) {
        super(uid, token);
        this.id = id;
        this.type = type;
    }

    public ShareReq(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public ShareReq(String type, List<Integer> ids) {
        this.type = type;
        this.ids = ids;
    }
}
