/*
 * Lists the business_type codes written to callback logs; getCode returns the dotted form, e.g.
 * INVOICE_CANCEL gives "INVOICE.CANCEL".
 */
package kd.imc.bdm.common.constant;

/**
 * 回调业务类型（invsm_callback_log.business_type）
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
