/*
 * Static helpers for original bills and their invoices. They decide whether a bill carries
 * blue-invoice or red data, and trace down from selected bills to issued and waiting invoices, red
 * info forms, red confirmation bills and linked bills. They also trace back up from those
 * documents to the bills, including the match-bill chain and a split between the live table and a
 * configured history table. Trace methods share no fields: callers pass mutable id sets that the
 * query methods fill, then each non-empty set is opened as its own tracking list page. Further
 * helpers run the special-goods remark checks, which gather up to six failures into one
 * ErrorMsgDTO, and the close-time and issuing checks.
 */
package kd.imc.sim.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.imc.bdm.common.constant.BillRelateInvoicesConstant;
import kd.imc.bdm.common.constant.BillStatusEnum;
import kd.imc.bdm.common.constant.ImcPermItemEnum;
import kd.imc.bdm.common.constant.table.RedInfoConstant;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.BillArchiveHelper;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.EquipmentHelper;
import kd.imc.bdm.common.helper.OrgHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.ViewUtil;
import kd.imc.sim.common.constant.BillComprehensiveStatusEnum;
import kd.imc.sim.common.constant.table.MatchBillConstant;
import kd.imc.sim.common.dto.ErrorMsgDTO;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static and the class has no mutable state, so the only things shared between
 * calls are the id sets and filters passed in by the caller.
 */
public class BillHelper {

    /**
     * Form id of the device selection dialog that issuePushBill opens with the selected bill ids.
     */
    public static final String SIM_SELECT_DEVICE = "sim_select_device";

    /**
     * 判断是否已经填充蓝字信息，根据页面是否有数据
     *
     * @param obj
     * @return
     */
    public static boolean isFilledBlue(DynamicObject obj) {
        String blueinvoicecode = obj.getString("blueinvoicecode");
        String blueinvoiceno = obj.getString("blueinvoiceno");
        Object blueIssueTime = obj.get("originalissuetime");
        String infocode = obj.getString("infocode");
        String invoiceType = obj.getString("invoicetype");
        String salerorbuyer = obj.getString("salerorbuyer");
        // For all-electric invoice types the salerorbuyer flag decides. "0" accepts either an info
        // code or a blue invoice number plus original issue time, with no blue invoice code
        // needed. Any other non-blank value needs the info code, and a blank flag always counts as
        // not filled.
        if (InvoiceUtils.isAllEInvoice(invoiceType)) {
            if ("0".equals(salerorbuyer)) {
                return StringUtils.isNotBlank(infocode) || (StringUtils.isNotBlank(blueinvoiceno) && blueIssueTime != null);
            } else {
                if (StringUtils.isNotBlank(salerorbuyer)) {
                    return StringUtils.isNotBlank(infocode);
                } else {
                    return false;
                }
            }
        }
        String applicant = obj.getString("applicant");
        // Paper special invoices follow the same shape keyed on applicant. The saler applicant
        // also accepts the blue route, which here needs code, number and issue time together;
        // other non-blank applicants need the info code, and a blank applicant counts as not
        // filled.
        if (InvoiceUtils.isSpecialInvoice(invoiceType) &&
                !AllEleAuthHelper.isElePaper(obj.getString("iselepaper"))) {
            if (RedInfoConstant.ApplicantEnum.SALER.getCode().equals(applicant)) {
                return StringUtils.isNotBlank(infocode) || (StringUtils.isNotBlank(blueinvoicecode) && StringUtils.isNotBlank(blueinvoiceno) && blueIssueTime != null);
            } else {
                if (StringUtils.isNotBlank(applicant)) {
                    return StringUtils.isNotBlank(infocode);
                } else {
                    return false;
                }
            }
        }
        // All remaining invoice types only need both the blue code and the blue number; the
        // original issue time is not checked on this path.
        return StringUtils.isNotBlank(blueinvoicecode) && StringUtils.isNotBlank(blueinvoiceno);
    }

    /**
     * 根据发票信息判断是否是红字
     *
     * @param obj
     * @return
     */
    public static boolean isRedInfo(DynamicObject obj) {
        // Red only when the total is strictly below zero, so a zero total is never red. A negative
        // ele-paper special invoice fails this check and passes isAllERedConfirm instead.
        BigDecimal totalamount = obj.getBigDecimal("totalamount");
        String invoiceType = obj.getString("invoicetype");
        return totalamount.compareTo(new BigDecimal(0)) < 0 && InvoiceUtils.isSpecialInvoice(invoiceType) &&
                !AllEleAuthHelper.isElePaper(obj.get("iselepaper"));
    }

    /**
     * 根据发票信息判断是否是全电红字确认单
     *
     * @param obj
     * @return
     */
    public static boolean isAllERedConfirm(DynamicObject obj) {
        BigDecimal totalamount = obj.getBigDecimal("totalamount");
        String invoiceType = obj.getString("invoicetype");
        // Unlike isRedInfo, a set ele-paper flag qualifies any invoice type, and an all-electric
        // type qualifies without the flag; the total must still be strictly negative.
        return totalamount.compareTo(new BigDecimal(0)) < 0 && (InvoiceUtils.isAllEInvoice(invoiceType) || AllEleAuthHelper.isElePaper(obj.get("iselepaper")));
    }

    /**
     * 下游查询
     */
    public static void nextQuery(AbstractFormPlugin that, Object[] primaryKeyValues) {
        // A null or empty selection shows the same "no related data" tip as a search that finds
        // nothing, and no query is run.
        if (primaryKeyValues == null || primaryKeyValues.length == 0) {
            that.getView().showTipNotification(ResManager.loadKDString("没有关联数据", "BillHelper_0", "imc-sim-common"));
            return;
        }
        IFormView view = that.getView();
        String entityId = view.getEntityId();
        // List views report their entity through getEntityTypeId, so the rows are read from the
        // entity the list actually shows rather than from the view's form id.
        if (view instanceof ListView) {
            entityId = ((ListView) view).getEntityTypeId();
        }
        ORM orm = ORM.create();
        try (DataSet ds = orm.queryDataSet("BillHelper.sim_original_bill", entityId,
                String.join(",", "id", "billsourcetype", "invoicecode", "invoiceno", "matchstatus"),
                new QFilter("id", "in", primaryKeyValues).toArray(), "id")) {
            boolean hasInvalidBill = false;
            boolean hasCommonBill = false;
            // Seed filter that each source type "C" row widens with an or-term on its own code and
            // number; invalidNextQuery compares this filter's text with a fresh seed to tell
            // whether any row added a term.
            QFilter qFilter = new QFilter("invoicecode", "=", "-1").and("invoiceno", "=", "-1");
            List<Object> matchBillIds = new ArrayList<>(primaryKeyValues.length);
            List<Object> commonBillIds = new ArrayList<>(primaryKeyValues.length);
            while (ds.hasNext()) {
                Row row = ds.next();
                // Rows of source type "C" are traced to VAT invoices by invoice code and number,
                // not through the relation tables used for other rows.
                if ("C".equals(row.getString("billsourcetype"))) {
                    hasInvalidBill = true;
                    qFilter.or(new QFilter("invoicecode", "=", row.get("invoicecode")).and("invoiceno", "=", row.get("invoiceno")));
                } else {
                    hasCommonBill = true;
                    String matchStatus = row.getString("matchstatus");
                    // A non-blank match status other than UN_PROCESS sends the bill down the
                    // match-bill chain. A blank status or UN_PROCESS keeps it on the ordinary
                    // relation path, so a row with status "" lands in commonBillIds.
                    if (StringUtils.isNotBlank(matchStatus) && !MatchBillConstant.MatchStatusEnum.UN_PROCESS.getCode().equals(matchStatus)) {
                        matchBillIds.add(row.getLong("id"));
                        continue;
                    }
                    commonBillIds.add(row.getLong("id"));
                }
            }
            // Each flag is overwritten with whether its path found anything, so the final tip
            // appears only when neither path opened a page.
            if (hasCommonBill) {
                hasCommonBill = commonNextQuery(that, matchBillIds, commonBillIds);
            }
            if (hasInvalidBill) {
                hasInvalidBill = invalidNextQuery(that, qFilter);
            }
            if (!hasCommonBill && !hasInvalidBill) {
                that.getView().showTipNotification(ResManager.loadKDString("没有关联数据", "BillHelper_0", "imc-sim-common"));
            }
        }
    }

