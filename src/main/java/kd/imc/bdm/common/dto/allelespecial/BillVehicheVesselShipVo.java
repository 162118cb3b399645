/*
 * Mutable holder for one vehicle and vessel tax detail of an invoice: a policy number, identifying
 * strings, a tax period given as two Date values, and three BigDecimal amounts. Nothing here
 * checks that the start date precedes the end date, or that the total equals the tax amount plus
 * the late amount. Callers that need these rules must enforce them themselves.
 */
package kd.imc.bdm.common.dto.allelespecial;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 代收车船税明细
 */
public class BillVehicheVesselShipVo {

    private String policyNo;
    private String shipsNo;
    private String vehicleCode;
    /**
     * java.util.Date is mutable, and the setter and getter pass the same instance through, so
     * changes made by the caller after setting are visible here.
     */
    private Date periodStartDate;
    private Date periodEndDate;
    private BigDecimal vehicleVesselAmount;
    private BigDecimal vehicleLateAmount;
    /**
     * Stored as given; it is not computed from vehicleVesselAmount and vehicleLateAmount.
     */
    private BigDecimal vehicleTotalAmount;

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getShipsNo() {
        return shipsNo;
    }

    public void setShipsNo(String shipsNo) {
        this.shipsNo = shipsNo;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public Date getPeriodStartDate() {
        return periodStartDate;
    }

    public void setPeriodStartDate(Date periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    public Date getPeriodEndDate() {
        return periodEndDate;
    }

    public void setPeriodEndDate(Date periodEndDate) {
        this.periodEndDate = periodEndDate;
    }

    public BigDecimal getVehicleVesselAmount() {
        return vehicleVesselAmount;
    }

    public void setVehicleVesselAmount(BigDecimal vehicleVesselAmount) {
        this.vehicleVesselAmount = vehicleVesselAmount;
    }

    public BigDecimal getVehicleLateAmount() {
        return vehicleLateAmount;
    }

    public void setVehicleLateAmount(BigDecimal vehicleLateAmount) {
        this.vehicleLateAmount = vehicleLateAmount;
    }

    public BigDecimal getVehicleTotalAmount() {
        return vehicleTotalAmount;
    }

    public void setVehicleTotalAmount(BigDecimal vehicleTotalAmount) {
        this.vehicleTotalAmount = vehicleTotalAmount;
    }
}
