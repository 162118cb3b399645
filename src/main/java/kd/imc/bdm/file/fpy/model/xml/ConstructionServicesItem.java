/*
 * Holds construction service details for invoice XML as four string properties, with no defaults
 * or checks.
 */
package kd.imc.bdm.file.fpy.model.xml;

/**
 * 建筑服务信息
 */
public class ConstructionServicesItem {

    /**
     * 建筑服务发生地
     */
    private String occurredSite;

    /**
     * 建筑项目名称
     */
    private String itemName;

    /**
     * 土地增值税项目编号
     */
    private String landValueAddedTaxProjectNumber;

    /**
     * 跨地（市）标志
     */
    private String crossRegionIdentifier;

    public String getOccurredSite() {
        return occurredSite;
    }

    public void setOccurredSite(String occurredSite) {
        this.occurredSite = occurredSite;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        // This is the construction project's name, not the goods name of an invoice item row.
        this.itemName = itemName;
    }

    public String getLandValueAddedTaxProjectNumber() {
        return landValueAddedTaxProjectNumber;
    }

    public void setLandValueAddedTaxProjectNumber(String landValueAddedTaxProjectNumber) {
        // The project number is kept as text, so leading zeros and letters are preserved.
        this.landValueAddedTaxProjectNumber = landValueAddedTaxProjectNumber;
    }

    public String getCrossRegionIdentifier() {
        return crossRegionIdentifier;
    }

    public void setCrossRegionIdentifier(String crossRegionIdentifier) {
        // The cross-region flag is stored as an unconverted string, so callers must compare it as
        // text.
        this.crossRegionIdentifier = crossRegionIdentifier;
    }
}
