/*
 * Runs the writeback operation directly on every upstream bill that the given invoicing request
 * bills were pushed from. Upstream ids are grouped by entity number as the BOTP tracker returns
 * them, and one operation call is made per entity.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * 开票申请单回写上游源单
 * 开票申请单的保存操作（writebacksave）失败时，其转换回写规则没有执行，需直接对上游单据执行回写操作
 */
public class SourceBillWriteBackHelper {

    private static final Log LOG = LogFactory.getLog(SourceBillWriteBackHelper.class);

    /** 上游单据的回写操作 */
    public static final String WRITEBACK_OPERATE = "writeback";

    /**
     * 对开票申请单的上游单据执行回写操作，失败只记录日志
     *
     * @param bills   开票申请单
     * @param invoice 发票
     */
    public static void writeBack(DynamicObject[] bills, DynamicObject invoice) {
        List<Long> billIds = new ArrayList<>(bills.length);
        for (DynamicObject bill : bills) {
            billIds.add(bill.getLong("id"));
        }
        // Upstream bills come back keyed by entity number, so a single call per entity covers all
        // of its ids together.
        Map<String, HashSet<Long>> sourceBills = BFTrackerServiceHelper.findSourceBills("sim_original_bill",
                billIds.toArray(new Long[0]));
        for (Map.Entry<String, HashSet<Long>> entry : sourceBills.entrySet()) {
            OperationResult result = OperationServiceHelper.executeOperate(WRITEBACK_OPERATE, entry.getKey(),
                    entry.getValue().toArray(), null);
            // A failed result is logged with the invoice number and the entity, and the loop moves
            // on to the next entity. Nothing is thrown or returned to the caller.
            if (!result.isSuccess()) {
                LOG.error(String.format("发票号码：[%s]回写上游单据[%s]失败：%s", invoice.getString("invoiceno"),
                        entry.getKey(), result.getMessage()));
            }
        }
    }
}
