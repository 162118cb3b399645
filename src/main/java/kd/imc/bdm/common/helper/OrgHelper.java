/*
 * Builds "in" filters over collections of ids and runs a query with such a filter.
 */
package kd.imc.bdm.common.helper;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 按ID集合取数的过滤条件
 */
public class OrgHelper {

    /**
     * field in ids
     */
    public static QFilter getIdFilter(Collection<?> ids, String field) {
        // The collection goes straight into the in condition, so its elements should match the
        // type of the field.
        return new QFilter(field, QCP.in, ids);
    }

    /**
     * id in ids
     */
    public static QFilter getIdFilter(Collection<?> ids) {
        return getIdFilter(ids, "id");
    }

    /**
     * 查询 idField 在 ids 中的数据
     */
    public static DynamicObjectCollection getListByIds(String entity, String selectFields, List<Object> ids, String idField) {
        // Returns plain query rows that hold only the fields in selectFields, not fully loaded
        // entities.
        return QueryServiceHelper.query(entity, selectFields, getIdFilter(ids, idField).toArray());
    }
}
