/*
 * Holds one deduction voucher for difference-based taxation as read from a deduction list row,
 * with fastjson alternate keys for every field except the invoice date. The deducted amount starts
 * at zero instead of null, so an unset deduction is written out as 0 while an unset voucher total
 * stays null.
 */
package kd.imc.sim.common.dto.allele.issue;

import java.math.BigDecimal;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 差额征税扣除凭证，按扣除额清单行字段填充
 */
public class AllEleIssueDeductionRequestDTO {

    /** 凭证类型 */
    @JSONField(alternateNames = {"pzlx"})
    private String voucherType;

    /** 数电票号码 */
    @JSONField(alternateNames = {"etaxinvoiceno"})
    private String etaxInvoiceNo;

    /** 发票代码 */
    @JSONField(alternateNames = {"invoicecode"})
    private String invoiceCode;

    /** 发票号码 */
    @JSONField(alternateNames = {"invoiceno"})
    private String invoiceNo;

    /** 开具日期 */
    private String invoiceDate;

    /** 凭证合计金额 */
    @JSONField(alternateNames = {"amount"})
    private BigDecimal voucherAmount;

    /** 本次扣除金额 */
    @JSONField(alternateNames = {"deduction"})
    private BigDecimal deduction = BigDecimal.ZERO;

    /** 备注 */
    @JSONField(alternateNames = {"remark"})
    private String remark;

    /**
     * The voucher type and the two number forms are separate fields; nothing here chooses between
     * the electronic number and the code plus number.
     */
    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public String getEtaxInvoiceNo() {
        return etaxInvoiceNo;
    }

    public void setEtaxInvoiceNo(String etaxInvoiceNo) {
        this.etaxInvoiceNo = etaxInvoiceNo;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * Parsed from the amount key; keeps whatever scale it arrives with.
     */
    public BigDecimal getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(BigDecimal voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    /**
     * Returns zero unless set; passing null to the setter replaces that default, so a caller that
     * clears the field gets null back.
     */
    public BigDecimal getDeduction() {
        return deduction;
    }

    public void setDeduction(BigDecimal deduction) {
        this.deduction = deduction;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
