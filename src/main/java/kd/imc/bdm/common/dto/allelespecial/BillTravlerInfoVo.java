/*
 * Mutable holder for one traveller row of a passenger transport invoice. The certificate type and
 * transport type are stored as codes and the seat class as a name. The travel date is kept as
 * text, so its format is whatever the caller supplies; this class does not parse or check it.
 */
package kd.imc.bdm.common.dto.allelespecial;

/**
 * 旅客运输出行人明细（证件类型、交通工具类型为代码，座位等级为名称）
 */
public class BillTravlerInfoVo {

    private String traveler;
    /**
     * Certificate type code; it is not converted to a name here.
     */
    private String cardType;
    private String cardNo;
    /**
     * String, not Date; no date format is applied or checked in this class.
     */
    private String travelDate;
    private String startPlace;
    private String endPlace;
    /**
     * Transport type code; seatClass, by contrast, already holds a name.
     */
    private String transportType;
    private String seatClass;

    public String getTraveler() {
        return traveler;
    }

    public void setTraveler(String traveler) {
        this.traveler = traveler;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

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

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public String getSeatClass() {
        return seatClass;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }
}
