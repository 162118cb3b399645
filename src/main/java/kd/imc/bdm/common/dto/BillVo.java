/*
 * Holds one BILL.PUSH bill: number, invoice type, paper flag, taxation style, seller id,
 * whole-bill deduction, discount-row fill flag and its detail lines. It offers getters only, so
 * its values come from the deserializer.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * 开票申请单推送（BILL.PUSH）的整单数据，由推送报文反序列化得到
 */
public class BillVo {

    /**
     * 单据编号
     */
    private String billNo;

    /**
     * 发票种类代码，如 004、028、08xdp、10xdp
     */
    private String invoiceType;

    /**
     * 是否数电纸票，"1" 为是
     */
    private String isElePaper;

    /**
     * 征税方式，取值见 TaxedTypeEnum（"2"/"02" 为差额征税，"3" 为减按征税）
     */
    private String taxationStyle;

    /**
     * 销方纳税人识别号
     */
    private String sellerTaxpayerId;

    /**
     * 整单扣除额（差额征税）
     */
    private BigDecimal deduction;

    /**
     * 折扣行是否用上一行明细补齐商品信息
     */
    private boolean normalRowCheck;

    /**
     * 明细
     */
    private List<BillDetailVo> billDetail;

    public String getBillNo() {
        return billNo;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    /**
     * The flag is text, not a boolean, so compare it with "1" and allow for null.
     */
    public String getIsElePaper() {
        return isElePaper;
    }

    public String getTaxationStyle() {
        return taxationStyle;
    }

    public String getSellerTaxpayerId() {
        return sellerTaxpayerId;
    }

    public BigDecimal getDeduction() {
        return deduction;
    }

    public boolean isNormalRowCheck() {
        return normalRowCheck;
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it change this bill; it is
     * null when the message had no detail.
     */
    public List<BillDetailVo> getBillDetail() {
        return billDetail;
    }
}
