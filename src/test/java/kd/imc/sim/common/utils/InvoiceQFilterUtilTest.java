/*
 * Before each test, four sim_vatinvoice rows are saved into a cleared store. Each test loads them
 * through an InvoiceQFilterUtil filter and compares the billno values joined by commas. The
 * expected strings list rows in save order, so they also assume load keeps that order.
 */
package kd.imc.sim.common.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class InvoiceQFilterUtilTest {

    @Before
    public void seedInvoices() throws Exception {
        // Clearing the store means each test sees exactly these four rows.
        MemoryStore.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A has status 0, code 044001 and number 1001. B has status 3 and names A's code and
        // number as its original. C has status 1 and an empty code. D has status 6 and is issued
        // the day before March.
        save("A", "0", "044001", "1001", "", "", format.parse("2026-03-01 08:00"));
        save("B", "3", "044002", "1002", "044001", "1001", format.parse("2026-03-02 23:59"));
        save("C", "1", "", "1003", "", "", format.parse("2026-03-03 00:00"));
        save("D", "6", "", "1004", "", "", format.parse("2026-02-28 23:59"));
    }

    @Test
    public void invoicesAreFoundByStatusCodeNumberOriginAndIssueDay() throws Exception {
        // Statuses 0, 3 and 6 pass the status filter; status 1 does not.
        assertEquals("A,B,D", billNos(InvoiceQFilterUtil.getInvoiceStatusQFilter()));
        // A matches only if the leading space in the code is ignored; B's own code 044002 keeps it
        // out.
        assertEquals("A", billNos(InvoiceQFilterUtil.getInvoiceByCodeAndNo(" 044001", "1001")));
        // A null code matches C's empty code when the number matches.
        assertEquals("C", billNos(InvoiceQFilterUtil.getInvoiceByCodeAndNo(null, "1003")));
        // The origin filter matches on originalinvoicecode and originalinvoiceno, so A's code and
        // number find B, not A itself.
        assertEquals("B", billNos(InvoiceQFilterUtil.getOriginInvoice("044001", "1001")));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The times of day are ignored, so the range covers whole days. The range 12:00 to 06:00
        // still takes A at 08:00 on the first day and B at 23:59 on the second. C at 00:00 the
        // next day and D at 23:59 the day before fall outside.
        assertEquals("A,B", billNos(InvoiceQFilterUtil.getIssueTimeRangeQFilter(day.parse("2026-03-01 12:00"),
                day.parse("2026-03-02 06:00"))));
    }

    private static void save(String billNo, String status, String code, String no, String originalCode,
                             String originalNo, java.util.Date issueTime) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("billno", billNo);
        invoice.set("invoicestatus", status);
        invoice.set("invoicecode", code);
        invoice.set("invoiceno", no);
        invoice.set("originalinvoicecode", originalCode);
        invoice.set("originalinvoiceno", originalNo);
        invoice.set("issuetime", issueTime);
        SaveServiceHelper.save(new DynamicObject[]{invoice});
    }

    /**
     * Loads only billno for the rows that pass the filter; when nothing matches, the result is an
     * empty string.
     */
    private static String billNos(QFilter filter) {
        return Arrays.stream(BusinessDataServiceHelper.load("sim_vatinvoice", "billno", filter.toArray()))
                .map(invoice -> invoice.getString("billno")).collect(Collectors.joining(","));
    }
}
