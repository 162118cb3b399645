/*
 * Holds one invoice line's row type, goods code, unit, quantity and unit price as a plain bean
 * without logic. Each field is null until set and is returned exactly as stored.
 */
package kd.imc.bdm.common.model;

import java.math.BigDecimal;

/**
 * 发票明细行（开票接口、单据推送的通用模型）
 */
public class BaseInvoiceItem {

    private String rowtype;
    private String goodscode;
    private String unit;
    /**
     * Quantity and unit price are BigDecimal for exact decimals. Nothing here multiplies them into
     * a line amount, so the caller must compute any total.
     */
    private BigDecimal num;
    private BigDecimal unitprice;

    public String getRowtype() {
        return rowtype;
    }

    public void setRowtype(String rowtype) {
        this.rowtype = rowtype;
    }

    public String getGoodscode() {
        return goodscode;
    }

    public void setGoodscode(String goodscode) {
        this.goodscode = goodscode;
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

    public BigDecimal getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(BigDecimal unitprice) {
        this.unitprice = unitprice;
    }
}
