package kd.imc.bdm.common.enums;

/**
 * 回调日志类型（invsm_callback_log 的 callbacktype）
 */
public enum CallBackLogTypeEnum {
    /** 发票开具失败回调 */
    invoiceError("invoiceError"),
    /** 单据处理失败回调 */
    billError("billError");

    private final String value;

    CallBackLogTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
