/*
 * Turns a stored all-electric invoice record into an issuance request for the electronic invoice
 * service platform, posts it, and maps the reply onto a MsgResponse. issue is the entry point: it
 * hands some invoices to a separate channel implementation, builds either a motor-vehicle request
 * or a general request, sends it, and then rewrites privilege-type codes on the record. The
 * general builder fills header fields, then runs helpers in a fixed order: deduction list, bank
 * display flags, special business-type blocks, address and bank splitting, and finally the line
 * items. Several steps write back into the invoice record (issue source, bank display flags, unit
 * price, row type, privilege names), so the caller's object changes.
 */
package kd.imc.sim.common.service.issueinvoice.impl;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.TaxRate;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.constant.table.BdmIssueInvSettingConstant;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.enums.AllEPrivilegeTypeEnum;
import kd.imc.bdm.common.helper.AddressSplitHelper;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.bdm.common.helper.EnterpriseHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.IssueInvSettingHelper;
import kd.imc.bdm.common.helper.SystemParameterHelper;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.sim.common.dto.allele.issue.AllEleEstateLeaseInfoRequestDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleEstateSaleCoBuyerInfoReqeustDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleEstateSaleInfoReqeustDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleIssueBuildInfoRequestDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleIssueDeductionRequestDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleIssueFreightRequestDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleIssueItemRequestDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleIssueRequestDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleIssueResponseDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleIssueTravelerRequestDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleVehicleReqeustDTO;
import kd.imc.sim.common.dto.allele.issue.AllEleVehicleVesselTaxRequestDTO;
import kd.imc.sim.common.helper.issueinvoice.PriceHelper;
import kd.imc.sim.common.model.invoice.InvoiceSpecialType;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;
import kd.imc.sim.common.utils.MathUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 全电发票开票逻辑
 */
public class AllEleIssueInvoiceImpl extends AbstractTGIssueInvoiceImpl {

    /**
     * Claims an invoice when any one of three checks holds: its type is all-electric, its paper
     * flag marks an electronic-paper invoice, or its type is the all-electric vehicle invoice.
     */
    @Override
    public boolean support(DynamicObject invoice) {
        return InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype")) ||
                AllEleAuthHelper.isElePaper(invoice.getString("iselepaper")) ||
                InvoiceUtils.isAllEVehicleInv(invoice.getString("invoicetype"));
    }


    /**
     * Returns an error response without calling the platform when the invoice already belongs to
     * the other channel; otherwise the SUBMITED code from a successful post only means the
     * platform accepted the request, with the platform serial number stored on the invoice.
     */
    @Override
    public MsgResponse issue(DynamicObject invoice) {

        // Invoices whose seller tax number uses the Lq channel go to AllEleLqIssueInvoiceImpl,
        // except vehicle special-type invoices, which stay on this path even on that channel.
        if (EnterpriseHelper.isLqptChannel(invoice.getString("salertaxno")) && !InvoiceSpecialType.ALL_ELE_VEHICLE.equals(invoice.getString("specialtype"))) {
            return new AllEleLqIssueInvoiceImpl().issue(invoice);
        }
        // An invoice that already has a number and issue source "13" was pre-numbered on the other
        // channel, so it is refused here instead of being switched.
        if (StringUtils.isNotBlank(invoice.getString("invoiceno")) && "13".equals(invoice.getString("issuesource"))) {
            return MsgResponse.valueOfError(ErrorType.FAIL.getCode(), ResManager.loadKDString("当前待开发票已使用乐企通道进行发票预赋码，不能切换使用电子发票服务平台进行开具。", "AllEleIssueInvoiceImpl_0", "imc-sim-common"));
        }
        // The issue source is set to "12" on the record before the request is built, so it holds
        // even when the post later fails.
        invoice.set("issuesource","12");
        //构造开票数据
        AllEleIssueRequestDTO eleIssue;
        // Vehicle invoice types take the single-item vehicle builder; every other type goes
        // through the general builder, which also maps special business types.
        if (InvoiceUtils.isAllEVehicleInv(invoice.getString("invoicetype"))) {
            eleIssue = buildVehicleIssueRequestDto(invoice);
        } else {
            eleIssue = buildIssueInvoide(invoice);
        }
        // The guard keeps the JSON serialization of the whole request from running when info
        // logging is off.
        if (log.isInfoEnabled()) {
            log.info(String.format("数电票流水号[%s]开票请求数据[%s]", invoice.getString("orderno"), JSONObject.toJSONString(eleIssue)));
        }
        //调用服务创建订单
        AllEleResponseDTO<AllEleIssueResponseDTO> response = AllEleServiceHelper.doPost(invoice.getString("salertaxno"),
                eleIssue, AllEleIssueResponseDTO.class);

        if (log.isInfoEnabled()) {
            log.info(String.format("数电票流水号[%s]开票返回数据[%s]", invoice.getString("orderno"), JSONObject.toJSONString(response)));
        }
        // This runs after the request was built and sent, so the platform receives the raw
        // privilege codes while the record keeps readable names; it runs whether or not the post
        // succeeded.
        this.warpAllEPrivilegeType(invoice);
        if (response.getSuccess()) {
            MsgResponse msgResponse = new MsgResponse();
            msgResponse.setErrorCode(ErrorType.SUBMITED.getCode());
            // The platform serial number becomes the government order number, which
            // warpResponseData then uses together with the "rpa" marker to fill the response.
            invoice.set("govorderno", response.getData().getSerialNo());
            warpResponseData(invoice, msgResponse, "rpa");
            return msgResponse;
        }
        // On failure the platform's own error code and description are passed through unchanged.
        return MsgResponse.valueOfError(response.getErrcode(), response.getDescription());
    }

