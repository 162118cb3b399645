/*
 * Mutable holder for one real-estate sale detail line: a split address (province, city, detail),
 * identifying strings for the property and its contract and tax records, and two monetary amounts.
 * Amounts are BigDecimal so callers keep exact decimal values. No validation or derivation happens
 * here; every field is stored exactly as set.
 */
package kd.imc.bdm.common.dto.allelespecial;

import java.math.BigDecimal;

/**
 * 不动产销售明细
 */
public class BillEstateSaleItemVo {

    /**
     * Province part of the address; the detail part is held separately in detailAddress.
     */
    private String provinceAdress;
    private String cityAdreess;
    private String detailAddress;
    private String estateId;
    /**
     * Kept as a plain string; this class does not restrict its values.
     */
    private String crossCitySign;
    /**
     * Area unit, stored as given; no conversion is done here.
     */
    private String areaunit;
    private String estateCode;
    private String onLineContracteNo;
    private String landTaxNo;
    /**
     * BigDecimal, so comparisons should use compareTo instead of equals, since equals also
     * compares scale.
     */
    private BigDecimal approvedPrice;
    /**
     * No relation to approvedPrice is enforced here; either amount may be null until it is set.
     */
    private BigDecimal actualTurnover;

    public String getProvinceAdress() {
        return provinceAdress;
    }

    public void setProvinceAdress(String provinceAdress) {
        this.provinceAdress = provinceAdress;
    }

    public String getCityAdreess() {
        return cityAdreess;
    }

    public void setCityAdreess(String cityAdreess) {
        this.cityAdreess = cityAdreess;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getEstateId() {
        return estateId;
    }

    public void setEstateId(String estateId) {
        this.estateId = estateId;
    }

    public String getCrossCitySign() {
        return crossCitySign;
    }

    public void setCrossCitySign(String crossCitySign) {
        this.crossCitySign = crossCitySign;
    }

    public String getAreaunit() {
        return areaunit;
    }

    public void setAreaunit(String areaunit) {
        this.areaunit = areaunit;
    }

    public String getEstateCode() {
        return estateCode;
    }

    public void setEstateCode(String estateCode) {
        this.estateCode = estateCode;
    }

    public String getOnLineContracteNo() {
        return onLineContracteNo;
    }

    public void setOnLineContracteNo(String onLineContracteNo) {
        this.onLineContracteNo = onLineContracteNo;
    }

    public String getLandTaxNo() {
        return landTaxNo;
    }

    public void setLandTaxNo(String landTaxNo) {
        this.landTaxNo = landTaxNo;
    }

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
