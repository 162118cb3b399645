/*
 * Tests BillPushSetValueHelper's per-line normalisation of pushed bills: tax rate and zero-rate
 * preference, amounts for tax-exclusive lines (setDetailBHS) and tax-inclusive lines
 * (setDetailHS), discount lines, and remaining amounts. vo() builds the DTOs and fields() reads
 * values the DTOs expose without getters. assertRefused expects a MsgException carrying a given
 * error code and message, where the row number in the message is the index argument passed to the
 * helper.
 */
package kd.imc.sim.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.JSONWriter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.message.exception.MsgException;

/**
 * The pushed bill and lines are built from and read as the push payload (JSON), as the open API receives them.
 */
public class BillPushSetValueHelperTest {

    /**
     * Emptying the store matters for the seller record saved in the electronic paper test.
     */
    @Before
    public void emptyStore() {
        MemoryStore.clear();
    }

    @Test
    public void taxRateIsNormalisedWithItsZeroRatePreference() {
        BillVo bill = vo(BillVo.class, "billNo", "B1", "invoiceType", "026");
        // Rates are normalised to decimals: "13%" becomes 0.13, "1.5%" becomes 0.015, the whole
        // number "9" becomes 0.09, and "0.130" loses its trailing zero.
        assertEquals("0.13", rated(bill, "13%", null).getTaxRate());
        assertEquals("0.015", rated(bill, "1.5%", null).getTaxRate());
        assertEquals("0.09", rated(bill, "9", null).getTaxRate());
        assertEquals("0.13", rated(bill, "0.130", null).getTaxRate());
        // A zero rate with no content gets 普通零税率 and flag 0; 免税 and 出口退税 keep their content with
        // flag 1.
        assertPreference(rated(bill, "0.00", null), "0", "普通零税率", 0);
        assertPreference(rated(bill, "0%", "免税"), "0", "免税", 1);
        assertPreference(rated(bill, "0", "出口退税"), "0", "出口退税", 1);
        // A non-zero rate drops any preference content to "" with flag 0.
        assertPreference(rated(bill, "6%", "不征税"), "0.06", "", 0);
    }

    @Test
    public void badRatesAndZeroRatesOnSpecialInvoicesAreRefused() {
        BillVo normal = vo(BillVo.class, "billNo", "B1", "invoiceType", "026");
        // 7% is not an accepted rate, so the refusal quotes the rate as received, with the bill
        // number and row 1.
        assertRefused(() -> rated(normal, "7%", null), ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR, "单据编号[B1]第[1]行明细税率[7%]不合法");
        // the refusal names the contents that are accepted: 出口退税, not the tax-control term 出口零税
        assertRefused(() -> rated(normal, "0", "出口零税"), ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR,
                "单据编号[B1]第[1]行明细税率为0，享受优惠内容不合法，只能为[出口退税，免税，不征税，普通零税率]中的一种");
        // Each of these types refuses a zero rate even when the preference content is one of the
        // accepted ones.
        for (String specialType : Arrays.asList("004", "028", "08xdp")) {
            BillVo special = vo(BillVo.class, "billNo", "B1", "invoiceType", specialType);
            assertRefused(() -> rated(special, "0", "免税"), ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR,
                    "单据编号[B1]第[1]行增值税专用发票不允许开具0税率发票");
        }
    }

    @Test
    public void taxAmountsAndPricesAreFilledForTaxExclusiveLines() {
        BillVo bill = vo(BillVo.class, "billNo", "B1", "invoiceType", "026");
        // Tax-exclusive line: 1000 × 0.13 = 130.00 tax and 1130.00 inclusive; the price 100 × 1.13
        // gives 113, and the discount 100 × 0.13 gives 13.00 tax.
        BillDetailVo line = line("amount", "1000", "taxRate", "0.13", "price", "100", "quantity", "10", "discountAmount", "100");
        BillPushSetValueHelper.setDetailBHS(bill, line, 1);
        assertAmounts(line, "1000", "130.00", "1130.00");
        assertEquals("113", line.getIncludeTaxPrice());
        assertAmount("13.00", line.getDiscountTaxAmount());
        // 1.5% on a net amount: 1000 × 0.015 / 1.035
        BillDetailVo reduced = line("amount", "1000", "taxRate", "0.015");
        BillPushSetValueHelper.setDetailBHS(bill, reduced, 1);
        assertAmounts(reduced, "1000", "14.49", "1014.49");
        // difference taxation: (1000 - 200) × 0.06, the bill's deduction standing in for the line's
        BillVo deducted = vo(BillVo.class, "billNo", "B1", "invoiceType", "026", "taxationStyle", "2", "deduction", "200");
        // Style "2" here and "02" in the inclusive test are both treated as difference taxation.
        BillDetailVo discounted = line("amount", "1000", "taxRate", "0.06", "lineProperty", 2);
        BillPushSetValueHelper.setDetailBHS(deducted, discounted, 1);
        // The inclusive amount is the net amount plus the reduced tax: 1000 + 48.00 = 1048.00.
        assertAmounts(discounted, "1000", "48.00", "1048.00");
        // Difference taxation refuses the 0.015 rate.
        assertRefused(() -> BillPushSetValueHelper.setDetailBHS(deducted, line("amount", "1000", "taxRate", "0.015"), 1),
                ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR, "单据编号[B1]第[1]行明细0.015税率不允许开具差额发票");
    }

