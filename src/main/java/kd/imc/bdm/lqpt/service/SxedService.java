/*
 * Queries a seller's credit quota through LqptService.post and maps the response data onto
 * AllEleCreditQuotaResponseDTO by a JSON round trip.
 */
package kd.imc.bdm.lqpt.service;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.dto.allele.AllEleCreditQuotaResponseDTO;
import kd.imc.bdm.lqpt.model.response.LqptResponse;

/**
 * 乐企授信额度查询
 */
public class SxedService {

    private static final Log LOG = LogFactory.getLog(SxedService.class);

    /**
     * 实时查询授信额度；查询失败时返回空额度（可用额度、总额度均为空）
     *
     * @param taxNo 销方税号
     */
    public AllEleCreditQuotaResponseDTO querySxed(String taxNo) {
        Map<String, Object> param = new HashMap<>(2);
        param.put("nsrsbh", taxNo);
        LqptResponse response = LqptService.post("/lqpt/sxed", param);
        if (!response.success()) {
            LOG.info("乐企授信额度查询失败 {} {}", taxNo, response.getDescription());
            // Returns an empty object instead of null or an exception, so a failed query shows up
            // as empty quota fields.
            return new AllEleCreditQuotaResponseDTO();
        }
        return JSON.parseObject(JSON.toJSONString(response.getData()), AllEleCreditQuotaResponseDTO.class);
    }
}
