/*
 * Posts a business request to a service whose base URL comes from configuration. doRequest wraps
 * the payload through toJson, posts it to the base URL plus the business type, and parses the
 * reply into a MsgResponse. It returns a failure response instead of throwing in four cases: the
 * URL is blank, the reply is blank, the reply lacks an error code, or the HTTP call or parsing
 * throws.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 税控系统云（ISMC）接口客户端：地址取自配置 bdm_imc_config（ismc_server / url），
 * 请求 POST url/业务类型，报文 {msgId, businessType, data}，响应 {errorCode, errorMsg, respData}
 */
public class RequestUtils {

    private static final Log LOG = LogFactory.getLog(RequestUtils.class);

    /**
     * 调用税控系统云业务接口，不抛出异常，失败时返回失败码
     *
     * @param msgId        消息ID
     * @param businessType 业务类型，如 SimSyncVatInvoice
     * @param param        业务数据（Map、数据对象或其集合）
     */
    public static MsgResponse doRequest(String msgId, String businessType, Object param) {
        String url = ImcConfigUtil.getValue("ismc_server", "url");
        // A blank URL fails before the request is built, so no HTTP call is made.
        if (StringUtils.isBlank(url)) {
            return MsgResponse.valueOfError(ErrorType.FAIL.getCode(),
                    ResManager.loadKDString("未配置税控系统云地址", "RequestUtils_0", "imc-bdm-common"));
        }
        JSONObject request = new JSONObject();
        request.put("msgId", msgId);
        request.put("businessType", businessType);
        // toJson runs outside the try block, so an error while serialising the payload propagates
        // to the caller instead of becoming a failure response.
        request.put("data", toJson(param));
        try {
            // The business type is appended as a path segment. For example, a base URL ending in
            // /api with type SimSyncVatInvoice posts to .../api/SimSyncVatInvoice.
            String text = HttpUtil.doPostJson(url + "/" + businessType, null, null, request.toJSONString());
            MsgResponse response = StringUtils.isBlank(text) ? null : JSON.parseObject(text, MsgResponse.class);
            // A reply without errorCode is handled like an empty reply and replaced by a failure
            // response.
            if (response == null || response.getErrorCode() == null) {
                return MsgResponse.valueOfError(ErrorType.FAIL.getCode(),
                        ResManager.loadKDString("税控系统云返回为空", "RequestUtils_1", "imc-bdm-common"));
            }
            // The response's msgId is overwritten with the caller's own id, so the returned object
            // carries the id that was sent.
            response.setMsgId(msgId);
            return response;
        } catch (Exception e) {
            LOG.error("RequestUtils " + businessType + " failed", e);
            // The exception message may be null, giving a failure response with no text.
            return MsgResponse.valueOfError(ErrorType.FAIL.getCode(), e.getMessage());
        }
    }

    /**
     * 数据对象按字段（分录为行列表，基础资料为ID）转为 JSON，Map 逐项转换
     */
    private static Object toJson(Object param) {
        // Maps are rebuilt entry by entry, with keys stringified and each value converted
        // recursively, so a map can hold both nested maps and data objects.
        if (param instanceof Map) {
            JSONObject json = new JSONObject();
            ((Map<?, ?>) param).forEach((k, v) -> json.put(String.valueOf(k), toJson(v)));
            return json;
        }
        // Any other value goes through the platform serializer to JSON text and is parsed back
        // into fastjson's tree: a JSONObject, a JSONArray or a plain value.
        return JSON.parse(SerializationUtils.toJsonString(param));
    }
}
