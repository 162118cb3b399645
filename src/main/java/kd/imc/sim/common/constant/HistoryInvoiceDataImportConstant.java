/*
 * Holds the keys and code values for importing historical invoice data. These cover the form ids
 * of the pop-up, the import bill and its configuration, plus the bill's header fields. Nested
 * classes hold the detail-entry fields, the code sets for import method, execution status, import
 * status, data type, download channel and applicant, and the keys of the reconciliation report
 * form. ALL_INVOICE_TYPE wraps its codes in leading and trailing commas, so a test such as
 * contains(",004,") matches only whole codes. None of the members hold state.
 */
package kd.imc.sim.common.constant;

public class HistoryInvoiceDataImportConstant {

    //导入弹窗 单据标识
    public final static String POP_FORM_ID = "sim_his_inv_data_imp_pop";

    //历史发票数据导入
    public final static String DATA_FORM_ID = "sim_his_inv_data_import";

    //历史发票数据导入参数配置
    public final static String CONFIG_FORM_ID = "sim_his_inv_data_imp_conf";
    /**
     * These header field keys name fields of the import bill. Several of them share values with
     * HistoryInvoiceStatus, for example "billno" and "org".
     */
    public static final String BASE_DATA_ID = "fbasedataId";
    public static final String BILLNO = "billno";
    public static final String ORG = "org";
    public static final String INVOICE_DATE = "invoicedate";
    public static final String ISSUE_ACCOUNT = "issueaccount";
    public static final String EP_INFO = "epinfo";
    public static final String EXECUTION_STATUS = "executionstatus";
    public static final String IMPORT_STATUS = "importstatus";
    public static final String DATA_TYPE = "datatype";
    public static final String INVOICE_TYPE = "invoicetype";
    public static final String IMPORT_METHOD = "importmethod";
    public static final String DOWNLOAD_CHANNEL = "downloadchannel";
    public static final String FILE_HASH = "filehash";
    public static final String TOTAL_NUM = "totalnum";
    public static final String SUCCESS_NUM = "successnum";
    public static final String CREATOR = "creator";
    public static final String CREATETIME = "createtime";
    public static final String BILL_STATUS = "billstatus";


    public static final String ATTACHMENT_PANEL = "attachmentpanel";
    public static final String ENTRY_ENTITY = "entryentity";
    public static final String FIELD_INVOICE_DATA = "invoicedata";
    public static final String FIELD_INVOICE_STATUS = "invoicestatus";
    /**
     * AUTO_TASK_QUERY_FIELDS is one comma-separated string naming three fields, id, type and
     * enable, rather than three separate constants.
     */
    public static final String AUTO_TASK_QUERY_FIELDS = "id,type,enable";
    //明细字段
    public static class Item {
        /**
         * Every entry field carries a "detail" prefix. This keeps keys such as "detailtotalnum"
         * apart from the header's "totalnum" and "successnum".
         */
        public static final String DETAIL_TASK_NO = "detailtaskno";
        public static final String DETAIL_INVOICE_CODE = "detailinvoicecode";
        public static final String DETAIL_INVOICE_NO = "detailinvoiceno";
        public static final String DETAIL_INVOICE_TYPE = "detailinvoicetype";
        public static final String DETAIL_INVOICE_DATE = "detailinvoicedate";
        public static final String DETAIL_TOTAL_NUM = "detailtotalnum";
        public static final String DETAIL_SUCCESS_NUM = "detailsuccessnum";
        public static final String DETAIL_IMPORT_STATUS = "detailimportstatus";
        public static final String DETAIL_EXECUTION_STATUS = "detailexecutionstatus";
        public static final String DETAIL_FAIL_REASON = "detailfailreason";
    }
    //导入方式的枚举
    public static class ImportMethodEnum {
        /**
         * These are string codes, not Java enums. They have to be compared with equals, because
         * "1" and "2" are plain strings.
         */
        public static final String INTERFACE = "1";
        public static final String FILE = "2";
    }

    //执行状态 的枚举
    public static class ExecutionStatusEnum {
        /**
         * Execution status runs from "0" to "5" and includes waiting, pre-processing and
         * in-progress states. Its success codes differ from ImportStatusEnum: "4" here against "1"
         * there for full success. A code therefore only means something within its own set.
         */
        public static final String AWAIT_PROCESS = "0";
        public static final String PRE_PROCESS = "1";
        public static final String IN_PROGRESS = "2";
        public static final String PARTIALLY_SUCCESS = "3";
        public static final String FULLY_SUCCESS = "4";
        public static final String FULLY_FAIL = "5";

    }
    //导入状态 的枚举
    public static class ImportStatusEnum {
        /**
         * Import status starts at "1" and has only outcome states. In this set "2" means partial
         * success, whereas in ExecutionStatusEnum "2" means in progress.
         */
        public static final String FULLY_SUCCESS = "1";
        public static final String PARTIALLY_SUCCESS = "2";
        public static final String FULLY_FAIL = "3";

    }
    //默认全部发票类型
    public static final String ALL_INVOICE_TYPE = ",026,028,007,004,10xdp,08xdp,";

    //数据类型的枚举
    public static class DataTypeEnum {
        /**
         * Data type "1" selects invoice data and "2" selects invoice status. These match the two
         * field keys "invoicedata" and "invoicestatus" in the outer class.
         */
        public static final String INVOICE_DATA = "1";
        public static final String INVOICE_STATUS = "2";
    }

    //下载渠道的枚举
    public static class DownloadChannelEnum {
        /**
         * Channel codes and applicant codes reuse the same strings, "1" and "2". The meaning of a
         * value therefore depends on which field holds it.
         */
        public static final String LE_QI = "1";
        public static final String RPA = "2";
    }

    //操作员类型的枚举
    public static class ApplicantEnum {
        public static final String SELLER = "1";
        public static final String BUYER = "2";
    }

    //导入对帐报告
    public static class HistoryInvoiceStatus {
        /**
         * Inside HistoryInvoiceStatus, DATA_FORM_ID hides the outer class's DATA_FORM_ID. An
         * unqualified reference there resolves to "sim_his_inv_data_imp_st", not to the import
         * bill's form id.
         */
        public final static String DATA_FORM_ID = "sim_his_inv_data_imp_st";

        public static final String BILLNO = "billno";
        public static final String ORG = "org";
        public static final String INVOICE_DATE = "invoicedate";
        public static final String ISSUE_ACCOUNT = "issueaccount";
        public static final String INVOICE_TYPE = "invoicetype";
        public static final String INVOICE_CODE = "invoicecode";
        public static final String INVOICE_NO = "invoiceno";
        public static final String DOWNLOAD_CHANNEL = "downloadchannel";
        public static final String BUYER_TAX_NO = "buyertaxno";
        public static final String SELLER_TAX_NO = "salertaxno";
        public static final String EXECUTION_STATUS = "executionstatus";
        public static final String FAIL_REASON = "failreason";
        public static final String KEY_LABEL = "keylabel";
        /**
         * "importentryid" and "invoiceid" are field keys of the report form that hold ids of an
         * import entry and an invoice.
         */
        public static final String IMPORT_ENTRY_ID = "importentryid";
        public static final String INVOICE_ID = "invoiceid";

    }
}
