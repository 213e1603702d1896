package me.zalverel.bean.req;

/**
 * The schemes related to one scheme.
 */
public class RelationSchemeReq {
}
