/*
 * Holds one detail line of a BILL.PUSH message: goods identity, tax classification, units,
 * amounts, discounts, line nature, preferential-tax data and remaining billable amounts.
 * Quantities, prices, the tax rate and the discount rate stay as text, while money amounts are
 * BigDecimal. Each field is independent; no method derives or checks one value from another.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 开票申请单推送（BILL.PUSH）的明细数据，由推送报文反序列化得到，补值后随单据继续处理
 */
public class BillDetailVo {

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 商品编码
     */
    private String goodsCode;

    /**
     * 商品（bdm_goods_info）主键
     */
    private Long goodsId;

    /**
     * 税收分类编码（bdm_taxcode）主键
     */
    private Long taxCodeId;

    /**
     * 税收分类编码
     */
    private String revenueCode;

    /**
     * 税收分类名称
     */
    private String revenueName;

    /**
     * 规格型号
     */
    private String specification;

    /**
     * 单位
     */
    private String units;

    /**
     * 数量
     */
    private String quantity;

    /**
     * 单价（不含税）
     */
    private String price;

    /**
     * 含税单价
     */
    private String includeTaxPrice;

    /**
     * 原始数量
     */
    private String oriNum;

    /**
     * 原始单价
     */
    private String oriUnitPrice;

    /**
     * 税率，如 13%、13、0.13
     */
    private String taxRate;

    /**
     * 金额（不含税）
     */
    private BigDecimal amount;

    /**
     * 税额
     */
    private BigDecimal taxAmount;

    /**
     * 含税金额
     */
    private BigDecimal includeTaxAmount;

    /**
     * 折扣金额
     */
    private BigDecimal discountAmount;

    /**
     * 折扣税额
     */
    private BigDecimal discountTaxAmount;

    /**
     * 折扣率
     */
    private String discountRate;

    /**
     * 发票行性质：0 正常行，1 折扣行，2 被折扣行
     */
    private int lineProperty;

    /**
     * 明细扣除额（差额征税）
     */
    private BigDecimal deduction;

    /**
     * 享受优惠内容：免税、不征税、普通零税率、出口退税
     */
    private String privilegeContent;

    /**
     * 是否享受优惠政策：0 否，1 是
     */
    private int privilegeFlag;

    /**
     * 剩余可开数量
     */
    private String remainQuantity;

    /**
     * 剩余可开金额
     */
    private BigDecimal remainAmount;

    /**
     * 剩余可开税额
     */
    private BigDecimal remainTaxAmount;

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

    /**
     * goodsId and taxCodeId are boxed, so they read null until set, and unboxing them unchecked
     * would throw.
     */
    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getTaxCodeId() {
        return taxCodeId;
    }

    public void setTaxCodeId(Long taxCodeId) {
        this.taxCodeId = taxCodeId;
    }

    public String getRevenueCode() {
        return revenueCode;
    }

    public void setRevenueCode(String revenueCode) {
        this.revenueCode = revenueCode;
    }

    public String getRevenueName() {
        return revenueName;
    }

    public void setRevenueName(String revenueName) {
        this.revenueName = revenueName;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * Quantity comes back exactly as received, possibly null or blank; passing blank text to new
     * BigDecimal would throw NumberFormatException.
     */
    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIncludeTaxPrice() {
        return includeTaxPrice;
    }

    public void setIncludeTaxPrice(String includeTaxPrice) {
        this.includeTaxPrice = includeTaxPrice;
    }

    public void setOriNum(String oriNum) {
        this.oriNum = oriNum;
    }

    public void setOriUnitPrice(String oriUnitPrice) {
        this.oriUnitPrice = oriUnitPrice;
    }

    /**
     * The rate text is returned unconverted, so "13%" and "0.13" are different strings here, and
     * any comparison has to normalise them first.
     */
    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * setAmount, setTaxAmount and setIncludeTaxAmount do not keep each other in step; for 100.00
     * at 13% the caller must set 100.00, 13.00 and 113.00 itself.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getIncludeTaxAmount() {
        return includeTaxAmount;
    }

    public void setIncludeTaxAmount(BigDecimal includeTaxAmount) {
        this.includeTaxAmount = includeTaxAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getDiscountTaxAmount() {
        return discountTaxAmount;
    }

    public void setDiscountTaxAmount(BigDecimal discountTaxAmount) {
        this.discountTaxAmount = discountTaxAmount;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * lineProperty is a primitive int, so a line without the field reads 0, a normal line.
     */
    public int getLineProperty() {
        return lineProperty;
    }

    /**
     * Deduction stays null when the line has none, unlike lineProperty, which defaults to 0.
     */
    public BigDecimal getDeduction() {
        return deduction;
    }

    public String getPrivilegeContent() {
        return privilegeContent;
    }

    public void setPrivilegeContent(String privilegeContent) {
        this.privilegeContent = privilegeContent;
    }

    /**
     * privilegeFlag is a primitive that reads 0 (no policy) until set; setting privilegeContent
     * does not change it.
     */
    public void setPrivilegeFlag(int privilegeFlag) {
        this.privilegeFlag = privilegeFlag;
    }

    /**
     * The three remaining-amount setters only store their values; the remaining quantity stays
     * text like the other counts.
     */
    public void setRemainQuantity(String remainQuantity) {
        this.remainQuantity = remainQuantity;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
    }

    public void setRemainTaxAmount(BigDecimal remainTaxAmount) {
        this.remainTaxAmount = remainTaxAmount;
    }
}
