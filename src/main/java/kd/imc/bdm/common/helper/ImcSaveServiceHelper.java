/*
 * Thin wrappers over the platform SaveServiceHelper that accept a single entity, an array or a
 * list and pass it on as a direct save or a field update.
 */
package kd.imc.bdm.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 直接保存数据（不走操作及其插件）
 */
public class ImcSaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        return SaveServiceHelper.save(dataEntities);
    }

    public static Object[] save(DynamicObject dataEntity) {
        // A single entity is wrapped in a one-element array, so this overload makes the same array
        // call as the others.
        return SaveServiceHelper.save(new DynamicObject[]{dataEntity});
    }

    public static Object[] save(List<DynamicObject> dataEntities) {
        // The list is copied into an array first, because the platform save takes an array.
        return SaveServiceHelper.save(dataEntities.toArray(new DynamicObject[0]));
    }

    /**
     * 只更新对象上持有的字段
     */
    public static void update(DynamicObject dataEntity) {
        SaveServiceHelper.update(dataEntity);
    }

    public static void update(DynamicObject[] dataEntities) {
        SaveServiceHelper.update(dataEntities);
    }
}
