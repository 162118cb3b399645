/*
 * Keeps one automatic-issue failure row per invoice order number. The first failure inserts the
 * row, and each later failure for the same order number updates that same row.
 */
package kd.imc.sim.common.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 自动开票失败记录（sim_fail_auto_issue，按发票流水号一行，开票成功或提交后删除）
 */
public class IssueInvoiceFailHelper {

    /** 失败原因的最大长度 */
    private static final int MAX_MSG_LENGTH = 500;

    /**
     * 记录开票失败：同一流水号已有记录时更新失败原因并累加失败次数
     */
    public static void createFailAutoIssueRecord(DynamicObject invoice, String errorMsg, String errorCode) {
        String orderNo = invoice.getString("orderno");
        DynamicObject record = BusinessDataServiceHelper.loadSingle("sim_fail_auto_issue",
                "id,orderno,invoiceid,orgid,billno,errorcode,errormsg,failcount,failtime",
                new QFilter("orderno", "=", orderNo).toArray());
        if (record == null) {
            record = BusinessDataServiceHelper.newDynamicObject("sim_fail_auto_issue");
            record.set("orderno", orderNo);
        }
        record.set("invoiceid", DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue()));
        record.set("orgid", DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")));
        record.set("billno", invoice.getString("billno"));
        record.set("errorcode", errorCode);
        String msg = errorMsg == null ? "" : errorMsg;
        // A message longer than 500 characters is cut to its first 500 characters. A null message
        // is stored as an empty string.
        record.set("errormsg", msg.length() > MAX_MSG_LENGTH ? msg.substring(0, MAX_MSG_LENGTH) : msg);
        // On a newly created record failcount reads as its default, so the first failure stores 1
        // and a third failure for the same order stores 3.
        record.set("failcount", record.getInt("failcount") + 1);
        // Each save overwrites failtime, so the row keeps only the time of the latest failure. The
        // same holds for errorcode and errormsg.
        record.set("failtime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
