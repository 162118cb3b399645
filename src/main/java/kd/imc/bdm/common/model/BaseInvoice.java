/*
 * Holds one invoice's header values, its line items and several optional lists of special detail
 * records, as a plain mutable bean with no logic of its own. Every field starts as null and
 * changes only through its setter. Nothing is validated, defaulted or rebuilt, so each getter
 * returns exactly the object that was last set, including the list instances. Callers fill the
 * bean and read it back field by field. They must treat any unset value or list as null, not as
 * empty or zero.
 */
package kd.imc.bdm.common.model;

import java.math.BigDecimal;
import java.util.List;
import kd.imc.bdm.common.dto.BillFreightItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillCoBuyerItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillEstateSaleItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillTravlerInfoVo;
import kd.imc.bdm.common.dto.allelespecial.BillVehicheVesselShipVo;

/**
 * 发票（开票接口、单据推送的通用模型），含数电特殊票种的业务信息
 */
public class BaseInvoice {

    /**
     * The header text fields are stored as given, with no trimming, length limits or format
     * checks, so any such rule must be applied before calling the setters.
     */
    private String billno;
    private String invoicetype;
    private String specialtype;
    private String salertaxno;
    /**
     * Kept as BigDecimal so the amount holds exact decimal digits. A null here means the amount
     * was never set, not that it is zero.
     */
    private BigDecimal invoiceamount;
    private String simpleaddress;
    private String detailaddress;
    private String crosscitysign;
    private String buildingname;
    private String landtaxno;
    private String crossCityTaxVerifyNo;
    private String estateid;
    private String areaunit;
    /**
     * The lease start and end are plain strings that this class never parses. Their format is
     * whatever the caller supplies, and nothing checks that the start comes before the end.
     */
    private String startleasedate;
    private String endleasedate;
    private String estatecode;
    /**
     * Both price values are BigDecimal and stay null until set. The class does not derive one from
     * the other or from invoiceamount.
     */
    private BigDecimal approvedprice;
    private BigDecimal actualturnover;
    /**
     * Nothing keeps this flag consistent with coBuyerItems: setting one neither fills nor clears
     * the other.
     */
    private String coBuyerFlag;
    /**
     * The invoice lines. The list is held by reference, so later changes to the caller's list also
     * show up here.
     */
    private List<BaseInvoiceItem> invoiceItemList;
    /**
     * Each of these detail lists is independent and stays null unless set. Any combination of them
     * may be present, because the class does not require exactly one.
     */
    private List<BillFreightItemVo> freightItems;
    private List<BillEstateSaleItemVo> estateSaleItems;
    private List<BillCoBuyerItemVo> coBuyerItems;
    private List<BillTravlerInfoVo> travelerList;
    private List<BillVehicheVesselShipVo> vehicheVesselShipList;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getSpecialtype() {
        return specialtype;
    }

    public void setSpecialtype(String specialtype) {
        this.specialtype = specialtype;
    }

    public String getSalertaxno() {
        return salertaxno;
    }

    public void setSalertaxno(String salertaxno) {
        this.salertaxno = salertaxno;
    }

    public BigDecimal getInvoiceamount() {
        return invoiceamount;
    }

    public void setInvoiceamount(BigDecimal invoiceamount) {
        this.invoiceamount = invoiceamount;
    }

    public String getSimpleaddress() {
        return simpleaddress;
    }

    public void setSimpleaddress(String simpleaddress) {
        this.simpleaddress = simpleaddress;
    }

    public String getDetailaddress() {
        return detailaddress;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }

    public String getCrosscitysign() {
        return crosscitysign;
    }

    public void setCrosscitysign(String crosscitysign) {
        this.crosscitysign = crosscitysign;
    }

    public String getBuildingname() {
        return buildingname;
    }

    public void setBuildingname(String buildingname) {
        this.buildingname = buildingname;
    }

    public String getLandtaxno() {
        return landtaxno;
    }

    public void setLandtaxno(String landtaxno) {
        this.landtaxno = landtaxno;
    }

    public String getCrossCityTaxVerifyNo() {
        return crossCityTaxVerifyNo;
    }

    public void setCrossCityTaxVerifyNo(String crossCityTaxVerifyNo) {
        this.crossCityTaxVerifyNo = crossCityTaxVerifyNo;
    }

    public String getEstateid() {
        return estateid;
    }

    public void setEstateid(String estateid) {
        this.estateid = estateid;
    }

    public String getAreaunit() {
        return areaunit;
    }

    public void setAreaunit(String areaunit) {
        this.areaunit = areaunit;
    }

    public String getStartleasedate() {
        return startleasedate;
    }

    public void setStartleasedate(String startleasedate) {
        this.startleasedate = startleasedate;
    }

    public String getEndleasedate() {
        return endleasedate;
    }

    public void setEndleasedate(String endleasedate) {
        this.endleasedate = endleasedate;
    }

    public String getEstatecode() {
        return estatecode;
    }

    public void setEstatecode(String estatecode) {
        this.estatecode = estatecode;
    }

    public BigDecimal getApprovedprice() {
        return approvedprice;
    }

    public void setApprovedprice(BigDecimal approvedprice) {
        this.approvedprice = approvedprice;
    }

    public BigDecimal getActualturnover() {
        return actualturnover;
    }

    public void setActualturnover(BigDecimal actualturnover) {
        this.actualturnover = actualturnover;
    }

    public String getCoBuyerFlag() {
        return coBuyerFlag;
    }

    public void setCoBuyerFlag(String coBuyerFlag) {
        this.coBuyerFlag = coBuyerFlag;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * invoice.
     */
    public List<BaseInvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    /**
     * Stores the given list rather than a copy. Passing null clears the items.
     */
    public void setInvoiceItemList(List<BaseInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    public List<BillFreightItemVo> getFreightItems() {
        return freightItems;
    }

    public void setFreightItems(List<BillFreightItemVo> freightItems) {
        this.freightItems = freightItems;
    }

    public List<BillEstateSaleItemVo> getEstateSaleItems() {
        return estateSaleItems;
    }

    public void setEstateSaleItems(List<BillEstateSaleItemVo> estateSaleItems) {
        this.estateSaleItems = estateSaleItems;
    }

    public List<BillCoBuyerItemVo> getCoBuyerItems() {
        return coBuyerItems;
    }

    public void setCoBuyerItems(List<BillCoBuyerItemVo> coBuyerItems) {
        this.coBuyerItems = coBuyerItems;
    }

    public List<BillTravlerInfoVo> getTravelerList() {
        return travelerList;
    }

    public void setTravelerList(List<BillTravlerInfoVo> travelerList) {
        this.travelerList = travelerList;
    }

    public List<BillVehicheVesselShipVo> getVehicheVesselShipList() {
        return vehicheVesselShipList;
    }

    public void setVehicheVesselShipList(List<BillVehicheVesselShipVo> vehicheVesselShipList) {
        this.vehicheVesselShipList = vehicheVesselShipList;
    }
}
