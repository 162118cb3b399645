/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.exception.KDBizException;

/**
 * Reads one schema file per entity from the class path, {@code metadata/<entity>.json}:
 * {@code {"fields": {"name": "text|decimal|integer|long|boolean|date|ref:<entity>"},
 * "entries": {"<entry>": {"name": "<kind>"}}}}. Inside an entry, a field whose value is an object is a sub-entry
 * with those fields ({@code "subentryentity": {"name": "<kind>"}}). Entry and sub-entry rows also get {@code seq}.
 */
public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String entityName) {
        MainEntityType type = find(entityName);
        if (type == null) {
            throw new KDBizException("entity " + entityName + " has no schema (metadata/" + entityName + ".json)");
        }
        return type;
    }

    /** The type of an entity, or null when it has no schema file. */
    public static MainEntityType find(String entityName) {
        MainEntityType type = TYPES.get(entityName);
        if (type == null) {
            type = read(entityName);
            if (type != null) {
                TYPES.put(entityName, type);
            }
        }
        return type;
    }

    private static MainEntityType read(String entityName) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader()
                .getResourceAsStream("metadata/" + entityName + ".json")) {
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            JSONObject schema = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            MainEntityType type = new MainEntityType(entityName);
            addFields(type, schema.getJSONObject("fields"));
            addFields(type, schema.getJSONObject("entries"));
            return type;
        } catch (IOException e) {
            throw new KDBizException("schema of " + entityName + " unreadable: " + e.getMessage());
        }
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String kind = String.valueOf(field.getValue());
            if (field.getValue() instanceof JSONObject) {
                DynamicObjectType rowType = new DynamicObjectType(field.getKey());
                rowType.addProperty(new DynamicProperty("seq", "integer", null, null));
                addFields(rowType, (JSONObject) field.getValue());
                type.addProperty(new DynamicProperty(field.getKey(), "entry", null, rowType));
            } else if (kind.startsWith("ref:")) {
                type.addProperty(new DynamicProperty(field.getKey(), "ref", kind.substring(4), null));
            } else {
                type.addProperty(new DynamicProperty(field.getKey(), kind, null, null));
            }
        }
    }
}