    /**
     * Opens the valid-invoice tracking list for VAT invoices matching the or-ed code and number
     * pairs, and returns false when no pair was added or nothing matched.
     */
    private static boolean invalidNextQuery(AbstractFormPlugin that, QFilter qFilter) {
        if (qFilter.toString().equals(new QFilter("invoicecode", "=", "-1").and("invoiceno", "=", "-1").toString())) {
            return false;
        }
        // Only the primary keys of the matched invoices are used, to feed the tracking list.
        DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice", "", qFilter.toArray());
        if (invoices.length == 0) {
            return false;
        }
        ViewUtil.openTrackListPage(that, "sim_invoice_valid_list",
                Stream.of(invoices).map(DataEntityBase::getPkValue).collect(Collectors.toList()));
        return true;
    }

    /**
     * Fills four id sets from the match-bill chain, the bill-to-invoice relations and the added
     * invoices, then opens one tracking list per non-empty set. It also runs the trackdown
     * operation for closed bills with a push amount and opens linked original bills. It returns
     * whether any set was non-empty.
     */
    private static boolean commonNextQuery(AbstractFormPlugin that, List<Object> matchBillIds, List<Object> commonBillIds) {
        Set<Object> successInvIds = new HashSet<>(commonBillIds.size());
        Set<Object> unSuccessInvIds = new HashSet<>(commonBillIds.size());
        Set<Object> redInfoIds = new HashSet<>(commonBillIds.size());
        Set<Object> redConfirmBillIds = new HashSet<>(commonBillIds.size());
        Set<Object> botpTBillIds = new HashSet<>();
        //撮合模式-查看未完成发票、红字信息、红字确认单
        if (!CollectionUtils.isEmpty(matchBillIds)) {
            // The match chain fills the same success, waiting, red info and red confirm sets that
            // the ordinary path fills below, so both kinds of bill end up on shared pages.
            matchBillTrackDown(matchBillIds, successInvIds, unSuccessInvIds, redInfoIds, redConfirmBillIds);
        }
        if (!CollectionUtils.isEmpty(commonBillIds)) {
            DynamicObjectCollection relations = OrgHelper.getListByIds("sim_bill_inv_relation",
                    String.join(",", "tbillid", "ttable", "tbillno"), commonBillIds, "sbillid");

            // Relations without a target bill number are dropped, and the numbers are deduplicated
            // so that one billno filter can be reused against all three target entities.
            List<DynamicObject> relationsWithBillNo = relations.stream().filter(relation -> StringUtils.isNotBlank(relation.getString("tbillno"))).collect(Collectors.toList());
            // 获取红字信息，发票
            if (!CollectionUtils.isEmpty(relationsWithBillNo)) {
                List<String> billNos = relationsWithBillNo.stream().map(o -> o.getString("tbillno")).distinct().collect(Collectors.toList());
                // The same filter is applied in turn to sim_vatinvoice, sim_red_info and
                // sim_red_confirm_bill, each of which is matched on its billno field.
                QFilter qFilter = OrgHelper.getIdFilter(billNos, "billno");
                // 获取蓝票
                invoiceQuery(qFilter, successInvIds, unSuccessInvIds);
                // 获取红字信息表
                redInfoQuery(qFilter, successInvIds, redInfoIds, unSuccessInvIds);
                // 红字确认单
                redConfirmQuery(qFilter, successInvIds, redConfirmBillIds, unSuccessInvIds);
            }


            // 获取增排
            QFilter addfilter = OrgHelper.getIdFilter(commonBillIds, "originalbillid").and(notCancelFilter());
            // Added invoices are the non-cancelled sim_bill_add_invoice rows whose originalbillid
            // is one of the common bills.
            DynamicObject[] addInvoices = BusinessDataServiceHelper.load("sim_bill_add_invoice", "invoicecode,invoiceno,invoiceamount,totalamount,totaltax,invoicetype,serialno", addfilter.toArray());
            if (addInvoices != null && addInvoices.length > 0) {
                // One VAT invoice lookup per added invoice row, by code and number. A found
                // invoice goes to the success set whatever its issue status, and a row with no
                // matching invoice is skipped.
                for (DynamicObject addInvoice : addInvoices) {
                    QFilter qFilterCode = new QFilter("invoicecode", QCP.equals, addInvoice.getString("invoicecode"));
                    QFilter qFilterNo = new QFilter("invoiceno", QCP.equals, addInvoice.getString("invoiceno"));
                    QFilter queryQFilter = qFilterCode.and(qFilterNo);
                    DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "", queryQFilter.toArray());
                    if (invoice != null) {
                        successInvIds.add(invoice.getPkValue());
                    }
                }
            }
        }

