package me.zalverel.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    /**
     * The value rounded half up to exactly digits decimals: (1850, 2) gives "1850.00".
     */
    public static String getNumDecimal(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
