/*
 * Flags whether an invoice came from a red-reversal matching bill; the flag starts false until
 * set.
 */
package kd.imc.bdm.common.dto;

/**
 * 发票与匹配单的关系
 */
public class InvoiceMatchVo {

    /** 是否来源于红冲匹配单 */
    private boolean fromRedMatchBill;

    public boolean isFromRedMatchBill() {
        return fromRedMatchBill;
    }

    public void setFromRedMatchBill(boolean fromRedMatchBill) {
        this.fromRedMatchBill = fromRedMatchBill;
    }
}
