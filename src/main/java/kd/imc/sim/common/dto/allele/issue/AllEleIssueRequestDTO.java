/*
 * Carries one all-electronic invoice issue request as a mutable bean that extends AllEleRequestDTO
 * and adds header, party, total, red-letter, agent and flag fields plus nested blocks. Under
 * fastjson, each annotated field takes either its camelCase name or a lower-case alternate key, so
 * the header can be filled from a flat invoice map. The nested lists and objects are filled into
 * the item, deduction, vehicle, building, estate, freight, traveler and vessel-tax DTOs. Getters
 * and setters only read and write fields: no totals are computed or checked, and nested values are
 * stored by reference.
 */
package kd.imc.sim.common.dto.allele.issue;

import java.math.BigDecimal;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 数电发票开具请求（电子发票服务平台），按发票字段填充
 */
public class AllEleIssueRequestDTO extends kd.imc.bdm.common.dto.allele.AllEleRequestDTO {

    /** 电子税局账号 */
    private String account;

    /** 含税标志：0 不含税 */
    private int taxFlag;

    /** 票种载体：1 电子，2 纸质 */
    private int paperInvoiceType;

    /** 发票类型（基础编码） */
    private String invoiceType;

    /** 特定业务类型 */
    @JSONField(alternateNames = {"specialtype"})
    private String businessType;

    /** 开具类型 */
    private int type;

    /** 开票流水号 */
    @JSONField(alternateNames = {"orderno"})
    private String serialNo;

    /** 销方名称 */
    @JSONField(alternateNames = {"salername"})
    private String salerName;

    /** 销方税号 */
    @JSONField(alternateNames = {"salertaxno"})
    private String salerTaxNo;

    /** 销方地址 */
    @JSONField(alternateNames = {"saleraddr"})
    private String salerAddress;

    /** 销方电话 */
    @JSONField(alternateNames = {"salertelno"})
    private String salerPhone;

    /** 销方开户行 */
    @JSONField(alternateNames = {"salerbank"})
    private String salerCardName;

    /** 销方账号 */
    @JSONField(alternateNames = {"salerbankacc"})
    private String salerCardNumber;

    /** 购方名称 */
    @JSONField(alternateNames = {"buyername"})
    private String buyerName;

    /** 购方税号 */
    @JSONField(alternateNames = {"buyertaxno"})
    private String buyerTaxNo;

    /** 购方地址 */
    @JSONField(alternateNames = {"buyeraddr"})
    private String buyerAddress;

    /** 购方电话 */
    @JSONField(alternateNames = {"buyertelno"})
    private String buyerFixedTelephone;

    /** 购方开户行 */
    @JSONField(alternateNames = {"buyerbank"})
    private String buyerCardName;

    /** 购方账号 */
    @JSONField(alternateNames = {"buyerbankacc"})
    private String buyerCardNumber;

    /** 购方邮箱 */
    @JSONField(alternateNames = {"buyeremail"})
    private String buyerEmail;

    /** 购方手机 */
    @JSONField(alternateNames = {"buyerphone"})
    private String buyerPhone;

    /** 开票人 */
    @JSONField(alternateNames = {"drawer"})
    private String drawer;

    /** 收款人 */
    @JSONField(alternateNames = {"payee"})
    private String payee;

    /** 复核人 */
    @JSONField(alternateNames = {"reviewer"})
    private String reviewer;

    /** 备注 */
    @JSONField(alternateNames = {"remark"})
    private String remark = "";

    /** 合计金额（不含税） */
    @JSONField(alternateNames = {"invoiceamount"})
    private BigDecimal invoiceAmount = BigDecimal.ZERO;

    /** 合计税额 */
    @JSONField(alternateNames = {"totaltax"})
    private BigDecimal totalTax;

    /** 价税合计 */
    @JSONField(alternateNames = {"totalamount"})
    private BigDecimal totalAmount;

    /** 扣除额 */
    @JSONField(alternateNames = {"deduction"})
    private BigDecimal totalDeduction;

    /** 差额征税类型 */
    @JSONField(alternateNames = {"taxedtype"})
    private String differenceTaxType;

    /** 红字确认单编号 */
    @JSONField(alternateNames = {"infocode"})
    private String redConfirmBillNo;

    /** 红字确认单UUID（税局） */
    private String govRedConfirmBillUuid;

    /** 红字确认单录入日期 */
    private String redConfirmEnterDate;

    /** 原发票代码 */
    @JSONField(alternateNames = {"originalinvoicecode"})
    private String originalInvoiceCode;

    /** 原发票号码 */
    @JSONField(alternateNames = {"originalinvoiceno"})
    private String originalInvoiceNo;

    /** 原发票类型（基础编码） */
    private String originalInvoiceType;

