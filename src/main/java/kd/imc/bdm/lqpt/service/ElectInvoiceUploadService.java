/*
 * Sends one invoice to the platform upload path through LqptService.post and, on success, turns
 * the untyped response data into an ElectInvoiceUploadResponse.
 */
package kd.imc.bdm.lqpt.service;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.model.response.base.electinvoiceupload.ElectInvoiceUploadResponse;

/**
 * 乐企数电发票上传
 */
public class ElectInvoiceUploadService {

    /**
     * 上传发票数据；成功时业务数据为 ElectInvoiceUploadResponse（受理流水号）
     *
     * @param request     发票数据
     * @param firstUpload 是否首次上传（false 为已取号发票的重新上传）
     */
    public LqptResponse uploadInvoiceData(ElectInvoiceUploadRequest request, boolean firstUpload) {
        Map<String, Object> param = new HashMap<>(4);
        param.put("firstUpload", firstUpload);
        param.put("invoice", request);
        LqptResponse response = LqptService.post("/lqpt/upload", param);
        if (response.success()) {
            // The data arrives as a generic JSON value; writing it out and parsing it back maps
            // its keys onto the typed fields. On failure it stays as returned.
            response.setData(JSON.parseObject(JSON.toJSONString(response.getData()), ElectInvoiceUploadResponse.class));
        }
        return response;
    }
}
