/*
 * Static helpers for amounts: a check for number-like text, zero and sign tests that accept null,
 * and a conversion that turns null or blank input into zero.
 */
package kd.imc.bdm.common.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 金额数值工具
 */
public class BigDecimalUtil {

    public static final BigDecimal POINT_ZERO_ONE = new BigDecimal("0.01");

    /**
     * Matches an optional sign followed by digits with an optional fraction, or a bare fraction.
     * "12", "-0.5", "5." and ".5" match; "1e3", "1,000" and "" do not.
     */
    private static final Pattern NUMBER = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)$");

    /**
     * 是否为数字文本，如 "12"、"-0.5"
     */
    public static boolean isNumber(String value) {
        return value != null && NUMBER.matcher(value.trim()).matches();
    }

    /**
     * 是否为0，空值按0处理
     */
    public static boolean compareZero(BigDecimal value) {
        // Null counts as zero here but fails greaterZero, so a null amount is both zero and not
        // greater than zero.
        return value == null || value.compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * 是否大于0
     */
    public static boolean greaterZero(BigDecimal value) {
        return value != null && value.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * 数值或数字文本转为 BigDecimal，空值为0
     */
    public static BigDecimal transDecimal(Object value) {
        if (value == null || value.toString().trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        // Any other object goes through toString, so text such as "1,000" or "abc" throws
        // NumberFormatException instead of returning zero.
        return new BigDecimal(value.toString().trim());
    }
}
