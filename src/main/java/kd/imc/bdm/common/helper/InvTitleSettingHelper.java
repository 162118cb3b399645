/*
 * After an invoice is issued, can record its buyer as a reusable title entry for the invoice's
 * organization. It reads the organization switch, skips red invoices and invoices with no buyer
 * name, then loads the existing title by organization and trimmed buyer name or creates a new one.
 * It overwrites the title's tax number, address, bank, email and phone with any non-blank invoice
 * values and then saves.
 */
package kd.imc.bdm.common.helper;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 发票抬头设置：组织开启“开票后自动保存购方抬头”（bdm 参数 autosaveinvtitle 为 1）时，蓝字发票的购方信息保存到抬头库（bdm_invoice_title）
 */
public class InvTitleSettingHelper {

    public static void dealInvTitleBySetting(DynamicObject invoice) {
        long orgId = DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid"));
        if (!"1".equals(SystemParameterHelper.getBdmParameter(orgId, "autosaveinvtitle"))) {
            return;
        }
        String buyerName = invoice.getString("buyername");
        // 红票和无购方名称的发票不保存抬头
        if (StringUtils.isBlank(buyerName) || invoice.getBigDecimal("invoiceamount").signum() < 0) {
            return;
        }
        DynamicObject title = BusinessDataServiceHelper.loadSingle("bdm_invoice_title",
                "id,org,name,taxno,address,bank,email,phone",
                new QFilter("org", "=", orgId).and("name", "=", buyerName.trim()).toArray());
        if (title == null) {
            title = BusinessDataServiceHelper.newDynamicObject("bdm_invoice_title");
            title.set("org", orgId);
            title.set("name", buyerName.trim());
        }
        // A blank invoice field never clears a value already stored on an existing title.
        setIfNotBlank(title, "taxno", invoice.getString("buyertaxno"));
        setIfNotBlank(title, "address", invoice.getString("buyeraddr"));
        setIfNotBlank(title, "bank", invoice.getString("buyerbank"));
        setIfNotBlank(title, "email", invoice.getString("buyeremail"));
        setIfNotBlank(title, "phone", invoice.getString("buyerphone"));
        ImcSaveServiceHelper.save(new DynamicObject[]{title});
    }

    private static void setIfNotBlank(DynamicObject title, String field, String value) {
        // Values are trimmed before they are stored, which keeps them consistent with the trimmed
        // name lookup.
        if (StringUtils.isNotBlank(value)) {
            title.set(field, value.trim());
        }
    }
}
