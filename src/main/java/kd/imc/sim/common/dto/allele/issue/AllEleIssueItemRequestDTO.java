/*
 * Holds one detail row of an all-electronic invoice issue request as a plain mutable bean with no
 * logic of its own. When fastjson deserializes it, each annotated field accepts either its
 * camelCase name or its lower-case alternate key, so a row can be filled from a map keyed by flat
 * invoice-item field names. The fields num, unitPrice, discountAmount and deduction declare no
 * alternate key. Output uses the camelCase names taken from the getters, and nothing here checks
 * that amount, tax and rate agree.
 */
package kd.imc.sim.common.dto.allele.issue;

import java.math.BigDecimal;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 数电发票开具明细，按发票明细字段填充
 */
public class AllEleIssueItemRequestDTO {

    /** 商品名称 */
    @JSONField(alternateNames = {"goodsname"})
    private String goodsName;

    /** 税收分类编码 */
    @JSONField(alternateNames = {"goodscode"})
    private String goodsCode;

    /** 规格型号 */
    @JSONField(alternateNames = {"specmodel"})
    private String specModel;

    /** 单位 */
    @JSONField(alternateNames = {"unit"})
    private String unit;

    /** 数量 */
    private String num;

    /** 单价 */
    private String unitPrice;

    /** 金额 */
    @JSONField(alternateNames = {"amount"})
    private BigDecimal detailAmount;

    /** 税额 */
    @JSONField(alternateNames = {"tax"})
    private BigDecimal taxAmount;

    /** 税率 */
    @JSONField(alternateNames = {"taxrate"})
    private BigDecimal taxRate;

    /** 行性质：0 正常行，1 折扣行，2 被折扣行 */
    @JSONField(alternateNames = {"rowtype"})
    private String discountType;

    /** 折扣金额 */
    private BigDecimal discountAmount;

    /** 扣除额 */
    private BigDecimal deduction;

    /** 享受优惠政策 */
    @JSONField(alternateNames = {"taxpremark"})
    private String preferentialPolicy;

    /** 特定征税方式 */
    @JSONField(alternateNames = {"zzstsgl"})
    private String vatException;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getSpecModel() {
        return specModel;
    }

    public void setSpecModel(String specModel) {
        this.specModel = specModel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Quantity is text rather than a number, so the digits and scale from the source pass through
     * untouched; it has no default and reads null until set.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Unit price is also text with no alternate key, so no rounding or scale is applied here and a
     * missing value stays null rather than zero.
     */
    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Filled from "amount" or "detailAmount"; as a BigDecimal it keeps the scale it was given, so
     * 100.00 and 100 differ under equals but match under compareTo.
     */
    public BigDecimal getDetailAmount() {
        return detailAmount;
    }

    public void setDetailAmount(BigDecimal detailAmount) {
        this.detailAmount = detailAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * Filled from "rowtype"; the row kind is a String, so checks must compare against the text
     * "0", "1" or "2" rather than numbers.
     */
    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Row-level deduction with no alternate key; at the top level the same key name "deduction"
     * fills the request's totalDeduction instead.
     */
    public BigDecimal getDeduction() {
        return deduction;
    }

    public void setDeduction(BigDecimal deduction) {
        this.deduction = deduction;
    }

    public String getPreferentialPolicy() {
        return preferentialPolicy;
    }

    public void setPreferentialPolicy(String preferentialPolicy) {
        this.preferentialPolicy = preferentialPolicy;
    }

    /**
     * Filled from "zzstsgl"; kept as free text alongside preferentialPolicy, and neither value is
     * checked against the other.
     */
    public String getVatException() {
        return vatException;
    }

    public void setVatException(String vatException) {
        this.vatException = vatException;
    }
}
