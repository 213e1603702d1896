/*
 * Holds the name of the custom permission used for push messages.
 */
package me.zalverel.hci;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE="com.duokong.hci.permission.JPUSH_MESSAGE";
    }
}
