/*
 * Posts invoice results back to the system that asked for them and logs each attempt. The public
 * variants build the payload, which is either the whole serialised invoice or a small JSON with
 * order number, bill number and error text. They pass it to send, which wraps it with the
 * interface code, finds the target addresses and posts to each one. The addresses come from the
 * source system's callback configuration record when one exists; otherwise they come from the
 * business system's comma-separated callback_url. Each post reuses or creates a log row keyed by
 * invoice id, business type and url, then saves the request, the response and the status.
 */
package kd.imc.bdm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.constant.systemsetting.CallBackTypeEnum;
import kd.imc.bdm.common.dto.CallbackRequestVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.helper.callback.CallBackLogHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 业务系统回调：来源系统在回调配置（invsm_callback_config：business_system_code、url）中有配置时按配置回调，
 * 否则按业务系统（bdm_business_system：number、callback_url，多个地址用逗号分隔）的回调地址回调；
 * 报文为 CallbackRequestVo 的 JSON，结果记入回调日志 invsm_callback_log
 */
public class CallbackHelperUtil {

    private static final Log LOG = LogFactory.getLog(CallbackHelperUtil.class);

    /** 应收开票来源系统 */
    public static final String AR_SYSTEM_SOURCE = "AR";

    /**
     * 发票回调
     */
    public static void sendCallbackMessage(DynamicObject invoice, String systemSource, String businessType) {
        // The whole invoice is serialised into the data field, so the callback carries every
        // loaded property of the invoice.
        send(invoice, systemSource, businessType, SerializationUtils.toJsonString(invoice),
                CallBackLogTypeEnum.invoice.getValue());
    }

    /**
     * 开票失败回调：报文为订单号、单据编号和失败原因
     */
    public static void sendErrorCallbackMessage(String errorMsg, DynamicObject invoice, String businessType) {
        JSONObject data = new JSONObject();
        // Reads orderno, billno and systemsource from the invoice, so those properties must be
        // loaded. The error payload goes out under the invoiceError log type.
        data.put("orderNo", invoice.getString("orderno"));
        data.put("billNo", invoice.getString("billno"));
        data.put("errorMsg", errorMsg);
        send(invoice, invoice.getString("systemsource"), businessType, data.toJSONString(),
                CallBackLogTypeEnum.invoiceError.getValue());
    }

    /**
     * 机动车发票开具成功回调
     */
    public static void sendVehicleCallbackMessage(DynamicObject invoice, String systemSource, String businessType) {
        // Delegates unchanged, so vehicle success callbacks share the normal invoice log type and
        // the same address lookup.
        sendCallbackMessage(invoice, systemSource, businessType);
    }

