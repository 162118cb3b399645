/*
 * Checks that the tax class short name, wrapped in asterisks, goes before the goods name. This is
 * tested for a saved goods record, an invoice entry row and an original-bill entry row. The
 * handler must not add the prefix again where it is already there.
 */
package kd.imc.sim.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SimpleGoodsNameUtilTest {

    @Before
    public void emptyStore() {
        // Each test starts from an empty store.
        MemoryStore.clear();
    }

    @Test
    public void taxClassShortNameGoesInFrontOfTheGoodsName() {
        DynamicObject taxCode = BusinessDataServiceHelper.newDynamicObject("bdm_taxcode");
        taxCode.set("simplename", "谷物");
        // The tax code is saved before the goods record that refers to it.
        SaveServiceHelper.save(new DynamicObject[]{taxCode});
        DynamicObject goods = BusinessDataServiceHelper.newDynamicObject("bdm_goods_info");
        goods.set("name", "大米");
        goods.set("taxcode", taxCode);
        SaveServiceHelper.save(new DynamicObject[]{goods});

        // The first element is the short name between asterisks; the second is that prefix
        // followed by the goods name.
        assertArrayEquals(new String[]{"*谷物*", "*谷物*大米"},
                SimpleGoodsNameUtil.getInvoiceItemGoodsNameByCondition(goods));

        DynamicObject invoiceItem = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice")
                .getDynamicObjectCollection("items").addNew();
        invoiceItem.set("simplegoodsname", "谷物");
        invoiceItem.set("goodsname", "大米");
        // An invoice row holds the bare short name in simplegoodsname; the handler adds it, with
        // asterisks, to the front of goodsname.
        SimpleGoodsNameUtil.handlerSimpleGoodsName(invoiceItem);
        assertEquals("*谷物*大米", invoiceItem.getString("goodsname"));
        // A second call must leave the name unchanged, so a name that already has the prefix does
        // not get it twice.
        SimpleGoodsNameUtil.handlerSimpleGoodsName(invoiceItem);
        assertEquals("*谷物*大米", invoiceItem.getString("goodsname"));

        DynamicObject billItem = BusinessDataServiceHelper.newDynamicObject("sim_original_bill")
                .getDynamicObjectCollection("sim_original_bill_item").addNew();
        // The original-bill row keeps the short name in goodssimplename, with asterisks already
        // around it. The result shows them once, not doubled.
        billItem.set("goodssimplename", "*谷物*");
        billItem.set("goodsname", "面粉");
        SimpleGoodsNameUtil.handlerSimpleGoodsName(billItem);
        assertEquals("*谷物*面粉", billItem.getString("goodsname"));
    }
}
