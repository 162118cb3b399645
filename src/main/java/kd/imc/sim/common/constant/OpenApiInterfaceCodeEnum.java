/*
 * Maps each open API interface code to the fully qualified name of its service implementation
 * class, along with the group segment used to build that name. Each constant passes four strings
 * to the constructor: a group such as "bill" or "qr", the code, a description and a simple class
 * name. The constructor joins a fixed package path, the group and the class name into impl.
 * Callers resolve a request code with getInterfaceByCode and then read getImpl, getPackagePrefix
 * or getDesc from the returned constant. The constants hold no state beyond these four strings,
 * which are set once when the enum is initialized.
 */
package kd.imc.sim.common.constant;

/**
 * openApi的接口code以及接口的全路径名称
 */
public enum OpenApiInterfaceCodeEnum {

	// 单据接收
	BILL_RECEIVE("bill", "BILL.RECEIVE", "BILL.RECEIVE", "BillReceiveServiceImpl"),
	// 电票撤销
	BILL_CANCEL("bill", "BILL.INVOICE.CANCEL", "BILL.INVOICE.CANCEL", "BillCancelServiceImpl"),
	// 电票开具
	BILL_CREATE("bill", "BILL.INVOICE.CREATE", "BILL.INVOICE.CREATE", "BillCreateServiceImpl"),
	// 票据查验接口
	BILL_CHECK("bill", "BILL.INVOICE.CHECK", "BILL.INVOICE.CHECK", "BillCheckServiceImpl"),
	// 电票驳回
	BILL_QUERY_REJECT("bill", "BILL.QUERY.REJECT", "BILL.QUERY.REJECT", "BillQueryRejectImpl"),
	// 电票快速红冲接口
	BILL_QUICK_RED("bill", "BILL.QUICK.RED", "BILL.QUICK.RED", "BillQuickRedServiceImpl"),
	// 单据推送发票
	BILL_PUSH("bill", "BILL.PUSH", "BILL.PUSH", "BillPushServiceImpl"),
	// 票据预览
	BILL_PREVIEW("bill", "BILL.PREVIEW", "BILL.PREVIEW", "BillPreviewServiceImpl"),
	// 电票查询
	BILL_INVOICE_QUERY("bill", "BILL.INVOICE.QUERY", "BILL.INVOICE.QUERY", "BillInvoiceQueryImpl"),
	// 电票撤回确认
	BILL_WITHDRAW("bill", "BILL.WITHDRAW", "BILL.WITHDRAW", "BillWithdrawImpl"),
	// 票据开冲正
	BILL_REVERSE_CREATE("bill", "BILL.REVERSE.CREATE", "BILL.REVERSE.CREATE", "BillReverseCreateServiceImpl"),
	// 票据重开接口
	BILL_REISSUE_CREATE("bill", "BILL.REISSUE.CREATE", "BILL.REISSUE.CREATE", "BillReIssueCreateServiceImpl"),
	// 查询单条数据
	BILL_QUERY_ONE("bill", "BILL.QUERYONE", "BILL.QUERYONE", "BillQueryOneServiceImpl"),

	// 星空webapi
	BILL_STARRY_KEY_QUEYR("bill", "BILL.STARRYSKY.QUERY", "BILL.STARRYSKY.QUERY", "StarrySkyBillInvoiceQueryImpl"),
	/**
	 * Belongs to the "bill" group like its neighbours, so impl resolves to
	 * kd.imc.sim.formplugin.openapi.service.impl.bill.EasBillInvoiceQueryImpl.
	 */
	BILL_EAS_QUEYR("bill", "BILL.EAS.QUERY", "BILL.EAS.QUERY", "EasBillInvoiceQueryImpl"),
	// 两单匹配
	BILL_MATCH("bill", "BILL.MATCH", "BILL.MATCH", "BillMatchServiceImpl"),
	/**
	 * Only the code text links this entry to BILL_MATCH. Lookup compares whole codes, so
	 * "BILL.MATCH.RESULT" never resolves to BILL_MATCH.
	 */
	BILL_MATCH_RESULT("bill", "BILL.MATCH.RESULT", "BILL.MATCH.RESULT", "BillMatchResultServiceImpl"),
	// 单据推送发票(新接口)
	BILL_PUSH_V2("bill", "BILL.PUSH.V2", "BILL.PUSH.V2", "BillPushNewServiceImpl"),
	// 电票查询(新接口)
	BILL_INVOICE_QUERY_V2("bill", "BILL.INVOICE.QUERY.V2", "BILL.INVOICE.QUERY.V2", "BillInvoiceNewQueryImpl"),

