/*
 * Upload request for passenger transport: the base fields plus cxrxxList, a list of
 * ElecInvoiceUploadTravellerTransportation entries stored and returned by reference.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.util.List;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadTravellerTransportation;

/**
 * 乐企发票上传请求：旅客运输服务
 */
public class ElectInvoiceUploadTravellerTransportationRequest extends ElectInvoiceUploadRequest {

    /** 出行人信息 */
    private List<ElecInvoiceUploadTravellerTransportation> cxrxxList;

    public List<ElecInvoiceUploadTravellerTransportation> getCxrxxList() {
        return cxrxxList;
    }

    public void setCxrxxList(List<ElecInvoiceUploadTravellerTransportation> cxrxxList) {
        this.cxrxxList = cxrxxList;
    }
}
