/*
 * Upload request for one digital invoice: header amounts, seller and buyer, agent, red-letter
 * links, policy codes, device data, and the line and deduction lists. The subclasses in this
 * package each add the fields of one special type, such as construction or freight, and several
 * add nothing. Fields marked with fastjson alternateNames can also be parsed from invoice-record
 * keys such as invoiceno, buyername or items, while serialization writes the field names. Every
 * field is a nullable reference with a plain getter and setter, and the lists and the Date are
 * stored and returned by reference without copying.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 乐企发票上传请求（数电发票票面数据）
 */
public class ElectInvoiceUploadRequest {

    /** 开票流水号 */
    @JSONField(alternateNames = {"orderno"})
    private String orderNo;

    /** 纳税人识别号 */
    private String nsrsbh;

    /** 发票号码 */
    @JSONField(alternateNames = {"invoiceno"})
    private String fphm;

    /** 票种代码 */
    @JSONField(alternateNames = {"invoicetype"})
    private String fppz;

    /** 特定要素 */
    @JSONField(alternateNames = {"specialtype"})
    private String tdys;

    /** 主管税务机关代码 */
    private String qyDm;

    /** 开票日期 */
    @JSONField(alternateNames = {"issuetime"})
    private Date kprq;

    /** 合计金额 */
    @JSONField(alternateNames = {"invoiceamount"})
    private BigDecimal hjje;

    /** 合计税额 */
    @JSONField(alternateNames = {"totaltax"})
    private BigDecimal hjse;

    /** 价税合计 */
    @JSONField(alternateNames = {"totalamount"})
    private BigDecimal jshj;

    /** 备注 */
    @JSONField(alternateNames = {"remark"})
    private String bz;

    /** 开票人 */
    @JSONField(alternateNames = {"drawer"})
    private String kpr;

    /** 销售方名称 */
    @JSONField(alternateNames = {"salername"})
    private String xsfmc;

    /** 销售方纳税人识别号 */
    @JSONField(alternateNames = {"salertaxno"})
    private String xsfnsrsbh;

    /** 销售方地址 */
    @JSONField(alternateNames = {"saleraddr"})
    private String xsfdz;

    /** 销售方电话 */
    @JSONField(alternateNames = {"salertelno"})
    private String xsfdh;

    /** 销售方开户行 */
    @JSONField(alternateNames = {"salerbank"})
    private String xsfkhh;

    /** 销售方账号 */
    @JSONField(alternateNames = {"salerbankacc"})
    private String xsfzh;

    /** 购买方名称 */
    @JSONField(alternateNames = {"buyername"})
    private String gmfmc;

    /** 购买方纳税人识别号 */
    @JSONField(alternateNames = {"buyertaxno"})
    private String gmfnsrsbh;

    /** 购买方地址 */
    @JSONField(alternateNames = {"buyeraddr"})
    private String gmfdz;

    /** 购买方电话 */
    @JSONField(alternateNames = {"buyertelno"})
    private String gmfdh;

    /** 购买方开户行 */
    @JSONField(alternateNames = {"buyerbank"})
    private String gmfkhh;

    /** 购买方账号 */
    @JSONField(alternateNames = {"buyerbankacc"})
    private String gmfzh;

    /** 购买方自然人标志 Y/N */
    private String gmfzrrbz;

    /** 是否展示购买方银行账号 Y/N */
    private String sfzsgmfyhzhbq;

    /** 是否展示销售方银行账号 Y/N */
    private String sfzsxsfyhzhbq;

    /** 购买方经办人 */
    private String gmfjbr;

    /** 经办人身份证号码 */
    private String jbrsfzhm;

    /** 经办人联系电话 */
    private String gmfjbrlxdh;

    /** 收款银行名称 */
    private String skyhmc;

    /** 收款银行账号 */
    private String skyhzh;

    /** 结算方式 */
    private String jsfs;

    /** 应税行为发生地 */
    private String ysxwfsd;

    /** 开票人证件号码 */
    private String kprzjhm;

    /** 开票人证件类型 */
    private String kprzjlx;

    /** 对应蓝字发票号码 */
    private String dylzfphm;

    /** 红字确认信息单编号 */
    @JSONField(alternateNames = {"infocode"})
    private String hzqrxxdbh;

    /** 红字确认单UUID */
    private String hzqrduuid;

    /** 差额征税类型代码 */
    private String cezslxDm;

    /** 出口业务适用政策代码 */
    private String ckywsyzcDm;

    /** 增值税即征即退代码 */
    private String zzsjzjtDm;

    /** 收购发票类型代码 */
    private String sgfplxDm;

    /** IP地址 */
    private String ip;

    /** MAC地址 */
    private String macdz;

    /** CPU序列号 */
    private String cpuid;

    /** 主板序列号 */
    private String zbxlh;

    /** 发票明细 */
    @JSONField(alternateNames = {"items"})
    private List<ElectInvoiceUploadItem> fpmxList;

    /** 差额扣除凭证 */
    private List<ElectInvoiceUpladDeducItem> cekcList;

