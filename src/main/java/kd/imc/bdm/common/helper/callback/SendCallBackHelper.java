/*
 * Queues a bill-type callback log for a source document linked to an invoice. It reuses
 * CallBackLogHelper.newLog with the invoice's systemsource and saves the row straight away.
 */
package kd.imc.bdm.common.helper.callback;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 单据回调日志
 */
public class SendCallBackHelper {

    /**
     * 按关联的源单据预生成一条待回调日志
     *
     * @param invoice      发票
     * @param businessType 回调业务类型
     * @param callbackUrl  回调地址
     * @param requestData  回调报文，为空时回调时按发票生成
     * @param relationBill 关联的源单据
     */
    public static void addBillCallBackLog(DynamicObject invoice, String businessType, String callbackUrl,
            String requestData, DynamicObject relationBill) {
        DynamicObject log = CallBackLogHelper.newLog(invoice, invoice.getString("systemsource"), businessType,
                callbackUrl, CallBackLogTypeEnum.bill.getValue());
        // business_fid holds the related bill's id, not the invoice's id.
        log.set("business_fid", DynamicObjectUtil.getDynamicObjectLongValue(relationBill.getPkValue()));
        // A bill without a billno property gets an empty number instead of raising an error.
        log.set("billno", relationBill.containsProperty("billno") ? relationBill.getString("billno") : "");
        // A null payload is stored as "", which leaves the payload to be built from the invoice at
        // callback time.
        log.set("request", requestData == null ? "" : requestData);
        SaveServiceHelper.save(new DynamicObject[] {log});
    }
}
