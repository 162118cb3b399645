/*
 * Holds one transport entry of a bill: start and end places, transport type, plate number and
 * goods carried, all as plain text. The getters return exactly what the setters stored, with no
 * trimming or validation, and every field reads null until set.
 */
package kd.imc.bdm.common.dto;

/**
 * 货物运输明细
 */
public class BillFreightItemVo {

    private String startPlace;
    private String endPlace;
    private String transportType;
    private String licensePlate;
    private String transportGoods;

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getTransportGoods() {
        return transportGoods;
    }

    public void setTransportGoods(String transportGoods) {
        this.transportGoods = transportGoods;
    }
}
