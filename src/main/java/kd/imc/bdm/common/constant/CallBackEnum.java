package kd.imc.bdm.common.constant;

/**
 * 二开回调类型
 */
public enum CallBackEnum {
    /** 确认框关闭 */
    CONFIRM,
    /** 子页面关闭回调 */
    CLOSED
}
