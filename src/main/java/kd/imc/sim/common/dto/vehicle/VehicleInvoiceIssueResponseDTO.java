/*
 * Holds the result of issuing a motor-vehicle invoice as plain string fields with getters and
 * setters. Nothing here parses or validates, so the caller reads errorCode and description itself
 * to tell the outcome.
 */
package kd.imc.sim.common.dto.vehicle;

/**
 * 机动车发票开具结果
 */
public class VehicleInvoiceIssueResponseDTO {

    /** 发票代码 */
    private String fpdm;

    /** 发票号码 */
    private String fphm;

    /** 开票日期（yyyy-MM-dd HH:mm:ss） */
    private String kprq;

    /** 校验码（税控码） */
    private String jym;

    /** 数电票号码 */
    private String alletaxinvoiceno;

    /** 结果编码 */
    private String errorCode;

    /** 结果说明 */
    private String description;

    public String getFpdm() {
        return fpdm;
    }

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }

    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    public String getKprq() {
        return kprq;
    }

    /**
     * The issue date is stored exactly as given. Nothing checks it against the yyyy-MM-dd HH:mm:ss
     * pattern noted on the field.
     */
    public void setKprq(String kprq) {
        this.kprq = kprq;
    }

    public String getJym() {
        return jym;
    }

    public void setJym(String jym) {
        this.jym = jym;
    }

    public String getAlletaxinvoiceno() {
        return alletaxinvoiceno;
    }

    public void setAlletaxinvoiceno(String alletaxinvoiceno) {
        this.alletaxinvoiceno = alletaxinvoiceno;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
