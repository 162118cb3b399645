/*
 * Maps each callback log type to the string code stored in the log record.
 */
package kd.imc.bdm.common.enums;

/**
 * 回调日志类型（invsm_callback_log.callbacktype）
 */
public enum CallBackLogTypeEnum {

    /** 发票回调 */
    invoice("1"),
    /** 发票开具失败回调 */
    invoiceError("2"),
    /** 单据回调 */
    bill("3"),
    /** 单据失败回调 */
    billError("4");

    /**
     * String code stored in the callbacktype field.
     */
    private final String value;

    CallBackLogTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