    /**
     * Builds a vehicle invoice request from header fields alone: one item line is made from the
     * goods code, vehicle type and header amounts, and vehicle details are copied into a separate
     * bean attached as the motor-vehicle block.
     */
    private AllEleIssueRequestDTO buildVehicleIssueRequestDto(DynamicObject invoice) {
        AllEleIssueRequestDTO issueInvoice = DynamicObjectUtil.dynamicObject2Bean(AllEleIssueRequestDTO.class, invoice);
        AllEleVehicleReqeustDTO vehicleInfo = DynamicObjectUtil.dynamicObject2Bean(AllEleVehicleReqeustDTO.class, invoice);
        issueInvoice.setAccount(invoice.getString("account"));
        issueInvoice.setTaxFlag(0);
        issueInvoice.setRequest_path(AllEleInterfaceTypeEnum.OPEN_INVOICE.getRequestPath());
        issueInvoice.setPaperInvoiceType(2);
        issueInvoice.setInvoiceType("12");
        issueInvoice.setBusinessType(InvoiceSpecialType.InvoiceSpecialTypeEnum.ALL_ELE_VEHICLE.getLqCode());
        issueInvoice.setType(0);
        issueInvoice.setSalerCardName(invoice.getString("salerbankname"));
        issueInvoice.setSalerCardNumber(invoice.getString("saleraccount"));
        issueInvoice.setSalerAddress(invoice.getString("saleraddress"));
        issueInvoice.setSalerPhone(invoice.getString("salerphone"));
        issueInvoice.setMotorVehicle(vehicleInfo);
        List<AllEleIssueItemRequestDTO> items = new ArrayList<>();
        issueInvoice.setItems(items);
        AllEleIssueItemRequestDTO item = new AllEleIssueItemRequestDTO();
        items.add(item);

        // The goods code must resolve to a tax classification entry, or a KDBizException naming
        // the code stops the build.
        String goodsCode = invoice.getString("goodscode");
        DynamicObject taxClassCode = TaxClassCodeCheckHelper.geTaxCode(goodsCode);
        if (null == taxClassCode) {
            throw new KDBizException(String.format(ResManager.loadKDString("未查询到:%s的税收分类编码",
                    "AllEleIssueInvoiceImpl_15", "imc-sim-common"), goodsCode));
        }
        String simpleName = taxClassCode.getString("simplename");
        // Goods name is the classification short name wrapped in asterisks followed by the vehicle
        // type, e.g. short name "A" and type "B" give "*A*B".
        String goodsName = "*" + simpleName + "*" + invoice.getString("vehicletype");
        item.setGoodsName(goodsName);
        item.setDiscountType("0");
        item.setGoodsCode(invoice.getString("goodscode"));
        item.setDetailAmount(invoice.getBigDecimal("invoiceamount"));
        item.setTaxAmount(invoice.getBigDecimal("totalamount"));
        item.setTaxAmount(invoice.getBigDecimal("totaltax"));
        // The tax rate string is parsed with new BigDecimal, so a blank or non-numeric rate throws
        // NumberFormatException here.
        item.setTaxRate(new BigDecimal(invoice.getString("taxrate")));
        // A blank preferential remark is sent as "0".
        String preferentialPolicy = StringUtils.isBlank(invoice.getString("taxpremark")) ? "0" : invoice.getString("taxpremark");
        item.setPreferentialPolicy(preferentialPolicy);
        item.setVatException(invoice.getString("zzstsgl"));
        item.setSpecModel(invoice.getString("vehicleidcode"));
        return issueInvoice;
    }

    /**
     * Replaces privilege codes in zzstsgl with their names: on the header for the vehicle normal
     * invoice type, otherwise on each item row; a code that has no name, or an empty field, is
     * left as it is.
     */
    private void warpAllEPrivilegeType(DynamicObject invoice) {
        if (InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode().equals(invoice.getString("invoicetype"))) {
            String zzstsgl = invoice.getString("zzstsgl");
            if (StringUtils.isNotEmpty(zzstsgl)) {
                String name = AllEPrivilegeTypeEnum.getName(zzstsgl);
                if (StringUtils.isNotEmpty(name)) {
                    invoice.set("zzstsgl", name);
                }
            }
        } else {
            for (DynamicObject item : invoice.getDynamicObjectCollection("items")) {
                if (StringUtils.isNotEmpty(item.getString("zzstsgl"))) {
                    String name = AllEPrivilegeTypeEnum.getName(item.getString("zzstsgl"));
                    if (StringUtils.isNotEmpty(name)) {
                        item.set("zzstsgl", name);
                    }
                }
            }
        }
    }

