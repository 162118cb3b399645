/*
 * Builds and saves fixture records for issue tests: an org, a seller enterprise, a tax
 * classification code, a two-row invoice, a red confirm bill and a negated red copy of that
 * invoice. seller() must run first, because it fills the shared static org that invoice() and
 * confirmBill() read. Without it, org.getPkValue() throws NullPointerException. Records are built
 * through set(), which writes alternating key/value varargs, and through save(), which also
 * persists them.
 */
package kd.imc.sim.common.service;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 开票测试数据：销方企业、组织、税收分类编码和一张两行的待开数电发票
 */
class IssueSeed {

    static final String SELLER = "91110000MA00000001";

    /**
     * This is both the number of the saved bdm_taxcode record and the goodscode of every item row.
     */
    static final String TAX_CODE = "1010101010000000000";

    static DynamicObject org;

    /** 销方企业（channel 为空时走电子发票服务平台）、组织、税收分类编码 */
    static void seller(String channel) {
        // The org is kept in the static field so that later invoices and confirm bills point orgid
        // at its primary key.
        org = save(BusinessDataServiceHelper.newDynamicObject("bos_org"), "name", "销方组织");
        DynamicObject ep = BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo");
        save(ep, "number", SELLER, "name", "销方公司", "issuechannel", channel);
        save(BusinessDataServiceHelper.newDynamicObject("bdm_taxcode"), "number", TAX_CODE, "name", "谷物", "simplename", "谷物");
    }

    /** 已保存的待开数电普票，两行明细 */
    static DynamicObject invoice(String orderNo) {
        DynamicObject inv = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        set(inv, "billno", "B" + orderNo, "orderno", orderNo, "invoicetype", "10xdp", "issuetype", "0",
                "orgid", org.getPkValue(), "salertaxno", SELLER, "salername", "销方公司",
                "buyername", "购方公司", "buyertaxno", "91110000MA00000002", "drawer", "开票员",
                "invoiceamount", new BigDecimal("300.00"), "totaltax", new BigDecimal("39.00"),
                "totalamount", new BigDecimal("339.00"), "issuestatus", "2");
        // The header totals must match these rows: 100.00 + 200.00 = 300.00 amount, 13.00 + 26.00
        // = 39.00 tax, and 339.00 in all.
        item(inv, "大米", "100.00", "13.00");
        item(inv, "小麦", "200.00", "26.00");
        SaveServiceHelper.save(new DynamicObject[]{inv});
        return inv;
    }

    /** 待开的红字确认单 */
    static DynamicObject confirmBill(String number) {
        return save(BusinessDataServiceHelper.newDynamicObject("sim_red_confirm_bill"), "number", number,
                "orgid", org.getPkValue(), "govuuid", "GOV-" + number, "issuestatus", "0");
    }

    /** 红字确认单上已保存的待开红字数电票：两行明细的金额、税额、数量取负 */
    static DynamicObject red(String orderNo, String infoCode) {
        // invoice() has already saved the blue-shaped record, and the red header fields are then
        // set on that same object.
        DynamicObject red = set(invoice(orderNo), "issuetype", "1", "infocode", infoCode,
                "originalinvoiceno", "24000000000000000099", "invoiceamount", new BigDecimal("-300.00"),
                "totaltax", new BigDecimal("-39.00"), "totalamount", new BigDecimal("-339.00"));
        // Each row's num of 1 becomes -1, and amount and tax flip sign, e.g. 100.00 and 13.00
        // become -100.00 and -13.00.
        for (DynamicObject item : red.getDynamicObjectCollection("items")) {
            set(item, "amount", item.getBigDecimal("amount").negate(), "tax", item.getBigDecimal("tax").negate(),
                    "num", BigDecimal.ONE.negate());
        }
        return red;
    }

    /**
     * num is 1, so unitprice equals amount, and rate 0.13 gives the tax passed in (100.00 × 0.13 =
     * 13.00).
     */
    private static void item(DynamicObject inv, String name, String amount, String tax) {
        set(inv.getDynamicObjectCollection("items").addNew(), "goodsname", name, "goodscode", TAX_CODE,
                "taxrate", new BigDecimal("0.13"), "rowtype", "0", "num", BigDecimal.ONE,
                "unitprice", new BigDecimal(amount), "amount", new BigDecimal(amount), "tax", new BigDecimal(tax));
    }

    private static DynamicObject save(DynamicObject object, Object... kv) {
        set(object, kv);
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    /**
     * kv must hold String keys at even positions. An odd length throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    private static DynamicObject set(DynamicObject object, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            object.set((String) kv[i], kv[i + 1]);
        }
        return object;
    }
}
