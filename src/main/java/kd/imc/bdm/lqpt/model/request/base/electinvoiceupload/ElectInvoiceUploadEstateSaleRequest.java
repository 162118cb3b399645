/*
 * Upload request for real-estate sales: the base fields plus a co-purchase flag, a list of
 * co-purchasers and a list of sale elements. Both lists are stored and returned as the same
 * references, so changes made through a getter show up in the request.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.util.List;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadEstateSaleCoPurchaser;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadEstateSaleNew;

/**
 * 乐企发票上传请求：不动产销售
 */
public class ElectInvoiceUploadEstateSaleRequest extends ElectInvoiceUploadRequest {

    /** 多方共同购买标志 */
    private String dfgtgmbz;

    /** 共同购买方 */
    private List<ElecInvoiceUploadEstateSaleCoPurchaser> gtgmfList;

    /** 不动产销售特定要素 */
    private List<ElecInvoiceUploadEstateSaleNew> bdcxstdys;

    /**
     * dfgtgmbz is a plain string; nothing here ties its value to whether gtgmfList holds entries.
     */
    public String getDfgtgmbz() {
        return dfgtgmbz;
    }

    public void setDfgtgmbz(String dfgtgmbz) {
        this.dfgtgmbz = dfgtgmbz;
    }

    public List<ElecInvoiceUploadEstateSaleCoPurchaser> getGtgmfList() {
        return gtgmfList;
    }

    public void setGtgmfList(List<ElecInvoiceUploadEstateSaleCoPurchaser> gtgmfList) {
        this.gtgmfList = gtgmfList;
    }

    public List<ElecInvoiceUploadEstateSaleNew> getBdcxstdys() {
        return bdcxstdys;
    }

    public void setBdcxstdys(List<ElecInvoiceUploadEstateSaleNew> bdcxstdys) {
        this.bdcxstdys = bdcxstdys;
    }
}
