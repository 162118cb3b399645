/*
 * Formats an amount for the printed e-invoice file: two decimals rounded half-up, plain digits
 * with no exponent, and null becomes an empty string.
 */
package kd.imc.bdm.file.fpy.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数电发票版式文件的取值
 */
public class EInvoicePdfUtils {

    /**
     * 金额按打印精度（两位小数，四舍五入）转文本，null 为空串，例如 1030.5 为 "1030.50"
     */
    public static String getPriceWithScale(BigDecimal price) {
        return price == null ? "" : price.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
