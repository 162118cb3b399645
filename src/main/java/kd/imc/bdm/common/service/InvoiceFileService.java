package kd.imc.bdm.common.service;

import org.apache.commons.lang3.StringUtils;

import kd.imc.bdm.common.constant.FileType;

/**
 * 发票文件在文件服务中的存放位置
 */
public class InvoiceFileService {

    /** 发票文件根目录 */
    private static final String INVOICE_ROOT = "dim/invoice";

    /**
     * 发票文件的存放全路径：根目录/税号/扩展名/流水号前两位/文件名，如 dim/invoice/T/pdf/AB/AB123.pdf
     *
     * @param taxNo    税号
     * @param orderNo  发票流水号（至少两位）
     * @param fileType 文件类型
     * @param fileName 文件名，为空时为 流水号.扩展名
     * @param rootDir  根目录，为空时为 dim/invoice
     */
    public static String getFileSavePath(String taxNo, String orderNo, FileType fileType, String fileName, String rootDir) {
        // Slashes are stripped from both ends of a custom root so joining with / never doubles a
        // separator.
        String root = StringUtils.isBlank(rootDir) ? INVOICE_ROOT : StringUtils.strip(rootDir, "/");
        String extension = fileType.getFileExtension();
        String name = StringUtils.isBlank(fileName) ? orderNo + "." + extension : fileName;
        // The folder is the first two characters, or the whole number when shorter: "A" gives
        // folder "A". fileType must not be null.
        return root + "/" + taxNo + "/" + extension + "/" + orderNo.substring(0, Math.min(2, orderNo.length())) + "/" + name;
    }
}
