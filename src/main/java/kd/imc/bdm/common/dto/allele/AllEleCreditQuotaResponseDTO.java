/*
 * Holds a credit quota reply, with the available and total volumes as number text; both read null
 * until set, so callers check for null before parsing them, e.g. with new BigDecimal.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 授信额度：可用额度、总额度（数字文本）
 */
public class AllEleCreditQuotaResponseDTO {

    private String availableVolume;

    private String totalVolume;

    public String getAvailableVolume() {
        return availableVolume;
    }

    public void setAvailableVolume(String availableVolume) {
        this.availableVolume = availableVolume;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }
}
