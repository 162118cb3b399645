/*
 * Carries one invoice's share of one bill line: the amount, tax and quantity, their
 * original-currency counterparts, and flags for foreign currency, merging, discounted rows and
 * closed bills. Every BigDecimal starts at zero, so totals can be added without null checks. The
 * booleans start false, and the ids, numbers, bill number and merge label start null, except
 * sBillId, which starts at 0.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 发票与开票申请单（应收单）明细的关联：一张发票填入某单据某明细行的金额、税额和数量。
 * 金额、税额、数量初始为0，新建的对象可直接累加。
 */
public class ArBillRelationExtensionDTO {

    /** 不含税金额 */
    private BigDecimal amount = BigDecimal.ZERO;
    /** 税额 */
    private BigDecimal tax = BigDecimal.ZERO;
    /** 数量 */
    private BigDecimal num = BigDecimal.ZERO;
    /** 单据是否外币 */
    private boolean from;
    /** 单据ID */
    private long sBillId;
    /** 单据明细ID */
    private Long sDetailId;
    /** 单据编号 */
    private String sBillNo;
    /**
     * Invoice code and number identify which invoice this share belongs to; both start null.
     */
    private String invoiceCode;
    private String invoiceNo;
    /** 合并标识，"1" 为合并 */
    private String mergeLabel;
    /** 是否折扣行的被折扣行（金额并入上一行） */
    private boolean deducatedRow;
    /** 单据是否已关闭 */
    private boolean closed;
    /** 原币不含税金额 */
    private BigDecimal fromAmount = BigDecimal.ZERO;
    /** 原币税额 */
    private BigDecimal fromTax = BigDecimal.ZERO;
    /** 原币价税合计 */
    private BigDecimal fromTaxAmount = BigDecimal.ZERO;

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Passing null here replaces the zero default, so later additions on the returned value would
     * throw NullPointerException; the same holds for every BigDecimal setter.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public boolean isFrom() {
        return from;
    }

    public void setFrom(boolean from) {
        this.from = from;
    }

    /**
     * sBillId is a primitive, so an unset object reports 0, while getsDetailId returns null until
     * set.
     */
    public long getsBillId() {
        return sBillId;
    }

    public void setsBillId(long sBillId) {
        this.sBillId = sBillId;
    }

    public Long getsDetailId() {
        return sDetailId;
    }

    public void setsDetailId(Long sDetailId) {
        this.sDetailId = sDetailId;
    }

    public String getsBillNo() {
        return sBillNo;
    }

    public void setsBillNo(String sBillNo) {
        this.sBillNo = sBillNo;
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

    public String getMergeLabel() {
        return mergeLabel;
    }

    public void setMergeLabel(String mergeLabel) {
        this.mergeLabel = mergeLabel;
    }

    public boolean isDeducatedRow() {
        return deducatedRow;
    }

    public void setDeducatedRow(boolean deducatedRow) {
        this.deducatedRow = deducatedRow;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * The from* fields parallel amount and tax in the bill's original currency; e.g. 100.00 plus
     * 13.00 tax gives fromTaxAmount 113.00 only if the caller sets it, since nothing here derives
     * it.
     */
    public BigDecimal getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(BigDecimal fromAmount) {
        this.fromAmount = fromAmount;
    }

    public BigDecimal getFromTax() {
        return fromTax;
    }

    public void setFromTax(BigDecimal fromTax) {
        this.fromTax = fromTax;
    }

    public BigDecimal getFromTaxAmount() {
        return fromTaxAmount;
    }

    public void setFromTaxAmount(BigDecimal fromTaxAmount) {
        this.fromTaxAmount = fromTaxAmount;
    }
}
