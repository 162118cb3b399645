/*
 * One invoice line of ElectInvoiceUploadRequest.fpmxList. The fastjson alternateNames let a JSON
 * object keyed by invoice-record names such as goodscode, unitprice, amount or taxrate fill the
 * same fields on parsing, while serialization writes the field names. setGoodsname gives the
 * record's goodsname key a path of its own as a setter-based property, and it fills xmmc and
 * hwhyslwfwmc together. Number-like fields mix types: sl and dj are strings, while je, slv, se and
 * kce are BigDecimal.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

/**
 * 乐企发票上传明细
 */
public class ElectInvoiceUploadItem {

    /** 明细序号 */
    private Integer mxxh;

    /** 对应蓝字发票明细序号 */
    private Integer dylzfpmxxh;

    /** 项目名称 */
    private String xmmc;

    /** 货物或应税劳务、服务名称 */
    private String hwhyslwfwmc;

    /** 商品服务简称 */
    @JSONField(alternateNames = {"simplegoodsname"})
    private String spfwjc;

    /** 商品和服务税收分类合并编码 */
    @JSONField(alternateNames = {"goodscode"})
    private String sphfwssflhbbm;

    /** 规格型号 */
    @JSONField(alternateNames = {"specmodel"})
    private String ggxh;

    /** 单位 */
    @JSONField(alternateNames = {"unit"})
    private String dw;

    /** 数量 */
    @JSONField(alternateNames = {"num"})
    private String sl;

    /** 单价 */
    @JSONField(alternateNames = {"unitprice"})
    private String dj;

    /** 金额 */
    @JSONField(alternateNames = {"amount"})
    private BigDecimal je;

    /** 税率 */
    @JSONField(alternateNames = {"taxrate"})
    private BigDecimal slv;

    /** 税额 */
    @JSONField(alternateNames = {"tax"})
    private BigDecimal se;

    /** 扣除额 */
    private BigDecimal kce;

    /** 发票行性质 */
    @JSONField(alternateNames = {"rowtype"})
    private String fphxz;

    /** 优惠政策标识 */
    @JSONField(alternateNames = {"zzstsgl"})
    private String yhzcbs;

    /** 建筑服务发生地 */
    private String jzfwfsd;

    /** 建筑项目名称 */
    private String jzxmmc;

    /**
     * mxxh and dylzfpmxxh are boxed, so a line with no linked blue-invoice line keeps dylzfpmxxh
     * null rather than 0.
     */
    public Integer getMxxh() {
        return mxxh;
    }

    public void setMxxh(Integer mxxh) {
        this.mxxh = mxxh;
    }

    public Integer getDylzfpmxxh() {
        return dylzfpmxxh;
    }

    public void setDylzfpmxxh(Integer dylzfpmxxh) {
        this.dylzfpmxxh = dylzfpmxxh;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getHwhyslwfwmc() {
        return hwhyslwfwmc;
    }

    public void setHwhyslwfwmc(String hwhyslwfwmc) {
        this.hwhyslwfwmc = hwhyslwfwmc;
    }

    public String getSpfwjc() {
        return spfwjc;
    }

    public void setSpfwjc(String spfwjc) {
        this.spfwjc = spfwjc;
    }

    public String getSphfwssflhbbm() {
        return sphfwssflhbbm;
    }

    public void setSphfwssflhbbm(String sphfwssflhbbm) {
        this.sphfwssflhbbm = sphfwssflhbbm;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    /**
     * sl and dj are kept as text, so no scale or rounding is applied here; getPriceWithScale takes
     * a BigDecimal and cannot format them directly.
     */
    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    /**
     * je, slv and se are set independently; nothing here derives se from je and slv, so each must
     * be set on its own.
     */
    public BigDecimal getJe() {
        return je;
    }

    public void setJe(BigDecimal je) {
        this.je = je;
    }

    public BigDecimal getSlv() {
        return slv;
    }

    public void setSlv(BigDecimal slv) {
        this.slv = slv;
    }

    public BigDecimal getSe() {
        return se;
    }

    public void setSe(BigDecimal se) {
        this.se = se;
    }

    public BigDecimal getKce() {
        return kce;
    }

    public void setKce(BigDecimal kce) {
        this.kce = kce;
    }

    public String getFphxz() {
        return fphxz;
    }

    public void setFphxz(String fphxz) {
        this.fphxz = fphxz;
    }

    public String getYhzcbs() {
        return yhzcbs;
    }

    public void setYhzcbs(String yhzcbs) {
        this.yhzcbs = yhzcbs;
    }

    /**
     * jzfwfsd and jzxmmc have no alternate names, so parsing fills them only from keys matching
     * the field names.
     */
    public String getJzfwfsd() {
        return jzfwfsd;
    }

    public void setJzfwfsd(String jzfwfsd) {
        this.jzfwfsd = jzfwfsd;
    }

    public String getJzxmmc() {
        return jzxmmc;
    }

    public void setJzxmmc(String jzxmmc) {
        this.jzxmmc = jzxmmc;
    }

    /**
     * 发票明细的商品名称（goodsname）同时作为项目名称和货物或应税劳务、服务名称，由开票逻辑再补全简称
     */
    public void setGoodsname(String goodsName) {
        // Both names are written from the same argument, so they stay equal until setXmmc or
        // setHwhyslwfwmc changes one of them; a null goodsName clears both.
        this.xmmc = goodsName;
        this.hwhyslwfwmc = goodsName;
    }
}
