/*
 * Holds one traveller row of passenger transport details as eight string properties, without
 * validation or defaults, so unset properties stay null.
 */
package kd.imc.bdm.file.fpy.model.pdf.fedi;

/**
 * 旅客运输服务出行人明细
 */
public class PassengerTransportItem {

    /**
     * 出行人
     */
    private String traveler;

    /**
     * 证件类型
     */
    private String cardType;

    /**
     * 证件号码
     */
    private String cardNo;

    /**
     * 出行日期
     */
    private String travelDate;

    /**
     * 出发地
     */
    private String startPlace;

    /**
     * 到达地
     */
    private String endPlace;

    /**
     * 交通工具类型
     */
    private String transportType;

    /**
     * 座位等级
     */
    private String seatClass;

    public String getTraveler() {
        return traveler;
    }

    public void setTraveler(String traveler) {
        this.traveler = traveler;
    }

    public String getCardType() {
        // Card type and card number are separate strings; setting one does not check or change the
        // other.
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
        // The travel date is a String, not a Date, so its format is whatever the caller supplies
        // and no parsing happens here.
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
        // Free text like the other properties, stored unchanged.
        return seatClass;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }
}
