/*
 * Holds the real-estate lease element of an invoice request as plain strings. The fastjson
 * alternateNames let parsing accept the listed all-lowercase key as well as the field name, so a
 * record keyed by lowercase names maps straight in; output still uses the camel-case names.
 */
package kd.imc.sim.common.dto.allele.issue;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 不动产经营租赁特定要素，按发票字段填充
 */
public class AllEleEstateLeaseInfoRequestDTO {

    /** 不动产地址（行政区划） */
    private String simpleAddress;

    /** 详细地址 */
    @JSONField(alternateNames = {"detailaddress"})
    private String detailAddress;

    /** 跨地（市）标志 */
    @JSONField(alternateNames = {"crosscitysign"})
    private String crossCitySign;

    /** 面积单位 */
    @JSONField(alternateNames = {"areaunit"})
    private String areaUnit;

    /** 产权证书/不动产权证号 */
    @JSONField(alternateNames = {"estateid"})
    private String estateId;

    /** 租赁期起（yyyyMMdd） */
    private String startLeaseDate;

    /** 租赁期止（yyyyMMdd） */
    private String endLeaseDate;

    /**
     * Unlike most fields here, the address has no alternate key listed.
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

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public String getEstateId() {
        return estateId;
    }

    public void setEstateId(String estateId) {
        this.estateId = estateId;
    }

    /**
     * Both lease dates are plain text compared by nothing here, so their order and format rest on
     * whoever sets them.
     */
    public String getStartLeaseDate() {
        return startLeaseDate;
    }

    public void setStartLeaseDate(String startLeaseDate) {
        this.startLeaseDate = startLeaseDate;
    }

    public String getEndLeaseDate() {
        return endLeaseDate;
    }

    public void setEndLeaseDate(String endLeaseDate) {
        this.endLeaseDate = endLeaseDate;
    }
}
