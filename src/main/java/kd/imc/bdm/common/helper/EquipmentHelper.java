/*
 * Makes sure a red-letter info form is issued on the same machine as its original blue invoice,
 * and throws MsgException when the two machine numbers differ.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;

/**
 * 开票设备校验
 */
public class EquipmentHelper {

    /**
     * 红字信息表须在开具原蓝票的设备上开具：红字信息表与原蓝票的机器编号（jqbh）都有值且不一致时报错
     *
     * @param redInfo 红字信息表
     */
    public static void checkOriginalBillJQBH(DynamicObject redInfo) {
        String jqbh = redInfo.getString("jqbh");
        // A blank machine number on the form skips the check, and no query is made.
        if (StringUtils.isBlank(jqbh)) {
            return;
        }
        // The blue invoice is found by its invoice code together with its invoice number, and only
        // its jqbh field is loaded.
        QFilter filter = new QFilter("invoicecode", "=", redInfo.getString("originalinvoicecode"))
                .and("invoiceno", "=", redInfo.getString("originalinvoiceno"));
        DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "jqbh", filter.toArray());
        // There is no error when the blue invoice is not found or its jqbh is blank; when both are
        // present they must match exactly, case included.
        if (blueInvoice != null && StringUtils.isNotBlank(blueInvoice.getString("jqbh"))
                && !jqbh.equals(blueInvoice.getString("jqbh"))) {
            throw new MsgException(String.format(ResManager.loadKDString("红字信息表流水号【%1$s】的机器编号%2$s与原蓝票的机器编号%3$s不一致",
                    "EquipmentHelper_0", "imc-bdm-common"), redInfo.getString("infoserialno"), jqbh, blueInvoice.getString("jqbh")));
        }
    }
}
