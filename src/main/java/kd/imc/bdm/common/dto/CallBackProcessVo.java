/*
 * Bundles what is needed to pre-create one callback log entry: the invoice object, source system,
 * business type and callback address. The fields are final and set only by the constructor. The
 * DynamicObject stays shared with whoever passed it in, so later changes to it show through
 * getInvoice.
 */
package kd.imc.bdm.common.dto;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 回调日志预生成参数：发票、来源系统、业务类型、回调地址（或回调方式名称）
 */
public class CallBackProcessVo {

    private final DynamicObject invoice;

    private final String systemSource;

    private final String businessType;

    private final String callbackUrl;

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
