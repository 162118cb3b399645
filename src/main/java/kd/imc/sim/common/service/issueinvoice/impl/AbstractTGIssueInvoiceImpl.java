/*
 * Base for asynchronous invoicing implementations. After an invoice is submitted, warpResponseData
 * upserts a record in sim_async_issue_invoice keyed by the invoice's order number. The record
 * stores the channel, seller tax number, government order number and invoice number, so a later
 * result lookup can find the submission.
 */
package kd.imc.sim.common.service.issueinvoice.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.sim.common.service.issueinvoice.IIssueInvoice;

/**
 * 托管（异步）开票：提交后记下异步开票记录（sim_async_issue_invoice，按流水号），供查询开票结果
 */
public abstract class AbstractTGIssueInvoiceImpl implements IIssueInvoice {

    /**
     * getClass() is the concrete subclass, so log lines are named after the implementation in use.
     */
    protected final Log log = LogFactory.getLog(getClass());

    /**
     * 记下已提交的开票
     *
     * @param invoice     发票
     * @param msgResponse 开票结果（已提交）
     * @param channel     开票通道：rpa、lqpt
     */
    protected void warpResponseData(DynamicObject invoice, MsgResponse msgResponse, String channel) {
        // The order number is the key. Resubmitting the same order updates its existing record
        // instead of adding another.
        String orderNo = invoice.getString("orderno");
        DynamicObject record = BusinessDataServiceHelper.loadSingle("sim_async_issue_invoice",
                new QFilter("orderno", "=", orderNo).toArray());
        // Only a new record has orderno set. An existing one keeps its key and has the remaining
        // fields overwritten.
        if (record == null) {
            record = BusinessDataServiceHelper.newDynamicObject("sim_async_issue_invoice");
            record.set("orderno", orderNo);
        }
        record.set("issuechannel", channel);
        record.set("salertaxno", invoice.getString("salertaxno"));
        record.set("govorderno", invoice.getString("govorderno"));
        record.set("invoiceno", invoice.getString("invoiceno"));
        // Saved once, after all fields are set, whether the record was created or loaded.
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
