/*
 * Writes a red confirmation (红字确认单) back to the original bills behind its matching, adjusting each
 * original bill row's issued amount, tax and quantity and logging every change. issueWriteback is
 * the entry point. It reads the red-confirm-to-match-bill relations and resets the confirm issue
 * status on the matched match bills through updateMatchBillIssueStatus. It then follows the
 * match-bill-to-original-bill relations down to the original bill rows. Rows are updated either by
 * a ratio (match targets "2" or "3") or by spreading the summed red figures over rows in relation
 * order, while addArIssuedRelation collects per-row totals for AR-sourced bills. The write-back
 * logs are saved in their own transaction before updateBillState finishes the original bills with
 * those AR totals.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.ArBillRelationExtensionDTO;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.CurrencyHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.PropertieUtil;

import org.apache.commons.lang3.tuple.Triple;

/**
 * A static helper. issueWriteback relies on loadOriginalBill, writeback_fields,
 * createWriteBackLog, updateBefore, updateAfter, writeBillIssued and updateBillState from the base
 * class.
 */
public class MatchBillWriteBackHelper extends AbstractIssueInvoiceWriteBackHelper {

    private static final Log LOG = LogFactory.getLog(InvalidInvoiceWriteBackHelper.class);

    /**
     * 回写负数匹配原始单据,更新原始单据的可用金额/税额/数量
     * 1.根据负数蓝票匹配原始单据ID查询匹配原始单据
     * 2.根据负数红字确认单明细查询蓝票对应的原始单据
     * 3.根据负数出票金额更新原始单据的可用金额/税额/数量
     * 4.回写记录表新增负数记录
     *
     * @param invoice             蓝票
     * @param invoiceOrRedconfirm 红字确认单
     */
    static void issueWriteback(DynamicObject invoice, DynamicObject invoiceOrRedconfirm) {
        //回写日志
        List<DynamicObject> writeBackLogList = new ArrayList<>(4);
        //查询红字确认单明细对应的原始单据
        DynamicObject[] invRelations = BusinessDataServiceHelper.load("sim_match_inv_relation",
                PropertieUtil.getAllPropertiesSplitByComma("sim_match_inv_relation"), new QFilter("tbillid", "=", invoiceOrRedconfirm.getPkValue()).toArray());
        //按红字确认单分录id分组的匹配关系
        Map<Object, List<DynamicObject>> relationMap = Arrays.stream(invRelations).collect(Collectors.groupingBy(relation -> relation.get("tdetailid")));

        // Keyed by match bill row id (the relation's sdetailid), it holds the sum of red item
        // amount, tax and num over every relation. A red item related to two match rows adds its
        // full figures to both keys.
        Map<Object, Triple<BigDecimal, BigDecimal, BigDecimal>> matchBillAmountMap = new HashMap<>(invRelations.length);
        DynamicObjectCollection redConfirmItems = invoiceOrRedconfirm.getDynamicObjectCollection("items");
        // Only the first relation's matchtarget decides the mode for the whole red confirmation.
        // "2" or "3" picks the ratio branch; any other value, or no relations at all, picks the
        // sequential branch.
        boolean isManualedInvOrConfirm = false;
        if (invRelations.length > 0) {
            String matchTarget = invRelations[0].getString("matchtarget");
            isManualedInvOrConfirm = "2".equals(matchTarget) || "3".equals(matchTarget);
        }

        for (DynamicObject redConfirmItem : redConfirmItems) {
            //红字确认单分录对应的匹配关系
            List<DynamicObject> relations = relationMap.get(redConfirmItem.getPkValue());
            // A red item with no relation contributes nothing to the sums.
            if (null != relations) {
                for (DynamicObject relation : relations) {
                    //匹配原始单据对应的可用金额
                    Triple<BigDecimal, BigDecimal, BigDecimal> amountTriple = matchBillAmountMap
                            .computeIfAbsent(relation.getLong("sdetailid"), k -> Triple.of(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO));
                    //新增出票金额
                    Triple<BigDecimal, BigDecimal, BigDecimal> newTriple = Triple.of(amountTriple.getLeft().add(redConfirmItem.getBigDecimal("amount")),
                            amountTriple.getMiddle().add(redConfirmItem.getBigDecimal("tax")), amountTriple.getRight().add(redConfirmItem.getBigDecimal("num")));
                    // Example: red items with amounts -10 and -5, both related to match row 7,
                    // leave entry 7 → (-15, summed tax, summed num).
                    matchBillAmountMap.put(relation.getLong("sdetailid"), newTriple);
                }
            }
        }

        //查出匹配单据,更新匹配单据上的开票状态
        Set<Long> matchBillIdSet = Arrays.stream(invRelations).map(relation -> relation.getLong("sbillid")).collect(Collectors.toSet());
        // Holds the first of the loaded match bills, or null when none load. Only this one bill
        // drives the ratio branch.
        DynamicObject matchBill = updateMatchBillIssueStatus(matchBillIdSet, invoiceOrRedconfirm);
        //查询匹配关系
        DynamicObject[] billRelations = BusinessDataServiceHelper.load("sim_matchbill_relation",
                PropertieUtil.getAllPropertiesSplitByComma("sim_matchbill_relation"), new QFilter("tbillid", "in", Arrays.stream(invRelations).map(relation -> relation.get("sbillid")).toArray()).toArray());
        //查询红字确认单对应的原始单据,添加到回写日志表中
        List<Long> pkList = new ArrayList<>(billRelations.length);
        // In ratio mode, every original bill linked to any matched match bill is loaded. Otherwise
        // only bills whose relation points at a match row that received red figures are loaded.
        // The ids come back as Object and are turned into long keys through
        // BigDecimalUtil.transDecimal.
        Set<Object> billIdSet;
        if (isManualedInvOrConfirm) {
            billIdSet = Arrays.stream(billRelations).map(relation -> relation.get("sbillid")).collect(Collectors.toSet());
        } else {
            billIdSet = Arrays.stream(billRelations).filter(relation -> matchBillAmountMap.containsKey(relation.get("tdetailid"))).map(relation -> relation.get("sbillid")).collect(Collectors.toSet());
        }

        billIdSet.forEach(billId -> pkList.add(BigDecimalUtil.transDecimal(billId).longValue()));
        //原始单据分录id->原始单据分录, 原始单据分录id->原始单据
        Map<Object, DynamicObject> billItemIdMaps = new HashMap<>(billRelations.length);
        Map<Object, DynamicObject> itemId2Bill = new HashMap<>(billRelations.length);
        // These bill objects are loaded once, and the row objects reached through the maps below
        // are mutated in place. That is how the changes reach updateBillState, which receives this
        // same array.
        DynamicObject[] bills = loadOriginalBill(pkList, writeback_fields);

        // Both maps cover every row of every loaded bill and are keyed by the row's primary key.
        for (DynamicObject bill : bills) {
            DynamicObjectCollection billItems = bill.getDynamicObjectCollection("sim_original_bill_item");
            for (DynamicObject billItem : billItems) {
                billItemIdMaps.put(billItem.getPkValue(), billItem);
                itemId2Bill.put(billItem.getPkValue(), bill);
            }
        }
        //匹配原始单据分录->原始单据分录关系
        Map<Object, List<DynamicObject>> matchItemId2Relations = Arrays.stream(billRelations).filter(relation -> matchBillAmountMap.containsKey(relation.get("tdetailid"))).collect(Collectors.groupingBy(relation -> relation.get("tdetailid")));
        //匹配单据分录id->出票金额、税额和数量
        Set<Map.Entry<Object, Triple<BigDecimal, BigDecimal, BigDecimal>>> entries = matchBillAmountMap.entrySet();
        //红字确认单
        DynamicObject redConfirm = BusinessDataServiceHelper.loadSingle(invoiceOrRedconfirm.getLong("id"),
                EntityMetadataCache.getDataEntityType("sim_red_confirm_bill"));

        // Filled by addArIssuedRelation in both branches, keyed by original row id or by the id of
        // the preceding row, and handed to updateBillState at the end.
        Map<Long, ArBillRelationExtensionDTO> arIssuedRelationMap = new HashMap<>(8);
        if (isManualedInvOrConfirm) {
            // The ratio branch regroups all relations, not only those hit by red figures, because
            // every row of the match bill is written back.
            matchItemId2Relations = Arrays.stream(billRelations).collect(Collectors.groupingBy(relation -> relation.get("tdetailid")));
            if (null != matchBill) {
                DynamicObjectCollection items = matchBill.getDynamicObjectCollection("sim_original_bill_item");
                //计算开票比例
                BigDecimal totalAmount = redConfirm.getBigDecimal("totalamount");
                BigDecimal matchBillTotalAmount = matchBill.getBigDecimal("applytotalamount");
                //出票比例
                BigDecimal issueProportion = totalAmount.divide(matchBillTotalAmount, 8, RoundingMode.HALF_UP);
                for (DynamicObject item : items) {
                    long itemPk = item.getLong("id");
                    List<DynamicObject> itemRelations = matchItemId2Relations.get(itemPk);
                    // One match row may map to several original rows. Each gets its own log entry
                    // and the same ratio.
                    for (DynamicObject bill2MatchBillRelation : itemRelations) {
                        //原始单据
                        DynamicObject bill = itemId2Bill.get(bill2MatchBillRelation.getLong("sdetailid"));
                        DynamicObject billItem = billItemIdMaps.get(bill2MatchBillRelation.getLong("sdetailid"));
                        DynamicObject writeBackLog = createWriteBackLog(bill, invoice);
                        JSONObject writeJson = new JSONObject();
                        writeJson.put("sDetailId", billItem.getLong("id"));
                        writeJson.put("desc", "负数匹蓝票回写");
                        // updateBefore records the row before the set calls and updateAfter after
                        // them, so the two must bracket the mutation.
                        updateBefore(writeJson, billItem);
                        //计算出票金额数量
                        BigDecimal issuedAmount = billItem.getBigDecimal("amount").multiply(issueProportion).setScale(2, RoundingMode.HALF_UP);
                        BigDecimal issuedTax = billItem.getBigDecimal("tax").multiply(issueProportion).setScale(2, RoundingMode.HALF_UP);
                        BigDecimal issuedNum = billItem.getBigDecimal("num").multiply(issueProportion).setScale(2, RoundingMode.HALF_UP);
                        billItem.set("issuedamount", billItem.getBigDecimal("issuedamount").add(issuedAmount));
                        billItem.set("issuedtax", billItem.getBigDecimal("issuedtax").add(issuedTax));
                        billItem.set("issuednum", billItem.getBigDecimal("issuednum").add(issuedNum));
                        //含税金额=不含税金额 + 税额
                        billItem.set("issuedtotaltaxamount", billItem.getBigDecimal("issuedamount").add(billItem.getBigDecimal("issuedtax")));
                        updateAfter(writeJson, billItem);
                        writeBackLog.set("param", writeJson.toJSONString());
                        writeBackLogList.add(writeBackLog);
                        //更新原始单据发票状态
                        writeBillIssued(bill, issuedAmount, issuedTax);
                        if (BotpHelper.isFromAr(bill.getString("systemsource"))) {
                            addArIssuedRelation(bill, billItem, arIssuedRelationMap, issuedAmount, issuedTax, issuedNum);
                        }
                    }
                }
            }
        } else {
            // In the sequential branch, each match row's summed red figures are spread over its
            // original rows in relation order until the amount runs out.
            for (Map.Entry<Object, Triple<BigDecimal, BigDecimal, BigDecimal>> entry : entries) {
                Triple<BigDecimal, BigDecimal, BigDecimal> issueTriple = entry.getValue();
                //出票0跳过
                if (issueTriple.getLeft().compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                List<DynamicObject> itemRelations = matchItemId2Relations.get(entry.getKey());
                for (DynamicObject relation : itemRelations) {
                    // issueTriple is reassigned further down, so this stops the loop once an
                    // earlier row has absorbed the rest.
                    if (issueTriple.getLeft().signum() == 0) break;
                    DynamicObject billItem = billItemIdMaps.get(relation.get("sdetailid"));
                    //未开票的部分
                    BigDecimal remainIssuedAmount = billItem.getBigDecimal("amount").subtract(billItem.getBigDecimal("issuedamount"));
                    // A row whose remainder (amount minus issuedamount) is zero or positive is
                    // skipped; only a negative remainder is consumed. Example: amount -100 with
                    // -40 issued leaves -60 to take.
                    if (remainIssuedAmount.compareTo(BigDecimal.ZERO) >= 0) {
                        continue;
                    }
                    DynamicObject bill = itemId2Bill.get(billItem.getPkValue());
                    DynamicObject writeBackLog = createWriteBackLog(bill, invoice);
                    JSONObject writeJson = new JSONObject();
                    writeJson.put("sDetailId", relation.getLong("sdetailid"));
                    writeJson.put("desc", "负数匹蓝票回写");
                    updateBefore(writeJson, billItem);
                    //当前可用不足,更新开票金额&税额&数量
                    BigDecimal amount;
                    BigDecimal tax;
                    BigDecimal num;
                    // Example: red amount -100 against remainders -60 then -80. The first row
                    // takes its whole -60, with its remaining tax and num, leaving -40. For the
                    // second row |-80| ≥ 40, so it takes -40 and the triple becomes zero.
                    if (remainIssuedAmount.abs().compareTo(issueTriple.getLeft().abs()) < 0) {
                        amount = remainIssuedAmount;
                        BigDecimal remainIssuedNum = billItem.getBigDecimal("num").subtract(billItem.getBigDecimal("issuednum"));
                        BigDecimal remainIssuedTax = billItem.getBigDecimal("tax").subtract(billItem.getBigDecimal("issuedtax"));
                        tax = remainIssuedTax;
                        num = remainIssuedNum;
                        //剩下的额度更新
                        issueTriple = Triple.of(issueTriple.getLeft().subtract(remainIssuedAmount), issueTriple.getMiddle().subtract(remainIssuedTax), issueTriple.getRight().subtract(remainIssuedNum));
                    } else {
                        // Here the row takes all the remaining tax and num along with the amount;
                        // they are not scaled to the amount taken.
                        amount = issueTriple.getLeft();
                        tax = issueTriple.getMiddle();
                        num = issueTriple.getRight();
                        issueTriple = Triple.of(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                    }
                    billItem.set("issuedamount", billItem.getBigDecimal("issuedamount").add(amount));
                    billItem.set("issuedtax", billItem.getBigDecimal("issuedtax").add(tax));
                    billItem.set("issuednum", billItem.getBigDecimal("issuednum").add(num));
                    //含税金额=不含税金额 + 税额
                    billItem.set("issuedtotaltaxamount", billItem.getBigDecimal("issuedamount").add(billItem.getBigDecimal("issuedtax")));
                    updateAfter(writeJson, billItem);
                    if (BotpHelper.isFromAr(bill.getString("systemsource"))) {
                        addArIssuedRelation(bill, billItem, arIssuedRelationMap, amount, tax, num);
                    }
                    writeBackLog.set("param", writeJson.toJSONString());
                    writeBackLogList.add(writeBackLog);
                    //更新原始单据发票状态
                    writeBillIssued(bill, amount, tax);
                }
            }
        }

        // The logs are saved in a new transaction. An exception is only logged, so updateBillState
        // still runs when saving the logs fails.
        try {
            try (TXHandle txHandle = TX.requiresNew()) {
                //保存红字单据回写日志
                ImcSaveServiceHelper.save(writeBackLogList);
            }
        } catch (Exception e) {
            LOG.error("保存开票回写数据失败" + e.getMessage(), e);
        }

        //更新原始单据状态
        updateBillState(bills, invoice, false, false, arIssuedRelationMap);
    }

    /**
     * Adds one AR-sourced row's issued amount, tax and converted quantity into the DTO for that
     * row's key. Repeated calls for the same key accumulate.
     */
    private static void addArIssuedRelation(DynamicObject bill, DynamicObject billItem, Map<Long, ArBillRelationExtensionDTO> arIssuedRelationMap,
                                            BigDecimal amount, BigDecimal tax, BigDecimal num) {
        String closeStatus = bill.getString("closestatus");
        boolean isClosed = "1".equals(closeStatus);
        String rowType = billItem.getString("rowtype");
        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
        // Finds the row just before billItem in its bill's entries. For the first row, or when no
        // match is found, lastRow stays null.
        DynamicObject lastRow = null;
        for (int i = 0; i < items.size(); i++) {
            DynamicObject currentItem = items.get(i);
            if (billItem.getPkValue() == currentItem.getPkValue() && i != 0) {
                lastRow = items.get(i - 1);
                break;
            }
        }
        //获取当前处理的分录pk
        Long sDetailPk = billItem.getLong("id");
        //负数匹蓝票,行性质为项目行时,将前面一行折扣行pk获取到
        if ("1".equals(rowType) && null != lastRow) {
            sDetailPk = lastRow.getLong("id");
        }
        //当前处理的金额放到上一折扣行里面
        ArBillRelationExtensionDTO arBillRelation = arIssuedRelationMap.get(sDetailPk);
        if (null == arBillRelation) {
            arBillRelation = new ArBillRelationExtensionDTO();
            arIssuedRelationMap.put(sDetailPk, arBillRelation);
            //仅项目行有折扣行,抵扣标记默认是false
            if ("1".equals(rowType) && null != lastRow) {
                arBillRelation.setDeducatedRow(true);
            }
            arBillRelation.setsDetailId(sDetailPk);
        }
        // Bill id, closed flag and currency flag are overwritten on every call with this bill's
        // values, while amount, tax and num add up.
        arBillRelation.setsBillId(bill.getLong("id"));
        arBillRelation.setAmount(arBillRelation.getAmount().add(amount));
        arBillRelation.setTax(arBillRelation.getTax().add(tax));
        // The quantity goes through BotpHelper.getNumBeforeNumRate with billItem before it is
        // added.
        BigDecimal beforeRateNum = BotpHelper.getNumBeforeNumRate(num, billItem);
        arBillRelation.setNum(arBillRelation.getNum().add(beforeRateNum));
        arBillRelation.setClosed(isClosed);
        arBillRelation.setFrom(CurrencyHelper.isFrom(bill.getDynamicObject("fromcurr")));
    }

    /**
     * Sets confirmissuestatus to "0" on every confirm sub-entry whose redconfirmpk equals this red
     * confirmation's id, across all loaded match bills. It then saves those bills and returns the
     * first one. When nothing loads, it saves nothing and returns null.
     */
    private static DynamicObject updateMatchBillIssueStatus(Set<Long> matchBillIdSet, DynamicObject invoiceOrRedconfirm) {
        long redConfirmPk = invoiceOrRedconfirm.getLong("id");
        DynamicObject[] matchBills = BusinessDataServiceHelper.load(matchBillIdSet.toArray(),
                EntityMetadataCache.getDataEntityType("sim_match_bill"));
        if (matchBills.length > 0) {
            for (DynamicObject matchBill : matchBills) {
                DynamicObjectCollection items = matchBill.getDynamicObjectCollection("sim_original_bill_item");
                for (DynamicObject item : items) {
                    DynamicObjectCollection matchItems = item.getDynamicObjectCollection("confirmsubentryentity");
                    for (DynamicObject matchItem : matchItems) {
                        if (matchItem.getLong("redconfirmpk") == redConfirmPk) {
                            matchItem.set("confirmissuestatus", "0");
                        }
                    }
                }
            }
            ImcSaveServiceHelper.save(matchBills);
            return matchBills[0];
        }
        return null;
    }
}
