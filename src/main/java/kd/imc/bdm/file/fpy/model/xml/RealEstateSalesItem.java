/*
 * Holds one real-estate sale on the invoice. FullDigitalEInvoiceXml keeps a list of these, and
 * createXml writes each one as a RealEstateSalesItem element under RealEstateSalesItems, with a
 * child for each non-null property. All values, amounts included, are strings, so they reach the
 * XML exactly as set.
 */
package kd.imc.bdm.file.fpy.model.xml;

/**
 * 不动产销售信息
 */
public class RealEstateSalesItem {

    /**
     * 房屋产权证书/不动产权证号码
     */
    private String houseTitleCertificateNumber;

    /**
     * 不动产地址
     */
    private String realEstateAddress;

    /**
     * 不动产单元代码
     */
    private String realEstateUnitNumber;

    /**
     * 实际成交含税金额
     */
    private String actualTransactionAmountIncludingTax;

    /**
     * 土地增值税项目编号
     */
    private String landValueAddedTaxProjectNumber;

    /**
     * 跨地（市）标志
     */
    private String crossRegionIdentifier;

    /**
     * 核定计税价格
     */
    private String approvedTaxPrice;

    public String getHouseTitleCertificateNumber() {
        return houseTitleCertificateNumber;
    }

    public void setHouseTitleCertificateNumber(String houseTitleCertificateNumber) {
        this.houseTitleCertificateNumber = houseTitleCertificateNumber;
    }

    public String getRealEstateAddress() {
        return realEstateAddress;
    }

    public void setRealEstateAddress(String realEstateAddress) {
        this.realEstateAddress = realEstateAddress;
    }

    /**
     * A null unit code leaves the RealEstateUnitNumber element out; an empty string still writes
     * an empty element.
     */
    public String getRealEstateUnitNumber() {
        return realEstateUnitNumber;
    }

    public void setRealEstateUnitNumber(String realEstateUnitNumber) {
        this.realEstateUnitNumber = realEstateUnitNumber;
    }

    /**
     * The amount is a String, not a BigDecimal, so createXml copies it unformatted; scale and
     * rounding must happen before the setter is called.
     */
    public String getActualTransactionAmountIncludingTax() {
        return actualTransactionAmountIncludingTax;
    }

    public void setActualTransactionAmountIncludingTax(String actualTransactionAmountIncludingTax) {
        this.actualTransactionAmountIncludingTax = actualTransactionAmountIncludingTax;
    }

    public String getLandValueAddedTaxProjectNumber() {
        return landValueAddedTaxProjectNumber;
    }

    public void setLandValueAddedTaxProjectNumber(String landValueAddedTaxProjectNumber) {
        this.landValueAddedTaxProjectNumber = landValueAddedTaxProjectNumber;
    }

    /**
     * Same element name as in RealEstateLeaseItem; the two are told apart only by their parent
     * element.
     */
    public String getCrossRegionIdentifier() {
        return crossRegionIdentifier;
    }

    public void setCrossRegionIdentifier(String crossRegionIdentifier) {
        this.crossRegionIdentifier = crossRegionIdentifier;
    }

    /**
     * Kept as text as well; a null price leaves the ApprovedTaxPrice element out.
     */
    public String getApprovedTaxPrice() {
        return approvedTaxPrice;
    }

    public void setApprovedTaxPrice(String approvedTaxPrice) {
        this.approvedTaxPrice = approvedTaxPrice;
    }
}
