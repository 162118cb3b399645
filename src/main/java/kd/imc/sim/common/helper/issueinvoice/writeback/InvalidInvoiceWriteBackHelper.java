package kd.imc.sim.common.helper.issueinvoice.writeback;

/**
 * 发票作废回写开票申请单
 */
public class InvalidInvoiceWriteBackHelper extends AbstractIssueInvoiceWriteBackHelper {
}
