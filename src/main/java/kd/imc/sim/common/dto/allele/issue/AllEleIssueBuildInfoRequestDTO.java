/*
 * Holds the construction-service element of an invoice request as plain strings. Each field except
 * the address also accepts its all-lowercase name as a fastjson parse key, and output keeps the
 * camel-case names.
 */
package kd.imc.sim.common.dto.allele.issue;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 建筑服务特定要素，按发票字段填充
 */
public class AllEleIssueBuildInfoRequestDTO {

    /** 建筑服务发生地（行政区划） */
    private String simpleAddress;

    /** 详细地址 */
    @JSONField(alternateNames = {"detailaddress"})
    private String detailAddress;

    /** 跨地（市）标志 */
    @JSONField(alternateNames = {"crosscitysign"})
    private String crossCitySign;

    /** 土地增值税项目编号 */
    @JSONField(alternateNames = {"landtaxno"})
    private String landTaxNo;

    /** 建筑项目名称 */
    @JSONField(alternateNames = {"buildingname"})
    private String buildingName;

    /**
     * The address has no alternate key, unlike the other four fields.
     */
    public String getSimpleAddress() {
        return simpleAddress;
    }

    public void setSimpleAddress(String simpleAddress) {
        this.simpleAddress = simpleAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getCrossCitySign() {
        return crossCitySign;
    }

    public void setCrossCitySign(String crossCitySign) {
        this.crossCitySign = crossCitySign;
    }

    /**
     * Land tax project number and building name are independent text; nothing here relates them to
     * the address fields.
     */
    public String getLandTaxNo() {
        return landTaxNo;
    }

    public void setLandTaxNo(String landTaxNo) {
        this.landTaxNo = landTaxNo;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