    /** 原发票开票日期 */
    private String originalInvoiceDate;

    /** 可选开票账号 */
    private String optionAccountList;

    /** 多账号规则 */
    private String multAccountRuleId;

    /** 经办人 */
    private String agentUser;

    /** 经办人证件类型 */
    private String agentCardType;

    /** 经办人证件号码 */
    private String agentCardNo;

    /** 经办人国籍 */
    private String agentCountry;

    /** 经办人纳税人识别号 */
    private String agentTaxNo;

    /** 购方为自然人：Y/N */
    private String naturalPersonFlag;

    /** 显示购方开户行账号：Y/N */
    private String showBuyerCard;

    /** 显示销方开户行账号：Y/N */
    private String showSalerCard;

    /** 清单标志 */
    private String inventoryFlag;

    /** 收购标志 */
    private String purchaseFlag;

    /** 清单项目名称 */
    private String inventoryProjectName;

    /** 扣除额清单 */
    private List<AllEleIssueDeductionRequestDTO> deductionList;

    /** 明细 */
    private List<AllEleIssueItemRequestDTO> items;

    /** 机动车信息 */
    private AllEleVehicleReqeustDTO motorVehicle;

    /** 建筑服务 */
    private AllEleIssueBuildInfoRequestDTO buildInfo;

    /** 不动产销售 */
    private List<AllEleEstateSaleInfoReqeustDTO> estateSaleInfoList;

    /** 多方共同购买：Y/N */
    private String estateSaleCoFlag;

    /** 共同购买方 */
    private List<AllEleEstateSaleCoBuyerInfoReqeustDTO> estateSaleCoBuyer;

    /** 不动产经营租赁 */
    private AllEleEstateLeaseInfoRequestDTO estateLeaseInfo;

    /** 货物运输 */
    private List<AllEleIssueFreightRequestDTO> freightList;

    /** 旅客运输 */
    private List<AllEleIssueTravelerRequestDTO> travelerList;

    /** 代收车船税 */
    private AllEleVehicleVesselTaxRequestDTO vehicleVesselTax;

    public String getAccount() {
        return account;
    }

    /**
     * Plain string with no alternate key and no default, so it reads null until set.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * An int, so a request that never calls the setter reads 0 here, the value the field note
     * gives for tax-exclusive amounts.
     */
    public int getTaxFlag() {
        return taxFlag;
    }

    public void setTaxFlag(int taxFlag) {
        this.taxFlag = taxFlag;
    }

    /**
     * Also an int that reads 0 until set; the field note lists only 1 and 2, so callers set the
     * carrier explicitly.
     */
    public int getPaperInvoiceType() {
        return paperInvoiceType;
    }

