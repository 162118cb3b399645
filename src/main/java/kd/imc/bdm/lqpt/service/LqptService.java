/*
 * Sends every platform request: post reads the base address from configuration, appends the path,
 * sends the body as JSON and folds the reply or any failure into an LqptResponse rather than
 * throwing. getLqEpConfig wraps post and throws when the call does not succeed.
 */
package kd.imc.bdm.lqpt.service;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.lqpt.model.LqEpConfig;
import kd.imc.bdm.lqpt.model.response.LqptResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 乐企直连平台：地址取自配置 bdm_imc_config（bdm_lqpt / url），接口为 url + 路径，报文为 JSON
 */
public class LqptService {

    private static final Log LOG = LogFactory.getLog(LqptService.class);

    /**
     * 查询企业接入配置（使用单位平台编号等），查询失败时抛出业务异常
     *
     * @param orgTaxNo 组织税号
     */
    public LqEpConfig getLqEpConfig(String orgTaxNo) {
        Map<String, Object> param = new HashMap<>(2);
        param.put("nsrsbh", orgTaxNo);
        LqptResponse response = post("/lqpt/epconfig", param);
        if (!response.success()) {
            // The message is the platform's description, or the text post set for a missing
            // address or a failed call.
            throw new KDBizException(response.getDescription());
        }
        return JSON.parseObject(JSON.toJSONString(response.getData()), LqEpConfig.class);
    }

    /**
     * 调用平台接口；平台返回的错误为业务失败，地址未配置或通讯异常不是
     */
    static LqptResponse post(String path, Object body) {
        LqptResponse response = new LqptResponse();
        // Starting as a failure means every early return and the catch branch report not-succeeded
        // with businessFail left false.
        response.setErrcode(ErrorType.FAIL.getCode());
        String url = ImcConfigUtil.getValue("bdm_lqpt", "url");
        if (StringUtils.isBlank(url)) {
            response.setDescription(ResManager.loadKDString("未配置乐企平台地址", "LqptService_0", "imc-bdm-common"));
            return response;
        }
        try {
            // The path is appended to the configured address as is, with no separator added.
            String text = HttpUtil.doPostJson(url + path, null, null, JSON.toJSONString(body));
            // A blank body becomes null and is reported as empty; text that cannot be parsed as a
            // JSON object throws and lands in the catch branch.
            JSONObject result = StringUtils.isBlank(text) ? null : JSON.parseObject(text);
            if (result == null || !result.containsKey("errcode")) {
                response.setDescription(ResManager.loadKDString("乐企平台返回为空", "LqptService_1", "imc-bdm-common"));
                return response;
            }
            response.setErrcode(result.getString("errcode"));
            response.setDescription(result.getString("description"));
            response.setData(result.get("data"));
            // Set only once the platform has answered: any code other than success marks a
            // business failure.
            response.setBusinessFail(!response.success());
        } catch (Exception e) {
            LOG.error("LqptService post " + path + " failed", e);
            response.setDescription(String.format(ResManager.loadKDString("调用乐企平台失败：%s", "LqptService_2", "imc-bdm-common"), e.getMessage()));
        }
        return response;
    }
}
