/*
 * Computes the tax for an invoice line from an amount, an optional deduction balance and a tax
 * rate, for tax-inclusive or tax-exclusive amounts, rounding half-up to a given scale. The string
 * overloads parse the rate and set the special-rate flag, then delegate to the BigDecimal version.
 */
package kd.imc.sim.common.utils;

import java.math.BigDecimal;

import kd.imc.bdm.common.constant.TaxRate;
import kd.imc.sim.common.constant.InvoiceConstant;

/**
 * 处理税额计算
 */
public class TaxCalcUtil {
    /**
     * 名称：根据价税合计、差额、税率计算含税标准-法定税额
     *
     * @param amount 金额
     * @param balance 差额
     * @param taxRateStr  税率
     * @param isTax 是否价内税
     * @return 默认计算值，保留两位小数
     */
    public static BigDecimal calTax(BigDecimal amount, BigDecimal balance, String taxRateStr, boolean isTax) {
        // Rounds to two decimal places.
        return calTax(amount, balance, taxRateStr, isTax, 2);
    }

    public static BigDecimal calTax(BigDecimal amount, BigDecimal balance, String taxRateStr, boolean isTax, int scale) {
        // The special-rate flag is set by exact string match against
        // TaxRate.ONE_POINT_FIVE_PERCENT, so an equal rate written differently does not set it. A
        // non-numeric rate throws NumberFormatException.
        return calTax(amount, balance, new BigDecimal(taxRateStr), isTax,
                TaxRate.ONE_POINT_FIVE_PERCENT.getRateValue().equals(taxRateStr), scale);
    }

    /**
     * 名称：根据价税合计、差额、税率计算含税标准-法定税额
     *
     * @param amount 金额
     * @param balance 差额
     * @param taxRate 税率
     * @param taxFlag 是否价内税
     * @param onePointFivePercentFlag 是否1.5%
     * @param scale 保留小数位
     * @return 结果
     */
    public static BigDecimal calTax(BigDecimal amount, BigDecimal balance, BigDecimal taxRate, Boolean taxFlag,
                                    Boolean onePointFivePercentFlag, int scale) {
        // A null balance counts as zero.
        if (balance == null) {
            balance = BigDecimal.ZERO;
        }
        // taxFlag and onePointFivePercentFlag are unboxed, so a null in either throws
        // NullPointerException.
        if (taxFlag) {  // 价内税
            // The special-rate branches ignore both balance and taxRate, dividing by 1.05 when tax
            // is inclusive and by 1.035 when it is not.
            if (onePointFivePercentFlag) {
                return amount.multiply(InvoiceConstant.TAX_015)
                        .divide(new BigDecimal("1.05"), scale, BigDecimal.ROUND_HALF_UP);
            } else {
                // Tax inclusive: (amount − balance) × rate ÷ (1 + rate). Amount 113, balance 13
                // and rate 0.13 give 100 × 0.13 ÷ 1.13 ≈ 11.504, rounded to 11.50; with a zero
                // balance, 113 gives 13.00.
                if (balance.compareTo(BigDecimal.ZERO) != 0) {
                    return amount.subtract(balance).multiply(taxRate).
                            divide(BigDecimal.ONE.add(taxRate), scale, BigDecimal.ROUND_HALF_UP);
                } else {
                    return amount.multiply(taxRate).
                            divide(BigDecimal.ONE.add(taxRate), scale, BigDecimal.ROUND_HALF_UP);
                }
            }
        } else {    // 价外税
            if (onePointFivePercentFlag) {
                return amount.multiply(InvoiceConstant.TAX_015)
                        .divide(new BigDecimal("1.035"), scale, BigDecimal.ROUND_HALF_UP);
            } else {
                // Tax exclusive: (amount − balance) × rate, so amount 100 with rate 0.13 and a
                // zero balance gives 13.00.
                if (balance.compareTo(BigDecimal.ZERO) != 0) {
                    return amount.subtract(balance).multiply(taxRate).setScale(scale, BigDecimal.ROUND_HALF_UP);
                } else {
                    return amount.multiply(taxRate).setScale(scale, BigDecimal.ROUND_HALF_UP);
                }
            }
        }
    }

}
