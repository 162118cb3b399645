/*
 * One co-purchaser in the gtgmfList of ElectInvoiceUploadEstateSaleRequest: a name with its ID
 * type and number, all plain strings, null until set and never checked against each other.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 不动产销售共同购买方
 */
public class ElecInvoiceUploadEstateSaleCoPurchaser {

    /** 共同购买方 */
    private String gtgmf;

    /** 证件类型 */
    private String zjlx;

    /** 证件号码 */
    private String zjhm;

    public String getGtgmf() {
        return gtgmf;
    }

    public void setGtgmf(String gtgmf) {
        this.gtgmf = gtgmf;
    }

    public String getZjlx() {
        return zjlx;
    }

    public void setZjlx(String zjlx) {
        this.zjlx = zjlx;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }
}
