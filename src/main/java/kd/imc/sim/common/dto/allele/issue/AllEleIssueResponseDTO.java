/*
 * Carries only the serial number returned when an issue request is accepted; it is null until set.
 */
package kd.imc.sim.common.dto.allele.issue;

/**
 * 数电发票开具受理结果
 */
public class AllEleIssueResponseDTO {

    /** 平台受理流水号 */
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
