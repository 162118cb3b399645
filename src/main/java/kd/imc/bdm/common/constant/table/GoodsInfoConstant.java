/*
 * Each getter builds a new array per call, so a caller that changes one cannot alter the units
 * other callers see.
 */
package kd.imc.bdm.common.constant.table;

/**
 * 商品信息常量
 */
public class GoodsInfoConstant {

    /**
     * 成品油可用单位
     */
    public static String[] getOilUnit() {
        return new String[]{"吨", "升"};
    }

    /**
     * 机动车可用单位
     */
    public static String[] getVehicleUnit() {
        return new String[]{"辆"};
    }
}
