/*
 * Validates and normalises tax rates given to the open interface. Three fixed tables hold the
 * accepted rates in percent, whole-percent and decimal notation, and the getters return copies.
 * getStandardTaxRateOrOriginalValue parses the input as a number and compares it, ignoring scale,
 * against the table for its notation. It returns that table's spelling, or the input unchanged
 * when nothing matches.
 */
package kd.imc.sim.common.utils;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

import kd.imc.bdm.common.util.BigDecimalUtil;

/**
 * 开放接口入参校验
 */
public class ApiVerifyUtil {

    /**
     * 百分比形式的合法税率
     */
    private static final String[] PERCENT_TAX_RATE = {"17%", "16%", "13%", "11%", "10%", "9%", "6%", "5%", "3%", "1.5%", "1%", "0%"};

    /**
     * 整数百分比形式的合法税率
     */
    private static final String[] INT_TAX_RATE = {"17", "16", "13", "11", "10", "9", "6", "5", "3", "1"};

    /**
     * 小数形式的合法税率
     */
    private static final String[] FLOAT_TAX_RATE = {"0.17", "0.16", "0.13", "0.11", "0.1", "0.09", "0.06", "0.05", "0.03", "0.015", "0.01", "0"};

    /**
     * Returns a copy, so callers cannot change the shared table.
     */
    public static String[] getPercentTaxRate() {
        return PERCENT_TAX_RATE.clone();
    }

    public static String[] getIntTaxRate() {
        return INT_TAX_RATE.clone();
    }

    public static String[] getFloatTaxRate() {
        return FLOAT_TAX_RATE.clone();
    }

    /**
     * 税率写法不标准（如 "13.00%"、"0.130"、"0.00"）但数值合法时，返回同一形式的标准写法（"13%"、"0.13"、"0"）；
     * 带 % 的按百分比形式比对，不带 % 的先按小数形式、再按整数百分比形式比对；其余原样返回
     */
    public static String getStandardTaxRateOrOriginalValue(String taxRate) {
        String value = StringUtils.trim(taxRate);
        boolean percent = StringUtils.endsWith(value, "%");
        String number = percent ? StringUtils.removeEnd(value, "%").trim() : value;
        // Text that is not a number, for example "13 %%", is returned exactly as given.
        if (!BigDecimalUtil.isNumber(number)) {
            return taxRate;
        }
        BigDecimal rate = new BigDecimal(number);
        // Examples: "13.00%" compares 13.00 with 13 and returns "13%"; "0.130" returns "0.13";
        // "0.00" returns "0".
        String standard = percent ? findSameRate(PERCENT_TAX_RATE, rate) : findSameRate(FLOAT_TAX_RATE, rate);
        // Without a percent sign the decimal table is tried first, so "13" reaches the
        // whole-percent table and returns "13". "1.5" matches neither table and is returned as
        // given.
        if (standard == null && !percent) {
            standard = findSameRate(INT_TAX_RATE, rate);
        }
        return standard == null ? taxRate : standard;
    }

    private static String findSameRate(String[] taxRates, BigDecimal rate) {
        for (String taxRate : taxRates) {
            // compareTo ignores scale, so 13.00 equals 13. The percent sign is stripped from table
            // entries before parsing.
            if (new BigDecimal(StringUtils.removeEnd(taxRate, "%")).compareTo(rate) == 0) {
                return taxRate;
            }
        }
        return null;
    }
}
