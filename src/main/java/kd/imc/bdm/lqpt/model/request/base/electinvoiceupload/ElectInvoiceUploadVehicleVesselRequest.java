/*
 * Upload request for vehicle and vessel tax collection: the base fields plus one dsccstdys object
 * of type ElecInvoiceUploadVehicleVessel, null until set.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadVehicleVessel;

/**
 * 乐企发票上传请求：代收车船税
 */
public class ElectInvoiceUploadVehicleVesselRequest extends ElectInvoiceUploadRequest {

    /** 代收车船税特定要素 */
    private ElecInvoiceUploadVehicleVessel dsccstdys;

    public ElecInvoiceUploadVehicleVessel getDsccstdys() {
        return dsccstdys;
    }

    public void setDsccstdys(ElecInvoiceUploadVehicleVessel dsccstdys) {
        this.dsccstdys = dsccstdys;
    }
}
