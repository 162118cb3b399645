/*
 * Holds the string keys for the invoice-issuing form: control and panel identifiers, custom event
 * names, dialog form ids with their close-callback keys, button keys, and keys that record a
 * selector's prior value and whether it changed. Every member is a public static final String
 * literal, so the class keeps no state and needs no call order. Callers match these keys by string
 * content.
 */
package kd.imc.sim.common.constant;

/**
 * @Description 开票常量定义
 **/
public class CreateInvoiceConstant {

    /**
     * 业务参数
     */
    public static final String CUSTOM_VIEW_KEY_QUERY_SALER_TITLE = "salernamediy";
    public static final String FLEX_PANEL_SELLER_TITLE_CUSTOM_VIEW = "customsalername";
    public static final String FLEX_PANEL_SELLER_TITLE = "flexsalername";
    public static final String CUSTOM_VIEW_KEY_QUERY_BUYER_TITLE = "querytitlediy";
    public static final String CUSTOM_VIEW_KEY_ITEMS_DETAIL = "customcontrolap";
    /**
     * KEY_WAIT_FROM_BILL is paired with two distinct values, "0" for the edit-tax mode and "1" for
     * the edit-all mode, so a single stored string selects exactly one mode.
     */
    public static final String KEY_WAIT_FROM_BILL = "waitFromBill";
    public static final String VALUE_WAIT_FROM_BILL_EDIT_TAX = "0";
    public static final String VALUE_WAIT_FROM_BILL_EDIT_ALL = "1";
    public static final String CLICK_EDIT = "click_edit";
    /**
     * These three panel keys use "final static" rather than "static final". The order of modifiers
     * makes no difference in Java.
     */
    public final static String FLEX_SURPLUS = "flexsurplus";
    public final static String FLEX_DEV = "flexdev";
    public final static String FLEX_ACCOUNT = "flexaccount";
    /**
     * 监听事件
     */
    public static final String EVENT_SHOW_TIP_NOTIFICATION = "tipNotify";
    /**
     * The seller-side event names are the buyer-side names with "Saler" appended, for example
     * "queryTitle" becomes "queryTitleSaler". This keeps the two sides as separate keys.
     */
    public static final String EVENT_SHOW_SUCCESS_NOTIFICATION = "success";
    public static final String EVENT_QUERY_TITLE = "queryTitle";
    public static final String EVENT_QUERY_TITLE_SELLER = "queryTitleSaler";
    public static final String EVENT_CROSSHTTP = "crossHttp";
    public static final String EVENT_QUERY_GOODS = "queryGoods";
    public static final String EVENT_LOAD_DATA = "loadData";
    public static final String EVENT_LOAD_TITLE_DATA = "titleLoadData";
    public static final String EVENT_ADD_DEDUCTION = "addDeduction";
    /**
     * The value "returncezs" does not follow the wording of the constant's name. Any code that
     * matches on this event must use the literal exactly as written.
     */
    public static final String EVENT_RETURN_DEDUCTION = "returncezs";
    public static final String EVENT_CHOOSE_ALL_EINVOICE = "chooseAllEInvoice";
    public static final String EVENT_CHOOSE_INVOICE = "chooseInvoice";
    public static final String EVENT_DISCOUNT = "opendiscount";
    /**
     * "opendiscount" names the event that opens the discount dialog, and
     * "close_call_back_discount" is a separate key for its close callback. Because the two strings
     * differ, the opening event and the callback cannot be confused.
     */
    public static final String CLOSE_CALL_BACK_DISCOUNT = "close_call_back_discount";
    public static final String EVENT_SUBMIT_DATA = "submitdata";
    public static final String EVENT_CHANGE_HSBZ = "sethsbz";
    public static final String EVENT_CHANGE_ZSFS = "setzsfs";
    public static final String EVENT_CHANGE_KPLX = "setkplx";
    public static final String EVENT_CHANGE_SPECIAL_TYPE = "setSpecialtype";
    /**
     * "eventkey", "rowid" and "rowData" differ in case style from one another. Any lookup keyed on
     * them must match each spelling exactly.
     */
    public static final String CUSTOM_EVENT = "eventkey";
    public static final String CURRENT_ROW = "rowid";
    public static final String CURRENT_ROW_DATA = "rowData";
    //选择是否含税标志
    public static final String SELECTOR_TAX_FLAG = "hsbz";
    //选择特殊票种标志
    public static final String SELECTOR_SPECIAL_TYPE = "specialtype";
    //卷烟征收方式复选框
    public static final String CHECKBOX_TOBACCO = "checkboxtobacco";
    //选择征收方式，当前征收方式原始值
    public static final String SELECTOR_ZSFS = "taxedtype";
    /**
     * These keys pair with SELECTOR_ZSFS: one holds the collection type's previous value and the
     * other a changed flag. Issue type and invoice type follow the same pattern with their own
     * old-value and has-change keys, so each selector's state is stored under its own name.
     */
    public static final String TAXED_TYPE_OLD_VALUE = "taxedtypeold";
    public static final String HAS_CHANGE_ZSFS = "has_change_zsfs";
    //选择蓝票还是红票
    public static final String SELECTOR_ISSUE_TYPE = "issuetype";
    //蓝红字信息表的红字标识的原始值
    public static final String KEY_ISSUE_TYPE_OLD_VALUE = "issue_type_old_value";
    //蓝字红字信息表勾选
    public static final String HAS_CHANGE_ISSUE_TYPE = "has_change_issue_type";
    //选择特殊商品编码时，存储关联的remark
    public static final String KEY_PRE_CHECK_SPECIAL_GOODCODE_REMARK = "pre_check_special_goodcode_remark";

