/*
 * Client for the tax control component. It builds the component URL for a device, posts JSON, and
 * guarantees an errcode in every result. The typed doPost maps the component's own success code
 * "0" to the system success code and parses sjd into the requested class only on success.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.dto.ComponentResponse;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 税控组件客户端：组件返回 {errcode（成功为 "0"）, description, sjd（业务数据 JSON 文本）}
 */
public class ComponentServiceHelper {

    private static final Log LOG = LogFactory.getLog(ComponentServiceHelper.class);

    /**
     * 税控设备对应的组件地址：bdm_imc_config（component_server / 设备编号）配置了完整地址时用之，
     * 否则为（component_server / url）+ /component/设备编号；都未配置时为空
     *
     * @param jqbh 税控设备编号
     */
    public static String getComponentRequestUrl(String jqbh) {
        // A device-specific entry takes precedence and is used verbatim.
        String deviceUrl = ImcConfigUtil.getValue("component_server", jqbh);
        if (StringUtils.isNotBlank(deviceUrl)) {
            return deviceUrl;
        }
        String url = ImcConfigUtil.getValue("component_server", "url");
        // For a base address U and device "661" the result is U/component/661; an empty string
        // signals that nothing is configured, and doPost reports that case.
        return StringUtils.isBlank(url) ? "" : url + "/component/" + jqbh;
    }

    /**
     * 调用组件，返回组件原始响应；调用失败时 errcode 为失败码
     */
    public static JSONObject doPost(String url, String requestJson) {
        JSONObject result = null;
        try {
            // No HTTP call is made when the URL is blank.
            if (StringUtils.isBlank(url)) {
                result = new JSONObject();
                result.put("description", ResManager.loadKDString("未配置税控组件地址", "ComponentServiceHelper_0", "imc-bdm-common"));
            } else {
                String text = HttpUtil.doPostJson(url, null, null, requestJson);
                // A blank reply becomes null and is handled below.
                result = StringUtils.isBlank(text) ? null : JSON.parseObject(text);
            }
        } catch (Exception e) {
            LOG.error("ComponentServiceHelper doPost failed", e);
            result = new JSONObject();
            result.put("description", e.getMessage());
        }
        // Covers only the blank-reply case; the other branches have already built a result.
        if (result == null) {
            result = new JSONObject();
            result.put("description", ResManager.loadKDString("税控组件返回为空", "ComponentServiceHelper_1", "imc-bdm-common"));
        }
        // putIfAbsent keeps the component's own errcode and fills in the failure code only when
        // errcode is missing.
        result.putIfAbsent("errcode", ErrorType.FAIL.getCode());
        return result;
    }

    /**
     * 调用组件，sjd 转为业务数据；组件成功码 "0" 转为 0000
     */
    public static <T> ComponentResponse<T> doPost(String url, String requestJson, Class<T> dataClass) {
        JSONObject result = doPost(url, requestJson);
        String errcode = result.getString("errcode");
        String sjd = result.getString("sjd");
        // Success is judged by the component's "0", not by the system's success code.
        boolean success = "0".equals(errcode);
        // Data is parsed only when the call succeeded and sjd is non-blank; otherwise it is null.
        T data = success && StringUtils.isNotBlank(sjd) ? JSON.parseObject(sjd, dataClass) : null;
        // The third argument is 1 when data was parsed and 0 otherwise; the raw sjd text is always
        // passed through.
        return new ComponentResponse<>(success ? ErrorType.SUCCESS.getCode() : errcode,
                result.getString("description"), data == null ? 0 : 1, data, sjd);
    }
}
