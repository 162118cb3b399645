/*
 * Static helpers that write an issued, cancelled or red-pushed invoice back onto its issue-request
 * bills (entity sim_original_bill) and related records. Callers load bills by id, and a short load
 * triggers recovery from the archive. They then shift issued and surplus amounts with
 * writeBillIssued and pass the bills to updateBillState. That method sets info code, invoice code
 * and number, valid, confirm and comprehensive status, closed-bill combine data and
 * foreign-currency amounts on each bill. It then saves the bills and records the outcome on the
 * invoice. Supporting pieces cover the red-to-blue relation lookup, a per-organization distributed
 * lock, process-log creation and before/after JSON snapshots of a bill line.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.imc.bdm.common.constant.OperationConstant;
import kd.imc.bdm.common.dto.ArBillRelationExtensionDTO;
import kd.imc.bdm.common.dto.FiBotpCallBackArBillItemVo;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.BillArchiveHelper;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.CurrencyHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.OrgHelper;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.GBKUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.sim.common.helper.BillHelper;
import kd.imc.sim.common.utils.MathUtils;

/**
 * Every member is static, so the class keeps no instance state and is used only through its static
 * methods.
 */
public abstract class AbstractIssueInvoiceWriteBackHelper {

    private static final Log LOG = LogFactory.getLog(AbstractIssueInvoiceWriteBackHelper.class);
    /**
     * 回写开票申请单时需要查询的字段
     */
    protected static final String writeback_fields = String.join(",", "orgid", "validstate", "confirmstate", "invoicetype", "closestatus", "billproperties",
            "billno", "hsbz", "systemsource", "billstatus", "billsourcetype", "fromcurr",
            "infocode", "invoicecode", "invoiceno", "issuetime", "invoicestatus", "invoicedamount",
            "invoicedtax", "invoicedtotalamount", "totaltax", "totalamount", "invoiceamount",
            "confirmamount", "maintaxdeviation", "foreignissuedamount", "foreignissuedtax", "foreignissuedtotalamount",
            "mainissuedamount", "mainissuedtax", "surplusamount", "surplustax", "sim_original_bill_item.seq",
            "remainvalidamount", "remainvalidtax", "remainvalidnum", "goodsname", "taxamount",
            "amount", "tax", "num", "issuedamount", "issuedtax",
            "issuedtotaltaxamount", "issuednum", "oriissuednum", "orinum", "modelnumrate",
            "rowtype", "taxdeviation", "amountdeviation", "numdeviation", "gift",
            "zeropushflag", "fromissuedamount", "fromissuedtax", "fromissuedtaxamount", "fromamount",
            "fromtax", "fromtaxamount", "fromtaxdeviation", "combinelocalamount", "combineamount",
            "combinenum", "iselepaper", "comprehensivestatus");

    /**
     * 是否不回写开票申请单
     *
     * @return 是否
     */
    static boolean isNoWriteBack(boolean isCancel, boolean isRedPush, DynamicObject invoice) {
        // 按配置，部分系统的部分红冲或作废（红字确认单）不回写开票申请单
        return (isCancel && getNoWriteBackSourceList(true).contains(invoice.getString("systemsource")))
                || (isRedPush && getNoWriteBackSourceList(false).contains(invoice.getString("systemsource")));
    }

    /**
     * Builds the list of system sources that skip write-back: two fixed codes plus the
     * comma-separated config value chosen by the flag. Entries are neither trimmed nor
     * deduplicated, so a config of "A, B" adds "A" and " B", and " B" will not match a source of
     * "B".
     */
    private static List<String> getNoWriteBackSourceList(boolean isCancel) {
        // The flag selects the cancel config key when true and the red-push key when false.
        String value = ImcConfigUtil.getValue(isCancel ? CacheKeyEnum.SIM_WRITEBACK_CONFIG_CANCEL : CacheKeyEnum.SIM_WRITEBACK_CONFIG_REDPUSH);
        List<String> sourceList = new ArrayList<>(10);
        // The fixed codes are added on every call, whatever the config holds.
        sourceList.add("YNZY_TOBACCO");
        // 金蝶财务云不回写开票申请单
        sourceList.add("KINGDEE_FI");
        // With a blank config value the result holds only the two fixed codes.
        if (StringUtils.isNotBlank(value)) {
            // 按配置，部分系统的部分红冲或作废（红字确认单）不回写开票申请单
            sourceList.addAll(Arrays.asList(value.split(",")));
        }
        return sourceList;
    }

    /**
     * 是否负数专票
     * 金额不大于0，且为专票、全电发票或纸质电子发票
     */
    static boolean isNegativeSpecialInvoice(DynamicObject invoice) {
        // Only a strictly positive amount returns early, so a zero-amount invoice is treated as
        // negative here.
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
            return false;
        }

