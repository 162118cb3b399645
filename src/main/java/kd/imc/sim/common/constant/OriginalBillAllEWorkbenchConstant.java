/*
 * Holds the string keys and event names used by the ALLE original bill workbench. These cover
 * page-cache keys for selected ids, labels, merge and match state and paging; customEvent names;
 * and front-end event routes grouped by screen as process, preview and result, with positive and
 * negative variants. As interface fields, all members are implicitly public static final. The int
 * page sizes are compile-time constants, so they are inlined into the code that reads them.
 */
package kd.imc.sim.common.constant;

public interface OriginalBillAllEWorkbenchConstant {
	/**
	 * Same value as OriginalBillWorkbenchConstant.CUSTOM_WORKBENCH_TYPE, so either constant names
	 * the same entry.
	 */
	String CUSTOM_WORKBENCH_TYPE = "workbenchtype";
	String CURRENT_TAB = "currentTab";
	/**
	 * The key text "pks" differs from the constant name, so code that reads this entry by literal
	 * string must use "pks".
	 */
	String BILL_ID_LIST_CACHE_KEY = "pks";
	String TOTAL_AMOUNT_LABEL_CACHE_KEY = "totalamountlabel";
	String ITEM_COUNT_LABEL_CACHE_KEY = "itemcountlabel";
	String MERGE_BILL_COUNT_LABEL_CACHE_KEY = "mergebillcountlabel";
	/**
	 * The merge amount key ends in "mergetotalamountlabel", not "mergebillamountlabel", so the key
	 * cannot be derived from the constant name.
	 */
	String MERGE_BILL_AMOUNT_LABEL_CACHE_KEY = "mergetotalamountlabel";

	String MATCH_BILL_AMOUNT_LABEL_CACHE_KEY = "matchbillamountlabel";
	String MATCH_BILL_MATCH_AMOUNT_LABEL_CACHE_KEY = "matchamountlabel";
	String MATCH_BILL_UNMATCH_AMOUNT_LABEL_CACHE_KEY = "unmatchamountlabel";

	/**
	 * The two process labels are cached under short keys without the "label" suffix that the keys
	 * above carry.
	 */
	String PROCESS_RELATE_REDCONFIRM_LABEL_CACHE_KEY = "processrelateredconfirm";
	String PROCESS_RELATE_AMOUNT_LABEL_CACHE_KEY = "processrelateamount";
	/**
	 * 操作批次
	 */
	String OPERATE_BATCH = "operatebatch";
	/**
	 * Same strings as the two keys of the same name in OriginalBillWorkbenchConstant.
	 */
	String MERGE_BILL_RELATION_CACHE_KEY = "mergeRelations";
	String MERGE_BILL_BILLNO_MAP = "billNoMap";
	String CURRENT_ACCOUNT = "currentAccount";
	/**
	 * SAVED_MERGEBILL_ID_LIST_CACHE_KEY adds a "save_" prefix to this value, so the two constants
	 * name separate entries.
	 */
	String MERGEBILL_ID_LIST_CACHE_KEY = "mergebillPks";

	/**
	 * 勾兑单id列表
	 */
	String MATCHBILL_ID_LIST_CACHE_KEY = "matchbillPks";
	String INVOICE_ID_LIST_CACHE_KEY = "invoiceIdPks";

	/**
	 * Red invoice ids are cached apart from the ids held under INVOICE_ID_LIST_CACHE_KEY.
	 */
	String REDINVOICE_ID_LIST_CACHE_KEY = "redInvoiceIdPks";

	String MATCHBILL_BEGIN_SAVE = "matchBill_begin_save";

	/**
	 * 保存成功勾兑单列表
	 */
	String SAVED_MATCHBILL_ID_LIST_CACHE_KEY = "save_matchbillPks";

	String POSITIVE_BEING_OPEN_ISSUE = "being_open_issue";

	String SAVED_MERGEBILL_ID_LIST_CACHE_KEY = "save_mergebillPks";

	/**
	 * The paging keys keep TOTAL and TOTAL_PAGE as separate entries, so a maintainer changing one
	 * must update the other.
	 */
	String PAGE_INDEX = "pageIndex";
	String PAGE_SIZE = "pageSize";
	String TOTAL = "total";
	String TOTAL_PAGE = "totalPage";


	/**
	 * Rows per page for the tab list. The positive and negative views below use 10 rows each.
	 */
	int tabPageSize = 100;
	int positivePageSize = 10;
	int negativePageSize = 10;

	/**
	 * customEvent
	 * 初始化工作台
	 */
	String CUSTOM_INIT = "init";

	/**
	 * 重新请求服务端刷新界面
	 */
	String CUSTOM_REPEAT = "repeatInit";

	/**
	 * Event
	 * 展示信息提示框
	 */
	String EVENT_SHOW_TIP = "common/tip";

	/**
	 * Event
	 * 切换页签
	 */
	String EVENT_ALLE_CHANGETAB = "common/changeTab";
	/**
	 * Event
	 * 查看原始单据
	 */
	String EVENT_SHOW_ORIGINAL_BILL = "bill/showOriginalBill";

	/**
	 * Event
	 * 移除单据
	 */
	String EVENT_REMOVE_BILL = "bill/removeBill";
	/**
	 * Event
	 * 调整单据查询
	 */
	String EVENT_QUERY_BILL = "bill/queryBill";
	/**
	 * Event
	 * 合并单据
	 */
	String EVENT_ALLE_MERGE_BILL = "bill/mergebill";
	/**
	 * Event
	 * 更改合并规则
	 */
	String EVENT_ALLE_CHANGE_MERGERULE = "bill/changeMergeRule";


