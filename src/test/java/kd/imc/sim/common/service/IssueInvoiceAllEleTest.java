/*
 * Tests IssueInvoiceService.doIssueInvoice for a seller set up by IssueSeed.seller with an empty
 * argument, where orders go to StandinServer's ORDERS map. A successful issue returns SUBMITED,
 * stores issuestatus 1, issuesource 12 and govorderno, and writes a sim_async_issue_invoice row
 * with channel rpa. It also dispatches one quick result query, which the registered handler
 * records in quickQueries. A refused issue returns code 9999 and sends no order. Setup clears the
 * store and StandinServer and registers the handler; teardown removes it again.
 */
package kd.imc.sim.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import standin.StandinServer;

public class IssueInvoiceAllEleTest {

    /**
     * Holds the first argument of each dispatched queryAsyncIssueResult call, which is the order
     * number.
     */
    private final List<Object> quickQueries = new ArrayList<>();

    @Before
    public void setUp() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
        IssueSeed.seller("");
        DispatchServiceHelper.register("imc", "sim", "AsyncIssueInvoiceQueryImpl", "queryAsyncIssueResult",
                args -> quickQueries.add(args[0]));
    }

    @After
    public void tearDown() {
        DispatchServiceHelper.clear();
    }

    @Test
    public void issuesThroughTheElectronicInvoicePlatform() {
        DynamicObject invoice = IssueSeed.invoice("ORD001");
        MsgResponse response = IssueInvoiceService.doIssueInvoice(invoice);
        // The error message is the assertion's text, so a failure shows why the issue was not
        // submitted.
        assertEquals(response.getErrorMsg(), ErrorType.SUBMITED.getCode(), response.getErrorCode());
        assertEquals("ORD001", invoice.getString("govorderno"));
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        assertEquals("1", stored.getString("issuestatus"));
        assertEquals("ORD001", stored.getString("govorderno"));
        assertEquals("12", stored.getString("issuesource"));
        // The order sent to the platform carries the seeded invoice amount of 300.00.
        assertEquals(new BigDecimal("300.00"), StandinServer.ORDERS.get("ORD001").getBigDecimal("invoiceAmount"));
        DynamicObject async = QueryServiceHelper.queryOne("sim_async_issue_invoice", "issuechannel,govorderno",
                new QFilter("orderno", "=", "ORD001").toArray());
        assertEquals("rpa", async.getString("issuechannel"));
        assertEquals(1, quickQueries.size());
        assertEquals("ORD001", quickQueries.get(0));
    }

    @Test
    public void anInvoiceWithoutBuyerNameIsRefusedWithTheCheckMessage() {
        DynamicObject invoice = IssueSeed.invoice("ORD002");
        invoice.set("buyername", "");
        MsgResponse response = IssueInvoiceService.doIssueInvoice(invoice);
        assertEquals("9999", response.getErrorCode());
        // The refusal message is exactly what checkParams with item checks on returns for the same
        // invoice.
        assertEquals(InvoiceCheckService.checkParams(invoice, true), response.getErrorMsg());
        assertTrue(response.getErrorMsg().contains("购买方名称不能为空"));
        assertTrue(StandinServer.ORDERS.isEmpty());
    }

    @Test
    public void anOrderBeingIssuedElsewhereIsRefused() throws Exception {
        DynamicObject invoice = IssueSeed.invoice("ORD003");
        // held makes sure the other thread owns the lock before doIssueInvoice runs; done keeps
        // the lock held until that call returns.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            // The lock name is imc_doIssueInvoice_ plus the order number, the same lock
            // doIssueInvoice needs for ORD003.
            DLock lock = DLock.create("imc_doIssueInvoice_ORD003");
            lock.lock();
            held.countDown();
            try {
                done.await();
            } catch (InterruptedException ignored) {
            }
            lock.unlock();
        });
        other.start();
        held.await();
        // The issue call is refused at once instead of waiting for the lock, so it returns while
        // the other thread still holds it.
        MsgResponse response = IssueInvoiceService.doIssueInvoice(invoice);
        done.countDown();
        // join makes sure the lock is released before the test ends and the next test starts.
        other.join();
        assertEquals("9999", response.getErrorCode());
        assertEquals("该发票正在开票中，请稍后再试", response.getErrorMsg());
        assertTrue(StandinServer.ORDERS.isEmpty());
        assertTrue(quickQueries.isEmpty());
    }

    @Test
    public void aRedInvoiceOnAConfirmBillPutsTheBillUnderway() {
        DynamicObject bill = IssueSeed.confirmBill("RC001");
        DynamicObject red = IssueSeed.red("ORD004", "RC001");
        assertEquals(ErrorType.SUBMITED.getCode(), IssueInvoiceService.doIssueInvoice(red).getErrorCode());
        // Issuing the red invoice sets the stored confirmation bill's issuestatus to 1, and the
        // order amount is the negative of the seeded 300.00.
        assertEquals("1", BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "sim_red_confirm_bill").getString("issuestatus"));
        assertEquals(new BigDecimal("-300.00"), StandinServer.ORDERS.get("ORD004").getBigDecimal("invoiceAmount"));

        // a confirmation bill that is not stored here: the red invoice goes to the platform without its uuid
        DynamicObject unknown = IssueSeed.red("ORD005", "RC404");
        assertEquals(ErrorType.SUBMITED.getCode(), IssueInvoiceService.doIssueInvoice(unknown).getErrorCode());
        assertEquals(new BigDecimal("-300.00"), StandinServer.ORDERS.get("ORD005").getBigDecimal("invoiceAmount"));
    }
}
