/*
 * Holds the three file addresses returned for an issued invoice; each stays null until set, and
 * none are fetched or checked here.
 */
package kd.imc.sim.common.dto.allele;

/**
 * 数电发票的文件地址（按流水号查询发票的结果数据）
 */
public class AllEleUpdateInvoiceStatusRequestDTO {

    /** OFD 文件地址 */
    private String ofdUrl;

    /** PDF 文件地址 */
    private String pdfUrl;

    /** XML 文件地址 */
    private String xmlUrl;

    public String getOfdUrl() {
        return ofdUrl;
    }

    public void setOfdUrl(String ofdUrl) {
        this.ofdUrl = ofdUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }
}
