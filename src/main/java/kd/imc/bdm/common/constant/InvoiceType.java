package kd.imc.bdm.common.constant;

/**
 * 发票种类及其代码
 */
public enum InvoiceType {

    PAPER_SPECIAL_INVOICE("004"),
    PAPER_NORMAL_INVOICE("007"),
    ELECTRICAL_SPECIAL_INVOICE("028"),
    ALL_E_SPECIAL("08xdp"),
    ALL_E_NORMAL("10xdp");

    private final String typeCode;

    InvoiceType(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
