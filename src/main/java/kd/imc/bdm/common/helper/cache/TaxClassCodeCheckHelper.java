/*
 * Looks up a tax classification code record by its trimmed number through the platform cache, so
 * repeated lookups of the same code can be served from the cache; blank input returns null without
 * any lookup.
 */
package kd.imc.bdm.common.helper.cache;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税收分类编码（bdm_taxcode）
 */
public class TaxClassCodeCheckHelper {

    /**
     * 按编码取税收分类编码（含简称 simplename），不存在返回 null
     */
    public static DynamicObject geTaxCode(String taxCode) {
        if (StringUtils.isBlank(taxCode)) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingleFromCache("bdm_taxcode",
                new QFilter("number", "=", taxCode.trim()).toArray());
    }
}
