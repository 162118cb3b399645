/*
 * Creates callback log rows and finds the receivable bill linked to an invoice. newLog fills the
 * shared fields and the waiting status but does not save. addCallbackLog in this class, and
 * SendCallBackHelper, add the target document's id and number and then save the row. The three
 * status constants are the values written to status.
 */
package kd.imc.bdm.common.helper.callback;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.dto.CallBackProcessVo;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 回调日志（invsm_callback_log）：状态 status 为 0 待回调、1 成功、2 失败
 */
public class CallBackLogHelper {

    public static final String STATUS_WAIT = "0";
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_FAIL = "2";

    /**
     * 预生成一条待回调的发票回调日志
     */
    public static void addCallbackLog(CallBackProcessVo vo) {
        DynamicObject invoice = vo.getInvoice();
        // The log is typed as an invoice callback, as opposed to the bill-type logs that
        // SendCallBackHelper writes.
        DynamicObject log = newLog(invoice, vo.getSystemSource(), vo.getBusinessType(), vo.getCallbackUrl(),
                CallBackLogTypeEnum.invoice.getValue());
        // For invoice logs, business_fid holds the invoice's own id and billno holds its order
        // number.
        log.set("business_fid", DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue()));
        log.set("billno", invoice.getString("orderno"));
        SaveServiceHelper.save(new DynamicObject[] {log});
    }

    /**
     * 发票关联的应收单（sim_bill_inv_relation：sbillid 应收单，tbillid 发票），无关联时为 null
     */
    public static DynamicObject getFiBillRelation(DynamicObject invoice) {
        // Only the two link ids are selected, so the caller reads sbillid to reach the receivable
        // bill.
        return QueryServiceHelper.queryOne("sim_bill_inv_relation", "sbillid,tbillid",
                new QFilter("tbillid", "=", DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue())).toArray());
    }

    /**
     * 新建回调日志（未保存）
     */
    public static DynamicObject newLog(DynamicObject invoice, String systemSource, String businessType, String callbackUrl,
            String callbackType) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("invsm_callback_log");
        // The invoice's orgid may hold an organization object or a raw id; both are reduced to a
        // long id here.
        log.set("org", DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")));
        log.set("business_system_code", systemSource);
        log.set("business_type", businessType);
        log.set("callback_url", callbackUrl);
        log.set("callbacktype", callbackType);
        // Every new log starts as waiting and is stamped with the current time.
        log.set("status", STATUS_WAIT);
        log.set("createtime", new Date());
        return log;
    }
}
