/*
 * Validates and completes the values of each detail line of a pushed bill. It standardizes the tax
 * rate and the preferential-policy content, then derives tax, amounts, unit prices and discount
 * tax. The derivation runs from the net amount (setDetailBHS) or from the tax-inclusive amount
 * (setDetailHS). setDetailTaxRate is expected to run first, because the other two parse the rate
 * with new BigDecimal and compare it to the strings "0" and "0.015". Under deduction-style
 * taxation, tax comes from getCETaxBHS or getCETaxHS, with the deduction picked by getDeduction.
 * Every method mutates the passed detail in place, and bad data raises MsgException with the bill
 * number and line order.
 */
package kd.imc.sim.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.TaxRateUtil;
import kd.imc.sim.common.constant.InvoiceConstant;
import kd.imc.sim.common.helper.issueinvoice.PriceHelper;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;
import kd.imc.sim.common.utils.ApiVerifyUtil;
import kd.imc.sim.common.utils.MathUtils;

import org.apache.commons.lang.StringUtils;

public class BillPushSetValueHelper {


    /**
     * Normalizes the detail's tax-rate string, rejects unknown rates, and sets the preferential
     * content and flag consistently with whether the rate is zero.
     */
    public static void setDetailTaxRate(BillVo bill, BillDetailVo billDetail, int detailOrder) {
        // Both zero spellings become "0" so that the later zero-rate branch, which compares
        // against the string "0", also catches them.
        if ("0.00".equals(billDetail.getTaxRate()) || "0.0".equals(billDetail.getTaxRate())) {
            billDetail.setTaxRate("0");
        }
        billDetail.setTaxRate(ApiVerifyUtil.getStandardTaxRateOrOriginalValue(billDetail.getTaxRate()));
        // The rate is accepted only if it appears in the percent, integer or float lists from
        // ApiVerifyUtil; anything else fails with the bill number, line order and the offending
        // rate.
        if (!Arrays.asList(ApiVerifyUtil.getPercentTaxRate()).contains(billDetail.getTaxRate())
                && !Arrays.asList(ApiVerifyUtil.getIntTaxRate()).contains(billDetail.getTaxRate())
                && !Arrays.asList(ApiVerifyUtil.getFloatTaxRate()).contains(billDetail.getTaxRate())) {
            throw new MsgException(ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR.getCode(),
                    String.format(ResManager.loadKDString("单据编号[%1$s]第[%2$s]行明细税率[%3$s]不合法", "BillPushSetValueHelper_0", "imc-sim-common"),
                            bill.getBillNo(), detailOrder, billDetail.getTaxRate()));
        }
        if (Arrays.asList(ApiVerifyUtil.getPercentTaxRate()).contains(billDetail.getTaxRate()) || Arrays.asList(ApiVerifyUtil.getIntTaxRate()).contains(billDetail.getTaxRate())) {
            //标准百分比及整数百分比税率转为直接范围的百分比小数形式
            billDetail.setTaxRate(TaxRateUtil.okTaxRate(billDetail.getTaxRate()));
        }
        // Zero-rate lines are refused on the three special-invoice types, whether paper,
        // electronic or all-electronic.
        if ("0".equals(billDetail.getTaxRate())) {
            if (InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(bill.getInvoiceType())
                    || InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode().equals(bill.getInvoiceType())
                    || InvoiceType.ALL_E_SPECIAL.getTypeCode().equals(bill.getInvoiceType())) {
                throw new MsgException(ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR.getCode(),
                        String.format(ResManager.loadKDString("单据编号[%1$s]第[%2$s]行增值税专用发票不允许开具0税率发票", "BillPushSetValueHelper_1", "imc-sim-common"),
                                bill.getBillNo(), detailOrder));
            }
            // A blank content defaults to ordinary zero rate, which gets flag 0. The other three
            // allowed contents get flag 1, and any other text is rejected.
            if (StringUtils.isEmpty(billDetail.getPrivilegeContent())) {
                billDetail.setPrivilegeContent("普通零税率");
            }
            if ("免税".equals(billDetail.getPrivilegeContent()) || "不征税".equals(billDetail.getPrivilegeContent()) ||
                    "普通零税率".equals(billDetail.getPrivilegeContent()) || "出口退税".equals(billDetail.getPrivilegeContent())) {
                if ("普通零税率".equals(billDetail.getPrivilegeContent())) {
                    billDetail.setPrivilegeFlag(0);
                } else {
                    billDetail.setPrivilegeFlag(1);
                }
            } else {
                throw new MsgException(ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR.getCode(),
                        String.format(ResManager.loadKDString("单据编号[%1$s]第[%2$s]行明细税率为0，享受优惠内容不合法，只能为[出口退税，免税，不征税，普通零税率]中的一种",
                                "BillPushSetValueHelper_2", "imc-sim-common"),
                                bill.getBillNo(), detailOrder));
            }
        } else {
            // For a non-zero rate, a content that only makes sense at zero rate is cleared and its
            // flag reset. Any other content is left untouched.
            if ("免税".equals(billDetail.getPrivilegeContent()) || "不征税".equals(billDetail.getPrivilegeContent())
                    || "普通零税率".equals(billDetail.getPrivilegeContent()) || "出口退税".equals(billDetail.getPrivilegeContent())) {
                billDetail.setPrivilegeContent("");
                billDetail.setPrivilegeFlag(0);
            }
        }
    }

