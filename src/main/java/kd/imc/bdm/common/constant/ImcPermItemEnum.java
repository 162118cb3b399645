/*
 * Pairs a permission item key with its display text; the single constant IMC_PRE_QUERY gives
 * "query" from getPermItem and 查询 from getDescription.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票云权限项
 */
public enum ImcPermItemEnum {
    /** 查询（含上查、下查） */
    IMC_PRE_QUERY("query", "查询");

    private final String permItem;
    private final String description;

    ImcPermItemEnum(String permItem, String description) {
        this.permItem = permItem;
        this.description = description;
    }

    public String getPermItem() {
        return permItem;
    }

    public String getDescription() {
        return description;
    }
}
