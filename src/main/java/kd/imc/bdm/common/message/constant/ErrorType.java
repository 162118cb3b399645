/*
 * Lists interface result codes, each with a fixed code and a display name that is localized when
 * read.
 */
package kd.imc.bdm.common.message.constant;

import kd.bos.dataentity.resource.ResManager;

/**
 * 接口错误码
 */
public enum ErrorType {

    /** 成功 */
    SUCCESS("0000", "成功", "ErrorType_01"),
    /** 已提交，结果待查询 */
    SUBMITED("0010", "已提交", "ErrorType_05"),
    /** 失败 */
    FAIL("9999", "失败", "ErrorType_02");

    /**
     * The code is returned as stored and never localized.
     */
    private final String code;

    private final String name;

    private final String resKey;

    ErrorType(String code, String name, String resKey) {
        this.code = code;
        this.name = name;
        this.resKey = resKey;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        // The Chinese name is the default text; the localized resource is looked up from resKey on
        // every call.
        return ResManager.loadKDString(name, resKey, "imc-bdm-common");
    }
}
