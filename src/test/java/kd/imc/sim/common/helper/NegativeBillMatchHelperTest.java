/*
 * Covers two jobs of NegativeBillMatchHelper. The first finds match bills from red documents
 * through sim_match_inv_relation and writes each red document's code onto the original-invoice
 * rows that name its original invoice. The second rolls pushed rows up into a match bill's push
 * status and totals. Red info and red confirm documents keep their source and code in fields with
 * different names, which red() takes as arguments.
 */
package kd.imc.sim.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.sim.common.constant.table.MatchBillConstant.MatchStatusEnum;

public class NegativeBillMatchHelperTest {

    /**
     * The instance is used for the lookup and write methods; changePushStatus is called
     * statically.
     */
    private final NegativeBillMatchHelper helper = new NegativeBillMatchHelper();

    @Before
    public void emptyStore() {
        MemoryStore.clear();
    }

    @Test
    public void redDocumentsFindTheirMatchBillsAndWriteTheirCodeOnTheMatchingOriginalInvoiceRows() {
        // Both match bills have rows for 044001/0001 and 044001/0002, so only the relations decide
        // which red document writes to which bill.
        DynamicObject matchBill = matchBill();
        DynamicObject other = matchBill();
        DynamicObject redInfo = red("sim_red_info", "infosource", "10", "infocode", "RI-01");
        DynamicObject redConfirm = red("sim_red_confirm_bill", "source", "10", "number", "RC-01");
        // This document has source "1" and no relation; neither the lookup nor the write finds
        // anything for it.
        DynamicObject manual = red("sim_red_info", "infosource", "1", "infocode", "RI-02");
        relate(matchBill, redInfo);
        relate(other, redConfirm);

        // ids() sorts the pks, so the comparison does not depend on the order in which bills come
        // back. The third document adds no bill.
        assertEquals(Arrays.asList(matchBill.getPkValue(), other.getPkValue()), ids(helper.getMatchBillByTBillId(
                Arrays.asList(redInfo.getPkValue(), redConfirm.getPkValue(), manual.getPkValue()))));
        assertEquals(0, helper.writeInfoCode2MatchBill(Collections.singletonList(manual)).length);

        // One bill comes back. Only its 0001 row gets RI-01, because red() always names
        // 044001/0001; the 0002 row stays empty, which gives "RI-01,".
        assertEquals(1, helper.writeInfoCode2MatchBill(Collections.singletonList(redInfo)).length);
        assertEquals("RI-01,", infoCodes(matchBill));
        // The other bill is untouched: both of its rows are empty and join to a single comma.
        assertEquals(",", infoCodes(other));
        // The red confirm bill's code comes from its number field and lands on the other bill
        // through that bill's relation.
        helper.writeInfoCode2MatchBill(Collections.singletonList(redConfirm));
        assertEquals("RC-01,", infoCodes(other));
    }

    @Test
    public void pushStatusSumsThePushedRowsOfMatchedLinesNegated() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_match_bill");
        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
        // This line has one pushed row and one row that is not pushed.
        DynamicObject full = item(items, MatchStatusEnum.MATCH_SUCCESS);
        pushRow(full, "1", "100.00", "13.00");
        pushRow(full, "0", "40.00", "5.20");
        pushRow(item(items, MatchStatusEnum.MATCH_PART_SUCCESS), "1", "50.00", "6.50");
        // This row is pushed, but its line is UN_PROCESS, and its 9.00 and 1.17 never reach the
        // totals.
        pushRow(item(items, MatchStatusEnum.UN_PROCESS), "1", "9.00", "1.17");

        // Pushed rows of MATCH_SUCCESS and MATCH_PART_SUCCESS lines are summed and negated:
        // -(100.00 + 50.00) = -150.00 and -(13.00 + 6.50) = -19.50. The status is "1" while the
        // 40.00 row is still unpushed.
        NegativeBillMatchHelper.changePushStatus(bill);
        assertEquals("1", bill.getString("pushdownstatus"));
        // Every row names 044001/0001, and the count is 1.
        assertEquals(1, bill.getInt("pushdowninvoicenum"));
        // assertEquals on BigDecimal also compares scale, so the total must come out as -150.00
        // and not as -150.
        assertEquals(new BigDecimal("-150.00"), bill.getBigDecimal("pushdownamount"));
        assertEquals(new BigDecimal("-19.50"), bill.getBigDecimal("pushdowntax"));

