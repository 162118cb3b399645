package kd.imc.bdm.common.util;

import java.util.regex.Pattern;

/**
 * 金额数值工具
 */
public class BigDecimalUtil {

    private static final Pattern NUMBER = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)$");

    /**
     * 是否为数字文本，如 "12"、"-0.5"
     */
    public static boolean isNumber(String value) {
        return value != null && NUMBER.matcher(value.trim()).matches();
    }
}
