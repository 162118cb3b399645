/*
 * Tests IssueInvoiceService.doIssueInvoice for a seller set up by IssueSeed.seller("lqpt"). For
 * this seller the invoice number is drawn from the InvoiceNoService pool before the upload to
 * StandinServer, which records uploads by number. Setup saves a 0.13 rate row for the seller and a
 * tax-code row so that seeded items pass the rate check. A success returns SUBMITED with the
 * 20-character number in its response data, and stores issuesource 13, issuestatus 1 and the issue
 * time. It also writes an lqpt sim_async_issue_invoice row. primePool draws a number and sends it
 * back, so a later issue that gets the same number shows that a failed or refused attempt left the
 * pool as it was.
 */
package kd.imc.sim.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.lqpt.service.InvoiceNoService;
import standin.StandinServer;

public class IssueInvoiceLqptTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
        IssueSeed.seller("lqpt");
        // The only rate saved for the seller is 0.13, so any other item rate fails unless the rate
        // check is switched off.
        DynamicObject rate = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_sl");
        rate.set("nsrsbh", IssueSeed.SELLER);
        rate.set("slzsl", new BigDecimal("0.13"));
        rate.set("cszt", "0");
        // A code row for the seeded tax code, with sfhzx set to N.
        DynamicObject code = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_spbm");
        code.set("number", IssueSeed.TAX_CODE);
        code.set("sfhzx", "N");
        SaveServiceHelper.save(new DynamicObject[]{rate, code});
    }

    @After
    public void tearDown() {
        DispatchServiceHelper.clear();
    }

    @Test
    public void issuesThroughTheDirectConnectionPlatformWithAPoolNumber() {
        DynamicObject invoice = IssueSeed.invoice("LQ001");
        MsgResponse response = IssueInvoiceService.doIssueInvoice(invoice);
        assertEquals(response.getErrorMsg(), ErrorType.SUBMITED.getCode(), response.getErrorCode());
        String no = invoice.getString("invoiceno");
        assertEquals(20, no.length());
        assertTrue(response.getRespData().contains(no));
        // govorderno is taken from the sllsh value that the platform recorded for this invoice
        // number.
        assertEquals(StandinServer.UPLOADS.get(no).getString("sllsh"), invoice.getString("govorderno"));
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        assertEquals(no, stored.getString("invoiceno"));
        assertEquals("13", stored.getString("issuesource"));
        assertEquals("1", stored.getString("issuestatus"));
        assertNotNull(stored.getDate("issuetime"));
        // Exactly one lqpt async row is written for the drawn number.
        assertEquals(1, QueryServiceHelper.query("sim_async_issue_invoice", "id", new QFilter("issuechannel", "=", "lqpt")
                .and("invoiceno", "=", no).toArray()).size());
    }

    @Test
    public void aRefusedUploadGivesTheNumberBackAndClearsTheInvoice() {
        String first = primePool();
        // With the seller total on StandinServer lowered to 100.00, the upload of the seeded
        // 300.00 invoice is refused with code 2001.
        StandinServer.seller(IssueSeed.SELLER).total = new BigDecimal("100.00");
        DynamicObject invoice = IssueSeed.invoice("LQ002");
        MsgResponse response = IssueInvoiceService.doIssueInvoice(invoice);
        assertEquals("2001", response.getErrorCode());
        // After the refusal, the drawn number is cleared on the object and in the store, no issue
        // time is kept, and nothing is uploaded.
        assertEquals("", invoice.getString("invoiceno"));
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        assertEquals("", stored.getString("invoiceno"));
        assertNull(stored.getDate("issuetime"));
        assertTrue(StandinServer.UPLOADS.isEmpty());

        StandinServer.seller(IssueSeed.SELLER).total = new BigDecimal("1000.00");
        DynamicObject next = IssueSeed.invoice("LQ003");
        assertEquals(ErrorType.SUBMITED.getCode(), IssueInvoiceService.doIssueInvoice(next).getErrorCode());
        // Once the total is raised to 1000.00 the next issue succeeds, and it gets the number the
        // failed attempt had drawn, which shows that number went back to the pool.
        assertEquals(first, next.getString("invoiceno"));
    }

    @Test
    public void aRateTheSellerMayNotUseStopsTheIssueBeforeANumberIsDrawn() {
        String first = primePool();
        DynamicObject invoice = IssueSeed.invoice("LQ004");
        // Rate 0.06 on the second item is not among the seller's rates, and the message names it
        // as row 2.
        invoice.getDynamicObjectCollection("items").get(1).set("taxrate", new BigDecimal("0.06"));
        MsgResponse response = IssueInvoiceService.doIssueInvoice(invoice);
        assertEquals("9999", response.getErrorCode());
        assertTrue(response.getErrorMsg(), response.getErrorMsg().contains("第【2】行税率：【0.06】不可用"));
        assertTrue(StandinServer.UPLOADS.isEmpty());

        // With taxcheck set to 1, the same invoice passes with the unusable rate and draws the
        // primed number.
        StandinServer.setConfig("bdm_lqpt", "taxcheck", "1");
        assertEquals(ErrorType.SUBMITED.getCode(), IssueInvoiceService.doIssueInvoice(invoice).getErrorCode());
        assertEquals(first, invoice.getString("invoiceno"));
    }

    @Test
    public void aRedInvoiceOnAConfirmBillIsUploadedWithTheBillsNumberAndUuid() {
        DynamicObject bill = IssueSeed.confirmBill("RC101");
        DynamicObject red = IssueSeed.red("LQ005", "RC101");
        // Removing the second item leaves one row, so the totals are reset to match it: amount
        // -100.00, tax -13.00 at 13%, and total -113.00.
        red.getDynamicObjectCollection("items").remove(1);
        red.set("invoiceamount", new BigDecimal("-100.00"));
        red.set("totaltax", new BigDecimal("-13.00"));
        red.set("totalamount", new BigDecimal("-113.00"));
        MsgResponse response = IssueInvoiceService.doIssueInvoice(red);
        assertEquals(response.getErrorMsg(), ErrorType.SUBMITED.getCode(), response.getErrorCode());
        // The upload carries the bill number from the invoice and the uuid GOV-RC101 from the
        // stored confirmation bill, and the bill's issuestatus becomes 1.
        JSONObject uploaded = StandinServer.UPLOADS.get(red.getString("invoiceno")).getJSONObject("invoice");
        assertEquals(new BigDecimal("-100.00"), uploaded.getBigDecimal("hjje"));
        assertEquals(new BigDecimal("-100.00"), uploaded.getJSONArray("fpmxList").getJSONObject(0).getBigDecimal("je"));
        assertEquals("RC101", uploaded.getString("hzqrxxdbh"));
        assertEquals("GOV-RC101", uploaded.getString("hzqrduuid"));
        assertEquals("1", BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "sim_red_confirm_bill").getString("issuestatus"));
    }

    @Test
    public void aRedInvoiceWhoseConfirmBillOrBlueInvoiceIsNotStoredIsStillUploaded() {
        DynamicObject red = IssueSeed.red("LQ006", "RC404");
        MsgResponse response = IssueInvoiceService.doIssueInvoice(red);
        assertEquals(response.getErrorMsg(), ErrorType.SUBMITED.getCode(), response.getErrorCode());
        JSONObject uploaded = StandinServer.UPLOADS.get(red.getString("invoiceno")).getJSONObject("invoice");
        // For an unknown confirmation bill, the bill number is still sent, but no uuid is.
        assertEquals("RC404", uploaded.getString("hzqrxxdbh"));
        assertNull(uploaded.getString("hzqrduuid"));

        // a red real-estate lease invoice: without its blue invoice the address goes whole into the detail address
        DynamicObject lease = IssueSeed.red("LQ007", "");
        lease.set("specialtype", "E06");
        DynamicObject area = BusinessDataServiceHelper.newDynamicObject("bdm_admindivision");
        area.set("name", "浙江省杭州市");
        SaveServiceHelper.save(new DynamicObject[]{area});
        lease.set("simpleaddress", area);
        lease.set("detailaddress", "西湖区文三路1号");
        lease.set("startleasedate", DateUtils.stringToDate("2024-01-01", "yyyy-MM-dd"));
        lease.set("endleasedate", DateUtils.stringToDate("2024-12-31", "yyyy-MM-dd"));
        SaveServiceHelper.save(new DynamicObject[]{lease});
        response = IssueInvoiceService.doIssueInvoice(lease);
        assertEquals(response.getErrorMsg(), ErrorType.SUBMITED.getCode(), response.getErrorCode());
        uploaded = StandinServer.UPLOADS.get(lease.getString("invoiceno")).getJSONObject("invoice");
        // The division name and the detail address are joined with no separator into bdczldzXxdz.
        assertEquals("浙江省杭州市西湖区文三路1号", uploaded.getString("bdczldzXxdz"));
        // The start and end lease dates are formatted as yyyy-MM-dd and joined by one space into
        // zlqqz.
        assertEquals("2024-01-01 2024-12-31", uploaded.getString("zlqqz"));
    }

    /** 先取一个号再退回，下一次取号应取到它 */
    private static String primePool() {
        // A separate pool instance draws for the seller; the number returned is what later issues
        // are compared against.
        InvoiceNoService pool = new InvoiceNoService();
        String no = pool.getInvoiceNo(IssueSeed.SELLER, null);
        pool.sendBack(IssueSeed.SELLER, no);
        return no;
    }
}
