/*
 * Pairs each specific taxation method's two-digit code with its Chinese name. No lookup by code or
 * name is declared, so matching requires going through values().
 */
package kd.imc.bdm.file.fpy.enums;

/**
 * 特定征税方式：代码写入发票 XML，名称与明细行的增值税特殊管理（zzstsgl）比对
 */
public enum SpecificTaxationMethodEnum {

    /**
     * Codes run from 01 to 06 in declaration order.
     */
    INCREMENTAL_INVOICE("01", "差额征税"),
    REDUCTION("02", "减按征税"),
    NO_TAX("03", "不征税"),
    EXEMPT("04", "免税"),
    SIMPLIFIED_TAXATION("05", "简易征收"),
    ZERO_TAX_RATE("06", "零税率");

    private final String value;
    private final String msg;

    SpecificTaxationMethodEnum(String value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public String getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }
}
