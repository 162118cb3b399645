/*
 * Maps traveler identity document type codes to constants by linear search. The name field is set
 * in the constructor but has no accessor.
 */
package kd.imc.sim.common.enums;

/**
 * 旅客运输出行人证件类型
 */
public enum TravelerCardTypeEnum {

    RESIDENT_ID_CARD("201", "居民身份证"),
    FOREIGN_PASSPORT("208", "外国护照"),
    HK_MACAO_PASS("210", "港澳居民来往内地通行证"),
    TAIWAN_PASS("213", "台湾居民来往大陆通行证"),
    CHINESE_PASSPORT("227", "中国护照"),
    FOREIGNER_PERMANENT_RESIDENCE("233", "外国人永久居留身份证");

    private final String code;
    private final String name;

    TravelerCardTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 按代码取证件类型，未知代码返回 null
     */
    public static TravelerCardTypeEnum getByCode(String code) {
        for (TravelerCardTypeEnum type : values()) {
            // The constant's code is the receiver, so a null argument returns null instead of
            // throwing. "201" yields RESIDENT_ID_CARD.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
