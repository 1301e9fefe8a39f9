/*
 * Accepts only plain decimal strings, with no exponent, whose absolute value is at most 180, and
 * rounds a value half up to two decimals, e.g. "12.345" becomes "12.35".
 */
package internal.sdk.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CoordinateUtils {

    public static boolean isValid(String value) {
        return value != null && value.matches("[+-]?\\d+(\\.\\d+)?")
                && new BigDecimal(value).abs().compareTo(BigDecimal.valueOf(180)) <= 0;
    }

    public static String convert(String value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
