/*
 * One deduction voucher line, sent in the cekcList of ElectInvoiceUploadRequest. It is a plain
 * bean: each field starts null and is read and written only through its getter and setter, with no
 * validation or defaults, so whatever the caller sets is what gets serialized.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.math.BigDecimal;

/**
 * 乐企发票上传差额扣除凭证
 */
public class ElectInvoiceUpladDeducItem {

    /** 序号 */
    private Integer xh;

    /** 凭证类型 */
    private String pzlx;

    /** 发票代码 */
    private String fpdm;

    /** 发票号码 */
    private String fphm;

    /** 凭证号码 */
    private String pzhm;

    /** 开具日期 */
    private String kjrq;

    /** 合计金额 */
    private BigDecimal hjje;

    /** 本次扣除金额 */
    private BigDecimal bckcje;

    /**
     * xh is a boxed Integer, so an unset voucher reads null rather than 0.
     */
    public Integer getXh() {
        return xh;
    }

    public void setXh(Integer xh) {
        this.xh = xh;
    }

    public String getPzlx() {
        return pzlx;
    }

    public void setPzlx(String pzlx) {
        this.pzlx = pzlx;
    }

    public String getFpdm() {
        return fpdm;
    }

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }

    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    public String getPzhm() {
        return pzhm;
    }

    public void setPzhm(String pzhm) {
        this.pzhm = pzhm;
    }

    /**
     * kjrq is a string, unlike the Date kprq of the request, so its format is whatever the caller
     * supplies.
     */
    public String getKjrq() {
        return kjrq;
    }

    public void setKjrq(String kjrq) {
        this.kjrq = kjrq;
    }

    public BigDecimal getHjje() {
        return hjje;
    }

    public void setHjje(BigDecimal hjje) {
        this.hjje = hjje;
    }

    public BigDecimal getBckcje() {
        return bckcje;
    }

    public void setBckcje(BigDecimal bckcje) {
        this.bckcje = bckcje;
    }
}
