/*
 * Holds one passenger-transport row for the parent request's travelerList as a plain bean of
 * strings. Fastjson fills each annotated field from its camelCase name or its lower-case
 * "traveler…" alternate key, while travelDate declares no alternate key.
 */
package kd.imc.sim.common.dto.allele.issue;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 旅客运输特定要素，按旅客运输行字段填充
 */
public class AllEleIssueTravelerRequestDTO {

    /** 出行人 */
    @JSONField(alternateNames = {"traveler"})
    private String traveler;

    /** 证件类型 */
    @JSONField(alternateNames = {"travelercardtype"})
    private String cardType;

    /** 证件号码 */
    @JSONField(alternateNames = {"travelercardno"})
    private String cardNo;

    /** 出行日期（yyyy-MM-dd） */
    private String travelDate;

    /** 出发地 */
    @JSONField(alternateNames = {"travelerstartplace"})
    private String startPlace;

    /** 到达地 */
    @JSONField(alternateNames = {"travelerendplace"})
    private String endPlace;

    /** 座位等级 */
    @JSONField(alternateNames = {"travelerseatclass"})
    private String seatClass;

    /** 交通工具类型 */
    @JSONField(alternateNames = {"travelertransporttype"})
    private String transportType;

    public String getTraveler() {
        return traveler;
    }

    public void setTraveler(String traveler) {
        this.traveler = traveler;
    }

    /**
     * Card type and card number are separate strings filled from "travelercardtype" and
     * "travelercardno"; nothing here checks that the number suits the type.
     */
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

    /**
     * The date is kept as a yyyy-MM-dd string, so nothing parses or validates it here and a value
     * in another format is stored as given.
     */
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

    public String getSeatClass() {
        return seatClass;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    /**
     * Filled from "travelertransporttype"; free text with no allowed values checked, like
     * seatClass beside it.
     */
    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }
}
