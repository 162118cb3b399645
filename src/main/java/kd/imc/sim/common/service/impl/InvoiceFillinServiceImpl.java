/*
 * Splits one or more invoices' price-and-tax totals over a set of source bills and their detail
 * lines, and returns the resulting line-level relations grouped under invoice code plus invoice
 * number. fillInInvoice2Original drives it: allocateBillAmount gives each bill a proportional
 * share of an invoice, allocateBillDetailAmount passes that share down to the lines and separates
 * amount from tax by the bill's taxation style, and getBzkTax supplies the preceding line's tax
 * for discount lines. When a config value is "1", adjustDifference then moves single cents from
 * amount to tax so each invoice's line amounts add up to its invoice amount.
 */
package kd.imc.sim.common.service.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.imc.bdm.common.constant.TaxRate;
import kd.imc.bdm.common.dto.ArBillRelationExtensionDTO;
import kd.imc.bdm.common.helper.CurrencyHelper;
import kd.imc.bdm.common.helper.ReducedHelper;
import kd.imc.bdm.common.helper.invoice.ReduceOnePoint5Helper;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.sim.common.dto.FillInInvoiceDTO;
import kd.imc.sim.common.dto.FillInInvoiceRequestDTO;
import kd.imc.sim.common.dto.FillInInvoiceResponseDTO;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;
import kd.imc.sim.common.service.FillInInvoiceService;

import org.apache.commons.lang3.tuple.MutableTriple;

public class InvoiceFillinServiceImpl implements FillInInvoiceService {
    @Override
    public boolean support(FillInInvoiceRequestDTO request) {
        // Accepts every request; nothing in the request is checked.
        return true;
    }

    /**
     * 将这些发票的金额按比例分摊到应收明细上 如果发票金额等于应收金额 则不按比例计算，拿原始金额
     *
     * @param request 请求
     * @return 关联关系
     */
    @Override
    public FillInInvoiceResponseDTO fillInInvoice2Original(FillInInvoiceRequestDTO request) {
        List<FillInInvoiceDTO> invs = request.getInvs();
        List<DynamicObject> bills = request.getBills();
        Map<String, List<ArBillRelationExtensionDTO>> relationMap = new HashMap<>();
        // Evaluated once for the whole request; when true, bills and lines keep their own stored
        // totals, amounts and taxes instead of computed shares.
        boolean isEqualsTotalAmount = isEqualsTotalAmount(request);
        // Each invoice is spread over all bills independently and appends to the list under its
        // own code-plus-number key.
        for (FillInInvoiceDTO inv : invs) {
            allocateBillAmount(bills, inv, relationMap, isEqualsTotalAmount);
        }

        // 如果配置打开了才调整差异 默认不调整
        if ("1".equals(ImcConfigUtil.getValue("fillInInvoice2Original", "adjustDifference"))) {
            // Runs only after all invoices are allocated, because it needs every line's final
            // amount.
            adjustDifference(invs, relationMap);
        }
        FillInInvoiceResponseDTO response = new FillInInvoiceResponseDTO();
        response.setRelationMap(relationMap);
        return response;
    }

