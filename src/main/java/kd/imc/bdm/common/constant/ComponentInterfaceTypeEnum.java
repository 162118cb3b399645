package kd.imc.bdm.common.constant;

/**
 * 税控组件接口类型（请求报文的操作类型 czlx）
 */
public enum ComponentInterfaceTypeEnum {
    /** 机动车发票开具 */
    VEHICLE_INVOICE_OPEN("VEHICLE_INVOICE_OPEN"),
    /** 机动车发票红冲 */
    VEHICLE_INVOICE_RED("VEHICLE_INVOICE_RED");

    private final String czlx;

    ComponentInterfaceTypeEnum(String czlx) {
        this.czlx = czlx;
    }

    public String getCzlx() {
        return czlx;
    }
}
