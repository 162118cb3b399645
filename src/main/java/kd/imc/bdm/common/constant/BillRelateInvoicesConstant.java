package kd.imc.bdm.common.constant;

/**
 * 开票申请单增加发票（sim_bill_add_invoice）常量
 */
public class BillRelateInvoicesConstant {

    /**
     * 是否取消关联（iscancel）
     */
    public static class IsCancelEnum {
        /** 已取消 */
        public static final String YES = "1";
    }
}
