package me.zalverel.bean.resp;

/**
 * Base of the HttpUtils (JSON) responses. Status and message are declared by each subclass,
 * since their types differ (int 200 for the live replies, String "200" for others).
 */
public class BaseResp {
}