        // Pages open in a fixed order: waiting invoices, issued invoices, red info forms, red
        // confirmation bills. Each is skipped when its set is empty.
        if (!CollectionUtils.isEmpty(unSuccessInvIds)) {
            ViewUtil.openTrackListPage(that, "sim_invoice_wait", unSuccessInvIds);
        }
        if (!CollectionUtils.isEmpty(successInvIds)) {
            ViewUtil.openTrackListPage(that, "sim_vatinvoice", successInvIds);
        }
        if (!CollectionUtils.isEmpty(redInfoIds)) {
            ViewUtil.openTrackListPage(that, "sim_red_info", redInfoIds);
        }
        if (!CollectionUtils.isEmpty(redConfirmBillIds)) {
            ViewUtil.openTrackListPage(that, "sim_red_confirm_bill", redConfirmBillIds);
        }
        // Match bills are merged into commonBillIds so the push check and the bill-relation query
        // below cover both kinds. This changes the list the caller passed in.
        commonBillIds.addAll(matchBillIds);
        boolean isPushAr = isPushAr(commonBillIds);
        if (isPushAr) {
            // The platform trackdown operation runs when at least one bill is closed with a
            // non-zero push amount; it does not count toward this method's result.
            that.getView().invokeOperation("trackdown");
        }
        // 关联单据
        QFilter billQfilter = OrgHelper.getIdFilter(commonBillIds, "sbillid").and("relationtype", "=", "0");
        // Relation type "0" rows link these bills to other original bills, whose ids open in the
        // original bill tracking list.
        DynamicObjectCollection billRelations = QueryServiceHelper.query("sim_bill_relation", String.join(",", "tbillid"), billQfilter.toArray());
        Set<Object> billIds = billRelations.stream().map(relation -> relation.get("tbillid")).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(billIds)) {
            ViewUtil.openTrackListPage(that, "sim_original_bill", billIds);
        }
        // True when at least one collected set is non-empty, which matches the pages opened above;
        // the trackdown operation alone does not make it true.
        return !(CollectionUtils.isEmpty(unSuccessInvIds) &&
                CollectionUtils.isEmpty(successInvIds) &&
                CollectionUtils.isEmpty(redInfoIds) &&
                CollectionUtils.isEmpty(redConfirmBillIds) &&
                CollectionUtils.isEmpty(billIds) &&
                CollectionUtils.isEmpty(botpTBillIds));
    }

    /**
     * Walks original bill to match bill (sim_matchbill_relation), match bill to target document
     * (sim_match_inv_relation), then sorts the targets by each match bill's invoice type. It
     * delegates to the three query methods, which add to the caller's sets.
     */
    public static void matchBillTrackDown(List<Object> matchBillIds, Set<Object> successInvIds, Set<Object> unSuccessInvIds, Set<Object> redInfoIds, Set<Object> redConfirmBillIds) {
        DynamicObject[] billRelations = BusinessDataServiceHelper.load("sim_matchbill_relation", "tbillid",
                OrgHelper.getIdFilter(matchBillIds, "sbillid").toArray());
        // Each level returns early when it finds nothing, leaving the caller's sets untouched.
        if (billRelations.length == 0) return;
        DynamicObject[] matchBills = BusinessDataServiceHelper.load("sim_match_bill", "invoicetype",
                OrgHelper.getIdFilter(Arrays.stream(billRelations).map(relation -> relation.getLong("tbillid"))
                        .collect(Collectors.toSet())).toArray());
        if (matchBills.length == 0) return;
        DynamicObject[] invRelations = BusinessDataServiceHelper.load("sim_match_inv_relation", String.join(",", "sbillid", "tbillid"),
                OrgHelper.getIdFilter(Arrays.stream(matchBills).map(DataEntityBase::getPkValue)
                        .collect(Collectors.toSet()), "sbillid").toArray());
        if (invRelations.length == 0) return;
        // Relations are grouped by their match bill id so each match bill's targets can be
        // classified by that bill's invoice type.
        Map<Object, List<DynamicObject>> invRelationMap = Arrays.stream(invRelations).collect(Collectors.groupingBy(relation -> relation.get("sbillid")));
        Set<Object> redConfirmId = new HashSet<>();
        Set<Object> redInfoId = new HashSet<>();
        Set<Object> invoiceId = new HashSet<>();
        for (DynamicObject matchBill : matchBills) {
            List<DynamicObject> relations = invRelationMap.get(matchBill.getPkValue());
            if (CollectionUtils.isEmpty(relations)) continue;
            // All-electric match bills lead to red confirmation bills, special ones to red info
            // forms, and every other type to VAT invoices.
            if (InvoiceUtils.isAllEInvoice(matchBill.getString("invoicetype"))) {
                redConfirmId.addAll(relations.stream().map(relation -> relation.get("tbillid")).collect(Collectors.toSet()));
            } else if (InvoiceUtils.isSpecialInvoice(matchBill.getString("invoicetype"))) {
                redInfoId.addAll(relations.stream().map(relation -> relation.get("tbillid")).collect(Collectors.toSet()));
            } else {
                invoiceId.addAll(relations.stream().map(relation -> relation.get("tbillid")).collect(Collectors.toSet()));
            }
        }
        // Each kind is queried only when it has ids, so no query runs with an empty id list.
        if (!CollectionUtils.isEmpty(invoiceId))
            invoiceQuery(OrgHelper.getIdFilter(invoiceId), successInvIds, unSuccessInvIds);
        if (!CollectionUtils.isEmpty(redInfoId))
            redInfoQuery(OrgHelper.getIdFilter(redInfoId), successInvIds, redInfoIds, unSuccessInvIds);
        if (!CollectionUtils.isEmpty(redConfirmId))
            redConfirmQuery(OrgHelper.getIdFilter(redConfirmId), successInvIds, redConfirmBillIds, unSuccessInvIds);
    }


    /**
     * Splits the matched VAT invoices by issue status: only IssueStatusEnum.ok goes to
     * successInvIds, and every other status, blank included, goes to unSuccessInvIds.
     */
    public static void invoiceQuery(QFilter qFilter, Set<Object> successInvIds, Set<Object> unSuccessInvIds) {
        DynamicObject[] invoiceList = BusinessDataServiceHelper.load("sim_vatinvoice", "issuestatus", qFilter.toArray());
        for (DynamicObject invoice : invoiceList) {
            if (IssueStatusEnum.ok.getCode().equals(invoice.getString("issuestatus"))) {
                successInvIds.add(invoice.getPkValue());
            } else {
                unSuccessInvIds.add(invoice.getPkValue());
            }
        }
    }

    /**
     * Resolves each red info form to the invoice it produced where one can be found. Otherwise the
     * red info form's own id is collected so its page can be opened.
     */
    private static void redInfoQuery(QFilter qFilter, Set<Object> successInvIds, Set<Object> redInfoIds, Set<Object> unSuccessInvIds) {
        DynamicObject[] redInfos = BusinessDataServiceHelper.load("sim_red_info", String.format("%s, %s, %s, %s, %s", "status",
                "infocode", "invoicecode", "invoiceno", "infosource"), qFilter.toArray());
        for (DynamicObject redInfo : redInfos) {
            // Status "4" red info forms are resolved through their own invoice code and number,
            // and every invoice found is treated as issued.
            if ("4".equals(redInfo.getString("status"))) {
                DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice", "", InvoiceQFilterUtil.getInvoiceByCodeAndNo(redInfo.getString("invoicecode"), redInfo.getString("invoiceno")).toArray());
                for (DynamicObject invoice : invoices) {
                    successInvIds.add(invoice.getPkValue());
                }
            } else {
                // A red info form without an info code cannot be linked to an invoice, so the form
                // itself is listed.
                if (StringUtils.isBlank(redInfo.getString("infocode"))) {
                    redInfoIds.add(redInfo.getPkValue());
                } else {
                    // The invoice is looked up by the red info's info code, leaving out invoices
                    // with invoicestatus "6". If none is found the red info form is listed
                    // instead; otherwise the invoice is split by issue status.
                    DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "issuestatus", new QFilter("infocode", QCP.equals, redInfo.getString("infocode")).and("invoicestatus", QCP.not_equals, "6").toArray());
                    if (invoice == null) {
                        redInfoIds.add(redInfo.getPkValue());
                    } else if (IssueStatusEnum.ok.getCode().equals(invoice.getString("issuestatus"))) {
                        successInvIds.add(invoice.getPkValue());
                    } else {
                        unSuccessInvIds.add(invoice.getPkValue());
                    }
                }
            }
        }
    }

    /**
     * Same scheme as redInfoQuery for red confirmation bills. The confirm bill's own issue status
     * picks the first branch, and its number plays the part of the info code.
     */
    public static void redConfirmQuery(QFilter qFilter, Set<Object> successInvIds, Set<Object> redConfirmBillIds, Set<Object> unSuccessInvIds) {
        DynamicObject[] redConfirmBills = BusinessDataServiceHelper.load("sim_red_confirm_bill", String.format("%s, %s, %s, %s", "issuestatus", "number", "invoicecode", "invoiceno"), qFilter.toArray());
        for (DynamicObject redConfirmBill : redConfirmBills) {
            if (IssueStatusEnum.ok.getCode().equals(redConfirmBill.getString("issuestatus"))) {
                // The lookup goes by the confirm bill's invoice number with no invoice code,
                // through InvoiceQFilterUtil.
                DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice", "", InvoiceQFilterUtil.getInvoiceByCodeAndNo("", redConfirmBill.getString("invoiceno")).toArray());
                for (DynamicObject invoice : invoices) {
                    successInvIds.add(invoice.getPkValue());
                }
            } else {
                if (StringUtils.isBlank(redConfirmBill.getString("number"))) {
                    redConfirmBillIds.add(redConfirmBill.getPkValue());
                } else {
                    // Unlike the red info lookup, this query has no invoicestatus condition, so
                    // any invoice whose infocode equals the confirm bill's number can match.
                    DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "issuestatus", new QFilter("infocode", QCP.equals, redConfirmBill.getString("number")).toArray());
                    if (invoice == null) {
                        redConfirmBillIds.add(redConfirmBill.getPkValue());
                    } else if (IssueStatusEnum.ok.getCode().equals(invoice.getString("issuestatus"))) {
                        successInvIds.add(invoice.getPkValue());
                    } else {
                        unSuccessInvIds.add(invoice.getPkValue());
                    }
                }
            }
        }
    }


    /**
     * 是否存在已关闭且有推送金额的单据
     */
    private static boolean isPushAr(List<Object> billIds) {
        // Stops at the first bill whose closestatus is "1" in any letter case and for which
        // BigDecimalUtil.compareZero is false on pushamount. For example, a closed bill with a
        // non-zero push amount makes the result true.
        DynamicObject[] bills = BusinessDataServiceHelper.load("sim_original_bill", String.join(",", "closestatus", "pushamount"),
                OrgHelper.getIdFilter(billIds).toArray());
        boolean isPushAr = false;
        for (DynamicObject bill : bills) {
            String closeStatus = bill.getString("closestatus");
            BigDecimal pushAmount = bill.getBigDecimal("pushamount");
            if ("1".equalsIgnoreCase(closeStatus) && !BigDecimalUtil.compareZero(pushAmount)) {
                isPushAr = true;
                break;
            }
        }
        return isPushAr;
    }

    public static void originalBillTrackup(AbstractListPlugin that) {
        // The list's selected rows and bill form id are passed on; the platform trackup operation
        // runs only when the helper reports sources it could not show.
        ListSelectedRowCollection rows = ((IListView) that.getView()).getSelectedRows();
        String billFormId = ((IListView) that.getView()).getBillFormId();
        if (originalBillTrackup(that, billFormId, rows.getPrimaryKeyValues())) {
            that.getView().invokeOperation("trackup");
        }
    }

    public static boolean originalBillTrackup(AbstractFormPlugin that, String billFormId, Object[] pks) {
        // Relation type "0" rows whose target is a selected bill give the source bills, which open
        // in a list of the same form.
        QFilter qFilter = new QFilter("tbillid", QCP.in, pks).and("relationtype", "=", "0");
        DynamicObject[] relations = BusinessDataServiceHelper.load("sim_bill_relation", "sbillid", qFilter.toArray());
        if (relations.length != 0) {
            ViewUtil.openTrackListPage(that, billFormId,
                    Stream.of(relations).map(relation -> relation.get("sbillid")).collect(Collectors.toList()));
        }

        // Only bills whose billsource is "3" or "8" are traced through the platform's conversion
        // tracker.
        ArrayList<String> sources = new ArrayList<>();
        Collections.addAll(sources, "3", "8");
        DynamicObjectCollection bills = QueryServiceHelper.query(billFormId, "id", new QFilter("id", QCP.in, pks)
                .and("billsource", QCP.in, sources.toArray()).toArray());
        if (bills.size() != 0) {
            List<Long> pkList = new ArrayList<>(bills.size());
            bills.forEach(bill -> {
                pkList.add(bill.getLong("id"));
            });
            int trackUp = 0;
            // The tracker is always asked about sim_original_bill, whatever billFormId is, and
            // answers with a map from source entity to source bill ids.
            Map<String, HashSet<Long>> sourceBills = BFTrackerServiceHelper.findSourceBills("sim_original_bill", pkList.toArray(new Long[0]));
            for (Map.Entry<String, HashSet<Long>> entry : sourceBills.entrySet()) {
                // Sources whose entity has no archive entity are left for the platform trackup
                // operation, which trackUp counts.
                String archEntity = BillArchiveHelper.getArchiveEnetity(entry.getKey());
                if (!StringUtils.isEmpty(archEntity)) {
                    List<Object> sourceIds = new ArrayList<>(entry.getValue().size());
                    entry.getValue().forEach(id -> {
                        sourceIds.add(id);
                    });
                    DynamicObjectCollection archBills = QueryServiceHelper.query(archEntity, "id", new QFilter("id", QCP.in, sourceIds).toArray());
                    List<Object> viewList = new ArrayList<>(archBills.size());
                    archBills.forEach(archBill -> {
                        viewList.add(archBill.getLong("id"));
                    });
                    if (!viewList.isEmpty()) {
                        // A partial archive hit still opens the archive list and also counts
                        // toward trackUp. For example, 3 source ids with 2 found in the archive
                        // open a list of 2 and make the method return true.
                        if (viewList.size() < sourceIds.size()) {
                            trackUp++;
                        }
                        ViewUtil.openTrackListPage(that, archEntity, viewList);
                    } else {
                        trackUp++;
                    }
                } else {
                    trackUp++;
                }
            }
            // True means at least one source could not be shown from an archive, so the caller
            // runs the platform trackup for it.
            return trackUp > 0;
        }
        // The "no related data" tip appears only when neither the relation table nor the tracker
        // path applied. When relations were found and opened, the method returns false without a
        // tip.
        if (relations.length == 0) {
            that.getView().showTipNotification(ResManager.loadKDString("没有关联数据", "BillHelper_0", "imc-sim-common"));
        }
        return false;
    }

    /**
     * 向上查询
     */
    public static void trackup(AbstractListPlugin that, String ttable, Object[] selectRowPks) {
        // Target bill numbers and ids feed the bill-to-invoice relation lookup, sbillIds collects
        // the original bills found directly, and matchInvIds collects documents that belong to the
        // match-bill chain.
        Set<String> tbillNos = new HashSet<>(selectRowPks.length);
        Set<Object> tbillIds = new HashSet<>(selectRowPks.length);
        Set<Object> sbillIds = new HashSet<>(selectRowPks.length);
        // 匹配表关联的负发票
        Set<Object> matchInvIds = new HashSet<>(selectRowPks.length);
        // 来源为发票
        if ("sim_vatinvoice".equals(ttable)) {
            DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice",
                    String.join(",", "billno", "invoiceamount", "invoicetype", "infocode",
                            "orgid", "contraststatus"),
                    new QFilter("id", "in", selectRowPks).toArray());
            // Only the invoice branch runs the IMC_PRE_QUERY permission check on the loaded rows,
            // and it runs before any tracing.
            CheckCurrentOrgHelper.checkSelectRowsCurrentAuthor(that, ImcPermItemEnum.IMC_PRE_QUERY, invoices);
            invoiceTrackUp(invoices, tbillNos, tbillIds, sbillIds, matchInvIds);
        }
        // 来源于红字信息表
        else if ("sim_red_info".equals(ttable)) {
            DynamicObject[] redInfos = BusinessDataServiceHelper.load("sim_red_info",
                    String.join(",", "billno", "org", "infosource"),
                    new QFilter("id", "in", selectRowPks).toArray());
            redInfoTrackUp(redInfos, tbillIds, tbillNos, matchInvIds);
        }
        // 红字确认单
        else {
            // Any ttable other than the invoice and red info entities is handled as red
            // confirmation bills.
            DynamicObject[] redConfirmBills = BusinessDataServiceHelper.load("sim_red_confirm_bill",
                    "source",
                    new QFilter("id", "in", selectRowPks).toArray());
            redConfirmTrackUp(redConfirmBills, matchInvIds, tbillIds);
        }
        // 原票
        if (tbillNos.size() != 0 || tbillIds.size() != 0) {
            // Seed condition that the bill number and bill id filters are or-ed onto, so a
            // relation can match on either field.
            QFilter qFilter = new QFilter("1", "=", -1);
            if (tbillNos.size() != 0) {
                qFilter.or(OrgHelper.getIdFilter(tbillNos, "tbillno"));
            }
            if (tbillIds.size() != 0) {
                qFilter.or(OrgHelper.getIdFilter(tbillIds, "tbillid"));
            }
            DynamicObjectCollection invRelations = QueryServiceHelper.query("sim_bill_inv_relation",
                    "sbillid", qFilter.toArray());
            sbillIds.addAll(
                    invRelations.stream().map(relation -> relation.get("sbillid")).collect(Collectors.toList()));
        }
        // Nothing on either the relation path or the match path ends the trace with the tip,
        // before any page opens.
        if (sbillIds.size() == 0 && matchInvIds.size() == 0) {
            that.getView().showTipNotification(ResManager.loadKDString("没有关联数据", "BillHelper_0", "imc-sim-common"));
            return;
        }

        if (matchInvIds.size() != 0) {
            // Match documents map to match bills through sim_match_inv_relation, then to original
            // bills through sim_matchbill_relation.
            DynamicObject[] relations = BusinessDataServiceHelper.load("sim_match_inv_relation",
                    "sbillid", OrgHelper.getIdFilter(matchInvIds, "tbillid").toArray());
            // The set is cleared and refilled, so it ends up holding original bill ids instead of
            // the match document ids it held before.
            matchInvIds.clear();
            if (relations.length != 0) {
                DynamicObject[] billRelations = BusinessDataServiceHelper.load("sim_matchbill_relation",
                        "sbillid", OrgHelper.getIdFilter(Arrays.stream(relations)
                                .map(relation -> relation.get("sbillid")).collect(Collectors.toSet()), "tbillid").toArray());
                if (billRelations.length != 0) {
                    matchInvIds.addAll(Arrays.stream(billRelations)
                            .map(relation -> relation.get("sbillid")).collect(Collectors.toSet()));
                }
            }
            ViewUtil.openTrackListPage(that, "sim_original_bill_negativ", matchInvIds);
        }

        // The original bills go through the live-or-history split, so ids moved to the history
        // table still open somewhere.
        trackupOriginalBill(that, "sim_original_bill", sbillIds);
    }

    /**
     * 打开原票上查地址
     */
    public static void trackupOriginalBill(AbstractListPlugin plugin, String tableId, Set<Object> sbillIds) {
        // A null or empty set opens nothing.
        if (sbillIds == null || sbillIds.isEmpty()) return;
        Map<String, Object> splitResult = splitOriginalBillSbillIds(tableId, sbillIds);
        // The split result puts the live ids under the table id itself, and the history ids and
        // history table name under fixed keys.
        Set<Object> newSbillIds = (Set<Object>) splitResult.get(tableId);
        if (newSbillIds != null && !newSbillIds.isEmpty()) {
            ViewUtil.openTrackListPage(plugin, tableId, newSbillIds);
        }
        Set<Object> hisSbillIds = (Set<Object>) splitResult.get("hisBillIds");
        if (hisSbillIds != null && !hisSbillIds.isEmpty()) {
            ViewUtil.openTrackListPage(plugin, (String) splitResult.get("hisTable"), hisSbillIds);
        }
    }

    /**
     * With no ORIGINAL_BILL_BACKUP setting, all ids stay with tableId. Otherwise the ids still
     * found in sim_original_bill stay with tableId, and the rest go to the history table named by
     * that setting.
     */
    private static Map<String, Object> splitOriginalBillSbillIds(String tableId, Set<Object> sbillIds) {
        String config = ImcConfigUtil.getValue(CacheKeyEnum.ORIGINAL_BILL_BACKUP);
        Map<String, Object> result = new HashMap<>(4);
        if (StringUtils.isEmpty(config)) {
            result.put(tableId, sbillIds);
        } else {
            // Existence is always checked in sim_original_bill, whatever tableId the caller
            // passed.
            DynamicObjectCollection currentBills = QueryServiceHelper.query("sim_original_bill", "id", new QFilter("id", QCP.in, sbillIds).toArray());
            Set<Object> newSbillIds = new HashSet<>(currentBills.size());
            for (DynamicObject bill : currentBills) {
                newSbillIds.add(bill.getLong("id"));
            }
            if (!newSbillIds.isEmpty()) {
                // The found ids are removed from the caller's own set, which then becomes the
                // history id set. For example, {1,2,3} with only 1 and 2 present gives {1,2} live
                // and {3} history.
                sbillIds.removeAll(newSbillIds);
            }
            result.put(tableId, newSbillIds);
            result.put("hisBillIds", sbillIds);
            result.put("hisTable", config);
        }
        return result;
    }

    /**
     * Red info forms with infosource "10" belong to the match-bill chain. All others are traced
     * through the bill relation table by their id and, when present, their bill number.
     */
    private static void redInfoTrackUp(DynamicObject[] redInfos, Set<Object> tbillIds, Set<String> tbillNos, Set<Object> matchInvIds) {
        for (DynamicObject redInfo : redInfos) {
            if ("10".equals(redInfo.getString("infosource"))) {
                matchInvIds.add(redInfo.getPkValue());
            } else {
                tbillIds.add(redInfo.getPkValue());
                String billNo = redInfo.getString("billno");
                if (StringUtils.isNotBlank(billNo)) {
                    tbillNos.add(billNo);
                }
            }
        }
    }

    /**
     * Every invoice's bill number is collected, but only invoices with a zero or negative amount
     * go on to the red-document checks. Added-invoice records tie every selected invoice directly
     * to its original bills.
     */
    private static void invoiceTrackUp(DynamicObject[] invoices, Set<String> tbillNos, Set<Object> tbillIds, Set<Object> sbillIds, Set<Object> matchInvIds) {
        List<String> infoCodes = new ArrayList<>(invoices.length);
        List<String> redConfirmBillNos = new ArrayList<>(invoices.length);
        for (DynamicObject invoice : invoices) {
            String billNo = invoice.getString("billno");
            if (StringUtils.isNotBlank(billNo)) {
                tbillNos.add(billNo);
            }
            // Only a strictly positive amount skips the rest, so a zero-amount invoice is still
            // checked as a red document.
            if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
                continue;
            }
            String invoiceType = invoice.getString("invoicetype");
            if (InvoiceUtils.isNormalInvoice(invoice.getString("invoicetype"))) {
                // A normal invoice with contraststatus "10" is moved to the match chain, and its
                // bill number is taken back out so it is not also traced through the bill relation
                // table.
                if ("10".equals(invoice.getString("contraststatus"))) {
                    matchInvIds.add(invoice.getPkValue());
                    tbillNos.remove(invoice.getString("billno"));
                }
            } else {
                String infoCode = invoice.getString("infocode");
                // Red invoices of other types need an info code to find their red document.
                // All-electric ones point to a red confirmation bill number, and the rest point to
                // a red info form info code.
                if (StringUtils.isBlank(infoCode)) continue;
                if (InvoiceUtils.isAllEInvoice(invoiceType)) {
                    redConfirmBillNos.add(infoCode);
                } else {
                    infoCodes.add(infoCode);
                }
            }
        }
        if (infoCodes.size() != 0) {
            DynamicObject[] redInfos = BusinessDataServiceHelper.load("sim_red_info",
                    String.join(",", "billno", "org", "infosource"),
                    new QFilter("infocode", "in", infoCodes).toArray());
            redInfoTrackUp(redInfos, tbillIds, tbillNos, matchInvIds);
        }

        if (!CollectionUtils.isEmpty(redConfirmBillNos)) {
            DynamicObject[] redConfirmBills = BusinessDataServiceHelper.load("sim_red_confirm_bill",
                    "source",
                    new QFilter("number", "in", redConfirmBillNos).toArray());
            redConfirmTrackUp(redConfirmBills, matchInvIds, tbillIds);
        }
        // Invoice ids are matched as strings against the invoiceid field, with cancelled
        // added-invoice records left out.
        QFilter addfilter = new QFilter("invoiceid", "in",
                Stream.of(invoices).map(inv -> String.valueOf(inv.getPkValue().toString())).toArray()).
                and(notCancelFilter());
        DynamicObject[] addInvoices = BusinessDataServiceHelper.load("sim_bill_add_invoice", "originalbillid", addfilter.toArray());
        sbillIds.addAll(Stream.of(addInvoices).map(addInvoice -> addInvoice.get("originalbillid")).collect(Collectors.toList()));
    }

    /**
     * Confirm bills with source "10" go to the match chain; all others are traced by their own id
     * through the bill relation table.
     */
    private static void redConfirmTrackUp(DynamicObject[] redConfirmBills, Set<Object> matchInvIds, Set<Object> tBillIds) {
        for (DynamicObject redConfirmBill : redConfirmBills) {
            if ("10".equals(redConfirmBill.getString("source"))) {
                matchInvIds.add(redConfirmBill.getPkValue());
            } else {
                tBillIds.add(redConfirmBill.getPkValue());
            }
        }
    }

    /**
     * An empty selection returns before the request context is read.
     */
    public static void clearWorkbench(ListSelectedRowCollection rows) {
        if (rows.size() == 0) return;
        clearWorkbench(rows.getPrimaryKeyValues());
    }

    /**
     * 清除工作台中对单据的缓存
     *
     * @param pks 单据id
     */
    public static void clearWorkbench(Object[] pks) {
        String currentUserId = RequestContext.get().getUserId();
        for (Object pk : pks) {
            // A bill's workbench entry is keyed by its id followed by "workbench" and holds a user
            // id. Only entries held by the current user are removed, so other users' entries and
            // missing entries stay as they are.
            String cacheUserId = CacheHelper.get(pk + "workbench");
            if (currentUserId.equals(cacheUserId)) {
                CacheHelper.remove(pk + "workbench");
            }
        }
    }


    /**
     * 根据单据来源获取直接推送的单据状态
     *
     * @param tableName
     * @return
     */
    public static String getBillStatusByTableName(String tableName, String source) {
        // A blank setting for the table means the bill needs no approval.
        String billStatusStr = ImcConfigUtil.getValue("sim_not_approval_required", tableName);
        if (StringUtils.isBlank(billStatusStr)) {
            return BillStatusEnum.NO_APPROVAL_REQUIRED.getCode();
        }
        try {
            // A one-character setting is taken as the status for every source. A longer one is
            // read as a JSON object keyed by source, and a missing key or any parse error falls
            // back to no approval required.
            if (billStatusStr.length() == 1) {
                return getBillStatus(billStatusStr);
            }
            billStatusStr = JSONObject.parseObject(billStatusStr).getString(source);
            if (StringUtils.isBlank(billStatusStr)) {
                return BillStatusEnum.NO_APPROVAL_REQUIRED.getCode();
            }
            return getBillStatus(billStatusStr);
        } catch (Exception e) {
            return BillStatusEnum.NO_APPROVAL_REQUIRED.getCode();
        }
    }

    private static String getBillStatus(String billStatusStr) {
        // Only codes defined in BillStatusEnum pass through; any other value becomes the
        // no-approval-required code.
        if (Arrays.stream(BillStatusEnum.values()).anyMatch(status -> status.getCode().equals(billStatusStr))) {
            return billStatusStr;
        }
        return BillStatusEnum.NO_APPROVAL_REQUIRED.getCode();
    }

    /**
     * 根据单据状态，返回综合状态值
     *
     * @param billStatus 单据状态值
     * @return 综合状态值
     */
    public static String getComprehensiveStatusByBillStatus(String billStatus) {
        // Audit success and no approval required map to the same comprehensive status; any status
        // not listed here, like a blank one, gives an empty string.
        if (StringUtils.isBlank(billStatus)) return "";
        if (BillStatusEnum.TEMP_SAVE.getCode().equals(billStatus)) return BillComprehensiveStatusEnum.STATUS_11;
        if (BillStatusEnum.IN_AUDIT.getCode().equals(billStatus)) return BillComprehensiveStatusEnum.STATUS_12;
        if (BillStatusEnum.AUDIT_SUCCESS.getCode().equals(billStatus)) return BillComprehensiveStatusEnum.STATUS_01;
        if (BillStatusEnum.NO_APPROVAL_REQUIRED.getCode().equals(billStatus)) return BillComprehensiveStatusEnum.STATUS_01;

        return "";
    }

    /**
     * 获取批量校验需要在批号上面加的后缀
     */
    public static String getBatchNumbersuffix(int index) {
        // Left-pads the index with zeros to four characters. For example, 7 gives "0007" and 123
        // gives "0123", while 12345 stays "12345".
        StringBuilder suffix = new StringBuilder(String.valueOf(index));
        int digit = suffix.toString().length();
        for (int i = digit; i < 4; i++) {
            suffix.insert(0, '0');
        }
        return suffix.toString();
    }


    /**
     * 检查特殊类别编码是否填写明细到发票备注
     *
     * @return 是否校验通过
     */
    public static ErrorMsgDTO checkInvoiceSpecialGoodCodeRemark(DynamicObject invoiceDynamicObject) {
        try {
            // Only items with a goods code are checked, and the first failing item's message is
            // returned at once.
            DynamicObjectCollection items = invoiceDynamicObject.getDynamicObjectCollection("items");
            for (int i = 0; i < items.size(); i++) {
                DynamicObject itemObj = items.get(i);
                String goodCode = itemObj.getString("goodscode");
                if (StringUtils.isNotBlank(goodCode)) {
                    // The item position is passed one-based, so the first item is row 1, and
                    // "batchlist" tells the remark check which list this comes from.
                    ErrorMsgDTO errorMsgDTO = BillSpecialGoodsRemarkCheckHelper.checkInvoiceSpecialGoodCodeRemark(invoiceDynamicObject, goodCode, i + 1, "batchlist");
                    if (errorMsgDTO != null) {
                        return errorMsgDTO;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 检查特殊类别编码是否填写明细到发票备注
     *
     * @param batchSourceInvoiceList 勾选的发票
     * @return 是否校验通过
     */
    public static ErrorMsgDTO checkInvoiceListSpecialGoodCodeRemark(List<DynamicObject> batchSourceInvoiceList) {
        try {
            // A null or empty list passes with null.
            if (batchSourceInvoiceList != null && batchSourceInvoiceList.size() > 0) {
                StringBuilder allbillNo = new StringBuilder();
                int lackCount = 0;
                for (DynamicObject invoice : batchSourceInvoiceList) {
                    ErrorMsgDTO errorMsgDTO = null;
                    String billNo = invoice.getString("billno");
                    DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
                    for (int i = 0; i < items.size(); i++) {
                        DynamicObject itemObj = items.get(i);
                        String goodCode = itemObj.getString("goodscode");
                        if (StringUtils.isNotBlank(goodCode)) {
                            errorMsgDTO = BillSpecialGoodsRemarkCheckHelper.checkInvoiceSpecialGoodCodeRemark(invoice, goodCode, i + 1, "batchlist");
                            if (errorMsgDTO != null) {
                                lackCount++;
                                // Each invoice counts at most once, at its first failing item, and
                                // its bill number is appended with a trailing comma.
                                allbillNo.append(billNo).append(',');
                                break;
                            }
                        }
                    }
                    // 校验提示超过5条后不再继续校验
                    if (lackCount > 5) {
                        break;
                    }
                }

                // The trailing comma is cut before formatting. For example, failures on bills A
                // and B give "A,B" in the message, and at most six bills are listed because the
                // loop ends once the count passes five.
                if (lackCount > 0) {
                    String allBillNoStr = allbillNo.toString();
                    if (allBillNoStr.endsWith(",")) {
                        allBillNoStr = allBillNoStr.substring(0, allBillNoStr.length() - 1);
                    }
                    return new ErrorMsgDTO("",
                            String.format(ResManager.loadKDString("单据【%s】中缺少特殊类别明细需要的发票备注",
                                    "BillHelper_1", "imc-sim-common"), allBillNoStr));
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 检查特殊类别编码是否填写明细到发票备注
     *
     * @param rows 勾选的发票
     * @return 是否校验通过
     */
    public static ErrorMsgDTO checkInvoiceSpecialGoodCodeRemark(ListSelectedRowCollection rows) {
        try {
            // The selected rows are reloaded as full sim_vatinvoice objects so that their item
            // entries are present.
            DynamicObject[] invoices = BusinessDataServiceHelper
                    .load(rows.getPrimaryKeyValues(),
                            EntityMetadataCache.getDataEntityType("sim_vatinvoice"));
            if (invoices != null && invoices.length > 0) {
                StringBuilder tipCodeAndNoSb = new StringBuilder();
                int lackCount = 0;
                for (DynamicObject invoice : invoices) {
                    ErrorMsgDTO errorMsgDTO = null;
                    DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
                    String invoiceCode = invoice.getString("invoicecode");
                    String invoiceNo = invoice.getString("invoiceno");

                    for (int i = 0; i < items.size(); i++) {
                        DynamicObject itemObj = items.get(i);
                        String goodCode = itemObj.getString("goodscode");
                        if (StringUtils.isNotBlank(goodCode)) {
                            errorMsgDTO = BillSpecialGoodsRemarkCheckHelper
                                    .checkInvoiceSpecialGoodCodeRemark(invoice, goodCode, i + 1,
                                            "redlist");
                            if (errorMsgDTO != null) {
                                lackCount++;
                                // Each failing invoice adds a bracketed code-and-number piece
                                // ending in a comma, and only the final comma is cut below.
                                tipCodeAndNoSb.append(String.format(ResManager.loadKDString(
                                                "【发票代码：%1$s,发票号码:%2$s】,",
                                                "BillHelper_11", "imc-sim-common"), invoiceCode,
                                        invoiceNo));
                                break;
                            }
                        }
                    }
                    // 校验提示超过5条后不再继续校验
                    if (lackCount > 5) {
                        break;
                    }
                }
                if (lackCount > 0) {
                    String tipCodeAndNo = tipCodeAndNoSb.toString();
                    if (tipCodeAndNo.endsWith(",")) {
                        tipCodeAndNo = tipCodeAndNo.substring(0, tipCodeAndNo.length() - 1);
                    }
                    return new ErrorMsgDTO("", String.format(ResManager.loadKDString(
                                    "所选发票%s中缺少特殊类别明细需要的发票备注",
                                    "BillHelper_4", "imc-sim-common"), tipCodeAndNo));
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 检查特殊类别编码是否填写明细到发票备注
     *
     * @param rows 勾选的红字信息表
     * @return 是否校验通过
     */
    public static ErrorMsgDTO checkRedInfoSpecialGoodCodeRemark(ListSelectedRowCollection rows) {
        try {
            DynamicObject[] redInfos = BusinessDataServiceHelper
                    .load(rows.getPrimaryKeyValues(),
                            EntityMetadataCache.getDataEntityType("sim_red_info"));
            // The part-red check runs on all selected red info forms before any remark check.
            BotpHelper.checkRedInfoPartRed(redInfos);
            if (redInfos != null && redInfos.length > 0) {
                StringBuilder allRedinfoSerialNoSb = new StringBuilder();
                int lackCount = 0;
                for (DynamicObject redinfo : redInfos) {
                    ErrorMsgDTO errorMsgDTO = null;
                    String redinfoSerialNo = redinfo.getString("infoserialno");
                    DynamicObjectCollection items = redinfo.getDynamicObjectCollection("items");
                    for (int i = 0; i < items.size(); i++) {
                        DynamicObject itemObj = items.get(i);
                        String goodCode = itemObj.getString("goodscode");
                        if (StringUtils.isNotBlank(goodCode)) {
                            errorMsgDTO = BillSpecialGoodsRemarkCheckHelper.checkRedInfoListSpecialGoodCodeRemark(redinfo, goodCode, i + 1, "redinfolist");
                            if (errorMsgDTO != null) {
                                lackCount++;
                                // Each failing red info form adds its serial number in 【】
                                // brackets, followed by a comma.
                                allRedinfoSerialNoSb.append('【').append(redinfoSerialNo).append("】,");
                                break;
                            }
                        }
                    }
                    // 校验提示超过5条后不再继续校验
                    if (lackCount > 5) {
                        break;
                    }
                    // The equipment check runs for each red info form after its item scan, except
                    // the one whose failure ends the loop.
                    EquipmentHelper.checkOriginalBillJQBH(redinfo);
                }

                if (lackCount > 0) {
                    String allRedinfoSerialNo = allRedinfoSerialNoSb.toString();
                    if (allRedinfoSerialNo.endsWith(",")) {
                        allRedinfoSerialNo = allRedinfoSerialNo.substring(0, allRedinfoSerialNo.length() - 1);
                    }
                    return new ErrorMsgDTO("",
                            String.format(ResManager.loadKDString("红字信息表流水号%s中缺少特殊类别明细需要的发票备注",
                                    "BillHelper_5", "imc-sim-common"), allRedinfoSerialNo));
                }
                return null;
            }
            return null;
        } catch (MsgException e) {
            throw new KDBizException(e.getErrorMsg());
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 原始单据蓝票备注校验，当前不做校验，始终返回 null
     */
    public static ErrorMsgDTO checkBillSpecialGoodCodeRemark(DynamicObject[] bills) {
        return null;
    }


    /**
     * 判断每个原始单据下的蓝票是否填写明细到备注
     *
     * @return 是否校验通过
     */
    public static ErrorMsgDTO checkSpecialGoodCodeRemark(AbstractFormPlugin that, JSONObject dataArr, String from) {
        try {
            StringBuilder allBillNoSb = new StringBuilder();
            int lackCounts = 0;
            // Each key is a page cache key. Its cached JSON supplies the bill number, and its
            // array in dataArr holds the invoice entries drafted for that bill.
            for (String cacheKey : dataArr.keySet()) {
                JSONArray dyArr = dataArr.getJSONArray(cacheKey);
                String billno = JSONObject.parseObject(that.getPageCache().get(cacheKey)).getString("billno");
                ErrorMsgDTO errorMsgDTO = null;
                // Entries are scanned until one fails. The entry's one-based index, not the
                // item's, is passed as the row number, together with that entry's remark.
                for (int i = 0; i < dyArr.size() && errorMsgDTO == null; i++) {
                    JSONObject dyJson = dyArr.getJSONObject(i);
                    String remark = dyJson.getString("remark");
                    JSONArray itemsJsonArr = dyJson.getJSONArray("items");
                    if (itemsJsonArr != null && itemsJsonArr.size() > 0) {
                        for (int j = 0; j < itemsJsonArr.size(); j++) {
                            JSONObject itemObj = itemsJsonArr.getJSONObject(j);
                            String goodCode = itemObj.getString("goodscode");
                            if (org.apache.commons.lang.StringUtils.isNotBlank(goodCode)) {
                                errorMsgDTO =  BillSpecialGoodsRemarkCheckHelper.checkBillSpecialGoodCodeRemark(billno, i + 1, goodCode, remark, from);
                                if (errorMsgDTO != null) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // 校验提示超过5条后不再继续校验
                if (lackCounts > 5) {
                    break;
                }
                // The scan of a key stops at its first failing entry, which lists the key's bill
                // number.
                if (errorMsgDTO != null) {
                    lackCounts++;
                    allBillNoSb.append(billno).append(',');
                }
            }
            // The message is built only when at least one bill number was collected, with the
            // trailing comma cut first.
            if (StringUtils.isNotBlank(allBillNoSb)) {
                String allBillNo = allBillNoSb.toString();
                if (allBillNo.endsWith(",")) {
                    allBillNo = allBillNo.substring(0, allBillNo.length() - 1);
                }
                return new ErrorMsgDTO("",
                        String.format(ResManager.loadKDString("【%s】中缺少特殊类别明细需要的发票备注", "BillHelper_6", "imc-sim-common"), allBillNo));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断每个原始单据下的蓝票是否填写明细到备注
     *
     * @return 是否校验通过
     */
    public static ErrorMsgDTO checkSplitSpecialGoodCodeRemark(String ars, String from) {
        try {
            // The input is a JSON string whose "data" object maps keys to arrays of invoice
            // entries; each entry carries its own bill number, remark and items.
            JSONObject arsJSON = JSONObject.parseObject(ars);
            JSONObject dataArr = arsJSON.getJSONObject("data");
            StringBuilder allBillNoSb = new StringBuilder();
            int lackCounts = 0;
            for (String key : dataArr.keySet()) {
                JSONArray dyArr = dataArr.getJSONArray(key);
                String billno = "";
                ErrorMsgDTO errorMsgDTO = null;
                for (int i = 0; i < dyArr.size() && errorMsgDTO == null; i++) {
                    JSONObject dyJson = dyArr.getJSONObject(i);
                    String remark = dyJson.getString("remark");
                    // The bill number is taken from each entry; the scan stops at the first failing
                    // entry, so its number is used in the message.
                    billno = dyJson.getString("billno");
                    JSONArray itemsJsonArr = dyJson.getJSONArray("items");
                    if (itemsJsonArr != null && itemsJsonArr.size() > 0) {
                        for (int j = 0; j < itemsJsonArr.size(); j++) {
                            JSONObject itemObj = itemsJsonArr.getJSONObject(j);
                            String goodCode = itemObj.getString("goodscode");
                            if (org.apache.commons.lang.StringUtils.isNotBlank(goodCode)) {
                                errorMsgDTO =  BillSpecialGoodsRemarkCheckHelper.checkBillSpecialGoodCodeRemark(billno, i + 1, goodCode, remark, from);
                                if (errorMsgDTO != null) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // 校验提示超过5条后不再继续校验
                if (lackCounts > 5) {
                    break;
                }
                if (errorMsgDTO != null) {
                    lackCounts++;
                    allBillNoSb.append(billno).append(',');
                }
            }
            if (StringUtils.isNotBlank(allBillNoSb)) {
                String allBillNo = allBillNoSb.toString();
                if (allBillNo.endsWith(",")) {
                    allBillNo = allBillNo.substring(0, allBillNo.length() - 1);
                }
                return new ErrorMsgDTO("",
                        String.format(ResManager.loadKDString("【%s】中缺少特殊类别明细需要的发票备注", "BillHelper_6", "imc-sim-common"), allBillNo));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 检查单据是否填写明细到备注，如果没有填写，则提示是否需要填写再开票
     *
     * @param that        当前formplugin或者listplugin
     * @param bills       需要开票的单据
     * @param typeSet     开票设备
     */
    public static void checkIssuePushSpecialCodeRemark(AbstractFormPlugin that, DynamicObject[] bills, HashSet<Object> typeSet) {
        // With the check above returning null, the flow always goes straight to issuePushBill.
        ErrorMsgDTO errorMsgDTO = BillHelper.checkBillSpecialGoodCodeRemark(bills);
        if (errorMsgDTO != null) {
            // 弹窗提示
            String msgKey = "bill_issuepush_check_remark";
            String msg = String.format(ResManager.loadKDString("%1$s,是否补充?",
                    "BillHelper_7", "imc-sim-common"), errorMsgDTO.getFailmsg());
            // On a failed check, a confirm box with the key bill_issuepush_check_remark asks
            // whether to supplement the remarks, and the device dialog is not opened.
            ViewUtil.openConfirm(msgKey, msg, that,
                    ResManager.loadKDString("补充", "BillHelper_8", "imc-sim-common"),
                    ResManager.loadKDString("不补充", "BillHelper_9", "imc-sim-common"));
            return;
        }
        // Only the bills' primary keys are passed on to issuing.
        issuePushBill(that, Stream.of(bills).map(DataEntityBase::getPkValue).toArray(), typeSet);
    }


    /**
     * 开票
     */
    public static void issuePushBill(AbstractFormPlugin that, Object[] pks, HashSet<Object> typeSet) {
        try {
            // The dialog receives the bill ids and the device type set under the keys "pks" and
            // "typeSet", and it reports back through the "btn_clickopeninvoice" callback.
            HashMap<String, Object> params = Maps.newHashMap();
            params.put("pks", pks);
            params.put("typeSet", typeSet);
            ViewUtil.openDialog(that, params, BillHelper.SIM_SELECT_DEVICE, "btn_clickopeninvoice");
        } catch (Exception e) {
            // Any failure while opening the dialog is shown as a tip instead of being thrown.
            that.getView().showTipNotification(e.getMessage());
        }
    }

    public static int getBillLimitCount() {
        // The configured limit is parsed as an int, so a missing or non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(ImcConfigUtil.getValue(CacheKeyEnum.SIM_ORIGINAL_BILL_SUBMIT_LIMIT));
    }

    //关闭，校验是否带出发票信息
    public static void checkRelation(List<Object> relateRedInfoBillPks,
                                     List<Object> relateInvoiceBillPks,
                                     List<Object> redConfirmBillPks) {


        //原始单据生成的发票
        if (!relateInvoiceBillPks.isEmpty()) {
            // Every related invoice must be issued: the number of issued invoices found must equal
            // the number of related ids. For example, 3 related invoices with 2 issued throw. No
            // related invoices gives 0 equal to 0 and passes.
            HashSet<Object> tBillPks = getRelatePks(relateInvoiceBillPks);
            QFilter issuedFilter = new QFilter("issuestatus", QCP.equals, IssueStatusEnum.ok.getCode());// 已开具
            DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice",
                    "invoiceno",
                    new QFilter("id", QCP.in, tBillPks.toArray())
                            .and(issuedFilter).toArray());
            int invoiceCount = invoices.length;
            if (invoiceCount != tBillPks.size()) {
                throw new KDBizException(ResManager.loadKDString("所选单据存在未开具的发票，不支持关闭",
                        "BillHelper_10", "imc-sim-common"));
            }
        }

        //红字信息表
        if (!relateRedInfoBillPks.isEmpty()) {
            HashSet<Object> redInfoPks = getRelatePks(relateRedInfoBillPks);
            DynamicObject[] redInfos = BusinessDataServiceHelper.load(
                    "sim_red_info",
                    "issuetime",
                    new QFilter("id", QCP.in, redInfoPks.toArray()).toArray());
            // A red info form counts as not issued when its issue time is empty; the first such
            // form throws.
            for (DynamicObject redInfo : redInfos) {
                Object issueTime = redInfo.get("issuetime");
                if (null == issueTime) {
                    throw new KDBizException(ResManager.loadKDString("所选单据存在未开具的发票，不支持关闭",
                            "BillHelper_10", "imc-sim-common"));
                }
            }
        }

        //红字确认单
        if (!redConfirmBillPks.isEmpty()) {
            HashSet<Object> redConfirmPks = getRelatePks(redConfirmBillPks);

            DynamicObject[] redConfirms = BusinessDataServiceHelper.load("sim_red_confirm_bill",
                    "invoiceno",
                    new QFilter("id", QCP.in, redConfirmPks.toArray()).toArray());
            // A red confirmation bill counts as not issued when its invoice number is blank.
            for (DynamicObject redConfirm : redConfirms) {
                String invoiceNo = (String) redConfirm.get("invoiceno");
                if (StringUtils.isBlank(invoiceNo)) {
                    throw new KDBizException(ResManager.loadKDString("所选单据存在未开具的发票，不支持关闭",
                            "BillHelper_10", "imc-sim-common"));
                }

            }
        }
    }

    /**
     * 获取关联单据pkid
     *
     * @param billPks
     * @return
     */
    private static HashSet<Object> getRelatePks(List<Object> billPks) {

        // Relation rows marked isdelete "Y" are left out, and duplicate target ids collapse in the
        // returned set.
        QFilter deleteFilter = new QFilter("isdelete",
                QCP.not_equals, "Y");// 未删除

        QFilter filter = new QFilter("sbillid", QCP.in, billPks.toArray()).and(deleteFilter);
        DynamicObject[] relations = BusinessDataServiceHelper.load("sim_bill_inv_relation",
                "tbillid",
                filter.toArray());

        HashSet<Object> tBillPks = new HashSet<>();

        for (DynamicObject relation : relations) {
            tBillPks.add(relation.get("tbillid"));
        }
        return tBillPks;
    }

    /**
     * 清空单据上的红冲蓝票信息
     *
     * @param reIssueBill
     */
    public static void clearRedInvoiceData(DynamicObject reIssueBill) {
        // After this reset isFilledBlue is false on every branch: the blue code, blue number,
        // issue time and info code are blank, and the applicant is blank too.
        reIssueBill.set("blueinvoicecode", "");
        reIssueBill.set("blueinvoiceno", "");
        reIssueBill.set("originalissuetime", null);
        reIssueBill.set("blueinvoicetype", "");
        reIssueBill.set("redreason", "");
        reIssueBill.set("applicant", "");
        reIssueBill.set("infocode", "");

    }

    public static QFilter notCancelFilter() {
        // Used by both added-invoice queries, so cancelled added-invoice records never link
        // invoices and bills.
        return new QFilter("iscancel", QCP.not_equals, BillRelateInvoicesConstant.IsCancelEnum.YES);
    }

    /**
     * 判断单据是否来自扫码
     *
     * @param billSource
     * @return
     */
    public static boolean isBillFromQrScan(String billSource) {
        // True only for bill sources "7" and "5"; any other value, null included, gives false.
        return "7".equals(billSource) || "5".equals(billSource);
    }

}
