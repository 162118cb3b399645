/*
 * Carries one traveller row for a passenger-transport invoice upload: a sequence number, the
 * person, the travel date and identity document, plus route, vehicle kind and seat grade. Values
 * are stored as given with no parsing or checks; the travel date is a plain String, so its format
 * is whatever the caller puts in.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 旅客运输出行人信息
 */
public class ElecInvoiceUploadTravellerTransportation {

    /** 出行人序号 */
    private Integer cxrxh;

    /** 出行人 */
    private String cxr;

    /** 出行日期 */
    private String chuxrq;

    /** 证件类型 */
    private String zjlx;

    /** 证件号码 */
    private String sfzjhm;

    /** 出发地 */
    private String cfd;

    /** 到达地 */
    private String ddd;

    /** 交通工具类型 */
    private String jtgjlx;

    /** 座位等级 */
    private String zwdj;

    /**
     * Boxed, so an unset sequence number reads back as null rather than zero.
     */
    public Integer getCxrxh() {
        return cxrxh;
    }

    public void setCxrxh(Integer cxrxh) {
        this.cxrxh = cxrxh;
    }

    public String getCxr() {
        return cxr;
    }

    public void setCxr(String cxr) {
        this.cxr = cxr;
    }

    public String getChuxrq() {
        return chuxrq;
    }

    public void setChuxrq(String chuxrq) {
        this.chuxrq = chuxrq;
    }

    public String getZjlx() {
        return zjlx;
    }

    public void setZjlx(String zjlx) {
        this.zjlx = zjlx;
    }

    /**
     * Pairs with the document type from getZjlx; the two are stored separately and nothing here
     * ties one to the other.
     */
    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getCfd() {
        return cfd;
    }

    public void setCfd(String cfd) {
        this.cfd = cfd;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getJtgjlx() {
        return jtgjlx;
    }

    public void setJtgjlx(String jtgjlx) {
        this.jtgjlx = jtgjlx;
    }

    public String getZwdj() {
        return zwdj;
    }

    public void setZwdj(String zwdj) {
        this.zwdj = zwdj;
    }
}
