/*
 * Holds the goods-transport element of an invoice request, one route with its cargo and vehicle.
 * Every field lists its all-lowercase name as a fastjson parse alternative, so a transport row
 * keyed that way maps in; output keeps the camel-case names.
 */
package kd.imc.sim.common.dto.allele.issue;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 货物运输特定要素，按货物运输行字段填充
 */
public class AllEleIssueFreightRequestDTO {

    /** 起运地 */
    @JSONField(alternateNames = {"startplace"})
    private String startPlace;

    /** 到达地 */
    @JSONField(alternateNames = {"endplace"})
    private String endPlace;

    /** 运输货物名称 */
    @JSONField(alternateNames = {"transportgoods"})
    private String transportGoods;

    /** 运输工具种类 */
    @JSONField(alternateNames = {"transporttype"})
    private String transportType;

    /** 运输工具牌号 */
    @JSONField(alternateNames = {"licenseplate"})
    private String licensePlate;

    /**
     * Start and end places are plain text kept separately; nothing here compares them or requires
     * either.
     */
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

    /**
     * The plate is stored as given, with no format check.
     */
    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }
}
