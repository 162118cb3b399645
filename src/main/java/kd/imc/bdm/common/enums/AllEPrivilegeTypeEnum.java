/*
 * Maps each special VAT management code to its display name. getName performs a reverse lookup and
 * returns null for codes it does not know. Codes are two-digit strings with a leading zero, so
 * they must be compared as text, not as numbers.
 */
package kd.imc.bdm.common.enums;

/**
 * 数电发票特定征税方式（增值税特殊管理 zzstsgl）的编码与名称
 */
public enum AllEPrivilegeTypeEnum {
    TYPE_01("01", "简易征收"),
    TYPE_02("02", "稀土产品"),
    TYPE_03("03", "免税"),
    TYPE_04("04", "不征税"),
    TYPE_05("05", "先征后退"),
    TYPE_06("06", "100%先征后退"),
    TYPE_07("07", "50%先征后退"),
    TYPE_08("08", "按3%简易征收"),
    TYPE_09("09", "按5%简易征收"),
    TYPE_10("10", "按5%简易征收减按1.5%计征"),
    TYPE_11("11", "即征即退30%"),
    TYPE_12("12", "即征即退50%"),
    TYPE_13("13", "即征即退70%"),
    TYPE_14("14", "即征即退100%"),
    TYPE_15("15", "超税负3%即征即退"),
    TYPE_16("16", "超税负8%即征即退"),
    TYPE_17("17", "超税负12%即征即退"),
    TYPE_18("18", "超税负6%即征即退");

    /**
     * Two-digit string code, including its leading zero, as stored on the invoice.
     */
    private final String code;
    private final String name;

    AllEPrivilegeTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * 编码对应的名称，未知编码返回 null
     */
    public static String getName(String code) {
        // Linear scan with an exact, case-sensitive match; "1" will not match "01".
        for (AllEPrivilegeTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type.name;
            }
        }
        // Unlike CoBuyerTypeEnum, unknown or null codes return null, so callers must handle null
        // before displaying the result.
        return null;
    }
}
