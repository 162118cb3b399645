/*
 * Draws invoice numbers from a taxpayer's pool on the platform and returns unused ones, each
 * through LqptService.post. Neither method throws on a failed call: drawing yields an empty string
 * and returning only logs.
 */
package kd.imc.bdm.lqpt.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.lqpt.model.response.LqptResponse;

/**
 * 乐企发票号码池：取号、退回号码
 */
public class InvoiceNoService {

    private static final Log LOG = LogFactory.getLog(InvoiceNoService.class);

    /**
     * 从税号的号码池取下一个发票号码，取不到时返回空串
     *
     * @param taxNo 纳税人识别号
     * @param kprq  开票日期
     */
    public String getInvoiceNo(String taxNo, Date kprq) {
        Map<String, Object> param = new HashMap<>(4);
        param.put("nsrsbh", taxNo);
        // A null invoice date goes out as an empty string; otherwise as text in the year-month-day
        // hour:minute:second pattern.
        param.put("kprq", kprq == null ? "" : DateUtils.format(kprq, "yyyy-MM-dd HH:mm:ss"));
        LqptResponse response = LqptService.post("/lqpt/invoiceno/get", param);
        // Data must also be a JSON object, since the number is read from its fphm key.
        if (!response.success() || !(response.getData() instanceof JSONObject)) {
            LOG.info("乐企取号失败 {} {}", taxNo, response.getDescription());
            return "";
        }
        String fphm = ((JSONObject) response.getData()).getString("fphm");
        // A missing key also gives an empty string, so callers test for empty, never for null.
        return fphm == null ? "" : fphm;
    }

    /**
     * 退回未使用的发票号码
     *
     * @param taxNo     纳税人识别号
     * @param invoiceNo 发票号码
     */
    public void sendBack(String taxNo, String invoiceNo) {
        Map<String, Object> param = new HashMap<>(4);
        param.put("nsrsbh", taxNo);
        param.put("fphm", invoiceNo);
        LqptResponse response = LqptService.post("/lqpt/invoiceno/back", param);
        if (!response.success()) {
            LOG.info("乐企退回号码失败 {} {} {}", taxNo, invoiceNo, response.getDescription());
        }
    }
}
