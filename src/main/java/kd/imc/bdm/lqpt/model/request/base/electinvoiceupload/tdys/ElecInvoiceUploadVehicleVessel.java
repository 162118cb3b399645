/*
 * Holds the vehicle and vessel tax element of an invoice upload: text identifiers plus three
 * BigDecimal amounts, all stored as given. The total is its own field and is never computed here
 * from the collected tax and the late fee, so changing one amount leaves the total as it was.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

import java.math.BigDecimal;

/**
 * 代收车船税特定要素
 */
public class ElecInvoiceUploadVehicleVessel {

    /** 保险单号 */
    private String bxdh;

    /** 车牌号/船舶登记号 */
    private String cphcbdjh;

    /** 税款所属期 */
    private String skssq;

    /** 代收车船税金额 */
    private BigDecimal dsccsje;

    /** 滞纳金 */
    private BigDecimal znj;

    /** 金额合计 */
    private BigDecimal jehj;

    /** 车架号 */
    private String cjh;

    public String getBxdh() {
        return bxdh;
    }

    public void setBxdh(String bxdh) {
        this.bxdh = bxdh;
    }

    public String getCphcbdjh() {
        return cphcbdjh;
    }

    public void setCphcbdjh(String cphcbdjh) {
        this.cphcbdjh = cphcbdjh;
    }

    public String getSkssq() {
        return skssq;
    }

    public void setSkssq(String skssq) {
        this.skssq = skssq;
    }

    /**
     * Amounts are null until set; no scale or rounding is applied to what the caller passes in.
     */
    public BigDecimal getDsccsje() {
        return dsccsje;
    }

    public void setDsccsje(BigDecimal dsccsje) {
        this.dsccsje = dsccsje;
    }

    public BigDecimal getZnj() {
        return znj;
    }

    public void setZnj(BigDecimal znj) {
        this.znj = znj;
    }

    public BigDecimal getJehj() {
        return jehj;
    }

    public void setJehj(BigDecimal jehj) {
        this.jehj = jehj;
    }

    public String getCjh() {
        return cjh;
    }

    public void setCjh(String cjh) {
        this.cjh = cjh;
    }
}
