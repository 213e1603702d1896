package me.zalverel.utils;

import java.util.regex.Pattern;

public class RegExpValidatorUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Land line with an optional area code, e.g. 010-12345678 or 12345678. */
    private static final Pattern LANDLINE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    /** An 11-digit mainland mobile number. */
    public static boolean checkMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /** A mobile or land-line number. */
    public static boolean checkPhone(String text) {
        return checkMobile(text) || (text != null && LANDLINE.matcher(text.trim()).matches());
    }
}