	// 发票开具
	INVOICE_OPEN("invoice", "INVOICE.OPEN", "INVOICE.OPEN", "InvoiceOpenServiceImpl"),
	/**
	 * "INVOICE.CREATE" and "INVOICE.OPEN" are distinct codes that lead to different implementation
	 * classes in the same "invoice" package segment.
	 */
	INVOICE_CREATE("invoice", "INVOICE.CREATE", "INVOICE.CREATE", "InvoiceCreateServiceImpl"),
	/**
	 * The class name need not echo the code: "INVOICE.RESEND" resolves to the invoice-group
	 * EmailAndMsgResendServiceImpl.
	 */
	INVOICE_RESEND("invoice", "INVOICE.RESEND", "INVOICE.RESEND", "EmailAndMsgResendServiceImpl"),
	INVOICE_IMPORT("invoice", "INVOICE.IMPORT", "INVOICE.IMPORT", "InvoiceApiImportImpl"),
	// 开具红字发票
	QUICK_RED("invoice", "QUICK.RED", "QUICK.RED", "QuickRedInvoiceServiceImpl"),
	// 发票作废接口
	INVOICE_CANCEL("invoice", "INVOICE.CANCEL", "INVOICE.CANCEL", "InvoiceCancelServiceImpl"),
	// 发票查询
	INVOICE_QUERY("invoice", "INVOICE.QUERY", "INVOICE.QUERY", "InvoiceQueryServiceImpl"),
	INVOICE_PRINT("invoice", "INVOICE.PRINT", "INVOICE.PRINT", "InvoicePrintServiceImpl"),
	// 过路费开票
	INVOICE_OPEN_VEHICLE("vehicle", "INVOICE.OPEN.VEHICLE", "INVOICE.OPEN.VEHICLE", "VehicleInvoiceOpenServiceImpl"),
	// 过路费红冲
	INVOICE_RED_VEHICLE("vehicle", "INVOICE.RED.VEHICLE", "INVOICE.RED.VEHICLE", "VehicleInvoiceRedServiceImpl"),
	// 过路费发票作废
	VEHICLE_INVOICE_CANCEL("vehicle", "INVOICE.CANCEL.VEHICLE", "INVOICE.CANCEL.VEHICLE",
			"VehicleInvoiceCancelServiceImpl"),
	/**
	 * The group string "vehicle" becomes the package segment, so this entry resolves to
	 * ...service.impl.vehicle.VehicleInvoiceQueryServiceImpl and not to the invoice package.
	 */
	INVOICE_QUERY_VEHICLE("vehicle", "INVOICE.QUERY.VEHICLE", "INVOICE.QUERY.VEHICLE",
			"VehicleInvoiceQueryServiceImpl"),
	/**
	 * Code lookup is an exact, case-sensitive equals, so callers must send "QUIERY.VEHICLE.INFO"
	 * spelled exactly as here.
	 */
	ALLE_VEHICLE_INFO_QUERY("vehicle", "QUIERY.VEHICLE.INFO", "QUIERY.VEHICLE.INFO",
			"VehicleInfoQueryServiceImpl"),

