/*
 * Decides whether an invoice is treated as an electronic paper invoice. One check combines the
 * invoice type with a database lookup of the seller's enterprise record; the other reads a flag
 * already stored on the invoice.
 */
package kd.imc.bdm.common.helper;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;

/**
 * 数电开票权限判断
 */
public class AllEleAuthHelper {

    /**
     * 可按数电纸票开具的纸质发票种类：增值税专用发票（004）、增值税普通发票（007）
     */
    private static final List<String> PAPER_INVOICE_TYPES = Arrays.asList(InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode(),
            InvoiceType.PAPER_NORMAL_INVOICE.getTypeCode());

    /**
     * 该销方开具该种类发票时是否按数电纸票处理：发票种类为纸质专票或纸质普票，
     * 且销方在企业信息（bdm_enterprise_baseinfo，number 为纳税人识别号）中开通了数电纸票（iselepaper 为 "1"）
     *
     * @param sellerTaxNo 销方纳税人识别号
     * @param invoiceType 发票种类代码
     */
    public static boolean elePaperSetValue(String sellerTaxNo, String invoiceType) {
        // Fails fast on a blank tax number or a non-paper type, so no database query runs in those
        // cases.
        if (StringUtils.isBlank(sellerTaxNo) || !PAPER_INVOICE_TYPES.contains(invoiceType)) {
            return false;
        }
        QFilter filter = new QFilter("number", "=", sellerTaxNo).and("iselepaper", "=", "1");
        // exists() only checks that a matching record is present and loads no fields.
        return QueryServiceHelper.exists("bdm_enterprise_baseinfo", filter.toArray());
    }

    /**
     * 发票的数电纸票标识（iselepaper）是否为 "1"
     */
    public static boolean isElePaper(Object isElePaper) {
        // Also accepts "true", so both a 1/0 field value and a Boolean field value (through
        // toString) are recognized; anything else, including null, is false.
        return isElePaper != null && ("1".equals(isElePaper.toString()) || "true".equals(isElePaper.toString()));
    }
}
