/*
 * Applies an organization's enabled issuing policy to an invoice before issue and tracks it in a
 * log row keyed by the invoice's order number. makeIssuePolicy fills a blank drawer, payee and
 * reviewer from the policy and saves the log as underway. updateLogIssueSuccess, called after a
 * successful issue, finds the same log by order number and marks it ok. Both calls must see the
 * same orderno for the status to change.
 */
package kd.imc.bdm.common.helper;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 开票策略：组织启用的开票策略（bdm_issue_policy）在开票前补全发票的开票人、收款人、复核人，
 * 并记录策略执行日志（bdm_issue_policy_log），开票成功后更新日志状态
 */
public class IssuePolicyHelper {

    private static final Log LOG = LogFactory.getLog(IssuePolicyHelper.class);

    /**
     * 开票前执行开票策略：发票上为空的开票人、收款人、复核人取策略的值，并记录策略日志（开票中）
     */
    public static void makeIssuePolicy(DynamicObject invoice) {
        long orgId = DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid"));
        // Only an enabled policy of the organization is used; if there is none, the invoice stays
        // unchanged and no log is written.
        DynamicObject policy = BusinessDataServiceHelper.loadSingle("bdm_issue_policy", "id,org,drawer,payee,reviewer,enable",
                new QFilter("org", "=", orgId).and("enable", "=", Boolean.TRUE).toArray());
        if (policy == null) {
            return;
        }
        // Only the in-memory invoice is filled; saving the invoice is left to the caller.
        fillIfBlank(invoice, policy, "drawer");
        fillIfBlank(invoice, policy, "payee");
        fillIfBlank(invoice, policy, "reviewer");

        String orderNo = invoice.getString("orderno");
        // An existing log for the same order number is reused, so issuing again resets it to
        // underway instead of adding a second row.
        DynamicObject policyLog = BusinessDataServiceHelper.loadSingle("bdm_issue_policy_log", "id,orderno,org,policy,issuestatus,createtime",
                new QFilter("orderno", "=", orderNo).toArray());
        if (policyLog == null) {
            policyLog = BusinessDataServiceHelper.newDynamicObject("bdm_issue_policy_log");
            policyLog.set("orderno", orderNo);
        }
        policyLog.set("org", orgId);
        policyLog.set("policy", DynamicObjectUtil.getDynamicObjectLongValue(policy.getPkValue()));
        policyLog.set("issuestatus", IssueStatusEnum.underway.getCode());
        // createtime is refreshed on every run, so it records the latest policy run, not the
        // first.
        policyLog.set("createtime", new Date());
        ImcSaveServiceHelper.save(new DynamicObject[]{policyLog});
        LOG.info("开票策略已执行，流水号：" + orderNo);
    }

    /**
     * 开票成功后把发票的策略日志改为开票成功；没有策略日志时不处理
     */
    public static void updateLogIssueSuccess(DynamicObject invoice) {
        DynamicObject policyLog = BusinessDataServiceHelper.loadSingle("bdm_issue_policy_log", "id,issuestatus",
                new QFilter("orderno", "=", invoice.getString("orderno")).toArray());
        if (policyLog == null) {
            return;
        }
        // Only issuestatus changes; org, policy and createtime keep the values written by
        // makeIssuePolicy.
        policyLog.set("issuestatus", IssueStatusEnum.ok.getCode());
        ImcSaveServiceHelper.save(new DynamicObject[]{policyLog});
    }

    private static void fillIfBlank(DynamicObject invoice, DynamicObject policy, String field) {
        // A non-blank value on the invoice always wins, and a blank policy value never overwrites
        // anything.
        if (StringUtils.isBlank(invoice.getString(field)) && StringUtils.isNotBlank(policy.getString(field))) {
            invoice.set(field, policy.getString(field));
        }
    }
}
