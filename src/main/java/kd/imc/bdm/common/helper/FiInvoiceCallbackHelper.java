/*
 * Supports receivable (AR) invoicing callbacks: it checks whether the AR service is flagged as
 * deployed, picks the callback configuration for a seller tax number, and gets an access token
 * with it. getFiCallbackConfig returns the record whose tokenurl, appid, appsecret, user and
 * accountid fields getAccessToken then posts. readAccessToken pulls the token out of the reply.
 * getAccessToken does not throw on failure; it reports the reason as a "msg" entry in the returned
 * map.
 */
package kd.imc.bdm.common.helper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 应收（fi/ar）开票回调：应收微服务是否可用、按销方税号的应收回调配置（bdm_fi_callback_config）及其访问令牌
 */
public class FiInvoiceCallbackHelper {

    private static final Log LOG = LogFactory.getLog(FiInvoiceCallbackHelper.class);

    /**
     * 应收微服务是否已部署（发票云配置 fi_ar/biz_service 为 1）
     */
    public static boolean arBizServiceExist() {
        return "1".equals(ImcConfigUtil.getValue("fi_ar", "biz_service"));
    }

    /**
     * 销方税号的应收回调配置，没有按税号配置时取税号为空的默认配置；都没有时返回 null
     */
    public static DynamicObject getFiCallbackConfig(String taxNo) {
        String select = "id,taxno,issue,tokenurl,appid,appsecret,user,accountid";
        // A null tax number is queried as the empty string, which is the same key the default
        // configuration uses, so null goes straight to the default row.
        DynamicObject config = BusinessDataServiceHelper.loadSingle("bdm_fi_callback_config", select,
                new QFilter("taxno", "=", taxNo == null ? "" : taxNo).toArray());
        // The fallback query runs only when a non-empty tax number found no row of its own. For
        // example, a tax number with no configuration gets the row whose taxno is empty.
        if (config == null && StringUtils.isNotEmpty(taxNo)) {
            config = BusinessDataServiceHelper.loadSingle("bdm_fi_callback_config", select,
                    new QFilter("taxno", "=", "").toArray());
        }
        return config;
    }

    /**
     * 向应收业务系统取访问令牌：POST 配置的 tokenurl，报文 {appId, appSecret, user, accountId}；
     * 成功时返回 accessToken，失败时返回 msg（失败原因）
     */
    public static Map<String, Object> getAccessToken(DynamicObject config) {
        // The map ends up holding exactly one of the keys "accessToken" or "msg", so callers test
        // for accessToken to detect success.
        Map<String, Object> result = new HashMap<>(4);
        String tokenUrl = config.getString("tokenurl");
        if (StringUtils.isBlank(tokenUrl)) {
            result.put("msg", ResManager.loadKDString("未配置获取令牌地址", "FiInvoiceCallbackHelper_0", "imc-bdm-common"));
            return result;
        }
        JSONObject body = new JSONObject();
        body.put("appId", config.getString("appid"));
        body.put("appSecret", config.getString("appsecret"));
        body.put("user", config.getString("user"));
        body.put("accountId", config.getString("accountid"));
        try {
            // A new client is built on every call with a 20-second connect timeout, and the
            // request adds a 60-second overall timeout on top.
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).build();
            // URI.create throws IllegalArgumentException on a malformed address; the catch below
            // turns that into a "msg" result.
            HttpRequest request = HttpRequest.newBuilder(URI.create(tokenUrl.trim()))
                    .timeout(Duration.ofSeconds(60))
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toJSONString(), StandardCharsets.UTF_8))
                    .build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            // Success is judged from the body alone, whatever the HTTP status. A reply without a
            // token, such as an error page, is reported with its raw body as the reason.
            String accessToken = readAccessToken(response.body());
            if (StringUtils.isBlank(accessToken)) {
                result.put("msg", String.format(ResManager.loadKDString("获取令牌失败：%s", "FiInvoiceCallbackHelper_1",
                        "imc-bdm-common"), response.body()));
            } else {
                result.put("accessToken", accessToken);
            }
        } catch (Exception e) {
            // Network errors, timeouts, interruptions and JSON parse errors all end up here; each
            // is logged and then returned as the message.
            LOG.error("获取应收业务系统令牌异常", e);
            result.put("msg", String.format(ResManager.loadKDString("获取令牌失败：%s", "FiInvoiceCallbackHelper_1",
                    "imc-bdm-common"), e.getMessage()));
        }
        return result;
    }

    /**
     * 令牌在响应的 accessToken，或 data 的 accessToken / access_token
     */
    private static String readAccessToken(String responseText) {
        // A body that is blank or does not start with "{" yields null, so plain-text and array
        // replies are never parsed.
        if (StringUtils.isBlank(responseText) || !responseText.trim().startsWith("{")) {
            return null;
        }
        JSONObject json = JSON.parseObject(responseText);
        // A top-level accessToken takes priority over anything nested in data.
        if (StringUtils.isNotBlank(json.getString("accessToken"))) {
            return json.getString("accessToken");
        }
        JSONObject data = json.getJSONObject("data");
        if (data == null) {
            return null;
        }
        // Inside data, camel-case accessToken is preferred, otherwise access_token is returned;
        // either can be null or blank, and the caller treats that as failure. For example,
        // {"data":{"access_token":"x"}} yields "x".
        return StringUtils.isNotBlank(data.getString("accessToken")) ? data.getString("accessToken") : data.getString("access_token");
    }
}
