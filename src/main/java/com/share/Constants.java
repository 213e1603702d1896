/*
 * Holds two public static final app id strings, Wx_App_Id and QQ_App_Id.
 */
package com.share;

public class Constants {
    public static final String Wx_App_Id="YOUR_WX_APP_ID";
    public static final String QQ_App_Id="YOUR_QQ_APP_ID";
}
