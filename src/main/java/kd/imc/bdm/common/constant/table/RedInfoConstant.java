/*
 * Holds the codes for the red information form's applicant field; SALER yields "0" from getCode.
 */
package kd.imc.bdm.common.constant.table;

/**
 * 红字信息表常量
 */
public class RedInfoConstant {

    /**
     * 申请方（applicant）
     */
    public enum ApplicantEnum {
        /** 销方申请 */
        SALER("0");

        private final String code;

        ApplicantEnum(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
