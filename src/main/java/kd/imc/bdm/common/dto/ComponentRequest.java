/*
 * Holds one tax-component call, built once in the constructor: czlx, data of any type, device
 * number and serial number. There are no setters, so a changed request needs a new object.
 */
package kd.imc.bdm.common.dto;

/**
 * 税控组件请求：操作类型、业务数据、税控设备编号、请求流水号（后两项可为空）
 */
public class ComponentRequest {

    private String czlx;

    private Object data;

    private String jqbh;

    private String serialNo;

    public ComponentRequest(String czlx, Object data, String jqbh, String serialNo) {
        this.czlx = czlx;
        this.data = data;
        this.jqbh = jqbh;
        this.serialNo = serialNo;
    }

    public String getCzlx() {
        return czlx;
    }

    public Object getData() {
        return data;
    }

    public String getJqbh() {
        return jqbh;
    }

    public String getSerialNo() {
        return serialNo;
    }
}
