/*
 * Narrows the organization-scoped red confirmation filter to one bill by its number, reusing
 * ImcBaseDataHelper so the organization scope is defined in one place.
 */
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;

/**
 * 红字确认单
 */
public class RedConfirmHelper {

    /**
     * 按确认单编号查组织的红字确认单（sim_red_confirm_bill）的过滤条件
     */
    public static QFilter getFilter(String infoCode, long orgId) {
        return ImcBaseDataHelper.getRedConfirmFilter(orgId).and("number", "=", infoCode);
    }
}
