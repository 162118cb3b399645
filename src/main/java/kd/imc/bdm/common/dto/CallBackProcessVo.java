package kd.imc.bdm.common.dto;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 待生成的回调消息：发票、来源系统、业务类型和回调地址（或回调方式名称，如“应收开票单”“EAS推单”）
 */
public class CallBackProcessVo {

    private DynamicObject invoice;

    private String systemSource;

    private String businessType;

    private String callbackUrl;

    public CallBackProcessVo(DynamicObject invoice, String systemSource, String businessType, String callbackUrl) {
        this.invoice = invoice;
        this.systemSource = systemSource;
        this.businessType = businessType;
        this.callbackUrl = callbackUrl;
    }

    public DynamicObject getInvoice() {
        return invoice;
    }

    public String getSystemSource() {
        return systemSource;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
