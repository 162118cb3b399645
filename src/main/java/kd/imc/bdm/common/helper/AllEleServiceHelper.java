/*
 * Posts JSON requests to the electronic invoice service platform and normalizes every outcome to a
 * JSONObject with errcode and description. doPost turns that object into a typed
 * AllEleResponseDTO. isNeedLogin uses the same private post to check the login state and open the
 * modal login form when needed. post never returns null: a missing address, a blank reply or an
 * exception all become a failure object.
 */
package kd.imc.bdm.common.helper;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 电子发票服务平台客户端：地址取自配置 bdm_imc_config（allele_server / url），
 * 请求路径为 url + request_path，请求头 taxNo 为销方税号，报文为请求对象的 JSON
 */
public class AllEleServiceHelper {

    private static final Log LOG = LogFactory.getLog(AllEleServiceHelper.class);

    /** 登录状态检查路径 */
    private static final String LOGIN_CHECK_PATH = "/login/check";

    /** 税局账号登录页面 */
    private static final String LOGIN_FORM = "bdm_allele_login";

    /**
     * 调用平台接口，业务数据转换为 dataClass
     *
     * @param sellerTaxNo 销方税号
     * @param request     请求（request_path 为接口路径）
     * @param dataClass   业务数据类型
     */
    public static <T> AllEleResponseDTO<T> doPost(String sellerTaxNo, AllEleRequestDTO request, Class<T> dataClass) {
        AllEleResponseDTO<T> response = new AllEleResponseDTO<>();
        // The whole request object, including request_path itself, is serialized into the body.
        JSONObject result = post(sellerTaxNo, request.getRequest_path(), JSON.toJSONString(request));
        response.setErrcode(result.getString("errcode"));
        response.setDescription(result.getString("description"));
        // Data is read as a raw Object so that objects and arrays are both handled before
        // conversion.
        Object data = result.get("data");
        if (data != null) {
            // A serialize-then-parse round trip converts the generic JSON value into dataClass.
            response.setData(JSON.parseObject(JSON.toJSONString(data), dataClass));
        }
        return response;
    }

    /**
     * 税局账号是否需要登录：需要时打开登录页面并返回 true；检查失败时提示错误并返回 true
     *
     * @param that  当前页面插件
     * @param param salertaxno、request_path、account（可无）
     */
    public static boolean isNeedLogin(AbstractFormPlugin that, Map<String, Object> param) {
        String taxNo = String.valueOf(param.get("salertaxno"));
        JSONObject result = post(taxNo, LOGIN_CHECK_PATH, JSON.toJSONString(param));
        // A failed check returns true, just like "needs login", so the caller stops its action
        // instead of going on as if logged in.
        if (!ErrorType.SUCCESS.getCode().equals(result.getString("errcode"))) {
            that.getView().showErrorNotification(result.getString("description"));
            return true;
        }
        JSONObject data = result.getJSONObject("data");
        // Missing data or needLogin false means the caller may proceed.
        if (data == null || !data.getBooleanValue("needLogin")) {
            return false;
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(LOGIN_FORM);
        showParameter.setShowType(ShowType.Modal);
        // The login form receives all check parameters (tax number, path, account) as custom
        // parameters.
        showParameter.getCustomParams().putAll(new HashMap<>(param));
        that.getView().showForm(showParameter);
        return true;
    }

    private static JSONObject post(String taxNo, String path, String body) {
        // Fallback result used only when the call cannot produce a parsed response.
        JSONObject result = new JSONObject();
        String url = ImcConfigUtil.getValue("allele_server", "url");
        // Without a configured address, no HTTP call is attempted.
        if (StringUtils.isBlank(url)) {
            result.put("errcode", ErrorType.FAIL.getCode());
            result.put("description", ResManager.loadKDString("未配置电子发票服务平台地址", "AllEleServiceHelper_0", "imc-bdm-common"));
            return result;
        }
        try {
            Map<String, String> headers = new HashMap<>(2);
            headers.put("taxNo", taxNo);
            String text = HttpUtil.doPostJson(url + path, null, headers, body);
            // A blank reply is treated as no response instead of being parsed.
            JSONObject parsed = StringUtils.isBlank(text) ? null : JSON.parseObject(text);
            if (parsed != null) {
                // The parsed reply is returned as is; if it lacks errcode,
                // AllEleResponseDTO.getSuccess later reports failure.
                return parsed;
            }
            result.put("description", ResManager.loadKDString("电子发票服务平台返回为空", "AllEleServiceHelper_1", "imc-bdm-common"));
        } catch (Exception e) {
            LOG.error("AllEleServiceHelper post " + path + " failed", e);
            result.put("description", String.format(ResManager.loadKDString("调用电子发票服务平台失败：%s", "AllEleServiceHelper_2", "imc-bdm-common"), e.getMessage()));
        }
        // Only the blank-reply and exception paths reach this point, so both carry the failure
        // code.
        result.put("errcode", ErrorType.FAIL.getCode());
        return result;
    }
}
