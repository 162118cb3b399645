/*
 * Maps the two callback moments to the codes stored in the system parameter: "1" after issuing,
 * "2" after the layout file is generated.
 */
package kd.imc.bdm.common.constant.systemsetting;

/**
 * 来源系统回调时机（参数 sim_system_source_callback_type）
 */
public enum CallBackTypeEnum {

    /** 开票后回调 */
    AFTER_ISSUE("1"),
    /** 生成版式文件后回调 */
    AFTER_PDF("2");

    private final String code;

    CallBackTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