    /**
     * 构建发票开具请求
     *
     * @param invoice 发票
     */
    public static AllEleIssueRequestDTO buildIssueInvoide(DynamicObject invoice) {
        // Only records of entity sim_vatinvoice get the agent, red confirmation, buyer type,
        // deduction, bank display and issue-setting steps; other entity types skip all of them.
        boolean isInvoice = "sim_vatinvoice".equals(invoice.getDataEntityType().getName());
        AllEleIssueRequestDTO issueInvoice = DynamicObjectUtil.dynamicObject2Bean(AllEleIssueRequestDTO.class, invoice);

        issueInvoice.setAccount(invoice.getString("account"));
        // Optional accounts are read from the cache under "accountList_" plus the order number;
        // when present they are sent with account rule "003".
        String optionAccountList = CacheHelper.get("accountList_" + invoice.getString("orderno"));
        if (!StringUtils.isBlank(optionAccountList)) {
            issueInvoice.setOptionAccountList(optionAccountList);
            issueInvoice.setMultAccountRuleId("003"); //存在可选账号时，设置为可选账号
        }
        issueInvoice.setTaxFlag(0);
        issueInvoice.setRequest_path(AllEleInterfaceTypeEnum.OPEN_INVOICE.getRequestPath());
        // The original issue time is sent as "yyyy-MM-dd HH:mm:ss".
        issueInvoice.setOriginalInvoiceDate(DateUtils.format(invoice.getDate("originalissuetime"), "yyyy-MM-dd HH:mm:ss"));

        // Stays null unless this is a sim_vatinvoice record with issue type 0; the unit-price
        // length check below treats a null setting as permission to truncate.
        DynamicObject issueInvSetting = null;

        if (isInvoice) {
            DynamicObject agent = invoice.getDynamicObject("operator"); //经办人信息
            if (agent != null) {
                issueInvoice.setAgentUser(agent.getString("name"));
                issueInvoice.setAgentCardType(agent.getString("certificatetype"));
                issueInvoice.setAgentCardNo(agent.getString("certificatenumber"));
                issueInvoice.setAgentCountry(agent.getString("county"));
                issueInvoice.setAgentTaxNo(agent.getString("taxno"));
            }
            // A negative amount means a red invoice, which quotes the government uuid and upload
            // time of its red confirmation bill, looked up by the bill number in the org's
            // red-confirm filter; without a stored bill they stay blank.
            if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
                //红字发票取红字确认单信息
                QFilter baseDataFilter = ImcBaseDataHelper.getRedConfirmFilter(invoice.get("orgid"));
                // The confirmation bill number comes from the bean mapping of the invoice, not
                // from a separate field read.
                baseDataFilter.and("number", "=", issueInvoice.getRedConfirmBillNo());
                DynamicObject redConfirmBill = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill",
                        String.join(",", "govuuid", "uploaddate"), baseDataFilter.toArray());
                if (redConfirmBill != null) {
                    issueInvoice.setGovRedConfirmBillUuid(redConfirmBill.getString("govuuid"));
                    issueInvoice.setRedConfirmEnterDate(DateUtils.format(redConfirmBill.getDate("uploaddate"), "yyyy-MM-dd HH:mm:ss"));
                }
            }

            // Buyer property "1" sends natural-person flag Y, "0" or "2" sends N; any other
            // non-blank value, or blank, leaves the flag as mapped.
            String buyerProperty = invoice.getString("buyerproperty");
            if (StringUtils.isNotBlank(buyerProperty)) {
                if ("1".equalsIgnoreCase(buyerProperty)) {
                    issueInvoice.setNaturalPersonFlag("Y");
                } else if ("0".equalsIgnoreCase(buyerProperty) || "2".equalsIgnoreCase(buyerProperty)) {
                    issueInvoice.setNaturalPersonFlag("N");
                }
            }
            // Order matters: the deduction step may reset the total deduction or the remark before
            // the item loop uses the total, and the bank step runs before the special-type step,
            // which for vessel tax overwrites the remark completely.
            setDedutionList(invoice, issueInvoice);
            setShowBankInfo(invoice,issueInvoice);

            // The issue setting is loaded only for issue type 0, the same condition the unit-price
            // length check requires.
            if(invoice.getInt("issuetype") == 0){
                issueInvSetting = IssueInvSettingHelper.getIssueInvSetting(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")));
            }

        }

        // Special business types get their extra blocks; any other business type is sent as an
        // empty string.
        if (InvoiceSpecialType.allEleSpecialType(issueInvoice.getBusinessType())) {
            buildSpecialType(invoice, issueInvoice);
        } else {
            issueInvoice.setBusinessType("");
        }

        // Runs after the special-type blocks, splitting combined address/phone and bank/account
        // text for both seller and buyer.
        replaceAddrAndBank(issueInvoice);

        //原发票信息

        String originalInvoiceType = InvoiceType.getBaseCodeByInvoiceTypeCode(invoice.getString("originalinvoicetype"));
        // The original invoice type is set only when the stored type code maps to a base code, so
        // the bean-mapped value is not replaced with null.
        if (originalInvoiceType != null) {
            issueInvoice.setOriginalInvoiceType(originalInvoiceType);
        }

