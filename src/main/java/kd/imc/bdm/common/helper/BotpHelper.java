/*
 * Helpers for bills pushed from receivables: a source check, the merge key for the write-back log,
 * recomputing the combined quantity and amount from issued values, undoing the unit conversion
 * rate, and blocking partial red reversal of blue invoices that came from receivables.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;

/**
 * 单据转换（应收单下推开票申请单）相关
 */
public class BotpHelper {

    /** 应收单推送的开票申请单的来源系统 */
    public static final String AR_SYSTEM_SOURCE = "AR";

    /**
     * 是否来源于应收单
     */
    public static boolean isFromAr(String systemSource) {
        return AR_SYSTEM_SOURCE.equals(systemSource);
    }

    /**
     * 回写关联关系日志的合并键：发票代码_发票号码，作废时加 _cancel
     */
    public static String getMergeKey(DynamicObject invoice, boolean isCancel) {
        // For example, code "1100" and number "123" give "1100_123", or "1100_123_cancel" when
        // cancelling, so the issue and cancel logs use separate keys.
        String key = invoice.getString("invoicecode") + "_" + invoice.getString("invoiceno");
        return isCancel ? key + "_cancel" : key;
    }

    /**
     * 已关闭单据的组合数据：按明细已开数量、已开金额（本位币），外币单据的组合金额取原币已开金额
     */
    public static void calBillCombineData(DynamicObject bill) {
        // A null currency counts as local (see CurrencyHelper.isFrom).
        boolean isFrom = CurrencyHelper.isFrom(bill.getDynamicObject("fromcurr"));
        for (DynamicObject item : bill.getDynamicObjectCollection("sim_original_bill_item")) {
            item.set("combinenum", item.getBigDecimal("issuednum"));
            item.set("combinelocalamount", item.getBigDecimal("issuedamount"));
            // Local amount is always issuedamount; the combined amount switches to
            // fromissuedamount only for foreign currency.
            item.set("combineamount", isFrom ? item.getBigDecimal("fromissuedamount") : item.getBigDecimal("issuedamount"));
        }
    }

    /**
     * 换算前数量：数量除以明细的换算率（modelnumrate），换算率为0时不换算
     */
    public static BigDecimal getNumBeforeNumRate(BigDecimal num, DynamicObject billItem) {
        BigDecimal rate = billItem.getBigDecimal("modelnumrate");
        // A null num is returned unchanged.
        if (num == null || rate.compareTo(BigDecimal.ZERO) == 0) {
            return num;
        }
        // Scale 10 with HALF_UP, then trailing zeros are stripped: 10 / 3 gives 3.3333333333, and
        // 10 / 2 gives 5 instead of 5.0000000000.
        return num.divide(rate, 10, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /**
     * 来源于应收单的蓝票不支持部分红冲：红字信息表金额的绝对值小于原蓝票金额时报错
     *
     * @param redInfos 红字信息表
     */
    public static void checkRedInfoPartRed(DynamicObject[] redInfos) {
        // A null array means there is nothing to check.
        if (redInfos == null) {
            return;
        }
        for (DynamicObject redInfo : redInfos) {
            // The original blue invoice is located by the invoice code and number recorded on the
            // red info.
            QFilter filter = new QFilter("invoicecode", "=", redInfo.getString("originalinvoicecode"))
                    .and("invoiceno", "=", redInfo.getString("originalinvoiceno"));
            DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                    "invoiceamount,systemsource", filter.toArray());
            // Red amounts are negative, so the absolute value is compared. For example, red -50
            // against blue 100 gives 50 < 100 and throws, while -100 passes. A blue invoice that
            // is missing or not from receivables is skipped.
            if (blueInvoice != null && isFromAr(blueInvoice.getString("systemsource"))
                    && redInfo.getBigDecimal("invoiceamount").abs().compareTo(blueInvoice.getBigDecimal("invoiceamount")) < 0) {
                throw new MsgException(String.format(ResManager.loadKDString("红字信息表流水号【%s】对应的蓝票来源于应收单，不支持部分红冲",
                        "BotpHelper_0", "imc-bdm-common"), redInfo.getString("infoserialno")));
            }
        }
    }
}
