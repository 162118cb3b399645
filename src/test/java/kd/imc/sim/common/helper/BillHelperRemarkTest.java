/*
 * Tests the remark check for special goods codes. Any item with the prepaid-card goods code
 * requires the remark text in the document, or the check names the failing documents. The checks
 * are run on single invoices, invoice lists, selected list rows, red information records and
 * cached bill entries. For red information records, a passing remark check continues to compare
 * the device number with that of the original blue invoice.
 */
package kd.imc.sim.common.helper;

import static kd.imc.sim.common.helper.Seed.of;
import static kd.imc.sim.common.helper.Seed.row;
import static kd.imc.sim.common.helper.Seed.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.MemoryStore;

public class BillHelperRemarkTest {

    /** 预付卡：备注须有“收到预付卡结算款” */
    private static final String CARD = "6010000";
    /**
     * The remark text that items with CARD require.
     */
    private static final String CARD_REMARK = "收到预付卡结算款";

    @Before
    public void emptyStore() {
        MemoryStore.clear();
    }

    @Test
    public void invoicesLackingTheRemarkAreNamed() {
        DynamicObject lacking = invoice("I1", "");
        // A single invoice is named by its bill number in the failure message.
        assertEquals("单据【I1】中缺少特殊类别明细需要的发票备注", BillHelper.checkInvoiceSpecialGoodCodeRemark(lacking).getFailmsg());
        // A present remark gives null, meaning no failure.
        assertNull(BillHelper.checkInvoiceSpecialGoodCodeRemark(invoice("I2", CARD_REMARK)));
        // In a list, only the failing invoice is named.
        assertEquals("单据【I1】中缺少特殊类别明细需要的发票备注", BillHelper.checkInvoiceListSpecialGoodCodeRemark(
                Arrays.asList(lacking, invoice("I2", CARD_REMARK))).getFailmsg());
        // Saved so the list view can load it from its selected primary key.
        save(lacking);
        // Checked from selected rows, the message names the invoice code and number instead of the
        // bill number.
        assertEquals("所选发票【发票代码：C1,发票号码:I1】中缺少特殊类别明细需要的发票备注", BillHelper.checkInvoiceSpecialGoodCodeRemark(
                new ListView("sim_vatinvoice", lacking.getPkValue()).getSelectedRows()).getFailmsg());
    }

    @Test
    public void redInfosLackingTheRemarkAreNamedAndAWrongDeviceStopsTheCheck() {
        // The red information record keeps device M1 and points to the original invoice C1/I1.
        DynamicObject redInfo = of("sim_red_info", "infoserialno", "R1", "jqbh", "M1",
                "originalinvoicecode", "C1", "originalinvoiceno", "I1");
        row(redInfo, "items", "goodscode", CARD);
        save(redInfo);
        // The remark is still missing here, so the record is named by its serial number.
        assertEquals("红字信息表流水号【R1】中缺少特殊类别明细需要的发票备注", BillHelper.checkRedInfoSpecialGoodCodeRemark(
                new ListView("sim_red_info", redInfo.getPkValue()).getSelectedRows()).getFailmsg());
        DynamicObject blue = invoice("I1", CARD_REMARK);
        // The blue original is saved with a different device number, M2.
        blue.set("jqbh", "M2");
        save(blue);
        // Setting applyreason to the remark lets the remark check pass, so the next failure is the
        // device mismatch.
        redInfo.set("applyreason", CARD_REMARK);
        save(redInfo);
        try {
            BillHelper.checkRedInfoSpecialGoodCodeRemark(new ListView("sim_red_info", redInfo.getPkValue()).getSelectedRows());
            fail();
        } catch (KDBizException e) {
            // A device mismatch throws instead of returning a failure result.
            assertEquals("红字信息表流水号【R1】的机器编号M1与原蓝票的机器编号M2不一致", e.getMessage());
        }
    }

    @Test
    public void aBillWithAFailingEntryIsReportedEvenWhenALaterEntryPasses() {
        AbstractFormPlugin plugin = new AbstractFormPlugin();
        plugin.setView(new FormView("sim_original_bill"));
        // The page cache maps key k1 to that key's bill data.
        plugin.getPageCache().put("k1", "{\"billno\":\"B1\"}");
        String entries = "[{\"billno\":\"B1\",\"remark\":\"\",\"items\":[{\"goodscode\":\"" + CARD + "\"}]},"
                + "{\"billno\":\"B2\",\"remark\":\"" + CARD_REMARK + "\",\"items\":[{\"goodscode\":\"" + CARD + "\"}]}]";
        // Only B1 is named because B2 carries the remark.
        assertEquals("【B1】中缺少特殊类别明细需要的发票备注", BillHelper.checkSpecialGoodCodeRemark(plugin,
                JSONObject.parseObject("{\"k1\":" + entries + "}"), "billlist").getFailmsg());
        // The split variant takes the same entries as text wrapped in a "data" object.
        assertEquals("【B1】中缺少特殊类别明细需要的发票备注", BillHelper.checkSplitSpecialGoodCodeRemark(
                "{\"data\":{\"k1\":" + entries + "}}", "billlist").getFailmsg());
        // Keys with no entries produce no failure, so the result is null.
        assertNull(BillHelper.checkSplitSpecialGoodCodeRemark("{\"data\":{\"k1\":[]}}", "billlist"));

        // a failing key, then a key of six entries whose last one fails: both bills are named
        plugin.getPageCache().put("k2", "{\"billno\":\"B3\"}");
        String passing = "{\"billno\":\"B3\",\"remark\":\"" + CARD_REMARK + "\",\"items\":[{\"goodscode\":\"" + CARD + "\"}]},";
        // Five passing B3 entries, then a sixth B3 entry without the remark.
        String six = "[" + passing + passing + passing + passing + passing
                + "{\"billno\":\"B3\",\"remark\":\"\",\"items\":[{\"goodscode\":\"" + CARD + "\"}]}]";
        String keys = "{\"k1\":" + entries + ",\"k2\":" + six + "}";
        // Failing bills from every key are joined with commas in key order.
        assertEquals("【B1,B3】中缺少特殊类别明细需要的发票备注", BillHelper.checkSpecialGoodCodeRemark(plugin,
                JSONObject.parseObject(keys), "billlist").getFailmsg());
        assertEquals("【B1,B3】中缺少特殊类别明细需要的发票备注", BillHelper.checkSplitSpecialGoodCodeRemark(
                "{\"data\":" + keys + "}", "billlist").getFailmsg());
    }

    private static DynamicObject invoice(String invoiceNo, String remark) {
        // billno is set equal to the invoice number and the code is always C1. Each invoice gets
        // one prepaid-card item.
        DynamicObject invoice = of("sim_vatinvoice", "billno", invoiceNo, "invoicecode", "C1", "invoiceno", invoiceNo, "remark", remark);
        row(invoice, "items", "goodscode", CARD);
        return invoice;
    }
}
