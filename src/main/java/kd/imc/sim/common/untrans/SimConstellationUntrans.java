/*
 * Holds fixed Chinese text as public static final String constants, one per field, for other
 * classes to read by name. The name prefix before the underscore groups the constants, and equal
 * texts under different prefixes are still separate fields. Most values are plain labels or
 * messages, some are String.format templates with %s or %1$s placeholders, some are regular
 * expressions, and a few are sample JSON responses with nested escaped JSON. Every field has no
 * other state and needs no call order. Each @desc and @msg.zh tag repeats its field's value.
 */
package kd.imc.sim.common.untrans;

public class SimConstellationUntrans {

    /**
     * @desc：金额累计超限开票
     * @msg.zh:金额累计超限开票
     */
    public final static String InvoiceCoreService_0 = "金额累计超限开票";

    /**
     * @desc：最后一行开票
     * @msg.zh:最后一行开票
     */
    public final static String InvoiceCoreService_1 = "最后一行开票";

    /**
     * @desc：超过最大行数开票
     * @msg.zh:超过最大行数开票
     */
    public final static String InvoiceCoreService_2 = "超过最大行数开票";

    /**
     * @desc：起运地
     * @msg.zh:起运地
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_100 = "起运地";

    /**
     * @desc：到达地
     * @msg.zh:到达地
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_101 = "到达地";

    /**
     * @desc：货物
     * @msg.zh:货物
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_102 = "货物";

    /**
     * @desc：车种
     * @msg.zh:车种
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_103 = "车种";

    /**
     * @desc：车号
     * @msg.zh:车号
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_104 = "车号";

    /**
     * @desc：项目名称
     * @msg.zh:项目名称
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_105 = "项目名称";

    /**
     * @desc：项目地址
     * @msg.zh:项目地址
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_106 = "项目地址";

    /**
     * @desc：项目发生地
     * @msg.zh:项目发生地
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_107 = "项目发生地";

    /**
     * @desc：房屋坐落地
     * @msg.zh:房屋坐落地
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_108 = "房屋坐落地";

    /**
     * @desc：不动产地址
     * @msg.zh:不动产地址
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_109 = "不动产地址";

    /**
     * @desc：车船税
     * @msg.zh:车船税
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_110 = "车船税";

    /**
     * @desc：滞纳金
     * @msg.zh:滞纳金
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_111 = "滞纳金";

    /**
     * @desc：税款所属期
     * @msg.zh:税款所属期
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_112 = "税款所属期";

    /**
     * @desc：合计
     * @msg.zh:合计
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_113 = "合计";

    /**
     * @desc：保单号
     * @msg.zh:保单号
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_114 = "保单号";

    /**
     * @desc：保险单号
     * @msg.zh:保险单号
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_115 = "保险单号";

    /**
     * @desc：收到预付卡结算款
     * @msg.zh:收到预付卡结算款
     */
    public final static String BillSpecialGoodsRemarkCheckHelper_116 = "收到预付卡结算款";

    /**
     * @desc：免税
     * @msg.zh:免税
     */
    public final static String ZeroTaxMarkUtil_100 = "免税";

    /**
     * @desc：不征税
     * @msg.zh:不征税
     */
    public final static String ZeroTaxMarkUtil_101 = "不征税";

    /**
     * @desc：普通零税率
     * @msg.zh:普通零税率
     */
    public final static String ZeroTaxMarkUtil_102 = "普通零税率";

    /**
     * @desc：出口退税
     * @msg.zh:出口退税
     */
    public final static String ZeroTaxMarkUtil_103 = "出口退税";

    /**
     * @desc：折扣行
     * @msg.zh:折扣行
     */
    public final static String OriginalBillItemsImportPlugin_100 = "折扣行";

    /**
     * @desc：普通商品行
     * @msg.zh:普通商品行
     */
    public final static String OriginalBillItemsImportPlugin_101 = "普通商品行";

    /**
     * @desc：不享受
     * @msg.zh:不享受
     */
    public final static String OriginalBillItemsImportPlugin_102 = "不享受";

    /**
     * @desc：享受
     * @msg.zh:享受
     */
    public final static String OriginalBillItemsImportPlugin_103 = "享受";

    /**
     * @desc：不含税
     * @msg.zh:不含税
     */
    public final static String OriginalBillItemsImportPlugin_104 = "不含税";

    /**
     * @desc：含税
     * @msg.zh:含税
     */
    public final static String OriginalBillItemsImportPlugin_105 = "含税";

    /**
     * @desc：农产品税收分类编码不跟其他税收分类编码开在一起
     * @msg.zh:农产品税收分类编码不跟其他税收分类编码开在一起
     */
    public final static String OriginalBillItemsImportPlugin_106 = "农产品税收分类编码不跟其他税收分类编码开在一起";

    /**
     * @desc：明细税收分类编码[%s]必须是101开头的商品编码（自产农产品销售发票税收分类编码必须以101开头）
     * @msg.zh:明细税收分类编码[%s]必须是101开头的商品编码（自产农产品销售发票税收分类编码必须以101开头）
     */
    public final static String OriginalBillItemsImportPlugin_107 = "明细税收分类编码[%s]必须是101开头的商品编码（自产农产品销售发票税收分类编码必须以101开头）";

    /**
     * @desc：优惠政策标识必须为：享受
     * @msg.zh:优惠政策标识必须为：享受
     */
    public final static String OriginalBillItemsImportPlugin_108 = "优惠政策标识必须为：享受";

    /**
     * @desc：免税
     * @msg.zh:免税
     */
    public final static String OriginalBillItemsImportPlugin_109 = "免税";

    /**
     * @desc：自产农产品销售发票明细优惠政策标识必须为免税
     * @msg.zh:自产农产品销售发票明细优惠政策标识必须为免税
     */
    public final static String OriginalBillItemsImportPlugin_110 = "自产农产品销售发票明细优惠政策标识必须为免税";

    /**
     * @desc：自产农产品销售发票税率必须为0
     * @msg.zh:自产农产品销售发票税率必须为0
     */
    public final static String OriginalBillItemsImportPlugin_111 = "自产农产品销售发票税率必须为0";

    /**
     * @desc：单价
     * @msg.zh:单价
     */
    public final static String OriginalBillItemsImportPlugin_112 = "单价";

    /**
     * @desc：数量
     * @msg.zh:数量
     */
    public final static String OriginalBillItemsImportPlugin_113 = "数量";

    /**
     * @desc：含税单价
     * @msg.zh:含税单价
     */
    public final static String OriginalBillItemsImportPlugin_114 = "含税单价";

    /**
     * @desc：普通零税率
     * @msg.zh:普通零税率
     */
    public final static String OriginalBillItemsImportPlugin_115 = "普通零税率";

    /**
     * @desc：不征税
     * @msg.zh:不征税
     */
    public final static String OriginalBillItemsImportPlugin_116 = "不征税";

    /**
     * @desc：出口退税
     * @msg.zh:出口退税
     */
    public final static String OriginalBillItemsImportPlugin_117 = "出口退税";

    /**
     * @desc：开票申请单明细导入模板.xlsx
     * @msg.zh:开票申请单明细导入模板.xlsx
     */
    public final static String OriginalBillItemsImportPlugin_118 = "开票申请单明细导入模板.xlsx";

    /**
     * @desc：开票申请单明细.xlsx
     * @msg.zh:开票申请单明细.xlsx
     */
    public final static String OriginalBillItemsImportPlugin_119 = "开票申请单明细.xlsx";

    /**
     * @desc：发票代码
     * @msg.zh:发票代码
     */
    public final static String SimBillCenterFillInFormPlugin_100 = "发票代码";

    /**
     * @desc：红字确认单已使用，不可开具。请先申请新的红字确认单。
     * @msg.zh:红字确认单已使用，不可开具。请先申请新的红字确认单。
     */
    public final static String DataRepairPlugin_100 = "红字确认单已使用，不可开具。请先申请新的红字确认单。";

    /**
     * @desc：辆
     * @msg.zh:辆
     */
    public final static String CheckInvoiceOpenService_100 = "辆";

    /**
     * @desc：免税
     * @msg.zh:免税
     */
    public final static String CheckInvoiceOpenService_101 = "免税";

    /**
     * @desc：单价
     * @msg.zh:单价
     */
    public final static String CheckInvoiceOpenService_102 = "单价";