    public void setPaperInvoiceType(int paperInvoiceType) {
        this.paperInvoiceType = paperInvoiceType;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * Filled from "specialtype"; the code is plain text, and setting it neither requires nor
     * clears any of the nested special-element blocks below.
     */
    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Issue type is an int that reads 0 until set; no allowed values are checked here.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Filled from "orderno" on input but written back as "serialNo"; the response DTO carries its
     * own separate serialNo.
     */
    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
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

    public String getSalerAddress() {
        return salerAddress;
    }

    public void setSalerAddress(String salerAddress) {
        this.salerAddress = salerAddress;
    }

    public String getSalerPhone() {
        return salerPhone;
    }

    public void setSalerPhone(String salerPhone) {
        this.salerPhone = salerPhone;
    }

    /**
     * Bank name and account number are separate strings filled from "salerbank" and
     * "salerbankacc"; showSalerCard holds a separate Y/N choice about displaying them.
     */
    public String getSalerCardName() {
        return salerCardName;
    }

    public void setSalerCardName(String salerCardName) {
        this.salerCardName = salerCardName;
    }

    public String getSalerCardNumber() {
        return salerCardNumber;
    }

    public void setSalerCardNumber(String salerCardNumber) {
        this.salerCardNumber = salerCardNumber;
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

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    /**
     * Two buyer phone fields exist, this one filled from "buyertelno" and buyerPhone from
     * "buyerphone"; they are independent and neither fills the other.
     */
    public String getBuyerFixedTelephone() {
        return buyerFixedTelephone;
    }

    public void setBuyerFixedTelephone(String buyerFixedTelephone) {
        this.buyerFixedTelephone = buyerFixedTelephone;
    }

    public String getBuyerCardName() {
        return buyerCardName;
    }

    public void setBuyerCardName(String buyerCardName) {
        this.buyerCardName = buyerCardName;
    }

    public String getBuyerCardNumber() {
        return buyerCardNumber;
    }

    public void setBuyerCardNumber(String buyerCardNumber) {
        this.buyerCardNumber = buyerCardNumber;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    /**
     * Remark starts as "" rather than null, so a request that never sets it yields an empty
     * string, though setRemark(null) still stores null.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Starts at BigDecimal.ZERO, so an unset amount reads as zero, while totalTax and totalAmount
     * stay null until set; no sum is formed from the items.
     */
    public BigDecimal getInvoiceAmount() {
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

    /**
     * Filled from "totalamount" and not derived here, so a caller that sets invoiceAmount 100.00
     * and totalTax 13.00 must also set 113.00 itself.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Filled from the top-level key "deduction", the same name each item uses for its own row
     * deduction, while deductionList carries the itemized entries.
     */
    public BigDecimal getTotalDeduction() {
        return totalDeduction;
    }

    public void setTotalDeduction(BigDecimal totalDeduction) {
        this.totalDeduction = totalDeduction;
    }

    public String getDifferenceTaxType() {
        return differenceTaxType;
    }

    public void setDifferenceTaxType(String differenceTaxType) {
        this.differenceTaxType = differenceTaxType;
    }

    /**
     * Red-letter confirmation number, filled from "infocode"; the platform UUID and entry date
     * beside it declare no alternate key.
     */
    public String getRedConfirmBillNo() {
        return redConfirmBillNo;
    }

    public void setRedConfirmBillNo(String redConfirmBillNo) {
        this.redConfirmBillNo = redConfirmBillNo;
    }

    public String getGovRedConfirmBillUuid() {
        return govRedConfirmBillUuid;
    }

    public void setGovRedConfirmBillUuid(String govRedConfirmBillUuid) {
        this.govRedConfirmBillUuid = govRedConfirmBillUuid;
    }

    public String getRedConfirmEnterDate() {
        return redConfirmEnterDate;
    }

    public void setRedConfirmEnterDate(String redConfirmEnterDate) {
        this.redConfirmEnterDate = redConfirmEnterDate;
    }

    /**
     * Original invoice code and number are filled from "originalinvoicecode" and
     * "originalinvoiceno"; the original's type and date declare no alternate key.
     */
    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    public String getOriginalInvoiceNo() {
        return originalInvoiceNo;
    }

    public void setOriginalInvoiceNo(String originalInvoiceNo) {
        this.originalInvoiceNo = originalInvoiceNo;
    }

    public String getOriginalInvoiceType() {
        return originalInvoiceType;
    }

    public void setOriginalInvoiceType(String originalInvoiceType) {
        this.originalInvoiceType = originalInvoiceType;
    }

    public String getOriginalInvoiceDate() {
        return originalInvoiceDate;
    }

    public void setOriginalInvoiceDate(String originalInvoiceDate) {
        this.originalInvoiceDate = originalInvoiceDate;
    }

    /**
     * Held as a single String, not a List, so several accounts, if any, must be encoded in the
     * text by the caller.
     */
    public String getOptionAccountList() {
        return optionAccountList;
    }

    public void setOptionAccountList(String optionAccountList) {
        this.optionAccountList = optionAccountList;
    }

    public String getMultAccountRuleId() {
        return multAccountRuleId;
    }

    public void setMultAccountRuleId(String multAccountRuleId) {
        this.multAccountRuleId = multAccountRuleId;
    }

    /**
     * Agent user, card type, card number, country and tax number are five independent strings with
     * no alternate keys and no cross-checks.
     */
    public String getAgentUser() {
        return agentUser;
    }

    public void setAgentUser(String agentUser) {
        this.agentUser = agentUser;
    }

    public String getAgentCardType() {
        return agentCardType;
    }

    public void setAgentCardType(String agentCardType) {
        this.agentCardType = agentCardType;
    }

    public String getAgentCardNo() {
        return agentCardNo;
    }

    public void setAgentCardNo(String agentCardNo) {
        this.agentCardNo = agentCardNo;
    }

    public String getAgentCountry() {
        return agentCountry;
    }

    public void setAgentCountry(String agentCountry) {
        this.agentCountry = agentCountry;
    }

    public String getAgentTaxNo() {
        return agentTaxNo;
    }

    public void setAgentTaxNo(String agentTaxNo) {
        this.agentTaxNo = agentTaxNo;
    }

    /**
     * Y/N text, so checks compare strings such as "Y"; null is neither value and nothing here
     * defaults it, the same as for showBuyerCard and showSalerCard.
     */
    public String getNaturalPersonFlag() {
        return naturalPersonFlag;
    }

    public void setNaturalPersonFlag(String naturalPersonFlag) {
        this.naturalPersonFlag = naturalPersonFlag;
    }

    public String getShowBuyerCard() {
        return showBuyerCard;
    }

    public void setShowBuyerCard(String showBuyerCard) {
        this.showBuyerCard = showBuyerCard;
    }

    public String getShowSalerCard() {
        return showSalerCard;
    }

    public void setShowSalerCard(String showSalerCard) {
        this.showSalerCard = showSalerCard;
    }

    public String getInventoryFlag() {
        return inventoryFlag;
    }

    public void setInventoryFlag(String inventoryFlag) {
        this.inventoryFlag = inventoryFlag;
    }

    public String getPurchaseFlag() {
        return purchaseFlag;
    }

    public void setPurchaseFlag(String purchaseFlag) {
        this.purchaseFlag = purchaseFlag;
    }

    public String getInventoryProjectName() {
        return inventoryProjectName;
    }

    public void setInventoryProjectName(String inventoryProjectName) {
        this.inventoryProjectName = inventoryProjectName;
    }

    /**
     * Itemized deduction entries, null until set; the setter keeps the caller's list, so edits to
     * that list after setting show through here.
     */
    public List<AllEleIssueDeductionRequestDTO> getDeductionList() {
        return deductionList;
    }

    public void setDeductionList(List<AllEleIssueDeductionRequestDTO> deductionList) {
        this.deductionList = deductionList;
    }

    /**
     * Detail rows, null until set rather than empty, so code that iterates it must allow for null;
     * fastjson builds each element as an AllEleIssueItemRequestDTO from the generic type.
     */
    public List<AllEleIssueItemRequestDTO> getItems() {
        return items;
    }

    public void setItems(List<AllEleIssueItemRequestDTO> items) {
        this.items = items;
    }

    /**
     * Single vehicle block whose alternate keys equal the property names of the tax-control
     * VehicleInvoiceIssueRequestDTO.
     */
    public AllEleVehicleReqeustDTO getMotorVehicle() {
        return motorVehicle;
    }

    public void setMotorVehicle(AllEleVehicleReqeustDTO motorVehicle) {
        this.motorVehicle = motorVehicle;
    }

    public AllEleIssueBuildInfoRequestDTO getBuildInfo() {
        return buildInfo;
    }

    public void setBuildInfo(AllEleIssueBuildInfoRequestDTO buildInfo) {
        this.buildInfo = buildInfo;
    }

    public List<AllEleEstateSaleInfoReqeustDTO> getEstateSaleInfoList() {
        return estateSaleInfoList;
    }

    public void setEstateSaleInfoList(List<AllEleEstateSaleInfoReqeustDTO> estateSaleInfoList) {
        this.estateSaleInfoList = estateSaleInfoList;
    }

    /**
     * Y/N text for joint purchase; estateSaleCoBuyer holds the co-buyers, and nothing here ties
     * the flag to whether that list is filled.
     */
    public String getEstateSaleCoFlag() {
        return estateSaleCoFlag;
    }

    public void setEstateSaleCoFlag(String estateSaleCoFlag) {
        this.estateSaleCoFlag = estateSaleCoFlag;
    }

    public List<AllEleEstateSaleCoBuyerInfoReqeustDTO> getEstateSaleCoBuyer() {
        return estateSaleCoBuyer;
    }

    public void setEstateSaleCoBuyer(List<AllEleEstateSaleCoBuyerInfoReqeustDTO> estateSaleCoBuyer) {
        this.estateSaleCoBuyer = estateSaleCoBuyer;
    }

    public AllEleEstateLeaseInfoRequestDTO getEstateLeaseInfo() {
        return estateLeaseInfo;
    }

    public void setEstateLeaseInfo(AllEleEstateLeaseInfoRequestDTO estateLeaseInfo) {
        this.estateLeaseInfo = estateLeaseInfo;
    }

    /**
     * Freight and traveler rows are independent lists, each null until set, with elements built
     * from the declared generic types.
     */
    public List<AllEleIssueFreightRequestDTO> getFreightList() {
        return freightList;
    }

    public void setFreightList(List<AllEleIssueFreightRequestDTO> freightList) {
        this.freightList = freightList;
    }

    public List<AllEleIssueTravelerRequestDTO> getTravelerList() {
        return travelerList;
    }

    public void setTravelerList(List<AllEleIssueTravelerRequestDTO> travelerList) {
        this.travelerList = travelerList;
    }

    /**
     * Single vehicle and vessel tax block, whose amounts are preformatted strings rather than
     * BigDecimal values.
     */
    public AllEleVehicleVesselTaxRequestDTO getVehicleVesselTax() {
        return vehicleVesselTax;
    }

    public void setVehicleVesselTax(AllEleVehicleVesselTaxRequestDTO vehicleVesselTax) {
        this.vehicleVesselTax = vehicleVesselTax;
    }
}
