/*
 * Maps special-business codes to constants, resolving any unlisted code to OTHER through a linear
 * search in declaration order. Agricultural purchase has two constants with different codes, E16
 * and 02.
 */
package kd.imc.bdm.file.fpy.enums;

/**
 * 特定业务（特殊票种），取值为发票的 specialtype 代码
 */
public enum SpecialTypeEnum {

    /**
     * 普通发票（非特定业务）
     */
    NOT_SPECIAL("00"),
    /**
     * 农产品收购（数电票）
     */
    PURCHASE_OF_AGRICULTURAL_PRODUCTS("E16"),
    /**
     * 农产品收购（发票的 specialtype 为 02）
     */
    PURCHASE_OF_AGRICULTURAL_PRODUCTS_02("02"),
    /**
     * 建筑服务
     */
    CONSTRUCTION_SERVICE("E03"),
    /**
     * 货物运输服务
     */
    CARGO_TRANSPORT_SERVICE("E04"),
    /**
     * 销售不动产
     */
    SALE_OF_REAL_ESTATE("E05"),
    /**
     * 不动产经营租赁
     */
    REAL_ESTATE_OPERATING_LEASE("E06"),
    /**
     * 代收车船税
     */
    VESSUESHIP("E07"),
    /**
     * 旅客运输服务
     */
    PASSENGER_TRANSPORT("E09"),
    /**
     * 拖拉机和联合收割机
     */
    TRACTORS_AND_COMBINE_HARVESTERS("E13"),
    /**
     * 其他：以上之外的代码（含空值）
     */
    OTHER("99");

    private final String value;

    SpecialTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 按代码取特定业务，未列出的代码（含 null）为 OTHER
     */
    public static SpecialTypeEnum getSpecialTypeByValue(String value) {
        for (SpecialTypeEnum type : values()) {
            // The constant's value is on the left of the comparison, so a null argument never
            // matches and does not throw.
            if (type.value.equals(value)) {
                return type;
            }
        }
        // Unknown codes, including null, fall back to OTHER; "99" reaches OTHER through the loop
        // itself.
        return OTHER;
    }
}
