/*
 * Maps the two invoice directions to their stored integer codes: blue is 0 and red is 1.
 */
package kd.imc.sim.common.model.invoice;

/**
 * 开票类型（数值）：蓝字 0，红字 1
 */
public enum IssueTypeEnum {
    /** 蓝字发票 */
    blue(0),
    /** 红字发票 */
    red(1);

    private final int value;

    IssueTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
