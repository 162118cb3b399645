/*
 * Holds the vehicle block that the parent request keeps in motorVehicle, as a plain bean of
 * strings. Every field has a lower-case alternate key, and these keys are the same as the property
 * names of VehicleInvoiceIssueRequestDTO. As a result, JSON written from that bean's vehicle
 * fields can also fill this one under fastjson. Output uses the camelCase names from the getters.
 */
package kd.imc.sim.common.dto.allele.issue;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 机动车发票的车辆信息，按机动车发票字段填充
 */
public class AllEleVehicleReqeustDTO {

    /** 车辆类型 */
    @JSONField(alternateNames = {"vehicletype"})
    private String vehicleType;

    /** 厂牌型号 */
    @JSONField(alternateNames = {"brandmodel"})
    private String brandModel;

    /** 产地 */
    @JSONField(alternateNames = {"producingarea"})
    private String producingArea;

    /** 合格证号 */
    @JSONField(alternateNames = {"certificatenum"})
    private String certificateNum;

    /** 进口证明书号 */
    @JSONField(alternateNames = {"importcertificate"})
    private String importCertificate;

    /** 商检单号 */
    @JSONField(alternateNames = {"commodityinspectionnum"})
    private String commodityInspectionNum;

    /** 发动机号码 */
    @JSONField(alternateNames = {"enginenum"})
    private String engineNum;

    /** 车辆识别代号/车架号 */
    @JSONField(alternateNames = {"vehicleidcode"})
    private String vehicleIdCode;

    /** 吨位 */
    @JSONField(alternateNames = {"totalton"})
    private String totalTon;

    /** 限乘人数 */
    @JSONField(alternateNames = {"limitepeople"})
    private String limitePeople;

    /** 生产企业名称 */
    @JSONField(alternateNames = {"producingname"})
    private String producingName;

    /** 购方身份证件号码 */
    @JSONField(alternateNames = {"buyercardno"})
    private String buyerCardNo;

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public String getProducingArea() {
        return producingArea;
    }

    public void setProducingArea(String producingArea) {
        this.producingArea = producingArea;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getImportCertificate() {
        return importCertificate;
    }

    public void setImportCertificate(String importCertificate) {
        this.importCertificate = importCertificate;
    }

    public String getCommodityInspectionNum() {
        return commodityInspectionNum;
    }

    public void setCommodityInspectionNum(String commodityInspectionNum) {
        this.commodityInspectionNum = commodityInspectionNum;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    /**
     * Filled from "vehicleidcode"; one string serves as both identification code and frame number,
     * with no length or format check here.
     */
    public String getVehicleIdCode() {
        return vehicleIdCode;
    }

    public void setVehicleIdCode(String vehicleIdCode) {
        this.vehicleIdCode = vehicleIdCode;
    }

    /**
     * Tonnage is text, so a value such as "1.5" keeps its exact form and no unit or scale is
     * applied.
     */
    public String getTotalTon() {
        return totalTon;
    }

    public void setTotalTon(String totalTon) {
        this.totalTon = totalTon;
    }

    /**
     * Passenger limit is also text; an absent value leaves it null, not 0.
     */
    public String getLimitePeople() {
        return limitePeople;
    }

    public void setLimitePeople(String limitePeople) {
        this.limitePeople = limitePeople;
    }

    public String getProducingName() {
        return producingName;
    }

    public void setProducingName(String producingName) {
        this.producingName = producingName;
    }

    /**
     * The buyer's identity card number, filled from "buyercardno", sits in this vehicle block
     * rather than among the parent request's buyer fields.
     */
    public String getBuyerCardNo() {
        return buyerCardNo;
    }

    public void setBuyerCardNo(String buyerCardNo) {
        this.buyerCardNo = buyerCardNo;
    }
}