    /**
     * @desc：含税单价
     * @msg.zh:含税单价
     */
    public final static String CheckInvoiceOpenService_103 = "含税单价";

    /**
     * @desc：数量
     * @msg.zh:数量
     */
    public final static String CheckInvoiceOpenService_104 = "数量";

    /**
     * @desc：发票云api自营渠道
     * @msg.zh:发票云api自营渠道
     */
    public final static String AllESystemSource_100 = "发票云api自营渠道";

    /**
     * @desc：发票云api星辰
     * @msg.zh:发票云api星辰
     */
    public final static String AllESystemSource_101 = "发票云api星辰";

    /**
     * @desc：发票云api精斗云
     * @msg.zh:发票云api精斗云
     */
    public final static String AllESystemSource_102 = "发票云api精斗云";

    /**
     * @desc：发票云api深圳航信
     * @msg.zh:发票云api深圳航信
     */
    public final static String AllESystemSource_103 = "发票云api深圳航信";

    /**
     * @desc：开票管理api v2版本
     * @msg.zh:开票管理api v2版本
     */
    public final static String OpenApiController_100 = "开票管理api v2版本";

    /**
     * @desc：返回参数
     * @msg.zh:返回参数
     */
    public final static String OpenApiController_101 = "返回参数";

    /**
     * @desc：传入信息
     * @msg.zh:传入信息
     */
    public final static String OpenApiController_102 = "传入信息";

    /**
     * @desc：发票云api
     * @msg.zh:发票云api
     */
    public final static String AllEAddOrgAndCompanyImpl_100 = "发票云api";

    /**
     * @desc：购买方
     * @msg.zh:购买方
     */
    public final static String AllEQuickRedInvoiceServiceImpl_100 = "购买方";

    /**
     * @desc：收票
     * @msg.zh:收票
     */
    public final static String AllEQuickRedInvoiceServiceImpl_101 = "收票";

    /**
     * @desc：*运输服务*客运服务费
     * @msg.zh:*运输服务*客运服务费
     */
    public final static String ApiRedService_100 = "*运输服务*客运服务费";

    /**
     * @desc：有误
     * @msg.zh:有误
     */
    public final static String PartRedService_100 = "有误";

    /**
     * @desc：对应正数发票代码
     * @msg.zh:对应正数发票代码
     */
    public final static String InvoiceOpenServiceImpl_100 = "对应正数发票代码";

    /**
     * @desc：开票有误
     * @msg.zh:开票有误
     */
    public final static String VehicleInvoiceCancelServiceImpl_100 = "开票有误";

    /**
     * @desc：服务终止
     * @msg.zh:服务终止
     */
    public final static String VehicleInvoiceCancelServiceImpl_101 = "服务终止";

    /**
     * @desc：销货退回
     * @msg.zh:销货退回
     */
    public final static String VehicleInvoiceCancelServiceImpl_102 = "销货退回";

    /**
     * @desc：其他
     * @msg.zh:其他
     */
    public final static String VehicleInvoiceCancelServiceImpl_103 = "其他";

    /**
     * @desc：一车一票
     * @msg.zh:一车一票
     */
    public final static String VehicleInvoiceOpenServiceImpl_100 = "一车一票";

    /**
     * @desc：红冲
     * @msg.zh:红冲
     */
    public final static String OriginSelectInvoiceControl_100 = "红冲";

    /**
     * @desc：红冲重开
     * @msg.zh:红冲重开
     */
    public final static String OriginSelectInvoiceControl_101 = "红冲重开";

    /**
     * @desc：作废
     * @msg.zh:作废
     */
    public final static String OriginSelectInvoiceControl_102 = "作废";

    /**
     * @desc：作废重开
     * @msg.zh:作废重开
     */
    public final static String OriginSelectInvoiceControl_103 = "作废重开";

    /**
     * @desc：重开
     * @msg.zh:重开
     */
    public final static String OriginSelectInvoiceControl_104 = "重开";

    /**
     * @desc：建筑服务发生地
     * @msg.zh:建筑服务发生地
     */
    public final static String AllESpecialTypeControl_100 = "建筑服务发生地";

    /**
     * @desc：发生地详细地址
     * @msg.zh:发生地详细地址
     */
    public final static String AllESpecialTypeControl_101 = "发生地详细地址";

    /**
     * @desc：不动产地址
     * @msg.zh:不动产地址
     */
    public final static String AllESpecialTypeControl_102 = "不动产地址";

    /**
     * @desc：不动产详细地址
     * @msg.zh:不动产详细地址
     */
    public final static String AllESpecialTypeControl_103 = "不动产详细地址";

    /**
     * @desc：简易征收
     * @msg.zh:简易征收
     */
    public final static String OriginalBillPluginControl_100 = "简易征收";

    /**
     * @desc：按3%简易征收
     * @msg.zh:按3%简易征收
     */
    public final static String OriginalBillPluginControl_101 = "按3%简易征收";

    /**
     * @desc：按5%简易征收
     * @msg.zh:按5%简易征收
     */
    public final static String OriginalBillPluginControl_102 = "按5%简易征收";

    /**
     * @desc：按5%简易征收减按1.5%计征
     * @msg.zh:按5%简易征收减按1.5%计征
     */
    public final static String OriginalBillPluginControl_103 = "按5%简易征收减按1.5%计征";

    /**
     * @desc：稀土产品
     * @msg.zh:稀土产品
     */
    public final static String OriginalBillPluginControl_115 = "稀土产品";

    /**
     * @desc：先征后退
     * @msg.zh:先征后退
     */
    public final static String OriginalBillPluginControl_104 = "先征后退";

    /**
     * @desc：50%先征后退
     * @msg.zh:50%先征后退
     */
    public final static String OriginalBillPluginControl_105 = "50%先征后退";

    /**
     * @desc：100%先征后退
     * @msg.zh:100%先征后退
     */
    public final static String OriginalBillPluginControl_106 = "100%先征后退";

    /**
     * @desc：即征即退30%
     * @msg.zh:即征即退30%
     */
    public final static String OriginalBillPluginControl_107 = "即征即退30%";

    /**
     * @desc：即征即退50%
     * @msg.zh:即征即退50%
     */
    public final static String OriginalBillPluginControl_108 = "即征即退50%";

    /**
     * @desc：即征即退70%
     * @msg.zh:即征即退70%
     */
    public final static String OriginalBillPluginControl_109 = "即征即退70%";

    /**
     * @desc：即征即退100%
     * @msg.zh:即征即退100%
     */
    public final static String OriginalBillPluginControl_110 = "即征即退100%";

    /**
     * @desc：超税负3%即征即退
     * @msg.zh:超税负3%即征即退
     */
    public final static String OriginalBillPluginControl_111 = "超税负3%即征即退";

    /**
     * @desc：超税负6%即征即退
     * @msg.zh:超税负6%即征即退
     */
    public final static String OriginalBillPluginControl_112 = "超税负6%即征即退";

    /**
     * @desc：超税负8%即征即退
     * @msg.zh:超税负8%即征即退
     */
    public final static String OriginalBillPluginControl_113 = "超税负8%即征即退";

    /**
     * @desc：超税负12%即征即退
     * @msg.zh:超税负12%即征即退
     */
    public final static String OriginalBillPluginControl_114 = "超税负12%即征即退";

    /**
     * @desc：对应正数发票代码
     * @msg.zh:对应正数发票代码
     */
    public final static String BillProcessTabCustomEvent_100 = "对应正数发票代码";

    /**
     * @desc：选择蓝票
     * @msg.zh:选择蓝票
     */
    public final static String BillProcessTabCustomEvent_101 = "选择蓝票";

    /**
     * @desc：对应正数发票代码
     * @msg.zh:对应正数发票代码
     */
    public final static String BillCommonCustomEvent_100 = "对应正数发票代码";

    /**
     * @desc：换行
     * @msg.zh:换行
     */
    public final static String BillMatchHelper_100 = "换行";

    /**
     * @desc：电子
     * @msg.zh:电子
     */
    public final static String InvoiceQueryControl_100 = "电子";

    /**
     * @desc：纸质
     * @msg.zh:纸质
     */
    public final static String InvoiceQueryControl_101 = "纸质";

    /**
     * @desc：增值税电子专用发票
     * @msg.zh:增值税电子专用发票
     */
    public final static String CreateInvoiceControl_100 = "增值税电子专用发票";

