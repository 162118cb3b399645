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
}
