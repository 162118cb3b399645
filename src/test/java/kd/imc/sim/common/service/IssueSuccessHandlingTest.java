/*
 * Drives IssueInvoiceService.handleIssueResponse with hand-built success and error MsgResponse
 * objects against invoices saved in MemoryStore. It then checks the stored invoice, linked bills,
 * red confirm bills and what StandinServer received. Each test starts from an empty store and a
 * reset StandinServer, so records, pushes, callbacks and messages do not carry over between tests.
 * Work done after issuing on a thread pool is checked through waitFor polling, while results
 * written before the handler returns are asserted directly. load is also imported by
 * VehicleInvoiceIssueTest.
 */
package kd.imc.sim.common.service;

import static kd.imc.sim.common.helper.Seed.of;
import static kd.imc.sim.common.helper.Seed.row;
import static kd.imc.sim.common.helper.Seed.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;
import standin.StandinServer;

public class IssueSuccessHandlingTest {

    static final String SELLER = "91330100MA2AAAAA1X";

    @Before
    public void startTheServers() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
        // This callback config matches the systemsource ERP1 of every invoice built by invoice(),
        // so each handled response has a callback target.
        save("invsm_callback_config", "business_system_code", "ERP1", "url", StandinServer.callbackUrl("ERP1"));
        // Mail send type 1 is set for org 7001, the orgid of every invoice built here. The first
        // test expects the mail to land in sim_mail_timing under this setting.
        save("bdm_sys_parameter", "org", 7001L, "key", "mailsendtype", "value", "1");
    }

    @Test
    public void anIssuedInvoiceIsSavedWrittenBackCalledBackMailedAndPushed() {
        DynamicObject bill = of("sim_original_bill", "billno", "B1", "invoiceamount", 100, "totalamount", 113,
                "surplusamount", 100, "surplustax", 13, "comprehensivestatus", "01");
        DynamicObject billItem = row(bill, "sim_original_bill_item", "amount", 100, "tax", 13, "num", 1);
        save(bill);
        DynamicObject invoice = invoice("ORD-1", 100, 13);
        DynamicObject item = invoice.getDynamicObjectCollection("items").get(0);
        // This links the bill row to the invoice row, and the test then expects the bill's
        // mainissuedamount to reach the invoice amount of 100.
        save("sim_bill_inv_relation", "sbillid", bill.getPkValue(), "sdetailid", billItem.getPkValue(),
                "tbillid", invoice.getPkValue(), "tdetailid", item.getPkValue());

        IssueInvoiceService.handleIssueResponse(invoice, success("24330000000000000101"));

        DynamicObject stored = load(invoice);
        assertEquals("0", stored.getString("issuestatus"));
        assertEquals("24330000000000000101", stored.getString("invoiceno"));
        assertNotNull(stored.getDate("issuetime"));
        // remainredamount starts at the full invoice amount of 100 once the invoice is issued.
        assertAmount(100, stored.getBigDecimal("remainredamount"));
        // Upload, callback and write-back finish asynchronously, so all three are polled together
        // before any of their results are read.
        waitFor(() -> "1".equals(load(invoice).getString("uploadismcstatus")) && !StandinServer.CALLBACKS.isEmpty()
                && "1".equals(load(invoice).getString("issuewritebackstatus")));
        // PUSHED is keyed by order number.
        assertEquals("24330000000000000101", StandinServer.PUSHED.get("ORD-1").getString("invoiceno"));
        assertEquals("ERP1", StandinServer.CALLBACKS.get(0).getString("businessSystemCode"));
        assertAmount(100, load(bill).getBigDecimal("mainissuedamount"));
        // 定时发邮件：短信立即发送，邮件进入定时表
        waitFor(() -> !StandinServer.MESSAGES.isEmpty());
        assertEquals("", StandinServer.MESSAGES.get(0).getString("email"));
        assertEquals(1, BusinessDataServiceHelper.load("sim_mail_timing", "id", null).length);
    }

    @Test
    public void anIssuedRedInvoiceLowersWhatItsBlueInvoiceMayStillReverse() {
        DynamicObject blue = of("sim_vatinvoice", "orderno", "ORD-B", "invoicetype", "10xdp", "invoiceno", "BLUE1",
                "invoicestatus", "0", "issuestatus", "0", "occupystatus", "1", "invoiceamount", 100, "totaltax", 13,
                "remainredamount", 100, "canredtaxamount", 13);
        DynamicObject blueItem = row(blue, "items", "rowtype", "0", "amount", 100, "tax", 13, "num", 2,
                "unitprice", 50, "itemremainredamount", 100, "itemremainredtax", 13, "itemremainrednum", 2);
        save(blue);
        DynamicObject confirm = save("sim_red_confirm_bill", "number", "RC1", "confirmstatus", "03", "issuestatus", "1");
        // The red amounts are negative: -40 amount and -5.2 tax, against the blue invoice's 100
        // and 13.
        DynamicObject red = invoice("ORD-R", -40, -5.2);
        red.set("issuetype", "1");
        red.set("originalinvoiceno", "BLUE1");
        red.set("infocode", "RC1");
        DynamicObject redItem = red.getDynamicObjectCollection("items").get(0);
        // -0.8 × 50 = -40, so the row's num and unitprice agree with its amount.
        // originalinvoiceitemid points at the blue row whose remainders are checked below.
        redItem.set("num", new BigDecimal("-0.8"));
        redItem.set("unitprice", 50);
        redItem.set("originalinvoiceitemid", blueItem.getPkValue());

        // The red fields above are set only on the in-memory object after invoice() saved it, and
        // that object goes straight to the handler.
        IssueInvoiceService.handleIssueResponse(red, success("24330000000000000102"));

        DynamicObject storedBlue = load(blue);
        // The blue remainders drop by the red figures: 100 - 40 = 60, 13 - 5.2 = 7.8, and at row
        // level num 2 - 0.8 = 1.2.
        assertAmount(60, storedBlue.getBigDecimal("remainredamount"));
        assertAmount(7.8, storedBlue.getBigDecimal("canredtaxamount"));
        assertEquals("2", storedBlue.getString("invoicestatus"));
        assertEquals("0", storedBlue.getString("occupystatus"));
        DynamicObject storedItem = storedBlue.getDynamicObjectCollection("items").get(0);
        assertAmount(60, storedItem.getBigDecimal("itemremainredamount"));
        assertAmount(7.8, storedItem.getBigDecimal("itemremainredtax"));
        assertAmount(1.2, storedItem.getBigDecimal("itemremainrednum"));
        // The red invoice itself is left with nothing to reverse.
        assertAmount(0, load(red).getBigDecimal("remainredamount"));
        // The confirm bill, matched through infocode RC1, takes the red invoice number and moves
        // confirmstatus from 03 to 04.
        DynamicObject storedConfirm = load(confirm);
        assertEquals("24330000000000000102", storedConfirm.getString("invoiceno"));
        assertEquals("0", storedConfirm.getString("issuestatus"));
        assertEquals("04", storedConfirm.getString("confirmstatus"));
        waitFor(() -> "1".equals(load(red).getString("uploadismcstatus")));
        assertEquals("0", load(red).getString("pushstatus"));
    }

    @Test
    public void aRefusedIssueIsCalledBackAsAnErrorAndRecordedUntilItSucceeds() {
        DynamicObject invoice = invoice("ORD-F", 100, 13);
        IssueInvoiceService.handleIssueResponse(invoice, MsgResponse.valueOfError("2001", "授信额度不足"));
        // The failure is recorded once, and the error callback is expected right after the call,
        // without waitFor.
        DynamicObject[] failed = BusinessDataServiceHelper.load("sim_fail_auto_issue", "orderno,errorcode,failcount", null);
        assertEquals(1, failed.length);
        assertEquals("2001", failed[0].getString("errorcode"));
        assertTrue(StandinServer.CALLBACKS.get(0).getJSONObject("body").getString("data").contains("授信额度不足"));
        // invoice() sets no issuestatus, and the error leaves it at the empty string.
        assertEquals("", load(invoice).getString("issuestatus"));

        // A later success on the same invoice removes its sim_fail_auto_issue row.
        IssueInvoiceService.handleIssueResponse(invoice, success("24330000000000000103"));
        assertEquals(0, BusinessDataServiceHelper.load("sim_fail_auto_issue", "id", null).length);
        waitFor(() -> "1".equals(load(invoice).getString("uploadismcstatus")));
    }

    @Test
    public void aPhoneAloneIsNotPushedWithoutTheOrgsSmsLicence() {
        DynamicObject invoice = invoice("ORD-P", 100, 13);
        // buyerphone is still set from invoice(), yet with an empty email pushstatus stays 0.
        invoice.set("buyeremail", "");
        // The result is read from the object passed in, not reloaded.
        IssueInvoiceService.warpPushStatus(invoice);
        assertEquals("0", invoice.getString("pushstatus"));
        invoice.set("buyeremail", "buyer@example.com");
        IssueInvoiceService.warpPushStatus(invoice);
        assertEquals("1", invoice.getString("pushstatus"));
    }

    @Test
    public void aTaxControlInvoiceTakesItsIssueTimeInTheDeviceFormat() {
        DynamicObject invoice = invoice("ORD-T", 100, 13);
        // This is type 004 with an empty fileurl. The first response carries a code and number but
        // no issuetime.
        invoice.set("invoicetype", "004");
        invoice.set("fileurl", "");
        JSONObject data = JSONObject.parseObject("{\"invoicecode\":\"3300231130\",\"invoiceno\":\"00000001\"}");
        try {
            // A missing issue time throws KDBizException before anything is stored, so issuestatus
            // stays empty.
            IssueInvoiceService.handleIssueResponse(invoice, success(data));
            fail("an issue time is required");
        } catch (KDBizException e) {
            assertEquals("开票日期为空", e.getMessage());
        }
        assertEquals("", load(invoice).getString("issuestatus"));

        // A 14-digit yyyyMMddHHmmss value lets the same call succeed. It is stored as the same
        // instant and compared here in yyyy-MM-dd HH:mm:ss form.
        data.put("issuetime", "20240506102030");
        IssueInvoiceService.handleIssueResponse(invoice, success(data));
        DynamicObject stored = load(invoice);
        assertEquals("2024-05-06 10:20:30", DateUtils.format(stored.getDate("issuetime"), "yyyy-MM-dd HH:mm:ss"));
        assertEquals("3300231130", stored.getString("invoicecode"));
        assertEquals("3", stored.getString("invoicecopy"));
        assertEquals("3", stored.getString("ofdstatus"));
        waitFor(() -> "1".equals(load(invoice).getString("uploadismcstatus")));
    }

    static DynamicObject invoice(String orderNo, int amount, double tax) {
        DynamicObject invoice = of("sim_vatinvoice", "orderno", orderNo, "invoicetype", "10xdp", "issuetype", "0",
                "salertaxno", SELLER, "salername", "销方", "buyername", "购方", "buyertaxno", "91110000BUYER0001X",
                "buyerphone", "13800000000", "buyeremail", "buyer@example.com", "orgid", 7001L, "systemsource", "ERP1",
                "invoiceamount", amount, "totaltax", tax, "totalamount", amount + tax,
                "fileurl", StandinServer.baseUrl() + "/files/" + orderNo + ".pdf");
        row(invoice, "items", "goodsname", "服务费", "rowtype", "0", "amount", amount, "tax", tax, "num", 1,
                "unitprice", amount);
        return save(invoice);
    }

    /**
     * Builds a success response with an empty invoice code, the given number and a fixed issue
     * time.
     */
    static MsgResponse success(String invoiceNo) {
        JSONObject data = new JSONObject();
        data.put("invoicecode", "");
        data.put("invoiceno", invoiceNo);
        data.put("issuetime", "2024-05-06 10:20:30");
        return success(data);
    }

    /**
     * The data is stored as a JSON string in respData under the SUCCESS error code.
     */
    static MsgResponse success(JSONObject data) {
        MsgResponse response = new MsgResponse();
        response.setErrorCode(ErrorType.SUCCESS.getCode());
        response.setRespData(data.toJSONString());
        return response;
    }

    /**
     * Reloads by primary key and entity name, so assertions see what was stored rather than the
     * object in hand.
     */
    static DynamicObject load(DynamicObject object) {
        return BusinessDataServiceHelper.loadSingle(object.getPkValue(), object.getDataEntityType().getName());
    }

    /**
     * compareTo ignores scale, so 100 equals 100.00. Going through String.valueOf keeps 7.8 exact,
     * where new BigDecimal(7.8) would carry the double's binary error and fail the comparison.
     */
    static void assertAmount(double expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(String.valueOf(expected)).compareTo(actual));
    }

    /** 开票后的部分在线程池中执行：轮询到条件成立，最多 10 秒 */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms and polling runs every 50 ms. The condition is tested before
        // the deadline assertion each round, so a condition that turns true just in time still
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, so waitFor needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
