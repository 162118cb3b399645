/*
 * Zero tests for amounts in which null counts as zero. compareTo ignores scale, so 0.00 is zero.
 */
package kd.imc.sim.common.utils;

import java.math.BigDecimal;

/**
 * 数值判断
 */
public class MathUtils {

    public static boolean isNullOrZero(BigDecimal value) {
        return value == null || value.compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * 空值按0处理
     */
    public static boolean isZero(BigDecimal value) {
        return isNullOrZero(value);
    }

    /**
     * True only for a non-null value that is not numerically zero.
     */
    public static boolean isNotZero(BigDecimal value) {
        return !isNullOrZero(value);
    }
}
