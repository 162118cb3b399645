/*
 * Typed form of the data the platform returns for a successful upload, built by
 * ElectInvoiceUploadService from the raw response data through a JSON round trip.
 */
package kd.imc.bdm.lqpt.model.response.base.electinvoiceupload;

/**
 * 乐企发票上传响应
 */
public class ElectInvoiceUploadResponse {

    /** 受理流水号 */
    private String sllsh;

    /** 发票号码 */
    private String fphm;

    public String getSllsh() {
        return sllsh;
    }

    public void setSllsh(String sllsh) {
        this.sllsh = sllsh;
    }

    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }
}
