package kd.imc.bdm.common.dto;

/**
 * 回调业务系统的请求报文：data 为业务数据的 JSON 文本，interfaceCode 为接口编码
 */
public class CallbackRequestVo {

    private String data;

    private String interfaceCode;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }
}
