/*
 * Writes issued amount, tax and quantity from an issued invoice back onto the invoicing request
 * bills it came from, holding a DLock for the whole run. The entry method chooses one of three
 * paths. It can delegate match-based writeback to MatchBillWriteBackHelper, write back by the
 * invoice's own relations, or, for a full red flush, write back negatively using the original blue
 * invoice's lines and relations. Lines are updated through writeItem, logs are saved in a separate
 * transaction, and bill states are updated last through the parent class.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.ArBillRelationExtensionDTO;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.CurrencyHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

/**
 * 开票后回写开票申请单：已开金额、税额、数量，开票申请单状态及回写日志
 */
public class IssuedInvoiceWriteBackHelper extends AbstractIssueInvoiceWriteBackHelper {

    private static final Log LOG = LogFactory.getLog(IssuedInvoiceWriteBackHelper.class);

    /**
     * 发票保存后回写开票申请单
     * 1.负数匹蓝票生成的发票，按匹配关系回写
     * 2.发票有关联关系的，按发票明细回写关联的开票申请单明细
     * 3.没有关联关系的红票，按原蓝票的关联关系全额冲回（部分红冲不回写）
     *
     * @param invoice 已开具的发票（含明细 items）
     */
    public static void writeBackIssueAmount2OriginBill(DynamicObject invoice) {
        // The lock is taken before the try block, so the finally block that unlocks it covers
        // every return inside the try.
        DLock lock = lockOriginalBillWriteBack(invoice);
        try {
            // A match-sourced invoice is handled only by the match helper. Relation-based
            // writeback is not attempted for it.
            DynamicObject matchSource = getMatchSource(invoice);
            if (matchSource != null) {
                MatchBillWriteBackHelper.issueWriteback(invoice, matchSource);
                return;
            }
            DynamicObject[] relations = getRelationsByTBillId(invoice.getPkValue());
            if (relations.length > 0) {
                // The invoice supplies its own lines and redPush is false, so its line values are
                // added as they are, with no sign change.
                writeBack(invoice, invoice, relations, false);
                return;
            }
            // From here on the invoice has no relations. A blue or zero-amount invoice only gets
            // writeback status 1 with a reason, while a negative one continues to the red-flush
            // path.
            if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) >= 0) {
                updateIssueWriteBackStatus(invoice, "1", ResManager.loadKDString("未找到关系表关联关系，不回写开票申请单",
                        "IssuedInvoiceWriteBackHelper_03", "imc-sim-common"));
                return;
            }
            DynamicObject blueInvoice = getBlueInvoiceByRed(invoice);
            if (blueInvoice == null) {
                updateIssueWriteBackStatus(invoice, "1", ResManager.loadKDString("未找到对应蓝票信息，红冲操作不回写开票申请单",
                        "IssuedInvoiceWriteBackHelper_01", "imc-sim-common"));
                return;
            }
            // A red amount of -40 against a blue amount of 100 gives 40 < 100, so it counts as a
            // partial flush and nothing is written back. A red amount of -100 against 100
            // proceeds.
            if (invoice.getBigDecimal("invoiceamount").abs().compareTo(blueInvoice.getBigDecimal("invoiceamount")) < 0) {
                updateIssueWriteBackStatus(invoice, "1", ResManager.loadKDString("部分红冲，红冲操作不回写开票申请单",
                        "IssuedInvoiceWriteBackHelper_02", "imc-sim-common"));
                return;
            }
            relations = getRelationsByTBillId(blueInvoice.getPkValue());
            if (relations.length == 0) {
                updateIssueWriteBackStatus(invoice, "1", ResManager.loadKDString("未找到关系表关联关系，不回写开票申请单",
                        "IssuedInvoiceWriteBackHelper_03", "imc-sim-common"));
                return;
            }
            // 全额红冲：冲回原蓝票回写的金额
            writeBack(invoice, BusinessDataServiceHelper.loadSingle(blueInvoice.getPkValue(), "sim_vatinvoice"), relations, true);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 负数匹蓝票生成的发票：普票为发票本身（比对状态 10），数电红票为来源于匹配的红字确认单（来源 10）
     */
    private static DynamicObject getMatchSource(DynamicObject invoice) {
        // Contrast status 10 makes the invoice its own match source, whatever its amount.
        if ("10".equals(invoice.getString("contraststatus"))) {
            return invoice;
        }
        // A non-negative amount or a blank info code means there is no red confirmation bill to
        // look for. Otherwise the bill numbered by the info code with source 10 is loaded, and
        // null comes back when none exists.
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) >= 0
                || StringUtils.isBlank(invoice.getString("infocode"))) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill", new QFilter("number", "=", invoice.getString("infocode"))
                .and("source", "=", "10").toArray());
    }

    /**
     * 按关联关系回写开票申请单
     *
     * @param invoice       开具的发票
     * @param sourceInvoice 提供明细金额的发票：开票为发票本身，红冲为原蓝票
     * @param relations     关联关系
     * @param redPush       是否红冲
     */
    private static void writeBack(DynamicObject invoice, DynamicObject sourceInvoice, DynamicObject[] relations, boolean redPush) {
        // Source invoice lines are keyed by id so that each relation's target detail id finds its
        // line.
        Map<Long, DynamicObject> invoiceItems = new HashMap<>(8);
        for (DynamicObject item : sourceInvoice.getDynamicObjectCollection("items")) {
            invoiceItems.put(item.getLong("id"), item);
        }
        // The LinkedHashSet drops duplicate bill ids from relations that share a bill and keeps
        // them in first-seen order for loading.
        Set<Long> billIds = new LinkedHashSet<>(relations.length);
        for (DynamicObject relation : relations) {
            billIds.add(relation.getLong("sbillid"));
        }
        DynamicObject[] bills = loadOriginalBill(new ArrayList<>(billIds), writeback_fields);
        Map<Long, DynamicObject> billMap = new HashMap<>(bills.length);
        for (DynamicObject bill : bills) {
            billMap.put(bill.getLong("id"), bill);
        }
        List<DynamicObject> writeBackLogs = new ArrayList<>(relations.length);
        Map<Long, ArBillRelationExtensionDTO> arIssuedRelationMap = new HashMap<>(8);
        Set<Long> fullWriteBackBills = new HashSet<>(4);
        // sign is -1 for a red flush, so the original blue line values are subtracted. For
        // example, a blue line of 50 lowers the issued amount by 50.
        BigDecimal sign = redPush ? BigDecimal.ONE.negate() : BigDecimal.ONE;
        for (DynamicObject relation : relations) {
            DynamicObject bill = billMap.get(relation.getLong("sbillid"));
            // Relations pointing at bills that did not load are skipped without any log.
            if (bill == null) {
                continue;
            }
            DynamicObject invoiceItem = invoiceItems.get(relation.getLong("tdetailid"));
            DynamicObject billItem = getBillItem(bill, relation.getLong("sdetailid"));
            // A relation whose invoice line or bill line is missing switches its bill to full
            // writeback. The set makes this happen only once per bill, even when several of its
            // relations are broken. Relations of the same bill whose lines do match still go
            // through the normal path below.
            if (invoiceItem == null || billItem == null) {
                // 明细关系缺失（开票申请单手工增删行），整单全额回写：开票回写剩余未开，红冲冲回已开
                if (fullWriteBackBills.add(bill.getLong("id"))) {
                    for (DynamicObject item : bill.getDynamicObjectCollection("sim_original_bill_item")) {
                        JSONObject writeJson = JSONObject.parseObject(ResManager.loadKDString("{\"desc\": \"开票申请单手工处理增删行全额回写\"}",
                                "IssuedInvoiceWriteBackHelper_04", "imc-sim-common"));
                        // Take a full writeback line with amount 100 of which 30 is already
                        // issued. Issuing adds 70, so the line reaches 100. A red flush adds -30,
                        // which brings it back to 0. Tax and quantity follow the same rule.
                        writeItem(invoice, bill, item, writeJson, writeBackLogs, arIssuedRelationMap,
                                redPush ? item.getBigDecimal("issuedamount").negate() : item.getBigDecimal("amount").subtract(item.getBigDecimal("issuedamount")),
                                redPush ? item.getBigDecimal("issuedtax").negate() : item.getBigDecimal("tax").subtract(item.getBigDecimal("issuedtax")),
                                redPush ? item.getBigDecimal("issuednum").negate() : item.getBigDecimal("num").subtract(item.getBigDecimal("issuednum")));
                    }
                }
                continue;
            }
            // On the normal path, the matched invoice line's amount, tax and quantity are
            // multiplied by sign and added to the bill line.
            JSONObject writeJson = new JSONObject();
            writeJson.put("desc", redPush ? "红冲回写" : "开票回写");
            writeItem(invoice, bill, billItem, writeJson, writeBackLogs, arIssuedRelationMap,
                    invoiceItem.getBigDecimal("amount").multiply(sign), invoiceItem.getBigDecimal("tax").multiply(sign),
                    invoiceItem.getBigDecimal("num").multiply(sign));
        }
        // 回写日志单独事务保存，失败不影响回写
        try (TXHandle txHandle = TX.requiresNew()) {
            ImcSaveServiceHelper.save(writeBackLogs);
        } catch (Exception e) {
            LOG.error("保存开票回写日志失败" + e.getMessage(), e);
        }
        // Runs only after every line of every bill has been written, and uses the AR relations
        // gathered along the way.
        updateBillState(bills, invoice, false, redPush, arIssuedRelationMap);
    }

    /**
     * Scans the bill's lines linearly by id and returns null when no line has that id.
     */
    private static DynamicObject getBillItem(DynamicObject bill, long itemId) {
        for (DynamicObject item : bill.getDynamicObjectCollection("sim_original_bill_item")) {
            if (item.getLong("id") == itemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * 回写一行开票申请单明细的已开金额、税额、数量，并记录回写日志和应收关联关系
     */
    private static void writeItem(DynamicObject invoice, DynamicObject bill, DynamicObject billItem, JSONObject writeJson,
                                  List<DynamicObject> writeBackLogs, Map<Long, ArBillRelationExtensionDTO> arIssuedRelationMap,
                                  BigDecimal amount, BigDecimal tax, BigDecimal num) {
        // The log is created and the before values are captured ahead of the additions. The before
        // and after snapshots therefore bracket exactly this call's change in the same JSON.
        DynamicObject writeBackLog = createWriteBackLog(bill, invoice);
        writeJson.put("sDetailId", billItem.getLong("id"));
        updateBefore(writeJson, billItem);
        billItem.set("issuedamount", billItem.getBigDecimal("issuedamount").add(amount));
        billItem.set("issuedtax", billItem.getBigDecimal("issuedtax").add(tax));
        billItem.set("issuednum", billItem.getBigDecimal("issuednum").add(num));
        //含税金额=不含税金额 + 税额
        billItem.set("issuedtotaltaxamount", billItem.getBigDecimal("issuedamount").add(billItem.getBigDecimal("issuedtax")));
        updateAfter(writeJson, billItem);
        writeBackLog.set("param", writeJson.toJSONString());
        writeBackLogs.add(writeBackLog);
        // The same amount and tax deltas are added to the bill header through writeBillIssued.
        writeBillIssued(bill, amount, tax);
        if (BotpHelper.isFromAr(bill.getString("systemsource"))) {
            // For AR-sourced bills the deltas accumulate per bill line id, so two relations that
            // hit one line sum into one DTO. Quantity is converted by getNumBeforeNumRate before
            // it is added.
            ArBillRelationExtensionDTO relation = arIssuedRelationMap.computeIfAbsent(billItem.getLong("id"), k -> new ArBillRelationExtensionDTO());
            relation.setsBillId(bill.getLong("id"));
            relation.setsDetailId(billItem.getLong("id"));
            relation.setsBillNo(bill.getString("billno"));
            relation.setInvoiceCode(invoice.getString("invoicecode"));
            relation.setInvoiceNo(invoice.getString("invoiceno"));
            relation.setAmount(relation.getAmount().add(amount));
            relation.setTax(relation.getTax().add(tax));
            relation.setNum(relation.getNum().add(BotpHelper.getNumBeforeNumRate(num, billItem)));
            // The closed and currency flags are overwritten on each call with the bill's current
            // values.
            relation.setClosed("1".equals(bill.getString("closestatus")));
            relation.setFrom(CurrencyHelper.isFrom(bill.getDynamicObject("fromcurr")));
        }
    }
}
