/*
 * Builds the data-scope filter for red confirmation bills, limiting them to one organization id,
 * which can be given as an organization object or a raw id.
 */
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 发票云基础资料的数据范围
 */
public class ImcBaseDataHelper {

    /**
     * 组织可见的红字确认单（sim_red_confirm_bill）过滤条件
     *
     * @param org 组织：组织对象或组织ID
     */
    public static QFilter getRedConfirmFilter(Object org) {
        return new QFilter("orgid", "=", DynamicObjectUtil.getDynamicObjectLongValue(org));
    }
}
