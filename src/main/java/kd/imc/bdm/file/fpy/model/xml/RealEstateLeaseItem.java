/*
 * Holds the operating-lease block of an invoice as four plain strings. createXml writes it as a
 * RealEstateLeaseItem element whose children are its non-null properties, with the first letter of
 * each name upper-cased.
 */
package kd.imc.bdm.file.fpy.model.xml;

/**
 * 不动产经营租赁信息
 */
public class RealEstateLeaseItem {

    /**
     * 房屋产权证书/不动产权证号码
     */
    private String houseTitleCertificateNumber;

    /**
     * 不动产地址
     */
    private String realEstateAddress;

    /**
     * 租赁期起止
     */
    private String theLeaseTermBeginsAndEnds;

    /**
     * 跨地（市）标志
     */
    private String crossRegionIdentifier;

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
     * Start and end travel together in one string, so no date parsing or formatting is applied;
     * the element is named TheLeaseTermBeginsAndEnds.
     */
    public String getTheLeaseTermBeginsAndEnds() {
        return theLeaseTermBeginsAndEnds;
    }

    public void setTheLeaseTermBeginsAndEnds(String theLeaseTermBeginsAndEnds) {
        this.theLeaseTermBeginsAndEnds = theLeaseTermBeginsAndEnds;
    }

    /**
     * Carries the flag as given; nothing here limits its values.
     */
    public String getCrossRegionIdentifier() {
        return crossRegionIdentifier;
    }

    public void setCrossRegionIdentifier(String crossRegionIdentifier) {
        this.crossRegionIdentifier = crossRegionIdentifier;
    }
}
