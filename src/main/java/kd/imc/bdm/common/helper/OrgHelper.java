package kd.imc.bdm.common.helper;

import java.util.Collection;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * 按ID集合取数的过滤条件
 */
public class OrgHelper {

    /**
     * field in ids
     */
    public static QFilter getIdFilter(Collection<?> ids, String field) {
        return new QFilter(field, QCP.in, ids);
    }
}
