/*
 * Checks PriceHelper's digit limits for unit prices and quantities, its refusal messages for
 * values past those limits, and the conversion of BigDecimal prices into plain strings in JSON and
 * Map payloads. In the limit tests the final boolean is false for the 16-character tax-control
 * limit and true for the 25-character all-electric one. Nothing is stored and no server is used.
 */
package kd.imc.sim.common.helper.issueinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.exception.KDBizException;

public class PriceHelperTest {

    @Test
    public void unitPriceAndQuantityStayWithinTheInvoiceDigitLimits() {
        // Worked example: 1234567 / 3 = 411522.333…, which has six integer digits. Sixteen
        // characters less six digits and the point leaves nine decimals. Twenty-five characters
        // would leave eighteen decimals, so the cap of thirteen applies.
        BigDecimal amount = new BigDecimal("1234567");
        BigDecimal three = new BigDecimal("3");
        // tax-control: 16 characters in all, so 6 integer digits leave 9 decimals
        assertEquals("411522.333333333",
                PriceHelper.getUnitPriceByHS(new BigDecimal("0.13"), three, amount, null, false).toPlainString());
        // all-electric: 25 characters, but never more than 13 decimals
        assertEquals("411522.3333333333333", PriceHelper.calcPriceOrNum(amount, three, true).toPlainString());
        // a tax-inclusive unit price alone gives the tax-exclusive one
        assertEquals(0, new BigDecimal("100").compareTo(PriceHelper.getUnitPriceByHS(new BigDecimal("0.13"),
                null, BigDecimal.ZERO, new BigDecimal("113"), false)));
        // The reverse case: 100 × (1 + 0.13) = 113 when only the tax-exclusive unit price is
        // given.
        assertEquals("113", PriceHelper.getTaxUnitPriceByBHS(new BigDecimal("0.13"), null, null,
                new BigDecimal("100"), false).toPlainString());
        // A zero quantity gives ZERO instead of a division by zero.
        assertEquals(BigDecimal.ZERO, PriceHelper.calcPriceOrNum(amount, BigDecimal.ZERO, false));
        // a tax-inclusive unit price from a tax-exclusive one; a zero rate (tax-exempt goods) keeps the price
        assertEquals("113", PriceHelper.calTaxUnitPrice(new BigDecimal("100"), new BigDecimal("0.13"), false).toPlainString());
        // At rate zero the price stays the same, and trailing zeros are stripped, so 100.50
        // becomes 100.5.
        assertEquals("100.5", PriceHelper.calTaxUnitPrice(new BigDecimal("100.50"), BigDecimal.ZERO, true).toPlainString());
    }

    @Test
    public void amountsPastTheLimitsAreRefused() {
        // Fourteen integer digits exceed the limit of thirteen; the message quotes the value as
        // given.
        assertRefused(() -> PriceHelper.getValue(new BigDecimal("12345678901234"), "金额", false),
                "金额[12345678901234]整数位超长,整数位最多13位");
        // Eighteen characters, point included, exceed the tax-control limit of 16.
        assertRefused(() -> PriceHelper.checkPriceLegal(new BigDecimal("1.1234567890123456"), "单价", false),
                "单价[1.1234567890123456]的长度超过限制16位（不包含负号，包含小数点）");
        // A 13-digit amount divided by 1 gives a 13-digit unit price, but a computed all-electric
        // price may have at most 12 integer digits.
        assertRefused(() -> PriceHelper.calcPriceOrNum(new BigDecimal("9999999999999"), BigDecimal.ONE, true),
                "计算得出的单价整数位超长， 整数位最多12位");
        // getStrValue rounds instead of refusing: the sign does not count, so 16 characters leave
        // 14 decimals and …2345 rounds to …235. Text that is not a number gives an empty string.
        assertEquals("-1.12345678901235", PriceHelper.getStrValue("-1.123456789012345", "单价", false));
        assertEquals("", PriceHelper.getStrValue("abc", "单价", false));
    }

    @Test
    public void pricesBecomePlainStringsInJsonAndMapPayloads() {
        // convertPrice2Str goes through each invoice's "items" and replaces unitprice and
        // taxunitprice with plain strings without trailing zeros.
        JSONObject item = new JSONObject();
        item.put("unitprice", new BigDecimal("100.00"));
        item.put("taxunitprice", new BigDecimal("113.000"));
        JSONObject invoice = new JSONObject();
        invoice.put("items", new JSONArray(Collections.singletonList(item)));
        PriceHelper.convertPrice2Str(new JSONArray(Collections.singletonList(invoice)));
        assertEquals("100", item.get("unitprice"));
        assertEquals("113", item.get("taxunitprice"));

        // For original bills the rows are read from the "sim_original_bill_item" key, and 2.50
        // becomes "2.5".
        Map<String, Object> billItem = new HashMap<>();
        billItem.put("unitprice", new BigDecimal("2.50"));
        Map<String, Object> bill = new HashMap<>();
        bill.put("sim_original_bill_item", new ArrayList<>(Collections.singletonList(billItem)));
        PriceHelper.convertMapPrice2Str(Collections.singletonList(bill));
        assertEquals("2.5", billItem.get("unitprice"));

        Map<String, Object> invItem = new HashMap<>();
        // Scientific notation is expanded, so 1E+3 becomes "1000" and not "1E+3".
        invItem.put("taxunitprice", new BigDecimal("1E+3"));
        Map<String, Object> inv = new HashMap<>();
        inv.put("items", Collections.singletonList(invItem));
        List<Map<String, Object>> invoices = Collections.singletonList(inv);
        PriceHelper.convertInvoicePrice2Str(invoices);
        assertEquals("1000", invItem.get("taxunitprice"));
    }

    /**
     * Passes only if the call throws a KDBizException with exactly this message. Any other
     * exception escapes and fails the test, and no exception at all also fails it.
     */
    private static void assertRefused(Runnable call, String message) {
        try {
            call.run();
            fail("expected " + message);
        } catch (KDBizException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
