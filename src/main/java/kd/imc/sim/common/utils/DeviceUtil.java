/*
 * Looks up an invoicing device's type by its device number in bdm_equipment. It returns an empty
 * string when there is no number, no such device or no type.
 */
package kd.imc.sim.common.utils;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 开票设备
 */
public class DeviceUtil {

    /**
     * 设备编号对应的设备类型（bdm_equipment 的 equipmenttype），设备不存在时返回空串
     */
    public static String getDevType(String jqbh) {
        // A blank number skips the query entirely.
        if (StringUtils.isBlank(jqbh)) {
            return "";
        }
        // The number is trimmed before matching devno, so surrounding spaces do not cause a miss.
        DynamicObject equipment = QueryServiceHelper.queryOne("bdm_equipment", "equipmenttype",
                new QFilter("devno", "=", jqbh.trim()).toArray());
        // A missing record and a null type both come back as "".
        return equipment == null ? "" : StringUtils.defaultString(equipment.getString("equipmenttype"));
    }
}
