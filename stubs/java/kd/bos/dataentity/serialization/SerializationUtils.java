/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.dataentity.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * JSON text of objects; a data object is written as its fields, entries as lists of rows, refs as ids.
 */
public class SerializationUtils {

    public static String toJsonString(Object object) {
        return JSON.toJSONString(plain(object));
    }

    private static Object plain(Object object) {
        if (object instanceof DynamicObject) {
            DynamicObject data = (DynamicObject) object;
            Map<String, Object> fields = new LinkedHashMap<>();
            for (DynamicProperty property : data.getDataEntityType().getProperties()) {
                Object value = data.getRaw(property.getName());
                fields.put(property.getName(), value instanceof DynamicObject
                        ? ((DynamicObject) value).getPkValue() : plain(value));
            }
            return fields;
        }
        if (object instanceof Iterable) {
            List<Object> items = new ArrayList<>();
            for (Object item : (Iterable<?>) object) {
                items.add(plain(item));
            }
            return items;
        }
        if (object instanceof Object[]) {
            List<Object> items = new ArrayList<>();
            for (Object item : (Object[]) object) {
                items.add(plain(item));
            }
            return items;
        }
        return object;
    }
}
