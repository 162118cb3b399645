/*
 * Tests InvoiceIsmcSyncToImcService. The service selects sim_vatinvoice rows still waiting for
 * their files and syncs each one: it writes file URLs and ofdstatus back, calls the business
 * system's callback, mails the buyer, and deletes the matching sim_repair_invoice row.
 * ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest registers each invoice with
 * StandinServer. Invoices registered with true end at ofdstatus 1; those registered with false
 * stay at 0. StandinServer records callbacks and messages in lists that the tests inspect, and it
 * is reset together with MemoryStore before every test. Helpers save entities from key/value pairs
 * and reload invoices to see what the service stored.
 */
package kd.imc.sim.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DateUtils;
import standin.StandinServer;

public class InvoiceIsmcSyncToImcServiceTest {

    @Before
    public void startTheServers() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
    }

    @Test
    public void waitingInvoicesGetTheirFilesCallbackAndMail() {
        param("sim_system_source_callback_type", "2");
        // The ERP business system's callback URL points at StandinServer, so each callback the
        // sync makes is recorded in CALLBACKS.
        save("bdm_business_system", "number", "ERP", "callback_url", StandinServer.callbackUrl("ERP"));
        DynamicObject ready = invoice("SY000001", "026", "1", "0", 0);
        DynamicObject notReady = invoice("SY000002", "026", "1", "0", 0);
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(ready, true);
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(notReady, false);
        // This repair record refers to the ready invoice; the last assertion expects the sync to
        // have deleted it.
        DynamicObject repair = save("sim_repair_invoice", "invoicepk", ready.getPkValue());

        DynamicObject[] waiting = InvoiceIsmcSyncToImcService.getNeedSyncPDFStatusInvoice();
        // Both invoices are selected, whether or not their files are ready.
        assertEquals(2, waiting.length);
        assertTrue(InvoiceIsmcSyncToImcService.executeSyncIsmcInvoice(waiting, null));

        DynamicObject done = stored(ready);
        assertEquals("1", done.getString("ofdstatus"));
        assertTrue(done.getString("fileurl").endsWith("/files/ismc/SY000001.pdf"));
        assertTrue(done.getString("snapshoturl").endsWith("/files/ismc/SY000001.jpg"));
        // pdffileurl is given the same value as fileurl.
        assertEquals(done.getString("fileurl"), done.getString("pdffileurl"));
        // The invoice whose files are not ready keeps ofdstatus 0 and produces no callback or
        // mail, so exactly one of each is recorded.
        assertEquals("0", stored(notReady).getString("ofdstatus"));
        assertEquals(1, StandinServer.CALLBACKS.size());
        assertEquals("INVOICE.OPEN", StandinServer.CALLBACKS.get(0).getJSONObject("body").getString("interfaceCode"));
        assertEquals(1, StandinServer.MESSAGES.size());
        JSONObject mail = StandinServer.MESSAGES.get(0);
        assertEquals("buyer@example.com", mail.getString("email"));
        assertEquals(done.getString("fileurl"), mail.getString("fileurl"));
        assertFalse(QueryServiceHelper.exists("sim_repair_invoice", new QFilter("id", "=", repair.getPkValue()).toArray()));
    }

    @Test
    public void onlyRecentIssuedInvoicesStillWaitingAreSelected() {
        // Only SY000003 qualifies. SY000004 has ofdstatus 1, SY000005 has buyertype 8, SY000006
        // was created 121 hours ago, SY000007 has ofdstatus 3, and SY000008 was resaved with
        // invoicestatus 1.
        invoice("SY000003", "026", "1", "0", -2);
        invoice("SY000004", "026", "1", "1", 0);
        invoice("SY000005", "026", "8", "0", 0);
        invoice("SY000006", "026", "1", "0", -121);
        invoice("SY000007", "026", "1", "3", 0);
        DynamicObject cancelled = invoice("SY000008", "026", "1", "0", 0);
        cancelled.set("invoicestatus", "1");
        SaveServiceHelper.save(new DynamicObject[] {cancelled});
        assertEquals(set("SY000003"), orderNos());

        // status 3 is polled again when configured; the look-back is configurable in hours
        StandinServer.setConfig("needSyncNotNeed", "needSyncNotNeed", "1");
        param("sim_query_no_pdf_invoice_recent", "1");
        // With a 1-hour window, SY000003, created 2 hours ago, drops out and only SY000007 is
        // left.
        assertEquals(set("SY000007"), orderNos());
    }

    @Test
    public void paperInvoicesPointAtTheStoredFilesAndNothingReadyIsNotedForAMinute() {
        DynamicObject paper = invoice("SY000009", "007", "1", "0", 0);
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(paper, true);
        DynamicObject pending = invoice("SY000010", "026", "1", "0", 0);
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(pending, false);

        // For this type 007 invoice, the stored paths are built under the seller tax number, in
        // pdf and jpg folders with an SY segment, and named by order number. No mail is sent.
        assertTrue(InvoiceIsmcSyncToImcService.executeSyncIsmcInvoice(new DynamicObject[] {stored(paper)}, "SY000009"));
        assertEquals("/dim/invoice/91330100MA0000001X/pdf/SY/SY000009.pdf", stored(paper).getString("fileurl"));
        assertEquals("/dim/invoice/91330100MA0000001X/jpg/SY/SY000009.jpg", stored(paper).getString("snapshoturl"));
        assertTrue(StandinServer.MESSAGES.isEmpty());

        // The sync still returns true when no file is ready; instead, a cache entry keyed by
        // REAPEAT_SYNC plus the order number is set.
        assertTrue(InvoiceIsmcSyncToImcService.executeSyncIsmcInvoice(new DynamicObject[] {stored(pending)}, "SY000010"));
        assertEquals("REAPEAT_SYNC", CacheHelper.get("REAPEAT_SYNCSY000010"));
    }

    @Test
    public void withVolumePdfsOnEveryVolumeInvoiceOfTheBatchIsCalledBack() {
        // With volume PDFs turned on, the single callback carries the type 025 invoice as well.
        StandinServer.setConfig("sim_invoice", "volume_invoice_create_pdf", "1");
        save("bdm_business_system", "number", "ERP", "callback_url", StandinServer.callbackUrl("ERP"));
        DynamicObject electronic = invoice("SY000011", "026", "1", "0", 0);
        DynamicObject volume = invoice("SY000012", "025", "1", "0", 0);
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(electronic, true);
        ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(volume, true);

        assertTrue(InvoiceIsmcSyncToImcService.executeSyncIsmcInvoice(new DynamicObject[] {stored(electronic), stored(volume)}, null));
        assertEquals("1", stored(volume).getString("ofdstatus"));
        assertEquals(1, StandinServer.CALLBACKS.size());
        // 2433000012 is the volume invoice's number: the helper joins 2433 with SY000012 minus its
        // first two characters.
        assertTrue(StandinServer.CALLBACKS.get(0).toJSONString().contains("2433000012"));
    }

    @Test
    public void anOfdDeviceTakesThePdfAddressFromTheOfdAddress() {
        // getPdfUrl turns a type value of 3 in the query string into 12.
        assertEquals("https://inv.chinatax.gov.cn/dl?id=1&type=12",
                InvoiceIsmcSyncToImcService.getPdfUrl("https://inv.chinatax.gov.cn/dl?id=1&type=3"));

        // The device type 4 configured here matches the invoice's issuesource 4, which is why
        // fillPdfUrl derives a PDF address.
        StandinServer.setConfig("bdm_device", "ofd_device_type", "4");
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("issuesource", "4");
        InvoiceIsmcSyncToImcService.fillPdfUrl(invoice, "https://inv.chinatax.gov.cn/dl?id=1&type=3");
        assertEquals("https://inv.chinatax.gov.cn/dl?id=1&type=12", invoice.getString("pdffileurl"));
        invoice.set("pdffileurl", "");
        // For an address on a different host, fillPdfUrl leaves pdffileurl empty.
        InvoiceIsmcSyncToImcService.fillPdfUrl(invoice, "https://other.example.com/dl?type=3");
        assertEquals("", invoice.getString("pdffileurl"));
    }

    /**
     * The invoice number is 2433 followed by the order number without its first two characters,
     * and createtime is now shifted by hoursAgo, so -2 means two hours earlier. The remaining
     * fields are the values that the selection rules check.
     */
    private static DynamicObject invoice(String orderNo, String invoiceType, String buyerType, String ofdStatus, int hoursAgo) {
        return save("sim_vatinvoice", "orderno", orderNo, "invoiceno", "2433" + orderNo.substring(2), "invoicetype", invoiceType,
                "invoicestatus", "0", "buyertype", buyerType, "ofdstatus", ofdStatus, "issuetype", "0", "issuestatus", "0",
                "salertaxno", "91330100MA0000001X", "systemsource", "ERP", "buyeremail", "buyer@example.com",
                "createtime", DateUtils.addHour(new Date(), hoursAgo));
    }

    /**
     * kv alternates field names and values; an odd-length array makes kv[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static DynamicObject save(String entity, Object... kv) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            object.set((String) kv[i], kv[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }

    private static void param(String number, String value) {
        save("bdm_param_config", "number", number, "value", value);
    }

    /**
     * Reloads by primary key so assertions see what was saved, not the caller's object.
     */
    private static DynamicObject stored(DynamicObject invoice) {
        return BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
    }

    /**
     * Reduces the selection to a set of order numbers, so the assertions ignore order.
     */
    private static Set<String> orderNos() {
        return Arrays.stream(InvoiceIsmcSyncToImcService.getNeedSyncPDFStatusInvoice())
                .map(x -> x.getString("orderno")).collect(Collectors.toSet());
    }

    private static Set<String> set(String... values) {
        return Arrays.stream(values).collect(Collectors.toSet());
    }
}