	// 红字申请单填单
	REDINFOBILL_APPLY("redinfo", "REDINFOBILL.APPLY", "REDINFOBILL.APPLY", "RedInfoBillApplyServiceImpl"),
	REDINFOBILL_DOWNLOAD("redinfo", "REDINFOBILL.DOWNLOAD", "REDINFOBILL.DOWNLOAD",
			"RedInfoBillDownloadServiceImpl"),
	/**
	 * First entry of the "common" group, so its class is looked up under ...service.impl.common.
	 */
	EQINFO_FIND("common", "EQINFO.FIND", "EQINFO.FIND", "FindEquipmentServiceImpl"),
	// 获取票种
	INVOICETYPE_QUERY("common", "INVOICETYPE.QUERY", "INVOICETYPE.QUERY", "GetInvoiceTypeImpl"),
	// 库存查询
	INVOICE_STOCK_QUERY("common", "INVOICE.STOCK.QUERY", "INVOICE.STOCK.QUERY", "InvoiceStockQueryImpl"),
	// 设备库存查询
	EQUIPMENT_STOCK_QUERY("common", "EQUIPMENT.STOCK.QUERY", "EQUIPMENT.STOCK.QUERY", "QueryStockImpl"),

	/**
	 * Codes in the "qr" group mix dots and underscores, for example "QR.GET.BILL_LIST". Matching
	 * compares whole strings, so each separator must be sent exactly.
	 */
	QR_GET_BILL("qr", "QR.GET.BILL", "QR.GET.BILL", "QRGetBillServiceImpl"),
	QR_GET_BILL_LIST("qr", "QR.GET.BILL_LIST", "QR.GET.BILL_LIST", "QRGetBillListServiceImpl"),
	QR_INVOICE_OPEN("qr", "QR.INVOICE.OPEN", "QR.INVOICE.OPEN", "QRInvoiceOpenServiceImpl"),
	IMAC_SYNC_CARDBAG("qr", "IMAC.SYNC.CARDBAG", "IMAC.SYNC.CARDBAG", "ImacSyncCardBagStateServiceImpl"),
	QR_INVOICE_EMAIL("qr", "QR.INVOICE.EMAIL", "QR.INVOICE.EMAIL", "IMacMsgResendServiceImpl"),
	QR_SAVE_BUYER("qr", "QR.SAVE.BUYER", "QR.SAVE.BUYER", "QRSaveBuyerServiceImpl"),
	QR_GET_SCANURL("qr", "QR.GET.SCANURL", "QR.GET.SCANURL", "QRGetScanUrlServiceImpl"),
	QR_GET_FIELD_SETTING("qr", "QR.GET.FIELD.SETTING", "QR.GET.FIELD.SETTING",
			"QRGetFieldSettingServiceImpl"),
	QR_GET_BILL_CENTER_CONFIG("qr", "QR.GET.BILL_CENTER_CONFIG", "QR.GET.BILL_CENTER_CONFIG",
			"QRGetBillCenterConfigServiceImpl"),

	// 全电接口
	ALLE_INVOICE_OPEN("alle", "ALLE.INVOICE.OPEN", "ALLE.INVOICE.OPEN", "InvoiceOpenAllEServiceImpl"),
	/**
	 * Sits in the "alle" group although its code starts with "YYPT", so its class is looked up
	 * under ...service.impl.alle.
	 */
	YYPT_ADD_ORG("alle", "YYPT.ADD.ORG", "YYPT.ADD.ORG", "AllEAddOrgAndCompanyImpl"),
	// 全电发票红冲
	ALLE_INVOICE_RED("alle", "ALLE.INVOICE.RED", "ALLE.INVOICE.RED", "AllEQuickRedInvoiceServiceImpl"),
	// 额度查询
	CREDITLINE_QUERY("alle", "CREDITLINE.QUERY", "CREDITLINE.QUERY", "AllEQueryCreditQuotaServiceImpl"),
	// 全电发票查询
	ALLE_INVOICE_QUERY("alle", "ALLE.INVOICE.QUERY", "ALLE.INVOICE.QUERY", "AllEInvoiceQueryServiceImpl"),
	// 全电批量发票查询
	ALLE_BATCH_QUERY("alle", "ALLE.BATCH.QUERY", "ALLE.BATCH.QUERY",
			"AllEInvoiceBatchQueryServiceImpl"),
	// 登录检查
	ALLE_LOGIN_CHECK("alle", "ALLE.LOGIN.CHECK", "ALLE.LOGIN.CHECK", "AllELoginCheckServiceImpl"),
	// 账户检查
	ALLE_ACCOUNT_CHECK("alle", "ALLE.ACCOUNT.CHECK", "ALLE.ACCOUNT.CHECK",
			"RpaCheckTaxAccountImpl"),
	// 上传红字确认单
	REDCONFIRMBILL_APPLY("redconfirm", "REDCONFIRMBILL.APPLY", "REDCONFIRMBILL.APPLY",
			"RedConfirmBillApplyServiceImpl"),
	/**
	 * Unlike its red confirm neighbours, this code carries an "ALLE." prefix, so a request sending
	 * "REDCONFIRMBILL.QUERY" gets null from getInterfaceByCode.
	 */
	REDCONFIRMBILL_QUERY("redconfirm", "ALLE.REDCONFIRMBILL.QUERY", "ALLE.REDCONFIRMBILL.QUERY",
			"RedConfirmBillQueryServiceImpl"),
	REDCONFIRMBILL_REVOKE("redconfirm", "REDCONFIRMBILL.REVOKE", "REDCONFIRMBILL.REVOKE",
			"RedConfirmBillRevokeServiceImpl"),
	REDCONFIRMBILL_CONFIRM("redconfirm", "REDCONFIRMBILL.CONFIRM", "REDCONFIRMBILL.CONFIRM",
			"RedConfirmBillConfirmServiceImpl"),
	// ismc发票回调
	ISMC_CALLBACK_INVOICE("ismc", "ISMC.CALLBACK.INVOICE", "ISMC.CALLBACK.INVOICE", "ISMCCallbackInvoiceServiceImpl"),

