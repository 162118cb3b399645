/*
 * Checks TaxCalcUtil.calTax for amounts that include or exclude tax, with and without a deduction,
 * at the normal rate and at 1.5%.
 */
package kd.imc.sim.common.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class TaxCalcUtilTest {

    @Test
    public void taxFromAmountDeductionAndRate() {
        // Including tax, 113 / 1.13 × 0.13 = 13.00; excluding tax, 100 × 0.13 = 13.00.
        assertEquals("13.00", tax("113", null, "0.13", true));
        assertEquals("13.00", tax("100", "0", "0.13", false));
        // difference taxation: tax on the amount less the deduction
        assertEquals("118.50", tax("1130", "100", "0.13", true));
        assertEquals("130.00", tax("1100", "100", "0.13", false));
        // 1.5% reduced levy
        assertEquals("15.00", tax("1050", null, "0.015", true));
        assertEquals("15.00", tax("1035", null, "0.015", false));
    }

    private static String tax(String amount, String balance, String rate, boolean isTax) {
        // A null balance is passed as null, not zero. toPlainString keeps the scale, so "13.00"
        // also checks that the result has two decimal places.
        return TaxCalcUtil.calTax(new BigDecimal(amount), balance == null ? null : new BigDecimal(balance), rate,
                isTax).toPlainString();
    }
}
