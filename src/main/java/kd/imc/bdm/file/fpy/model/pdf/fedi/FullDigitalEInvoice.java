/*
 * Carries all-electronic invoice data for layout files: header values, item rows and optional
 * transport detail lists. Most fields carry fastjson alternate names equal to the invoice entity's
 * lowercase field names, so parsing a JSON object of entity fields fills them directly.
 * taxBureauCode, cargoTransportList and travelerList have no such names and must be set
 * explicitly. itemList starts as an empty list, while the two transport lists start as null.
 */
package kd.imc.bdm.file.fpy.model.pdf.fedi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 数电发票版式文件（PDF、OFD）的数据，表头字段由发票 sim_vatinvoice 映射
 */
public class FullDigitalEInvoice {

    /**
     * 发票号码
     */
    @JSONField(alternateNames = {"invoiceno"})
    private String invoiceNo;

    /**
     * 发票种类代码
     */
    @JSONField(alternateNames = {"invoicetype"})
    private String invoiceType;

    /**
     * 开票日期
     */
    @JSONField(alternateNames = {"issuetime"})
    private Date issueTime;

    /**
     * 购买方名称
     */
    @JSONField(alternateNames = {"buyername"})
    private String buyerName;

    /**
     * 购买方纳税人识别号
     */
    @JSONField(alternateNames = {"buyertaxno"})
    private String buyerTaxNo;

    /**
     * 销售方名称
     */
    @JSONField(alternateNames = {"salername"})
    private String salerName;

    /**
     * 销售方纳税人识别号
     */
    @JSONField(alternateNames = {"salertaxno"})
    private String salerTaxNo;

    /**
     * 合计金额（不含税）
     */
    @JSONField(alternateNames = {"invoiceamount"})
    private BigDecimal invoiceAmount;

    /**
     * 合计税额
     */
    @JSONField(alternateNames = {"totaltax"})
    private BigDecimal totalTax;

    /**
     * 价税合计
     */
    @JSONField(alternateNames = {"totalamount"})
    private BigDecimal totalAmount;

    /**
     * 备注
     */
    @JSONField(alternateNames = {"remark"})
    private String remark;

    /**
     * 特定业务代码
     */
    @JSONField(alternateNames = {"specialtype"})
    private String specialType;

    /**
     * 开票人
     */
    @JSONField(alternateNames = {"drawer"})
    private String drawer;

    /**
     * 主管税务机关代码
     */
    private String taxBureauCode;

    /**
     * 明细行
     */
    @JSONField(alternateNames = {"items"})
    private List<FullDigitalEInvoiceItem> itemList = new ArrayList<>();

    /**
     * 货物运输服务明细
     */
    private List<CargoTransportItem> cargoTransportList;

    /**
     * 旅客运输服务出行人明细
     */
    private List<PassengerTransportItem> travelerList;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceType() {
        // Holds the raw type code, the same kind of value the InvoiceUtils checks take as input.
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Date getIssueTime() {
        // Returns the stored Date object itself, so a caller that modifies it also changes this
        // invoice.
        return issueTime;
    }

    public void setIssueTime(Date issueTime) {
        this.issueTime = issueTime;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public BigDecimal getInvoiceAmount() {
        // Amounts are BigDecimal, so compare them with compareTo; equals treats 1.0 and 1.00 as
        // different.
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public BigDecimal getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        this.totalTax = totalTax;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSpecialType() {
        // Holds the raw code. SpecialTypeEnum.getSpecialTypeByValue turns it into a constant, with
        // unknown codes and null becoming OTHER.
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getTaxBureauCode() {
        // This field has no alternate name, so it stays null after parsing entity JSON until it is
        // set explicitly.
        return taxBureauCode;
    }

    public void setTaxBureauCode(String taxBureauCode) {
        this.taxBureauCode = taxBureauCode;
    }

    public List<FullDigitalEInvoiceItem> getItemList() {
        // The list is non-null on a fresh object, but setItemList can replace it with null.
        return itemList;
    }

    public void setItemList(List<FullDigitalEInvoiceItem> itemList) {
        // The list passed in is stored as the same reference, not copied, so later changes by the
        // caller show up here.
        this.itemList = itemList;
    }

    public List<CargoTransportItem> getCargoTransportList() {
        // Null unless set, so check it before iterating.
        return cargoTransportList;
    }

    public void setCargoTransportList(List<CargoTransportItem> cargoTransportList) {
        this.cargoTransportList = cargoTransportList;
    }

    public List<PassengerTransportItem> getTravelerList() {
        // Null unless set, like the cargo list; parsing entity JSON never fills it.
        return travelerList;
    }

    public void setTravelerList(List<PassengerTransportItem> travelerList) {
        this.travelerList = travelerList;
    }
}