        issueInvoice.setInvoiceType(InvoiceType.getBaseCodeByInvoiceTypeCode(invoice.getString("invoicetype")));
        issueInvoice.setInventoryFlag("0");
        issueInvoice.setPurchaseFlag("0");

        String invoiceType = invoice.getString("invoicetype");
        // Only the paper special and paper normal types count as electronic paper and send paper
        // type 2; every other type sends 1.
        boolean isElePaper = InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(invoiceType) ||
                InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode().equals(invoiceType);
        issueInvoice.setPaperInvoiceType(isElePaper ? 2 : 1);

        // At least one item row is required, because the first row's goods name becomes the
        // inventory project name and get(0) on an empty collection throws.
        DynamicObjectCollection invoiceItems = invoice.getDynamicObjectCollection("items");
        //取第一行明细为清单显示名称
        issueInvoice.setInventoryProjectName(invoiceItems.get(0).getString("goodsname"));

        // Each stored row becomes one request item in the same order, so indexes i and i + 1 match
        // the stored rows.
        List<AllEleIssueItemRequestDTO> items = new ArrayList<>(invoiceItems.size());
        for (int i = 0; i < invoiceItems.size(); i++) {
            DynamicObject invoiceItem = invoiceItems.get(i);
            AllEleIssueItemRequestDTO item = DynamicObjectUtil.dynamicObject2Bean(AllEleIssueItemRequestDTO.class, invoiceItem);

            // When the header has a non-zero deduction, only the first item carries a deduction,
            // and it is the total worked out by setDedutionList, which can be zero or a sum of the
            // deduction rows.
            if (isInvoice && i == 0 && !MathUtils.isNullOrZero(invoice.getBigDecimal("deduction"))) {
                //有扣除额时 第一行明细使用总的扣除额
                item.setDeduction(issueInvoice.getTotalDeduction());
            }

            // A row whose rate string equals the 1.5% rate value is sent with that rate's numeric
            // value.
            if (TaxRate.ONE_POINT_FIVE_PERCENT.getRateValue().equals(invoiceItem.getString("taxrate"))) {
                item.setTaxRate(TaxRate.ONE_POINT_FIVE_PERCENT.getNumValue());
            }
            // A row of type "2" takes its discount from the following row's amount as a positive
            // number, e.g. a next row of -10.00 gives 10.00; a type "2" last row is reset to type
            // "0" on the stored row only, leaving the request item copied above unchanged.
            if ("2".equals(invoiceItem.getString("rowtype"))) {
                if (i == invoiceItems.size() - 1) {
                    //被折扣行是最后一行,修改为普通行,忽略折扣
                    invoiceItem.set("rowtype", "0");
                } else {
                    //折扣金额取下一行的金额
                    BigDecimal discountAmount = invoiceItems.get(i + 1).getBigDecimal("amount");
                    item.setDiscountAmount(discountAmount.compareTo(BigDecimal.ZERO) < 0 ? discountAmount.negate() : discountAmount);
                }
            }
            BigDecimal num = invoiceItem.getBigDecimal("num");
            // A null or zero quantity sends both quantity and unit price as empty strings.
            if (MathUtils.isNullOrZero(num)) {
                item.setUnitPrice("");
                item.setNum("");
            } else {
                //单价超长时按开票参数设置报错或自动截取
                if (isInvoice && invoice.getInt("issuetype") == 0
                        && invoiceItem.getBigDecimal("unitprice").stripTrailingZeros().toPlainString().length() > 16) {
                    // A unit price longer than 16 plain characters, e.g. 1234567.123456789 at 17,
                    // fails with the row number unless the setting is absent or set to split; then
                    // the truncated price is sent and written back to the stored row.
                    if(null != issueInvSetting && !BdmIssueInvSettingConstant.FieldToLongValueEnum.TO_LONG_SPLIT.getValue().equals(issueInvSetting.getString("fieldtolong"))){
                        throw new MsgException(ErrorType.FAIL.getCode(), String.format(ResManager.loadKDString("第%s行明细单价长度超限。使用电子税局开票时，单价最长17位（含小数点），整数位最多12位，精度最多13位。您可以在基础资料→开票参数设置→开票其他设置中设置为超长自动截取。", "AllEleIssueInvoiceImpl_1", "imc-sim-common"), i + 1));
                    }
                    // PriceHelper shortens the price and trailing zeros are stripped, so the
                    // stored row ends up with the same text that is sent.
                    item.setUnitPrice(PriceHelper.getValue(invoiceItem.getBigDecimal("unitprice"),Boolean.FALSE).stripTrailingZeros().toPlainString());
                    invoiceItem.set("unitprice", item.getUnitPrice());
                } else {
                    // Prices within the limit, or on records that skip the check, are sent as
                    // plain strings without trailing zeros, e.g. 12.50 becomes "12.5".
                    item.setUnitPrice(invoiceItem.getBigDecimal("unitprice").stripTrailingZeros().toPlainString());
                }
                // Quantity uses the same plain format, e.g. 2.000 becomes "2".
                item.setNum(num.stripTrailingZeros().toPlainString());
            }
            //重写特殊行相关
            rewriteSpecialItem(invoice, item);
            items.add(item);
        }
        issueInvoice.setItems(items);
        return issueInvoice;
    }

    /**
     * For buyer and seller alike, a non-empty flag on the invoice wins over the org's system
     * parameter; the outcome is normalized to "Y" or "N" and written to both the invoice and the
     * request.
     */
    private static void setShowBankInfo(DynamicObject invoice, AllEleIssueRequestDTO issueInvoice){
        boolean showBuyerBank = StringUtils.isNotEmpty(invoice.getString("showbuyerbank")) ? checkShowBank(invoice.getString("showbuyerbank"))
                : SystemParameterHelper.getBdmParameterBoolean(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")), "showbuyerbank");

        if (showBuyerBank){
            invoice.set("showbuyerbank", "Y");
            issueInvoice.setShowBuyerCard("Y");
        } else {
            invoice.set("showbuyerbank", "N");
            issueInvoice.setShowBuyerCard("N");
        }

        boolean showSalerBank = StringUtils.isNotEmpty(invoice.getString("showsalerbank")) ? checkShowBank(invoice.getString("showsalerbank"))
                : SystemParameterHelper.getBdmParameterBoolean(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")), "showsalerbank");

        if (showSalerBank){
            invoice.set("showsalerbank", "Y");
            issueInvoice.setShowSalerCard("Y");
        } else {
            invoice.set("showsalerbank", "N");
            issueInvoice.setShowSalerCard("N");
        }

    }

    /**
     * Only "true" or "Y", in any letter case, count as showing the bank; "N", "false" and any
     * other text mean hide.
     */
    public static boolean checkShowBank(String showBank){
        return "true".equalsIgnoreCase(showBank) || "Y".equalsIgnoreCase(showBank);
    }

    /**
     * 设置扣除额清单
     */
    private static void setDedutionList(DynamicObject invoice, AllEleIssueRequestDTO issueInvoice) {

        //备注中有扣除额的备注则去除
        if (!MathUtils.isNullOrZero(issueInvoice.getTotalDeduction())) {
            // The remark text is rounded half up to two places and stripped of trailing zeros,
            // e.g. a deduction of 100.50 looks for "扣除额：100.5。" and removes it plus the first line
            // separator.
            String deductionRemark = String.format("扣除额：%s。", issueInvoice.getTotalDeduction().setScale(2,BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString());
            if (issueInvoice.getRemark() != null && issueInvoice.getRemark().contains(deductionRemark)) {
                issueInvoice.setRemark(issueInvoice.getRemark().replaceAll(deductionRemark, "").replaceFirst(System.lineSeparator(), ""));
            }
        }

        //设置扣除清单 差额征收
        if (issueInvoice.getInvoiceAmount().compareTo(BigDecimal.ZERO) < 0) {
            // A negative invoice amount drops the deduction list but keeps the mapped total
            // deduction.
            issueInvoice.setDeductionList(null);
            return;
        }
        // For any type other than all_e_deduction the list is dropped and the total set to zero;
        // the type itself is blanked unless it is all_e_deduction_full, which is kept.
        if (!TaxedTypeEnum.all_e_deduction.getValue().equals(issueInvoice.getDifferenceTaxType())) {
            issueInvoice.setDeductionList(null);
            if (!TaxedTypeEnum.all_e_deduction_full.getValue().equals(issueInvoice.getDifferenceTaxType())) {
                issueInvoice.setDifferenceTaxType("");
            }
            issueInvoice.setTotalDeduction(BigDecimal.ZERO);
            return;
        }
        // For the deduction type, the list and total are rebuilt from the deduction rows,
        // replacing whatever total the bean mapping gave.
        DynamicObjectCollection deductions = invoice.getDynamicObjectCollection("deductions");
        List<AllEleIssueDeductionRequestDTO> deductionList = new ArrayList<>(deductions.size());

        BigDecimal sumDeduction = BigDecimal.ZERO;

        for (DynamicObject deductionItem : deductions) {
            AllEleIssueDeductionRequestDTO deductionRequest = DynamicObjectUtil.dynamicObject2Bean(AllEleIssueDeductionRequestDTO.class, deductionItem);
            deductionRequest.setInvoiceDate(DateUtils.format(deductionItem.getDate("invoicedate")));
            deductionList.add(deductionRequest);

            // The total is the plain sum of row deductions, e.g. rows of 30 and 20 give 50, and it
            // is what the first item line carries.
            sumDeduction = sumDeduction.add(deductionRequest.getDeduction());
        }

        issueInvoice.setDeductionList(deductionList);
        issueInvoice.setTotalDeduction(sumDeduction);
    }

    /**
     * 拆分地址电话和开户行账号
     */
    private static void replaceAddrAndBank(AllEleIssueRequestDTO issueInvoice) {
        // Each split runs only when the separate field is blank, taking the combined address or
        // bank name text and putting the two parts in the two fields; a filled field leaves both
        // untouched.
        if (StringUtils.isBlank(issueInvoice.getSalerPhone())) {
            Pair<String, String> salerAddressAndTel = AddressSplitHelper.splitAddressAndTel(issueInvoice.getSalerAddress());
            issueInvoice.setSalerAddress(salerAddressAndTel.getKey());
            issueInvoice.setSalerPhone(salerAddressAndTel.getValue());
        }
        if (StringUtils.isBlank(issueInvoice.getSalerCardNumber())) {
            Pair<String, String> salerBankAndName = AddressSplitHelper.splitBankAndName(issueInvoice.getSalerCardName());
            issueInvoice.setSalerCardName(salerBankAndName.getKey());
            issueInvoice.setSalerCardNumber(salerBankAndName.getValue());
        }

        // Buyer fields follow the same rule, with the fixed telephone as the separate phone field.
        if (StringUtils.isBlank(issueInvoice.getBuyerFixedTelephone())) {
            Pair<String, String> buyerAddressAndTel = AddressSplitHelper.splitAddressAndTel(issueInvoice.getBuyerAddress());
            issueInvoice.setBuyerAddress(buyerAddressAndTel.getKey());
            issueInvoice.setBuyerFixedTelephone(buyerAddressAndTel.getValue());
        }
        if (StringUtils.isBlank(issueInvoice.getBuyerCardNumber())) {
            Pair<String, String> buyerBankAndName = AddressSplitHelper.splitBankAndName(issueInvoice.getBuyerCardName());
            issueInvoice.setBuyerCardName(buyerBankAndName.getKey());
            issueInvoice.setBuyerCardNumber(buyerBankAndName.getValue());
        }
    }


    /**
     * 特殊类型的处理
     */
    private static void buildSpecialType(DynamicObject invoice, AllEleIssueRequestDTO issueInvoice) {
        // The region name comes from the simpleaddress reference, or an empty string when it is
        // not set.
        String specialType = invoice.getString("specialtype");
        DynamicObject simpleAddressObj = invoice.getDynamicObject("simpleaddress");
        String simpleAddress = simpleAddressObj == null ? "" : simpleAddressObj.getString("name");
        // The first character of the business type code is dropped for every special type; the
        // purchase and vehicle cases then replace the code with their channel code.
        issueInvoice.setBusinessType(issueInvoice.getBusinessType().substring(1));
        switch (specialType) {
            case InvoiceSpecialType.BUILD:            //建筑服务
                AllEleIssueBuildInfoRequestDTO build = DynamicObjectUtil.dynamicObject2Bean(AllEleIssueBuildInfoRequestDTO.class, invoice);
                build.setSimpleAddress(simpleAddress);
                issueInvoice.setBuildInfo(build);
                break;
            case InvoiceSpecialType.PURCHASE:
                issueInvoice.setBusinessType(InvoiceSpecialType.InvoiceSpecialTypeEnum.PURCHASE.getLqCode());
                break;
            case InvoiceSpecialType.ESTATE_SALE:            //不动产销售
                DynamicObjectCollection estatesales = new DynamicObjectCollection();
                // Each of these three properties is read only if the entity defines it, so other
                // entities default to no sale rows, co-buyer flag "0" and no co-buyers.
                if (invoice.containsProperty("estatesales")) {
                    estatesales = invoice.getDynamicObjectCollection("estatesales");
                }
                String coBuyerFlag = "0";
                if (invoice.containsProperty("cobuyerflag")) {
                    coBuyerFlag = invoice.getString("cobuyerflag");
                }
                DynamicObjectCollection cobuyers = new DynamicObjectCollection();
                if (invoice.containsProperty("cobuyers")) {
                    cobuyers = invoice.getDynamicObjectCollection("cobuyers");
                }
                List<AllEleEstateSaleInfoReqeustDTO> estateSaleInfoList = new ArrayList<>(estatesales.size());

                // A red real-estate sale with no rows of its own takes the sale rows and co-buyer
                // data from the blue invoice found by original code and number, when it is stored.
                if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
                    // The blue invoice is looked up by original code and number; when the red
                    // invoice has no sale rows its rows, co-buyer flag and co-buyers are all taken
                    // from it.
                    DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", InvoiceQueryUtil
                            .getInvoiceByCodeAndNo(invoice.getString("originalinvoicecode"), invoice.getString("originalinvoiceno")).toArray());
                    if (blueInvoice != null && CollectionUtils.isEmpty(estatesales)) {
                        estatesales = blueInvoice.getDynamicObjectCollection("estatesales");
                        coBuyerFlag = blueInvoice.getString("cobuyerflag");
                        cobuyers = blueInvoice.getDynamicObjectCollection("cobuyers");
                    }
                    // If the blue invoice also lacks sale rows, one row is built from its header
                    // estate fields, with this invoice's region name and empty contract number and
                    // city name.
                    if (blueInvoice != null && CollectionUtils.isEmpty(estatesales)) {
                        DynamicObject estatesaleDynamicObject = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice")
                                .getDynamicObjectCollection("estatesales").addNew();
                        estatesaleDynamicObject.set("saleestatecode", blueInvoice.getString("estatecode"));
                        estatesaleDynamicObject.set("onlinecontracteno", "");
                        estatesaleDynamicObject.set("saleestateid", blueInvoice.getString("estateid"));
                        DynamicObject redSimpleAddressObj = invoice.getDynamicObject("simpleaddress");
                        String redSimpleAddress = redSimpleAddressObj == null ? "" : redSimpleAddressObj.getString("name");
                        estatesaleDynamicObject.set("saleprincename", redSimpleAddress);
                        estatesaleDynamicObject.set("salecityname", "");
                        estatesaleDynamicObject.set("saledetailaddress", blueInvoice.getString("detailaddress"));
                        estatesaleDynamicObject.set("salecrosscitysign", blueInvoice.getString("crosscitysign"));
                        estatesaleDynamicObject.set("saleunit", blueInvoice.getString("areaunit"));
                        estatesaleDynamicObject.set("salelandtaxno", blueInvoice.getString("landtaxno"));
                        estatesaleDynamicObject.set("assessmenttaxamount", blueInvoice.getString("approvedprice"));
                        estatesaleDynamicObject.set("actualtotalamount", blueInvoice.getString("actualturnover"));
                        estatesales.add(estatesaleDynamicObject);
                    }
                }
                for (int i = 0; i < estatesales.size(); i++) {
                    AllEleEstateSaleInfoReqeustDTO estateSale = DynamicObjectUtil.dynamicObject2Bean(AllEleEstateSaleInfoReqeustDTO.class, estatesales.get(i));
                    // The region sent for each sale row is the province name joined with the city
                    // name, with no separator.
                    estateSale.setSimpleAddress(estatesales.get(i).getString("saleprincename") + estatesales.get(i).getString("salecityname"));
                    // Zero or null turnover and approved price are sent as null instead of zero.
                    if (MathUtils.isNullOrZero(estateSale.getActualTurnover())) {
                        estateSale.setActualTurnover(null);
                    }
                    if (MathUtils.isNullOrZero(estateSale.getApprovedPrice())) {
                        estateSale.setApprovedPrice(null);
                    }
                    estateSaleInfoList.add(estateSale);
                }
                issueInvoice.setEstateSaleInfoList(estateSaleInfoList);

                //共同购买方信息
                if (StringUtils.isNotEmpty(coBuyerFlag) && "1".equals(coBuyerFlag)) {
                    // Co-buyers are sent only when the flag is exactly "1"; otherwise the flag is
                    // "N" and the list null.
                    issueInvoice.setEstateSaleCoFlag("Y");
                    List<AllEleEstateSaleCoBuyerInfoReqeustDTO> coPurchasers = new ArrayList<>(cobuyers.size());
                    for (int i = 0; i < cobuyers.size(); i++) {
                        AllEleEstateSaleCoBuyerInfoReqeustDTO coPurchaser = DynamicObjectUtil.dynamicObject2Bean(AllEleEstateSaleCoBuyerInfoReqeustDTO.class, cobuyers.get(i));
                        coPurchasers.add(coPurchaser);
                    }
                    issueInvoice.setEstateSaleCoBuyer(coPurchasers);
                } else {
                    issueInvoice.setEstateSaleCoFlag("N");
                    issueInvoice.setEstateSaleCoBuyer(null);
                }
                break;
            case InvoiceSpecialType.ESTATE_LEASE:            //不动产经营租赁
                // Lease details are mapped from the header, with start and end dates as
                // "yyyyMMdd".
                AllEleEstateLeaseInfoRequestDTO estateLease = DynamicObjectUtil.dynamicObject2Bean(AllEleEstateLeaseInfoRequestDTO.class, invoice);
                estateLease.setSimpleAddress(simpleAddress);
                estateLease.setStartLeaseDate(DateUtils.format(invoice.getDate("startleasedate"), "yyyyMMdd"));
                estateLease.setEndLeaseDate(DateUtils.format(invoice.getDate("endleasedate"), "yyyyMMdd"));
                issueInvoice.setEstateLeaseInfo(estateLease);
                break;

            case InvoiceSpecialType.FREIGHT:
                // Freight and traveler rows are mapped one to one into request lists.
                DynamicObjectCollection freights = invoice.getDynamicObjectCollection("freights");
                List<AllEleIssueFreightRequestDTO> freightList = new ArrayList<>();
                for (DynamicObject freight : freights) {
                    freightList.add(DynamicObjectUtil.dynamicObject2Bean(AllEleIssueFreightRequestDTO.class, freight));
                }
                issueInvoice.setFreightList(freightList);
                break;
            case InvoiceSpecialType.TRAVELER:
                DynamicObjectCollection travelers = invoice.getDynamicObjectCollection("travelers");
                List<AllEleIssueTravelerRequestDTO> travelerList = new ArrayList<>();
                for (DynamicObject traveler : travelers) {
                    AllEleIssueTravelerRequestDTO travellerRequestDTO = DynamicObjectUtil.dynamicObject2Bean(AllEleIssueTravelerRequestDTO.class, traveler);
                    // Travel dates are sent as "yyyy-MM-dd".
                    travellerRequestDTO.setTravelDate(DateUtils.format(traveler.getDate("traveldate"), "yyyy-MM-dd"));
                    travelerList.add(travellerRequestDTO);
                }
                issueInvoice.setTravelerList(travelerList);
                break;
            case InvoiceSpecialType.ALL_ELE_VEHICLE:
                issueInvoice.setBusinessType(InvoiceSpecialType.InvoiceSpecialTypeEnum.ALL_ELE_VEHICLE.getLqCode());
                break;
            case InvoiceSpecialType.ALL_ELE_VESSEL_VEHICHE:
                // The vessel tax block also produces the remark, which replaces any remark the
                // request had, including text left by the deduction step.
                AllEleVehicleVesselTaxRequestDTO vehicleVesselTax = createVehicleVesselTaxMethod(invoice);
                issueInvoice.setVehicleVesselTax(vehicleVesselTax);
                String remarkContent = createVehicleVesselRemarkMethod(vehicleVesselTax);
                issueInvoice.setRemark(remarkContent);
                break;
            default:
                break;
        }

    }

    /**
     * Builds seven labelled lines, each ending in "\n", in a fixed order: policy, registration
     * number, tax period, frame number, collected tax, late fee and total.
     */
    private static String createVehicleVesselRemarkMethod(AllEleVehicleVesselTaxRequestDTO vehicleVesselTax) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("保险单号:")
                .append(vehicleVesselTax.getInsuranceNo())
                .append("\n");
        stringBuilder.append("车牌号/船舶登记号:")
                .append(vehicleVesselTax.getRegisterNo())
                .append("\n");
        stringBuilder.append("税款所属期:")
                .append(vehicleVesselTax.getTaxPeriod())
                .append("\n");
        stringBuilder.append("车架号:")
                .append(vehicleVesselTax.getIdentifyNo())
                .append("\n");
        stringBuilder.append("代收车船税金额:")
                .append(vehicleVesselTax.getAmount())
                .append("\n");
        stringBuilder.append("滞纳金金额:")
                .append(vehicleVesselTax.getLateFeeAmount())
                .append("\n");
        stringBuilder.append("金额合计:")
                .append(vehicleVesselTax.getTotalAmount())
                .append("\n");
        return stringBuilder.toString();
    }


    private static AllEleVehicleVesselTaxRequestDTO createVehicleVesselTaxMethod(DynamicObject invoice) {
        DynamicObjectCollection vehicleVesselRows = invoice.getDynamicObjectCollection("vehichevesselships");
        // No rows, or a null collection, give an empty bean whose fields stay unset.
        if (vehicleVesselRows == null || vehicleVesselRows.isEmpty()) {
            return new AllEleVehicleVesselTaxRequestDTO();
        }
        AllEleVehicleVesselTaxRequestDTO vehicleVesselTax = new AllEleVehicleVesselTaxRequestDTO();
        // Every row sets the same fields, so with several rows the values from the last row
        // remain.
        for (DynamicObject vehicleVesselRow : vehicleVesselRows) {
            vehicleVesselTax.setInsuranceNo(vehicleVesselRow.getString("policyno"));
            vehicleVesselTax.setRegisterNo(vehicleVesselRow.getString("shipsno"));
            vehicleVesselTax.setTaxPeriod(vehicleVesselRow.getString("perioddate"));
            BigDecimal vehiclevesselamount = vehicleVesselRow.getBigDecimal("vehiclevesselamount");
            String amount;
            if (vehiclevesselamount == null) {
                amount = BigDecimal.ZERO.toString();
            } else {
                amount = vehiclevesselamount.toString();
            }
            // A null amount becomes "0.00"; others are rounded half up to two places, e.g. 12.345
            // becomes "12.35"; late fee and total work the same way.
            vehicleVesselTax.setAmount(new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toString());
            BigDecimal vehiclelateamount = vehicleVesselRow.getBigDecimal("vehiclelateamount");
            String lateFeeAmount;
            if (vehiclelateamount == null) {
                lateFeeAmount = BigDecimal.ZERO.toString();
            } else {
                lateFeeAmount = vehiclelateamount.toString();
            }
            vehicleVesselTax.setLateFeeAmount(new BigDecimal(lateFeeAmount).setScale(2, RoundingMode.HALF_UP).toString());
            BigDecimal vehicletotalamount = vehicleVesselRow.getBigDecimal("vehicletotalamount");
            String totalAmount;
            if (vehicletotalamount == null) {
                totalAmount = BigDecimal.ZERO.toString();
            } else {
                totalAmount = vehicletotalamount.toString();
            }
            vehicleVesselTax.setTotalAmount(new BigDecimal(totalAmount).setScale(2, RoundingMode.HALF_UP).toString());
            vehicleVesselTax.setIdentifyNo(vehicleVesselRow.getString("vehiclecode"));
        }
        return vehicleVesselTax;
    }

    /**
     * 重写item数据
     *
     */
    private static void rewriteSpecialItem(DynamicObject invoice, AllEleIssueItemRequestDTO item) {
        // Runs after quantity and price are set, so building service items end up with empty
        // quantity, price, spec and unit whatever was computed, while estate sale and lease items
        // lose only spec and unit.
        String specialType = invoice.getString("specialtype");
        switch (specialType) {
            case InvoiceSpecialType.BUILD:            //建筑服务
                item.setNum("");
                item.setUnitPrice("");
                item.setSpecModel("");
                item.setUnit("");
                break;
            case InvoiceSpecialType.ESTATE_SALE:            //不动产销售
                //行信息中不传规格型号和单位
                item.setSpecModel("");
                item.setUnit("");
                break;
            case InvoiceSpecialType.ESTATE_LEASE:            //不动产经营租赁
                //行信息中不传规格型号和单位
                item.setSpecModel("");
                item.setUnit("");
                break;
            default:
                break;
        }
    }
}
