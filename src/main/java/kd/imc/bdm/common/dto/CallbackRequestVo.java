/*
 * Carries a callback message as an interface code plus data already serialised to a JSON string,
 * so callers convert the payload before calling setData.
 */
package kd.imc.bdm.common.dto;

/**
 * 回调业务系统的报文：接口编码、业务数据（JSON 文本）
 */
public class CallbackRequestVo {

    private String interfaceCode;

    private String data;

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
