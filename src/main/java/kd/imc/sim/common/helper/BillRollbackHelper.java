/*
 * Writes rollback log lines for invoicing request bills. The bills are split by billsource into
 * two groups, and each group is logged as one comma-joined list of bill numbers under the
 * operation name chosen from the entity number.
 */
package kd.imc.sim.common.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 开票申请单回撤的操作日志
 */
public class BillRollbackHelper {

    private static final Log LOGGER = LogFactory.getLog(BillRollbackHelper.class);

    /**
     * 记录回撤操作日志：来源业务系统推送的单据（billsource 2）为“回退上游单据成功”，BOTP 下推的单据为“退回开票申请单成功”
     *
     * @param plugin       发起回撤的界面插件
     * @param bills        回撤的单据
     * @param entityNumber 单据实体
     */
    public static void saveAppLog(AbstractFormPlugin plugin, List<DynamicObject> bills, String entityNumber) {
        // Only entity sim_original_bill gets the request-bill rollback name. Any other entity
        // number, including null, gets the pending-issue rollback name.
        String opName = "sim_original_bill".equals(entityNumber)
                ? ResManager.loadKDString("开票申请单回撤", "BillRollbackHelper_01", "imc-sim-common")
                : ResManager.loadKDString("待开回撤", "BillRollbackHelper_03", "imc-sim-common");
        String upstream = bills.stream().filter(x -> "2".equals(x.getString("billsource")))
                .map(x -> x.getString("billno")).collect(Collectors.joining(","));
        String returned = bills.stream().filter(x -> !"2".equals(x.getString("billsource")))
                .map(x -> x.getString("billno")).collect(Collectors.joining(","));
        // When there is no plugin, or the plugin has no view, the entity number is used as the
        // form id in the log line.
        String formId = plugin == null || plugin.getView() == null ? entityNumber : plugin.getView().getEntityId();
        // An empty group writes no line. A list holding only billsource 2 bills logs one line, and
        // an empty list logs nothing at all.
        if (!upstream.isEmpty()) {
            LOGGER.info("{} {}: {}", formId, opName, String.format(ResManager.loadKDString("回退上游单据成功，回撤单据：%s",
                    "BillRollbackHelper_02", "imc-sim-common"), upstream));
        }
        if (!returned.isEmpty()) {
            LOGGER.info("{} {}: {}", formId, opName, String.format(ResManager.loadKDString("退回开票申请单成功，回撤单据：%s",
                    "BillRollbackHelper_04", "imc-sim-common"), returned));
        }
    }
}
