/*
 * Adds the old and new password to the user fields from UserReq; the constructor sets both.
 */
package me.zalverel.bean.resp;

import me.zalverel.bean.req.UserReq;

/**
 * Changes the user's password.
 */
public class PasswordModifyReq extends UserReq {

    public String oldPassword;
    public String newPassword;

    public PasswordModifyReq(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
