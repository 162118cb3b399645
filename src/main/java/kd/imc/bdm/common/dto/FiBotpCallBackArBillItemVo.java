/*
 * Holds how one receivable bill line is affected in its original currency: amount, tax and amount
 * with tax, plus whether the line is standard. The three amounts start at zero, so they can be
 * summed straight away, and standard starts TRUE.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 应收单分录回写：原币影响金额
 */
public class FiBotpCallBackArBillItemVo {

    /** 是否标准行 */
    private Boolean standard = Boolean.TRUE;
    private BigDecimal influenceFromAmount = BigDecimal.ZERO;
    private BigDecimal influenceFromTax = BigDecimal.ZERO;
    private BigDecimal influenceFromTaxAmount = BigDecimal.ZERO;

    public Boolean getStandard() {
        return standard;
    }

    /**
     * standard is a boxed Boolean, so setStandard(null) makes getStandard return null, and an if
     * on that result would throw NullPointerException when unboxed.
     */
    public void setStandard(Boolean standard) {
        this.standard = standard;
    }

    public BigDecimal getInfluenceFromAmount() {
        return influenceFromAmount;
    }

    public void setInfluenceFromAmount(BigDecimal influenceFromAmount) {
        this.influenceFromAmount = influenceFromAmount;
    }

    public BigDecimal getInfluenceFromTax() {
        return influenceFromTax;
    }

    public void setInfluenceFromTax(BigDecimal influenceFromTax) {
        this.influenceFromTax = influenceFromTax;
    }

    public BigDecimal getInfluenceFromTaxAmount() {
        return influenceFromTaxAmount;
    }

    public void setInfluenceFromTaxAmount(BigDecimal influenceFromTaxAmount) {
        this.influenceFromTaxAmount = influenceFromTaxAmount;
    }
}
