/*
 * Holds one invoice item row. Every field carries a fastjson alternate name matching the entity's
 * lowercase item field, so an items entry parses straight into it. Quantities and money use
 * BigDecimal, and the row type is a string code.
 */
package kd.imc.bdm.file.fpy.model.pdf.fedi;

import java.math.BigDecimal;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 数电发票明细行（版式文件、发票 XML 共用），由发票明细 items 的字段映射
 */
public class FullDigitalEInvoiceItem {

    /**
     * 项目名称
     */
    @JSONField(alternateNames = {"goodsname"})
    private String goodsName;

    /**
     * 规格型号
     */
    @JSONField(alternateNames = {"specmodel"})
    private String specModel;

    /**
     * 单位
     */
    @JSONField(alternateNames = {"unit"})
    private String unit;

    /**
     * 数量
     */
    @JSONField(alternateNames = {"num"})
    private BigDecimal num;

    /**
     * 单价
     */
    @JSONField(alternateNames = {"unitprice"})
    private BigDecimal unitPrice;

    /**
     * 金额
     */
    @JSONField(alternateNames = {"amount"})
    private BigDecimal amount;

    /**
     * 税率/征收率（小数，如 0.13）
     */
    @JSONField(alternateNames = {"taxrate"})
    private BigDecimal taxRate;

    /**
     * 税额
     */
    @JSONField(alternateNames = {"tax"})
    private BigDecimal tax;

    /**
     * 行性质：0 正常行，1 折扣行，2 被折扣行
     */
    @JSONField(alternateNames = {"rowtype"})
    private String rowType;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getAmount() {
        // Stored as given; nothing here recomputes it from num and unitPrice.
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTaxRate() {
        // Expects the decimal form. A string such as "13%" can be normalised with
        // TaxRateUtil.okTaxRate before it is parsed into this value.
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getTax() {
        // The tax is stored independently; nothing checks it against amount and taxRate.
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public String getRowType() {
        // Stored as a string, so compare it with equals against "0", "1" or "2", not as a number.
        return rowType;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }
}
