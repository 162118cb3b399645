/*
 * Checks how rows of issued invoices are filled in against original bills as per-line relations,
 * with exact amounts and tax. Each test saves bills through bill(), which gives every line an
 * exact amount/tax split, then builds form rows with rows() and row(). The rows run through fill()
 * or the detail response. show() flattens one relation list to "billNo:amount/tax", so one string
 * assertion covers order, rounding and split. Relation maps are keyed by invoice code followed by
 * invoice number.
 */
package kd.imc.sim.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.dto.ArBillRelationExtensionDTO;
import kd.imc.sim.common.dto.FillInInvoiceResponseDTO;

public class FillInInvoiceHelperTest {

    /**
     * The two currencies are saved for each test so that bills can point fromcurr at a stored
     * record; in the first test B1 and B2 use different ones.
     */
    private DynamicObject cny;
    private DynamicObject usd;

    @Before
    public void seedCurrencies() {
        // Clearing the store first keeps records saved by an earlier test, such as the
        // adjustDifference config, out of this one.
        MemoryStore.clear();
        cny = save(currency("CNY"));
        usd = save(currency("USD"));
    }

    @Test
    public void normalTaxationSplitsEachInvoiceByBillThenByLine() {
        DynamicObject b1 = bill("B1", "0", "0", cny, line("56.50", "0.13"), line("56.50", "0.13"));
        DynamicObject b2 = bill("B2", "0", "0", usd, line("226.00", "0.06"));
        DynamicObjectCollection rows = rows();
        // The key of this invoice is code "044001" plus number "0001", which gives "0440010001".
        // The next row has an empty code, so its key is just "0002".
        row(rows, "044001", "0001", "100.00", "92.37", "7.63");
        row(rows, "", "0002", "30.00", "27.71", "2.29");
        DynamicObject[] bills = {b1, b2};

        Map<String, List<ArBillRelationExtensionDTO>> relations = fill(rows, bills);
        // 100.00 over 113:226 gives 33.33 and 66.67; 33.33 over two equal lines gives 16.67 and 16.66.
        assertEquals("B1:14.75/1.92,B1:14.74/1.92,B2:62.90/3.77", show(relations.get("0440010001")));
        // 30.00 over 113:226 gives 10.00 and 20.00, and 10.00 gives two lines of 5.00. 5.00 / 1.13
        // = 4.42 with tax 0.58, and 20.00 / 1.06 = 18.87 with tax 1.13. The amounts add up to
        // 27.71, which is exactly the invoice amount.
        assertEquals("B1:4.42/0.58,B1:4.42/0.58,B2:18.87/1.13", show(relations.get("0002")));
        // The first relation carries the stored ids of B1 and of its first line. These ids exist
        // only because bill() loads the bill back after saving it.
        ArBillRelationExtensionDTO first = relations.get("0440010001").get(0);
        assertEquals(b1.getLong("id"), first.getsBillId());
        assertEquals(Long.valueOf(b1.getDynamicObjectCollection("sim_original_bill_item").get(0).getLong("id")),
                first.getsDetailId());
        assertEquals("1", first.getMergeLabel());
        // compareTo is used rather than equals, so a quantity of 1 at any scale passes.
        assertEquals(0, new BigDecimal("1").compareTo(first.getNum()));
        assertFalse(first.isFrom());
        assertTrue(relations.get("0440010001").get(2).isFrom());

        // With the adjustment on, the 0.02 the lines got over the invoice amount moves a cent at a time to tax.
        config("fillInInvoice2Original", "adjustDifference", "1");
        // The same rows and bills are filled again. Only the saved config has changed, so the
        // changed result for the first invoice comes from it.
        relations = fill(rows, bills);
        assertEquals("B1:14.74/1.93,B1:14.73/1.93,B2:62.90/3.77", show(relations.get("0440010001")));
        // The second invoice is unchanged because its line amounts already add up to 27.71, which
        // leaves no difference to move.
        assertEquals("B1:4.42/0.58,B1:4.42/0.58,B2:18.87/1.13", show(relations.get("0002")));
    }

    @Test
    public void oneInvoiceForTheWholeTotalKeepsEachLinesOwnAmountAndTax() {
        DynamicObject b1 = bill("B1", "0", "0", cny, line("56.50", "0.13"), line("56.50", "0.13"));
        DynamicObjectCollection rows = rows();
        row(rows, "044001", "0001", "113.00", "100.00", "13.00");
        // 113.00 is B1's whole total, so each line keeps its stored split: 56.50 / 1.13 = 50.00
        // with tax 6.50. The two amounts add up to the invoice's 100.00.
        assertEquals("B1:50.00/6.50,B1:50.00/6.50", show(fill(rows, new DynamicObject[]{b1}).get("0440010001")));
    }

