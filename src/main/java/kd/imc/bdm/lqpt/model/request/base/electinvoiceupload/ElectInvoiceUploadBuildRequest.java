/*
 * Upload request for construction services: every field of ElectInvoiceUploadRequest plus one
 * ElecInvoiceUploadBuildInfo object, held by reference and null until set.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadBuildInfo;

/**
 * 乐企发票上传请求：建筑服务
 */
public class ElectInvoiceUploadBuildRequest extends ElectInvoiceUploadRequest {

    /** 建筑服务特定要素 */
    private ElecInvoiceUploadBuildInfo jzfwtdys;

    public ElecInvoiceUploadBuildInfo getJzfwtdys() {
        return jzfwtdys;
    }

    public void setJzfwtdys(ElecInvoiceUploadBuildInfo jzfwtdys) {
        this.jzfwtdys = jzfwtdys;
    }
}
