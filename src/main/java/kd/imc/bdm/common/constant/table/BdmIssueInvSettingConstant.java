/*
 * Holds the values for the fieldtolong setting; its only constant, TO_LONG_SPLIT, gives "1" from
 * getValue.
 */
package kd.imc.bdm.common.constant.table;

/**
 * 开票参数设置（bdm_issue_inv_setting）
 */
public class BdmIssueInvSettingConstant {

    /**
     * 字段超长处理方式（fieldtolong）
     */
    public enum FieldToLongValueEnum {
        /** 超长自动截取 */
        TO_LONG_SPLIT("1");

        private final String value;

        FieldToLongValueEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
