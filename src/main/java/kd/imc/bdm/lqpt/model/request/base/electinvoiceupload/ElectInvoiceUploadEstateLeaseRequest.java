/*
 * Upload request for operating leases of real estate: the base ElectInvoiceUploadRequest fields
 * plus six location, lease-period and certificate strings. These sit directly on the request
 * rather than in a nested object, and each is null until set.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 乐企发票上传请求：不动产经营租赁
 */
public class ElectInvoiceUploadEstateLeaseRequest extends ElectInvoiceUploadRequest {

    /** 不动产坐落地址（省） */
    private String bdczldzS;

    /** 不动产坐落地址（市） */
    private String bdczldzS1;

    /** 不动产详细地址 */
    private String bdczldzXxdz;

    /** 租赁期起止 */
    private String zlqqz;

    /** 跨地（市）标志 */
    private String kdsbz;

    /** 产权证书编号 */
    private String cqzsbh;

    public String getBdczldzS() {
        return bdczldzS;
    }

    public void setBdczldzS(String bdczldzS) {
        this.bdczldzS = bdczldzS;
    }

    /**
     * bdczldzS and bdczldzS1 differ only in the trailing 1; by their field comments the first is
     * the province and the second the city, so a swapped setter call goes unnoticed.
     */
    public String getBdczldzS1() {
        return bdczldzS1;
    }

    public void setBdczldzS1(String bdczldzS1) {
        this.bdczldzS1 = bdczldzS1;
    }

    public String getBdczldzXxdz() {
        return bdczldzXxdz;
    }

    public void setBdczldzXxdz(String bdczldzXxdz) {
        this.bdczldzXxdz = bdczldzXxdz;
    }

    public String getZlqqz() {
        return zlqqz;
    }

    public void setZlqqz(String zlqqz) {
        this.zlqqz = zlqqz;
    }

    public String getKdsbz() {
        return kdsbz;
    }

    public void setKdsbz(String kdsbz) {
        this.kdsbz = kdsbz;
    }

    public String getCqzsbh() {
        return cqzsbh;
    }

    public void setCqzsbh(String cqzsbh) {
        this.cqzsbh = cqzsbh;
    }
}
