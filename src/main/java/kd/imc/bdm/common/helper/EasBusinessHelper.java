/*
 * Builds the request envelope that is sent to EAS, and lifts result fields out of an EAS callback
 * response. getEasRequestData wraps an already serialized business payload together with its
 * interface code. handleEasResponse changes the given response in place, so afterwards callers
 * read code, errorCode and message from the top level.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * EAS 推单回调的报文处理
 */
public class EasBusinessHelper {

    /**
     * EAS 请求报文（JSON 文本）：{"interfaceCode": 接口编码, "data": 业务数据 JSON 文本}
     */
    public static String getEasRequestData(String data, String interfaceCode) {
        JSONObject request = new JSONObject();
        request.put("interfaceCode", interfaceCode);
        request.put("data", data);
        return request.toJSONString();
    }

    /**
     * EAS 把业务系统的处理结果放在 data 中（JSON 对象或 JSON 文本），把其中的 code、errorCode、message 提到响应上层
     */
    public static void handleEasResponse(JSONObject response) {
        Object data = response.get("data");
        JSONObject result = null;
        if (data instanceof JSONObject) {
            result = (JSONObject) data;
        } else if (data instanceof String && ((String) data).trim().startsWith("{")) {
            // A string is parsed only when, once trimmed, it starts with "{", so plain-text data
            // or array data leaves the response unchanged.
            result = JSON.parseObject((String) data);
        }
        if (result == null) {
            return;
        }
        // Only keys that exist in data are copied; a top-level value whose key is absent from data
        // keeps its old value.
        for (String key : new String[]{"code", "errorCode", "message"}) {
            if (result.containsKey(key)) {
                response.put(key, result.get(key));
            }
        }
    }
}
