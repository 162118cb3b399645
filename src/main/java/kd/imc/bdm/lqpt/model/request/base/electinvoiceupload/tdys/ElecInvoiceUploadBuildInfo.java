/*
 * Construction special elements, nested in ElectInvoiceUploadBuildRequest as jzfwtdys: two
 * nullable strings, tdzzsxmbh and kdsbz, with plain accessors.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 建筑服务特定要素
 */
public class ElecInvoiceUploadBuildInfo {

    /** 土地增值税项目编号 */
    private String tdzzsxmbh;

    /** 跨地（市）标志 */
    private String kdsbz;

    public String getTdzzsxmbh() {
        return tdzzsxmbh;
    }

    public void setTdzzsxmbh(String tdzzsxmbh) {
        this.tdzzsxmbh = tdzzsxmbh;
    }

    public String getKdsbz() {
        return kdsbz;
    }

    public void setKdsbz(String kdsbz) {
        this.kdsbz = kdsbz;
    }
}
