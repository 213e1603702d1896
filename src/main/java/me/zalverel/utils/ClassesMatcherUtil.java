/*
 * Tells whether text is a mobile number, as RegExpValidatorUtils judges it, or an email address.
 */
package me.zalverel.utils;

import java.util.regex.Pattern;

public class ClassesMatcherUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobileNO(String text) {
        return RegExpValidatorUtils.checkMobile(text);
    }

    public static boolean isEmailOrMobile(String text) {
        // The email test trims the text; null fails it.
        return isMobileNO(text) || (text != null && EMAIL.matcher(text.trim()).matches());
    }
}
