package kd.imc.bdm.common.constant.systemsetting;

/**
 * 来源系统的回调时机（参数配置 sim_system_source_callback_type 的值）
 */
public enum CallBackTypeEnum {
    /** 票面（PDF）生成后回调 */
    AFTER_PDF("2");

    private final String code;

    CallBackTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
