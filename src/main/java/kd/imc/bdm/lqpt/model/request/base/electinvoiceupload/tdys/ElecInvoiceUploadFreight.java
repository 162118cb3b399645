/*
 * Holds one goods-transport detail row for the invoice upload request, as plain fields with
 * getters and setters and no checks. The sequence number is a boxed Integer, so it stays null
 * until set, and every text value is kept exactly as passed.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 货物运输明细
 */
public class ElecInvoiceUploadFreight {

    /** 运输明细序号 */
    private Integer ysmxxh;

    /** 起运地 */
    private String qyd;

    /** 到达地 */
    private String ddd;

    /** 运输工具种类 */
    private String ysgjzl;

    /** 运输工具牌号 */
    private String ysgjph;

    /** 运输货物名称 */
    private String yshwmc;

    /**
     * Returns null when no sequence number was set; nothing here assigns one or keeps rows in
     * order.
     */
    public Integer getYsmxxh() {
        return ysmxxh;
    }

    public void setYsmxxh(Integer ysmxxh) {
        this.ysmxxh = ysmxxh;
    }

    public String getQyd() {
        return qyd;
    }

    public void setQyd(String qyd) {
        this.qyd = qyd;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getYsgjzl() {
        return ysgjzl;
    }

    public void setYsgjzl(String ysgjzl) {
        this.ysgjzl = ysgjzl;
    }

    public String getYsgjph() {
        return ysgjph;
    }

    public void setYsgjph(String ysgjph) {
        this.ysgjph = ysgjph;
    }

    public String getYshwmc() {
        return yshwmc;
    }

    public void setYshwmc(String yshwmc) {
        this.yshwmc = yshwmc;
    }
}
