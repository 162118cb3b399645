/*
 * Sends an invoice's key fields, with a phone number and an email address, to a message service
 * whose URL is configured in bdm_imc_config, as one JSON POST. Missing recipients or a missing URL
 * return early, and HTTP errors are only logged, so the caller never learns whether sending
 * worked.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * 短信、邮件发送：地址取自配置 bdm_imc_config（msg_server / url），POST url/msg/send
 */
public class SendMsgEmailService {

    private static final Log LOG = LogFactory.getLog(SendMsgEmailService.class);

    /**
     * 向购方发送发票：手机号为空不发短信，邮箱为空只发短信；都为空时不发送。发送失败只记日志
     *
     * @param invoice 发票
     * @param phone   手机号
     * @param email   邮箱
     */
    public static void sendMultiMsgJson(DynamicObject invoice, String phone, String email) {
        // Returns before reading configuration when there is nowhere to send; one non-blank
        // recipient is enough to continue.
        if (StringUtils.isBlank(phone) && StringUtils.isBlank(email)) {
            return;
        }
        String url = ImcConfigUtil.getValue("msg_server", "url");
        if (StringUtils.isBlank(url)) {
            // The invoice is dereferenced here, so a null invoice throws at this point rather than
            // being logged.
            LOG.info("未配置短信邮件服务地址，发票 {} 未发送", invoice.getString("invoiceno"));
            return;
        }
        JSONObject message = new JSONObject();
        // Null recipients are sent as empty strings rather than left out.
        message.put("phone", StringUtils.defaultString(phone));
        message.put("email", StringUtils.defaultString(email));
        for (String field : new String[] {"orderno", "invoicecode", "invoiceno", "buyername", "salername",
                "invoiceamount", "totalamount", "fileurl"}) {
            // Only properties that exist on the invoice's entity type are copied, so the method
            // also works for data objects that lack some of these fields. Values are put in as raw
            // objects and serialised by fastjson.
            if (invoice.containsProperty(field)) {
                message.put(field, invoice.get(field));
            }
        }
        try {
            HttpUtil.doPostJson(url + "/msg/send", null, null, JSON.toJSONString(message));
        } catch (Exception e) {
            LOG.error("SendMsgEmailService send failed", e);
        }
    }
}
