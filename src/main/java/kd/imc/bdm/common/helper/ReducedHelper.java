/*
 * Computes tax under reduced-rate policies from the tax-inclusive amount. The text overload pulls
 * the levy percentage and the reduced percentage out of the policy wording and passes them to the
 * numeric overload, which does the arithmetic.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * 减按征税的税额计算。减按政策写明征收率和减按后的计征率，如 "按5%简易征收减按1.5%计征"。
 */
public class ReducedHelper {

    /**
     * Group 1 is the levy percentage after "按" and group 2 is the percentage after "减按". Because
     * ".*" is greedy, the last "减按n%" in the text is the one captured.
     */
    private static final Pattern POLICY = Pattern.compile("按(\\d+(?:\\.\\d+)?)%.*减按(\\d+(?:\\.\\d+)?)%");
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * 由价税合计算减按税额：价税合计 ÷ (1+征收率) × 计征率，保留两位小数。
     * 例：按5%简易征收减按1.5%计征，价税合计525.00，税额为7.50。
     *
     * @param policyConstant    减按政策，须写明 "按a%…减按b%"，否则抛出 KDBizException
     * @param taxInclusiveAmount 价税合计
     */
    public static BigDecimal calcTaxWithTax(String policyConstant, BigDecimal taxInclusiveAmount) {
        // A null policy is matched as the empty string, so it fails with the business error
        // instead of a NullPointerException.
        Matcher matcher = POLICY.matcher(policyConstant == null ? "" : policyConstant);
        if (!matcher.find()) {
            throw new KDBizException(String.format(ResManager.loadKDString("减按征税的优惠政策未写明征收率和减按计征率：%s",
                    "ReducedHelper_0", "imc-bdm-common"), policyConstant));
        }
        // Percentages become fractions, for example "5" → 0.05 and "1.5" → 0.015; dividing by 100
        // is exact.
        BigDecimal levyRate = new BigDecimal(matcher.group(1)).divide(HUNDRED);
        BigDecimal reducedRate = new BigDecimal(matcher.group(2)).divide(HUNDRED);
        return calcTaxWithTax(taxInclusiveAmount, levyRate, reducedRate);
    }

    /**
     * 价税合计 × 计征率 ÷ (1+征收率)，保留两位小数
     */
    public static BigDecimal calcTaxWithTax(BigDecimal taxInclusiveAmount, BigDecimal levyRate, BigDecimal reducedRate) {
        // Multiplying before dividing keeps full precision until the single rounding step: 525.00
        // × 0.015 = 7.875, and 7.875 ÷ 1.05 = 7.50.
        return taxInclusiveAmount.multiply(reducedRate).divide(BigDecimal.ONE.add(levyRate), 2, RoundingMode.HALF_UP);
    }
}
