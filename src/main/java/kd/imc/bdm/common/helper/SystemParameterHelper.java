/*
 * Reads organization-level bdm parameters as text, and gives two different boolean readings of the
 * same stored value.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 发票云基础应用（bdm）按组织设置的系统参数。参数存于实体 bdm_sys_parameter，一行一个参数：
 * org（组织ID）、key（参数标识，如 mailsendgrouprule）、value（参数值文本）。
 */
public class SystemParameterHelper {

    /**
     * 组织的参数值，未设置时返回 null
     */
    public static String getBdmParameter(long orgId, String paramKey) {
        DynamicObject parameter = QueryServiceHelper.queryOne("bdm_sys_parameter", "value",
                new QFilter("org", "=", orgId).and("key", "=", paramKey).toArray());
        return parameter == null ? null : parameter.getString("value");
    }

    /**
     * 组织的开关参数，值为 true 或 1 时为 true
     */
    public static boolean getBdmParameterBoolean(long orgId, String paramKey) {
        String value = getBdmParameter(orgId, paramKey);
        // "true" in any letter case, or "1", counts as on. For example, "TRUE" → true, "yes" →
        // false, and unset → false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * 组织的开关参数（1 开启，其余关闭）
     */
    public static Boolean getBdmParameterBooleanByInt(long orgId, String paramKey) {
        // Stricter than getBdmParameterBoolean, because only "1" counts as on, so "true" gives
        // false here. It never returns null even though the return type is boxed.
        return "1".equals(getBdmParameter(orgId, paramKey));
    }
}