    /**
     * @desc：增值税电子普通发票
     * @msg.zh:增值税电子普通发票
     */
    public final static String CreateInvoiceControl_101 = "增值税电子普通发票";

    /**
     * @desc：增值税普通发票
     * @msg.zh:增值税普通发票
     */
    public final static String CreateInvoiceControl_102 = "增值税普通发票";

    /**
     * @desc：增值税专用发票
     * @msg.zh:增值税专用发票
     */
    public final static String CreateInvoiceControl_103 = "增值税专用发票";

    /**
     * @desc：数电票（普通发票）
     * @msg.zh:数电票（普通发票）
     */
    public final static String CreateInvoiceControl_104 = "数电票（普通发票）";

    /**
     * @desc：数电票（增值税专用发票）
     * @msg.zh:数电票（增值税专用发票）
     */
    public final static String CreateInvoiceControl_105 = "数电票（增值税专用发票）";

    /**
     * @desc：正数发票
     * @msg.zh:正数发票
     */
    public final static String CreateInvoiceControl_106 = "正数发票";

    /**
     * @desc：差额征税
     * @msg.zh:差额征税
     */
    public final static String CreateInvoiceControl_107 = "差额征税";

    /**
     * @desc：数电票（增值税专用发票）
     * @msg.zh:数电票（增值税专用发票）
     */
    public final static String CreateInvoiceControl_108 = "数电票（增值税专用发票）";

    /**
     * @desc：合计
     * @msg.zh:合计
     */
    public final static String InvoiceSyncControl_100 = "合计";

    /**
     * @desc：号码
     * @msg.zh:号码
     */
    public final static String InvoiceSyncControl_101 = "号码";

    /**
     * @desc：对应正数发票代码:
     * @msg.zh:对应正数发票代码:
     */
    public final static String InvoiceSyncControl_102 = "对应正数发票代码:";

    /**
     * @desc：号码:
     * @msg.zh:号码:
     */
    public final static String InvoiceSyncControl_103 = "号码:";

    /**
     * @desc：出口零税
     * @msg.zh:出口零税
     */
    public final static String CreateInvoiceScanControl_100 = "出口零税";

    /**
     * @desc：辆
     * @msg.zh:辆
     */
    public final static String ViewBuildInvoiceHelper_100 = "辆";

    /**
     * @desc：机动车发票
     * @msg.zh:机动车发票
     */
    public final static String VehicleImportHelper_100 = "机动车发票";

    /**
     * @desc：旧版
     * @msg.zh:旧版
     */
    public final static String VehicleImportHelper_101 = "旧版";

    /**
     * @desc：新版
     * @msg.zh:新版
     */
    public final static String VehicleImportHelper_102 = "新版";

    /**
     * @desc：使用
     * @msg.zh:使用
     */
    public final static String VehicleImportHelper_103 = "使用";

    /**
     * @desc：不使用
     * @msg.zh:不使用
     */
    public final static String VehicleImportHelper_104 = "不使用";

    /**
     * @desc：出口
     * @msg.zh:出口
     */
    public final static String RedInvoiceUtil_100 = "出口";

    /**
     * @desc：["出口免税和其它免税优惠政策","不征增值税","即征即退50%", "即征即退30%", "按5%简易征收减按1.5%计征", "稀土产品", "超税负12%即征即退", "不征税", "即征即退70%", "简易征收", "按3%简易征收", "即征即退100%", "50%先征后退", "免税", "先征后退", "按5%简易征收", "超税负8%即征即退", "100%先征后退", "超税负3%即征即退"]
     * @msg.zh:["出口免税和其它免税优惠政策","不征增值税","即征即退50%", "即征即退30%", "按5%简易征收减按1.5%计征", "稀土产品", "超税负12%即征即退", "不征税", "即征即退70%", "简易征收", "按3%简易征收", "即征即退100%", "50%先征后退", "免税", "先征后退", "按5%简易征收", "超税负8%即征即退", "100%先征后退", "超税负3%即征即退"]
     */
    public final static String InvoiceImportDialogUtil_100 = "[\"出口免税和其它免税优惠政策\",\"不征增值税\",\"即征即退50%\", \"即征即退30%\", \"按5%简易征收减按1.5%计征\", \"稀土产品\", \"超税负12%即征即退\", \"不征税\", \"即征即退70%\", \"简易征收\", \"按3%简易征收\", \"即征即退100%\", \"50%先征后退\", \"免税\", \"先征后退\", \"按5%简易征收\", \"超税负8%即征即退\", \"100%先征后退\", \"超税负3%即征即退\"]";

    /**
     * @desc：红票
     * @msg.zh:红票
     */
    public final static String InvoiceImportDialogUtil_101 = "红票";

    /**
     * @desc：红冲
     * @msg.zh:红冲
     */
    public final static String InvoiceImportDialogUtil_102 = "红冲";

    /**
     * @desc：正常
     * @msg.zh:正常
     */
    public final static String InvoiceImportDialogUtil_103 = "正常";

    /**
     * @desc：电子普通发票
     * @msg.zh:电子普通发票
     */
    public final static String InvoiceImportDialogUtil_104 = "电子普通发票";

    /**
     * @desc：电子专用发票
     * @msg.zh:电子专用发票
     */
    public final static String InvoiceImportDialogUtil_105 = "电子专用发票";

    /**
     * @desc：纸质普通发票
     * @msg.zh:纸质普通发票
     */
    public final static String InvoiceImportDialogUtil_106 = "纸质普通发票";

    /**
     * @desc：普通征税
     * @msg.zh:普通征税
     */
    public final static String InvoiceImportDialogUtil_107 = "普通征税";

    /**
     * @desc：无
     * @msg.zh:无
     */
    public final static String InvoiceImportDialogUtil_108 = "无";

    /**
     * @desc：废
     * @msg.zh:废
     */
    public final static String TaxInvoiceImportUtil_100 = "废";

    /**
     * @desc：红
     * @msg.zh:红
     */
    public final static String TaxInvoiceImportUtil_101 = "红";

    /**
     * @desc：部
     * @msg.zh:部
     */
    public final static String TaxInvoiceImportUtil_102 = "部";

    /**
     * @desc：数电
     * @msg.zh:数电
     */
    public final static String TaxInvoiceImportUtil_103 = "数电";

    /**
     * @desc：专用
     * @msg.zh:专用
     */
    public final static String TaxInvoiceImportUtil_104 = "专用";

    /**
     * @desc：电
     * @msg.zh:电
     */
    public final static String TaxInvoiceImportUtil_105 = "电";

    /**
     * @desc：合计
     * @msg.zh:合计
     */
    public final static String TaxInvoiceImportUtil_106 = "合计";

    /**
     * @desc：详见销货清单
     * @msg.zh:详见销货清单
     */
    public final static String TaxInvoiceImportUtil_107 = "详见销货清单";

    /**
     * @desc：建筑服务
     * @msg.zh:建筑服务
     */
    public final static String TaxInvoiceImportUtil_108 = "建筑服务";

    /**
     * @desc：货物
     * @msg.zh:货物
     */
    public final static String TaxInvoiceImportUtil_109 = "货物";

    /**
     * @desc：旅客
     * @msg.zh:旅客
     */
    public final static String TaxInvoiceImportUtil_110 = "旅客";

    /**
     * @desc：农
     * @msg.zh:农
     */
    public final static String TaxInvoiceImportUtil_111 = "农";

    /**
     * @desc：汇总
     * @msg.zh:汇总
     */
    public final static String TaxInvoiceImportUtil_112 = "汇总";

    /**
     * @desc：基础
     * @msg.zh:基础
     */
    public final static String TaxInvoiceImportUtil_113 = "基础";

    /**
     * @desc：被折扣行
     * @msg.zh:被折扣行
     */
    public final static String InvoiceBatchFileImportUtil_100 = "被折扣行";

    /**
     * @desc：折扣行
     * @msg.zh:折扣行
     */
    public final static String InvoiceBatchFileImportUtil_101 = "折扣行";

    /**
     * @desc：\\(个人\\)
     * @msg.zh:\\(个人\\)
     */
    public final static String RedConfirmBillHelper_100 = "\\(个人\\)";

    /**
     * @desc：执行成功
     * @msg.zh:执行成功
     */
    public final static String FuJiSysDataImpl_100 = "执行成功";

