/*
 * Lists an entity's property names from its cached metadata as one comma-separated string. Entry
 * (sub-table) properties are left out unless asked for; when included, they appear as the entry
 * name plus entry.field names.
 */
package kd.imc.bdm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;

/**
 * 实体字段
 */
public class PropertieUtil {

    /**
     * 实体的全部表头字段，逗号分隔
     */
    public static String getAllPropertiesSplitByComma(String entity) {
        return getAllPropertiesSplitByComma(entity, false);
    }

    /**
     * 实体的全部字段，逗号分隔
     *
     * @param withEntries 是否带上分录（分录名及其字段）
     */
    public static String getAllPropertiesSplitByComma(String entity, boolean withEntries) {
        List<String> names = new ArrayList<>();
        for (DynamicProperty property : EntityMetadataCache.getDataEntityType(entity).getProperties()) {
            if (!property.isEntry()) {
                names.add(property.getName());
            } else if (withEntries) {
                // An included entry adds its own name first, then each field prefixed with it. For
                // an entry named items with fields a and b, this adds items, items.a and items.b.
                names.add(property.getName());
                for (DynamicProperty field : property.getEntryType().getProperties()) {
                    names.add(property.getName() + "." + field.getName());
                }
            }
        }
        // An entity with no properties yields an empty string.
        return String.join(",", names);
    }
}
