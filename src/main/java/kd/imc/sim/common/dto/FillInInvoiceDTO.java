/*
 * Describes one invoice to be written onto source bills, by its type, code and number and its
 * three amounts, as plain fields with no checks.
 */
package kd.imc.sim.common.dto;

import java.math.BigDecimal;

/**
 * 一张待填入单据的发票
 */
public class FillInInvoiceDTO {

    /**
     * Code and number together identify the invoice; the fill-in result map is keyed by their
     * combination.
     */
    private String invoiceType;
    private String invoiceCode;
    private String invoiceNo;
    /** 不含税金额 */
    private BigDecimal invoiceAmount;
    /** 税额 */
    private BigDecimal totalTax;
    /** 价税合计，不能为空 */
    private BigDecimal totalAmount;

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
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

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public BigDecimal getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        this.totalTax = totalTax;
    }

    /**
     * The amounts are independent fields; the total is not derived from the amount and tax here,
     * so each must be set on its own.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
