/*
 * Collects the bill center's shared String constants: form and entity identifiers for the
 * workbench, the log, the configuration tables, invoice filling and the heterogeneous bill header,
 * item, payment and invoice data; the invoicing status codes "-1" to "7"; map keys for bill
 * fields; and two invoice type codes. Each is a compile-time constant, so other classes inline its
 * value when they are compiled and see a change only after recompiling. Because the status codes
 * are Strings, they must be compared with equals and never as numbers.
 */
package kd.imc.sim.common.constant;

/**
 * Has no instance state; every member is a public static final String, so nothing here needs an
 * object to be created.
 */
public class BillCenterConstant {

    /**
     *  单据中心的单据工作台
     */
    public static final String WORKHOTEL_FORMID = "sim_bill_center_process";
    /**
     * 单据中心日志
     */
    public static final String SIM_BILL_LOG = "sim_bill_log";

    /**
     * 前端接口配置表
     */
    public static final String SIM_FRONT_SYSTEM_CFG = "sim_front_system_cfg";

    /**
     * 税号与对照关系配置表
     */
    public static final String SIM_SYSTEM_SOURCE_ORG = "system_source_org";

    /**
     * 销售方税号对照
     */
    public static final String SIM_SOURCE_TARGET_ORG_REL = "sim_source_targe_org_rel";

    /**
     * 特征属性配置
     */
    public static final String SIM_CLASS_MAPPING_CFG = "sim_class_mapping_cfg";

    /**
     * 支付类型配置
     */
    public static final String SIM_PAY_TYPE_CFG = "sim_pay_type";

    /**
     * 发票填开
     */
    public static final String SIM_FILL_IN_INVOICE = "sim_fill_in_invoice";

    /**
     * 异构单据 sim_isomerism_bill_data
     */
    public static final String SIM_ISOMERISM_BILL_DATA = "sim_isomerism_bill_data";
    /**
     * 异构单据明细 sim_isomerism_item_data
     */
    public static final String SIM_ISOMERISM_ITEM_DATA = "sim_isomerism_item_data";
    /**
     * 异构单据支付方式 sim_isomerism_pay_data
     */
    public static final String SIM_ISOMERISM_PAY_DATA = "sim_isomerism_pay_data";
    /**
     * 异构单据发票信息 invoice
     */
    public static final String SIM_ISOMERISM_INVOICE_DATA = "invoice";


    /**
     * 开票状态枚举值 -1 已作废
     */
    public static final String CANCEL_INVOICE_OP_TYPE = "-1";

    /**
     * 开票状态枚举值 0 未开票
     */
    public static final String UN_OPEN_INVOICE_OP_TYPE = "0";

    /**
     * 开票状态枚举值 1 全额开票
     */
    public static final String FULLY_INVOICED_OP_TYPE = "1";

    /**
     * 开票状态枚举值 2 部分开票
     */
    public static final String PARTIAL_INVOICING_OP_TYPE = "2";

    /**
     * 开票状态枚举值 3 全额红冲
     */
    public static final String FULLY_RED_FLUSH_OP_TYPE = "3";

    /**
     * 开票状态枚举值 4 部分红冲
     */
    public static final String PARTIAL_RED_FLUSH_OP_TYPE = "4";

    /**
     * 开票状态枚举值 5 重复开票(全部)
     */
    public static final String REPEAT_INVOICE_FULLY_OP_TYPE = "5";

    /**
     * 开票状态枚举值 6 重复开票(部分)
     */
    public static final String REPEAT_INVOICE_PARTIAL_OP_TYPE = "6";

    /**
     * 开票状态枚举值 7 审批完成已开票
     */
    public static final String PROCESS_OPEN_INVOICE_OP_TYPE = "7";

    /**
     * 单据枚举key
     */
    public static final String BILL_SYSTEM_CODE_KEY = "systemCode";
    /**
     * The keys from here through billPush are case-sensitive field keys, so "taxRate" and
     * "TaxRate" would name different entries.
     */
    public static final String BILL_TAX_RATE_KEY    = "taxRate";
    public static final String BILL_PRODUCT_CODE_KEY  = "productCode";
    public static final String BILL_ORG_CODE_KEY = "orgCode";
    public static final String BILL_PAY_CODE_KEY = "payCode";
    public static final String BILL_SALE_ORG_KEY = "saleOrg";
    public static final String BILL_APPROVAL_CODE_KEY = "approvalCode";
    public static final String BILL_DISABLE_CODE_KEY = "disableCode";
    public static final String BILL_EXCEPTION_DATA_KEY= "exceptionDataCode";
    public static final String BILL_ITEM_TYPE_KEY = "itemType";
    public static final String BILL_NO_TYPE_KEY = "billNo";
    public static final String BILL_DB_TYPE_KEY = "dbUser";
    public static final String BILL_PUSHED_TYPE_KEY = "billPush";

	/**
	 * Kept as two-character Strings so the leading zero survives; parsing would turn "01" into 1
	 * and break equals against these values.
	 */
	public static final String SPECIAL_INVOICE_TYPE = "01"; // 专用发票
    public static final String NORMAL_INVOICE_TYPE  = "02"; // 普通发票
}
