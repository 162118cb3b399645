/*
 * Chooses the invoicing implementation for an invoice. It asks a fixed, ordered list of
 * implementations whether each supports the invoice and returns the first that does. If none does,
 * it throws a message naming the invoice type.
 */
package kd.imc.sim.common.service.issueinvoice;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.sim.common.service.issueinvoice.impl.AllEleIssueInvoiceImpl;
import kd.imc.sim.common.service.issueinvoice.impl.AllEleLqIssueInvoiceImpl;

/**
 * 按发票选择开票实现
 */
public class IssueInvoiceFactory {

    /**
     * Order matters: AllEleIssueInvoiceImpl is asked before AllEleLqIssueInvoiceImpl, so it wins
     * when both accept an invoice. The same two instances serve every call.
     */
    private static final List<IIssueInvoice> ISSUE_INVOICES = Arrays.asList(new AllEleIssueInvoiceImpl(),
            new AllEleLqIssueInvoiceImpl());

    /**
     * 第一个支持该发票的开票实现，没有时抛出异常
     */
    public static IIssueInvoice getIssueInvoice(DynamicObject invoice) {
        for (IIssueInvoice issueInvoice : ISSUE_INVOICES) {
            if (issueInvoice.support(invoice)) {
                return issueInvoice;
            }
        }
        // Reached only when no implementation accepts the invoice. The message shows the
        // invoicetype value, which may be null.
        throw new MsgException(String.format(ResManager.loadKDString("不支持开具该发票类型%s", "IssueInvoiceFactory_0",
                "imc-sim-common"), invoice.getString("invoicetype")));
    }
}
