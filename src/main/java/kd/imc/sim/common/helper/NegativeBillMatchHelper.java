/*
 * Connects red info bills and red confirm bills to match bills through sim_match_inv_relation
 * rows, where tbillid holds the red document and sbillid holds the match bill.
 * getMatchBillByTBillId loads the match bills linked to given red-document ids.
 * writeInfoCode2MatchBill copies each red document's number into the matching original-invoice
 * sub-rows of linked match bills and saves them. changePushStatus recomputes a match bill's
 * push-down count, amount, tax and status from its item rows. The instance methods hold no fields.
 */
package kd.imc.sim.common.helper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.OrgHelper;
import kd.imc.sim.common.constant.table.MatchBillConstant;

/**
 * 涉及到红字信息单/红冲确认单和匹配单相关的Helper
 */
public class NegativeBillMatchHelper {

    /**
     * Works in two loads: first the relation rows filtered by tbillid, then the match bills by the
     * collected sbillid values. One match bill can appear more than once in the id array when
     * several red documents point to it.
     */
    public DynamicObject[] getMatchBillByTBillId(List<Object> pks) {
        DynamicObject[] relations = BusinessDataServiceHelper.load("sim_match_inv_relation", "sbillid",
                OrgHelper.getIdFilter(pks, "tbillid").toArray());
        return BusinessDataServiceHelper.load(Arrays.stream(relations).map(relation -> relation.get("sbillid")).toArray(),
                EntityMetadataCache.getDataEntityType("sim_match_bill"));
    }


    /**
     * 将红字信息单或者红冲确认单的编号写入到关联的匹配单中
     */
    public DynamicObject[] writeInfoCode2MatchBill(List<DynamicObject> redInfoOrRedConfirms) {
        // A null or empty list returns an empty array without loading or saving anything.
        if (null == redInfoOrRedConfirms || redInfoOrRedConfirms.size() == 0) {
            return new DynamicObject[0];
        }
        // The whole list is treated as the type of its first element. That choice decides which
        // source field is read and which number field is copied, so the list is expected to hold
        // one type only.
        boolean isRedconfirm = "sim_red_confirm_bill".equals(redInfoOrRedConfirms.get(0).getDataEntityType().getName());

        // 只保留来源为10的红字信息单/红冲确认单
        List<DynamicObject> redInfoOrRedConfirmList = redInfoOrRedConfirms.stream()
                .filter(redInfoOrRedConfirm -> "10".equals(redInfoOrRedConfirm.getString(isRedconfirm ? "source" : "infosource")))
                .collect(Collectors.toList());

        // When no document has source "10", nothing is loaded or saved.
        if (redInfoOrRedConfirmList.size() == 0) {
            return new DynamicObject[0];
        }
        // Only sbillid and tbillid are loaded from the relation rows, which is all that the
        // mapping below reads.
        DynamicObject[] relations = BusinessDataServiceHelper.load("sim_match_inv_relation", String.join(",", "sbillid", "tbillid"),
                OrgHelper.getIdFilter(redInfoOrRedConfirmList.stream().map(DataEntityBase::getPkValue).collect(Collectors.toList()),
                        "tbillid").toArray());



        // 红字信息单/红冲确认单ID-匹配单ID
        Map<Object, Set<Object>> tBillId2SBillIdMap = new HashMap<>(relations.length);
        // One red document can link to several match bills, and the set keeps each match bill id
        // only once per document.
        for (DynamicObject relation : relations) {
            Set<Object> sBillIdSet = tBillId2SBillIdMap.computeIfAbsent(relation.get("tbillid"), k -> new HashSet<>());
            sBillIdSet.add(relation.get("sbillid"));
        }
        // Match bills are loaded from cache and keyed by id, so each one is edited in place once,
        // however many red documents point to it.
        Map<Object, DynamicObject> matchBillMap = BusinessDataServiceHelper.loadFromCache(Arrays.stream(relations).map(relation -> relation.get("sbillid")).toArray(), "sim_match_bill");

        for (DynamicObject redInfoOrRedConfirm : redInfoOrRedConfirmList) {
            String originalInvoiceCode = redInfoOrRedConfirm.getString("originalinvoicecode");
            String originalInvoiceNo = redInfoOrRedConfirm.getString("originalinvoiceno");
            Set<Object> sBillIds = tBillId2SBillIdMap.get(redInfoOrRedConfirm.getPkValue());
            for (Object sBillId : sBillIds) {
                DynamicObject matchBill = matchBillMap.get(sBillId);
                DynamicObjectCollection items = matchBill.getDynamicObjectCollection("sim_original_bill_item");
                for (DynamicObject item : items) {
                    DynamicObjectCollection oriItems = item.getDynamicObjectCollection("subentryentity");
                    for (DynamicObject oriItem : oriItems) {
                        // A sub-row is updated only when both original code and original number
                        // equal the red document's. For example, a document with code A and number
                        // 1 writes its number into every A/1 sub-row of each linked match bill.
                        if (oriItem.getString("oriinvoicecode").equals(originalInvoiceCode) && oriItem.getString("oriinvoiceno").equals(originalInvoiceNo)) {
                            //写入字段需要从单据类型进行判断
                            oriItem.set("infocode", redInfoOrRedConfirm.get(isRedconfirm ? "number" : "infocode"));
                        }
                    }
                }
            }
        }
        // Every loaded match bill is saved, including those where no sub-row matched, and the same
        // objects are returned.
        ImcSaveServiceHelper.save(matchBillMap.values().toArray(new DynamicObject[0]));
        return matchBillMap.values().toArray(new DynamicObject[0]);

    }

