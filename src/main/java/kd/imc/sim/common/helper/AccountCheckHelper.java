/*
 * Reconciles an issued invoice's header totals against the sums of its item lines. When any of the
 * three checks fails, it logs the differences and saves one reconciliation record holding all of
 * them. Comparisons use compareTo, so values that differ only in scale, such as 1.0 and 1.00,
 * count as equal. When every check passes, nothing is logged or saved.
 */
package kd.imc.sim.common.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 开票后对账：发票表头的合计金额、合计税额、价税合计与明细合计核对，不一致时记录对账差异（sim_invoice_account_check）
 */
public class AccountCheckHelper {

    private static final Log LOG = LogFactory.getLog(AccountCheckHelper.class);

    public static void accountCheck(DynamicObject invoice) {
        BigDecimal itemAmount = BigDecimal.ZERO;
        BigDecimal itemTax = BigDecimal.ZERO;
        // With no items both sums stay zero, so any nonzero header amount or tax is reported as a
        // difference.
        for (DynamicObject item : invoice.getDynamicObjectCollection("items")) {
            itemAmount = itemAmount.add(item.getBigDecimal("amount"));
            itemTax = itemTax.add(item.getBigDecimal("tax"));
        }
        BigDecimal invoiceAmount = invoice.getBigDecimal("invoiceamount");
        BigDecimal totalTax = invoice.getBigDecimal("totaltax");
        BigDecimal totalAmount = invoice.getBigDecimal("totalamount");
        StringBuilder diff = new StringBuilder();
        if (invoiceAmount.compareTo(itemAmount) != 0) {
            diff.append(String.format(ResManager.loadKDString("合计金额%1$s与明细金额合计%2$s不一致；", "AccountCheckHelper_0",
                    "imc-sim-common"), invoiceAmount.toPlainString(), itemAmount.toPlainString()));
        }
        if (totalTax.compareTo(itemTax) != 0) {
            diff.append(String.format(ResManager.loadKDString("合计税额%1$s与明细税额合计%2$s不一致；", "AccountCheckHelper_1",
                    "imc-sim-common"), totalTax.toPlainString(), itemTax.toPlainString()));
        }
        // This check uses the header's own amount plus tax, not the item sums. A header amount of
        // 100.00 and tax of 13.00 require a total of 113.00 even when the items disagree with
        // both.
        if (totalAmount.compareTo(invoiceAmount.add(totalTax)) != 0) {
            diff.append(String.format(ResManager.loadKDString("价税合计%1$s与金额、税额之和%2$s不一致；", "AccountCheckHelper_2",
                    "imc-sim-common"), totalAmount.toPlainString(), invoiceAmount.add(totalTax).toPlainString()));
        }
        // Messages accumulate in one builder, so a single record can describe two or three
        // mismatches back to back.
        if (diff.length() == 0) {
            return;
        }
        LOG.info(String.format("发票对账不一致，流水号：%s，%s", invoice.getString("orderno"), diff));
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("sim_invoice_account_check");
        record.set("orderno", invoice.getString("orderno"));
        record.set("invoiceid", DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue()));
        record.set("invoicecode", invoice.getString("invoicecode"));
        record.set("invoiceno", invoice.getString("invoiceno"));
        record.set("checkresult", diff.toString());
        record.set("checktime", new Date());
        // Only the reconciliation record is saved. The invoice object passed in is not modified.
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
