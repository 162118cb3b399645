/*
 * Lists passenger seat classes, each tied to one TransportTypeEnum constant. It maps a transport
 * type code to the display names of that type's classes by scanning the constants in declaration
 * order, so the names come back in the order they are declared.
 */
package kd.imc.sim.common.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅客运输座位等级，按交通工具类型区分
 */
public enum SeatClassTypeEnum {

    FLIGHT_FIRST(TransportTypeEnum.FLIGHT, "头等舱"),
    FLIGHT_BUSINESS(TransportTypeEnum.FLIGHT, "公务舱"),
    FLIGHT_ECONOMY(TransportTypeEnum.FLIGHT, "经济舱"),
    TRAIN_FIRST(TransportTypeEnum.TRAIN, "一等座"),
    TRAIN_SECOND(TransportTypeEnum.TRAIN, "二等座"),
    TRAIN_SOFT(TransportTypeEnum.TRAIN, "软席（软座、软卧）"),
    TRAIN_HARD(TransportTypeEnum.TRAIN, "硬席（硬座、硬卧）"),
    SHIP_FIRST(TransportTypeEnum.SHIP, "一等舱"),
    SHIP_SECOND(TransportTypeEnum.SHIP, "二等舱"),
    SHIP_THIRD(TransportTypeEnum.SHIP, "三等舱");

    private final TransportTypeEnum transportType;
    private final String name;

    SeatClassTypeEnum(TransportTypeEnum transportType, String name) {
        this.transportType = transportType;
        this.name = name;
    }

    /**
     * 交通工具类型代码可用的座位等级名称，没有时返回空列表
     */
    public static List<String> getSeatClassNameByCode(String transportTypeCode) {
        List<String> names = new ArrayList<>();
        for (SeatClassTypeEnum seatClass : values()) {
            // Matching goes through the owning transport type's code. "1" gives the three flight
            // classes. A type with no seat classes here, such as "3", or an unknown code gives an
            // empty list. The constant's code is the receiver of equals, so a null argument also
            // gives an empty list instead of throwing.
            if (seatClass.transportType.getCode().equals(transportTypeCode)) {
                names.add(seatClass.name);
            }
        }
        return names;
    }
}