    /**
     * Recalculates push-down fields from items whose match status is success or partial success.
     * Match targets "1" and "2" count as confirm mode, which reads confirm sub-rows. Any other
     * target reads ordinary sub-rows and their push status.
     */
    public static void changePushStatus(DynamicObject matchBill) {
        DynamicObjectCollection items = matchBill.getDynamicObjectCollection("sim_original_bill_item");
        Set<String> statusSet = new HashSet<>(2);
        BigDecimal pushdownamount = BigDecimal.ZERO;
        BigDecimal pushdowntax = BigDecimal.ZERO;
        Set<String> pushdowninvoiceSet = new HashSet<>();
        String matchTarget = matchBill.getString("matchtarget");
        boolean isConfirm = "1".equalsIgnoreCase(matchTarget) || "2".equals(matchTarget);
        for (int i = 0; i < items.size(); i++) {
            DynamicObjectCollection subentryentitys = items.get(i).getDynamicObjectCollection("subentryentity");
            DynamicObjectCollection confirmEntities = items.get(i).getDynamicObjectCollection("confirmsubentryentity");
            //若明细行完全匹配或部分匹配成功，计算下推行相关字段
            if (MatchBillConstant.MatchStatusEnum.MATCH_SUCCESS.getCode().equals(items.get(i).getString("itemmatchstatus")) || MatchBillConstant.MatchStatusEnum.MATCH_PART_SUCCESS.getCode().equals(items.get(i).getString("itemmatchstatus"))) {
                // In confirm mode, absolute values of every confirm row's tax and amount are
                // summed, and confirm info codes are collected as a set.
                if(isConfirm){
                    for (DynamicObject confirmEntity : confirmEntities) {
                        pushdowntax = pushdowntax.add(confirmEntity.getBigDecimal("confirmoriitemtax").abs());
                        pushdownamount = pushdownamount.add(confirmEntity.getBigDecimal("confirmoriitemamount").abs());
                        pushdowninvoiceSet.add(confirmEntity.getString("confirminfocode"));
                    }
                } else {
                    for (int j = 0; j < subentryentitys.size(); j++) {
                        // The status set collects the push status of every sub-row in a successful
                        // item, not only pushed ones, so it can show a mix.
                        statusSet.add(subentryentitys.get(j).getString("pushstatus"));
                        // Only sub-rows with push status "1" add to the totals. The invoice key
                        // joins code and number, so the count is of distinct invoices, not rows.
                        if ("1".equals(subentryentitys.get(j).getString("pushstatus"))) {
                            pushdowntax = pushdowntax.add(subentryentitys.get(j).getBigDecimal("oriitemtax"));
                            pushdownamount = pushdownamount.add(subentryentitys.get(j).getBigDecimal("oriitemamount"));
                            pushdowninvoiceSet.add(subentryentitys.get(j).getString("oriinvoicecode") + subentryentitys.get(j).getString("oriinvoiceno"));
                        }
                    }
                }
            }
        }
        // In confirm mode the bill's push-down count, amount and tax are written as zero and the
        // status as null, whatever was summed above.
        if(isConfirm){
            matchBill.set("pushdownstatus", null);
            matchBill.set("pushdowninvoicenum", BigDecimal.ZERO);
            matchBill.set("pushdownamount", BigDecimal.ZERO);
            matchBill.set("pushdowntax", BigDecimal.ZERO);
            matchBill.set("pushdownstatus", null);
        } else {
            matchBill.set("pushdowninvoicenum", pushdowninvoiceSet.size());
            // Totals are stored negated. For example, pushed sub-rows with tax 3 and 5 give
            // pushdowntax -8.
            matchBill.set("pushdownamount", pushdownamount.negate());
            matchBill.set("pushdowntax", pushdowntax.negate());
            // No sub-rows seen gives "0", and mixed statuses give "1". A single shared status
            // gives "2" when it is "1" and "0" otherwise, so {"1"} gives "2" and {"0","1"} gives
            // "1".
            if (statusSet.isEmpty()) {
                matchBill.set("pushdownstatus", "0");
            } else if (statusSet.size() != 1) {
                matchBill.set("pushdownstatus", "1");
            } else {
                String status = (String) statusSet.toArray()[0];
                status = "1".equals(status) ? "2" : "0";
                matchBill.set("pushdownstatus", status);
            }
        }
    }

}
