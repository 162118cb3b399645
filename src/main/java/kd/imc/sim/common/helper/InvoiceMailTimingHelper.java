/*
 * Queues a mail-timing record for an invoice that has a buyer email. The record holds the invoice
 * id, code and number, the grouping rule read from the invoice org's parameters, push status "0"
 * and the creation time. Any failure is logged and not passed back to the caller.
 */
package kd.imc.sim.common.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.helper.SystemParameterHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;

public class InvoiceMailTimingHelper {
    /**
     * This is the entity name used to create the timing record. It is public and not final, so a
     * change made elsewhere affects every later save.
     */
    public static String tabId = "sim_mail_timing";
    private static final Log LOG = LogFactory.getLog(InvoiceMailTimingHelper.class);

    /**
     * 保存发送邮件定时任务信息
     */
    public static void saveInvoiceMailTimingInfo(DynamicObject invoice) {
        // Every exception, whether from the parameter lookup or the save, is caught and logged, so
        // the caller's flow continues even when no record is written.
        try {
            String email = invoice.getString("buyeremail");
            // Invoices without a buyer email get no timing record.
            if (StringUtils.isBlank(email)) {
                return;
            }
            DynamicObject[] invoiceMailTimings = new DynamicObject[1];
            // The grouping rule is read from the invoice's own org each time, so invoices from
            // different orgs can carry different rules.
            String mailsendgrouprule = SystemParameterHelper.getBdmParameter(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")), "mailsendgrouprule");
            // 新建动态对象
            DynamicObject invoiceMailTiming = BusinessDataServiceHelper.newDynamicObject(tabId);
            invoiceMailTiming.set("invoiceid", invoice.getString("id"));
            invoiceMailTiming.set("mailsendgrouprule", mailsendgrouprule);
            // Each new record starts with push status "0" and is stamped with the current time.
            invoiceMailTiming.set("pushstatus", "0");
            invoiceMailTiming.set("invoicecode", invoice.getString("invoicecode"));
            invoiceMailTiming.set("invoiceno", invoice.getString("invoiceno"));
            invoiceMailTiming.set("createtime", new Date());

            invoiceMailTimings[0] = invoiceMailTiming;
            // 保存动态对象
            SaveServiceHelper.save(invoiceMailTimings);
        } catch (Exception e) {
            // 记录失败日志
            LOG.error("InvoiceMailTimingHelperFailed_" + e.getMessage(), e);
        }
    }

}
