/*
 * Classifies invoices by type code, comparing each argument against InvoiceType constants with the
 * constant on the left, so a null type yields false. Some checks build on others: the electronic
 * check includes the all-electronic pair, and the red-confirmation check uses two of them. A few
 * helpers do other work: one reads a configuration flag, one derives the copy form from a
 * ten-digit invoice code, and one builds a lookup filter.
 */
package kd.imc.bdm.common.util;

import kd.imc.bdm.common.constant.InvoiceType;

/**
 * 发票种类判断
 */
public class InvoiceUtils {

    /**
     * 是否数电票（数电专票、数电普票）
     */
    public static boolean isAllEInvoice(String invoiceType) {
        return InvoiceType.ALL_E_SPECIAL.getTypeCode().equals(invoiceType)
                || InvoiceType.ALL_E_NORMAL.getTypeCode().equals(invoiceType);
    }

    /**
     * 是否数电专票
     */
    public static boolean isAllESpecialInvoice(String invoiceType) {
        return InvoiceType.ALL_E_SPECIAL.getTypeCode().equals(invoiceType);
    }

    /**
     * 是否增值税专用发票（纸质专票、电子专票，不含数电票）
     */
    public static boolean isSpecialInvoice(String invoiceType) {
        return InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(invoiceType)
                || InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode().equals(invoiceType);
    }

    /**
     * 是否增值税普通发票（纸质普票 007、电子普票 026，不含数电票）
     */
    public static boolean isNormalInvoice(String invoiceType) {
        return InvoiceType.PAPER_NORMAL_INVOICE.getTypeCode().equals(invoiceType) || "026".equals(invoiceType);
    }

    /**
     * 是否数电机动车销售统一发票
     */
    public static boolean isAllEVehicleInv(String invoiceType) {
        return InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode().equals(invoiceType);
    }

    /**
     * 是否电子发票：电子普通发票、电子专用发票及数电票
     */
    public static boolean isEtcInvoice(String invoiceType) {
        // Unlike isSpecialInvoice and isNormalInvoice, this check also counts the all-electronic
        // types by delegating to isAllEInvoice.
        return InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode().equals(invoiceType)
                || InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode().equals(invoiceType)
                || isAllEInvoice(invoiceType);
    }

    /**
     * 是否纸质发票：纸质专票、纸质普票、卷票、机动车发票
     */
    public static boolean isPaperInvoice(String invoiceType) {
        return InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(invoiceType)
                || InvoiceType.PAPER_NORMAL_INVOICE.getTypeCode().equals(invoiceType)
                || InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoiceType)
                || InvoiceType.PAPER_VEHICLE_INVOICE.getTypeCode().equals(invoiceType);
    }

    /**
     * 是否凭红字确认单开具的红票：数电（含数电机动车）红票
     */
    public static boolean isRedConfirmInvoice(String issueType, String invoiceType) {
        // Both conditions must hold: the issue type must be exactly "1", and the invoice type must
        // be one of the three all-electronic codes. For example, issue type "1" with the paper
        // special code gives false.
        return "1".equals(issueType) && (isAllEInvoice(invoiceType) || isAllEVehicleInv(invoiceType));
    }

    /**
     * 卷票是否需要生成 PDF
     */
    public static boolean isVolumeInvCreatePdf(kd.bos.dataentity.entity.DynamicObject invoice) {
        // The configuration flag is read first and must equal "1"; any other value or a missing
        // setting (null) gives false. Because of short-circuiting, the invoice is read only when
        // the flag is on, so a null invoice throws only in that case.
        return "1".equals(ImcConfigUtil.getValue(kd.imc.bdm.common.enums.CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF))
                && InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoice.getString("invoicetype"));
    }

    /**
     * 纸质发票的联次：十位发票代码的第八位为联次，其余无法确定
     */
    public static kd.imc.bdm.common.constant.InvoiceFormsEnum getInvoiceFormsType(String invoiceCode) {
        // Codes that are null or not exactly ten characters skip the search and fall through to
        // NONE.
        if (invoiceCode != null && invoiceCode.length() == 10) {
            for (kd.imc.bdm.common.constant.InvoiceFormsEnum forms : kd.imc.bdm.common.constant.InvoiceFormsEnum.values()) {
                // Compares the code's eighth character (index 7) with the first character of each
                // constant's description, in declaration order, and returns the first match.
                // Constants with an empty description are skipped so charAt(0) cannot throw.
                if (!forms.getDesc().isEmpty() && forms.getDesc().charAt(0) == invoiceCode.charAt(7)) {
                    return forms;
                }
            }
        }
        return kd.imc.bdm.common.constant.InvoiceFormsEnum.NONE;
    }

    /**
     * 红冲原因是否销售折让（04）
     */
    public static boolean isRedReasonDiscount(String redReason) {
        return "04".equals(redReason);
    }

    /**
     * 按发票代码、号码查发票（数电票无代码时只按号码）
     */
    public static kd.bos.orm.query.QFilter getInvoiceFilter(String invoiceCode, String invoiceNo) {
        // Unlike InvoiceQueryUtil, the number is matched as given, with no trimming. The code
        // condition is added only for a non-null, non-empty code, so a code made of spaces is
        // still added as is.
        kd.bos.orm.query.QFilter filter = new kd.bos.orm.query.QFilter("invoiceno", "=", invoiceNo);
        if (invoiceCode != null && !invoiceCode.isEmpty()) {
            filter.and("invoicecode", "=", invoiceCode);
        }
        return filter;
    }
}