    /**
     * @desc：定时任务拉取订单号列表数据
     * @msg.zh:定时任务拉取订单号列表数据
     */
    public final static String OperaCommonLogicService_100 = "定时任务拉取订单号列表数据";

    /**
     * @desc：服务器异常
     * @msg.zh:服务器异常
     */
    public final static String HttpRequestUtil_100 = "服务器异常";

    /**
     * @desc：数据库中已存在
     * @msg.zh:数据库中已存在
     */
    public final static String LqAsyncIssueHandlerImpl_100 = "数据库中已存在";

    /**
     * @desc：{"Result":"0","ResultMsg":"成功","ResultJson":{"DealID":"QYCY00202404111017","SellDate":"2024/04/11 14:15:56","Items":[{"Name":"门票","Type":"件","Price":245.0,"Qty":1.0,"Amount":245.0,"TaxRate":0.06,"HasTax":1,"TaxCode":"3070101","SellerTaxId":"915100002063581985","SellerName":null}]},"Sign":"66745B6564620B6630E28BC1F92DFC57"}
     * @msg.zh:{"Result":"0","ResultMsg":"成功","ResultJson":{"DealID":"QYCY00202404111017","SellDate":"2024/04/11 14:15:56","Items":[{"Name":"门票","Type":"件","Price":245.0,"Qty":1.0,"Amount":245.0,"TaxRate":0.06,"HasTax":1,"TaxCode":"3070101","SellerTaxId":"915100002063581985","SellerName":null}]},"Sign":"66745B6564620B6630E28BC1F92DFC57"}
     */
    public final static String GalaSysDataImpl_100 = "{\"Result\":\"0\",\"ResultMsg\":\"成功\",\"ResultJson\":{\"DealID\":\"QYCY00202404111017\",\"SellDate\":\"2024/04/11 14:15:56\",\"Items\":[{\"Name\":\"门票\",\"Type\":\"件\",\"Price\":245.0,\"Qty\":1.0,\"Amount\":245.0,\"TaxRate\":0.06,\"HasTax\":1,\"TaxCode\":\"3070101\",\"SellerTaxId\":\"915100002063581985\",\"SellerName\":null}]},\"Sign\":\"66745B6564620B6630E28BC1F92DFC57\"}";

    /**
     * @desc：已开电子发票
     * @msg.zh:已开电子发票
     */
    public final static String GalaSysDataImpl_101 = "已开电子发票";

    /**
     * @desc：成功
     * @msg.zh:成功
     */
    public final static String GalaSysDataImpl_102 = "成功";

    /**
     * @desc：{"code":"0","data":"{\"code\":\"1000\",\"data\":[{\"nf\":\"2022\",\"yf\":\"07\",\"bzdm\":\"142\",\"yhl\":100,\"rhl1\":100,\"rhl2\":100,\"rhl3\":100,\"rhl4\":100,\"rhl5\":100,\"rhl6\":100,\"rhl7\":100,\"rhl8\":100,\"rhl9\":100,\"rhl10\":100,\"rhl11\":100,\"rhl12\":100,\"rhl13\":100,\"rhl14\":100,\"rhl15\":100,\"rhl16\":100,\"rhl17\":100,\"rhl18\":100,\"rhl19\":100,\"rhl20\":100,\"rhl21\":100,\"rhl22\":100,\"rhl23\":0,\"rhl24\":0,\"rhl25\":0,\"rhl26\":0,\"rhl27\":0,\"rhl28\":0,\"rhl29\":0,\"rhl30\":0,\"rhl31\":0,\"workday\":\"2022-07-01\"}],\"msg\":\"操作成功\"}"}
     * @msg.zh:{"code":"0","data":"{\"code\":\"1000\",\"data\":[{\"nf\":\"2022\",\"yf\":\"07\",\"bzdm\":\"142\",\"yhl\":100,\"rhl1\":100,\"rhl2\":100,\"rhl3\":100,\"rhl4\":100,\"rhl5\":100,\"rhl6\":100,\"rhl7\":100,\"rhl8\":100,\"rhl9\":100,\"rhl10\":100,\"rhl11\":100,\"rhl12\":100,\"rhl13\":100,\"rhl14\":100,\"rhl15\":100,\"rhl16\":100,\"rhl17\":100,\"rhl18\":100,\"rhl19\":100,\"rhl20\":100,\"rhl21\":100,\"rhl22\":100,\"rhl23\":0,\"rhl24\":0,\"rhl25\":0,\"rhl26\":0,\"rhl27\":0,\"rhl28\":0,\"rhl29\":0,\"rhl30\":0,\"rhl31\":0,\"workday\":\"2022-07-01\"}],\"msg\":\"操作成功\"}"}
     */
    public final static String BgdHelper_100 = "{\"code\":\"0\",\"data\":\"{\\\"code\\\":\\\"1000\\\",\\\"data\\\":[{\\\"nf\\\":\\\"2022\\\",\\\"yf\\\":\\\"07\\\",\\\"bzdm\\\":\\\"142\\\",\\\"yhl\\\":100,\\\"rhl1\\\":100,\\\"rhl2\\\":100,\\\"rhl3\\\":100,\\\"rhl4\\\":100,\\\"rhl5\\\":100,\\\"rhl6\\\":100,\\\"rhl7\\\":100,\\\"rhl8\\\":100,\\\"rhl9\\\":100,\\\"rhl10\\\":100,\\\"rhl11\\\":100,\\\"rhl12\\\":100,\\\"rhl13\\\":100,\\\"rhl14\\\":100,\\\"rhl15\\\":100,\\\"rhl16\\\":100,\\\"rhl17\\\":100,\\\"rhl18\\\":100,\\\"rhl19\\\":100,\\\"rhl20\\\":100,\\\"rhl21\\\":100,\\\"rhl22\\\":100,\\\"rhl23\\\":0,\\\"rhl24\\\":0,\\\"rhl25\\\":0,\\\"rhl26\\\":0,\\\"rhl27\\\":0,\\\"rhl28\\\":0,\\\"rhl29\\\":0,\\\"rhl30\\\":0,\\\"rhl31\\\":0,\\\"workday\\\":\\\"2022-07-01\\\"}],\\\"msg\\\":\\\"操作成功\\\"}\"}";

