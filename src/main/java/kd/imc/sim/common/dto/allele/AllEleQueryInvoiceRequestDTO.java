/*
 * Adds the serial number to the inherited request fields, so a query can name the issued invoice
 * it wants.
 */
package kd.imc.sim.common.dto.allele;

/**
 * 按开票流水号查询数电发票（电子发票服务平台）
 */
public class AllEleQueryInvoiceRequestDTO extends kd.imc.bdm.common.dto.allele.AllEleRequestDTO {

    /** 开票流水号 */
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
