/*
 * Loads one equipment record by device number and seller tax number. A blank device number returns
 * null without a query.
 */
package kd.imc.bdm.common.util;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 开票设备（bdm_equipment：设备编号 devno、销方税号 taxno、设备类型 equipmenttype）
 */
public class EquipmentUtil {

    /**
     * 销方税号下的设备，不存在时返回 null
     *
     * @param devNo      设备编号（机器编号）
     * @param salerTaxNo 销方税号
     */
    public static DynamicObject getEquipmentDynamicObjectByDevNo(String devNo, String salerTaxNo) {
        if (StringUtils.isBlank(devNo)) {
            return null;
        }
        // Only the device number is trimmed; the tax number is matched exactly as passed.
        QFilter filter = new QFilter("devno", "=", devNo.trim()).and("taxno", "=", salerTaxNo);
        return BusinessDataServiceHelper.loadSingle("bdm_equipment", "id,devno,taxno,equipmenttype", filter.toArray());
    }
}
