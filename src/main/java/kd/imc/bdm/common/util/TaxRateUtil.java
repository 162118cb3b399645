/*
 * Normalises a tax-rate string to decimal-fraction form and returns non-numeric input unchanged.
 */
package kd.imc.bdm.common.util;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * 税率格式转换
 */
public class TaxRateUtil {

    /**
     * 百分比税率（"13%"）或整数百分比税率（"13"）转为小数形式（"0.13"），"1.5%" 转为 "0.015"，"0%" 转为 "0"；
     * 不是数字时原样返回
     */
    public static String okTaxRate(String taxRate) {
        String value = StringUtils.removeEnd(StringUtils.trim(taxRate), "%");
        if (!BigDecimalUtil.isNumber(value)) {
            return taxRate;
        }
        // Shifts two places left, then strips trailing zeros: "13.00%" gives 0.1300 and then 0.13,
        // and "0" gives 0. toPlainString avoids exponent notation.
        return new BigDecimal(value.trim()).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