        // Pushing the last unpushed row of the matched lines turns the status to "2" and the
        // amount to -(100.00 + 40.00 + 50.00) = -190.00.
        full.getDynamicObjectCollection("subentryentity").get(1).set("pushstatus", "1");
        NegativeBillMatchHelper.changePushStatus(bill);
        assertEquals("2", bill.getString("pushdownstatus"));
        assertEquals(new BigDecimal("-190.00"), bill.getBigDecimal("pushdownamount"));

        // With matchtarget "2" the status becomes null and the count and amount become zero. The
        // amount is compared by value because its scale is not fixed here.
        bill.set("matchtarget", "2");
        NegativeBillMatchHelper.changePushStatus(bill);
        assertNull(bill.getString("pushdownstatus"));
        assertEquals(0, bill.getInt("pushdowninvoicenum"));
        assertEquals(0, BigDecimal.ZERO.compareTo(bill.getBigDecimal("pushdownamount")));
    }

    /** A match bill with one line holding two original-invoice rows: 044001/0001, then 044001/0002. */
    private static DynamicObject matchBill() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_match_bill");
        DynamicObject line = item(bill.getDynamicObjectCollection("sim_original_bill_item"), MatchStatusEnum.MATCH_SUCCESS);
        for (String no : new String[]{"0001", "0002"}) {
            DynamicObject row = line.getDynamicObjectCollection("subentryentity").addNew();
            row.set("oriinvoicecode", "044001");
            row.set("oriinvoiceno", no);
        }
        // The bill is saved so that relations can point at its pk; infoCodes() reads it back from
        // the store.
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    private static DynamicObject red(String entity, String sourceField, String source, String codeField, String code) {
        DynamicObject red = BusinessDataServiceHelper.newDynamicObject(entity);
        red.set(sourceField, source);
        red.set(codeField, code);
        // Every red document names original invoice 044001/0001, which is the first row of each
        // match bill.
        red.set("originalinvoicecode", "044001");
        red.set("originalinvoiceno", "0001");
        SaveServiceHelper.save(new DynamicObject[]{red});
        return red;
    }

    private static void relate(DynamicObject matchBill, DynamicObject red) {
        DynamicObject relation = BusinessDataServiceHelper.newDynamicObject("sim_match_inv_relation");
        // sbillid holds the match bill and tbillid the red document, and getMatchBillByTBillId
        // looks up by the latter.
        relation.set("sbillid", matchBill.getPkValue());
        relation.set("tbillid", red.getPkValue());
        SaveServiceHelper.save(new DynamicObject[]{relation});
    }

    private static List<Object> ids(DynamicObject[] bills) {
        return Arrays.stream(bills).map(DynamicObject::getPkValue).sorted().collect(Collectors.toList());
    }

    /** The info codes of the stored match bill's original-invoice rows, in row order. */
    private static String infoCodes(DynamicObject matchBill) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(matchBill.getPkValue(), "sim_match_bill");
        // Only the first line is read, because matchBill() makes exactly one line.
        return bill.getDynamicObjectCollection("sim_original_bill_item").get(0)
                .getDynamicObjectCollection("subentryentity").stream()
                .map(row -> row.getString("infocode")).collect(Collectors.joining(","));
    }

    private static DynamicObject item(DynamicObjectCollection items, MatchStatusEnum status) {
        DynamicObject item = items.addNew();
        item.set("itemmatchstatus", status.getCode());
        return item;
    }

    private static void pushRow(DynamicObject item, String pushStatus, String amount, String tax) {
        DynamicObject row = item.getDynamicObjectCollection("subentryentity").addNew();
        row.set("oriinvoicecode", "044001");
        row.set("oriinvoiceno", "0001");
        row.set("pushstatus", pushStatus);
        row.set("oriitemamount", new BigDecimal(amount));
        row.set("oriitemtax", new BigDecimal(tax));
    }
}