    /**
     * 按发票号码汇总明细行的金额，与发票金额比较得出差异，逐分将差异从明细行金额调到税额上
     *
     * @param invs                发票
     * @param relationMap         发票与单据明细的关联关系
     */
    private void adjustDifference(
            List<FillInInvoiceDTO> invs, Map<String, List<ArBillRelationExtensionDTO>> relationMap) {
        // Per invoice number, left collects summed line amounts, middle summed tax and right
        // summed quantity; only left is read afterwards.
        Map<String, MutableTriple<BigDecimal, BigDecimal, BigDecimal>> matchBillAmountMap = new HashMap<>(relationMap.size());

        // 发票号码-->关联明细的映射
        HashMap<String, List<ArBillRelationExtensionDTO>> invoiceNoRelationMap = new HashMap<>();
        // Relations are regrouped by invoice number alone, without the code that forms
        // relationMap's key; the lists hold the same relation objects, so edits below change
        // relationMap's entries.
        for (Map.Entry<String, List<ArBillRelationExtensionDTO>> entry : relationMap.entrySet()) {
            List<ArBillRelationExtensionDTO> relations = entry.getValue();
            for (ArBillRelationExtensionDTO relation : relations) {
                String invoiceNo = relation.getInvoiceNo();
                MutableTriple<BigDecimal, BigDecimal, BigDecimal> triple = matchBillAmountMap.get(invoiceNo);
                if (null == triple) {
                    triple = new MutableTriple<>(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                    matchBillAmountMap.put(invoiceNo, triple);
                }
                triple.setLeft(triple.getLeft().add(relation.getAmount()));
                triple.setMiddle(triple.getMiddle().add(relation.getTax()));
                triple.setRight(triple.getRight().add(relation.getNum()));
                List<ArBillRelationExtensionDTO> invoiceNoRelations = invoiceNoRelationMap.get(invoiceNo);
                if (null == invoiceNoRelations) {
                    invoiceNoRelations = new ArrayList<>();
                    invoiceNoRelationMap.put(invoiceNo, invoiceNoRelations);
                }
                invoiceNoRelations.add(relation);
            }
        }
        for (FillInInvoiceDTO inv : invs) {
            String invoiceNo = inv.getInvoiceNo();
            MutableTriple<BigDecimal, BigDecimal, BigDecimal> triple = matchBillAmountMap.get(invoiceNo);
            if (null != triple) {
                // After the subtraction left holds allocated minus invoiced amount: positive means
                // the lines carry too much amount, negative too little. Invoice numbers with no
                // relations are skipped.
                triple.setLeft(triple.getLeft().subtract(inv.getInvoiceAmount()));
                triple.setMiddle(triple.getMiddle().subtract(inv.getTotalTax()));
            }
        }
        for (Map.Entry<String, MutableTriple<BigDecimal, BigDecimal, BigDecimal>> entry : matchBillAmountMap.entrySet()) {
            String invoiceNo = entry.getKey();
            MutableTriple<BigDecimal, BigDecimal, BigDecimal> triple = entry.getValue();
            // 金额出现误差，一般是金额的--说明金额要减去，税额要加上
            if (!BigDecimalUtil.compareZero(triple.getLeft())) {
                BigDecimal amountAdded = triple.getLeft();
                // 保存一份原始记录
                BigDecimal copyAmountAdded = new BigDecimal(amountAdded.toPlainString());
                // 每次修改的差值默认是0.01元
                BigDecimal oneItemAmountDifference;
                if (BigDecimalUtil.greaterZero(amountAdded)) {
                    oneItemAmountDifference = new BigDecimal("0.01");
                } else {
                    oneItemAmountDifference = new BigDecimal("0.01").negate();
                }
                // Each pass walks the lines in order moving one cent from amount to tax, and the
                // outer loop restarts the walk until the difference is used up; e.g. a difference
                // of 0.03 over two lines takes 0.02 from the first and 0.01 from the second. Each
                // line's amount plus tax stays unchanged.
                while (!BigDecimalUtil.compareZero(copyAmountAdded)) {
                    List<ArBillRelationExtensionDTO> invoiceNoRelations = invoiceNoRelationMap.get(invoiceNo);
                    for (ArBillRelationExtensionDTO relation : invoiceNoRelations) {
                        // 每次给其人设定的误差是1分钱，防止多出来很多钱倒在 一个明细上
                        relation.setAmount(relation.getAmount().subtract(oneItemAmountDifference));
                        relation.setTax(relation.getTax().add(oneItemAmountDifference));
                        copyAmountAdded = copyAmountAdded.subtract(oneItemAmountDifference);
                        if (BigDecimalUtil.compareZero(copyAmountAdded)) {
                            break;
                        }
                    }
                }
            }


        }


    }

    /**
     * True only when exactly one invoice is given and its total equals the sum of the bills'
     * totals; compareTo ignores scale, so 100.0 and 100.00 match. An empty invoice list gives
     * false.
     */
    private boolean isEqualsTotalAmount(FillInInvoiceRequestDTO request) {
        List<FillInInvoiceDTO> invs = request.getInvs();
        List<DynamicObject> bills = request.getBills();
        BigDecimal allInvTotalAmount = BigDecimal.ZERO;
        BigDecimal allBillTotalAmount = BigDecimal.ZERO;
        for (FillInInvoiceDTO inv : invs) {
            allInvTotalAmount = allInvTotalAmount.add(inv.getTotalAmount());
        }
        for (DynamicObject bill : bills) {
            allBillTotalAmount = allBillTotalAmount.add(bill.getBigDecimal("totalamount"));
        }
        return allInvTotalAmount.compareTo(allBillTotalAmount) == 0 && invs.size() == 1;
    }

    /**
     * 将发票的价税合计按单据金额比例分摊到各单据上，再分摊到对应的明细行上
     *
     * @param bills            源单据
     * @param inv              发票VO对象
     * @param relationMap      原始关联关系的map key是 发票代码+发票号码
     * @param isEqualsTotalAmount 发票总金额是否等于应收总金额标志
     */
    private void allocateBillAmount(
            List<DynamicObject> bills,
            FillInInvoiceDTO inv,
            Map<String, List<ArBillRelationExtensionDTO>> relationMap,
            boolean isEqualsTotalAmount) {


        // Splits the invoice total across bills in proportion to each bill's total, rounding each
        // share to cents, and gives the last bill whatever remains so the shares sum exactly to
        // the invoice; e.g. 10.00 over three bills of 1 each gives 3.33, 3.33 and 3.34. A single
        // bill takes the whole total without dividing, while several bills summing to zero make
        // BigDecimal.divide throw.
        BigDecimal invTotalAmount = inv.getTotalAmount();
        // 用一个剩余的值
        BigDecimal remainAmount = invTotalAmount;

        BigDecimal allTotalAmount = BigDecimal.ZERO;
        for (DynamicObject bill : bills) {
            BigDecimal totalAmount = bill.getBigDecimal("totalamount");
            allTotalAmount = allTotalAmount.add(totalAmount);
        }
        int size = bills.size();
        for (int i = 0; i < size; i++) {
            DynamicObject bill = bills.get(i);
            BigDecimal totalAmount = bill.getBigDecimal("totalamount");
            BigDecimal currentBillFilledTotalAmount;
            if (i == size - 1) {
                currentBillFilledTotalAmount = remainAmount;
            } else {
                // The ratio keeps 40 places before multiplying, so only the final cent rounding
                // loses precision.
                currentBillFilledTotalAmount = totalAmount
                        .divide(allTotalAmount, 40, RoundingMode.HALF_UP)
                        .multiply(invTotalAmount)
                        .setScale(2, RoundingMode.HALF_UP);
            }
            remainAmount = remainAmount.subtract(currentBillFilledTotalAmount);
            // 关联关系的key: 发票代码+发票号码
            String invoiceCode = inv.getInvoiceCode() == null ? "" : inv.getInvoiceCode();
            String invoiceNo = inv.getInvoiceNo();
            String key = invoiceCode + invoiceNo;

            if (isEqualsTotalAmount) {
                // The override comes after remainAmount is reduced, so the running remainder still
                // follows the proportional shares; this bill simply takes its own total.
                currentBillFilledTotalAmount = totalAmount;
            }

            List<ArBillRelationExtensionDTO> relations =
                    allocateBillDetailAmount(bill, currentBillFilledTotalAmount, inv, isEqualsTotalAmount);
            List<ArBillRelationExtensionDTO> invRelations = relationMap.get(key);
            if (null == invRelations) {
                invRelations = new ArrayList<>();
                relationMap.put(key, invRelations);
            }
            invRelations.addAll(relations);
        }
    }

    /**
     * 根据总的发票要填入单据的总金额，将其分到单据的详细行上，同时将这些信息保存下来
     *
     * @param bill                          应收单对象
     * @param currentBillFilledTotalAmount  当前应收单填到这个应收单上的金额
     * @param inv 发票
     * @param isEqualsTotalAmount 发票总金额是否等于应收总金额标志
     * @return 明细行的关联关系
     */
    private List<ArBillRelationExtensionDTO> allocateBillDetailAmount(
            DynamicObject bill, BigDecimal currentBillFilledTotalAmount, FillInInvoiceDTO inv, boolean isEqualsTotalAmount) {
        // Repeats the proportional split one level down, weighting each line by its taxamount
        // against the bill total with the last line taking the remainder, then splits each line's
        // share into amount and tax according to the bill's taxation style.
        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
        BigDecimal totalAmount = bill.getBigDecimal("totalamount");
        DynamicObject fromCurr = bill.getDynamicObject("fromcurr");
        boolean isFrom = CurrencyHelper.isFrom(fromCurr);

        // 剩余待分摊金额
        BigDecimal remainAmount = currentBillFilledTotalAmount;

        int size = items.size();

        String taxationStyle = bill.getString("taxationstyle");
        BigDecimal deduction = bill.getBigDecimal("deduction");
        ArrayList<ArBillRelationExtensionDTO> relations = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DynamicObject item = items.get(i);
            BigDecimal taxAmount = item.getBigDecimal("taxamount");
            // 当前明细行分摊到的价税合计
            BigDecimal currentItemFilledTotalAmount;
            // 应收单的最后一行的情况下
            if (i == size - 1) {
                // 最后一行 把计算分给每行金额的余额 给到最后一行
                currentItemFilledTotalAmount = remainAmount;
            } else {
                currentItemFilledTotalAmount = taxAmount
                        .divide(totalAmount, 40, RoundingMode.HALF_UP)
                        .multiply(currentBillFilledTotalAmount)
                        .setScale(2, RoundingMode.HALF_UP);
            }
            remainAmount = remainAmount.subtract(currentItemFilledTotalAmount);
            ArBillRelationExtensionDTO relation = new ArBillRelationExtensionDTO();
            relation.setsBillId(bill.getLong("id"));
            relation.setsDetailId(item.getLong("id"));
            relation.setNum(item.getBigDecimal("num"));
            // 合并标识
            relation.setMergeLabel("1");
            relation.setFrom(isFrom);

            // 根据算出来的金额 计算下对应的不含税金额
            String taxRate = item.getString("taxrate");
            String policyConstant = item.getString("policycontants");
            // The rate is stored as text and parsed for every line, even in exact-match mode, so
            // each line needs a numeric tax rate.
            BigDecimal taxRateValue = new BigDecimal(taxRate);
            BigDecimal tax;
            BigDecimal amount;
            // Only the reduced levy (subtract, "1") takes the reduced-tax branch. Deduction styles
            // ("2", "01", "02") and the all-e 1.5% style ("3") go on to their own branches below.
            if (TaxedTypeEnum.subtract.getValue().equals(taxationStyle)) {
                // The helper derives tax from the tax-inclusive share and the line's policy
                // constant; amount is whatever remains.
                tax = ReducedHelper.calcTaxWithTax(policyConstant, currentItemFilledTotalAmount);
                amount = currentItemFilledTotalAmount.subtract(tax);
            } else if (TaxedTypeEnum.deduction.getValue().equals(taxationStyle) || TaxedTypeEnum.alleTaxedTypeDeduction(taxationStyle)) {
                // 判断是否为折扣行 1是折扣行
                if (!"1".equals(item.get("rowtype"))) {
                    // The bill-level deduction is taken off the share of every non-discount line
                    // before separating tax: a share of 113.00, deduction 13.00 and rate 0.13
                    // gives 0.13/1.13 × 100.00 = 11.50 tax and 101.50 amount.
                    BigDecimal amountAfterDeduction = currentItemFilledTotalAmount.subtract(deduction);
                    tax =
                            BigDecimal.ONE
                                    .divide(BigDecimal.ONE.add(taxRateValue), 15, RoundingMode.HALF_UP)
                                    .multiply(taxRateValue)
                                    .multiply(amountAfterDeduction)
                                    .setScale(2, RoundingMode.HALF_UP);
                } else {
                    // 折扣行
                    // 获取该折扣行对应的被折扣行
                    DynamicObject discountedRow = items.get(i - 1);

                    BigDecimal bzkTax = getBzkTax(relations, discountedRow);
                    // 折扣行按含税金额价税分离
                    BigDecimal zkAmount = currentItemFilledTotalAmount.divide(BigDecimal.ONE.add(taxRateValue), 2, RoundingMode.HALF_UP);
                    tax = currentItemFilledTotalAmount.subtract(zkAmount);
                    // 折扣行税额+被折扣行税额<0取相反数，避免全折扣的情况
                    if (bzkTax.add(tax).compareTo(BigDecimal.ZERO) < 0) {
                        // Caps the discount tax so the pair's combined tax comes to zero rather
                        // than going negative.
                        tax = bzkTax.negate();

                    }

                }
                amount = currentItemFilledTotalAmount.subtract(tax);
            } else if (TaxedTypeEnum.all_e_reduced_tax.getValue().equals(taxationStyle) && TaxRate.ONE_POINT_FIVE_PERCENT.getRateValue().equals(taxRate)) {
                // Reached only when the rate text equals the 1.5% rate value exactly.
                tax = ReduceOnePoint5Helper.rpaGetTaxAmountHS(currentItemFilledTotalAmount, new BigDecimal(taxRate));
                amount = currentItemFilledTotalAmount.subtract(tax);
            } else {
                // Amount = share × 1/(1 + rate) with the factor held to 8 places, so 113.00 at
                // 0.13 gives 100.00 amount; tax takes the rest, here 13.00, keeping amount plus
                // tax equal to the share.
                amount = currentItemFilledTotalAmount
                        .multiply(
                                BigDecimal.ONE.divide(BigDecimal.ONE.add(new BigDecimal(taxRate)), 8, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP);
                tax = currentItemFilledTotalAmount.subtract(amount);
            }

            relation.setAmount(amount);
            relation.setTax(tax);

            // In exact-match mode the line's stored amount and tax replace the computed ones.
            if (isEqualsTotalAmount) {
                relation.setAmount(item.getBigDecimal("amount"));
                relation.setTax(item.getBigDecimal("tax"));
            }
            relation.setInvoiceCode(inv.getInvoiceCode());
            relation.setInvoiceNo(inv.getInvoiceNo());
            relation.setsBillNo(bill.getString("billno"));
            relations.add(relation);
        }
        return relations;
    }

    /**
     * Searches only the relations already built for the current bill, matching by detail id; zero
     * is returned when the discounted line has no relation yet.
     */
    private BigDecimal getBzkTax(ArrayList<ArBillRelationExtensionDTO> relations, DynamicObject discountedRow) {
        long discountedRowPk = discountedRow.getLong("id");
        for (ArBillRelationExtensionDTO relation : relations) {
            Long sDetailId = relation.getsDetailId();
            // 找到上个被折扣行对应的pk
            if (discountedRowPk == sDetailId) {
                return relation.getTax();
            }
        }
        return BigDecimal.ZERO;
    }

}
