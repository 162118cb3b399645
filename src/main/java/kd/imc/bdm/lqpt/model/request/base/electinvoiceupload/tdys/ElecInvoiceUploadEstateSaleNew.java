/*
 * One real-estate entry in the bdcxstdys list of ElectInvoiceUploadEstateSaleRequest, numbered by
 * xh. It holds address, certificate and cross-city strings and two BigDecimal prices, all null
 * until set.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

import java.math.BigDecimal;

/**
 * 不动产销售特定要素
 */
public class ElecInvoiceUploadEstateSaleNew {

    /** 序号 */
    private Integer xh;

    /** 不动产地址 */
    private String bdcdz;

    /** 产权证书编号 */
    private String cqzsbh;

    /** 跨地（市）标志 */
    private String kdsbz;

    /** 核定计税价格 */
    private BigDecimal hdjsjg;

    /** 实际成交含税金额 */
    private BigDecimal sjcjhsje;

    /**
     * xh is boxed and never assigned here, so numbering the list entries is up to the caller.
     */
    public Integer getXh() {
        return xh;
    }

    public void setXh(Integer xh) {
        this.xh = xh;
    }

    public String getBdcdz() {
        return bdcdz;
    }

    public void setBdcdz(String bdcdz) {
        this.bdcdz = bdcdz;
    }

    public String getCqzsbh() {
        return cqzsbh;
    }

    public void setCqzsbh(String cqzsbh) {
        this.cqzsbh = cqzsbh;
    }

    public String getKdsbz() {
        return kdsbz;
    }

    public void setKdsbz(String kdsbz) {
        this.kdsbz = kdsbz;
    }

    /**
     * hdjsjg and sjcjhsje are separate amounts; neither is computed here from the other or from
     * the invoice totals.
     */
    public BigDecimal getHdjsjg() {
        return hdjsjg;
    }

    public void setHdjsjg(BigDecimal hdjsjg) {
        this.hdjsjg = hdjsjg;
    }

    public BigDecimal getSjcjhsje() {
        return sjcjhsje;
    }

    public void setSjcjhsje(BigDecimal sjcjhsje) {
        this.sjcjhsje = sjcjhsje;
    }
}
