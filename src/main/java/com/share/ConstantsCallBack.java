package com.share;

/**
 * The listener of the WeChat share in progress; WXEntryActivity reports the result to it and clears it.
 */
public class ConstantsCallBack {
    public static ThirdUIListener CallBackListener;
}