    //选择发票类型
    public static final String SELECTOR_INVOICE_TYPE = "invoicetype";
    //发票类型是否变更
    public static final String HAS_CHANGE_INVOICE_TYPE = "has_change_invoice_type";

    /**
     * 视图重写事件
     */
    public static final String EVENT_UPDATE_BUYER_TAX_NO = "updateBuyerTaxNo";
    /**
     * This is the seller counterpart of EVENT_UPDATE_BUYER_TAX_NO, again formed by appending
     * "Saler".
     */
    public static final String EVENT_UPDATE_BUYER_TAX_NO_SELLER = "updateBuyerTaxNoSaler";

    /**
     * 视图重写注册事件
     */
    //获取买方识别号
    public static final String TIP_BUYER_TAX_NO = "tipnsrsbh";
    //获取买方地址电话
    public static final String TIP_BUYER_ADDR = "tipdzdh";
    //获取买方银行账号
    public static final String TIP_BUYER_BANK = "tipyhzh";
    //获取销方识别号
    public static final String TIP_SALE_TAX_NO = "tipsaletaxno";
    //获取销方地址电话
    public static final String TIP_SALE_ADDR = "tipsaleaddr";
    //获取销方银行账号
    public static final String TIP_SALE_BANK = "tipsalebank";

    /**
     * 界面按钮字段
     */
    public static final String ITEM_FLUSH = "btnflush";
    /**
     * Button keys are matched by their literal value. The exit button's key "baritemap2" is
     * unrelated to its constant name.
     */
    public static final String ITEM_OPEN_INVOICE = "openinvoice";
    public static final String ITEM_ISSUE_RED = "btnred";
    public static final String ITEM_SAVE = "btnsave";
    public static final String ITEM_EXIST = "baritemap2";
    public static final String ITEM_EDIT = "edit";
    public static final String ITEM_CANCEL = "cancel";


    //买方银行地址选择弹出框
    public static final String CLOSE_CALL_BACK_BUYER_BANK_ADDR = "close_call_back_buyer_bank_addr";
    //销方银行地址选择弹出框
    public static final String CLOSE_CALL_BACK_SELLER_BANK_ADDR = "close_call_back_seller_bank_addr";
    //蓝票买方抬头查询选择弹出框
    public static final String CLOSE_CALL_BACK_BUYER_NAME = "close_call_back_buyer_name";
    //蓝票销方名称查询选择弹出框
    public static final String CLOSE_CALL_BACK_SELLER_NAME = "close_call_back_seller_name";

    //扣除额填写弹出框
    public static final String FORM_ID_SIM_DEDUCTION_DIALOG = "sim_deduction_dialog";
    /**
     * For most dialogs, the close-callback key is "callback_" followed by the form id. The
     * deduction, red-invoice and print-confirm dialogs all follow this rule.
     */
    public static final String CLOSE_CALLBACK_CONFIRM_DEDUCTION = "callback_sim_deduction_dialog";
    //添加红字发票弹出框
    public static final String FORM_ID_SIM_INPUT_RED_INVOICE = "sim_input_red_invoice";
    public static final String CLOSE_CALLBACK_INPUT_RED_INVOICE = "callback_sim_input_red_invoice";
    //显示发票弹出框
    public static final String FORM_ID_SIM_SHOW_INVOICE_DIALOG = "sim_show_invoice_dialog";
    //发票限额信息弹出框
    public static final String FORM_ID_SIM_INVOICE_VOLUMN_INFO = "sim_invoice_volumn_info";
    /**
     * The volume-info form has two callback keys. The first adds "_dialog" to the usual pattern,
     * and the second is a different key for the case where the limit is exceeded and issuing
     * continues. The show-invoice dialog has no callback key here.
     */
    public static final String CLOSE_CALLBACK_SIM_INVOICE_VOLUMN_INFO = "callback_sim_invoice_volumn_info_dialog";
    //发票限额超额时对话框
    public static final String CLOSE_CALLBACK_SIM_INVOICE_VOLUMN_INFO_ISSUREINVOICE = "callback_sim_invoice_volumn_info_and_issueinvoice";
    //请打印弹出框
    public static final String FORM_ID_SIM_INVOICE_PRINT_CONFIRM = "sim_invoice_print_confirm";
    public static final String CLOSE_CALLBACK_SIM_INVOICE_PRINT_CONFIRM = "callback_sim_invoice_print_confirm";


    //销方地址
    public static final String KEY_SELLER_ADDR = "saleraddr";
    //选择弹框标识
    public static final String EVENT_CHOOSE_TITLE = "chooseTitle";
    public static final String EVENT_CHOOSE_SALE_TITLE = "chooseTitleSaler";

    //扣除额
    public static final String KEY_DEDUCTION = "deduction";
    public static final String KEY_AMOUNT = "amount";
    //开票抬头下拉框
    public static final String KEY_INVOICE_TITLE = "invoicetitle";
    /**
     * The value "labeinvoicetype" has to be used exactly as written.
     */
    public static final String KEY_LABEL_INVOICE_TYPE ="labeinvoicetype";
    //税控锁关闭提示
    public static final String MARK_TAX_CLOSE = "mark_tax_close";
    //当前开票机信息
    public static final String CURRENT_TAX_EQUIPMENT = "taxequipment";
    //当前差额开票信息
    public static final String CURRENT_TAXDIFF = "taxdiff";
    //表单panel
    public static final String FLEX_PANEL_TAX_DIFF = "taxdiffflex";
    //回调扩展接口
    public static final String CONFIRM_CALLBACK_LYOPENINVOICECOMMIT = "LYOpenInvoiceCommitCallBack";
    /**
     * "addNewRow" is a camel-case event name, like "loadData" and "queryGoods".
     */
    public static final String EVENT_ADD_ROW = "addNewRow";

}
