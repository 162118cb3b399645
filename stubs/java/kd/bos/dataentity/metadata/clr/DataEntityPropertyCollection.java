/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * The fields of an entity type, in schema order.
 */
public class DataEntityPropertyCollection extends ArrayList<DynamicProperty> {

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    public DynamicProperty get(String name) {
        for (DynamicProperty property : this) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }
}
