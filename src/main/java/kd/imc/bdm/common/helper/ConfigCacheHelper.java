/*
 * Reads parameter values from bdm_param_config by number; every call runs a query, and nothing is
 * cached here. The integer variant builds on the string lookup and falls back to 0.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 参数配置（bdm_param_config：参数编码 number、参数值 value）
 */
public class ConfigCacheHelper {

    private static final Log LOG = LogFactory.getLog(ConfigCacheHelper.class);

    /**
     * 参数值，未配置时返回 null
     */
    public static String getCacheValue(String key) {
        DynamicObject config = QueryServiceHelper.queryOne("bdm_param_config", "value",
                new QFilter("number", "=", key).toArray());
        return config == null ? null : config.getString("value");
    }

    /**
     * 整数参数值，未配置或不是整数时返回 0
     */
    public static int getIntegerValueByParamConfig(String key) {
        // A null or blank value yields 0 without attempting to parse.
        String value = getCacheValue(key);
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12; "abc" or a value beyond the int
            // range throws NumberFormatException.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LOG.error("参数配置不是整数：" + key + "=" + value, e);
            // Logged and mapped to 0, so a bad value behaves like a missing one.
            return 0;
        }
    }
}
