/*
 * Checks MatchBillWriteBackHelper for red invoices that reach an original bill through a match
 * bill. The chain runs from the red confirm bill through sim_match_inv_relation to a match bill
 * row, then through sim_matchbill_relation to the original bill's rows. seed builds, without
 * saving, bill NB1 with mainissuedamount 300 and surplus −100, and a match bill of −100 with one
 * row. overIssued adds saved bill rows, and redConfirm saves the confirm bill and every relation.
 * overIssued must run before redConfirm, because redConfirm links only the bill rows that already
 * exist.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import static kd.imc.sim.common.helper.Seed.of;
import static kd.imc.sim.common.helper.Seed.row;
import static kd.imc.sim.common.helper.Seed.save;
import static kd.imc.sim.common.helper.issueinvoice.writeback.IssuedInvoiceWriteBackHelperTest.assertAmount;
import static kd.imc.sim.common.helper.issueinvoice.writeback.IssuedInvoiceWriteBackHelperTest.load;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MatchBillWriteBackHelperTest {

    private DynamicObject bill;
    private DynamicObject matchBill;
    private DynamicObject matchItem;

    @Before
    public void seed() {
        MemoryStore.clear();
        // A negative surplus marks the bill as issued beyond its amount, which the red invoice is
        // expected to reduce.
        bill = of("sim_original_bill", "billno", "NB1", "mainissuedamount", 300, "surplusamount", -100);
        matchBill = of("sim_match_bill", "applytotalamount", -100);
        matchItem = row(matchBill, "sim_original_bill_item");
    }

    @Test
    public void aMatchedRedInvoiceReducesTheOverIssuedOriginalBill() {
        // The row has amount 100 but issued 150. A red invoice of −50 is expected to bring it to
        // 100, mainissuedamount to 300 − 50 = 250 and the surplus to −100 + 50 = −50. The confirm
        // row must show confirmissuestatus "0", and one process log must be written.
        overIssued(100, 150);
        DynamicObject redConfirm = redConfirm(-50);
        MatchBillWriteBackHelper.issueWriteback(invoice(-50), redConfirm);
        DynamicObject stored = load(bill);
        assertAmount(100, stored.getDynamicObjectCollection("sim_original_bill_item").get(0).getBigDecimal("issuedamount"));
        assertAmount(250, stored.getBigDecimal("mainissuedamount"));
        assertAmount(-50, stored.getBigDecimal("surplusamount"));
        assertEquals("41", stored.getString("comprehensivestatus"));
        DynamicObjectCollection confirms = load(matchBill).getDynamicObjectCollection("sim_original_bill_item").get(0)
                .getDynamicObjectCollection("confirmsubentryentity");
        assertEquals("0", confirms.get(0).getString("confirmissuestatus"));
        assertEquals(1, BusinessDataServiceHelper.load("sim_bill_process_log", "billno", null).length);
    }

    @Test
    public void theRedAmountIsWrittenOnceWhenTheFirstItemTakesItAll() {
        // Two rows are each issued 150. Called through IssuedInvoiceWriteBackHelper, the −30 must
        // come off the first row only (150 − 30 = 120) and leave the second at 150.
        overIssued(100, 150);
        overIssued(100, 150);
        redConfirm(-30);
        IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(invoice(-30));
        DynamicObjectCollection items = load(bill).getDynamicObjectCollection("sim_original_bill_item");
        assertAmount(120, items.get(0).getBigDecimal("issuedamount"));
        assertAmount(150, items.get(1).getBigDecimal("issuedamount"));
    }

    @Test
    public void theProportionalModeScalesEveryLinkedItem() {
        overIssued(100, 150);
        DynamicObject redConfirm = redConfirm(-50);
        DynamicObject relation = BusinessDataServiceHelper.load("sim_match_inv_relation", "matchtarget", null)[0];
        // Changing matchtarget from "1" to "3" selects the proportional mode, where the ratio is
        // the red amount over the match bill's applytotalamount.
        relation.set("matchtarget", "3");
        save(relation);
        MatchBillWriteBackHelper.issueWriteback(invoice(-50), redConfirm);
        // 出票比例 -50 / -100 = 0.5：明细金额 100 的一半
        assertAmount(200, load(bill).getDynamicObjectCollection("sim_original_bill_item").get(0).getBigDecimal("issuedamount"));
    }

    private DynamicObject overIssued(int amount, int issued) {
        DynamicObject item = row(bill, "sim_original_bill_item", "amount", amount, "issuedamount", issued);
        save(bill);
        return item;
    }

    private DynamicObject redConfirm(int amount) {
        // Number RC1 is what invoice() puts in infocode, which ties the red invoice to this
        // confirm bill.
        DynamicObject redConfirm = of("sim_red_confirm_bill", "number", "RC1", "source", "10", "totalamount", amount);
        DynamicObject redItem = row(redConfirm, "items", "amount", amount);
        save(redConfirm);
        // The confirm bill is recorded in the match row's confirmsubentryentity, where
        // confirmissuestatus is later checked.
        row(matchItem, "confirmsubentryentity", "redconfirmpk", redConfirm.getPkValue());
        save(matchBill);
        save("sim_match_inv_relation", "tbillid", redConfirm.getPkValue(), "tdetailid", redItem.getPkValue(),
                "sbillid", matchBill.getPkValue(), "sdetailid", matchItem.getPkValue(), "matchtarget", "1");
        // One sim_matchbill_relation is saved for each bill row present now, so rows added later
        // stay unlinked.
        for (DynamicObject item : bill.getDynamicObjectCollection("sim_original_bill_item")) {
            save("sim_matchbill_relation", "tbillid", matchBill.getPkValue(), "tdetailid", matchItem.getPkValue(),
                    "sbillid", bill.getPkValue(), "sdetailid", item.getPkValue());
        }
        return redConfirm;
    }

    private DynamicObject invoice(int amount) {
        // Saves red invoice RN1 of type 10xdp whose infocode RC1 matches the confirm bill number.
        return save("sim_vatinvoice", "invoiceno", "RN1", "invoiceamount", amount, "infocode", "RC1", "invoicetype", "10xdp");
    }
}
