/*
 * Maps each delivery push status to the string code stored in pushstatus.
 */
package kd.imc.bdm.common.enums;

/**
 * 发票交付（邮件/短信）推送状态（发票的 pushstatus）
 */
public enum PushStatusEnum {
    /** 不推送 */
    none("0"),
    /** 待推送 */
    underway("1");

    /**
     * Push status code stored on the invoice.
     */
    private final String code;

    PushStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