    @Test
    public void taxAmountsAndPricesAreFilledForTaxInclusiveLines() {
        BillVo bill = vo(BillVo.class, "billNo", "B1", "invoiceType", "026");
        BillDetailVo line = line("includeTaxAmount", "1130", "amount", "1000", "taxRate", "0.13", "price", "113",
                "quantity", "10", "discountAmount", "113");
        // Tax-inclusive line: tax is 1130 × 0.13 / 1.13 = 130.00, and the net amount 1130 − 130.00
        // = 1000.00 is recomputed, while the given inclusive amount keeps its scale.
        BillPushSetValueHelper.setDetailHS(bill, line, 1);
        assertAmounts(line, "1000.00", "130.00", "1130");
        assertEquals("113", line.getIncludeTaxPrice());
        // A given price is read as tax-inclusive, so 113 / 1.13 gives a net price of 100; the
        // discount tax is 113 × 0.13 / 1.13 = 13.00.
        assertEquals("100", line.getPrice());
        assertAmount("13.00", line.getDiscountTaxAmount());
        // 1.5% on a tax-inclusive amount: 1050 × 0.015 / 1.05, whatever net amount came with it
        BillDetailVo reduced = line("includeTaxAmount", "1050", "amount", "1035", "taxRate", "0.015");
        BillPushSetValueHelper.setDetailHS(bill, reduced, 1);
        assertAmounts(reduced, "1035.00", "15.00", "1050");
        // difference taxation: (1060 - 530) × 0.06 / 1.06
        BillVo deducted = vo(BillVo.class, "billNo", "B1", "invoiceType", "026", "taxationStyle", "02", "deduction", "530");
        BillDetailVo discounted = line("includeTaxAmount", "1060", "amount", "1000", "taxRate", "0.06", "lineProperty", 2);
        BillPushSetValueHelper.setDetailHS(deducted, discounted, 1);
        // The net amount becomes 1060 − 30.00 = 1030.00, replacing the 1000 that came with the
        // line.
        assertAmounts(discounted, "1030.00", "30.00", "1060");
        // A zero net amount with a non-zero tax is refused with the bill-level code, not the item
        // code.
        assertRefused(() -> BillPushSetValueHelper.setDetailHS(bill, line("includeTaxAmount", "100", "amount", "0",
                "taxRate", "0.13", "taxAmount", "5"), 1), ApiErrCodeEnum.BILL_PUSH_BILL_ERROR, "单据编号[B1]第[1]行明细金额为0时，税额应为0");
    }

    @Test
    public void aSellerOnElectronicPaperGetsTheAllElectricPriceDigits() {
        BillVo paper = vo(BillVo.class, "billNo", "B1", "invoiceType", "004", "sellerTaxpayerId", "91440300TEST00001");
        // The net price is taken from amount / quantity, 1000 / 3, not from the given price
        // 376.67.
        BillDetailVo line = line("includeTaxAmount", "1130", "amount", "1000", "taxRate", "0.13", "price", "376.67", "quantity", "3");
        BillPushSetValueHelper.setDetailHS(paper, line, 1);
        // Without a seller record, the net price carries 12 decimals.
        assertEquals("333.333333333333", line.getPrice());
        DynamicObject seller = BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo");
        seller.set("number", "91440300TEST00001");
        // Once an enterprise record with this taxpayer number has iselepaper "1", the same line
        // gets 13 decimals.
        seller.set("iselepaper", "1");
        SaveServiceHelper.save(new DynamicObject[]{seller});
        // A fresh line is built because the first one was already changed by the helper.
        line = line("includeTaxAmount", "1130", "amount", "1000", "taxRate", "0.13", "price", "376.67", "quantity", "3");
        BillPushSetValueHelper.setDetailHS(paper, line, 1);
        assertEquals("333.3333333333333", line.getPrice());
    }

