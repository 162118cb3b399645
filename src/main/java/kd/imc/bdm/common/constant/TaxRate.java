/*
 * Keeps each rate as decimal text; getNumValue parses it into a new BigDecimal on every call, so
 * "0.015" stays exactly 0.015 with scale 3.
 */
package kd.imc.bdm.common.constant;

/**
 * 税率
 */
public enum TaxRate {

    ONE_PERCENT("0.01"),
    ONE_POINT_FIVE_PERCENT("0.015");

    private final String rateValue;

    TaxRate(String rateValue) {
        this.rateValue = rateValue;
    }

    public String getRateValue() {
        return rateValue;
    }

    public java.math.BigDecimal getNumValue() {
        return new java.math.BigDecimal(rateValue);
    }
}
