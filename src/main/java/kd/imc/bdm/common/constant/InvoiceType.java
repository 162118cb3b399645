/*
 * Links each invoice kind to its type code, display name and base code, and looks them up in
 * declaration order. The static lookups compare with equals against the stored value, so a null
 * argument matches nothing.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票种类及其代码
 */
public enum InvoiceType {
    PAPER_SPECIAL_INVOICE("004", "纸质专用发票", "04"),
    PAPER_NORMAL_INVOICE("007", "纸质普通发票", "07"),
    /**
     * Shares code, name and base code with PAPER_NORMAL_INVOICE, which is declared first, so
     * lookups by code or name stop there.
     */
    PAPER_NOMAL_INVOICE("007", "纸质普通发票", "07"),
    PAPER_VOLUME_INVOICE("025", "卷式发票", "25"),
    PAPER_VEHICLE_INVOICE("005", "机动车销售统一发票", "05"),
    ELECTRICAL_NORMAL_INVOICE("026", "电子普通发票", "26"),
    ELECTRICAL_SPECIAL_INVOICE("028", "电子专用发票", "28"),
    ALL_E_SPECIAL("08xdp", "数电专用发票", "01"),
    ALL_E_NORMAL("10xdp", "数电普通发票", "02"),
    ALL_E_VEHICLE_NORMAL("51xdp", "数电机动车销售统一发票", "03");

    private final String typeCode;
    private final String desc;
    /** 基础资料发票种类编码（bd_invoicetype.number），数电票为平台的票种代码 */
    private final String baseCode;

    InvoiceType(String typeCode, String desc, String baseCode) {
        this.typeCode = typeCode;
        this.desc = desc;
        this.baseCode = baseCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    /**
     * 发票类型对应的基础发票种类编码，未知类型原样返回
     */
    public static String getBaseCodeByInvoiceTypeCode(String typeCode) {
        // Returns the base code of the first match, or the input itself when nothing matches:
        // "10xdp" gives "02", "999" gives "999", null gives null.
        for (InvoiceType type : values()) {
            if (type.typeCode.equals(typeCode)) {
                return type.baseCode;
            }
        }
        return typeCode;
    }

    /**
     * 乐企票种代码：01 增值税专用发票，02 普通发票，03 机动车销售统一发票
     */
    public static String getLqptCodeByTypeCode(String typeCode) {
        // "08xdp" gives "01" and "51xdp" gives "03"; every other value, including paper codes and
        // null, falls through to "02".
        if (ALL_E_SPECIAL.typeCode.equals(typeCode)) {
            return "01";
        }
        return ALL_E_VEHICLE_NORMAL.typeCode.equals(typeCode) ? "03" : "02";
    }

    /**
     * 按名称取发票类型代码，未知名称返回 null
     */
    public static String getCodeByDesc(String desc) {
        for (InvoiceType type : values()) {
            if (type.desc.equals(desc)) {
                return type.typeCode;
            }
        }
        return null;
    }
}