    @Test
    public void discountLineIsClearedAndFilledFromThePrecedingLine() {
        JSONObject goods = JSONObject.of("goodsName", "钢材", "goodsCode", "G01", "goodsId", 11, "taxCodeId", 22,
                "revenueCode", "1080206", "revenueName", "钢材");
        goods.put("taxRate", "0.13");
        JSONObject discount = JSONObject.of("price", "10", "quantity", "2", "specification", "X", "units", "吨",
                "discountAmount", 5, "discountTaxAmount", 1);
        discount.put("discountRate", "0.1");
        // normalRowCheck makes the helper fill the discount line (row 2) from the goods line
        // before it.
        BillVo bill = vo(BillVo.class, "billNo", "B1", "normalRowCheck", true, "billDetail", Arrays.asList(goods, discount));
        BillDetailVo discountLine = bill.getBillDetail().get(1);
        // row 2, the row number that the helper's messages show
        BillPushSetValueHelper.clearAndFillDiscountData(bill, discountLine, 2);
        // Goods name, codes, ids, revenue code and name, and the tax rate are copied from the
        // preceding line.
        assertEquals(Arrays.asList("钢材", "G01", 11L, 22L, "1080206", "钢材", "0.13"), Arrays.asList(discountLine.getGoodsName(),
                discountLine.getGoodsCode(), discountLine.getGoodsId(), discountLine.getTaxCodeId(), discountLine.getRevenueCode(),
                discountLine.getRevenueName(), discountLine.getTaxRate()));
        JSONObject filled = fields(discountLine);
        // Quantity and price data are blanked to "" rather than removed.
        for (String cleared : Arrays.asList("price", "quantity", "specification", "units", "oriNum", "oriUnitPrice", "discountRate")) {
            assertEquals(cleared, "", filled.get(cleared));
        }
        // Both discount amounts are zeroed on the discount line itself.
        assertAmount("0", discountLine.getDiscountAmount());
        assertAmount("0", discountLine.getDiscountTaxAmount());
        // without the check, the line keeps its own (empty) goods data
        BillVo unchecked = vo(BillVo.class, "billNo", "B1", "billDetail", Arrays.asList(goods, discount));
        BillPushSetValueHelper.clearAndFillDiscountData(unchecked, unchecked.getBillDetail().get(1), 2);
        assertEquals(null, unchecked.getBillDetail().get(1).getGoodsName());
    }

    @Test
    public void remainingQuantityAmountAndTaxAreSet() {
        BillDetailVo line = line("quantity", "10", "taxAmount", "130.00");
        // The remaining quantity comes from the quantity, the remaining amount from the argument,
        // and the remaining tax from the line's tax amount.
        BillPushSetValueHelper.setRemainAmount(line, new BigDecimal("1000.00"));
        JSONObject remain = fields(line);
        assertEquals("10", remain.get("remainQuantity"));
        assertAmount("1000.00", remain.getBigDecimal("remainAmount"));
        assertAmount("130.00", remain.getBigDecimal("remainTaxAmount"));
    }

    /**
     * Builds a one-field line and normalises its rate as row 1, the row the refusal messages
     * quote.
     */
    private static BillDetailVo rated(BillVo bill, String taxRate, String privilegeContent) {
        BillDetailVo line = line("taxRate", taxRate, "privilegeContent", privilegeContent);
        BillPushSetValueHelper.setDetailTaxRate(bill, line, 1);
        return line;
    }

    private static void assertPreference(BillDetailVo line, String taxRate, String content, int flag) {
        assertEquals(taxRate, line.getTaxRate());
        assertEquals(content, line.getPrivilegeContent());
        // privilegeFlag is read through fields().
        assertEquals(Integer.valueOf(flag), fields(line).getInteger("privilegeFlag"));
    }

    private static void assertAmounts(BillDetailVo line, String amount, String tax, String includeTax) {
        assertAmount(amount, line.getAmount());
        assertAmount(tax, line.getTaxAmount());
        assertAmount(includeTax, line.getIncludeTaxAmount());
    }

    /**
     * toPlainString keeps the scale, so "130.00" and "130" are different results here.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(expected, actual.toPlainString());
    }

    private static void assertRefused(Runnable call, ApiErrCodeEnum code, String message) {
        try {
            call.run();
            // fail throws AssertionError, which the MsgException catch below does not swallow.
            fail("refused expected: " + message);
        } catch (MsgException e) {
            assertEquals(code.getCode(), e.getErrorCode());
            assertEquals(message, e.getErrorMsg());
        }
    }

    private static BillDetailVo line(Object... keyValues) {
        return vo(BillDetailVo.class, keyValues);
    }

    /**
     * Pairs are written to JSON and parsed back field-based, so values reach the DTO converted as
     * a pushed payload would be.
     */
    private static <T> T vo(Class<T> type, Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return JSON.parseObject(json.toJSONString(), type, JSONReader.Feature.FieldBased);
    }

    private static JSONObject fields(Object vo) {
        // Serialises the DTO field by field so that values without getters can be asserted.
        return JSON.parseObject(JSON.toJSONString(vo, JSONWriter.Feature.FieldBased));
    }
}
