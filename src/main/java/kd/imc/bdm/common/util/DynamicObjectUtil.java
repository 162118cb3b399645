package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 动态对象取值
 */
public class DynamicObjectUtil {

    /**
     * 基础资料字段的ID：传入基础资料对象时取其主键，传入ID（数字或数字文本）时直接转换；空值为0
     */
    public static long getDynamicObjectLongValue(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
    }
}
