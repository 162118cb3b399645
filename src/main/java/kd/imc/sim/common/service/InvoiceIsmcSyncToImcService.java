/*
 * Pulls recently created invoices still waiting for a PDF/OFD file and applies the results of the
 * invoice status sync request to them. getNeedSyncPDFStatusInvoice picks up to 1000 candidates,
 * executeSyncIsmcInvoice sends them, and on success handleResponseSuccess splits the reply into
 * fail and success lists. Both lists go through updateUploadOrOFDStatusList, which counts attempts
 * per order number in the cache and saves the new ofdstatus. For successes it also fills file
 * URLs, then fires source-system callbacks, email/SMS, repair-row deletion and an asynchronous
 * save per invoice. The cache keys built from the constants below are shared by these steps.
 */
package kd.imc.sim.common.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.FileType;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.constant.systemsetting.CallBackTypeEnum;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.ConfigCacheHelper;
import kd.imc.bdm.common.helper.DeviceHelper;
import kd.imc.bdm.common.helper.ThreadPoolsHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.service.InvoiceFileService;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.FileUploadUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.RequestUtils;
import kd.imc.bdm.common.util.SendMsgEmailService;
import kd.imc.bdm.common.util.UUID;
import kd.imc.sim.common.model.invoice.InvoiceSpecialType;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;

public class InvoiceIsmcSyncToImcService {

    private static final Log LOGGER = LogFactory.getLog(InvoiceIsmcSyncToImcService.class);

    /**
     * Prefix of the per-order-number attempt counter kept in the cache by
     * updateUploadOrOFDStatusList.
     */
    public static final String FAIL_PREFIX = "OFD_FAIL";
    /**
     * Prefix of the marker cached when a sync run for an order number returns no successes.
     */
    public static final String REPEAT_QUERY = "REAPEAT_SYNC";


    /**
     * Timeout of the attempt counters, 2 * 3600 = 7200.
     */
    public static final Integer CACHE_TIME = 2 * 3600;

    /**
     * The filters are ANDed; with the needSyncNotNeed setting non-blank, ofdstatus 0 or 3
     * qualifies, otherwise only 0. Rows come newest id first, at most 1000.
     */
    public static DynamicObject[] getNeedSyncPDFStatusInvoice() {
        QFilter invoiceStatusQFilter = InvoiceQFilterUtil.getInvoiceStatusQFilter();
        invoiceStatusQFilter.and("buyertype", "not in", new String[]{"2", "8", "9"});
        String syncStatus = ImcConfigUtil.getValue("needSyncNotNeed", "needSyncNotNeed");
        QFilter needSyncPdfQFilter = new QFilter("ofdstatus", "=", "0");
        if (StringUtils.isNotBlank(syncStatus)) {
            needSyncPdfQFilter = new QFilter("ofdstatus", "in", new String[]{"0", "3"});
        }
        // The setting holds hours to look back, turned negative for addHour: 48 gives now minus 48
        // hours, and 0 (unset) falls back to 120 hours.
        int hourOffset = ConfigCacheHelper.getIntegerValueByParamConfig("sim_query_no_pdf_invoice_recent");
        if (hourOffset == 0) {
            hourOffset = -120;
        } else {
            hourOffset = -hourOffset;
        }
        QFilter createTimeFilter = new QFilter("createtime", ">=", DateUtils.addHour(new Date(), hourOffset));
        QFilter[] qFilters = new QFilter[]{invoiceStatusQFilter, needSyncPdfQFilter, createTimeFilter};
        return BusinessDataServiceHelper.load("sim_vatinvoice", "orderno,skm,checkcode,invoicetype,invoiceno,invoicecode,jqbh,issuesource,terminalno", qFilters, "id desc", 0, 1000);
    }