    /**
     * orderNo is the one camel-case name; on parsing it also accepts the lower-case key orderno.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    /**
     * fphm also parses from invoiceno; nsrsbh above has no alternate key, unlike xsfnsrsbh.
     */
    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    /**
     * fppz and tdys are code strings only; the special-element data for a tdys value lives in
     * subclass fields, not here.
     */
    public String getFppz() {
        return fppz;
    }

    public void setFppz(String fppz) {
        this.fppz = fppz;
    }

    public String getTdys() {
        return tdys;
    }

    public void setTdys(String tdys) {
        this.tdys = tdys;
    }

    public String getQyDm() {
        return qyDm;
    }

    public void setQyDm(String qyDm) {
        this.qyDm = qyDm;
    }

    /**
     * kprq is a mutable Date held by reference, so changing the object a caller passed in also
     * changes the request; no format is declared on the field.
     */
    public Date getKprq() {
        return kprq;
    }

    public void setKprq(Date kprq) {
        this.kprq = kprq;
    }

    /**
     * hjje, hjse and jshj are independent values, and this class neither computes nor checks one
     * from the others. For printing, getPriceWithScale rounds half-up to two places, so 1000.005
     * prints as "1000.01".
     */
    public BigDecimal getHjje() {
        return hjje;
    }

    public void setHjje(BigDecimal hjje) {
        this.hjje = hjje;
    }

    public BigDecimal getHjse() {
        return hjse;
    }

    public void setHjse(BigDecimal hjse) {
        this.hjse = hjse;
    }

    public BigDecimal getJshj() {
        return jshj;
    }

