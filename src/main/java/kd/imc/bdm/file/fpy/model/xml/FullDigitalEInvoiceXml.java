/*
 * Carries the data written into the invoice XML: everything the layout-file model holds, plus
 * taxpayer qualification codes, address, phone and bank details of both parties,
 * difference-taxation amounts, red-invoice references, and the special-business blocks for
 * construction, leases and real-estate sales. OutputFileService.createXml reads an instance by
 * bean introspection, including the inherited properties. Each readable property with a non-null
 * value becomes an element named after the property with its first letter upper-cased. Each list
 * becomes one child element per row, named after the row's class. Adding, renaming or removing a
 * getter therefore changes the XML element set.
 */
package kd.imc.bdm.file.fpy.model.xml;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

import kd.imc.bdm.common.dto.allelespecial.BillCoBuyerItemVo;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;

/**
 * 数电发票 XML 的数据：版式文件的数据加上企业资质、购销方地址银行、特定业务等信息
 */
public class FullDigitalEInvoiceXml extends FullDigitalEInvoice {

    /**
     * 纳税人资质
     */
    private String taxpayerType;

    /**
     * 行业分类
     */
    private String businessSectorType;

    /**
     * 消费税纳税人类型
     */
    private String consumptionTaxpayerType;

    /**
     * 出口企业分类
     */
    private String exportEnterpriseClassification;

    /**
     * 特定征税方式代码，逗号分隔
     */
    private String specificTaxationMethod;

    /**
     * 纳税信用等级
     */
    private String taxpayerCreditGrade;

    /**
     * 销售方地址
     */
    private String salerAddr;

    /**
     * 销售方电话
     */
    private String salerTelNum;

    /**
     * 销售方开户银行
     */
    private String salerBankName;

    /**
     * 销售方银行账号
     */
    private String salerBankAccNum;

    /**
     * 购买方地址
     */
    private String buyerAddr;

    /**
     * 购买方电话
     */
    private String buyerTelNum;

    /**
     * 购买方开户银行
     */
    private String buyerBankName;

    /**
     * 购买方银行账号
     */
    private String buyerBankAccNum;

    /**
     * 购买方经办人
     */
    private String buyerHandlingName;

    /**
     * 差额征税类型：01 全额开票，02 差额开票；不是差额征税时为 null
     */
    @JSONField(alternateNames = {"taxedtype"})
    private String differenceTaxType;

    /**
     * 扣除额
     */
    private String deduction;

    /**
     * 含税销售额
     */
    private String salesIncludingTax;

    /**
     * 原发票号码（红字发票）
     */
    private String originalInvoiceCode;

    /**
     * 红字发票信息确认单编号
     */
    private String creditNoteNumber;

    /**
     * 使用单位平台编号
     */
    private String ptbh;

    /**
     * 建筑服务信息
     */
    private ConstructionServicesItem constructionServicesItem;

    /**
     * 不动产经营租赁信息
     */
    private RealEstateLeaseItem realEstateLeaseItem;

    /**
     * 不动产销售信息
     */
    private List<RealEstateSalesItem> realEstateSalesItems;

    /**
     * 不动产销售共同购买方
     */
    private List<BillCoBuyerItemVo> coBuyerItems;

    /**
     * Returns null until set; a null here leaves the TaxpayerType element out of the XML, because
     * createXml skips null properties.
     */
    public String getTaxpayerType() {
        return taxpayerType;
    }

    public void setTaxpayerType(String taxpayerType) {
        this.taxpayerType = taxpayerType;
    }

    public String getBusinessSectorType() {
        return businessSectorType;
    }

    public void setBusinessSectorType(String businessSectorType) {
        this.businessSectorType = businessSectorType;
    }

    public String getConsumptionTaxpayerType() {
        return consumptionTaxpayerType;
    }

    public void setConsumptionTaxpayerType(String consumptionTaxpayerType) {
        this.consumptionTaxpayerType = consumptionTaxpayerType;
    }

    public String getExportEnterpriseClassification() {
        return exportEnterpriseClassification;
    }

    public void setExportEnterpriseClassification(String exportEnterpriseClassification) {
        this.exportEnterpriseClassification = exportEnterpriseClassification;
    }

    /**
     * The comma-separated code list is kept as one string, so the XML carries it as a single text
     * node and nothing here splits or checks it.
     */
    public String getSpecificTaxationMethod() {
        return specificTaxationMethod;
    }

    public void setSpecificTaxationMethod(String specificTaxationMethod) {
        this.specificTaxationMethod = specificTaxationMethod;
    }

    public String getTaxpayerCreditGrade() {
        return taxpayerCreditGrade;
    }

    public void setTaxpayerCreditGrade(String taxpayerCreditGrade) {
        this.taxpayerCreditGrade = taxpayerCreditGrade;
    }

    /**
     * The address, phone and bank properties of both parties are plain text with no checks, and
     * each one that is non-null becomes its own element, such as SalerAddr or BuyerBankAccNum.
     */
    public String getSalerAddr() {
        return salerAddr;
    }

