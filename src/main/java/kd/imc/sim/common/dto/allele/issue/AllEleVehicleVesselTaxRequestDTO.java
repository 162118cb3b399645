/*
 * Holds the vehicle and vessel tax block of the parent request; it declares no alternate keys, and
 * every amount is kept as text.
 */
package kd.imc.sim.common.dto.allele.issue;

/**
 * 代收车船税特定要素，金额为两位小数的文本
 */
public class AllEleVehicleVesselTaxRequestDTO {

    /** 保险单号 */
    private String insuranceNo;

    /** 车牌号/船舶登记号 */
    private String registerNo;

    /** 税款所属期 */
    private String taxPeriod;

    /** 车架号 */
    private String identifyNo;

    /** 代收车船税金额 */
    private String amount;

    /** 滞纳金金额 */
    private String lateFeeAmount;

    /** 金额合计 */
    private String totalAmount;

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    public String getTaxPeriod() {
        return taxPeriod;
    }

    public void setTaxPeriod(String taxPeriod) {
        this.taxPeriod = taxPeriod;
    }

    public String getIdentifyNo() {
        return identifyNo;
    }

    public void setIdentifyNo(String identifyNo) {
        this.identifyNo = identifyNo;
    }

    /**
     * Amounts arrive as strings already formatted to two places, such as "300.00", so the caller
     * does any rounding and formatting; nothing here converts or sums them.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLateFeeAmount() {
        return lateFeeAmount;
    }

    public void setLateFeeAmount(String lateFeeAmount) {
        this.lateFeeAmount = lateFeeAmount;
    }

    /**
     * The total is also text, and this class does not check it against amount and lateFeeAmount.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
