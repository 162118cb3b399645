/*
 * Carries one tax classification code for a motor-vehicle invoice in a single mutable string
 * field.
 */
package kd.imc.sim.common.dto.vehicle;

/**
 * 机动车发票的税收分类编码
 */
public class VehicleInvoiceTaxCodeDTO {

    /** 税收分类编码 */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
