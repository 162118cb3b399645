/*
 * Holds one enterprise's access settings, nsrsbh and sydwptbh, as nullable strings with plain
 * getters and setters and no checks.
 */
package kd.imc.bdm.lqpt.model;

/**
 * 乐企企业接入配置
 */
public class LqEpConfig {

    /** 纳税人识别号 */
    private String nsrsbh;

    /** 使用单位平台编号 */
    private String sydwptbh;

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getSydwptbh() {
        return sydwptbh;
    }

    public void setSydwptbh(String sydwptbh) {
        this.sydwptbh = sydwptbh;
    }
}