    /**
     * 调用同步发票状态接口，成功时处理返回结果
     */
    public static boolean executeSyncIsmcInvoice(Object invoices, String syncOrderNo) {
        MsgResponse msgResponse = RequestUtils.doRequest(UUID.next(), "SimSyncInvoiceStatus", invoices);
        if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
            // 更新ofdstatus及文件地址
            handleResponseSuccess(msgResponse, syncOrderNo);
            return true;
        }
        return false;
    }

    public static void handleResponseSuccess(MsgResponse msgResponse, String syncOrderNo) {
        String respData = msgResponse.getRespData();
        JSONObject dataMap = JSONObject.parseObject(respData);
        JSONArray ofdStatusFailList = dataMap.getJSONArray("ofdStatusFailList");
        JSONArray ofdStatusSuccessList = dataMap.getJSONArray("ofdStatusSuccessList");
        // Only a named sync run with an empty success list gets the marker, with timeout 60.
        if (StringUtils.isNotBlank(syncOrderNo) && ofdStatusSuccessList.size() == 0) {
            CacheHelper.put(REPEAT_QUERY + syncOrderNo, REPEAT_QUERY, 60);
        }
        if (ofdStatusFailList.size() > 0) {
            LOGGER.info("ofdStatusFailList size: " + ofdStatusFailList.size());
            updateUploadOrOFDStatusList(ofdStatusFailList, "ofdstatus", "0");
        }
        if (ofdStatusSuccessList.size() > 0) {
            LOGGER.info("ofdStatusSuccessList size: " + ofdStatusSuccessList.size());
            DynamicObject[] ofdSuccessDynamicObjects;
            // The success status and URLs are saved inside a required transaction; on error it is
            // marked for rollback and rethrown, so none of the later callback, message or cleanup
            // steps run.
            try (TXHandle tx = TX.required()) {
                try {
                    // 成功: 更新ofdstatus=1
                    ofdSuccessDynamicObjects = updateUploadOrOFDStatusList(ofdStatusSuccessList, "ofdstatus", "1");
                } catch (Exception e) {
                    LOGGER.error("InvoiceIsmcSyncToImcServiceFail:" + e.getMessage(), e);
                    tx.markRollback();
                    throw e;
                }
            }
            //发送来源系统回调消息
            try {
                String systemSourceCallbackType = ConfigCacheHelper.getCacheValue("sim_system_source_callback_type");
                LOGGER.info("ofdStatusSuccessList systemSourceCallbackType: " + systemSourceCallbackType);
                boolean volumnCreatePdf = "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF));
                boolean isAfterPdf = CallBackTypeEnum.AFTER_PDF.getCode().equals(systemSourceCallbackType);
                if (CallBackTypeEnum.AFTER_PDF.getCode().equals(systemSourceCallbackType) || "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF))) {
                    electricalInvoiceAsyncSendOpenInvoiceCallBack(ofdSuccessDynamicObjects, isAfterPdf, volumnCreatePdf);
                }

            } catch (Exception e) {
                LOGGER.error("InvoiceIsmcSyncToImcServiceSendCallBackFail:" + e.getMessage(), e);
            }
            if (ofdSuccessDynamicObjects.length > 0) {
                // Only URLs starting with "http" qualify; paper and virtual UKey invoices,
                // rewritten to "/dim/invoice/..." paths in setInvoiceFileUrl, are therefore never
                // messaged here.
                Set<DynamicObject> needSendSet = Arrays.stream(ofdSuccessDynamicObjects).filter(o -> StringUtils.isNotBlank(o.getString("fileurl"))).filter(o -> String.valueOf(o.getString("fileurl")).startsWith("http")).collect(Collectors.toSet());
                dealWithEmailOrSms(needSendSet.toArray(new DynamicObject[0]));

                deleteRepairData(ofdSuccessDynamicObjects);

                // Pool threads do not carry the caller's request context, so it is captured here
                // and bound inside each task before the save call.
                RequestContext context = RequestContext.get();
                for (DynamicObject dynamicObject : ofdSuccessDynamicObjects) {
                    ThreadPoolsHelper.invokeRimSaveInvoiceThreadPool
                            .execute(() -> {
                                // 绑定context
                                RequestContext.copyAndSet(context);
                                IssueInvoiceService.invokeRimSaveInvoice(dynamicObject);
                            });
                }
            }
        }
    }

    /**
     * Removes sim_repair_invoice rows whose invoicepk matches any of the given invoices' primary
     * keys.
     */
    private static void deleteRepairData(DynamicObject[] invoiceDys) {
        ArrayList<Object> billPks = new ArrayList<>();
        for (DynamicObject invoiceDy : invoiceDys) {
            billPks.add(invoiceDy.getPkValue());
        }

        QFilter invoicePkFilter = new QFilter("invoicepk", "in", billPks.toArray(new Object[]{}));

        DeleteServiceHelper.delete("sim_repair_invoice", invoicePkFilter.toArray());
    }

    /**
     * Returns the invoices loaded for the list's order numbers after setting updateEntry to status
     * and saving them in one call; URLs are filled only when status is "1".
     */
    public static DynamicObject[] updateUploadOrOFDStatusList(JSONArray statusList, String updateEntry, String status) {
        HashMap<String, JSONObject> statusMap = new HashMap<>();
        // Attempt counter per order number: the first sighting stores "0", each later call adds
        // one ("0" then "1"), and a non-numeric value is logged and left as is. If an order number
        // repeats in the list, its last entry is the one kept in statusMap.
        for (Object o : statusList) {
            JSONObject json = (JSONObject) o;
            String orderNo = json.getString("orderno");
            statusMap.put(orderNo, json);
            String cacheKey = FAIL_PREFIX + orderNo;
            String cacheValue = CacheHelper.get(cacheKey);
            if (StringUtils.isNotBlank(cacheValue)) {
                try {
                    CacheHelper.put(cacheKey, String.valueOf(Integer.parseInt(cacheValue) + 1), CACHE_TIME);
                } catch (Exception e) {
                    LOGGER.error("updateUploadOrOFDStatusList" + e.getMessage(), e);
                }
            } else {
                CacheHelper.put(cacheKey, "0", CACHE_TIME);
            }
        }

        DynamicObject[] dynamicObjects = getDynamicObjects(statusList);

        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set(updateEntry, status);
            if ("1".equals(status)) {
                setInvoiceFileUrl(statusMap, dynamicObject);
            }
        }
        SaveServiceHelper.save(dynamicObjects);

        return dynamicObjects;
    }

    /**
     * 电子发票异步回调
     *
     * @param dynamicObjects 发票
     */
    private static void electricalInvoiceAsyncSendOpenInvoiceCallBack(DynamicObject[] dynamicObjects, boolean isAfterPdf, boolean volumnCreatePdf) {
        // When callbacks are not after-PDF and volume PDF is on, only volume invoices are called
        // back; the others are skipped.
        for (DynamicObject invoiceDynamicObject : dynamicObjects) {
            // 需要根据回调类型进行判断
            if (!isAfterPdf && volumnCreatePdf && !InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("invoicetype"))) {
                // 回调类型不是生成PDF后回调且开启了卷票生成PDF时，跳过非卷票
                continue;
            }


            // Example: with after-PDF callbacks and volume PDF off, electronic invoices are called
            // back and paper volume invoices are not.
            boolean isVolumnCreatePdf = "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF)) && InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("invoicetype"));
            // 电子专票、电子普票或开启生成PDF的卷票才回调
            if (InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("invoicetype")) ||
                    InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("invoicetype")) || isVolumnCreatePdf) {
                LOGGER.info("生成完PDF发票回调 " + invoiceDynamicObject.getString("invoiceno"));
                CallbackHelperUtil.sendCallbackMessage(invoiceDynamicObject, invoiceDynamicObject.getString("systemsource"), OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
            }
        }
    }

    private static void setInvoiceFileUrl(HashMap<String, JSONObject> statusMap, DynamicObject invoice) {
        /**
         * 获取对应数据
         */
        JSONObject jsonObject = statusMap.get(invoice.getString("orderno"));
        String fileUrl = jsonObject.getString("fileurl");
        String snapShortUrl = jsonObject.getString("snapshoturl");
        String invoiceType = invoice.getString("invoicetype");
        if (InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode().equals(invoiceType) ||
                InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode().equals(invoiceType)
        ) {
            LOGGER.info(String.format("InvoiceIsmcSyncToImcService %s 对应文件的下载地址：%s,快照下载地址：%s",
                    invoice.getString("orderno"), fileUrl, snapShortUrl));
        }
        invoice.set("fileurl", fileUrl);
        invoice.set("snapshoturl", snapShortUrl);

        fillPdfUrl(invoice, fileUrl);

        // Volume invoices with PDF generation on keep the URLs from the reply and skip the path
        // rewrite below.
        boolean isVolumnCreatePdf = "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF)) && InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoice.getString("invoicetype"));
        if (isVolumnCreatePdf) {
            return;
        }

        boolean isPaperInvoice = InvoiceUtils.isPaperInvoice(invoice.getString("invoicetype"));
        boolean isVirtualUkey = "3".equals(invoice.getString("issuesource"));
        /**
         * 纸票或虚拟UKey回填PDF/快照下载地址
         */
        if (isPaperInvoice || isVirtualUkey) {
            String taxNo = invoice.getString("salertaxno");
            // Purchase-type invoices are filed under the buyer's tax number, all others under the
            // seller's.
            if (InvoiceSpecialType.PURCHASE.equals(invoice.getString("specialtype"))) {
                taxNo = invoice.getString("buyertaxno");
            }
            String orderNo = invoice.getString("orderno");
            // With "/" as separator, tax number T and order number AB123 give
            // /dim/invoice/T/pdf/AB/AB123.pdf and /dim/invoice/T/jpg/AB/AB123.jpg; the order
            // number needs at least two characters.
            String prefix = "/dim/invoice/" + taxNo + File.separator;
            String suffix = File.separator + orderNo.substring(0, 2) + File.separator + orderNo;
            invoice.set("fileurl", prefix + "pdf" + suffix + ".pdf");
            invoice.set("snapshoturl", prefix + "jpg" + suffix + ".jpg");
        }
    }

    /**
     * For OFD devices pdffileurl is set only when the URL contains both "chinatax" and "type=3",
     * after conversion; otherwise it is left unchanged. Other devices copy fileUrl as it is.
     */
    public static void fillPdfUrl(DynamicObject invoice, String fileUrl) {
        if (DeviceHelper.isOfdDevice(invoice.getString("issuesource"))) {
            // ofd设备特殊处理pdf下载地址
            if (fileUrl.contains("chinatax") && fileUrl.contains("type=3")) {
                invoice.set("pdffileurl", getPdfUrl(fileUrl));
            }
        } else {
            invoice.set("pdffileurl", fileUrl);
        }
    }

    /**
     * 将地址中所有type=3替换为type=12
     */
    public static String getPdfUrl(String fileUrl) {
        // String.replace already replaces every occurrence; the method calls itself again only
        // while "type=3" is still found, and returns the first result that has none.
        fileUrl = fileUrl.replace("type=3", "type=12");
        if (fileUrl.contains("type=3")) {
            return getPdfUrl(fileUrl);
        } else {
            return fileUrl;
        }
    }

    /**
     * Loads every property of sim_vatinvoice for the order numbers in one query, so later steps
     * can read fields such as salertaxno, buyeremail and pushstatus.
     */
    public static DynamicObject[] getDynamicObjects(JSONArray statusList) {
        ArrayList<String> orderNoList = new ArrayList<>();
        for (int i = 0; i < statusList.size(); i++) {
            JSONObject jsonObject = statusList.getJSONObject(i);
            String orderNo = jsonObject.getString("orderno");
            orderNoList.add(orderNo);
        }

        QFilter orderNoFilter = new QFilter("orderno", "in", orderNoList);
        return BusinessDataServiceHelper.load("sim_vatinvoice", PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice"), orderNoFilter.toArray());
    }


    private static void dealWithEmailOrSms(DynamicObject[] ofdSuccessDynamicObjects) {
        for (DynamicObject invoiceObj : ofdSuccessDynamicObjects) {
            LOGGER.info(String.format("开票发送邮件短信 发票代码：%s 发票号码：%s", invoiceObj.getString("invoicecode"), invoiceObj.getString("invoiceno")));
            String redisKey = String.format("email_send_times%s%s", invoiceObj.getString("invoicecode"), invoiceObj.getString("invoiceno"));
            String sendTimes = CacheHelper.get(redisKey);
            LOGGER.info("开票发送邮件短信 sendTimes " + sendTimes + ", pushStatus: " +  invoiceObj.getString("pushstatus"));
            ImmutableSet<String> etcInvoiceSet = ImmutableSet.of(InvoiceType.getCodeByDesc("电子普通发票"), InvoiceType.getCodeByDesc("电子专用发票"));
            // && binds tighter than ||, so the unsent check applies only to electronic
            // normal/special invoices while volume invoices with PDF generation pass on their own.
            // Either way the invoice must be blue, or red with buyertype "4".
            if ((StringUtils.isBlank(sendTimes) &&
                    etcInvoiceSet.contains(String.valueOf(invoiceObj.get("invoicetype")))
                    || InvoiceUtils.isVolumeInvCreatePdf(invoiceObj))
                    &&
                    (IssueType.BLUE_INVOICE.getTypeCode().equals(invoiceObj.get("issuetype")) ||
                            (IssueType.RED_INVOICE.getTypeCode().equals(invoiceObj.get("issuetype")) &&
                                    "4".equals(invoiceObj.getString("buyertype"))))) {
                SendMsgEmailService.sendMultiMsgJson(invoiceObj, invoiceObj.getString("buyerphone"), invoiceObj.getString("buyeremail"));
                // The marker blocks a repeat send for an electronic invoice of the same code and
                // number for 2 * 60.
                CacheHelper.put(redisKey, "1", 2 * 60);
            }
        }
    }

    /**
     * Each key is "taxNo,orderNo,extension" and its value a Base64 file body; keys with fewer than
     * three comma parts throw. Each decoded file is uploaded to the path InvoiceFileService gives
     * for that tax number, order number and file type.
     */
    private static void uploadInvoiceFile(JSONObject fileJson) {
        ArrayList<Object> orderNos = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fileJson.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
                String[] split = key.split(",");
                String taxNo = split[0];
                String orderNo = split[1];
                orderNos.add(orderNo);
                String fileExtension = split[2];
                String fileNameWithExtension = orderNo + "." + fileExtension;
                String base64OfdStr = (String) value;
                byte[] decodeOfdBytes = Base64.getDecoder().decode(base64OfdStr);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(decodeOfdBytes);
                String fileSavePath = InvoiceFileService.getFileSavePath(taxNo, orderNo, FileType.getFileType(fileExtension), null, null);
                String uploadResult = FileUploadUtils.upload(fileSavePath, fileNameWithExtension, inputStream);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(
                            String.format("InvoiceIsmcSyncToImcService %s，上传发票文件, 上传结果：%s", fileNameWithExtension, uploadResult));
                }
            }
        }
        // The repair rows for the order numbers are then deleted, and the sim_repair_invoice cache
        // entry is dropped once no rows of businesstype 0 or 1 remain.
        int deletedCount = DeleteServiceHelper.delete("sim_repair_invoice", new QFilter("orderno", "in", orderNos.toArray(new Object[0])).toArray());
        LOGGER.info("InvoiceIsmcSyncToImcService 删除修复数据表数据：" + deletedCount);
        if (!QueryServiceHelper.exists("sim_repair_invoice", new QFilter("businesstype", "in", new String[]{"0", "1"}).toArray())) {
            CacheHelper.remove("sim_repair_invoice");
        }
    }

}
