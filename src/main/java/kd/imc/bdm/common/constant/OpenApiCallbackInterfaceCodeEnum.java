package kd.imc.bdm.common.constant;

/**
 * 开放接口回调的业务类型（回调日志 invsm_callback_log 的 business_type），与开放接口编码一致
 */
public enum OpenApiCallbackInterfaceCodeEnum {
    /** 发票开具 */
    INVOICE_OPEN("INVOICE.OPEN"),
    /** 发票作废 */
    INVOICE_CANCEL("INVOICE.CANCEL");

    private final String code;

    OpenApiCallbackInterfaceCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
