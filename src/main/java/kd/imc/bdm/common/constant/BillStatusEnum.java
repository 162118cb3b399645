/*
 * Holds the single-letter code stored for each bill status; getCode returns the letter, e.g.
 * IN_AUDIT gives "B".
 */
package kd.imc.bdm.common.constant;

/**
 * 开票申请单单据状态
 */
public enum BillStatusEnum {
    /** 暂存 */
    TEMP_SAVE("A"),
    /** 审批中 */
    IN_AUDIT("B"),
    /** 审批通过 */
    AUDIT_SUCCESS("C"),
    /** 无需审批 */
    NO_APPROVAL_REQUIRED("D");

    private final String code;

    BillStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
