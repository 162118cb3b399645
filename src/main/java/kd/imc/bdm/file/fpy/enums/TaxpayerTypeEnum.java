/*
 * Translates a taxpayer type code from enterprise data into the two-digit code returned by
 * getValue. The input code has no getter and is read only during lookup.
 */
package kd.imc.bdm.file.fpy.enums;

/**
 * 纳税人资质：企业信息的类型代码（eptype）与发票 XML 中的纳税人类型代码
 */
public enum TaxpayerTypeEnum {

    /**
     * 一般纳税人
     */
    GENERAL_TAXPAYER("1", "01"),
    /**
     * 小规模纳税人
     */
    SMALL_SCALE_TAXPAYER("2", "02");

    private final String code;
    private final String value;

    TaxpayerTypeEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 按企业类型代码取纳税人资质，未知代码返回 null
     */
    public static TaxpayerTypeEnum getTaxpayerTypeEnumByCode(String code) {
        for (TaxpayerTypeEnum type : values()) {
            // The stored code is on the left of the comparison, so a null argument does not throw.
            if (type.code.equals(code)) {
                return type;
            }
        }
        // Callers must handle null for any code other than "1" or "2".
        return null;
    }
}
