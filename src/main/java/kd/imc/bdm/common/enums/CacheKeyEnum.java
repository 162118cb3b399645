/*
 * Each constant pairs a configuration type with a configuration item, naming one setting of the
 * invoice cloud parameters. The existing comments on the constants describe the values each
 * setting expects.
 */
package kd.imc.bdm.common.enums;

/**
 * 发票云参数配置项（bdm_imc_config 的配置类型和配置项）
 */
public enum CacheKeyEnum {
    /** 为 1 时不预先生成回调日志 */
    BDM_PRE_CREATE_CALLBACK_LOG("bdm_callback", "pre_create_callback_log"),
    /** 折扣率，0 到 1 */
    INVOICE_DISCOUNT_RATE("sim_invoice", "discount_rate"),
    /** 非开具来源发票的购方类型，逗号分隔 */
    INVOICE_NOT_FROM_ISSUE_BUYERTYPE("sim_invoice", "not_from_issue_buyertype"),
    /** 为 1 时按购方红字信息确定发票来源系统 */
    INVOICE_SYSTEMSOURCE_FROM_BUYER_RED_INFO("sim_invoice", "systemsource_from_buyer_red_info"),
    /** 为 1 时红冲匹配单发送消息 */
    MATCH_RED_INV_SEND_MSG("sim_match_bill", "red_inv_send_msg"),
    /** 开票申请单备份表 */
    ORIGINAL_BILL_BACKUP("sim_original_bill", "backup_table"),
    /** 为 1 时推送红字发票短信 */
    RED_PUSH_SMS("sim_invoice", "red_push_sms"),
    /** 开票申请单一次提交的数量上限 */
    SIM_ORIGINAL_BILL_SUBMIT_LIMIT("sim_original_bill", "submit_limit"),
    /** 作废时回写的来源系统，逗号分隔 */
    SIM_WRITEBACK_CONFIG_CANCEL("sim_writeback_config", "cancel"),
    /** 红冲时回写的来源系统，逗号分隔 */
    SIM_WRITEBACK_CONFIG_REDPUSH("sim_writeback_config", "redpush"),
    /** 同步税控云发票的小时数 */
    SYNC_ISMC_HOUR("sim_ismc", "sync_hour"),
    /** 为 1 时卷式发票生成 PDF */
    VOLUME_INVOICE_CREATE_PDF("sim_invoice", "volume_invoice_create_pdf");

    /**
     * Configuration type, which several constants share (for example sim_invoice).
     */
    private final String type;
    /**
     * Configuration item, which is unique within its type.
     */
    private final String key;

    CacheKeyEnum(String type, String key) {
        this.type = type;
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }
}
