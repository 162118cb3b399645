/*
 * Result of one platform call as filled in by LqptService.post: code, description, raw data and a
 * platform-failure flag.
 */
package kd.imc.bdm.lqpt.model.response;

import kd.imc.bdm.common.message.constant.ErrorType;

/**
 * 乐企平台响应：错误码、描述、业务数据；平台已受理但业务校验不通过时为业务失败
 */
public class LqptResponse {

    private String errcode;

    private String description;

    private Object data;

    /** 平台返回了业务错误（区别于通讯失败） */
    private boolean businessFail;

    /**
     * Compares the constant's code with errcode, so a null or any other code counts as failure.
     */
    public boolean success() {
        return ErrorType.SUCCESS.getCode().equals(errcode);
    }

    /**
     * False by default, so a failure before the platform answers reads as neither success nor
     * business failure.
     */
    public boolean isBusinessFail() {
        return businessFail;
    }

    public void setBusinessFail(boolean businessFail) {
        this.businessFail = businessFail;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
