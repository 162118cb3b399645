/*
 * Checks IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill, which writes an issued
 * invoice's amounts back to the original bills linked to it through sim_bill_inv_relation. seed
 * saves bill B1 with one row (100 amount, 13 tax) and invoice N1 with a matching row, and links
 * each bill row to its invoice row. OperationServiceHelper.CALLS records every operation as
 * "op:entity". Its static refusal lets a test reject an operation and is cleared after each test.
 * The tests cover a blue write-back, a full red reversal, red invoices that are only noted, a
 * refused save, and a relation without row ids.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import static kd.imc.sim.common.helper.Seed.of;
import static kd.imc.sim.common.helper.Seed.row;
import static kd.imc.sim.common.helper.Seed.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class IssuedInvoiceWriteBackHelperTest {

    /**
     * Both fields are set in seed, but relationsWithoutDetailWriteBackTheWholeBill replaces them
     * with its own records.
     */
    private DynamicObject bill;
    private DynamicObject invoice;

    @Before
    public void seed() {
        MemoryStore.clear();
        // CALLS is static, so it is emptied before each test so that only this test's operations
        // are seen.
        OperationServiceHelper.CALLS.clear();
        bill = of("sim_original_bill", "billno", "B1", "invoiceamount", 100, "totalamount", 113,
                "surplusamount", 100, "surplustax", 13, "comprehensivestatus", "01");
        DynamicObject billItem = row(bill, "sim_original_bill_item", "amount", 100, "tax", 13, "num", 1);
        save(bill);
        invoice = of("sim_vatinvoice", "invoicecode", "C1", "invoiceno", "N1", "invoiceamount", 100,
                "totalamount", 113, "totaltax", 13, "invoicestatus", "0");
        DynamicObject invoiceItem = row(invoice, "items", "amount", 100, "tax", 13, "num", 1);
        save(invoice);
        // The relation ties the bill and its row (source) to the invoice and its row (target) by
        // primary key.
        save("sim_bill_inv_relation", "sbillid", bill.getPkValue(), "sdetailid", billItem.getPkValue(),
                "tbillid", invoice.getPkValue(), "tdetailid", invoiceItem.getPkValue());
    }

    @After
    public void reset() {
        // refusal is static; leaving it set would make later tests refuse writebacksave.
        OperationServiceHelper.refusal = null;
    }

    @Test
    public void anIssuedInvoiceIsWrittenBackToItsOriginalBill() {
        // After a blue write-back the row's issuedamount and the bill's mainissuedamount are 100,
        // the surplus is 100 − 100 = 0, and the status fields and invoice code are filled in. The
        // invoice is marked issuewritebackstatus "1", and one process log keyed by N1 records
        // afterAmount 100.00.
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(invoice);
        DynamicObject stored = load(bill);
        assertAmount(100, stored.getDynamicObjectCollection("sim_original_bill_item").get(0).getBigDecimal("issuedamount"));
        assertAmount(100, stored.getBigDecimal("mainissuedamount"));
        assertAmount(0, stored.getBigDecimal("surplusamount"));
        assertEquals("09", stored.getString("comprehensivestatus"));
        assertEquals("2", stored.getString("validstate"));
        assertEquals("C1", stored.getString("invoicecode"));
        assertEquals("1", load(invoice).getString("issuewritebackstatus"));
        assertTrue(OperationServiceHelper.CALLS.contains("writebacksave:sim_original_bill"));
        // A null filter loads every process log, so exactly one must exist.
        DynamicObject[] logs = BusinessDataServiceHelper.load("sim_bill_process_log", "billno,invoicekey,param", null);
        assertEquals(1, logs.length);
        assertEquals("N1", logs[0].getString("invoicekey"));
        assertTrue(logs[0].getString("param"), logs[0].getString("param").contains("\"afterAmount\":100.00"));
    }

    @Test
    public void aFullRedInvoiceTakesBackWhatItsBlueInvoiceWrote() {
        // A second bill B3 with a 50 row is linked to a new invoice row, making the invoice 100 +
        // 50 = 150. A red invoice of −150 equals the whole blue invoice, so both bills are
        // expected to be reversed.
        DynamicObject second = of("sim_original_bill", "billno", "B3", "invoiceamount", 50, "surplusamount", 50);
        DynamicObject secondItem = row(second, "sim_original_bill_item", "amount", 50, "num", 1);
        save(second);
        DynamicObject invoiceItem = row(invoice, "items", "amount", 50, "num", 1);
        invoice.set("invoiceamount", 150);
        save(invoice);
        save("sim_bill_inv_relation", "sbillid", second.getPkValue(), "sdetailid", secondItem.getPkValue(),
                "tbillid", invoice.getPkValue(), "tdetailid", invoiceItem.getPkValue());
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(invoice);
        // The red invoice reaches the blue one only through its original code C1 and number N1; it
        // has no relation rows of its own.
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(red(-150));
        DynamicObject stored = load(bill);
        assertAmount(0, stored.getDynamicObjectCollection("sim_original_bill_item").get(0).getBigDecimal("issuedamount"));
        assertAmount(100, stored.getBigDecimal("surplusamount"));
        assertEquals("22", stored.getString("comprehensivestatus"));
        assertEquals("3", stored.getString("invoicestatus"));
        assertEquals("3", load(second).getString("invoicestatus"));
    }

    @Test
    public void aPartialRedInvoiceOrOneWithoutBlueIsOnlyNoted() {
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(invoice);
        DynamicObject partial = red(-50);
        // −50 against the blue 100 is a partial reversal: only a reason is written on the red
        // invoice, and the bill keeps 100.
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(partial);
        assertEquals("部分红冲，红冲操作不回写开票申请单", load(partial).getString("issuewritebackreason"));
        assertAmount(100, load(bill).getBigDecimal("mainissuedamount"));
        DynamicObject orphan = red(-100);
        // Pointing at N9, which no saved invoice has, means no blue invoice is found, and again
        // only a reason is written.
        orphan.set("originalinvoiceno", "N9");
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(orphan);
        assertEquals("未找到对应蓝票信息，红冲操作不回写开票申请单", load(orphan).getString("issuewritebackreason"));
    }

    @Test
    public void aRefusedSaveStillSavesTheBillAndWritesBackItsSources() {
        // An ar_finarbill record with id 9 is linked to the bill, and writebacksave is refused
        // with a message. The bill must still be saved with 100, the message copied to the
        // invoice's reason, and a writeback operation run on ar_finarbill.
        MemoryStore.link("ar_finarbill", 9L, "sim_original_bill", (Long) bill.getPkValue());
        OperationServiceHelper.refusal = (op, entity) -> "writebacksave".equals(op) ? "单据已关闭" : null;
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(invoice);
        assertAmount(100, load(bill).getBigDecimal("mainissuedamount"));
        assertEquals("单据已关闭", load(invoice).getString("issuewritebackreason"));
        assertTrue(OperationServiceHelper.CALLS.contains("writeback:ar_finarbill"));
    }

    @Test
    public void relationsWithoutDetailWriteBackTheWholeBill() {
        // The store is emptied again so only B2 exists. It has a surplus of 300 and two rows: 100
        // with 40 already issued, and 200.
        MemoryStore.clear();
        save(bill = of("sim_original_bill", "billno", "B2", "surplusamount", 300));
        row(bill, "sim_original_bill_item", "amount", 100, "issuedamount", 40);
        row(bill, "sim_original_bill_item", "amount", 200);
        save(bill);
        save(invoice = of("sim_vatinvoice", "invoiceno", "N2", "invoiceamount", 260));
        // The relation has no row ids, so the invoice's 260 is spread over the bill's rows: 60
        // fills the first to 100 and 200 fills the second, leaving a surplus of 300 − 260 = 40.
        save("sim_bill_inv_relation", "sbillid", bill.getPkValue(), "tbillid", invoice.getPkValue());
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(invoice);
        DynamicObject stored = load(bill);
        assertAmount(100, stored.getDynamicObjectCollection("sim_original_bill_item").get(0).getBigDecimal("issuedamount"));
        assertAmount(200, stored.getDynamicObjectCollection("sim_original_bill_item").get(1).getBigDecimal("issuedamount"));
        assertAmount(40, stored.getBigDecimal("surplusamount"));
    }

    /**
     * Builds and saves a red invoice numbered "R" plus the amount (for example "R-150") with one
     * negative row, pointing at blue invoice C1/N1.
     */
    private DynamicObject red(int amount) {
        DynamicObject red = of("sim_vatinvoice", "invoiceno", "R" + amount, "invoiceamount", amount,
                "originalinvoicecode", "C1", "originalinvoiceno", "N1");
        row(red, "items", "amount", amount);
        return save(red);
    }

    /**
     * Reloads by primary key and entity name, so assertions see the stored values and not the
     * object in memory.
     */
    static DynamicObject load(DynamicObject object) {
        return BusinessDataServiceHelper.loadSingle(object.getPkValue(), object.getDataEntityType().getName());
    }

    /**
     * compareTo ignores scale, so 100 matches 100.00.
     */
    static void assertAmount(int expected, BigDecimal actual) {
        assertEquals(0, BigDecimal.valueOf(expected).compareTo(actual));
    }
}
