/*
 * Checks that saving mail timing info for an invoice queues one sim_mail_timing record carrying
 * the invoice's ids and its org's grouping rule. It also checks that a blank buyer email queues
 * nothing. The grouping rule is saved per org before each test, under the same org that invoice()
 * gives every invoice.
 */
package kd.imc.sim.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class InvoiceMailTimingHelperTest {

    @Before
    public void seedTheGroupingRule() {
        MemoryStore.clear();
        DynamicObject parameter = BusinessDataServiceHelper.newDynamicObject("bdm_sys_parameter");
        // Org 7001 is the orgid that invoice() sets, which is how the queued record gets rule "2".
        parameter.set("org", 7001L);
        parameter.set("key", "mailsendgrouprule");
        parameter.set("value", "2");
        SaveServiceHelper.save(new DynamicObject[]{parameter});
    }

    @Test
    public void anInvoiceWithABuyerEmailIsQueuedWithItsOrgsGroupingRule() {
        DynamicObject invoice = invoice("buyer@example.com");
        InvoiceMailTimingHelper.saveInvoiceMailTimingInfo(invoice);

        DynamicObject[] queued = BusinessDataServiceHelper.load("sim_mail_timing", "*", null);
        assertEquals(1, queued.length);
        // invoiceid is stored as text, so the pk is compared through String.valueOf.
        assertEquals(String.valueOf(invoice.getPkValue()), queued[0].getString("invoiceid"));
        assertEquals("2", queued[0].getString("mailsendgrouprule"));
        assertEquals("0", queued[0].getString("pushstatus"));
        assertEquals("044001", queued[0].getString("invoicecode"));
        assertEquals("0001", queued[0].getString("invoiceno"));
        // createtime is only checked to be set, since its value depends on when the test runs.
        assertNotNull(queued[0].getDate("createtime"));

        // A buyer email of a single space counts as blank, and the number of queued records stays
        // at one.
        InvoiceMailTimingHelper.saveInvoiceMailTimingInfo(invoice(" "));
        assertEquals(1, BusinessDataServiceHelper.load("sim_mail_timing", "id", null).length);
    }

    private static DynamicObject invoice(String email) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("invoicecode", "044001");
        invoice.set("invoiceno", "0001");
        invoice.set("buyeremail", email);
        invoice.set("orgid", 7001L);
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        // The invoice is loaded back so that its pk and fields are the stored ones.
        return BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
    }
}