    /**
     * Computes deduction-style tax from the inclusive amount as rate/(1+rate) × (inclusive −
     * deduction); 1/(1+rate) is held at 15 decimals before the final 2-decimal rounding. Example:
     * inclusive 1060, deduction 60, rate 0.06 gives 1000 × 0.0566037… = 56.60.
     */
    public static BigDecimal getCETaxHS(BillDetailVo billDetail, BigDecimal deducation, BigDecimal taxRate) {
        // 发票行性质 0 正常行，1 折扣行，2 被折扣行
        if (billDetail.getLineProperty() != 2) {
            // The deduction is applied only to a line with property 2; for every other line it is
            // replaced by zero.
            deducation = BigDecimal.ZERO;
        }
        BigDecimal amount = billDetail.getIncludeTaxAmount().subtract(deducation);
        return BigDecimal.ONE.divide(BigDecimal.ONE.add(taxRate), 15, RoundingMode.HALF_UP).multiply(taxRate).multiply(amount).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Computes deduction-style tax from the net amount as (amount − deduction) × rate, rounded to
     * 2 decimals. Example: amount 1000, deduction 200, rate 0.06 gives 48.00.
     */
    public static BigDecimal getCETaxBHS(BillDetailVo billDetail, BigDecimal deducation, BigDecimal taxRate) {
        // 发票行性质 0 正常行，1 折扣行，2 被折扣行
        if (billDetail.getLineProperty() != 2) {
            deducation = BigDecimal.ZERO;
        }
        BigDecimal amount = billDetail.getAmount().subtract(deducation);
        return amount.multiply(taxRate).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Completes a line whose amount is given net of tax: tax, inclusive amount, inclusive unit
     * price and discount tax.
     */
    public static void setDetailBHS(BillVo bill, BillDetailVo billDetail, int detailOrder) {
        // Marks the all-electronic case (all-e invoice type or isElePaper "1"), which only changes
        // how PriceHelper derives the unit price.
        boolean isAllELe = InvoiceUtils.isAllEInvoice(bill.getInvoiceType()) || "1".equals(bill.getIsElePaper());
        boolean cezsFlag = TaxedTypeEnum.deduction.getValue().equals(bill.getTaxationStyle()) || TaxedTypeEnum.all_e_deduction.getValue().equals(bill.getTaxationStyle());
        // Tax is derived only when it is missing, or is zero while the rate is not zero; a
        // supplied non-zero tax is kept as given.
        if (null == billDetail.getTaxAmount() || (!"0".equals(billDetail.getTaxRate()) && billDetail.getTaxAmount().compareTo(BigDecimal.ZERO) == 0)) {
            if (cezsFlag && !"0.015".equals(billDetail.getTaxRate())) {
                BigDecimal cezsTax = getCETaxBHS(billDetail, getDeduction(bill, billDetail), new BigDecimal(billDetail.getTaxRate()));
                billDetail.setTaxAmount(cezsTax);
            } else {
                if (cezsFlag && "0.015".equals(billDetail.getTaxRate())) {
                    throw new MsgException(ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR.getCode(),
                            String.format(ResManager.loadKDString("单据编号[%1$s]第[%2$s]行明细0.015税率不允许开具差额发票",
                                    "BillPushSetValueHelper_3", "imc-sim-common"), bill.getBillNo(), detailOrder));
                } else {
                    // For 0.015 outside the all-e reduced-tax style, the amount times TAX_015 is
                    // kept to 8 decimals, then divided by 1.035 to 2 decimals.
                    if ("0.015".equals(billDetail.getTaxRate()) && !TaxedTypeEnum.all_e_reduced_tax.getValue().equals(bill.getTaxationStyle())) {
                        billDetail.setTaxAmount(billDetail.getAmount().multiply(InvoiceConstant.TAX_015).setScale(8
                                , RoundingMode.HALF_UP).divide(new BigDecimal("1.035"), 2, RoundingMode.HALF_UP));
                    } else {
                        // Plain case: amount × rate, e.g. 100 × 0.13 = 13.00.
                        billDetail.setTaxAmount(billDetail.getAmount().multiply(new BigDecimal(billDetail.getTaxRate())).setScale(2, RoundingMode.HALF_UP));
                    }
                }
            }
        }
        // Runs after any derivation, so it also rejects a supplied non-zero tax on a zero amount.
        if (MathUtils.isZero(billDetail.getAmount()) && !MathUtils.isZero(billDetail.getTaxAmount())) {
            throw new MsgException(ApiErrCodeEnum.BILL_PUSH_BILL_ERROR.getCode(), String.format(ResManager.loadKDString("单据编号[%1$s]第[%2$s]行明细金额为0时，税额应为0",
                    "BillPushSetValueHelper_4", "imc-sim-common"), bill.getBillNo(), detailOrder));
        }
        // The inclusive amount is always rebuilt as amount + tax, e.g. 100 + 13 = 113, overwriting
        // any supplied value.
        billDetail.setIncludeTaxAmount(billDetail.getAmount().add(billDetail.getTaxAmount()));
        if (StringUtils.isNotBlank(billDetail.getPrice())) {
            BigDecimal quantity = BigDecimal.ZERO;
            // A blank or "0" quantity is passed to PriceHelper as zero.
            if (!StringUtils.isEmpty(billDetail.getQuantity()) && !"0".equals(billDetail.getQuantity())) {
                quantity = new BigDecimal(billDetail.getQuantity());
            }
            BigDecimal taxPrice = PriceHelper.getTaxUnitPriceByBHS(new BigDecimal(billDetail.getTaxRate()), quantity, billDetail.getIncludeTaxAmount(), new BigDecimal(billDetail.getPrice()), isAllELe);
            billDetail.setIncludeTaxPrice(taxPrice.toPlainString());

        }
        // Discount tax is handled only for a non-zero discount. The 0.015 rate always recomputes
        // it, while other rates fill it only when the current value is zero.
        if (null != billDetail.getDiscountAmount() && billDetail.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0) {
            if ("0.015".equals(billDetail.getTaxRate())) {
                billDetail.setDiscountTaxAmount(billDetail.getDiscountAmount().multiply(InvoiceConstant.TAX_015).setScale(8, RoundingMode.HALF_UP).divide(new BigDecimal("1.035"), 2, RoundingMode.HALF_UP));
            } else {
                if (MathUtils.isZero(billDetail.getDiscountTaxAmount())) {
                    billDetail.setDiscountTaxAmount(billDetail.getDiscountAmount().multiply(new BigDecimal(billDetail.getTaxRate())).setScale(2, RoundingMode.HALF_UP));
                }
            }
        }
    }

    /**
     * Seeds the remaining quantity and tax from the detail's own values; the remaining amount is
     * whatever amt the caller passes.
     */
    public static void setRemainAmount(BillDetailVo billDetail, BigDecimal amt) {
        billDetail.setRemainQuantity(billDetail.getQuantity());
        billDetail.setRemainAmount(amt);
        billDetail.setRemainTaxAmount(billDetail.getTaxAmount());
    }

    /**
     * Completes a line whose amount is given tax-inclusive: tax and net amount are derived from
     * it, then the net unit price.
     */
    public static void setDetailHS(BillVo bill, BillDetailVo billDetail, int detailOrder) {
        if (MathUtils.isZero(billDetail.getIncludeTaxAmount())) {//尝试使用明细金额赋值，明细不含税金额
            billDetail.setIncludeTaxAmount(billDetail.getAmount().setScale(2, RoundingMode.HALF_UP));//尝试使用明细不含税金额赋值
        }
        billDetail.setIncludeTaxPrice(billDetail.getPrice());//尝试使用单价赋值，明细含税单价
        boolean cezsFlag = TaxedTypeEnum.deduction.getValue().equals(bill.getTaxationStyle()) || TaxedTypeEnum.all_e_deduction.getValue().equals(bill.getTaxationStyle());
        if (null == billDetail.getTaxAmount() || (!"0".equals(billDetail.getTaxRate()) && billDetail.getTaxAmount().compareTo(BigDecimal.ZERO) == 0)) {
            if (cezsFlag && !"0.015".equals(billDetail.getTaxRate())) {
                BigDecimal cezsTax = getCETaxHS(billDetail, getDeduction(bill, billDetail), new BigDecimal(billDetail.getTaxRate()));
                billDetail.setTaxAmount(cezsTax);
            } else {
                if (cezsFlag && "0.015".equals(billDetail.getTaxRate())) {
                    throw new MsgException(ApiErrCodeEnum.BILL_PUSH_ITEM_ERROR.getCode(),
                            String.format(ResManager.loadKDString("单据编号[%1$s]第[%2$s]行明细0.015税率不允许开具差额发票",
                                    "BillPushSetValueHelper_3", "imc-sim-common"), bill.getBillNo(), detailOrder));
                } else {
                    // In this tax-inclusive path the 0.015 tax starts from the inclusive amount and
                    // divides by 1.05, whereas setDetailBHS starts from the net amount and divides
                    // by 1.035.
                    if ("0.015".equals(billDetail.getTaxRate()) && !TaxedTypeEnum.all_e_reduced_tax.getValue().equals(bill.getTaxationStyle())) {
                        billDetail.setTaxAmount(billDetail.getIncludeTaxAmount().multiply(InvoiceConstant.TAX_015).setScale(8,
                                RoundingMode.HALF_UP).divide(new BigDecimal("1.05"), 2, RoundingMode.HALF_UP));
                    } else {
                        // Tax is inclusive/(1+rate) at 8 decimals times rate, rounded to 2.
                        // Example: 113 / 1.13 = 100.00000000, × 0.13 = 13.00.
                        billDetail.setTaxAmount(billDetail.getIncludeTaxAmount().divide(new BigDecimal(billDetail.getTaxRate()).add(new BigDecimal("1")), 8, RoundingMode.HALF_UP).multiply(new BigDecimal(billDetail.getTaxRate())).setScale(2, RoundingMode.HALF_UP));
                    }
                }
            }
        }
        // This check sees the amount as supplied, because the net amount is only recomputed on the
        // next step.
        if (MathUtils.isZero(billDetail.getAmount()) && !MathUtils.isZero(billDetail.getTaxAmount())) {
            throw new MsgException(ApiErrCodeEnum.BILL_PUSH_BILL_ERROR.getCode(), String.format(ResManager.loadKDString("单据编号[%1$s]第[%2$s]行明细金额为0时，税额应为0",
                    "BillPushSetValueHelper_4", "imc-sim-common"), bill.getBillNo(), detailOrder));
        }
        // The net amount is overwritten with inclusive − tax, e.g. 113 − 13 = 100.00, so a
        // supplied amount does not survive.
        billDetail.setAmount(billDetail.getIncludeTaxAmount().subtract(billDetail.getTaxAmount()).setScale(2, RoundingMode.HALF_UP));
        // Unlike setDetailBHS, the electronic-paper part of this flag comes from AllEleAuthHelper
        // using the seller taxpayer id and invoice type, not from isElePaper.
        boolean isAllELe = InvoiceUtils.isAllEInvoice(bill.getInvoiceType()) || AllEleAuthHelper.elePaperSetValue(bill.getSellerTaxpayerId(), bill.getInvoiceType());
        if (StringUtils.isNotBlank(billDetail.getPrice())) {
            billDetail.setIncludeTaxPrice(billDetail.getPrice());//尝试使用单价赋值，明细含税单价;
            BigDecimal quantity = BigDecimal.ZERO;
            if (!StringUtils.isEmpty(billDetail.getQuantity()) && !"0".equals(billDetail.getQuantity())) {
                quantity = new BigDecimal(billDetail.getQuantity());
            }
            // The net unit price is derived from the recomputed net amount and the supplied price,
            // which is treated as inclusive, and then replaces price.
            BigDecimal price = PriceHelper.getUnitPriceByHS(new BigDecimal(billDetail.getTaxRate()), quantity, billDetail.getAmount(), new BigDecimal(billDetail.getIncludeTaxPrice()), isAllELe);
            billDetail.setPrice(price.toPlainString());
        }
        // The discount amount is treated as inclusive. For rates other than 0.015, a zero discount
        // tax becomes discount × rate / (1+rate), e.g. 113 × 0.13 / 1.13 = 13.00.
        if (null != billDetail.getDiscountAmount() && billDetail.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0) {
            // For 0.015 the discount tax is recomputed even when a value is already present.
            if ("0.015".equals(billDetail.getTaxRate())) {
                billDetail.setDiscountTaxAmount(billDetail.getDiscountAmount().multiply(InvoiceConstant.TAX_015).setScale(8, RoundingMode.HALF_UP).divide(new BigDecimal("1.05"), 2, RoundingMode.HALF_UP));
            } else {
                if (MathUtils.isZero(billDetail.getDiscountTaxAmount())) {
                    billDetail.setDiscountTaxAmount(billDetail.getDiscountAmount().multiply(new BigDecimal(billDetail.getTaxRate())).divide(new BigDecimal(billDetail.getTaxRate()).add(new BigDecimal("1")), 2, RoundingMode.HALF_UP));
                }
            }
        }
    }

    /**
     * A non-null, non-zero line deduction wins; otherwise the bill-level deduction is returned as
     * is, with no null check on it.
     */
    public static BigDecimal getDeduction(BillVo bill, BillDetailVo billDetail) {
        BigDecimal deduction;
        if (null == billDetail.getDeduction() || billDetail.getDeduction().compareTo(BigDecimal.ZERO) == 0) {
            deduction = bill.getDeduction();
        } else {
            deduction = billDetail.getDeduction();
        }
        return deduction;
    }

    /**
     * 清空折扣金额数据及无关数据，需要时用上一行明细补齐商品信息
     *
     * @param bill       整单数据
     * @param billDetail 明细数据
     * @param detailOrder 明细order
     */
    public static void clearAndFillDiscountData(BillVo bill, BillDetailVo billDetail, int detailOrder) {
        // Per-unit, descriptive and discount fields are blanked or zeroed, leaving the line's
        // amount and tax fields as they were.
        billDetail.setPrice("");
        billDetail.setQuantity("");
        billDetail.setSpecification("");
        billDetail.setUnits("");
        billDetail.setOriNum("");
        billDetail.setOriUnitPrice("");//置空原始单价
        billDetail.setDiscountAmount(BigDecimal.ZERO);
        billDetail.setDiscountTaxAmount(BigDecimal.ZERO);
        billDetail.setDiscountRate("");

        // detailOrder is used as a 1-based position, so index detailOrder − 2 is the preceding
        // line. The preceding line must exist in getBillDetail() or get throws.
        if (bill.isNormalRowCheck()) {
            //用上一行明细的商品信息补齐
            BillDetailVo preDetail = bill.getBillDetail().get(detailOrder - 2);
            billDetail.setGoodsName(preDetail.getGoodsName());
            billDetail.setGoodsCode(preDetail.getGoodsCode());
            billDetail.setGoodsId(preDetail.getGoodsId());
            billDetail.setTaxCodeId(preDetail.getTaxCodeId());
            billDetail.setRevenueCode(preDetail.getRevenueCode());
            billDetail.setRevenueName(preDetail.getRevenueName());
            // The rate is copied along with the goods data, so the filled line takes the preceding
            // line's tax rate.
            billDetail.setTaxRate(preDetail.getTaxRate());
        }
    }
}
