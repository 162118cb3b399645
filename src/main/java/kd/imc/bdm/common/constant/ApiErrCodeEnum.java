/*
 * Maps open-API outcomes to four-digit code strings: 0000 for success and 13xx for bill-push
 * failures at whole-bill or line level.
 */
package kd.imc.bdm.common.constant;

/**
 * 开放接口错误码
 */
public enum ApiErrCodeEnum {

    /**
     * 成功
     */
    OK("0000"),

    /**
     * 开票申请单推送：整单数据错误
     */
    BILL_PUSH_BILL_ERROR("1301"),
    /**
     * 开票申请单推送：明细数据错误
     */
    BILL_PUSH_ITEM_ERROR("1302");

    private final String code;

    ApiErrCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
