/*
 * Tests BillSpecialGoodsRemarkCheckHelper's check of an invoice remark against the words a line's
 * goods code requires. A null result means the remark passes; otherwise getFailmsg names the row,
 * the category and what is missing. The bill, invoice and red info variants replace that text with
 * a message naming the document, and the caller tag passed last selects its wording.
 */
package kd.imc.sim.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BillSpecialGoodsRemarkCheckHelperTest {

    @Test
    public void remarksWithTheRequiredWordsPass() {
        // Each code passes when every required label is present in the remark.
        assertNull(BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(1, "3010101",
                "起运地:深圳 到达地:广州 货物:钢材 车种:货车 车号:粤B12345"));
        assertNull(BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(1, "3050100", "项目名称:一期 项目发生地:深圳"));
        assertNull(BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(1, "30405020201", "不动产地址:深圳"));
        assertNull(BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(1, "6050000",
                "保险单号:1 车船税:2 滞纳金:0 税款所属期:2026 合计:2"));
        assertNull(BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(1, "6010000", "收到预付卡结算款"));
        // A code outside these categories passes even with a null remark.
        assertNull(BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(1, "1010101", null));
    }

    @Test
    public void remarksWithoutThemGiveTheMessage() {
        // Missing words are listed in the required order, leaving out the ones already present.
        assertEquals("第2行明细为交通运输类服务，发票备注缺少到达地、货物、车种信息", BillSpecialGoodsRemarkCheckHelper
                .checkSpecialGoodCodeRemark(2, "3010101", "起运地:深圳 车号:粤B12345").getFailmsg());
        // A blank remark misses all five transport labels.
        assertEquals("第1行明细为交通运输类服务，发票备注缺少起运地、到达地、货物、车种、车号信息", BillSpecialGoodsRemarkCheckHelper
                .checkSpecialGoodCodeRemark(1, "3010101", " ").getFailmsg());
        // The construction code needs 项目发生地 as well; 项目名称 alone fails with the project address
        // message.
        assertEquals("第3行明细为建筑服务，发票备注缺少项目地址", BillSpecialGoodsRemarkCheckHelper
                .checkSpecialGoodCodeRemark(3, "3050100", "项目名称:一期").getFailmsg());
        // Either 房屋坐落地 or 不动产地址 satisfies the real estate check.
        assertEquals("第1行明细为销售不动产，发票备注缺少房屋坐落地或不动产地址", BillSpecialGoodsRemarkCheckHelper
                .checkSpecialGoodCodeRemark(1, "5010000", "其他").getFailmsg());
        // 保单号 is accepted in place of 保险单号, so only 滞纳金 and 合计 are reported.
        assertEquals("第1行明细为代收车船税，发票备注缺少滞纳金、合计", BillSpecialGoodsRemarkCheckHelper
                .checkSpecialGoodCodeRemark(1, "6050000", "保单号:1 车船税:2 税款所属期:2026").getFailmsg());
        // 预付卡 alone is not enough; the whole phrase 收到预付卡结算款 is required.
        assertEquals("第1行明细为预付卡，发票备注缺少收到预付卡结算款", BillSpecialGoodsRemarkCheckHelper
                .checkSpecialGoodCodeRemark(1, "6010000", "预付卡").getFailmsg());
    }

    @Test
    public void theCallerDecidesTheMessage() {
        // The bill variant with the tag billlist names the bill number.
        assertEquals("单据【B001】中缺少特殊类别明细需要的发票备注，您可以在开票详情页或者开票工作台补充", BillSpecialGoodsRemarkCheckHelper
                .checkBillSpecialGoodCodeRemark("B001", 1, "6010000", "", "billlist").getFailmsg());
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("remark", "无");
        // An invoice with no code or number gets the generic invoice message under batchlist.
        assertEquals("发票中缺少特殊类别明细需要的发票备注", BillSpecialGoodsRemarkCheckHelper
                .checkInvoiceSpecialGoodCodeRemark(invoice, "6010000", 1, "batchlist").getFailmsg());
        invoice.set("invoicecode", "044001");
        invoice.set("invoiceno", "123");
        // With a code and number and the tag redlist, both values are named in the message.
        assertEquals("所选发票发票代码【044001】,发票号码【123】中缺少特殊类别明细需要的发票备注", BillSpecialGoodsRemarkCheckHelper
                .checkInvoiceSpecialGoodCodeRemark(invoice, "6010000", 1, "redlist").getFailmsg());
        DynamicObject redInfo = BusinessDataServiceHelper.newDynamicObject("sim_red_info");
        redInfo.set("infoserialno", "R01");
        // The red info variant names the serial number.
        assertEquals("红字信息表流水号【R01】中缺少特殊类别明细需要的发票备注", BillSpecialGoodsRemarkCheckHelper
                .checkRedInfoListSpecialGoodCodeRemark(redInfo, "6010000", 1, "redinfolist").getFailmsg());
    }
}
