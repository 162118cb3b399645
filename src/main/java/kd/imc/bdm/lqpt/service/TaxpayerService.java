/*
 * Checks a seller before invoicing: it loads the local enterprise record, asks the platform for
 * the taxpayer's risk flag and authority code, and either throws or returns the record with that
 * code filled in.
 */
package kd.imc.bdm.lqpt.service;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.lqpt.model.response.LqptResponse;

/**
 * 乐企纳税人信息
 */
public class TaxpayerService {

    /**
     * 查询纳税人风险信息：风险纳税人不能开票（抛出业务异常）；返回企业信息（bdm_enterprise_baseinfo），
     * 其中主管税务机关代码 zgswskfjdm 取平台返回值
     *
     * @param taxNo 销方税号
     */
    public DynamicObject isRiskTaxPayer(String taxNo) {
        // The local record is looked up first, so an unknown tax number fails before any platform
        // call is made.
        DynamicObject epInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo",
                "number,name,zgswskfjdm", new QFilter("number", "=", taxNo).toArray());
        if (epInfo == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("未找到税号%s的企业信息", "TaxpayerService_0", "imc-bdm-common"), taxNo));
        }
        Map<String, Object> param = new HashMap<>(2);
        param.put("nsrsbh", taxNo);
        LqptResponse response = LqptService.post("/lqpt/taxpayer", param);
        if (!response.success()) {
            throw new KDBizException(response.getDescription());
        }
        JSONObject data = (JSONObject) response.getData();
        // Only the exact value Y blocks; any other value, or a missing flag, lets the check pass.
        if ("Y".equals(data.getString("fxnsrbz"))) {
            throw new KDBizException(String.format(ResManager.loadKDString("税号%s为风险纳税人，不能开具发票", "TaxpayerService_1", "imc-bdm-common"), taxNo));
        }
        // The code is set on the loaded object only; nothing here saves it.
        epInfo.set("zgswskfjdm", data.getString("zgswskfjdm"));
        return epInfo;
    }
}