    @Test
    public void deductionBillsTakeTheDeductionOffBeforeTheTax() {
        // The discount row (rowtype 1) splits its own total and keeps the tax of the discounted row from going negative.
        DynamicObject bill = bill("B3", "2", "60.00", cny, line("1060.00", "0.06"), line("-106.00", "0.06"));
        // The rowtype is set on the loaded bill only; the bill is not saved again.
        bill.getDynamicObjectCollection("sim_original_bill_item").get(1).set("rowtype", "1");
        DynamicObjectCollection rows = rows();
        row(rows, "", "0003", "477.00", "453.40", "23.60");
        // 477.00 gives 530.00 and -53.00; tax (530.00 - 60.00) * 0.06 / 1.06 = 26.60; discount -53.00 / 1.06 = -50.00.
        assertEquals("B3:503.40/26.60,B3:-50.00/-3.00", show(fill(rows, new DynamicObject[]{bill}).get("0003")));
    }

    @Test
    public void reducedLevyBillsTaxAtOnePointFivePercentOfTheFivePercentBase() {
        DynamicObject subtract = bill("B4", "1", "0", cny, line("1050.00", "0.015"));
        // B4 gets the reduced levy from style "1" plus this policy text on its line, and B5 from
        // style "3" alone. Both give the same split.
        subtract.getDynamicObjectCollection("sim_original_bill_item").get(0).set("policycontants", "按5%简易征收减按1.5%计征");
        DynamicObject allE = bill("B5", "3", "0", cny, line("1050.00", "0.015"));
        DynamicObjectCollection rows = rows();
        // 525.00 is half of each bill's 1050.00 total, and the single line takes all of it, so the
        // amount is 525.00 - 7.50 = 517.50.
        row(rows, "", "0004", "525.00", "517.50", "7.50");
        // 525.00 * 0.015 / 1.05 = 7.50
        assertEquals("B4:517.50/7.50", show(fill(rows, new DynamicObject[]{subtract}).get("0004")));
        assertEquals("B5:517.50/7.50", show(fill(rows, new DynamicObject[]{allE}).get("0004")));
    }

    @Test
    public void explicitRowsBecomeRelationsOfTheBillNamedByBillNo() {
        DynamicObject b1 = bill("B1", "0", "0", cny, line("113.00", "0.13"));
        DynamicObject b2 = bill("B2", "0", "0", usd, line("226.00", "0.06"));
        long detailId = b1.getDynamicObjectCollection("sim_original_bill_item").get(0).getLong("id");
        DynamicObjectCollection rows = rows();
        // The relations carry each row's own invoice amount and tax, even though totalamount is 0
        // on these explicit rows.
        row(rows, "044001", "0001", "0", "100.00", "13.00").set("billno", "B1");
        // Only this row names a detail id. The B2 row leaves it unset, and that relation's
        // sDetailId comes back null.
        rows.get(0).set("billdetailid", String.valueOf(detailId));
        row(rows, "", "0002", "0", "200.00", "12.00").set("billno", "B2");
        // NOBILL matches no saved bill, so it gives no relation and the map holds only two keys.
        row(rows, "", "0009", "0", "1.00", "0.13").set("billno", "NOBILL");

        // This path takes the rows directly and does not go through generateInvoiceFillInRequest.
        FillInInvoiceResponseDTO response = FillInInvoiceHelper.getDetailFillInInvoiceResponse(rows,
                new DynamicObject[]{b1, b2});
        assertEquals(2, response.getRelationMap().size());
        ArBillRelationExtensionDTO withCode = response.getRelationMap().get("0440010001").get(0);
        assertEquals("B1:100.00/13.00", show(response.getRelationMap().get("0440010001")));
        assertEquals(Long.valueOf(detailId), withCode.getsDetailId());
        assertEquals(b1.getLong("id"), withCode.getsBillId());
        assertEquals("044001", withCode.getInvoiceCode());
        assertFalse(withCode.isFrom());
        ArBillRelationExtensionDTO noCode = response.getRelationMap().get("0002").get(0);
        assertEquals("B2:200.00/12.00", show(response.getRelationMap().get("0002")));
        assertNull(noCode.getsDetailId());
        assertTrue(noCode.isFrom());
    }

