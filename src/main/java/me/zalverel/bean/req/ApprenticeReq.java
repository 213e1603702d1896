package me.zalverel.bean.req;

/**
 * The user's apprentices (invite page).
 */
public class ApprenticeReq extends UserReq {
}
