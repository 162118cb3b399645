/*
 * Pairs an error key with its message; both are set at construction, and afterwards only the
 * message can be read or replaced.
 */
package kd.imc.sim.common.dto;

/**
 * 校验失败信息：出错的键（如明细序号）和提示
 */
public class ErrorMsgDTO {

    private String key;
    private String failmsg;

    public ErrorMsgDTO(String key, String failmsg) {
        this.key = key;
        this.failmsg = failmsg;
    }

    public String getFailmsg() {
        return failmsg;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }
}