    /**
     * @desc：{"code":"0","data":"{\"code\":\"1000\",\"data\":[{\"id\":\"803c6868-4e9a-46d7-bbb8-17a632094024\",\"cusCiqNo\":\"E20210000583512765\",\"preEntryId\":\"530120210010156142\",\"entryId\":\"530120210010156142\",\"iedate\":\"2021-02-23\",\"ddate\":\"2021-02-23\",\"supvModeCdde\":\"0110\",\"supvModeCddeName\":\"一般贸易\",\"cusDecStatus\":\"10\",\"cusDecStatusName\":\"结关\",\"customMaster\":\"5301\",\"customMasterName\":\"皇岗海关\",\"updateTime\":\"2021-02-23\"},{\"id\":\"7ae80a6e-d594-4b62-9778-36fad5867b4e\",\"cusCiqNo\":\"E20210000583508735\",\"preEntryId\":\"530120210010156542\",\"entryId\":\"530120210010156542\",\"iedate\":\"2021-02-24\",\"ddate\":\"2021-02-23\",\"supvModeCdde\":\"0110\",\"supvModeCddeName\":\"一般贸易\",\"cusDecStatus\":\"10\",\"cusDecStatusName\":\"结关\",\"customMaster\":\"5301\",\"customMasterName\":\"皇岗海关\",\"updateTime\":\"2021-02-23\"},{\"id\":\"d53c14d4-3f69-4d28-b61c-ebb6055ec8ab\",\"cusCiqNo\":\"E20210000583827621\",\"preEntryId\":\"530120210010159072\",\"entryId\":\"530120210010159072\",\"iedate\":\"2021-02-24\",\"ddate\":\"2021-02-24\",\"supvModeCdde\":\"0110\",\"supvModeCddeName\":\"一般贸易\",\"cusDecStatus\":\"10\",\"cusDecStatusName\":\"结关\",\"customMaster\":\"5301\",\"customMasterName\":\"皇岗海关\",\"updateTime\":\"2021-02-24\"}],\"msg\":\"操作成功\"}"}
     * @msg.zh:{"code":"0","data":"{\"code\":\"1000\",\"data\":[{\"id\":\"803c6868-4e9a-46d7-bbb8-17a632094024\",\"cusCiqNo\":\"E20210000583512765\",\"preEntryId\":\"530120210010156142\",\"entryId\":\"530120210010156142\",\"iedate\":\"2021-02-23\",\"ddate\":\"2021-02-23\",\"supvModeCdde\":\"0110\",\"supvModeCddeName\":\"一般贸易\",\"cusDecStatus\":\"10\",\"cusDecStatusName\":\"结关\",\"customMaster\":\"5301\",\"customMasterName\":\"皇岗海关\",\"updateTime\":\"2021-02-23\"},{\"id\":\"7ae80a6e-d594-4b62-9778-36fad5867b4e\",\"cusCiqNo\":\"E20210000583508735\",\"preEntryId\":\"530120210010156542\",\"entryId\":\"530120210010156542\",\"iedate\":\"2021-02-24\",\"ddate\":\"2021-02-23\",\"supvModeCdde\":\"0110\",\"supvModeCddeName\":\"一般贸易\",\"cusDecStatus\":\"10\",\"cusDecStatusName\":\"结关\",\"customMaster\":\"5301\",\"customMasterName\":\"皇岗海关\",\"updateTime\":\"2021-02-23\"},{\"id\":\"d53c14d4-3f69-4d28-b61c-ebb6055ec8ab\",\"cusCiqNo\":\"E20210000583827621\",\"preEntryId\":\"530120210010159072\",\"entryId\":\"530120210010159072\",\"iedate\":\"2021-02-24\",\"ddate\":\"2021-02-24\",\"supvModeCdde\":\"0110\",\"supvModeCddeName\":\"一般贸易\",\"cusDecStatus\":\"10\",\"cusDecStatusName\":\"结关\",\"customMaster\":\"5301\",\"customMasterName\":\"皇岗海关\",\"updateTime\":\"2021-02-24\"}],\"msg\":\"操作成功\"}"}
     */
    public final static String BgdHelper_101 = "{\"code\":\"0\",\"data\":\"{\\\"code\\\":\\\"1000\\\",\\\"data\\\":[{\\\"id\\\":\\\"803c6868-4e9a-46d7-bbb8-17a632094024\\\",\\\"cusCiqNo\\\":\\\"E20210000583512765\\\",\\\"preEntryId\\\":\\\"530120210010156142\\\",\\\"entryId\\\":\\\"530120210010156142\\\",\\\"iedate\\\":\\\"2021-02-23\\\",\\\"ddate\\\":\\\"2021-02-23\\\",\\\"supvModeCdde\\\":\\\"0110\\\",\\\"supvModeCddeName\\\":\\\"一般贸易\\\",\\\"cusDecStatus\\\":\\\"10\\\",\\\"cusDecStatusName\\\":\\\"结关\\\",\\\"customMaster\\\":\\\"5301\\\",\\\"customMasterName\\\":\\\"皇岗海关\\\",\\\"updateTime\\\":\\\"2021-02-23\\\"},{\\\"id\\\":\\\"7ae80a6e-d594-4b62-9778-36fad5867b4e\\\",\\\"cusCiqNo\\\":\\\"E20210000583508735\\\",\\\"preEntryId\\\":\\\"530120210010156542\\\",\\\"entryId\\\":\\\"530120210010156542\\\",\\\"iedate\\\":\\\"2021-02-24\\\",\\\"ddate\\\":\\\"2021-02-23\\\",\\\"supvModeCdde\\\":\\\"0110\\\",\\\"supvModeCddeName\\\":\\\"一般贸易\\\",\\\"cusDecStatus\\\":\\\"10\\\",\\\"cusDecStatusName\\\":\\\"结关\\\",\\\"customMaster\\\":\\\"5301\\\",\\\"customMasterName\\\":\\\"皇岗海关\\\",\\\"updateTime\\\":\\\"2021-02-23\\\"},{\\\"id\\\":\\\"d53c14d4-3f69-4d28-b61c-ebb6055ec8ab\\\",\\\"cusCiqNo\\\":\\\"E20210000583827621\\\",\\\"preEntryId\\\":\\\"530120210010159072\\\",\\\"entryId\\\":\\\"530120210010159072\\\",\\\"iedate\\\":\\\"2021-02-24\\\",\\\"ddate\\\":\\\"2021-02-24\\\",\\\"supvModeCdde\\\":\\\"0110\\\",\\\"supvModeCddeName\\\":\\\"一般贸易\\\",\\\"cusDecStatus\\\":\\\"10\\\",\\\"cusDecStatusName\\\":\\\"结关\\\",\\\"customMaster\\\":\\\"5301\\\",\\\"customMasterName\\\":\\\"皇岗海关\\\",\\\"updateTime\\\":\\\"2021-02-24\\\"}],\\\"msg\\\":\\\"操作成功\\\"}\"}";

    /**
     * @desc：有误
     * @msg.zh:有误
     */
    public final static String RedConfirmBillHelper_101 = "有误";

    /**
     * @desc：对应正数发票代码:(\d{10}|\d{12}) 号码:\d{8}
     * @msg.zh:对应正数发票代码:(\d{10}|\d{12}) 号码:\d{8}
     */
    public final static String BillProcessTabUtil_100 = "对应正数发票代码:(\\d{10}|\\d{12}) 号码:\\d{8}";

    /**
     * @desc：电子发票（增值税专用发票）
     * @msg.zh:电子发票（增值税专用发票）
     */
    public final static String ELE_VATSI = "电子发票（增值税专用发票）";

    /**
     * @desc：电子发票（普通发票）
     * @msg.zh:电子发票（普通发票）
     */
    public final static String ELE_OI = "电子发票（普通发票）";

    /**
     * @desc：数电票（增值税专用发票）
     * @msg.zh:数电票（增值税专用发票）
     */
    public final static String DELE_VATSI = "数电票（增值税专用发票）";

    /**
     * @desc：数电票（普通发票）
     * @msg.zh:数电票（普通发票）
     */
    public final static String DELE_OI = "数电票（普通发票）";

    /**
     * @desc：增值税纸质专用发票
     * @msg.zh:增值税纸质专用发票
     */
    public final static String PAPER_VATSI = "增值税纸质专用发票";

    /**
     * @desc：增值税纸质普通发票
     * @msg.zh:增值税纸质普通发票
     */
    public final static String PAPER_OI = "增值税纸质普通发票";

    /**
     * @desc：增值税普通发票（卷票）
     * @msg.zh:增值税普通发票（卷票）
     */
    public final static String ROLL_VATSI = "增值税普通发票（卷票）";

    /**
     * @desc：是
     * @msg.zh:是
     */
    public final static String BillPreviewData_01 = "是";

    /**
     * @desc：否
     * @msg.zh:否
     */
    public final static String BillPreviewData_02 = "否";

    /**
     * @desc：减按1.5%
     * @msg.zh:减按1.5%
     */
    public final static String BillPreviewData_03 = "减按1.5%";

    /**
     * @desc：开具红字发票信息表编号:%s。对应正数发票代码:%s,号码:%s %s
     * @msg.zh:开具红字发票信息表编号:%s。对应正数发票代码:%s,号码:%s %s
     */
    public final static String BillPreviewData_04 = "开具红字发票信息表编号:%s。对应正数发票代码:%s,号码:%s %s";

    /**
     * @desc：已开票
     * @msg.zh:已开票
     */
    public final static String BillIssueStatus_01 = "已开票";

    /**
     * @desc：开票失败
     * @msg.zh:开票失败
     */
    public final static String BillIssueStatus_02 = "开票失败";

    /**
     * @desc：未开票
     * @msg.zh:未开票
     */
    public final static String BillIssueStatus_03 = "未开票";

    /**
     * @desc：已作废
     * @msg.zh:已作废
     */
    public final static String BillIssueStatus_04 = "已作废";

    /**
     * @desc：已红冲
     * @msg.zh:已红冲
     */
    public final static String BillIssueStatus_05 = "已红冲";

    /**
     * @desc：成功
     * @msg.zh:成功
     */
    public final static String ErrorType_01 = "成功";

    /**
     * @desc：失败
     * @msg.zh:失败
     */
    public final static String ErrorType_02 = "失败";

    /**
     * @desc：系统类型未定义
     * @msg.zh:系统类型未定义
     */
    public final static String ErrorType_03 = "系统类型未定义";

    /**
     * @desc：参数为空
     * @msg.zh:参数为空
     */
    public final static String ErrorType_04 = "参数为空";

