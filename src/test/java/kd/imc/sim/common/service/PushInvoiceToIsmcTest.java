/*
 * Tests ImcPushInvoiceToIsmcService, which sends issued invoices to StandinServer and marks each
 * accepted one with uploadismcstatus 1. Both direct pushes and the periodic task are covered. Some
 * cases must leave the status at 0: a missing invoice number, buyer type 8, and an invoice older
 * than the task's look-back. An in-memory status of 2 is checked only for not being pushed. Every
 * test starts from a cleared store and a reset StandinServer, so PUSHED counts only that test's
 * pushes.
 */
package kd.imc.sim.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.util.DateUtils;
import standin.StandinServer;

public class PushInvoiceToIsmcTest {

    @Before
    public void startTheServers() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
    }

    @Test
    public void anIssuedInvoicePushedToTheCloudIsMarkedUploaded() {
        DynamicObject invoice = invoice("ORD-1", "24330100000000000001", "1", 0);
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(invoice, true);
        assertEquals("1", stored(invoice).getString("uploadismcstatus"));
        // The pushed payload is expected to request PDF creation and carry taxedtype 0.
        assertTrue(StandinServer.PUSHED.get("ORD-1").getBooleanValue("isCreatePDF"));
        assertEquals("0", StandinServer.PUSHED.get("ORD-1").getString("taxedtype"));
    }

    @Test
    public void theTaskRepushesRecentUnuploadedInvoicesOnly() {
        DynamicObject recent = invoice("ORD-2", "24330100000000000002", "1", -1);
        DynamicObject old = invoice("ORD-3", "24330100000000000003", "1", -3);
        DynamicObject buyerType8 = invoice("ORD-4", "24330100000000000004", "8", 0);
        // With the default look-back, the invoice from 1 hour ago is pushed, while the one from 3
        // hours ago and the buyer-type-8 one are not. This leaves exactly one PUSHED entry.
        ImcPushInvoiceToIsmcService.excuseUploadInvoiceToIsmcTask();
        assertEquals("1", stored(recent).getString("uploadismcstatus"));
        assertEquals("0", stored(old).getString("uploadismcstatus"));
        assertEquals("0", stored(buyerType8).getString("uploadismcstatus"));
        assertEquals(1, StandinServer.PUSHED.size());

        // the look-back is configurable, in (negative) hours
        StandinServer.setConfig("sim_ismc", "sync_hour", "-6");
        // At -6 hours the look-back reaches the 3-hour-old invoice, so this run uploads it.
        ImcPushInvoiceToIsmcService.excuseUploadInvoiceToIsmcTask();
        assertEquals("1", stored(old).getString("uploadismcstatus"));
    }

    @Test
    public void aRefusedPushLeavesTheStatusAsItWas() {
        DynamicObject noNumber = invoice("ORD-5", "", "1", 0);
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(noNumber, true);
        assertEquals("0", stored(noNumber).getString("uploadismcstatus"));
        assertFalse(StandinServer.PUSHED.containsKey("ORD-5"));

        DynamicObject skipped = invoice("ORD-6", "24330100000000000006", "1", 0);
        // Status 2 is set only on the object in memory, and that object is what gets pushed.
        skipped.set("uploadismcstatus", "2");
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(skipped, true);
        assertFalse(StandinServer.PUSHED.containsKey("ORD-6"));
    }

    /**
     * hoursAgo is added to now as given, so past times are passed as negatives, e.g. -3 for three
     * hours back. Each invoice starts with both statuses at 0 and one item row.
     */
    private static DynamicObject invoice(String orderNo, String invoiceNo, String buyerType, int hoursAgo) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orderno", orderNo);
        invoice.set("invoiceno", invoiceNo);
        invoice.set("buyertype", buyerType);
        invoice.set("issuestatus", "0");
        invoice.set("uploadismcstatus", "0");
        invoice.set("createtime", DateUtils.addHour(new Date(), hoursAgo));
        invoice.getDynamicObjectCollection("items").addNew().set("goodsname", "服务费");
        SaveServiceHelper.save(new DynamicObject[] {invoice});
        return invoice;
    }

    /**
     * Reloads so the assertions see the saved status, not the object in hand.
     */
    private static DynamicObject stored(DynamicObject invoice) {
        return BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
    }
}
