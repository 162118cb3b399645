/*
 * Tests BillHelper's state predicates and status lookups against an in-memory store that is
 * emptied before each test. One bill is edited step by step, with isFilledBlue asserted after each
 * change, and then cleared with clearRedInvoiceData. A second bill shows how the invoice type,
 * iselepaper and the sign of the total decide between isRedInfo and isAllERedConfirm. The last two
 * tests cover config-driven bill statuses and workbench claims, which are cache entries keyed by
 * primary key plus "workbench".
 */
package kd.imc.sim.common.helper;

import static kd.imc.sim.common.helper.Seed.of;
import static kd.imc.sim.common.helper.Seed.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.MemoryStore;
import kd.imc.bdm.common.util.CacheHelper;

public class BillHelperStateTest {

    @Before
    public void emptyStore() {
        MemoryStore.clear();
    }

    @Test
    public void redAndBlueStateOfABill() {
        // With salerorbuyer "0" and type 10xdp, a blue invoice number alone makes the bill count
        // as filled.
        DynamicObject bill = of("sim_original_bill", "invoicetype", "10xdp", "salerorbuyer", "0",
                "blueinvoiceno", "N1", "originalissuetime", new Date());
        assertTrue(BillHelper.isFilledBlue(bill));
        bill.set("salerorbuyer", "1");
        assertFalse(BillHelper.isFilledBlue(bill));
        // With salerorbuyer "1" the number alone no longer counts, but an infocode does.
        bill.set("infocode", "RC1");
        assertTrue(BillHelper.isFilledBlue(bill));
        bill.set("invoicetype", "004");
        bill.set("applicant", "0");
        bill.set("infocode", "");
        // On type 004 with applicant "0" and no infocode, the blue number alone fails until a blue
        // invoice code is added too.
        assertFalse(BillHelper.isFilledBlue(bill));
        bill.set("blueinvoicecode", "C1");
        assertTrue(BillHelper.isFilledBlue(bill));
        bill.set("applicant", "1");
        assertFalse(BillHelper.isFilledBlue(bill));
        // Type 004 fails again with applicant "1", while type 007 passes with the same fields.
        bill.set("invoicetype", "007");
        assertTrue(BillHelper.isFilledBlue(bill));
        BillHelper.clearRedInvoiceData(bill);
        assertFalse(BillHelper.isFilledBlue(bill));
        assertNull(bill.get("originalissuetime"));
    }

    @Test
    public void redInfoOrAllElectricRedConfirm() {
        // A negative total on type 004 is red info only while iselepaper is not "1". Type 08xdp
        // counts as an all-electric red confirm either way, and a zero total does not.
        DynamicObject bill = of("sim_original_bill", "invoicetype", "004", "totalamount", -1);
        assertTrue(BillHelper.isRedInfo(bill));
        assertFalse(BillHelper.isAllERedConfirm(bill));
        bill.set("iselepaper", "1");
        assertFalse(BillHelper.isRedInfo(bill));
        assertTrue(BillHelper.isAllERedConfirm(bill));
        bill.set("iselepaper", "0");
        bill.set("invoicetype", "08xdp");
        assertFalse(BillHelper.isRedInfo(bill));
        assertTrue(BillHelper.isAllERedConfirm(bill));
        bill.set("totalamount", 0);
        assertFalse(BillHelper.isAllERedConfirm(bill));
    }

    @Test
    public void billStatusOfPushedBillsComesFromTheConfiguration() {
        // With no config row for the table, the status falls back to "D".
        assertEquals("D", BillHelper.getBillStatusByTableName("ar_finarbill", "2"));
        DynamicObject config = save("bdm_imc_config", "type", "sim_not_approval_required", "key", "ar_finarbill", "value", "A");
        assertEquals("A", BillHelper.getBillStatusByTableName("ar_finarbill", "2"));
        // Each case is {config value, argument, expected}. The JSON value is looked up by the
        // argument, and a missing key, an unknown status, an unknown plain value or malformed JSON
        // each give "D" without throwing.
        for (String[] c : new String[][]{{"{\"2\":\"B\"}", "2", "B"}, {"{\"2\":\"B\"}", "3", "D"}, {"{\"2\":\"X\"}", "2", "D"},
                {"X", "2", "D"}, {"{bad", "2", "D"}}) {
            config.set("value", c[0]);
            save(config);
            assertEquals(c[0], c[2], BillHelper.getBillStatusByTableName("ar_finarbill", c[1]));
        }
        assertEquals("11", BillHelper.getComprehensiveStatusByBillStatus("A"));
        assertEquals("12", BillHelper.getComprehensiveStatusByBillStatus("B"));
        assertEquals("01", BillHelper.getComprehensiveStatusByBillStatus("C"));
        assertEquals("01", BillHelper.getComprehensiveStatusByBillStatus("D"));
        assertEquals("", BillHelper.getComprehensiveStatusByBillStatus("E"));
    }

    @Test
    public void clearingTheWorkbenchReleasesOnlyTheCurrentUsersClaims() {
        CacheHelper.put("1workbench", "100001");
        CacheHelper.put("2workbench", "100002");
        // Rows 1 and 2 are selected, but only the claim held by user 100001 is released, and the
        // other user's claim on row 2 stays.
        BillHelper.clearWorkbench(new ListView("sim_original_bill", 1L, 2L).getSelectedRows());
        assertNull(CacheHelper.get("1workbench"));
        assertEquals("100002", CacheHelper.get("2workbench"));
        // The leftover cache entry is removed so later tests start without it.
        CacheHelper.remove("2workbench");
    }
}