    /**
     * @desc：个人
     * @msg.zh:个人
     */
    public final static String InvoiceConstant_01 = "个人";

    /**
     * @desc：企业
     * @msg.zh:企业
     */
    public final static String InvoiceConstant_02 = "企业";

    /**
     * @desc：非企业单位
     * @msg.zh:非企业单位
     */
    public final static String InvoiceConstant_03 = "非企业单位";

    /**
     * @desc：整单折扣
     * @msg.zh:整单折扣
     */
    public final static String InvoiceConstant_04 = "整单折扣";

    /**
     * @desc：折扣行
     * @msg.zh:折扣行
     */
    public final static String InvoiceConstant_05 = "折扣行";

    /**
     * @desc：普通商品行
     * @msg.zh:普通商品行
     */
    public final static String InvoiceConstant_06 = "普通商品行";

    /**
     * @desc：差额征税-差额开票
     * @msg.zh:差额征税-差额开票
     */
    public final static String InvoiceConstant_07 = "差额征税-差额开票";

    /**
     * @desc：差额征税-全额开票
     * @msg.zh:差额征税-全额开票
     */
    public final static String InvoiceConstant_08 = "差额征税-全额开票";

    /**
     * @desc：数电票
     * @msg.zh:数电票
     */
    public final static String InvoiceConstant_09 = "数电票";

    /**
     * @desc：营业税发票
     * @msg.zh:营业税发票
     */
    public final static String InvoiceConstant_10 = "营业税发票";

    /**
     * @desc：财政票据
     * @msg.zh:财政票据
     */
    public final static String InvoiceConstant_11 = "财政票据";

    /**
     * @desc：法院裁决书
     * @msg.zh:法院裁决书
     */
    public final static String InvoiceConstant_12 = "法院裁决书";

    /**
     * @desc：契税完税凭证
     * @msg.zh:契税完税凭证
     */
    public final static String InvoiceConstant_13 = "契税完税凭证";

    /**
     * @desc：其他发票类
     * @msg.zh:其他发票类
     */
    public final static String InvoiceConstant_14 = "其他发票类";

    /**
     * @desc：其他扣除凭证
     * @msg.zh:其他扣除凭证
     */
    public final static String InvoiceConstant_15 = "其他扣除凭证";

    /**
     * @desc：红字信息表
     * @msg.zh:红字信息表
     */
    public final static String InvoiceSource_01 = "红字信息表";

    /**
     * @desc：发票列表
     * @msg.zh:发票列表
     */
    public final static String InvoiceSource_02 = "发票列表";

    /**
     * @desc：红字确认单
     * @msg.zh:红字确认单
     */
    public final static String InvoiceSource_03 = "红字确认单";

    /**
     * @desc：单据【%s】与已开票单据【%s】数据完全一致
     * @msg.zh:单据【%s】与已开票单据【%s】数据完全一致
     */
    public final static String RiskControlRecordConstant_01 = "单据【%s】与已开票单据【%s】数据完全一致";

    /**
     * @desc：单据【%s】购买方为自定义黑名单企业，案件类型为%s
     * @msg.zh:单据【%s】购买方为自定义黑名单企业，案件类型为%s
     */
    public final static String RiskControlRecordConstant_02 = "单据【%s】购买方为自定义黑名单企业，案件类型为%s";

    /**
     * @desc：开票
     * @msg.zh:开票
     */
    public final static String RiskControlRecordConstant_03 = "开票";

    /**
     * @desc：红冲
     * @msg.zh:红冲
     */
    public final static String RiskControlRecordConstant_04 = "红冲";

    /**
     * @desc：作废
     * @msg.zh:作废
     */
    public final static String RiskControlRecordConstant_05 = "作废";

    /**
     * @desc：申请
     * @msg.zh:申请
     */
    public final static String RiskControlRecordConstant_06 = "申请";

    /**
     * @desc：录入
     * @msg.zh:录入
     */
    public final static String RiskControlRecordConstant_07 = "录入";

    /**
     * @desc：确认
     * @msg.zh:确认
     */
    public final static String RiskControlRecordConstant_08 = "确认";

    /**
     * @desc：（个人）
     * @msg.zh:（个人）
     */
    public final static String AllEleInvoiceFileHelper_01 = "（个人）";

    /**
     * @desc：减按
     * @msg.zh:减按
     */
    public final static String AllEleInvoiceFileHelper_02 = "减按";

    /**
     * @desc：销方
     * @msg.zh:销方
     */
    public final static String AllEleInvoiceFileHelper_03 = "销方";

    /**
     * @desc：购方
     * @msg.zh:购方
     */
    public final static String AllEleInvoiceFileHelper_04 = "购方";

    /**
     * @desc：收款人:
     * @msg.zh:收款人:
     */
    public final static String AllEleInvoiceFileHelper_05 = "收款人:";

    /**
     * @desc：复核人:
     * @msg.zh:复核人:
     */
    public final static String AllEleInvoiceFileHelper_06 = "复核人:";

    /**
     * @desc：被红冲蓝字发票号码:
     * @msg.zh:被红冲蓝字发票号码:
     */
    public final static String AllEleInvoiceFileHelper_07 = "被红冲蓝字发票号码:";

    /**
     * @desc：被红冲蓝字发票代码:
     * @msg.zh:被红冲蓝字发票代码:
     */
    public final static String AllEleInvoiceFileHelper_08 = "被红冲蓝字发票代码:";

    /**
     * @desc：红字发票信息确认单编号:
     * @msg.zh:红字发票信息确认单编号:
     */
    public final static String AllEleInvoiceFileHelper_09 = "红字发票信息确认单编号:";

    /**
     * @desc：开户银行:
     * @msg.zh:开户银行:
     */
    public final static String AllEleInvoiceFileHelper_10 = "开户银行:";

    /**
     * @desc：银行账号:
     * @msg.zh:银行账号:
     */
    public final static String AllEleInvoiceFileHelper_11 = "银行账号:";

    /**
     * @desc：保险单号:
     * @msg.zh:保险单号:
     */
    public final static String AllEleInvoiceFileHelper_12 = "保险单号:";

    /**
     * @desc：车牌号/船舶登记号:
     * @msg.zh:车牌号/船舶登记号:
     */
    public final static String AllEleInvoiceFileHelper_13 = "车牌号/船舶登记号:";

    /**
     * @desc：税款所属期:
     * @msg.zh:税款所属期:
     */
    public final static String AllEleInvoiceFileHelper_14 = "税款所属期:";

    /**
     * @desc：车架号:
     * @msg.zh:车架号:
     */
    public final static String AllEleInvoiceFileHelper_15 = "车架号:";

    /**
     * @desc：代收车船税金额:
     * @msg.zh:代收车船税金额:
     */
    public final static String AllEleInvoiceFileHelper_16 = "代收车船税金额:";

    /**
     * @desc：滞纳金金额:
     * @msg.zh:滞纳金金额:
     */
    public final static String AllEleInvoiceFileHelper_17 = "滞纳金金额:";

    /**
     * @desc：金额合计:
     * @msg.zh:金额合计:
     */
    public final static String AllEleInvoiceFileHelper_18 = "金额合计:";

    /**
     * @desc：土地增值税项目编号:
     * @msg.zh:土地增值税项目编号:
     */
    public final static String AllEleInvoiceFileHelper_19 = "土地增值税项目编号:";

    /**
     * @desc：跨地（市）标志:
     * @msg.zh:跨地（市）标志:
     */
    public final static String AllEleInvoiceFileHelper_20 = "跨地（市）标志:";

    /**
     * @desc：不动产地址:
     * @msg.zh:不动产地址:
     */
    public final static String AllEleInvoiceFileHelper_21 = "不动产地址:";

    /**
     * @desc：租赁期起止:
     * @msg.zh:租赁期起止:
     */
    public final static String AllEleInvoiceFileHelper_22 = "租赁期起止:";

    /**
     * @desc：不动产信息
     * @msg.zh:不动产信息
     */
    public final static String AllEleInvoiceFileHelper_23 = "不动产信息";

    /**
     * @desc：不动产单元代码:
     * @msg.zh:不动产单元代码:
     */
    public final static String AllEleInvoiceFileHelper_24 = "不动产单元代码:";

    /**
     * @desc：网签合同备案编号:
     * @msg.zh:网签合同备案编号:
     */
    public final static String AllEleInvoiceFileHelper_25 = "网签合同备案编号:";