	/**
	 * Routes are compared as exact strings, so this one must be sent as "bill/nextSetp", spelled
	 * as written.
	 */
	String EVENT_ALLE_NEXT_STEP = "bill/nextSetp";



	/**蓝字界面****************************************START**/

	/**
	 * Event
	 * 查询合并单据
	 */
	String EVENT_ALLE_PROCESS_QUERY_MERGE_BILL = "process/positive/queryPositiveBill";

	/**
	 * Event
	 * 根据单据id查询发票
	 */
	String EVENT_ALLE_PROCESS_QUERYINVOICEBYBILLID = "process/positive/queryInvoiceByBillId";

	/**
	 * Event
	 * 更改拆分规则
	 */
	String EVENT_ALLE_PROCESS_SPLITRULE = "process/positive/changeSplitRule";

	/**
	 * Event
	 * 查询合并偏差
	 */
	String EVENT_ALLE_PROCESS_QUERYMERGEDEVIATION = "process/positive/queryMergeDeviation";

	/**
	 * Event
	 * 开启固定数量
	 */
	String EVENT_ALLE_PROCESS_OPEN_FIXQUANTITY = "process/positive/openFixedQuantity";

	String EVENT_ALLE_PROCESS_NEXTSTEP = "process/positive/nextStep";
	/**
	 * The "Return" variant is a separate route from the one above, not a suffix that a match would
	 * ignore.
	 */
	String EVENT_ALLE_PROCESS_NEXTSTEP_RETURN = "process/positive/nextStepReturn";
	/**
	 * Event
	 * 查询购方
	 */
	String EVENT_ALLE_PROCESS_QUERY_BUYER = "process/positive/queryBuyer";
	String EVENT_ALLE_PROCESS_QUERY_PLACE = "process/positive/queryPlace";

	/**蓝字界面****************************************END**/

	/**
	 * result界面
	 */
	String EVENT_ALLE_RESULT_SHOW_DETAIL = "result/positive/showDetail";

	/**红字界面****************************************START**/
	/**
	 * Event
	 * 扫描蓝票指定红冲
	 */
	String EVENT_ALLE_PROCESS_NEGATIVE_INVSPECIFY = "process/negative/invSpecify";
	/**
	 * Return routes in the negative screen add "/return" as a path segment, while the positive
	 * next-step pair above uses a "Return" suffix instead.
	 */
	String EVENT_ALLE_PROCESS_NEGATIVE_INVSPECIFY_RETURN = "process/negative/invSpecify/return";
	/**
	 * Event
	 * 智能匹配
	 */
	String EVENT_ALLE_PROCESS_NEGATIVE_AUTOMATCH = "process/negative/autoMatch";
	String EVENT_ALLE_PROCESS_NEGATIVE_AUTOMATCH_RETURN = "process/negative/autoMatch/return";
	/**
	 * Event
	 * 取消匹配
	 */
	String EVENT_ALLE_PROCESS_NEGATIVE_CANCELMATCH = "process/negative/cancelMatch";
	/**
	 * Event
	 * 修改匹配草稿单
	 */
	String EVENT_ALLE_PROCESS_NEGATIVE_MODIFYMATCHBILL = "process/negative/modifyMatchBill";

	/**
	 * Event
	 * 查询匹配草稿单
	 */
	String EVENT_ALLE_PROCESS_NEGATIVE_QUERY_MATCH_BILL = "process/negative/queryNegativeBill";

	/**
	 * Event
	 * 列表全选
	 */
	String EVENT_ALLE_PROCESS_NEGATIVE_SELECT_ALL = "process/negative/selectAll";
	/**红字界面****************************************END**/


	/**
	 * 蓝字预览界面
	 */
	String EVENT_ALLE_PREVIEW_QUERY_MERGE_BILL = "preview/positive/queryPositiveBill";
	String EVENT_ALLE_PREVIEW_QUERYINVOICEBYBILLID = "preview/positive/queryInvoiceByBillId";
	String EVENT_ALLE_PREVIEW_PRESTEP = "preview/positive/preStep";
	String EVENT_ALLE_PREVIEW_REPEATINIT = "preview/positive/repeatInit";
	/**
	 * 红字预览界面
	 */
	String EVENT_ALLE_PREVIEW_QUERY_MATCH_BILL = "preview/negative/queryNegativeBill";
	String EVENT_ALLE_PREVIEW_REFUSE = "preview/negative/refuse";
	String EVENT_ALLE_PREVIEW_REVOKE = "preview/negative/revoke";
	String EVENT_ALLE_PREVIEW_UPLOAD_RED_CONFIRM = "preview/negative/uploadRedConfirm";
	String EVENT_ALLE_PREVIEW_REFRESH = "preview/negative/refresh";
	/**
	 * Same "selectAll" action as the process negative route, but under the preview prefix, so the
	 * two screens are handled apart.
	 */
	String EVENT_ALLE_PREVIEW_NEGATIVE_SELECT_ALL= "preview/negative/selectAll";

	/**
	 * 红字预览界面开票
	 */
	String EVENT_ALLE_PREVIEW_ISSUE = "preview/negative/issue";

	/**
	 * 红字结果界面查看详情
	 */
	String EVENT_ALLE_RESULT_NEGATIVE_SHOW_DETAIL = "result/negative/showDetail";

	/**
	 * 结果界面重新开票
	 */
	String EVENT_ALLE_RESULT_ISSUE = "result/reIssue";
}
