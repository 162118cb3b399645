/*
 * Holds one cargo transport detail row as five plain string properties. There are no defaults or
 * checks, so every getter returns null until its setter is called.
 */
package kd.imc.bdm.file.fpy.model.pdf.fedi;

/**
 * 货物运输服务明细
 */
public class CargoTransportItem {

    /**
     * 起运地
     */
    private String startPlace;

    /**
     * 到达地
     */
    private String endPlace;

    /**
     * 运输货物名称
     */
    private String transportGoods;

    /**
     * 运输工具种类
     */
    private String transportType;

    /**
     * 运输工具牌号
     */
    private String licensePlate;

    public String getStartPlace() {
        return startPlace;
    }

    /**
     * The value is stored as given, with no trimming, and null is accepted.
     */
    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getTransportGoods() {
        return transportGoods;
    }

    public void setTransportGoods(String transportGoods) {
        this.transportGoods = transportGoods;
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

    /**
     * The plate number is kept as text, so letters and leading zeros are preserved.
     */
    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }
}