    /**
     * @desc：核定计税价格:
     * @msg.zh:核定计税价格:
     */
    public final static String AllEleInvoiceFileHelper_26 = "核定计税价格:";

    /**
     * @desc：实际成交含税金额:
     * @msg.zh:实际成交含税金额:
     */
    public final static String AllEleInvoiceFileHelper_27 = "实际成交含税金额:";

    /**
     * @desc：共同购买方:
     * @msg.zh:共同购买方:
     */
    public final static String AllEleInvoiceFileHelper_28 = "共同购买方:";

    /**
     * @desc：证件类型:
     * @msg.zh:证件类型:
     */
    public final static String AllEleInvoiceFileHelper_29 = "证件类型:";

    /**
     * @desc：证件号码:
     * @msg.zh:证件号码:
     */
    public final static String AllEleInvoiceFileHelper_30 = "证件号码:";

    /**
     * @desc：调用苍穹保存操作异常
     * @msg.zh:调用苍穹保存操作异常
     */
    public final static String AbstractIssueInvoiceWriteBackHelper_01 = "调用苍穹保存操作异常";

    /**
     * @desc：未找到对应蓝票信息，红冲操作不回写开票申请单
     * @msg.zh:未找到对应蓝票信息，红冲操作不回写开票申请单
     */
    public final static String IssuedInvoiceWriteBackHelper_01 = "未找到对应蓝票信息，红冲操作不回写开票申请单";

    /**
     * @desc：部分红冲，红冲操作不回写开票申请单
     * @msg.zh:部分红冲，红冲操作不回写开票申请单
     */
    public final static String IssuedInvoiceWriteBackHelper_02 = "部分红冲，红冲操作不回写开票申请单";

    /**
     * @desc：未找到关系表关联关系，不回写开票申请单
     * @msg.zh:未找到关系表关联关系，不回写开票申请单
     */
    public final static String IssuedInvoiceWriteBackHelper_03 = "未找到关系表关联关系，不回写开票申请单";

    /**
     * @desc：{"desc": "开票申请单手工处理增删行全额回写"}
     * @msg.zh:{"desc": "开票申请单手工处理增删行全额回写"}
     */
    public final static String IssuedInvoiceWriteBackHelper_04 = "{\"desc\": \"开票申请单手工处理增删行全额回写\"}";

    /**
     * @desc：负数匹蓝票回写
     * @msg.zh:负数匹蓝票回写
     */
    public final static String MatchBillWriteBackHelper_01 = "负数匹蓝票回写";

    /**
     * @desc：{"desc": "红字确认单全额回写"}
     * @msg.zh:{"desc": "红字确认单全额回写"}
     */
    public final static String RedInfoAndConfirmBillWriteBackHelper_01 = "{\"desc\": \"红字确认单全额回写\"}";

    /**
     * @desc：红字信息表关联回写
     * @msg.zh:红字信息表关联回写
     */
    public final static String RedInfoAndConfirmBillWriteBackHelper_02 = "红字信息表关联回写";

    /**
     * @desc：对应正数发票代码
     * @msg.zh:对应正数发票代码
     */
    public final static String BuildInvoiceHelper_01 = "对应正数发票代码";

    /**
     * @desc：不含税单价
     * @msg.zh:不含税单价
     */
    public final static String UnitPriceHelper_01 = "不含税单价";

    /**
     * @desc：含税单价
     * @msg.zh:含税单价
     */
    public final static String UnitPriceHelper_02 = "含税单价";

    /**
     * @desc：开票申请单回撤
     * @msg.zh:开票申请单回撤
     */
    public final static String BillRollbackHelper_01 = "开票申请单回撤";

    /**
     * @desc：回退上游单据成功，回撤单据：%s
     * @msg.zh:回退上游单据成功，回撤单据：%s
     */
    public final static String BillRollbackHelper_02 = "回退上游单据成功，回撤单据：%s";

    /**
     * @desc：待开回撤
     * @msg.zh:待开回撤
     */
    public final static String BillRollbackHelper_03 = "待开回撤";

    /**
     * @desc：退回开票申请单成功，回撤单据：%s
     * @msg.zh:退回开票申请单成功，回撤单据：%s
     */
    public final static String BillRollbackHelper_04 = "退回开票申请单成功，回撤单据：%s";

    /**
     * @desc：发票代码：%1$s，发票号码：%2$s存在应付关联信息，无法红冲/作废。
     * @msg.zh:发票代码：%1$s，发票号码：%2$s存在应付关联信息，无法红冲/作废。
     */
    public final static String FiArFinArBillHelper_01 = "发票代码：%1$s，发票号码：%2$s存在应付关联信息，无法红冲/作废。";

    /**
     * @desc：已经作废
     * @msg.zh:已经作废
     */
    public final static String InvoiceCancelHelper_01 = "已经作废";

    /**
     * @desc：重复上传
     * @msg.zh:重复上传
     */
    public final static String RedInfoHelper_01 = "重复上传";

    /**
     * @desc：审核通过
     * @msg.zh:审核通过
     */
    public final static String RedInfoHelper_02 = "审核通过";

    /**
     * @desc：开票申请单
     * @msg.zh:开票申请单
     */
    public final static String RedInfoHelper_03 = "开票申请单";

    /**
     * @desc：无
     * @msg.zh:无
     */
    public final static String AllEleLqIssueInvoiceImp_01 = "无";

    /**
     * @desc：销货清单
     * @msg.zh:销货清单
     */
    public final static String InvoiceAddServiceImpl_01 = "销货清单";

    /**
     * @desc：铁路运输
     * @msg.zh:铁路运输
     */
    public final static String InvoiceAllESpecialCheckService_01 = "铁路运输";

    /**
     * @desc：公路运输
     * @msg.zh:公路运输
     */
    public final static String InvoiceAllESpecialCheckService_02 = "公路运输";

    /**
     * @desc：水路运输
     * @msg.zh:水路运输
     */
    public final static String InvoiceAllESpecialCheckService_03 = "水路运输";

    /**
     * @desc：航空运输
     * @msg.zh:航空运输
     */
    public final static String InvoiceAllESpecialCheckService_04 = "航空运输";

    /**
     * @desc：管道运输
     * @msg.zh:管道运输
     */
    public final static String InvoiceAllESpecialCheckService_05 = "管道运输";

    /**
     * @desc：其它运输工具
     * @msg.zh:其它运输工具
     */
    public final static String InvoiceAllESpecialCheckService_06 = "其它运输工具";

    /**
     * @desc：街
     * @msg.zh:街
     */
    public final static String InvoiceAllESpecialCheckService_07 = "街";

    /**
     * @desc：路
     * @msg.zh:路
     */
    public final static String InvoiceAllESpecialCheckService_08 = "路";

    /**
     * @desc：村
     * @msg.zh:村
     */
    public final static String InvoiceAllESpecialCheckService_09 = "村";

    /**
     * @desc：乡
     * @msg.zh:乡
     */
    public final static String InvoiceAllESpecialCheckService_10 = "乡";

    /**
     * @desc：镇
     * @msg.zh:镇
     */
    public final static String InvoiceAllESpecialCheckService_11 = "镇";

    /**
     * @desc：道
     * @msg.zh:道
     */
    public final static String InvoiceAllESpecialCheckService_12 = "道";

    /**
     * @desc：巷
     * @msg.zh:巷
     */
    public final static String InvoiceAllESpecialCheckService_13 = "巷";

    /**
     * @desc：号
     * @msg.zh:号
     */
    public final static String InvoiceAllESpecialCheckService_14 = "号";

    /**
     * @desc：.*?省|.*?自治区|.*?特别行政区|北京市|天津市|上海市|重庆市
     * @msg.zh:.*?省|.*?自治区|.*?特别行政区|北京市|天津市|上海市|重庆市
     */
    public final static String InvoiceAllESpecialCheckService_15 = ".*?省|.*?自治区|.*?特别行政区|北京市|天津市|上海市|重庆市";

    /**
     * @desc：.*?市区|.*?市|.*?盟|.*?自治州|.*?区|
     * @msg.zh:.*?市区|.*?市|.*?盟|.*?自治州|.*?区|
     */
    public final static String InvoiceAllESpecialCheckService_16 = ".*?市区|.*?市|.*?盟|.*?自治州|.*?区|";