    /**
     * 机动车发票开具失败回调，失败原因取 result
     */
    public static void sendVehicleErrorCallback(DynamicObject invoice) {
        // Takes the error text from the invoice's result property and always uses the INVOICE_OPEN
        // interface code.
        sendErrorCallbackMessage(invoice.getString("result"), invoice, OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
    }

    /**
     * 有来源系统的发票需要回调
     */
    public static boolean isNeedCallBack(DynamicObject invoice) {
        return StringUtils.isNotBlank(invoice.getString("systemsource"));
    }

    /**
     * 开票后即回调（回调时机未配置为生成版式文件后）
     *
     * @param callbackType 参数 sim_system_source_callback_type
     */
    public static boolean isIssuedCallBack(DynamicObject invoice, String callbackType) {
        // Only callbackType decides; the invoice argument is not read. Any value other than the
        // AFTER_PDF code, including null, returns true.
        return !CallBackTypeEnum.AFTER_PDF.getCode().equals(callbackType);
    }

    /**
     * 来源于应收开票
     */
    public static boolean isFromArIssueBill(String systemSource) {
        return AR_SYSTEM_SOURCE.equals(systemSource);
    }

    /**
     * 数电发票
     */
    public static boolean isAllInv(DynamicObject invoice) {
        return InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"));
    }

    /**
     * 业务系统
     */
    public static DynamicObject getBusinessSystemByCode(String systemSource) {
        // Returns null when no business system has that number.
        return BusinessDataServiceHelper.loadSingle("bdm_business_system", "number,name,callback_url",
                new QFilter("number", "=", systemSource).toArray());
    }

    /**
     * 业务系统的回调地址，未维护时为 null
     */
    public static List<String> getCallBackUrlList(String systemSource) {
        DynamicObject system = getBusinessSystemByCode(systemSource);
        if (system == null || StringUtils.isBlank(system.getString("callback_url"))) {
            // Returns null, not an empty list, when no system or no address exists. A value made
            // only of commas yields an empty list instead.
            return null;
        }
        List<String> urls = new ArrayList<>(4);
        // For example "a, ,b" yields ["a", "b"]: pieces are trimmed, and blank pieces are dropped.
        for (String url : system.getString("callback_url").split(",")) {
            if (StringUtils.isNotBlank(url)) {
                urls.add(url.trim());
            }
        }
        return urls;
    }

    /**
     * 校验回调配置：须有回调地址
     */
    public static void checkInvsmCallBackConfig(DynamicObject callBackConfig) {
        if (callBackConfig == null || StringUtils.isBlank(callBackConfig.getString("url"))) {
            throw new KDBizException(ResManager.loadKDString("回调配置未维护回调地址", "CallbackHelperUtil_0", "imc-bdm-common"));
        }
    }

    /**
     * 按回调配置发送，返回响应文本
     *
     * @param callBackConfig 回调配置
     * @param requestData    报文（文本原样发送，其他对象转为 JSON）
     * @param systemSource   来源系统
     */
    public static String postEas(DynamicObject callBackConfig, Object requestData, String systemSource) {
        // Fails with a KDBizException before any request is built when the configuration has no
        // url.
        checkInvsmCallBackConfig(callBackConfig);
        Map<String, String> headers = new HashMap<>(2);
        headers.put("businessSystemCode", systemSource);
        // A String payload is sent as it is, so JSON that is already serialised is not quoted
        // again. Any other object is serialised with fastjson.
        String body = requestData instanceof String ? (String) requestData : JSON.toJSONString(requestData);
        try {
            return HttpUtil.doPostJson(callBackConfig.getString("url"), null, headers, body);
        } catch (Exception e) {
            // Any transport failure is rethrown as a KDBizException with the original message. By
            // contrast, send records a failure and moves on.
            throw new KDBizException(String.format(ResManager.loadKDString("回调业务系统失败：%s", "CallbackHelperUtil_1", "imc-bdm-common"), e.getMessage()));
        }
    }

    private static void send(DynamicObject invoice, String systemSource, String businessType, String data,
            String callbackType) {
        // With no source system there is no one to notify, so nothing is looked up, posted or
        // logged.
        if (StringUtils.isBlank(systemSource)) {
            return;
        }
        CallbackRequestVo request = new CallbackRequestVo();
        request.setInterfaceCode(businessType);
        request.setData(data);
        // The body is built once. The same text is posted to every address and stored in every log
        // row.
        String body = JSON.toJSONString(request);
        DynamicObject config = BusinessDataServiceHelper.loadSingle("invsm_callback_config", "business_system_code,url",
                new QFilter("business_system_code", "=", systemSource).toArray());
        List<String> urls = new ArrayList<>(4);
        // A callback configuration record takes priority. When it exists, only its single url is
        // used, even if the business system lists several.
        if (config != null) {
            urls.add(config.getString("url"));
        } else if (getCallBackUrlList(systemSource) != null) {
            urls.addAll(getCallBackUrlList(systemSource));
        }
        for (String url : urls) {
            // An earlier log row for the same invoice, business type and url is reused and
            // overwritten, so a repeated callback updates one row instead of adding another.
            DynamicObject log = findLog(invoice, businessType, url);
            if (log == null) {
                log = CallBackLogHelper.newLog(invoice, systemSource, businessType, url, callbackType);
                // Only new rows need the invoice id and order number; reused rows already matched
                // on that id.
                log.set("business_fid", DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue()));
                log.set("billno", invoice.getString("orderno"));
            }
            // The lookup ignores callbacktype, so one row can first hold an error callback and
            // later a success. The type is therefore set again on every send.
            log.set("callbacktype", callbackType);
            log.set("request", body);
            String response = "";
            try {
                Map<String, String> headers = new HashMap<>(2);
                headers.put("businessSystemCode", systemSource);
                // The header carries the source system code. HttpUtil adds the JSON content type
                // and, when a request context exists, the tenant and trace ids.
                response = HttpUtil.doPostJson(url, null, headers, body);
            } catch (Exception e) {
                LOG.error("CallbackHelperUtil send " + url + " failed", e);
                // String.valueOf turns a null message into the text "null", so the response column
                // is never null.
                response = String.valueOf(e.getMessage());
            }
            log.set("response", response);
            log.set("status", isSuccess(response) ? CallBackLogHelper.STATUS_SUCCESS : CallBackLogHelper.STATUS_FAIL);
            // Each row is saved right after its own post, so earlier addresses stay logged even if
            // a later post or save fails.
            SaveServiceHelper.save(new DynamicObject[] {log});
        }
    }

    private static DynamicObject findLog(DynamicObject invoice, String businessType, String url) {
        return BusinessDataServiceHelper.loadSingle("invsm_callback_log",
                "org,business_fid,business_type,callback_url,callbacktype,business_system_code,billno,status,request,response,createtime",
                new QFilter("business_fid", "=", DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue()))
                        .and("business_type", "=", businessType).and("callback_url", "=", url).toArray());
    }

    /**
     * 业务系统接收成功：success 为 true，或 code 为 0/0000，或 errorCode 为 0
     */
    private static boolean isSuccess(String response) {
        try {
            JSONObject json = JSON.parseObject(response);
            // For example {"code":"0000"} or {"success":true} counts as received, while
            // {"code":"200"} does not. A body that is not a JSON object throws and is caught,
            // giving false; empty text also gives false.
            return json != null && (json.getBooleanValue("success") || "0".equals(json.getString("code"))
                    || "0000".equals(json.getString("code")) || "0".equals(json.getString("errorCode")));
        } catch (Exception e) {
            return false;
        }
    }
}
