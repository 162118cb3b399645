/*
 * Sends an issued invoice's result to the EIM application. The result is built as a JSON string
 * and passed through a dispatched business service call, only for invoices whose system source is
 * EIM.
 */
package kd.imc.sim.common.helper.eim;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.imc.bdm.common.util.DateUtils;

/**
 * 开票结果回传 EIM（来源系统为 EIM 的发票）
 */
public class EimInvoiceCallBackHelper {

    private static final Log LOG = LogFactory.getLog(EimInvoiceCallBackHelper.class);

    /** EIM 的来源系统编码 */
    private static final String EIM_SYSTEM_SOURCE = "EIM";

    /**
     * 把开票结果回传 EIM 应用（imc/eim EimInvoiceService.callBackOrder），失败只记日志
     */
    public static void callBackOrder(DynamicObject invoice) {
        // The check ignores case, so "eim" also qualifies. Invoices with a null system source are
        // skipped.
        if (!EIM_SYSTEM_SOURCE.equalsIgnoreCase(invoice.getString("systemsource"))) {
            return;
        }
        JSONObject order = new JSONObject();
        order.put("orderNo", invoice.getString("orderno"));
        order.put("invoiceCode", invoice.getString("invoicecode"));
        order.put("invoiceNo", invoice.getString("invoiceno"));
        order.put("invoiceType", invoice.getString("invoicetype"));
        // A missing issue time is sent as an empty string instead of null.
        order.put("issueTime", invoice.getDate("issuetime") == null ? "" : DateUtils.format(invoice.getDate("issuetime"), "yyyy-MM-dd HH:mm:ss"));
        order.put("issueStatus", invoice.getString("issuestatus"));
        order.put("fileUrl", invoice.getString("fileurl"));
        // Any exception from the remote call is caught and logged with the order number. A failed
        // callback therefore never reaches the caller and is not retried here.
        try {
            Object result = DispatchServiceHelper.invokeBizService("imc", "eim", "EimInvoiceService", "callBackOrder",
                    order.toJSONString());
            LOG.info("EIM回调返回：" + result);
        } catch (Exception e) {
            LOG.error("EIM回调失败，流水号：" + invoice.getString("orderno"), e);
        }
    }
}
