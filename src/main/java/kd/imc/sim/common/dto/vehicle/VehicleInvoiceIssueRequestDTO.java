/*
 * Carries a motor-vehicle invoice issue request for the tax-control path as a flat, mutable bean
 * with lower-case property names and no annotations. Fastjson reads and writes keys such as
 * "vehicletype" and "buyercardno" directly from the getter names. These names match every
 * alternate key of AllEleVehicleReqeustDTO and several of AllEleIssueRequestDTO, so the same flat
 * keys can fill both shapes. The amounts mix types: invoiceamount and totaltax are BigDecimal,
 * taxrate is an int percentage and total is preformatted text, and nothing here ties them
 * together.
 */
package kd.imc.sim.common.dto.vehicle;

import java.math.BigDecimal;

/**
 * 机动车发票开具请求（税控组件），属性按机动车发票字段名填充
 */
public class VehicleInvoiceIssueRequestDTO {

    /** 车辆类型 */
    private String vehicletype;

    /** 厂牌型号 */
    private String brandmodel;

    /** 产地 */
    private String producingarea;

    /** 合格证号 */
    private String certificatenum;

    /** 进口证明书号 */
    private String importcertificate;

    /** 商检单号 */
    private String commodityinspectionnum;

    /** 发动机号码 */
    private String enginenum;

    /** 车辆识别代号/车架号 */
    private String vehicleidcode;

    /** 购买方名称 */
    private String buyername;

    /** 购买方纳税人识别号 */
    private String buyertaxno;

    /** 身份证件号码 */
    private String buyercardno;

    /** 销货单位名称 */
    private String salername;

    /** 销货单位纳税人识别号 */
    private String salertaxno;

    /** 销货单位电话 */
    private String salerphone;

    /** 销货单位账号 */
    private String saleraccount;

    /** 销货单位地址 */
    private String saleraddress;

    /** 销货单位开户银行 */
    private String salerbankname;

    /** 主管税务机关名称 */
    private String taxauthorityname;

    /** 主管税务机关代码 */
    private String taxauthoritycode;

    /** 完税凭证号码 */
    private String overtaxcode;

    /** 吨位 */
    private String totalton;

    /** 限乘人数 */
    private String limitepeople;

    /** 生产企业名称 */
    private String producingname;

    /** 零税率标志 */
    private String zerotaxmark;

    /** 优惠政策标志 */
    private String taxpremark;

    /** 增值税特殊管理 */
    private String zzstsgl;

    /** 开票人 */
    private String drawer;

    /** 机器编号 */
    private String jqbh;

    /** 开票类型 */
    private String issuetype;

    /** 原发票代码 */
    private String originalinvoicecode;

    /** 原发票号码 */
    private String originalinvoiceno;

    /** 不含税价 */
    private BigDecimal invoiceamount;

    /** 增值税税额 */
    private BigDecimal totaltax;

    /** 税率（百分数的整数，如 13） */
    private int taxrate;

    /** 价税合计（两位小数） */
    private String total;

    /** 备注 */
    private String remark;

    /** 税收分类编码 */
    private VehicleInvoiceTaxCodeDTO taxcode;

    /**
     * Each getter and setter pair uses an all-lower-case property name such as vehicletype, and
     * that name is also the serialized key.
     */
    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getBrandmodel() {
        return brandmodel;
    }

    public void setBrandmodel(String brandmodel) {
        this.brandmodel = brandmodel;
    }

    public String getProducingarea() {
        return producingarea;
    }

    public void setProducingarea(String producingarea) {
        this.producingarea = producingarea;
    }

    public String getCertificatenum() {
        return certificatenum;
    }

    public void setCertificatenum(String certificatenum) {
        this.certificatenum = certificatenum;
    }

    public String getImportcertificate() {
        return importcertificate;
    }

    public void setImportcertificate(String importcertificate) {
        this.importcertificate = importcertificate;
    }

    public String getCommodityinspectionnum() {
        return commodityinspectionnum;
    }

    public void setCommodityinspectionnum(String commodityinspectionnum) {
        this.commodityinspectionnum = commodityinspectionnum;
    }

    public String getEnginenum() {
        return enginenum;
    }

    public void setEnginenum(String enginenum) {
        this.enginenum = enginenum;
    }

    public String getVehicleidcode() {
        return vehicleidcode;
    }

    public void setVehicleidcode(String vehicleidcode) {
        this.vehicleidcode = vehicleidcode;
    }

    public String getBuyername() {
        return buyername;
    }

    public void setBuyername(String buyername) {
        this.buyername = buyername;
    }

    public String getBuyertaxno() {
        return buyertaxno;
    }

    public void setBuyertaxno(String buyertaxno) {
        this.buyertaxno = buyertaxno;
    }

    /**
     * An identity card number kept apart from buyertaxno; the same key "buyercardno" is the
     * alternate name of buyerCardNo in AllEleVehicleReqeustDTO.
     */
    public String getBuyercardno() {
        return buyercardno;
    }

    public void setBuyercardno(String buyercardno) {
        this.buyercardno = buyercardno;
    }

    public String getSalername() {
        return salername;
    }

    public void setSalername(String salername) {
        this.salername = salername;
    }

