package me.zalverel.bean.req;

/**
 * Changes the user's profile. img is first the path of a new head picture (or null), then its
 * Base64 text.
 */
public class EditInfoReq extends UserReq {

    public String nickname;
    public int sex;
    public String birthday;
    public String email;
    public String wechat;
    public String img;

    public EditInfoReq(String nickname, int sex, String birthday, String email, String wechat,
            String img) {
        this.nickname = nickname;
        this.sex = sex;
        this.birthday = birthday;
        this.email = email;
        this.wechat = wechat;
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
