package kd.imc.sim.common.constant;

/**
 * 销项公共常量
 */
public class SimCommonConstant {

    /** 提示信息的显示时长（毫秒） */
    public static final int SHOW_TIME = 5000;
}
