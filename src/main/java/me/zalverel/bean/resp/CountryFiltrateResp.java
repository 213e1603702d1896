package me.zalverel.bean.resp;

/**
 * The countries to filter the score lists by.
 */
public class CountryFiltrateResp {
}
