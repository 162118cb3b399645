/*
 * Treats a currency as foreign when its number is anything other than CNY.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 币别（bd_currency）判断
 */
public class CurrencyHelper {

    /** 本位币：人民币 */
    private static final String LOCAL_CURRENCY = "CNY";

    /**
     * 是否外币：币别编码不是本位币 CNY；未填币别按本位币处理
     */
    public static boolean isFrom(DynamicObject currency) {
        // The comparison ignores case, so "cny" counts as local.
        return currency != null && !LOCAL_CURRENCY.equalsIgnoreCase(currency.getString("number"));
    }
}
