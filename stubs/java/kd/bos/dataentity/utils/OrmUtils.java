/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.MemoryStore;

/**
 * Copies of data objects.
 */
public class OrmUtils {

    /** A deep copy; with clearPrimaryKey the copy and its entry rows have id 0, so saving it inserts new rows. */
    public static Object clone(DynamicObject dataEntity, boolean onlyDbProperty, boolean clearPrimaryKey) {
        DynamicObject copy = MemoryStore.copy(dataEntity, dataEntity.getDataEntityType());
        if (clearPrimaryKey) {
            clearIds(copy);
        }
        return copy;
    }

    private static void clearIds(DynamicObject object) {
        object.set("id", 0L);
        for (DynamicProperty property : object.getDataEntityType().getProperties()) {
            if (property.isEntry()) {
                for (DynamicObject row : (DynamicObjectCollection) object.getRaw(property.getName())) {
                    clearIds(row);
                }
            }
        }
    }
}
