/*
 * Builds a filter that matches invoices by code and number, trimming both and turning null into an
 * empty string so a code-less invoice matches a stored empty code.
 */
package kd.imc.bdm.common.util;

import org.apache.commons.lang3.StringUtils;

import kd.bos.orm.query.QFilter;

/**
 * 发票查询条件
 */
public class InvoiceQueryUtil {

    /**
     * 按发票代码、号码查发票；数电票没有代码，空代码按空串查
     */
    public static QFilter getInvoiceByCodeAndNo(String invoiceCode, String invoiceNo) {
        return new QFilter("invoicecode", "=", StringUtils.trimToEmpty(invoiceCode))
                .and("invoiceno", "=", StringUtils.trimToEmpty(invoiceNo));
    }
}