	/**
	 * The group "eas" and the code "CALLBACK.CONFIG.INIT" share no prefix; impl becomes
	 * ...service.impl.eas.EasCallBackConfigInitImpl.
	 */
	EAS_CALLBACK_CONFIG_INIT("eas", "CALLBACK.CONFIG.INIT", "CALLBACK.CONFIG.INIT", "EasCallBackConfigInitImpl"),
	XK_CALLBACK_CONFIG_INIT("xk", "XK.CALLBACK.CONFIG.INIT", "XK.CALLBACK.CONFIG.INIT", "XkCallBackConfigInitImpl"),

	RISK_CONTROL_UNLOCK("risk", "RISK.CONTROL.UNLOCK", "RISK.CONTROL.UNLOCK", "RiskControlUnlockServiceImpl"),

	// 发票记账查询
	INVOICE_ACCOUNT_QUERY("invoice", "INVOICE.ACCOUNTING.QUERY", "INVOICE.ACCOUNTING.QUERY",
			"InvoiceAccountingQueryServiceImpl");

	/**
	 * The four fields are assigned only in the constructor and have no setters here, so each
	 * constant keeps its values for as long as the class is loaded.
	 */
	private String packagePrefix;
	private String code;
	private String desc;
	/**
	 * Holds the fully qualified class name, not the simple name passed to the constructor.
	 */
	private String impl;


	OpenApiInterfaceCodeEnum(String packagePrefix, String code, String desc, String impl) {
		// Worked example: BILL_RECEIVE passes "bill" and "BillReceiveServiceImpl", which gives
		// impl "kd.imc.sim.formplugin.openapi.service.impl.bill.BillReceiveServiceImpl". String
		// concatenation appends the char '.' as text.
		String PACKAGE_NAME = "kd.imc.sim.formplugin.openapi.service.impl." + packagePrefix + '.';
		this.packagePrefix = packagePrefix;
		this.code = code;
		this.desc = desc;
		this.impl = PACKAGE_NAME + impl;
	}

	/**
	 * Scans every constant in declaration order with a case-sensitive equals and returns the first
	 * one whose code matches. It returns null when none matches, and also when code is null,
	 * because equals(null) is false. Each call copies the constant array through values(), so the
	 * cost grows with the number of constants.
	 */
	public static OpenApiInterfaceCodeEnum getInterfaceByCode(String code) {
		for (OpenApiInterfaceCodeEnum apiCode : values()) {
			if (apiCode.getCode().equals(code)) {
				return apiCode;
			}
		}
		return null;
	}

	public String getPackagePrefix() {
		return packagePrefix;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Every constant in this enum passes the same string for code and desc, so this currently
	 * returns the code text.
	 */
	public String getDesc() {
		return desc;
	}

	public String getImpl() {
		return impl;
	}

}
