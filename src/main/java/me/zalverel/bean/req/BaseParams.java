package me.zalverel.bean.req;

/**
 * Base of the JSON request bodies sent through HttpUtils; a bare instance is an empty body.
 */
public class BaseParams {
}
