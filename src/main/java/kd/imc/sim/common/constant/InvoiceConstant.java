package kd.imc.sim.common.constant;

import java.math.BigDecimal;

import kd.imc.bdm.common.constant.TaxRate;

/**
 * 发票常量
 */
public class InvoiceConstant {

    /**
     * 1.5% 减按征收率
     */
    public static final BigDecimal TAX_015 = new BigDecimal(TaxRate.ONE_POINT_FIVE_PERCENT.getRateValue());
}
