/*
 * Gives the copy-count text written to invoicecopy, e.g. THREEFORMS yields "3"; getDesc returns
 * that text rather than a description.
 */
package kd.imc.bdm.common.constant;

/**
 * 纸质发票联次（票纸），写入发票的 invoicecopy
 */
public enum InvoiceFormsEnum {
    /** 二联（纸质普通发票） */
    TWOFORMS("2"),
    /** 三联（纸质专用发票） */
    THREEFORMS("3"),
    /** 无法从发票代码确定 */
    NONE("");

    private final String desc;

    InvoiceFormsEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
