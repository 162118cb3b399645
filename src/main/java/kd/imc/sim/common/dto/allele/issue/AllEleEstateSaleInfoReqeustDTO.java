/*
 * Holds the real-estate sale element of an invoice request. Most fields list a sale-row key as a
 * fastjson parse alternative, and several of those keys differ from the property name, so a rename
 * on either side breaks the mapping unless both change.
 */
package kd.imc.sim.common.dto.allele.issue;

import java.math.BigDecimal;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 不动产销售特定要素，按不动产销售行字段填充
 */
public class AllEleEstateSaleInfoReqeustDTO {

    /** 不动产单元代码 */
    @JSONField(alternateNames = {"saleestatecode"})
    private String estateCode;

    /** 网签合同备案编号 */
    @JSONField(alternateNames = {"onlinecontracteno"})
    private String contractNo;

    /** 产权证书/不动产权证号 */
    @JSONField(alternateNames = {"saleestateid"})
    private String estateId;

    /** 不动产地址（省市） */
    private String simpleAddress;

    /** 详细地址 */
    @JSONField(alternateNames = {"saledetailaddress"})
    private String detailAddress;

    /** 跨地（市）标志 */
    @JSONField(alternateNames = {"salecrosscitysign"})
    private String crossCitySign;

    /** 面积单位 */
    @JSONField(alternateNames = {"saleunit"})
    private String areaUnit;

    /** 土地增值税项目编号 */
    @JSONField(alternateNames = {"salelandtaxno"})
    private String landTaxNo;

    /** 核定计税价格 */
    @JSONField(alternateNames = {"assessmenttaxamount"})
    private BigDecimal approvedPrice;

    /** 实际成交含税金额 */
    @JSONField(alternateNames = {"actualtotalamount"})
    private BigDecimal actualTurnover;

    /**
     * Parsed from saleestatecode; like most sale keys it carries the sale prefix.
     */
    public String getEstateCode() {
        return estateCode;
    }

    public void setEstateCode(String estateCode) {
        this.estateCode = estateCode;
    }

    /**
     * Filled on parse from the onlinecontracteno key, whose spelling differs from the property
     * name.
     */
    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    /**
     * Uses the saleestateid key where the lease element reads estateid, so the two elements take
     * different keys for the same property name.
     */
    public String getEstateId() {
        return estateId;
    }

    public void setEstateId(String estateId) {
        this.estateId = estateId;
    }

    /**
     * The only field here without an alternate key.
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
     * Parsed from the saleunit key, not from a key built on areaUnit.
     */
    public String getAreaUnit() {
        return areaUnit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public String getLandTaxNo() {
        return landTaxNo;
    }

    public void setLandTaxNo(String landTaxNo) {
        this.landTaxNo = landTaxNo;
    }

    /**
     * Money fields come from assessmenttaxamount and actualtotalamount; both stay null until set
     * and carry the caller's scale unchanged.
     */
    public BigDecimal getApprovedPrice() {
        return approvedPrice;
    }

    public void setApprovedPrice(BigDecimal approvedPrice) {
        this.approvedPrice = approvedPrice;
    }

    public BigDecimal getActualTurnover() {
        return actualTurnover;
    }

    public void setActualTurnover(BigDecimal actualTurnover) {
        this.actualTurnover = actualTurnover;
    }
}
