/*
 * Upload request for freight transport: the base fields plus a ysmxList of
 * ElecInvoiceUploadFreight rows, kept by reference and null until set.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.util.List;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadFreight;

/**
 * 乐企发票上传请求：货物运输服务
 */
public class ElectInvoiceUploadFreightRequest extends ElectInvoiceUploadRequest {

    /** 运输明细 */
    private List<ElecInvoiceUploadFreight> ysmxList;

    public List<ElecInvoiceUploadFreight> getYsmxList() {
        return ysmxList;
    }

    public void setYsmxList(List<ElecInvoiceUploadFreight> ysmxList) {
        this.ysmxList = ysmxList;
    }
}