    public void setSalerAddr(String salerAddr) {
        this.salerAddr = salerAddr;
    }

    public String getSalerTelNum() {
        return salerTelNum;
    }

    public void setSalerTelNum(String salerTelNum) {
        this.salerTelNum = salerTelNum;
    }

    public String getSalerBankName() {
        return salerBankName;
    }

    public void setSalerBankName(String salerBankName) {
        this.salerBankName = salerBankName;
    }

    public String getSalerBankAccNum() {
        return salerBankAccNum;
    }

    public void setSalerBankAccNum(String salerBankAccNum) {
        this.salerBankAccNum = salerBankAccNum;
    }

    public String getBuyerAddr() {
        return buyerAddr;
    }

    public void setBuyerAddr(String buyerAddr) {
        this.buyerAddr = buyerAddr;
    }

    public String getBuyerTelNum() {
        return buyerTelNum;
    }

    public void setBuyerTelNum(String buyerTelNum) {
        this.buyerTelNum = buyerTelNum;
    }

    public String getBuyerBankName() {
        return buyerBankName;
    }

    public void setBuyerBankName(String buyerBankName) {
        this.buyerBankName = buyerBankName;
    }

    public String getBuyerBankAccNum() {
        return buyerBankAccNum;
    }

    public void setBuyerBankAccNum(String buyerBankAccNum) {
        this.buyerBankAccNum = buyerBankAccNum;
    }

    public String getBuyerHandlingName() {
        return buyerHandlingName;
    }

    public void setBuyerHandlingName(String buyerHandlingName) {
        this.buyerHandlingName = buyerHandlingName;
    }

    /**
     * Returns only 01, 02 or null, because the setter filters every other value; a null for
     * ordinary taxation drops the DifferenceTaxType element. When parsed with fastjson, the field
     * also accepts the JSON key taxedtype.
     */
    public String getDifferenceTaxType() {
        return differenceTaxType;
    }

    /**
     * 取自发票的应税行为（taxedtype）：只保留差额征税的 01、02，其他（0 普通征税、3 减按征税）为 null
     */
    public void setDifferenceTaxType(String differenceTaxType) {
        // Exact string match: "02" stays "02", while "0", "3", "1", " 01" and null all become
        // null. An invoice without difference taxation therefore has no DifferenceTaxType element.
        this.differenceTaxType = "01".equals(differenceTaxType) || "02".equals(differenceTaxType) ? differenceTaxType : null;
    }

    /**
     * Deduction and sales-including-tax are strings, not BigDecimal, so createXml copies them
     * verbatim; any scale or rounding has to be applied before the setter.
     */
    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getSalesIncludingTax() {
        return salesIncludingTax;
    }

    public void setSalesIncludingTax(String salesIncludingTax) {
        this.salesIncludingTax = salesIncludingTax;
    }

    /**
     * Only set for red invoices; on other invoices it stays null and no OriginalInvoiceCode
     * element is written.
     */
    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    public String getCreditNoteNumber() {
        return creditNoteNumber;
    }

    public void setCreditNoteNumber(String creditNoteNumber) {
        this.creditNoteNumber = creditNoteNumber;
    }

    /**
     * The XML element for this property is named Ptbh.
     */
    public String getPtbh() {
        return ptbh;
    }

    public void setPtbh(String ptbh) {
        this.ptbh = ptbh;
    }

    /**
     * Not a String, List, Date or BigDecimal, so createXml recurses into it and writes its
     * non-null properties as children of a ConstructionServicesItem element.
     */
    public ConstructionServicesItem getConstructionServicesItem() {
        return constructionServicesItem;
    }

    public void setConstructionServicesItem(ConstructionServicesItem constructionServicesItem) {
        this.constructionServicesItem = constructionServicesItem;
    }

    public RealEstateLeaseItem getRealEstateLeaseItem() {
        return realEstateLeaseItem;
    }

    public void setRealEstateLeaseItem(RealEstateLeaseItem realEstateLeaseItem) {
        this.realEstateLeaseItem = realEstateLeaseItem;
    }

    /**
     * Each entry becomes a RealEstateSalesItem child under RealEstateSalesItems. An empty list
     * still yields the empty parent element, while null yields none.
     */
    public List<RealEstateSalesItem> getRealEstateSalesItems() {
        return realEstateSalesItems;
    }

    public void setRealEstateSalesItems(List<RealEstateSalesItem> realEstateSalesItems) {
        this.realEstateSalesItems = realEstateSalesItems;
    }

    /**
     * Rows are named by their class's simple name, so each co-buyer appears as a BillCoBuyerItemVo
     * element under CoBuyerItems.
     */
    public List<BillCoBuyerItemVo> getCoBuyerItems() {
        return coBuyerItems;
    }

    public void setCoBuyerItems(List<BillCoBuyerItemVo> coBuyerItems) {
        this.coBuyerItems = coBuyerItems;
    }
}