    /**
     * Builds the fill request from the rows and bills, fills it, and keeps only the relation lists
     * keyed by invoice.
     */
    private static Map<String, List<ArBillRelationExtensionDTO>> fill(DynamicObjectCollection rows, DynamicObject[] bills) {
        return FillInInvoiceHelper.fillInvoice(FillInInvoiceHelper.generateInvoiceFillInRequest(rows, bills))
                .getRelationMap();
    }

    /**
     * toPlainString keeps the scale and never uses an exponent, so 50.00 prints as "50.00". A
     * result at any other scale fails the string comparison.
     */
    private static String show(List<ArBillRelationExtensionDTO> relations) {
        return relations.stream().map(r -> r.getsBillNo() + ":" + r.getAmount().toPlainString() + "/"
                + r.getTax().toPlainString()).collect(Collectors.joining(","));
    }

    private static DynamicObject currency(String number) {
        DynamicObject currency = BusinessDataServiceHelper.newDynamicObject("bd_currency");
        currency.set("number", number);
        return currency;
    }

    /** A line of the given total at the given rate; its own amount and tax are the exact split. */
    private static String[] line(String taxAmount, String taxRate) {
        return new String[]{taxAmount, taxRate};
    }

    /** Saves a bill with its lines and loads it back, so that the bill and its lines have ids. */
    private static DynamicObject bill(String billNo, String style, String deduction, DynamicObject currency,
                                      String[]... lines) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.set("billno", billNo);
        bill.set("taxationstyle", style);
        bill.set("deduction", new BigDecimal(deduction));
        bill.set("fromcurr", currency);
        BigDecimal total = BigDecimal.ZERO;
        for (String[] line : lines) {
            DynamicObject item = bill.getDynamicObjectCollection("sim_original_bill_item").addNew();
            BigDecimal taxAmount = new BigDecimal(line[0]);
            BigDecimal rate = new BigDecimal(line[1]);
            // The amount is rounded half up to two places, for example 226.00 / 1.06 = 213.2075
            // gives 213.21.
            BigDecimal amount = taxAmount.divide(BigDecimal.ONE.add(rate), 2, BigDecimal.ROUND_HALF_UP);
            item.set("taxamount", taxAmount);
            // The rate is stored as the text given, such as "0.13", while the division above uses
            // its decimal value.
            item.set("taxrate", line[1]);
            item.set("amount", amount);
            // Tax is the difference, so amount plus tax always equals the line total despite
            // rounding: 226.00 - 213.21 = 12.79.
            item.set("tax", taxAmount.subtract(amount));
            // Every line has quantity 1, which the first test reads back through getNum.
            item.set("num", BigDecimal.ONE);
            total = total.add(taxAmount);
        }
        // The bill total is the sum of its line totals, for example 113.00 for two lines of 56.50.
        // The fill splits invoices by these totals, as in 113:226.
        bill.set("totalamount", total);
        save(bill);
        // Callers get the reloaded copy, so later changes such as setting rowtype touch only that
        // copy.
        return BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "sim_original_bill");
    }

    private static DynamicObject save(DynamicObject object) {
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    /**
     * One config record is identified by its type and key. The first test saves value "1" to turn
     * the difference adjustment on.
     */
    private static void config(String type, String key, String value) {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("bdm_imc_config");
        config.set("type", type);
        config.set("key", key);
        config.set("value", value);
        save(config);
    }

    /** The rows of the fill-in form (sim_fill_in_invoice), which is not an entity of this library. */
    private static DynamicObjectCollection rows() {
        // The type is built by hand with five text and three decimal properties. row() sets only
        // these names.
        DynamicObjectType type = new DynamicObjectType("entryentity");
        for (String text : new String[]{"invoicetype", "invoicecode", "invoiceno", "billno", "billdetailid"}) {
            type.addProperty(new DynamicProperty(text, "text", null, null));
        }
        for (String decimal : new String[]{"totalamount", "invoiceamount", "totaltax"}) {
            type.addProperty(new DynamicProperty(decimal, "decimal", null, null));
        }
        return new DynamicObjectCollection(type);
    }

    private static DynamicObject row(DynamicObjectCollection rows, String code, String no, String totalAmount,
                                     String amount, String tax) {
        DynamicObject row = rows.addNew();
        // Every row uses invoice type "026"; the tests vary only the code, the number and the
        // amounts.
        row.set("invoicetype", "026");
        row.set("invoicecode", code);
        row.set("invoiceno", no);
        row.set("totalamount", new BigDecimal(totalAmount));
        row.set("invoiceamount", new BigDecimal(amount));
        row.set("totaltax", new BigDecimal(tax));
        return row;
    }
}
