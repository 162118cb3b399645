/*
 * After issuing, adds an invoice's goods lines to the organisation's goods catalogue, but only
 * when the organisation parameter is enabled. Each line that passes the red-invoice and discount
 * filters is looked up by organisation, name and spec model. Lines with no existing entry are
 * saved one by one as new goods.
 */
package kd.imc.sim.common.helper.goodsinfo;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.SystemParameterHelper;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.UUID;

/**
 * 商品信息设置：组织开启“开票后自动保存商品”（bdm 参数 autosavegoodsinfo 为 1）时，
 * 蓝字发票中商品库（bdm_goods_info）没有的商品（按组织、名称、规格型号）加入商品库
 */
public class GoodsInfoEditHelp {

    public static void dealGoodsInfoBySetting(DynamicObject invoice) {
        long orgId = DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid"));
        if (!"1".equals(SystemParameterHelper.getBdmParameter(orgId, "autosavegoodsinfo"))) {
            return;
        }
        // 红票不新增商品
        if (invoice.getBigDecimal("invoiceamount").signum() < 0) {
            return;
        }
        for (DynamicObject item : invoice.getDynamicObjectCollection("items")) {
            String goodsName = item.getString("goodsname");
            // 折扣行不是商品
            if (StringUtils.isBlank(goodsName) || "1".equals(item.getString("rowtype"))) {
                continue;
            }
            // A null spec model becomes an empty string. The same value is used for the lookup and
            // for the stored goods, so the key stays consistent.
            String specModel = StringUtils.defaultString(item.getString("specmodel"));
            QFilter filter = new QFilter("org", "=", orgId).and("name", "=", goodsName).and("specmodel", "=", specModel);
            if (QueryServiceHelper.exists("bdm_goods_info", filter.toArray())) {
                continue;
            }
            DynamicObject goods = BusinessDataServiceHelper.newDynamicObject("bdm_goods_info");
            goods.set("number", "SP" + UUID.getBatchNumber());
            goods.set("name", goodsName);
            goods.set("org", orgId);
            goods.set("specmodel", specModel);
            goods.set("unit", item.getString("unit"));
            goods.set("taxrate", item.getBigDecimal("taxrate"));
            // When the line's goods code resolves to no tax code, the goods is saved without one.
            DynamicObject taxCode = TaxClassCodeCheckHelper.geTaxCode(item.getString("goodscode"));
            if (taxCode != null) {
                goods.set("taxcode", taxCode.getPkValue());
            }
            // Each new goods is saved immediately, before the next line's existence check runs.
            ImcSaveServiceHelper.save(new DynamicObject[]{goods});
        }
    }
}
