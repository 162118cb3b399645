/*
 * Looks up a bill's archive table in the configuration and moves archived bills back to their
 * original table. revoke loads archived rows by id, copies matching properties (including entry
 * rows) into new objects of the original entity, then saves them and deletes the archived rows
 * within one transaction handle.
 */
package kd.imc.bdm.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 单据归档：归档表由配置指定（配置类型 bill_archive，配置项为单据标识，配置值为归档表标识）
 */
public class BillArchiveHelper {

    /**
     * Configuration type whose item is a bill entity number and whose value is that bill's archive
     * entity.
     */
    public static final String CONFIG_TYPE = "bill_archive";

    /**
     * 单据的归档表标识，未归档时为 null
     */
    public static String getArchiveEnetity(String entityNumber) {
        return ImcConfigUtil.getValue(CONFIG_TYPE, entityNumber);
    }

    /**
     * 把归档表中的单据撤回到原表（主键不变），返回撤回条数
     *
     * @param entity        原表
     * @param archiveEntity 归档表
     * @param ids           单据ID
     */
    public static int revoke(String entity, String archiveEntity, List<Long> ids) {
        // The same id filter is reused for both the load and the delete, so only the rows that
        // were loaded are removed.
        QFilter filter = new QFilter("id", QCP.in, ids);
        DynamicObject[] archived = BusinessDataServiceHelper.load(archiveEntity, "", filter.toArray());
        // Returns without opening a transaction when none of the ids are archived.
        if (archived.length == 0) {
            return 0;
        }
        DynamicObject[] bills = new DynamicObject[archived.length];
        for (int i = 0; i < archived.length; i++) {
            bills[i] = BusinessDataServiceHelper.newDynamicObject(entity);
            copy(archived[i], bills[i]);
        }
        // The save and the delete share one TX.required() handle, so they run in the same
        // transaction.
        try (TXHandle tx = TX.required()) {
            SaveServiceHelper.save(bills);
            DeleteServiceHelper.delete(archiveEntity, filter.toArray());
        }
        // The count is the number of archived rows found, which may be fewer than ids.size().
        return bills.length;
    }

    private static void copy(DynamicObject from, DynamicObject to) {
        // Iterates the source's properties; properties the target lacks are skipped, so the two
        // entities may differ in fields.
        for (DynamicProperty property : from.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (!to.containsProperty(name)) {
                continue;
            }
            // Entry properties are collections, so each row is copied recursively into a freshly
            // added target row instead of being assigned directly.
            if (property.isEntry()) {
                DynamicObjectCollection rows = to.getDynamicObjectCollection(name);
                for (DynamicObject row : from.getDynamicObjectCollection(name)) {
                    copy(row, rows.addNew());
                }
            } else {
                to.set(name, from.get(name));
            }
        }
    }
}
