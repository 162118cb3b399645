package kd.imc.bdm.common.constant;

/**
 * 开票类型（发票的 issuetype）：蓝字 0，红字 1
 */
public enum IssueType {
    /** 蓝字发票 */
    BLUE_INVOICE("0"),
    /** 红字发票 */
    RED_INVOICE("1");

    /**
     * Text code; compare with equals against issuetype, not as a number.
     */
    private final String typeCode;

    IssueType(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
