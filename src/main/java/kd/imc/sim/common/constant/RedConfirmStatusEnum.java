/*
 * Maps the three confirmation states to the status codes stored in confirmstatus; getBillCode
 * gives the code to compare or store.
 */
package kd.imc.sim.common.constant;

/**
 * 红字确认单确认状态（sim_red_confirm_bill 的 confirmstatus，取税局的确认单状态代码）
 */
public enum RedConfirmStatusEnum {
    /** 销方录入待购方确认（销方已确认） */
    SELLER_CONFIRM("02"),
    /** 购方录入待销方确认（购方已确认） */
    BUYER_CONFIRM("03"),
    /** 购销双方已确认 */
    ALL_CONFIRM("04");

    private final String billCode;

    RedConfirmStatusEnum(String billCode) {
        this.billCode = billCode;
    }

    public String getBillCode() {
        return billCode;
    }
}