    /**
     * @desc：(?i).*(?:街|路|村|乡|镇|道|巷|号).*
     * @msg.zh:(?i).*(?:街|路|村|乡|镇|道|巷|号).*
     */
    public final static String InvoiceAllESpecialCheckService_17 = "(?i).*(?:街|路|村|乡|镇|道|巷|号).*";

    /**
     * @desc：辆
     * @msg.zh:辆
     */
    public final static String InvoiceAllESpecialCheckService_18 = "辆";

    /**
     * @desc：平方米
     * @msg.zh:平方米
     */
    public final static String InvoiceCheckService_01 = "平方米";

    /**
     * @desc：亩
     * @msg.zh:亩
     */
    public final static String InvoiceCheckService_02 = "亩";

    /**
     * @desc：㎡
     * @msg.zh:㎡
     */
    public final static String InvoiceCheckService_03 = "㎡";

    /**
     * @desc：平方千米
     * @msg.zh:平方千米
     */
    public final static String InvoiceCheckService_04 = "平方千米";

    /**
     * @desc：公顷
     * @msg.zh:公顷
     */
    public final static String InvoiceCheckService_05 = "公顷";

    /**
     * @desc：h㎡
     * @msg.zh:h㎡
     */
    public final static String InvoiceCheckService_06 = "h㎡";

    /**
     * @desc：k㎡
     * @msg.zh:k㎡
     */
    public final static String InvoiceCheckService_07 = "k㎡";

    /**
     * @desc：购买方邮箱
     * @msg.zh:购买方邮箱
     */
    public final static String InvoiceCheckService_08 = "购买方邮箱";

    /**
     * @desc：征税方式为减按征税时，税率必须是1.5%
     * @msg.zh:征税方式为减按征税时，税率必须是1.5%
     */
    public final static String InvoiceCheckService_09 = "征税方式为减按征税时，税率必须是1.5%";

    /**
     * @desc：规格型号
     * @msg.zh:规格型号
     */
    public final static String InvoiceCheckService_10 = "规格型号";

    /**
     * @desc：单位
     * @msg.zh:单位
     */
    public final static String InvoiceCheckService_11 = "单位";

    /**
     * @desc：商品名称
     * @msg.zh:商品名称
     */
    public final static String InvoiceCheckService_12 = "商品名称";

    /**
     * @desc：纸质专用发票
     * @msg.zh:纸质专用发票
     */
    public final static String InvoiceCheckService_13 = "纸质专用发票";

    /**
     * @desc：征税方式为减按征税时，减按征税类型不能为空
     * @msg.zh:征税方式为减按征税时，减按征税类型不能为空
     */
    public final static String InvoiceCheckService_14 = "征税方式为减按征税时，减按征税类型不能为空";

    /**
     * @desc：备注
     * @msg.zh:备注
     */
    public final static String InvoiceCheckService_15 = "备注";

    /**
     * @desc：收款人
     * @msg.zh:收款人
     */
    public final static String InvoiceCheckService_16 = "收款人";

    /**
     * @desc：复核人
     * @msg.zh:复核人
     */
    public final static String InvoiceCheckService_17 = "复核人";

    /**
     * @desc：购买方名称
     * @msg.zh:购买方名称
     */
    public final static String InvoiceCheckService_18 = "购买方名称";

    /**
     * @desc：地址、电话
     * @msg.zh:地址、电话
     */
    public final static String InvoiceCheckService_19 = "地址、电话";

    /**
     * @desc：开户行及账号
     * @msg.zh:开户行及账号
     */
    public final static String InvoiceCheckService_20 = "开户行及账号";

    /**
     * @desc：应收开票单
     * @msg.zh:应收开票单
     */
    public final static String IssueInvoiceService_01 = "应收开票单";

    /**
     * @desc：星空旗舰版
     * @msg.zh:星空旗舰版
     */
    public final static String IssueInvoiceService_02 = "星空旗舰版";

    /**
     * @desc：EAS推单
     * @msg.zh:EAS推单
     */
    public final static String IssueInvoiceService_03 = "EAS推单";

    /**
     * @desc：(?<province>.*?省|.*?自治区|.*?特别行政区|北京市|天津市|上海市|重庆市)(?<city>.*?市区|.*?市|.*?盟|.*?自治州|.*?区|)(?<area>.*?市|.*?区|.*?地区|.*?县|.*?旗|)(?<detail>.*)
     * @msg.zh:(?<province>.*?省|.*?自治区|.*?特别行政区|北京市|天津市|上海市|重庆市)(?<city>.*?市区|.*?市|.*?盟|.*?自治州|.*?区|)(?<area>.*?市|.*?区|.*?地区|.*?县|.*?旗|)(?<detail>.*)
     */
    public final static String AllEleLqAddressSplitUtil_01 = "(?<province>.*?省|.*?自治区|.*?特别行政区|北京市|天津市|上海市|重庆市)(?<city>.*?市区|.*?市|.*?盟|.*?自治州|.*?区|)(?<area>.*?市|.*?区|.*?地区|.*?县|.*?旗|)(?<detail>.*)";

    /**
     * @desc：建筑服务
     * @msg.zh:建筑服务
     */
    public final static String InvoiceSpecialTypeEnum_01 = "建筑服务";

    /**
     * @desc：建筑服务（数电票）
     * @msg.zh:建筑服务（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_02 = "建筑服务（数电票）";

    /**
     * @desc：不动产租赁
     * @msg.zh:不动产租赁
     */
    public final static String InvoiceSpecialTypeEnum_03 = "不动产租赁";

    /**
     * @desc：不动产经营租赁（数电票）
     * @msg.zh:不动产经营租赁（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_04 = "不动产经营租赁（数电票）";

    /**
     * @desc：不动产销售
     * @msg.zh:不动产销售
     */
    public final static String InvoiceSpecialTypeEnum_05 = "不动产销售";

    /**
     * @desc：不动产销售（数电票）
     * @msg.zh:不动产销售（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_06 = "不动产销售（数电票）";

    /**
     * @desc：货物运输
     * @msg.zh:货物运输
     */
    public final static String InvoiceSpecialTypeEnum_07 = "货物运输";

    /**
     * @desc：货物运输（数电票）
     * @msg.zh:货物运输（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_08 = "货物运输（数电票）";

    /**
     * @desc：成品油
     * @msg.zh:成品油
     */
    public final static String InvoiceSpecialTypeEnum_09 = "成品油";

    /**
     * @desc：成品油（数电票）
     * @msg.zh:成品油（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_10 = "成品油（数电票）";

    /**
     * @desc：农产品收购
     * @msg.zh:农产品收购
     */
    public final static String InvoiceSpecialTypeEnum_11 = "农产品收购";

    /**
     * @desc：农产品收购（数电票）
     * @msg.zh:农产品收购（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_12 = "农产品收购（数电票）";

    /**
     * @desc：自产农产品销售
     * @msg.zh:自产农产品销售
     */
    public final static String InvoiceSpecialTypeEnum_13 = "自产农产品销售";

    /**
     * @desc：自产农产品销售（数电票）
     * @msg.zh:自产农产品销售（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_14 = "自产农产品销售（数电票）";

    /**
     * @desc：卷烟
     * @msg.zh:卷烟
     */
    public final static String InvoiceSpecialTypeEnum_15 = "卷烟";

    /**
     * @desc：卷烟（数电票）
     * @msg.zh:卷烟（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_16 = "卷烟（数电票）";

    /**
     * @desc：旅客运输
     * @msg.zh:旅客运输
     */
    public final static String InvoiceSpecialTypeEnum_17 = "旅客运输";

    /**
     * @desc：旅客运输（数电票）
     * @msg.zh:旅客运输（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_18 = "旅客运输（数电票）";

    /**
     * @desc：机动车
     * @msg.zh:机动车
     */
    public final static String InvoiceSpecialTypeEnum_19 = "机动车";

    /**
     * @desc：机动车（数电票）
     * @msg.zh:机动车（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_20 = "机动车（数电票）";

    /**
     * @desc：代收车船税
     * @msg.zh:代收车船税
     */
    public final static String InvoiceSpecialTypeEnum_21 = "代收车船税";

    /**
     * @desc：代收车船税（数电票）
     * @msg.zh:代收车船税（数电票）
     */
    public final static String InvoiceSpecialTypeEnum_22 = "代收车船税（数电票）";

}