    public String getSalertaxno() {
        return salertaxno;
    }

    public void setSalertaxno(String salertaxno) {
        this.salertaxno = salertaxno;
    }

    public String getSalerphone() {
        return salerphone;
    }

    public void setSalerphone(String salerphone) {
        this.salerphone = salerphone;
    }

    /**
     * Seller account and seller bank name are separate strings with no check that both are present
     * together.
     */
    public String getSaleraccount() {
        return saleraccount;
    }

    public void setSaleraccount(String saleraccount) {
        this.saleraccount = saleraccount;
    }

    public String getSaleraddress() {
        return saleraddress;
    }

    public void setSaleraddress(String saleraddress) {
        this.saleraddress = saleraddress;
    }

    public String getSalerbankname() {
        return salerbankname;
    }

    public void setSalerbankname(String salerbankname) {
        this.salerbankname = salerbankname;
    }

    public String getTaxauthorityname() {
        return taxauthorityname;
    }

    public void setTaxauthorityname(String taxauthorityname) {
        this.taxauthorityname = taxauthorityname;
    }

    public String getTaxauthoritycode() {
        return taxauthoritycode;
    }

    public void setTaxauthoritycode(String taxauthoritycode) {
        this.taxauthoritycode = taxauthoritycode;
    }

    public String getOvertaxcode() {
        return overtaxcode;
    }

    public void setOvertaxcode(String overtaxcode) {
        this.overtaxcode = overtaxcode;
    }

    public String getTotalton() {
        return totalton;
    }

    public void setTotalton(String totalton) {
        this.totalton = totalton;
    }

    public String getLimitepeople() {
        return limitepeople;
    }

    public void setLimitepeople(String limitepeople) {
        this.limitepeople = limitepeople;
    }

    public String getProducingname() {
        return producingname;
    }

    public void setProducingname(String producingname) {
        this.producingname = producingname;
    }

    /**
     * zerotaxmark, taxpremark and zzstsgl are separate string flags with no default and no check
     * that they agree.
     */
    public String getZerotaxmark() {
        return zerotaxmark;
    }

    public void setZerotaxmark(String zerotaxmark) {
        this.zerotaxmark = zerotaxmark;
    }

    public String getTaxpremark() {
        return taxpremark;
    }

    public void setTaxpremark(String taxpremark) {
        this.taxpremark = taxpremark;
    }

    public String getZzstsgl() {
        return zzstsgl;
    }

    public void setZzstsgl(String zzstsgl) {
        this.zzstsgl = zzstsgl;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    /**
     * Held as a plain string with no format check and no default.
     */
    public String getJqbh() {
        return jqbh;
    }

    public void setJqbh(String jqbh) {
        this.jqbh = jqbh;
    }

    /**
     * Issue type is free text; no allowed values are checked here.
     */
    public String getIssuetype() {
        return issuetype;
    }

    public void setIssuetype(String issuetype) {
        this.issuetype = issuetype;
    }

    /**
     * Original invoice code and number travel as a pair of strings; the same lower-case keys are
     * the alternate names of the all-electronic request's originalInvoiceCode and
     * originalInvoiceNo.
     */
    public String getOriginalinvoicecode() {
        return originalinvoicecode;
    }

    public void setOriginalinvoicecode(String originalinvoicecode) {
        this.originalinvoicecode = originalinvoicecode;
    }

    public String getOriginalinvoiceno() {
        return originalinvoiceno;
    }

    public void setOriginalinvoiceno(String originalinvoiceno) {
        this.originalinvoiceno = originalinvoiceno;
    }

    /**
     * Tax-exclusive amount as a BigDecimal, null until set; unlike AllEleIssueRequestDTO, which
     * starts its invoiceAmount at zero, there is no default.
     */
    public BigDecimal getInvoiceamount() {
        return invoiceamount;
    }

    public void setInvoiceamount(BigDecimal invoiceamount) {
        this.invoiceamount = invoiceamount;
    }

    /**
     * Total tax, null until set; nothing here computes it from invoiceamount and taxrate.
     */
    public BigDecimal getTotaltax() {
        return totaltax;
    }

    public void setTotaltax(BigDecimal totaltax) {
        this.totaltax = totaltax;
    }

    /**
     * An int percentage such as 13 for 13%, so fractional rates cannot be held and an unset rate
     * reads as 0; the all-electronic item's taxRate under the same key is a BigDecimal.
     */
    public int getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(int taxrate) {
        this.taxrate = taxrate;
    }

    /**
     * Price-plus-tax total as two-decimal text; it is not derived here, so the caller keeps it in
     * step, e.g. invoiceamount 100.00 and totaltax 13.00 at taxrate 13 give "113.00".
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Remark starts null here, whereas AllEleIssueRequestDTO starts its remark as an empty string,
     * so code shared between the two must handle both.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Holds the VehicleInvoiceTaxCodeDTO reference as given, null until set; the setter stores the
     * caller's object, so later changes to it show through.
     */
    public VehicleInvoiceTaxCodeDTO getTaxcode() {
        return taxcode;
    }

    public void setTaxcode(VehicleInvoiceTaxCodeDTO taxcode) {
        this.taxcode = taxcode;
    }
}