        // A non-positive invoice qualifies when any one of the three type checks holds: special
        // invoice, all-electronic invoice, or the paper-electronic flag.
        String invoiceType = invoice.getString("invoicetype");
        return InvoiceUtils.isSpecialInvoice(invoiceType)
                || InvoiceUtils.isAllEInvoice(invoiceType)
                || AllEleAuthHelper.isElePaper(invoice.getString("iselepaper"));
    }

    /**
     * Finds the one bill carrying this invoice's code and number whose billsourcetype is "C". Only
     * four status fields are selected, so callers may read nothing else from it.
     */
    static DynamicObject getInvalidBill(DynamicObject invoice) {
        QFilter qFilter = new QFilter("invoicecode", "=", invoice.getString("invoicecode"))
                .and("invoiceno", "=", invoice.getString("invoiceno"))
                .and("billsourcetype", "=", "C");
        return BusinessDataServiceHelper.loadSingle("sim_original_bill",
                String.join(",", "validstate", "confirmstate", "billstatus", "billsourcetype"), qFilter.toArray());
    }

    /**
     * Converts each key to a long through BigDecimalUtil.transDecimal and delegates to the list
     * overload, which adds archive recovery.
     */
    static DynamicObject[] loadOriginalBill(Object[] pkList, String selectFields) {
        List<Long> longPkList = new ArrayList<>(pkList.length);
        for (Object pk : pkList) {
            longPkList.add(BigDecimalUtil.transDecimal(pk).longValue());
        }
        return loadOriginalBill(longPkList, selectFields);
    }

    /**
     * 根据主键加载开票申请单，如果查询不到则从归档中撤回后重新查询
     */
    public static DynamicObject[] loadOriginalBill(List<Long> pkList, String selectFields) {
        // Compares the loaded count with the number of distinct keys. For example, keys [1,2,2,3]
        // give 3 distinct keys, so loading only 2 bills starts a restore from the archive.
        DynamicObject[] loadedBills = loadBill(pkList, selectFields);
        Set<Long> distinctPks = new HashSet<>(pkList);
        // Recovery runs only when fewer bills came back than distinct keys were asked for.
        if (loadedBills == null || loadedBills.length < distinctPks.size()) {
            String archiveEntityKey = BillArchiveHelper.getArchiveEnetity("sim_original_bill");
            // Without an archive entity for sim_original_bill, the partial result is returned
            // unchanged.
            if (StringUtils.isNotEmpty(archiveEntityKey)) {
                // Copies the requested keys and removes every id that was loaded. The long id is
                // boxed to Long, so remove(Object) is chosen and not the index overload.
                List<Long> missingPkList = new ArrayList<>(pkList);
                for (DynamicObject loadedBill : loadedBills) {
                    missingPkList.remove(loadedBill.getLong("id"));
                }
                if (!missingPkList.isEmpty()) {
                    // 从归档表中撤回数据
                    int revokedCount = BillArchiveHelper.revoke("sim_original_bill", archiveEntityKey, missingPkList);
                    if (revokedCount > 0) {
                        // Reloads only the restored keys with the same field selection, so revoked
                        // bills carry the same fields as the first batch.
                        DynamicObject[] revokedBills = loadBill(missingPkList, selectFields);
                        if (revokedBills.length > 0) {
                            if (loadedBills == null || loadedBills.length == 0) {
                                return revokedBills;
                            } else {
                                // Merges with the first-loaded bills first and the revoked bills
                                // after, so the result does not follow the order of the keys
                                // passed in.
                                DynamicObject[] mergedArray = new DynamicObject[loadedBills.length + revokedBills.length];
                                System.arraycopy(loadedBills, 0, mergedArray, 0, loadedBills.length);
                                System.arraycopy(revokedBills, 0, mergedArray, loadedBills.length, revokedBills.length);
                                return mergedArray;
                            }
                        }
                    }
                }
            }
        }
        return loadedBills;
    }

    /**
     * With no field list, loads whole bills by primary key using the full entity metadata.
     * Otherwise loads only the listed fields through an id filter built by OrgHelper.
     */
    private static DynamicObject[] loadBill(List<Long> pkList, String selectFields) {
        DynamicObject[] bills = null;
        if (StringUtils.isEmpty(selectFields)) {
            bills = BusinessDataServiceHelper.load(pkList.toArray(),
                    EntityMetadataCache.getDataEntityType("sim_original_bill"));
        } else {
            bills = BusinessDataServiceHelper.load("sim_original_bill", selectFields, OrgHelper.getIdFilter(pkList).toArray());
        }
        return bills;
    }

    /**
     * 开票申请单反写
     */
    static void writeBillIssued(DynamicObject bill, BigDecimal amount, BigDecimal tax) {
        // Issued amount and tax grow by the given delta while surplus shrinks by the same value,
        // so their sum stays constant. For example, mainissued 100 and surplus 300 with amount 50
        // become 150 and 250; a negative delta reverses this.
        bill.set("mainissuedamount", bill.getBigDecimal("mainissuedamount").add(amount));
        bill.set("mainissuedtax", bill.getBigDecimal("mainissuedtax").add(tax));
        bill.set("surplusamount", bill.getBigDecimal("surplusamount").subtract(amount));
        bill.set("surplustax", bill.getBigDecimal("surplustax").subtract(tax));
    }

    /**
     * Passes no relation map, so foreign-currency write-back and relation logging both return
     * early for this overload.
     */
    static void updateBillState(DynamicObject[] bills, DynamicObject invoice, boolean isValid, boolean redPush) {
        updateBillState(bills, invoice, isValid, redPush, null);
    }

    /**
     * 根据反写后的数据更新开票申请单状态
     */
    static void updateBillState(DynamicObject[] bills, DynamicObject invoice, boolean isValid, boolean redPush,
                                Map<Long, ArBillRelationExtensionDTO> arIssuedRelationMap) {
        // Each bill is processed in a fixed order: info code, invoice code, state, closed-bill
        // combine data, then foreign amounts. The state step reads surplus fields, so issued and
        // surplus amounts must already be written back before this call.
        for (DynamicObject bill : bills) {
            // 红字信息类开票申请单回写信息表编号
            writeInfoCode2OriginalBill(bill, invoice);
            // Invoice code, number and amounts are copied only for a normal issue, not for a
            // cancel or a red push.
            if (!isValid && !redPush) {
                // 开票时回写发票代码号码
                issueInvoiceWriteInvoiceCode(bill, invoice);
            }
            // 回写开票申请单状态
            updateValidAndConfirmState(bill, invoice, isValid, redPush);
            // 已关闭的开票申请单重新维护组合数据
            updateCombineDataIfBillClosed(bills);
            //源单生成的发票更新金额
            foreignCurrencyWriteBack(bill, arIssuedRelationMap);
        }

        // 作废或红冲时更新关联开票申请单的发票状态
        writeInvoiceCodeAndNo2OriginalBill(invoice, isValid, redPush);

        // 来源应收单，或者按配置，则不使用保存操作
        if (BotpHelper.isFromAr(bills[0].getString("systemsource")) ||
                "no".equals(ImcConfigUtil.getValue("sim_writeback_config", "use_save_operate"))) {
            // 保存关联关系
            saveRelation(arIssuedRelationMap, invoice, isValid);
            updateIssueWriteBackStatus(invoice, "1", "");
            ImcSaveServiceHelper.save(bills);
        } else {
            try {
                // Saves through the "writebacksave" operation. On failure updateOriginalBill saves
                // directly, writes back the source bills and records the error, so the status ends
                // as "1" in every branch and only the reason differs.
                OperationResult operationResult = OperationServiceHelper.executeOperate("writebacksave", "sim_original_bill", bills, null);
                if (operationResult.isSuccess()) {
                    updateIssueWriteBackStatus(invoice, "1", "");
                } else {
                    updateOriginalBill(bills, invoice, OperationConstant.getErrorMsg(operationResult));
                }
            } catch (Exception e) {
                // An exception from the operation is logged with the invoice code and number and
                // handled by the same fallback, with a fixed message as the reason.
                LOG.error(String.format("发票代码：[%s],发票号码：[%s]反写调用苍穹保存操作异常", invoice.getString("invoicecode"), invoice.getString("invoiceno")), e);
                updateOriginalBill(bills, invoice, "调用苍穹保存操作异常");
            }
        }
    }

    /**
     * Does nothing for a null or empty map. Otherwise writes one row to invsm_botp_callback_log
     * with business "2", all DTOs serialized as JSON in param_tag, and the BotpHelper merge key in
     * the invoiceno field.
     */
    private static void saveRelation(Map<Long, ArBillRelationExtensionDTO> arIssuedRelationMap, DynamicObject invoice,
                                     boolean isValid) {
        if (null == arIssuedRelationMap || arIssuedRelationMap.size() == 0){
            return;
        }
        Collection<ArBillRelationExtensionDTO> relations = arIssuedRelationMap.values();
        String mergeKey = BotpHelper.getMergeKey(invoice, isValid);
        //关联关系保存到回调日志表中
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("invsm_botp_callback_log");
        log.set("createtime", new Date());
        log.set("business", "2");
        log.set("param_tag", JSONObject.toJSONString(relations));
        log.set("invoiceno", mergeKey);
        ImcSaveServiceHelper.save(log);
    }

    /**
     * 开票后将发票代码号码、状态及开票金额回写到开票申请单
     */
    private static void issueInvoiceWriteInvoiceCode(DynamicObject bill, DynamicObject invoice) {
        // Values are overwritten, not added up, so the bill shows only the latest invoice. The
        // bill's invoiced total, tax and amount come from the invoice's totalamount, totaltax and
        // invoiceamount.
        bill.set("invoicecode", invoice.get("invoicecode"));
        bill.set("invoiceno", invoice.get("invoiceno"));
        bill.set("issuetime", invoice.get("issuetime"));
        bill.set("invoicestatus", invoice.get("invoicestatus"));
        bill.set("invoicedtotalamount", invoice.get("totalamount"));
        bill.set("invoicedtax", invoice.get("totaltax"));
        bill.set("invoicedamount", invoice.get("invoiceamount"));
    }

    /**
     * 红字信息类开票申请单，将发票的信息表编号追加到开票申请单的信息表编号字段
     */
    static void writeInfoCode2OriginalBill(DynamicObject bill, DynamicObject invoice) {
        // Only red-info bills change; every other bill keeps its infocode.
        if (BillHelper.isRedInfo(bill)) {
            String oriInfoCode = bill.getString("infocode");
            String currentInfoCode = invoice.getString("infocode");
            // A blank field takes the new code; otherwise the code is appended after a comma
            // unless the joined text already contains it. For example, "A1" with "B2" becomes
            // "A1,B2", and a second "B2" leaves it unchanged.
            if (StringUtils.isBlank(oriInfoCode)) {
                oriInfoCode = currentInfoCode;
            } else if (!oriInfoCode.contains(currentInfoCode)) {
                oriInfoCode = oriInfoCode + "," + currentInfoCode;
            }
            bill.set("infocode", oriInfoCode);
        }
    }

    /**
     * 发票作废或红冲时更新关联开票申请单的发票状态
     */
    static void writeInvoiceCodeAndNo2OriginalBill(DynamicObject invoice, boolean isValid, boolean redPush) {
        // The whole body runs inside a try block, so a failed load or save here is only logged and
        // never stops the caller's own save.
        try {

            // A normal issue, with neither flag set, skips straight to
            // setOriginalInvoiceStatus(invoice, false).
            if (isValid || redPush) {

                QFilter qFilter;
                // A cancel matches bills by the invoice's own code and number; a red push matches
                // them by the original blue invoice's code and number.
                if (isValid) {
                    // 正数发票状态为作废
                    // 使用发票代码号码查找关联的开票申请单
                    qFilter = new QFilter("invoicecode", "=", invoice.getString("invoicecode"))
                            .and("invoiceno", "=", invoice.getString("invoiceno"));
                } else {
                    // 负数发票根据原发票代码号码查找关联的开票申请单
                    qFilter = new QFilter("invoicecode", "=", invoice.getString("originalinvoicecode"))
                            .and("invoiceno", "=", invoice.getString("originalinvoiceno"));
                }
                DynamicObject[] originalBills = BusinessDataServiceHelper.load("sim_original_bill", "invoicestatus", qFilter.toArray());
                for (DynamicObject originalBill : originalBills) {
                    // 回写发票状态为作废
                    if (isValid) {
                        // A cancel sets status "6" on matched bills and a red push sets "3"; when
                        // both flags are set the cancel branch wins.
                        originalBill.set("invoicestatus", "6");
                    } else {
                        // 负数发票状态设为已红冲
                        originalBill.set("invoicestatus", "3");
                    }
                }
                ImcSaveServiceHelper.save(originalBills);

                // After a cancel, the bills of the original invoice are reset to "0", but only
                // when this invoice is non-positive and names an original.
                if (isValid) {
                    setOriginalInvoiceStatus(invoice, true);
                }
            } else {
                setOriginalInvoiceStatus(invoice, false);
            }
        } catch (Exception e) {
            LOG.error("发票代码号码回写开票申请单失败", e);
        }
    }

    static void setOriginalInvoiceStatus(DynamicObject invoice, boolean isValid) {
        // Applies only to zero or negative invoices, because only those carry an original invoice
        // whose bills need a new status.
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
            return;
        }
        String originalInvoiceCode = invoice.getString("originalinvoicecode");
        String originalInvoiceNo = invoice.getString("originalinvoiceno");
        // Returns only when both code and number are blank. If just one is present, the filter
        // still uses both values.
        if (StringUtils.isBlank(originalInvoiceCode) && StringUtils.isBlank(originalInvoiceNo)) {
            return;
        }

        // 设置正票状态
        QFilter qFilter = new QFilter("invoicecode", "=", originalInvoiceCode)
                .and("invoiceno", "=", originalInvoiceNo);
        DynamicObject[] originalBills = BusinessDataServiceHelper.load("sim_original_bill", "invoicestatus", qFilter.toArray());

        for (DynamicObject originalBill : originalBills) {
            // A cancel of the red invoice sets "0" on the original invoice's bills, and issuing
            // the red invoice sets "3".
            originalBill.set("invoicestatus", isValid ? "0" : "3");
        }
        ImcSaveServiceHelper.save(originalBills);
    }

    /**
     * 根据反写后的开票申请单数据更新是否有效、验收状态
     */
    private static void updateValidAndConfirmState(DynamicObject bill, DynamicObject invoice, boolean isValid, boolean redPush) {
        // Configured sources skip every state change. The isValid flag is passed as the cancel
        // flag, which matches how writeInvoiceCodeAndNo2OriginalBill treats it.
        if (isNoWriteBack(isValid, redPush, invoice)) {
            return;
        }

        // 更新是否有效数据
        // 剩余开票金额
        BigDecimal surplusAmount = bill.getBigDecimal("surplusamount");
        // 剩余税额
        BigDecimal surplusTax = bill.getBigDecimal("surplustax");
        // A bill counts as fully issued when surplus amount is zero or amount plus tax is zero.
        // For example, surplus 100 with surplus tax -100 sums to 0, giving comprehensive status
        // "09" and validstate "2".
        if (surplusAmount.compareTo(BigDecimal.ZERO) == 0 ||
                (surplusAmount.add(surplusTax)).compareTo(BigDecimal.ZERO) == 0) {
            bill.set("comprehensivestatus", "09");
            bill.set("validstate", "2");
        } else {
            // A normal issue with surplus left keeps validstate "0". A positive invoice sets "08";
            // a non-positive one moves "37" to "42" and any other status to "41".
            if (!isValid && !redPush) {
                bill.set("validstate", "0");
                if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
                    bill.set("comprehensivestatus", "08");
                } else {
                    if ("37".equals(bill.getString("comprehensivestatus"))) {
                        bill.set("comprehensivestatus", "42");
                    } else {
                        bill.set("comprehensivestatus", "41");
                    }
                }
            } else {
                // A cancel or red push with surplus left sets "21", or "22" when both the main
                // issued amount and the confirmed amount are zero.
                bill.set("validstate", "0");
                bill.set("comprehensivestatus", "21");
                if (bill.getBigDecimal("mainissuedamount").compareTo(BigDecimal.ZERO) == 0
                        && bill.getBigDecimal("confirmamount").compareTo(BigDecimal.ZERO) == 0) {
                    bill.set("comprehensivestatus", "22");
                }
            }
        }

        // Confirm state is recalculated only after a cancel or red push; a normal issue returns
        // here.
        if (!isValid && !redPush) {
            return;
        }

        // 更新验收状态
        BigDecimal confirmAmount = bill.getBigDecimal("confirmamount");
        // A zero confirmed amount means not confirmed; otherwise the comparison basis depends on
        // whether amounts include tax.
        if (confirmAmount.compareTo(BigDecimal.ZERO) == 0) {
            // 未验收
            bill.set("confirmstate", "0");
        } else {
            // 已验收或部分验收
            boolean isTax = "1".equals(bill.getString("hsbz"));
            // Tax-inclusive bills (hsbz "1") compare totalamount and others compare invoiceamount.
            // For example, totalamount 113 with confirmamount 113 gives "2", and confirmamount 50
            // gives "1".
            if ((isTax && bill.getBigDecimal("totalamount").compareTo(confirmAmount) == 0) ||
                    !isTax && bill.getBigDecimal("invoiceamount").compareTo(confirmAmount) == 0) {
                // 验收金额等于开票金额则认为是已验收
                bill.set("confirmstate", "2");
            } else {
                bill.set("confirmstate", "1");
            }
        }
    }

    /**
     * 已关闭的重新维护组合数据
     */
    private static void updateCombineDataIfBillClosed(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            String closeStatus = bill.getString("closestatus");
            if ("1".equals(closeStatus)) {
                BotpHelper.calBillCombineData(bill);
            }
        }
    }

    /**
     * Returns before touching the bill when the map is null or empty, so the bill's foreign totals
     * are set only when relations are supplied.
     */
    public static void foreignCurrencyWriteBack(DynamicObject bill, Map<Long, ArBillRelationExtensionDTO> arIssuedRelationMap) {
        if (null == arIssuedRelationMap || arIssuedRelationMap.size() == 0){
            return;
        }
        DynamicObject fromCurr = bill.getDynamicObject("fromcurr");
        // For a bill that is not foreign currency, each DTO's foreign amount and tax are copied
        // from its local values and the bill's foreign fields are left as they are.
        if (!CurrencyHelper.isFrom(fromCurr)) {
            //非外币直接复制开票金额到原币上
            copyForeignIssueAmount(arIssuedRelationMap);
            return;
        }
        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
        BigDecimal sumFromAmount = BigDecimal.ZERO;
        BigDecimal sumFromTax = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            DynamicObject item = items.get(i);
            long itemPk = item.getLong("id");
            String rowType = item.getString("rowtype");
            ArBillRelationExtensionDTO relation = arIssuedRelationMap.get(itemPk);
            // A rowtype "1" row after the first one uses the previous row's relation, so its
            // foreign deltas accrue on the preceding row's DTO.
            if ("1".equals(rowType) && i != 0) {
                DynamicObject lastRow = items.get(i - 1);
                relation = arIssuedRelationMap.get(lastRow.getLong("id"));
            }
            BigDecimal issuedAmount = item.getBigDecimal("issuedamount");
            BigDecimal issuedTax = item.getBigDecimal("issuedtax");
            BigDecimal amount = item.getBigDecimal("amount");
            BigDecimal tax = item.getBigDecimal("tax");
            BigDecimal issuedFromAmount;
            BigDecimal issuedFromTax;
            BigDecimal issuedFromTaxAmount;
            // A fully issued line takes its whole foreign value. The delta is the full value minus
            // what was already issued, so no rounding remainder is left over.
            if (issuedAmount.compareTo(amount) == 0) {
                issuedFromAmount = item.getBigDecimal("fromamount").subtract(item.getBigDecimal("fromissuedamount"));
                issuedFromTax = item.getBigDecimal("fromtax").subtract(item.getBigDecimal("fromissuedtax"));
                issuedFromTaxAmount = item.getBigDecimal("fromtaxamount").subtract(item.getBigDecimal("fromissuedtaxamount"));
                item.set("fromissuedamount", item.get("fromamount"));
                item.set("fromissuedtax", item.get("fromtax"));
                item.set("fromissuedtaxamount", item.get("fromtaxamount"));
            } else {
                BigDecimal fromAmount = item.getBigDecimal("fromamount");
                // A partly issued line gets its share of the foreign amount from the cumulative
                // issued ratio, taken at scale 100 and rounded to the currency's amtprecision. For
                // example, fromamount 700 with 50 of 100 issued at precision 2 gives 350.00; with
                // 200.00 already issued, the delta is 150.00.
                BigDecimal fromIssueAmount = fromAmount.multiply(issuedAmount.divide(amount, 100, BigDecimal.ROUND_HALF_UP)).setScale(fromCurr.getInt("amtprecision"), BigDecimal.ROUND_HALF_UP);
                issuedFromAmount = fromIssueAmount.subtract(item.getBigDecimal("fromissuedamount"));
                item.set("fromissuedamount", fromIssueAmount);
                BigDecimal fromIssueTax;
                // Zero or null local tax gives zero foreign tax, which avoids dividing by the tax.
                if (MathUtils.isNullOrZero(tax)) {
                    fromIssueTax = BigDecimal.ZERO;
                } else {
                    BigDecimal fromTax = item.getBigDecimal("fromtax");
                    fromIssueTax = fromTax.multiply(issuedTax.divide(tax, 100, BigDecimal.ROUND_HALF_UP)).setScale(fromCurr.getInt("amtprecision"), BigDecimal.ROUND_HALF_UP);
                }
                issuedFromTax = fromIssueTax.subtract(item.getBigDecimal("fromissuedtax"));
                item.set("fromissuedtax", fromIssueTax);
                // The foreign tax-inclusive amount is the sum of the foreign amount and tax just
                // set, not a share of fromtaxamount.
                BigDecimal itemIssueTaxAmount = item.getBigDecimal("fromissuedamount").add(item.getBigDecimal("fromissuedtax"));
                issuedFromTaxAmount = itemIssueTaxAmount.subtract(item.getBigDecimal("fromissuedtaxamount"));
                item.set("fromissuedtaxamount", itemIssueTaxAmount);
            }
            // The bill totals add up the cumulative foreign values of all lines, not this call's
            // deltas.
            sumFromAmount = sumFromAmount.add(item.getBigDecimal("fromissuedamount"));
            sumFromTax = sumFromTax.add(item.getBigDecimal("fromissuedtax"));
            // Only AR-sourced bills with a matching relation get the deltas added to their DTO.
            if (BotpHelper.isFromAr(bill.getString("systemsource")) && null != relation) {
                relation.setFromTax(relation.getFromTax().add(issuedFromTax));
                relation.setFromAmount(relation.getFromAmount().add(issuedFromAmount));
                relation.setFromTaxAmount(relation.getFromTaxAmount().add(issuedFromTaxAmount));
            }
        }
        bill.set("foreignissuedamount", sumFromAmount);
        bill.set("foreignissuedtax", sumFromTax);
        bill.set("foreignissuedtotalamount", sumFromAmount.add(sumFromTax));
    }

    /**
     * Copies local amount and tax into the foreign fields of every DTO; the foreign tax-inclusive
     * amount is not set here.
     */
    private static void copyForeignIssueAmount(Map<Long, ArBillRelationExtensionDTO> arIssuedRelationMap) {
        for (Map.Entry<Long, ArBillRelationExtensionDTO> entry : arIssuedRelationMap.entrySet()) {
            ArBillRelationExtensionDTO dto = entry.getValue();
            dto.setFromAmount(dto.getAmount());
            dto.setFromTax(dto.getTax());
        }
    }

    /**
     * Builds per-line VOs keyed by the line id as a string. A rowtype "1" line becomes its own
     * non-standard VO when it is the first line, when the previous line has no VO, or when the
     * previous line is also type "1". Otherwise its deltas are added to the previous line's
     * influence values. Other lines get a new VO holding their own deltas.
     */
    private static void createRelation(Map<String, FiBotpCallBackArBillItemVo> itemRelationMap, DynamicObjectCollection items,
                                       int i, DynamicObject item, BigDecimal issuedFromAmount, BigDecimal issuedFromTax, BigDecimal issuedFromTaxAmount) {
        if ("1".equals(item.getString("rowtype"))) {
            FiBotpCallBackArBillItemVo vo = new FiBotpCallBackArBillItemVo();
            if (i == 0) {
                vo.setStandard(Boolean.FALSE);
                itemRelationMap.put(String.valueOf(item.getLong("id")), vo);
            } else {
                DynamicObject lastRow = items.get(i - 1);
                long lastRowPk = lastRow.getLong("id");
                FiBotpCallBackArBillItemVo lastRowVo = itemRelationMap.get(String.valueOf(lastRowPk));
                if (null == lastRowVo || "1".equals(lastRow.getString("rowtype"))) {
                    vo.setStandard(Boolean.FALSE);
                    itemRelationMap.put(String.valueOf(item.getLong("id")), vo);
                } else {
                    lastRowVo.setInfluenceFromTax(lastRowVo.getInfluenceFromTax().add(issuedFromTax));
                    lastRowVo.setInfluenceFromAmount(lastRowVo.getInfluenceFromAmount().add(issuedFromAmount));
                    lastRowVo.setInfluenceFromTaxAmount(lastRowVo.getInfluenceFromTaxAmount().add(issuedFromTaxAmount));
                }
            }
        } else {
            FiBotpCallBackArBillItemVo vo = new FiBotpCallBackArBillItemVo();
            vo.setInfluenceFromAmount(issuedFromAmount);
            vo.setInfluenceFromTaxAmount(issuedFromTaxAmount);
            vo.setInfluenceFromTax(issuedFromTax);
            itemRelationMap.put(String.valueOf(item.getLong("id")), vo);
        }
    }

    /**
     * 更新发票的回写状态
     *
     * @param invoice         发票
     * @param writebackStatus 回写状态
     * @param writebackReason 回写不成功原因
     */
    static void updateIssueWriteBackStatus(DynamicObject invoice, String writebackStatus, String writebackReason) {
        // Sets both fields and persists the invoice at once through update, so the status is
        // stored even if later steps fail.
        invoice.set("issuewritebackstatus", writebackStatus);
        invoice.set("issuewritebackreason", writebackReason);
        ImcSaveServiceHelper.update(invoice);
    }

    /**
     * 保存操作失败时直接保存开票申请单、回写源单并记录异常原因
     *
     * @param bills 开票申请单
     */
    static void updateOriginalBill(DynamicObject[] bills, DynamicObject invoice, String errMsg) {
        // The bills are saved directly before the source bills are written back, so that
        // write-back works from saved data.
        ImcSaveServiceHelper.save(bills);

        if (LOG.isInfoEnabled()) {
            LOG.info(String.format("发票代码：[%s],发票号码：[%s]进行反写，调用苍穹保存操作异常，异常信息[%s]", invoice.getString("invoicecode"),
                    invoice.getString("invoiceno"), errMsg));
        }
        SourceBillWriteBackHelper.writeBack(bills, invoice);
        // 更新处理状态，原因截断为60个字节
        updateIssueWriteBackStatus(invoice, "1", GBKUtils.cutGBKString(errMsg, 60));
    }

    /**
     * 获取红字关联关系
     * 根据红票找到对应蓝票，再取蓝票的关联关系
     *
     * @param red 红字信息/发票
     * @return 蓝字与关联关系
     */
    static DynamicObject[] getRedInfoRelation(DynamicObject red) {
        // Finds the blue invoice through the red one's original code and number. Without it,
        // nothing is written back and an empty array is returned.
        DynamicObject blueInvoice = getBlueInvoiceByRed(red);
        if (blueInvoice == null) {
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("发票号码：[%s]未找到对应蓝票信息，红冲操作不回写开票申请单", red.getString("invoiceno")));
            }
            return new DynamicObject[0];
        }

        // 部分红冲的
        if (red.getBigDecimal("invoiceamount").abs().compareTo(blueInvoice.getBigDecimal("invoiceamount")) < 0) {
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("发票号码：[%s]部分红冲作废，不回写开票申请单", red.getString("invoiceno")));
            }
            return new DynamicObject[0];
        }

        return getRelationsByTBillId(blueInvoice.getPkValue());
    }

    /**
     * Loads only id and invoiceamount of the sim_vatinvoice row matching the original code and
     * number.
     */
    static DynamicObject getBlueInvoiceByRed(DynamicObject invoiceOrRedInfo) {
        QFilter qFilter = new QFilter("invoicecode", "=", invoiceOrRedInfo.getString("originalinvoicecode"))
                .and("invoiceno", "=", invoiceOrRedInfo.getString("originalinvoiceno"));
        return BusinessDataServiceHelper.loadSingle("sim_vatinvoice", String.join(",", "id", "invoiceamount")
                , qFilter.toArray());
    }

    /**
     * Returns every property of the relation rows whose tbillid is the invoice id, excluding rows
     * whose isdelete is "Y".
     */
    static DynamicObject[] getRelationsByTBillId(Object invoiceId) {
        // 根据发票id找到相应的关联关系
        return BusinessDataServiceHelper.load("sim_bill_inv_relation", PropertieUtil.getAllPropertiesSplitByComma("sim_bill_inv_relation"),
                new QFilter("tbillid", "=", invoiceId).and("isdelete", "!=", "Y").toArray());
    }

    /**
     * 根据组织id加锁
     *
     * @param invoice 发票
     * @return 已加锁的锁对象
     */
    static DLock lockOriginalBillWriteBack(DynamicObject invoice) {
        // The key is built from the organization id, so write-backs for one organization run one
        // at a time. lock() blocks until the lock is acquired, and the caller owns the returned
        // lock and must release it.
        String lockKey = "writebackOriginal_" + DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid"));
        DLock lock = DLock.create(lockKey, "writebackOriginal_" + lockKey);
        lock.lock();
        return lock;
    }

    /**
     * 创建回写日志
     *
     * @param bill           开票申请单
     * @param invoiceOrRedInfo 发票或红冲信息
     * @return 回写日志
     */
    protected static DynamicObject createWriteBackLog(DynamicObject bill, DynamicObject invoiceOrRedInfo) {
        // The log is only built here, not saved. It is tagged "issuewriteback" with the current
        // request's trace id, and the invoice number is stored as invoicekey.
        DynamicObject writeBackLog = BusinessDataServiceHelper.newDynamicObject("sim_bill_process_log");
        writeBackLog.set("billno", bill.getString("billno"));
        writeBackLog.set("logtype", "issuewriteback");
        writeBackLog.set("traceid", RequestContext.get().getTraceId());
        writeBackLog.set("invoicekey", invoiceOrRedInfo.getString("invoiceno"));
        return writeBackLog;
    }

    /**
     * 更新回写前的数据
     *
     * @param writeJson 回写json
     * @param billItem  开票申请单明细
     */
    protected static void updateBefore(JSONObject writeJson, DynamicObject billItem) {
        // Call this before the line's issued values change and updateAfter after, on the same
        // JSON. Amount and tax are rounded half-up to 2 places (12.345 becomes 12.35), and the
        // quantity loses trailing zeros (3.000 becomes 3).
        writeJson.put("seq", billItem.get("seq"));
        writeJson.put("goodsName", billItem.get("goodsname"));
        writeJson.put("beforeAmount", billItem.getBigDecimal("issuedamount").setScale(2, BigDecimal.ROUND_HALF_UP));
        writeJson.put("beforeTax", billItem.getBigDecimal("issuedtax").setScale(2, BigDecimal.ROUND_HALF_UP));
        writeJson.put("beforeNum", billItem.getBigDecimal("issuednum").stripTrailingZeros());
    }

    /**
     * 更新回写后的数据
     *
     * @param writeJson 回写json
     * @param billItem  开票申请单明细
     */
    protected static void updateAfter(JSONObject writeJson, DynamicObject billItem) {
        // Uses the same rounding as updateBefore, so before and after values compare at equal
        // scale.
        writeJson.put("afterAmount", billItem.getBigDecimal("issuedamount").setScale(2, BigDecimal.ROUND_HALF_UP));
        writeJson.put("afterTax", billItem.getBigDecimal("issuedtax").setScale(2, BigDecimal.ROUND_HALF_UP));
        writeJson.put("afterNum", billItem.getBigDecimal("issuednum").stripTrailingZeros());
    }
}
