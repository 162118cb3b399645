/*
 * Holds the names used by the original bill workbench: customEvent names, event routes prefixed by
 * screen (process/, bill/, issue/, preview/), component identifiers used to locate controls, and
 * cform_param keys. All members are public static final strings, and there are no methods. Two
 * pairs hold equal text: QUERYINFOCODE and QUERY_REDINFO_EXIST are both "process/queryinfocode",
 * and PREVIEW_REASON_REMARK and PREVIEW_REASON_APPLY_REASON are both "addPreviewApplyReason". Code
 * therefore cannot tell the members of a pair apart by value, and a switch cannot use both of a
 * pair as case labels, because duplicate case labels do not compile.
 */
package kd.imc.sim.common.constant;

/**
 * This is a class rather than an interface and declares no constructor, so Java supplies a public
 * no-argument one. The constants are read statically and need no instance.
 */
public class OriginalBillWorkbenchConstant {
	/**
	 * Equal to the same-named key in OriginalBillAllEWorkbenchConstant, so either constant names
	 * the same entry.
	 */
	public static final String MERGE_BILL_RELATION_CACHE_KEY = "mergeRelations";
	/**
	 * Shares its value "billNoMap" with OriginalBillAllEWorkbenchConstant.MERGE_BILL_BILLNO_MAP.
	 */
	public static final String MERGE_BILL_BILLNO_MAP = "billNoMap";
	/**
	 * customEvent
	 * 初始化工作台
	 */
	public static final String CUSTOM_INIT = "init";
	/**
	 * customEvent
	 * 部分打开
	 */
	public static final String CUSTOM_PART_CONTROL = "partiallyopen";
	/**
	 * customEvent
	 * 工作台类型
	 */
	public static final String CUSTOM_WORKBENCH_TYPE = "workbenchtype";
	/**
	 * customEvent
	 * 工作台
	 */
	public static final String CUSTOM_CONTROL = "workbench";
	/**
	 * customEvent
	 * 更改发票内容
	 */
	public static final String CHANGE_INVOICECONTENT = "process/invoicecontent";
	/**
	 * customEvent
	 * 流程下一步处理
	 */
	public static final String PROCESSNEXTSTEP = "process/processnextstep";
	/**
	 * customEvent
	 * 打开红字信息表列表
	 */
	public static final String OPEN_REDINFO_LIST = "process/openredinfolist";
	/**
	 * customEvent
	 * 查询已有红字确认单
	 */
	public static final String QUERY_RED_CONFIRMBILL = "process/queryredconfirmbill";
	/**
	 * customEvent
	 * 打开蓝字发票列表
	 */
	public static final String OPEN_BLUEINFO_LIST = "process/openblueinfolist";
	/**
	 * customEvent
	 * 查询红字编号
	 */
	public static final String QUERYINFOCODE = "process/queryinfocode";
	/**
	 * customEvent
	 * 查询地址
	 */
	public static final String QUERY_PLACE = "process/queryPlace";
	/**
	 * Event
	 * 展示信息提示框
	 */
	public static final String EVENT_SHOW_TIP = "common/tip";
	/**
	 * cform_param
	 * 来自单据的红字编号
	 */
	public static final String INFOCODEFROMBILL = "infocodefrombill";
	/**
	 * Event
	 * 关闭当前界面
	 */
	public static final String EVENT_CLOSE = "close";
	/**
	 * Event
	 * 查看原始单据
	 */
	public static final String EVENT_SHOW_ORIGINAL_BILL = "bill/showOriginalBill";
	/**
	 * Event
	 * 合并单据
	 */
	public static final String EVENT_MERGE_BILL = "bill/mergebill";
	/**
	 * Event
	 * 修改机器编号
	 */
	public static final String EVENT_CHANGE_JQBH = "bill/changeJqbh";
	/**
	 * Event
	 * 上一步
	 */
	public static final String EVENT_PRE_STEP = "process/prestep";
	/**
	 * Event
	 * 修改拆分规则
	 */
	public static final String EVENT_CHANGE_SPLIT_RULE = "process/changeSplitRule";
	/**
	 * Event
	 * 查看开票详情
	 */
	public static final String EVENT_SHOW_ISSUE_DETAIL = "issue/showDetail";
	/**
	 * Event
	 * 重新开票
	 */
	public static final String EVENT_RE_ISSUE = "issue/reIssue";
	/**
	 * Event
	 * 纸票打印回调接口调用
	 */
	public static final String EVENT_PAPER_INV_PRINT = "issue/paperInvPrint";
	/**
	 * 组件标识，仅用于定位
	 */
	public static final String SIM_BUYERINFO_TIP = "sim_buyerinfo_tip";
	/**
	 * These component identifiers share the "sim_" prefix with the buyer-info identifier above and
	 * are compared by exact text.
	 */
	public static final String SIM_TITLE_BUYER_SCAN = "sim_title_buyer_scan";
	public static final String SIM_PREVIEW_STATISTICS = "sim_preview_statistics";
	public static final String SIM_DATA_SAVE_TIP = "sim_data_save_tip";
	/**
	 * The process identifiers insert "process" after "sim_", while the bill-split ones below
	 * insert "bill". Each value must match the control's identifier exactly.
	 */
	public static final String SIM_PROCESS_REDINFO_CHECK = "sim_process_redinfo_check";
	public static final String SIM_PROCESS_CUSTOM_SPLIT_AMOUNT = "sim_process_custom_split_amount";
	public static final String SIM_BILL_SPLIT_QUANTITY = "sim_bill_split_quantity";
	public static final String SIM_BILL_FIXED_QUANTITY = "sim_bill_fixed_quantity";
	/**
	 * The value mixes case in "tipCALLBACK". Comparisons with equals are case-sensitive, so it
	 * must be used exactly as written.
	 */
	public static final String SIM_INV_PRINT_TIP_CALLBACK = "sim_inv_print_tipCALLBACK";
	/*****发票内容界面******START***/
	/**
	 * Event
	 * 查询红字信息表详情
	 */
	public static final String QUERY_REDINFO_DETAIL = "process/queryredinfo";
	/**
	 * Event
	 * 查询红字编号是否存在
	 */
	public static final String QUERY_REDINFO_EXIST = "process/queryinfocode";
	/**
	 * Event
	 * 开启拆分规则的数量枚举
	 */
	public static final String OPEN_FIXED_QUANTITY = "process/openFixedQuantity";
	/**
	 * Event
	 * 查询合并偏差
	 */
	public static final String QUERY_MERGE_DEVIATION = "process/queryMergeDeviation";
	/**
	 * Event
	 * 打开购方信息
	 */
	public static final String QUERY_BUYER_LIST = "process/openbuyerlist";
	/**
	 * Event
	 * 查询商品
	 */
	public static final String QUERY_GOODS = "process/queryGoods";
	/**
	 * Event
	 * 下一步
	 */
	public static final String NEXT_STEP = "process/nextStep";
	/**
	 * Event
	 * 取消开票
	 */
	public static final String EDIT_CANCEL = "process/editCancel";

	/**
	 * Event
	 * 通用确认框
	 */
	public static final String COMMONCONFIRM = "common/show_confirm";

	/**
	 * Event
	 * 执行更换销方地址刷新
	 */
	public static final String CHANGESALERADDR = "preview/change_saler_address";


	/**
	 * 组件标识，仅用于定位
	 */
	public static final String SIM_PROCESS_DISCOUNT = "sim_process_discount";

	/*****发票内容界面******END***/

	/**
	 * cform_param
	 * 原始单据拆分后生成新的发票，使用此key存放发票id和原始单据id的关系
	 */
	public static final String SPLIT_WORKBENCH_INV_RELATION_CACHE = "invRelations";

	/**
	 * cform_param
	 * 预览申请理由字段
	 */
	public static final String PREVIEW_REASON_REMARK = "addPreviewApplyReason";

	/**
	 * cform_param
	 * 预览申请理由字段
	 */
	public static final String PREVIEW_REASON_APPLY_REASON = "addPreviewApplyReason";

}
