/*
 * Builds ORM query filters for invoice lookups: by a status set, by original invoice code and
 * number, by invoice code and number, and by an issue-time range. Each method returns a new
 * QFilter that callers can combine further.
 */
package kd.imc.sim.common.utils;

import java.util.Date;

import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.StringUtils;

public class InvoiceQFilterUtil {

    public static QFilter getInvoiceStatusQFilter() {
        return new QFilter("invoicestatus", "in", new String[]{"0", "3", "6"});
    }

    public static QFilter getOriginInvoice(String invoiceCode, String invoiceNo) {
        QFilter qFilter = new QFilter("originalinvoicecode", "=", invoiceCode);
        qFilter.and("originalinvoiceno", "=", invoiceNo);
        return qFilter;
    }

    public static QFilter getInvoiceByCodeAndNo(String invoiceCode, String invoiceNo) {
        // Only the code is trimmed, with null becoming ""; the number is matched as given.
        QFilter qFilter = new QFilter("invoicecode", "=", StringUtils.trimToEmpty(invoiceCode));
        qFilter.and("invoiceno", "=", invoiceNo);
        return qFilter;
    }

    public static QFilter getIssueTimeRangeQFilter(Date startDate, Date endDate) {
        // The lower bound is inclusive and the upper bound is exclusive at endDate plus one day,
        // both passed through DateUtils.trunc. A start on day 1 and an end on day 3 give issuetime
        // >= trunc(day 1) and < trunc(day 4).
        QFilter qFilter = new QFilter("issuetime", ">=", kd.imc.bdm.common.util.DateUtils.trunc(startDate));
        qFilter.and("issuetime", "<",
                kd.imc.bdm.common.util.DateUtils.trunc(kd.imc.bdm.common.util.DateUtils.addDay(endDate, 1)));
        return qFilter;
    }

}