    public void setJshj(BigDecimal jshj) {
        this.jshj = jshj;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * kpr maps the record key drawer; the drawer's ID number and type are kept separately in
     * kprzjhm and kprzjlx.
     */
    public String getKpr() {
        return kpr;
    }

    public void setKpr(String kpr) {
        this.kpr = kpr;
    }

    /**
     * Each seller field xsf... has an alternate key starting with saler, such as salertaxno for
     * xsfnsrsbh.
     */
    public String getXsfmc() {
        return xsfmc;
    }

    public void setXsfmc(String xsfmc) {
        this.xsfmc = xsfmc;
    }

    public String getXsfnsrsbh() {
        return xsfnsrsbh;
    }

    public void setXsfnsrsbh(String xsfnsrsbh) {
        this.xsfnsrsbh = xsfnsrsbh;
    }

    public String getXsfdz() {
        return xsfdz;
    }

    public void setXsfdz(String xsfdz) {
        this.xsfdz = xsfdz;
    }

    public String getXsfdh() {
        return xsfdh;
    }

    public void setXsfdh(String xsfdh) {
        this.xsfdh = xsfdh;
    }

    public String getXsfkhh() {
        return xsfkhh;
    }

    public void setXsfkhh(String xsfkhh) {
        this.xsfkhh = xsfkhh;
    }

    public String getXsfzh() {
        return xsfzh;
    }

    public void setXsfzh(String xsfzh) {
        this.xsfzh = xsfzh;
    }

    /**
     * Buyer fields gmf... mirror the seller ones, with alternate keys starting with buyer, such as
     * buyerbankacc for gmfzh.
     */
    public String getGmfmc() {
        return gmfmc;
    }

    public void setGmfmc(String gmfmc) {
        this.gmfmc = gmfmc;
    }

    public String getGmfnsrsbh() {
        return gmfnsrsbh;
    }

    public void setGmfnsrsbh(String gmfnsrsbh) {
        this.gmfnsrsbh = gmfnsrsbh;
    }

    public String getGmfdz() {
        return gmfdz;
    }

    public void setGmfdz(String gmfdz) {
        this.gmfdz = gmfdz;
    }

    public String getGmfdh() {
        return gmfdh;
    }

    public void setGmfdh(String gmfdh) {
        this.gmfdh = gmfdh;
    }

    public String getGmfkhh() {
        return gmfkhh;
    }

    public void setGmfkhh(String gmfkhh) {
        this.gmfkhh = gmfkhh;
    }

    public String getGmfzh() {
        return gmfzh;
    }

    public void setGmfzh(String gmfzh) {
        this.gmfzh = gmfzh;
    }

    /**
     * gmfzrrbz holds Y or N by its field comment, but any string is accepted and stored.
     */
    public String getGmfzrrbz() {
        return gmfzrrbz;
    }

    public void setGmfzrrbz(String gmfzrrbz) {
        this.gmfzrrbz = gmfzrrbz;
    }

    /**
     * sfzsgmfyhzhbq and sfzsxsfyhzhbq are separate Y/N strings for the buyer and seller
     * bank-account display; neither has an alternate key.
     */
    public String getSfzsgmfyhzhbq() {
        return sfzsgmfyhzhbq;
    }

    public void setSfzsgmfyhzhbq(String sfzsgmfyhzhbq) {
        this.sfzsgmfyhzhbq = sfzsgmfyhzhbq;
    }

    public String getSfzsxsfyhzhbq() {
        return sfzsxsfyhzhbq;
    }

    public void setSfzsxsfyhzhbq(String sfzsxsfyhzhbq) {
        this.sfzsxsfyhzhbq = sfzsxsfyhzhbq;
    }

    /**
     * gmfjbr, jbrsfzhm and gmfjbrlxdh describe the buyer's agent and are parsed only from keys
     * matching their field names.
     */
    public String getGmfjbr() {
        return gmfjbr;
    }

    public void setGmfjbr(String gmfjbr) {
        this.gmfjbr = gmfjbr;
    }

    public String getJbrsfzhm() {
        return jbrsfzhm;
    }

    public void setJbrsfzhm(String jbrsfzhm) {
        this.jbrsfzhm = jbrsfzhm;
    }

    public String getGmfjbrlxdh() {
        return gmfjbrlxdh;
    }

    public void setGmfjbrlxdh(String gmfjbrlxdh) {
        this.gmfjbrlxdh = gmfjbrlxdh;
    }

    /**
     * skyhmc and skyhzh are stored apart from the seller bank fields xsfkhh and xsfzh; setting one
     * pair leaves the other unchanged.
     */
    public String getSkyhmc() {
        return skyhmc;
    }

    public void setSkyhmc(String skyhmc) {
        this.skyhmc = skyhmc;
    }

    public String getSkyhzh() {
        return skyhzh;
    }

    public void setSkyhzh(String skyhzh) {
        this.skyhzh = skyhzh;
    }

    public String getJsfs() {
        return jsfs;
    }

    public void setJsfs(String jsfs) {
        this.jsfs = jsfs;
    }

    public String getYsxwfsd() {
        return ysxwfsd;
    }

    public void setYsxwfsd(String ysxwfsd) {
        this.ysxwfsd = ysxwfsd;
    }

    public String getKprzjhm() {
        return kprzjhm;
    }

    public void setKprzjhm(String kprzjhm) {
        this.kprzjhm = kprzjhm;
    }

    public String getKprzjlx() {
        return kprzjlx;
    }

    public void setKprzjlx(String kprzjlx) {
        this.kprzjlx = kprzjlx;
    }

    /**
     * dylzfphm, hzqrxxdbh and hzqrduuid link a red-letter invoice to its blue invoice and
     * confirmation form; of these, only hzqrxxdbh accepts another key, infocode.
     */
    public String getDylzfphm() {
        return dylzfphm;
    }

    public void setDylzfphm(String dylzfphm) {
        this.dylzfphm = dylzfphm;
    }

    public String getHzqrxxdbh() {
        return hzqrxxdbh;
    }

    public void setHzqrxxdbh(String hzqrxxdbh) {
        this.hzqrxxdbh = hzqrxxdbh;
    }

    public String getHzqrduuid() {
        return hzqrduuid;
    }

    public void setHzqrduuid(String hzqrduuid) {
        this.hzqrduuid = hzqrduuid;
    }

    /**
     * The four ...Dm fields hold codes as plain strings, with no list of allowed values here.
     */
    public String getCezslxDm() {
        return cezslxDm;
    }

    public void setCezslxDm(String cezslxDm) {
        this.cezslxDm = cezslxDm;
    }

    public String getCkywsyzcDm() {
        return ckywsyzcDm;
    }

    public void setCkywsyzcDm(String ckywsyzcDm) {
        this.ckywsyzcDm = ckywsyzcDm;
    }

    public String getZzsjzjtDm() {
        return zzsjzjtDm;
    }

    public void setZzsjzjtDm(String zzsjzjtDm) {
        this.zzsjzjtDm = zzsjzjtDm;
    }

    public String getSgfplxDm() {
        return sgfplxDm;
    }

    public void setSgfplxDm(String sgfplxDm) {
        this.sgfplxDm = sgfplxDm;
    }

    /**
     * ip, macdz, cpuid and zbxlh describe the issuing device and are plain strings without format
     * checks.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMacdz() {
        return macdz;
    }

    public void setMacdz(String macdz) {
        this.macdz = macdz;
    }

    public String getCpuid() {
        return cpuid;
    }

    public void setCpuid(String cpuid) {
        this.cpuid = cpuid;
    }

    public String getZbxlh() {
        return zbxlh;
    }

    public void setZbxlh(String zbxlh) {
        this.zbxlh = zbxlh;
    }

    /**
     * fpmxList also parses from an items key; each element is an ElectInvoiceUploadItem, so its
     * own alternate names apply to the nested line objects.
     */
    public List<ElectInvoiceUploadItem> getFpmxList() {
        return fpmxList;
    }

    public void setFpmxList(List<ElectInvoiceUploadItem> fpmxList) {
        this.fpmxList = fpmxList;
    }

    /**
     * cekcList has no alternate key and holds ElectInvoiceUpladDeducItem vouchers; it stays null
     * until set.
     */
    public List<ElectInvoiceUpladDeducItem> getCekcList() {
        return cekcList;
    }

    public void setCekcList(List<ElectInvoiceUpladDeducItem> cekcList) {
        this.cekcList = cekcList;
    }
}
