/*
 * Builds and saves test records from alternating field-name and value arguments, so one record
 * fits in one call. of() leaves the record unsaved, row() adds it to an entry of a parent, and
 * save() stores it.
 */
package kd.imc.sim.common.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Seeds the store: objects with fields given as name/value pairs (an Integer or Double becomes a decimal).
 */
public class Seed {

    public static DynamicObject of(String entity, Object... kv) {
        return set(BusinessDataServiceHelper.newDynamicObject(entity), kv);
    }

    public static DynamicObject row(DynamicObject parent, String entry, Object... kv) {
        return set(parent.getDynamicObjectCollection(entry).addNew(), kv);
    }

    public static DynamicObject save(DynamicObject object) {
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    public static DynamicObject save(String entity, Object... kv) {
        return save(of(entity, kv));
    }

    /**
     * kv must have even length with each name a String; an odd length fails at kv[i + 1]. Integer
     * 100 becomes a decimal of scale 0 and Double 1.5 becomes 1.5, both through toString.
     */
    private static DynamicObject set(DynamicObject object, Object[] kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object value = kv[i + 1];
            object.set((String) kv[i], value instanceof Integer || value instanceof Double ? new BigDecimal(value.toString()) : value);
        }
        return object;
    }
}
