/*
 * Reads platform dynamic objects in three ways. It turns reference values into long ids, turns
 * whole objects into Java beans through an intermediate fastjson JSONObject, and copies objects
 * property by property into another object. toJson and copyDynamicObject both walk the type's
 * properties and recurse into entry rows, so nested entries are handled at any depth.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * 动态对象取值
 */
public class DynamicObjectUtil {

    /**
     * 基础资料字段的ID：传入基础资料对象时取其主键，传入ID（数字或数字文本）时直接转换；空值为0
     */
    public static long getDynamicObjectLongValue(Object value) {
        if (value instanceof DynamicObject) {
            // A referenced object is first reduced to its primary key, so the same method serves
            // both loaded references and raw ids.
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Non-numeric text such as "abc" throws NumberFormatException. "42" and " 42 " both give
        // 42.
        return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
    }

    /**
     * 动态对象转 Java 对象：字段按字段名放入 JSON（基础资料为其ID，分录为各行组成的数组，按分录名），
     * 再由 fastjson 转为对象，对象属性按同名或 {@code @JSONField(alternateNames)} 取值
     */
    public static <T> T dynamicObject2Bean(Class<T> clazz, DynamicObject dynamicObject) {
        return toJson(dynamicObject).toJavaObject(clazz);
    }

    private static JSONObject toJson(DynamicObject dynamicObject) {
        JSONObject json = new JSONObject();
        for (DynamicProperty property : dynamicObject.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            if (property.isEntry()) {
                JSONArray rows = new JSONArray();
                // An entry with no collection still gets an empty array, so the matching bean
                // property receives an empty list rather than null.
                DynamicObjectCollection collection = (DynamicObjectCollection) dynamicObject.getRaw(name);
                if (collection != null) {
                    for (DynamicObject row : collection) {
                        rows.add(toJson(row));
                    }
                }
                json.put(name, rows);
            } else if (property.isRef()) {
                Object value = dynamicObject.getRaw(name);
                // A reference becomes its id as a long, or null when unset, so the bean sees a
                // number instead of the nested object.
                json.put(name, value == null ? null : getDynamicObjectLongValue(value));
            } else {
                json.put(name, dynamicObject.getRaw(name));
            }
        }
        return json;
    }

    /**
     * 把源对象的字段（分录按行）复制到目标对象，目标没有的字段跳过
     */
    public static void copyDynamicObject(DynamicObject source, DynamicObject target) {
        for (kd.bos.dataentity.metadata.dynamicobject.DynamicProperty property : source.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            // Skipping properties the target lacks lets objects of different types share fields by
            // name.
            if (!target.containsProperty(name)) {
                continue;
            }
            if (property.isEntry()) {
                kd.bos.dataentity.entity.DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                // The target's rows are cleared first, so the copy replaces the entry instead of
                // appending to it. Each source row is copied recursively into a row made by
                // addNew.
                rows.clear();
                for (DynamicObject row : source.getDynamicObjectCollection(name)) {
                    copyDynamicObject(row, rows.addNew());
                }
            } else {
                target.set(name, source.get(name));
            }
        }
    }

    /**
     * 对象是否有该字段
     */
    public static boolean checkDynamicObjectHasField(DynamicObject object, String field) {
        return object.containsProperty(field);
    }
}
