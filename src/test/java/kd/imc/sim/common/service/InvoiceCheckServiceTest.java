/*
 * Tests the static checks of InvoiceCheckService on a sim_vatinvoice DynamicObject. checkParams
 * returns an empty string for a valid invoice, or else the message of the first problem it meets.
 * checkInvoiceExists looks up a code and number pair in the store. Each test starts from a
 * complete invoice with two items at a 1.5% rate and changes fields one at a time.
 */
package kd.imc.sim.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class InvoiceCheckServiceTest {

    private DynamicObject invoice;

    @Before
    public void completeInvoice() {
        // Clearing the store first means checkInvoiceExists can only find invoices that this test
        // saves.
        MemoryStore.clear();
        invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("billno", "F1");
        invoice.set("buyername", "深圳某某有限公司");
        invoice.set("buyeremail", "buyer@example.com");
        invoice.set("invoicecode", "044001");
        invoice.set("invoiceno", "1001");
        for (String goods : new String[]{"*谷物*大米", "*谷物*面粉"}) {
            DynamicObject item = invoice.getDynamicObjectCollection("items").addNew();
            item.set("goodsname", goods);
            item.set("taxrate", new BigDecimal("0.015"));
        }
    }

    @Test
    public void aCompleteInvoiceCanBeIssued() {
        assertEquals("", InvoiceCheckService.checkParams(invoice, true));
    }

    @Test
    public void theFirstProblemIsReported() {
        invoice.getDynamicObjectCollection("items").get(1).set("goodsname", "");
        // With the second argument false, the empty goods name goes unreported, so the check that
        // catches it runs only when the flag is true.
        assertEquals("", InvoiceCheckService.checkParams(invoice, false));
        assertEquals("单据编号[F1]第[2]行明细商品名称不能为空", InvoiceCheckService.checkParams(invoice, true));
        // Each later change takes over the reported message, so checkParams tests the buyer name
        // before the email, and the email before item names. A blank space counts as an empty
        // name.
        invoice.set("buyeremail", "buyer@");
        assertEquals("单据编号[F1]购买方邮箱格式不正确", InvoiceCheckService.checkParams(invoice, true));
        invoice.set("buyername", " ");
        assertEquals("单据编号[F1]购买方名称不能为空", InvoiceCheckService.checkParams(invoice, true));
    }

    @Test
    public void reducedLevyNeedsTheOnePointFivePercentRate() {
        // Taxed type 3 is the reduced-levy case; every item already has rate 0.015, so the invoice
        // passes.
        invoice.set("taxedtype", "3");
        assertEquals("", InvoiceCheckService.checkParams(invoice, true));
        // Raising row 1 to 0.03 breaks the 1.5% rule, and the message counts rows from 1.
        invoice.getDynamicObjectCollection("items").get(0).set("taxrate", new BigDecimal("0.03"));
        assertEquals("单据编号[F1]第[1]行明细征税方式为减按征税时，税率必须是1.5%", InvoiceCheckService.checkParams(invoice, true));
    }

    @Test
    public void anInvoiceAlreadyInTheStoreIsFound() {
        assertFalse(InvoiceCheckService.checkInvoiceExists("044001", "1001"));
        // Only after saving is the invoice with code 044001 and number 1001 found; number 1002
        // under the same code still is not.
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        assertTrue(InvoiceCheckService.checkInvoiceExists("044001", "1001"));
        assertFalse(InvoiceCheckService.checkInvoiceExists("044001", "1002"));
    }
}
