/*
 * Reads one value from the bdm_imc_config entity by configuration type and key. The enum overload
 * takes both parts from a CacheKeyEnum constant and delegates. Every call runs a fresh query, and
 * nothing is cached here.
 */
package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;

/**
 * 发票云参数配置（bdm_imc_config：配置类型、配置项、配置值）
 */
public class ImcConfigUtil {

    /**
     * 读取配置值，未配置时返回 null
     *
     * @param type 配置类型
     * @param key  配置项
     */
    public static String getValue(String type, String key) {
        QFilter filter = new QFilter("type", "=", type).and("key", "=", key);
        DynamicObject config = QueryServiceHelper.queryOne("bdm_imc_config", "value", filter.toArray());
        // A missing row gives null, so callers must null-check. RequestUtils and
        // SendMsgEmailService treat a blank result as not configured.
        return config == null ? null : config.getString("value");
    }

    /**
     * 读取配置项的值，未配置时返回 null
     */
    public static String getValue(CacheKeyEnum key) {
        return getValue(key.getType(), key.getKey());
    }
}
