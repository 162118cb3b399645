/*
 * Maps passenger transport type codes to descriptions. getDescByCode relies on the linear search
 * in getByCode and falls back to the input itself when nothing matches.
 */
package kd.imc.sim.common.enums;

/**
 * 旅客运输交通工具类型
 */
public enum TransportTypeEnum {

    FLIGHT("1", "飞机"),
    TRAIN("2", "火车"),
    COACH("3", "长途汽车"),
    PUBLIC_TRANSPORT("4", "公共交通"),
    TAXI("5", "出租车"),
    CAR("6", "汽车"),
    SHIP("7", "船舶"),
    OTHER("9", "其他");

    private final String code;
    private final String desc;

    TransportTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /**
     * 按代码取交通工具类型，未知代码返回 null
     */
    public static TransportTypeEnum getByCode(String code) {
        for (TransportTypeEnum type : values()) {
            // Codes compare as exact strings, so "01" does not match "1". Code "8" is not defined
            // and yields null.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    /**
     * 代码对应的名称，未知代码原样返回
     */
    public static String getDescByCode(String code) {
        TransportTypeEnum type = getByCode(code);
        // For "7" this returns the ship description. "8" comes back as "8" and null comes back as
        // null.
        return type == null ? code : type.desc;
    }
}
