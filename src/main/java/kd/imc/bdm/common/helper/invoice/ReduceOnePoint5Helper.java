/*
 * Computes tax for the simplified 5% levy reduced to a given rate. It fixes the levy at 0.05 and
 * delegates to ReducedHelper; for example, 525.00 at 0.015 gives 7.50.
 */
package kd.imc.bdm.common.helper.invoice;

import java.math.BigDecimal;

import kd.imc.bdm.common.helper.ReducedHelper;

/**
 * 按5%简易征收减按1.5%计征的税额
 */
public class ReduceOnePoint5Helper {

    private static final BigDecimal LEVY_RATE = new BigDecimal("0.05");

    /**
     * 由价税合计（含税）算税额：价税合计 × 税率 ÷ 1.05，保留两位小数
     *
     * @param taxInclusiveAmount 价税合计
     * @param taxRate            计征率，即 0.015
     */
    public static BigDecimal rpaGetTaxAmountHS(BigDecimal taxInclusiveAmount, BigDecimal taxRate) {
        return ReducedHelper.calcTaxWithTax(taxInclusiveAmount, LEVY_RATE, taxRate);
    }
}
