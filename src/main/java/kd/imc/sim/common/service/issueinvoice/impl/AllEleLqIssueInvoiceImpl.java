/*
 * Turns a stored VAT invoice record into an lqpt upload request, submits it, and writes the
 * allocated invoice number and the platform's serial number back onto the record. issue drives the
 * flow. It first runs checkLqInvoice, then optional per-line tax code and tax rate checks against
 * the bdm_lqpt_spbm and bdm_lqpt_sl tables. buildIssueInvoide then maps the record into a request,
 * and a number is drawn or reused before ElectInvoiceUploadService uploads. buildIssueInvoide
 * calls its helpers in a fixed order, because later steps read fields that earlier ones rewrite.
 * The record object is changed throughout, including issue time, buyer name, bank-display flags
 * and lqversion.
 */
package kd.imc.sim.common.service.issueinvoice.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.TaxRate;
import kd.imc.bdm.common.helper.AddressSplitHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.SystemParameterHelper;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUpladDeducItem;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadBuildRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadEstateLeaseRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadEstateSaleRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadFarmProduceSaleRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadFreightRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadItem;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadOilRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadPurchaseRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadTobaccoRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadTravellerTransportationRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadVehicleVesselRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadBuildInfo;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadEstateSaleCoPurchaser;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadEstateSaleNew;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadFreight;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadTravellerTransportation;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadVehicleVessel;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.model.response.base.electinvoiceupload.ElectInvoiceUploadResponse;
import kd.imc.bdm.lqpt.service.ElectInvoiceUploadService;
import kd.imc.bdm.lqpt.service.InvoiceNoService;
import kd.imc.bdm.lqpt.service.TaxpayerService;
import kd.imc.sim.common.helper.allele.RedConfirmOriginalSeqHelper;
import kd.imc.sim.common.model.invoice.InvoiceSpecialType;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;
import kd.imc.sim.common.utils.AllEleLqAddressSplitUtil;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;
import kd.imc.sim.common.utils.MathUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class AllEleLqIssueInvoiceImpl extends AbstractTGIssueInvoiceImpl {

    private static final Log LOG = LogFactory.getLog(AllEleLqIssueInvoiceImpl.class);

    /**
     * Maps the preferential-policy label held in a line's yhzcbs field to the two-digit code sent
     * upstream. buildIssueInvoide replaces each non-blank label through this map. A label absent
     * from the map becomes null, since Map.get returns null for unknown keys.
     */
    public static final Map<String, String> PRIVILEGE_TYPE_MAP = new ImmutableMap.Builder<String, String>()
            .put("简易征收", "01")
            .put("稀土产品", "02")
            .put("免税", "03")
            .put("不征税", "04")
            .put("先征后退", "05")
            .put("100%先征后退", "06")
            .put("50%先征后退", "07")
            .put("按3%简易征收", "08")
            .put("按5%简易征收", "09")
            .put("按5%简易征收减按1.5%计征", "10")
            .put("即征即退30%", "11")
            .put("即征即退50%", "12")
            .put("即征即退70%", "13")
            .put("即征即退100%", "14")
            .put("超税负3%即征即退", "15")
            .put("超税负8%即征即退", "16")
            .put("超税负12%即征即退", "17")
            .put("超税负6%即征即退", "18")
            .build();


    @Override
    public boolean support(DynamicObject invoice) {
        return false;
    }

    @Override
    public MsgResponse issue(DynamicObject invoice) {
        // Tags the record with the fixed issue-source code before any validation, so the value is
        // already on the record even when a later check throws.
        invoice.set("issuesource", "13");
        DynamicObject epInfo = checkLqInvoice(invoice);



        // The tax code and tax rate checks run unless the bdm_lqpt taxcheck config value is
        // exactly "1", so a missing value leaves them on. today is truncated, so validity dates
        // are compared against midnight of the current day.
        String sfjcTaxRate = ImcConfigUtil.getValue("bdm_lqpt", "taxcheck");
        if (!"1".equals(sfjcTaxRate)) {
            // 当天日期
            Date today = DateUtils.trunc(new Date());
            // 发票服务项目
            DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
            // 销方可用税率
            Map<BigDecimal, DynamicObject> taxRateMap = availableTaxRate(invoice.getString("salertaxno"));
            // 可用税收分类编码
            Map<String, DynamicObject> taxCodeMap = availableTaxCode(items);

            // Each line is checked for tax code first, then tax rate. The first failing line
            // throws KDBizException with its 1-based position, which aborts the issue before any
            // number is taken or saved.
            for (int i = 0; i < items.size(); i++) {
                DynamicObject item = items.get(i);
                checkTaxCode(invoice, taxCodeMap, item, i, today);
                checkTaxRate(taxRateMap, item, i, today);
            }
        }

        MsgResponse msgResponse = new MsgResponse();
        // The default outcome is SUBMITED. Failure paths return a separate error response built by
        // MsgResponse.valueOfError instead of changing this one.
        msgResponse.setErrorCode(ErrorType.SUBMITED.getCode());

        String invoiceNo = invoice.getString("invoiceno");
        // 发票号码已存在且已有相同订单号的异步开票记录
        if (StringUtils.isNotBlank(invoiceNo) && QueryServiceHelper
                .exists("sim_async_issue_invoice", new QFilter("orderno", "=", invoice.getString("orderno")).toArray())) {
            warpResponseData(invoice, msgResponse, "lqpt");
            return msgResponse;
        }
        // subSxed tells the upload service whether this is a first upload with a freshly drawn
        // number. It becomes false when a stored number is reused below.
        boolean subSxed = true;
        ElectInvoiceUploadRequest eleIssue = buildIssueInvoide(invoice, epInfo);



        // 获取发票号码
        String taxNo = InvoiceSpecialType.InvoiceSpecialTypeEnum.PURCHASE.getLqCode().equals(eleIssue.getTdys()) ?
                eleIssue.getGmfnsrsbh() : eleIssue.getXsfnsrsbh();
        // The allocation key is the party that held the seller role before any swap. For purchase
        // invoices buildSpecialType has already exchanged buyer and seller, so the buyer field
        // read above holds that original seller tax number.
        InvoiceNoService invoiceNoService = new InvoiceNoService();

        if (StringUtils.isBlank(invoiceNo)) {
            // A fresh number is drawn for the tax number and the request's issue time. A blank
            // reply ends the issue with FAIL before anything is uploaded or saved.
            invoiceNo = invoiceNoService.getInvoiceNo(taxNo, eleIssue.getKprq());
            if (StringUtils.isBlank(invoiceNo)) {
                return MsgResponse.valueOfError(ErrorType.FAIL.getCode(),
                        ResManager.loadKDString("未获取到发票号码，请稍后再试", "AllEleLqIssueInvoiceImpl_2", "imc-sim-common"));
            }
            eleIssue.setFphm(invoiceNo);
        } else {
            // A stored number is reused rather than drawn again. One source of such a number is an
            // earlier attempt whose upload failed for a non-business reason, since only business
            // failures clear it.
            subSxed = false;
            LOG.info("乐企发票上传发票号码已在待开，非第一次上传,发票号码为 " + invoiceNo);
            eleIssue.setFphm(invoiceNo);
        }

        LOG.info("乐企发票上传 开票时间: " + DateUtils.format(eleIssue.getKprq(), "yyyy-MM-dd HH:mm:ss"));
        // Copies the request's issue time back so the record and the uploaded data agree.
        // buildIssueInvoide filled issuetime with the current whole second when it was empty.
        invoice.set("issuetime", eleIssue.getKprq());

        // A persisted record, meaning one with a non-zero primary key, gets its number written to
        // the database before the upload call, so the number stays tied to the record whatever the
        // call's outcome. An unsaved record receives it only in memory.
        if (DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue()) != 0) {
            DynamicObject updateInvoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
            updateInvoice.set("id", invoice.getPkValue());
            updateInvoice.set("invoiceno", eleIssue.getFphm());
            SaveServiceHelper.update(updateInvoice);
        }else {
            invoice.set("invoiceno", eleIssue.getFphm());
        }
        // 调用乐企接口
        LqptResponse lqptResponse = new ElectInvoiceUploadService().uploadInvoiceData(eleIssue, subSxed);


        // Only a business failure returns the number to the pool and clears number and issue time
        // on the record. Other failures keep both, so a retry takes the reuse branch above. Either
        // way the platform's error code and description are returned.
        if (!lqptResponse.success()) {
            if (lqptResponse.isBusinessFail()) {
                invoiceNoService.sendBack(taxNo, eleIssue.getFphm());
                LOG.info(String.format("乐企发票上传失败，发票流水号是[%s]，发票号码是[%s]",
                        eleIssue.getOrderNo(), eleIssue.getFphm()));
                setInvoiceIssueFail(invoice);
            }
            return MsgResponse.valueOfError(lqptResponse.getErrcode(), lqptResponse.getDescription());
        }

        // On success the response carries the number as JSON. The platform's serial number sllsh
        // is stored as govorderno before the record is wrapped into the response.
        ElectInvoiceUploadResponse response = (ElectInvoiceUploadResponse)lqptResponse.getData();
        JSONObject json = new JSONObject();
        json.put("invoiceno", eleIssue.getFphm());
        msgResponse.setRespData(json.toJSONString());
        invoice.set("invoiceno", eleIssue.getFphm());
        invoice.set("govorderno", response.getSllsh());
        warpResponseData(invoice, msgResponse, "lqpt");
        return msgResponse;
    }

    /**
     * 开票失败将开票时间和发票号码置为空
     *
     * @param invoice 数电发票对象
     */
    private void setInvoiceIssueFail(DynamicObject invoice) {
        // 清空开票时间和发票号码
        invoice.set("issuetime", null);
        invoice.set("invoiceno", "");

        // A new object carrying only the id, the blank number and the null issue time is passed to
        // SaveServiceHelper.update, so the stored invoice is cleared as well as the in-memory
        // record.
        DynamicObject updateInvoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        updateInvoice.set("id", invoice.getPkValue());
        updateInvoice.beginResetDirtyFlag();
        updateInvoice.set("invoiceno", "");
        updateInvoice.set("issuetime", null);
        updateInvoice.endResetDirtyFlag();
        SaveServiceHelper.update(updateInvoice);
    }

    /**
     * lq校验开票入参
     */
    private DynamicObject checkLqInvoice(DynamicObject invoice) {

        // A special type that is neither blank nor NORMAL must be one that allEleSpecialType
        // accepts; any other value throws before the taxpayer lookup.
        String specialType = invoice.getString("specialtype");
        if (StringUtils.isNotBlank(specialType) && !InvoiceSpecialType.NORMAL.equals(specialType)) {
            if (!InvoiceSpecialType.allEleSpecialType(specialType)) {
                throw new KDBizException(ResManager.loadKDString("暂不支持该特殊行业数电票开具!", "AllEleLqIssueInvoiceImpl_0", "imc-sim-common"));
            }
        }

        // 销方税号
        String sellerTaxNo = invoice.getString("salertaxno");
        // 查询风险主体信息，用于后续组装开票数据
        DynamicObject epInfo = new TaxpayerService().isRiskTaxPayer(sellerTaxNo);
        // The taxpayer record is fetched before this check and returned to the caller, where its
        // zgswskfjdm field fills the request's enterprise code. A blank drawer throws.
        if (StringUtils.isBlank(invoice.getString("drawer"))) {
            throw new KDBizException(ResManager.loadKDString("开票人不能为空!", "AllEleLqIssueInvoiceImpl_1", "imc-sim-common"));
        }
        return epInfo;
    }

    /**
     * Maps the record into the request subclass chosen by specialtype, then normalizes header
     * fields, lines, special-type blocks, deductions and bank flags. Order matters. The issue time
     * must be set before the bean conversion. Line-nature codes are padded before buildSpecialType
     * reads them. setDedutionList may overwrite the differential code and the first-line deduction
     * set earlier.
     */
    private ElectInvoiceUploadRequest buildIssueInvoide(DynamicObject invoice, DynamicObject epInfo) {
        Date date = invoice.getDate("issuetime");
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            // Milliseconds are zeroed so the default issue time is whole seconds, and it is stored
            // on the record before getIssueInvoice copies the record.
            calendar.set(Calendar.MILLISECOND, 0);
            invoice.set("issuetime", calendar.getTime());
        }
        // 组装入参信息
        ElectInvoiceUploadRequest issueInvoice = getIssueInvoice(invoice);


        issueInvoice.setNsrsbh(invoice.getString("salertaxno"));
        // 转换发票票种代码
        issueInvoice.setFppz(InvoiceType.getLqptCodeByTypeCode(issueInvoice.getFppz()));
        // 购方自然人标志，购方名称（个人）
        setBuyerPerson(issueInvoice, invoice);
        // 企业代码
        issueInvoice.setQyDm(epInfo.getString("zgswskfjdm"));

        String taxedType = invoice.getString("taxedtype");
        // Full deduction maps to 01, differential deduction to 02, and any other taxed type to an
        // empty code. For red invoices with an enabled deduction switch, setDedutionList can
        // replace this value.
        if (TaxedTypeEnum.all_e_deduction_full.getValue().equals(taxedType)) {
            // 全部金额抵扣
            issueInvoice.setCezslxDm("01");
        } else if (TaxedTypeEnum.all_e_deduction.getValue().equals(taxedType)) {
            // 差额抵扣
            issueInvoice.setCezslxDm("02");
        }
        else{
            // 非差额征税置为空
            issueInvoice.setCezslxDm("");
        }

        issueInvoice.setCkywsyzcDm("");
        issueInvoice.setZzsjzjtDm("");

        // 地址、电话和开户行、银行账号合并，需要进行拆分
        replaceAddrAndBank(issueInvoice);

        // 经办人信息
        DynamicObject agent = invoice.getDynamicObject("operator");
        // Agent name and certificate number come from the operator reference, and the agent phone
        // is sent blank. With no operator, these fields keep whatever the conversion put there.
        if (agent != null) {
            issueInvoice.setGmfjbr(agent.getString("name"));
            issueInvoice.setJbrsfzhm(agent.getString("certificatenumber"));
            issueInvoice.setGmfjbrlxdh("");
        }

        // 收款银行
        issueInvoice.setSkyhmc("");
        issueInvoice.setSkyhzh("");
        // 结算方式
        issueInvoice.setJsfs("01");
        issueInvoice.setYsxwfsd("");
        // 开票人证件信息
        issueInvoice.setKprzjhm("");
        issueInvoice.setKprzjlx("");

        // 红票：原发票号码不足20位时，对应蓝字发票号码取原发票代码+号码
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
            // For a red invoice (negative invoiceamount) whose original number is shorter than 20
            // characters, the blue reference becomes original code followed by number. For
            // example, code 044001 and number 12345678 give 04400112345678. A 20-character number
            // is left as converted.
            String originalInvoiceNo = invoice.getString("originalinvoiceno");
            if (StringUtils.isNotBlank(originalInvoiceNo) && originalInvoiceNo.length() < 20) {
                issueInvoice.setDylzfphm(invoice.getString("originalinvoicecode") + originalInvoiceNo);
            }
        }

        // When a red confirmation number is present but its UUID is missing, the UUID is looked up
        // from the confirmation bill within the invoice's org; without a stored bill it stays blank.
        if (StringUtils.isNotBlank(issueInvoice.getHzqrxxdbh())
                && StringUtils.isBlank(issueInvoice.getHzqrduuid())) {
            // The lookup is scoped by the org's red-confirm filter plus the bill number. When no
            // bill matches, the UUID stays blank and the goods-name lookup below finds nothing by
            // it.
            QFilter baseDataFilter = ImcBaseDataHelper.getRedConfirmFilter(invoice.get("orgid"));
            baseDataFilter.and("number", "=", issueInvoice.getHzqrxxdbh());
            DynamicObject redConfirmBill = BusinessDataServiceHelper.loadSingle(
                    "sim_red_confirm_bill",
                    String.join(",", "govuuid", "uploaddate"),
                    baseDataFilter.toArray());
            if (redConfirmBill != null) {
                issueInvoice.setHzqrduuid(redConfirmBill.getString("govuuid"));
            }
        }
        // IP and MAC address come from config when set, otherwise from the local host. CPU id and
        // motherboard serial are sent empty.
        issueInvoice.setIp(getIp());
        issueInvoice.setMacdz(getMacAddress());
        issueInvoice.setCpuid("");
        issueInvoice.setZbxlh("");

        boolean goodsNameIsSame = false;
        // For a negative total, the confirmation bill found by UUID decides through goodsnamesame
        // whether line names are rebuilt from short name and item name. With no bill, the flag
        // stays false.
        if (issueInvoice.getHjje().compareTo(BigDecimal.ZERO) < 0) {
            QFilter qFilter = new QFilter("govuuid", "=", issueInvoice.getHzqrduuid());
            DynamicObject redConfirmBill = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill",
                    "goodsnamesame", qFilter.toArray());
            if (redConfirmBill != null) {
                goodsNameIsSame = "Y".equals(redConfirmBill.getString("goodsnamesame"));
            }

        }

        List<ElectInvoiceUploadItem> fpmxList = issueInvoice.getFpmxList();

        // checkAddOne decides from the original code and number whether the blue line references
        // held on red lines are shifted up by one.
        boolean addOne = RedConfirmOriginalSeqHelper.checkAddOne(invoice.getString("originalinvoicecode"),
                invoice.getString("originalinvoiceno"));
        for (int i = 0; i < fpmxList.size(); i++) {
            ElectInvoiceUploadItem item = fpmxList.get(i);
            // Lines are renumbered 1..n in list order, replacing whatever the conversion produced.
            item.setMxxh(i + 1);

            // Red lines keep their blue line reference, shifted when addOne holds: a reference of
            // 3 becomes 4, and a null reference stays null. Lines with a zero or positive total
            // have the reference cleared.
            if (issueInvoice.getHjje().compareTo(BigDecimal.ZERO) < 0) {
                if (addOne && item.getDylzfpmxxh() != null) {
                    item.setDylzfpmxxh(item.getDylzfpmxxh() + 1);
                }
            } else {
                item.setDylzfpmxxh(null);
            }

            // 1.入参“单价”不为空，且入参“单价”=0，则请将入参中“单价”、“税率”字段值都赋为空
            if (StringUtils.isNotBlank(item.getDj()) && BigDecimal.ZERO.compareTo(new BigDecimal(item.getDj())) == 0) {
                item.setDj(null);
                item.setSl(null);
            }
            // 2.入参“税率”不为空，且入参“税率”=0，则请将入参中“单价”、“税率”字段值都赋为空
            if (StringUtils.isNotBlank(item.getSl()) && BigDecimal.ZERO.compareTo(new BigDecimal(item.getSl())) == 0) {
                item.setDj(null);
                item.setSl(null);
            }

            // Only the first line carries the deduction amount. Full deduction sends 0.
            // Differential deduction sends the header deduction rounded half-up to two places when
            // non-zero, so 150.125 becomes 150.13.
            if (i == 0) {
                if (TaxedTypeEnum.all_e_deduction_full.getValue().equals(taxedType)) {
                    item.setKce(BigDecimal.ZERO);
                } else if (TaxedTypeEnum.all_e_deduction.getValue().equals(taxedType)
                        && !MathUtils.isNullOrZero(invoice.getBigDecimal("deduction"))) {
                    // 差额抵扣时第一行传扣除额
                    item.setKce(invoice.getBigDecimal("deduction").setScale(2, BigDecimal.ROUND_HALF_UP));
                }

            }

            // 补全商品服务简称并处理项目名称
            replaceXmmc(item, goodsNameIsSame);
            // 发票行性质补零，如1转为01
            item.setFphxz('0' + item.getFphxz());

            // The line-nature code was just prefixed with '0'. Since char plus String
            // concatenates, "1" becomes "01", and the estate-sale unit loop compares against that
            // padded form. Non-blank preferential labels are then translated through
            // PRIVILEGE_TYPE_MAP, and an unmapped label turns into null.
            if (StringUtils.isNotBlank(item.getYhzcbs())) {
                item.setYhzcbs(PRIVILEGE_TYPE_MAP.get(item.getYhzcbs()));
            }

        }

        // The purchase-invoice type code starts blank; only the purchase branch of
        // buildSpecialType sets it.
        issueInvoice.setSgfplxDm("");

        // Special types accepted by allEleSpecialType get their extra blocks built. For every
        // other tdys value the field is sent empty.
        if (InvoiceSpecialType.allEleSpecialType(issueInvoice.getTdys())) {
            buildSpecialType(invoice, issueInvoice);
        } else {
            issueInvoice.setTdys("");
        }

        // Deductions are applied after the line loop because the red branch there overwrites the
        // first line's deduction and the differential code set above.
        setDedutionList(invoice, issueInvoice);
        setShowBankInfo(invoice, issueInvoice);
        return issueInvoice;
    }

    /**
     * Returns the configured bdm_lqpt ip if non-blank, otherwise the local host's address. Any
     * exception yields 127.0.0.1.
     */
    private String getIp() {
        try {
            String ip = ImcConfigUtil.getValue("bdm_lqpt", "ip");
            if (StringUtils.isNotBlank(ip)) {
                return ip;
            }
            InetAddress localhost = InetAddress.getLocalHost();
            return localhost.getHostAddress();
        } catch (Exception e) {
            return "127.0.0.1";
        }
    }

    /**
     * A configured mac value wins. Otherwise, the hardware address of the interface bound to the
     * local host address is formatted as hyphen-separated lowercase hex pairs. Any exception,
     * including a null interface or null address, yields "unknow".
     */
    private String getMacAddress() {
        try {
            String macAddress = ImcConfigUtil.getValue("bdm_lqpt", "mac");
            if (StringUtils.isNotBlank(macAddress)) {
                return macAddress;
            }
            //获取网卡，获取地址
            InetAddress localhost = InetAddress.getLocalHost();
            byte[] mac = NetworkInterface.getByInetAddress(localhost).getHardwareAddress();
            //转换为MAC地址
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    sb.append('-');
                }
                //字节转换为整数
                int unsignedByte = mac[i] & 0xff;
                String hex = Integer.toHexString(unsignedByte);
                if (hex.length() == 1) {
                    sb.append('0').append(hex);
                } else {
                    sb.append(hex);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "unknow";
        }

    }

    /**
     * Sets the natural-person flag from buyerproperty, where only "1" gives Y and anything else
     * returns early with N. A positive total goes straight to setPersonStr. A zero or negative
     * total gets the suffix only when the original type is all-electronic or the original number
     * has 20 characters. It gets nothing when both are blank.
     */
    private void setBuyerPerson(ElectInvoiceUploadRequest issueInvoice, DynamicObject invoice) {
        // 是否为自然人（Y/N）
        String buyerProperty = invoice.getString("buyerproperty");
        if (StringUtils.isBlank(buyerProperty) || !"1".equals(buyerProperty)) {
            issueInvoice.setGmfzrrbz("N");
            return;
        }

        issueInvoice.setGmfzrrbz("Y");
        if (issueInvoice.getHjje().compareTo(BigDecimal.ZERO) > 0) {
            setPersonStr(issueInvoice, invoice);
        } else {
            String originalInvoiceNo = invoice.getString("originalinvoiceno");
            String originalInvoiceType = invoice.getString("originalinvoicetype");
            if (StringUtils.isBlank(originalInvoiceNo) && StringUtils.isBlank(originalInvoiceType)){
                return;
            }


            if (StringUtils.isNotBlank(originalInvoiceType)
                    && InvoiceUtils.isAllEInvoice(originalInvoiceType)) {
                setPersonStr(issueInvoice, invoice);
            } else if (StringUtils.isNotBlank(originalInvoiceNo) && originalInvoiceNo.length() == 20){
                setPersonStr(issueInvoice, invoice);
            }
        }
    }

    /**
     * 自然人后缀（个人）
     */
    private void setPersonStr(ElectInvoiceUploadRequest issueInvoice, DynamicObject invoice) {
        // A non-blank name not already ending in the full-width suffix has every full-width and
        // half-width suffix removed and one full-width suffix appended, so "ABC(个人)" becomes
        // "ABC（个人）". The result goes to both the request and the record's buyername.
        if (StringUtils.isNotBlank(issueInvoice.getGmfmc()) && !issueInvoice.getGmfmc().endsWith("（个人）")) {
            String gmfmc = issueInvoice.getGmfmc().replaceAll("（个人）", "");
            gmfmc = gmfmc.replaceAll("\\(个人\\)", "") + "（个人）";
            issueInvoice.setGmfmc(gmfmc);
            invoice.set("buyername", gmfmc);
        }
    }

    /**
     * 发票服务项目简称
     */
    private void replaceXmmc(ElectInvoiceUploadItem item, boolean goodsNameIsSame) {
        // A missing short name is filled from the tax code's simplename when a code exists. A
        // present short name loses all asterisks so it can be wrapped in exactly one pair below.
        if (StringUtils.isBlank(item.getSpfwjc())) {
            if (StringUtils.isNotBlank(item.getSphfwssflhbbm())) {
                DynamicObject taxCode = TaxClassCodeCheckHelper.geTaxCode(item.getSphfwssflhbbm());
                item.setSpfwjc(taxCode.getString("simplename"));
            }
        } else {
            item.setSpfwjc(item.getSpfwjc().replaceAll("\\*",""));
        }

        // With goodsnamesame set, the goods name is rebuilt as *short*item, so short "Food" and
        // item "Lunch" give "*Food*Lunch".
        if (goodsNameIsSame) {
            if (StringUtils.isNotBlank(item.getSpfwjc())) {
                item.setHwhyslwfwmc('*' + item.getSpfwjc() + '*' + item.getXmmc());
            }
        } else {
            if (StringUtils.isNotBlank(item.getSpfwjc())) {
                String goodsName = item.getHwhyslwfwmc();
                // A goods name already containing the short name keeps its form, and the item name
                // becomes it minus a leading *...* prefix of letters, digits and CJK characters:
                // "*Food*Lunch" gives "Lunch". A goods name lacking the short name gets the prefix
                // added: "Lunch" gives "*Food*Lunch".
                if (goodsName.contains(item.getSpfwjc())) {
                    item.setXmmc(goodsName.replaceAll("^\\*[A-Za-z0-9\\u4E00-\\u9FA5]+\\*", ""));
                } else {
                    item.setHwhyslwfwmc(String.format("*%s*%s",item.getSpfwjc(),goodsName));
                }
            }
        }

    }

    private void setDedutionList(DynamicObject invoice, ElectInvoiceUploadRequest issueInvoice) {
        // A deduction list is sent only when the bdm_lqpt openDeduction config equals
        // "openDeduction". Otherwise cekcList is nulled and the codes and amounts set earlier stay
        // untouched.
        String openDeduction = ImcConfigUtil.getValue("bdm_lqpt", "openDeduction");
        if (!"openDeduction".equals(openDeduction)) {
            // 扣除额开关，默认不传
            issueInvoice.setCekcList(null);
            return;
        }

        // A red invoice never sends a deduction list and takes the original blue invoice's
        // taxedtype and deduction instead. When no blue record is found, the code and first-line
        // amount set earlier stay.
        if (issueInvoice.getHjje().compareTo(BigDecimal.ZERO) < 0) {
            // 红冲带入蓝票扣除额
            issueInvoice.setCekcList(null);
            DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                    String.join(",", "deduction", "taxedtype"),
                    InvoiceQFilterUtil.getInvoiceByCodeAndNo(invoice.getString("originalinvoicecode"),
                            invoice.getString("originalinvoiceno")).toArray());
            if (blueInvoice == null) {
                return;
            }


            String taxedType = blueInvoice.getString("taxedtype");
            // 全部抵扣、差额抵扣
            if (TaxedTypeEnum.all_e_deduction_full.getValue().equals(taxedType)
                    || TaxedTypeEnum.all_e_deduction.getValue().equals(taxedType)){
                // The blue taxedtype value itself becomes the differential code. The first line
                // gets the blue deduction rounded half-up to two places and negated, so 200.455
                // gives -200.46. Other blue types blank the code.
                issueInvoice.setCezslxDm(taxedType);
                // 扣除额取蓝票扣除额的负数
                issueInvoice.getFpmxList().get(0).setKce(blueInvoice.getBigDecimal("deduction")
                        .setScale(2, RoundingMode.HALF_UP).negate());
            } else {
                issueInvoice.setCezslxDm("");
            }


            return;
        } else {
            // 不是差额抵扣过滤
            if (!TaxedTypeEnum.all_e_deduction.getValue().equals(issueInvoice.getCezslxDm())) {
                issueInvoice.setCekcList(null);
                return;
            }
        }

        // 获取差额抵扣的扣除额信息传参
        DynamicObjectCollection deductions = invoice.getDynamicObjectCollection("deductions");
        List<ElectInvoiceUpladDeducItem> deductionList = new ArrayList<>(deductions.size());
        // Each deductions row becomes one item, numbered from 1 in row order, with the row's
        // invoice date formatted as its issue date. Only voucher type 01 rows also get the e-tax
        // invoice number.
        for (int i = 0; i < deductions.size(); i++) {
            DynamicObject deductionItem = deductions.get(i);
            ElectInvoiceUpladDeducItem deductionRequest = DynamicObjectUtil
                    .dynamicObject2Bean(ElectInvoiceUpladDeducItem.class, deductionItem);
            deductionRequest.setXh(i + 1);
            deductionRequest.setKjrq(DateUtils.format(deductionItem.getDate("invoicedate")));

            // 凭证类型为01时填充发票号码
            if ("01".equals(deductionRequest.getPzlx())) {
                deductionRequest.setFphm(deductionItem.getString("etaxinvoiceno"));
            }

            deductionList.add(deductionRequest);
        }
        issueInvoice.setCekcList(deductionList);
    }

    private void setShowBankInfo(DynamicObject invoice, ElectInvoiceUploadRequest issueInvoice) {
        // Only sim_vatinvoice records are handled. For buyer and seller separately, a non-empty
        // value on the record is interpreted by AllEleIssueInvoiceImpl.checkShowBank, and
        // otherwise the org's bdm parameter decides. The outcome is written back as Y or N to both
        // record and request, so a later run reads the explicit value.
        boolean isInvoice = "sim_vatinvoice".equals(invoice.getDataEntityType().getName());
        if (!isInvoice) {
            return;
        }
        // 更新是否展示银行信息
        boolean showBuyerBank = !StringUtils.isEmpty(invoice.getString("showbuyerbank")) ? AllEleIssueInvoiceImpl.checkShowBank(invoice.getString("showbuyerbank"))
                : SystemParameterHelper.getBdmParameterBoolean(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")), "showbuyerbank");
        if (showBuyerBank) {
            invoice.set("showbuyerbank", "Y");
            issueInvoice.setSfzsgmfyhzhbq("Y");
        } else {
            invoice.set("showbuyerbank", "N");
            issueInvoice.setSfzsgmfyhzhbq("N");
        }
        boolean showSalerBank = !StringUtils.isEmpty(invoice.getString("showsalerbank")) ? AllEleIssueInvoiceImpl.checkShowBank(invoice.getString("showsalerbank"))
                : SystemParameterHelper.getBdmParameterBoolean(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")), "showsalerbank");
        if (showSalerBank) {
            invoice.set("showsalerbank", "Y");
            issueInvoice.setSfzsxsfyhzhbq("Y");
        } else {
            invoice.set("showsalerbank", "N");
            issueInvoice.setSfzsxsfyhzhbq("N");
        }
    }

    private ElectInvoiceUploadRequest getIssueInvoice(DynamicObject invoice) {
        // Picks the request subclass by specialtype and copies the record into it.
        // buildSpecialType later casts to these same subclasses, so each type it handles needs a
        // matching case here. Normal and unlisted types get the base request.
        switch (invoice.getString("specialtype")) {
            // 建筑服务
            case InvoiceSpecialType.BUILD:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadBuildRequest.class, invoice);
                // 不动产租赁
            case InvoiceSpecialType.ESTATE_LEASE:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadEstateLeaseRequest.class, invoice);
                // 不动产销售
            case InvoiceSpecialType.ESTATE_SALE:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadEstateSaleRequest.class, invoice);
                // 货物运输
            case InvoiceSpecialType.FREIGHT:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadFreightRequest.class, invoice);
                // 成品油
            case InvoiceSpecialType.ALL_ELE_OIL:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadOilRequest.class, invoice);
                // 卷烟
            case InvoiceSpecialType.ALL_ELE_TOBACCO:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadTobaccoRequest.class, invoice);
                // 农产品收购
            case InvoiceSpecialType.PURCHASE:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadPurchaseRequest.class, invoice);
                // 代收车船税
            case InvoiceSpecialType.ALL_ELE_VESSEL_VEHICHE:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadVehicleVesselRequest.class, invoice);
                // 旅客运输
            case InvoiceSpecialType.TRAVELER:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadTravellerTransportationRequest.class, invoice);
                // 农产品销售
            case InvoiceSpecialType.ALL_ELE_FARM_PRODUCE_SALE:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadFarmProduceSaleRequest.class, invoice);

            // 其他
            default:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadRequest.class, invoice);

        }
    }

    private void reverseBuyer(ElectInvoiceUploadRequest invoice) {
        // Buyer values are held in locals first because the buyer setters run before the seller
        // setters. Name, tax number, address, phone, bank and account are exchanged as a set.
        String buyerName = invoice.getGmfmc();
        String buyerTaxNo = invoice.getGmfnsrsbh();
        String buyerAddr = invoice.getGmfdz();
        String buyerTel = invoice.getGmfdh();
        String buyerBank = invoice.getGmfkhh();
        String buyerBankNumber = invoice.getGmfzh();

        invoice.setGmfmc(invoice.getXsfmc());
        invoice.setGmfnsrsbh(invoice.getXsfnsrsbh());
        invoice.setGmfdz(invoice.getXsfdz());
        invoice.setGmfdh(invoice.getXsfdh());
        invoice.setGmfkhh(invoice.getXsfkhh());
        invoice.setGmfzh(invoice.getXsfzh());

        invoice.setXsfmc(buyerName);
        invoice.setXsfnsrsbh(buyerTaxNo);
        invoice.setXsfdz(buyerAddr);
        invoice.setXsfdh(buyerTel);
        invoice.setXsfkhh(buyerBank);
        invoice.setXsfzh(buyerBankNumber);
    }

    /**
     * build 特殊行业开票信息
     *
     * @param invoice      发票信息
     * @param issueInvoice 乐企开票信息
     */
    private void buildSpecialType(DynamicObject invoice, ElectInvoiceUploadRequest issueInvoice) {
        // 转换为乐企要求的枚举值
        issueInvoice.setTdys(InvoiceSpecialType.InvoiceSpecialTypeEnum.getLqCodeBySpecialType(issueInvoice.getTdys()));

        // tdys was just replaced by its platform code, so the switch below reads specialtype from
        // the record instead. The full address is the region name followed by the detail address.
        // With no region it is empty, and so is detailAddress.
        DynamicObject simpleAddressObj = invoice.getDynamicObject("simpleaddress");
        // 地址
        String address = simpleAddressObj == null ? "" :
                simpleAddressObj.getString("name") + invoice.getString("detailaddress");
        // 拆分行政区域，乐企的地址分段字段进行取值
        Map<String, String> addressMap = AllEleLqAddressSplitUtil.split(address);
        log.info("详细地址{}提取省市为{}", address, JSONObject.toJSONString(addressMap));
        String provinceName = addressMap.get("province");
        String cityName = addressMap.get("city");
        String detailAddress = simpleAddressObj == null ? "" : invoice.getString("detailaddress");

        // 是否跨地市标志
        String kdsbz = "1".equals(invoice.getString("crosscitysign")) ? "Y" : "N";
        // 不动产证书编号
        String cqzsbh = StringUtils.isBlank(invoice.getString("estateid"))? "无" : invoice.getString("estateid");

        // kdsbz is Y only for crosscitysign "1", and a blank estate id becomes the placeholder 无.
        // Several branches write onto the first line, and get(0) needs at least one line to exist.
        ElectInvoiceUploadItem firstItem = issueInvoice.getFpmxList().get(0);

        String specialType = invoice.getString("specialtype");
        switch (specialType) {
            // 建筑服务
            case InvoiceSpecialType.BUILD:
                // For build service, the cross-city flag and land VAT project number go into the
                // build block. The first line carries the full address and the building name.
                ElecInvoiceUploadBuildInfo build = new ElecInvoiceUploadBuildInfo();

                build.setKdsbz(kdsbz);
                build.setTdzzsxmbh(invoice.getString("landtaxno"));
                ((ElectInvoiceUploadBuildRequest) issueInvoice).setJzfwtdys(build);

                firstItem.setJzfwfsd(address);
                firstItem.setJzxmmc(invoice.getString("buildingname"));
                break;
            // 不动产销售
            case InvoiceSpecialType.ESTATE_SALE:
                DynamicObjectCollection estatesales = invoice.getDynamicObjectCollection("estatesales");
                String coBuyerFlag = invoice.getString("cobuyerflag");
                // 共同购买方
                DynamicObjectCollection cobuyers = invoice.getDynamicObjectCollection("cobuyers");


                // 红票取蓝票的不动产销售信息
                if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
                    // For a red estate sale, rows, co-buyer flag and co-buyers come from the blue
                    // invoice found by original code and number. If none is found, the red
                    // record's own data is used.
                    DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                            InvoiceQueryUtil.getInvoiceByCodeAndNo(invoice.getString("originalinvoicecode"),invoice.getString("originalinvoiceno")).toArray());

                    if(blueInvoice != null) {
                        estatesales = blueInvoice.getDynamicObjectCollection("estatesales");
                        coBuyerFlag = blueInvoice.getString("cobuyerflag");
                        cobuyers = blueInvoice.getDynamicObjectCollection("cobuyers");
                    }
                }

                firstItem.setDw(invoice.getString("areaunit"));

                // 不动产销售单据附表中无数据时用主表信息填充
                if (CollectionUtils.isEmpty(estatesales)) {
                    // With no rows, one row is built from header fields. Red invoices put the
                    // whole address into the detail field, while blue ones send province, city and
                    // detail separately.
                    DynamicObject estateSaleRow = estatesales.addNew();
                    estateSaleRow.set("saleestatecode", invoice.getString("estatecode"));
                    estateSaleRow.set("onlinecontracteno", "");
                    if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
                        estateSaleRow.set("saledetailaddress", address);
                    } else {
                        estateSaleRow.set("saleprincename", provinceName);
                        estateSaleRow.set("salecityname", cityName);
                        estateSaleRow.set("saledetailaddress", detailAddress);
                    }
                    estateSaleRow.set("salelandtaxno", invoice.getString("landtaxno"));
                    estateSaleRow.set("salecrosscitysign", kdsbz);
                    estateSaleRow.set("assessmenttaxamount", invoice.getBigDecimal("approvedprice"));
                    estateSaleRow.set("actualtotalamount", invoice.getBigDecimal("actualturnover"));
                    estateSaleRow.set("saleestateid", cqzsbh);
                }

                List<ElecInvoiceUploadEstateSaleNew> estateSales = new ArrayList<>(estatesales.size());
                // Each row maps to a sale entry numbered from 1. Cross-city "1" and "0" become Y
                // and N, and any other value keeps what the conversion set. A zero or null
                // assessed price or actual amount is sent as null.
                for (int i = 0; i < estatesales.size(); i++) {
                    ElecInvoiceUploadEstateSaleNew estateSaleNew = DynamicObjectUtil
                            .dynamicObject2Bean(ElecInvoiceUploadEstateSaleNew.class, estatesales.get(i));
                    // 填充跨地市标志
                    if ("1".equals(estatesales.get(i).getString("salecrosscitysign"))) {
                        estateSaleNew.setKdsbz("Y");
                    }
                    if ("0".equals(estatesales.get(i).getString("salecrosscitysign"))) {
                        estateSaleNew.setKdsbz("N");
                    }

                    if (MathUtils.isNullOrZero(estateSaleNew.getHdjsjg())) {
                        estateSaleNew.setHdjsjg(null);
                    }
                    if (MathUtils.isNullOrZero(estateSaleNew.getSjcjhsje())) {
                        estateSaleNew.setSjcjhsje(null);
                    }

                    estateSaleNew.setXh(i + 1);
                    estateSales.add(estateSaleNew);
                }

                // Co-buyers are sent only when the flag is "1". Otherwise the flag is N and the
                // list null.
                if (StringUtils.isNotEmpty(coBuyerFlag) && "1".equals(coBuyerFlag)) {
                    // 填充共同购买方标志
                    ((ElectInvoiceUploadEstateSaleRequest) issueInvoice).setDfgtgmbz("Y");

                    // 填充共同购买方
                    List<ElecInvoiceUploadEstateSaleCoPurchaser> coPurchasers = new ArrayList<>(cobuyers.size());
                    for (int i = 0; i < cobuyers.size(); i++) {
                        ElecInvoiceUploadEstateSaleCoPurchaser coPurchaser =
                                DynamicObjectUtil.dynamicObject2Bean(ElecInvoiceUploadEstateSaleCoPurchaser.class,
                                        cobuyers.get(i));
                        coPurchasers.add(coPurchaser);
                    }
                    ((ElectInvoiceUploadEstateSaleRequest) issueInvoice).setGtgmfList(coPurchasers);
                } else {
                    ((ElectInvoiceUploadEstateSaleRequest) issueInvoice).setDfgtgmbz("N");
                    ((ElectInvoiceUploadEstateSaleRequest) issueInvoice).setGtgmfList(null);
                }

                List<ElectInvoiceUploadItem> items = issueInvoice.getFpmxList();
                // Each line whose padded nature code is not "01" takes the next estate row's
                // saleunit when that is non-empty. For natures "00","01","00", the first item
                // reads row 0 and the third reads row 1, while the "01" item consumes no row.
                int estateXh = 0;

                // 填充单位
                for (int i = 0; i < items.size(); i++) {
                    if (!"01".equals(items.get(i).getFphxz())) {
                        if (StringUtils.isNotEmpty(estatesales.get(estateXh).getString("saleunit"))) {
                            items.get(i).setDw(estatesales.get(estateXh).getString("saleunit"));
                        }
                        estateXh++;
                    }
                }


                ((ElectInvoiceUploadEstateSaleRequest) issueInvoice).setBdcxstdys(estateSales);
                // lqversion "1" is stored here as in the lease branch. The lease branch reads this
                // field from a blue record to choose its address format.
                invoice.set("lqversion","1");
                break;
            // 不动产租赁
            case InvoiceSpecialType.ESTATE_LEASE:
                // For a red lease, lqversion comes from the blue record when found. A red invoice
                // with no lqversion sends the whole address as detail, and every other case sends
                // province, city and detail separately.
                String lqVersion = invoice.getString("lqversion");
                // 红票取蓝票的乐企版本
                if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
                    QFilter qFilter = InvoiceQueryUtil.getInvoiceByCodeAndNo(invoice.getString("originalinvoicecode"),invoice.getString("originalinvoiceno"));
                    DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                            qFilter.toArray());
                    if (blueInvoice != null) {
                        lqVersion = blueInvoice.getString("lqversion");
                    }
                }
                firstItem.setDw(invoice.getString("areaunit"));
                if (StringUtils.isEmpty(lqVersion) && invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
                    ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setBdczldzXxdz(address);
                } else {
                    ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setBdczldzS(provinceName);
                    ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setBdczldzS1(cityName);
                    ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setBdczldzXxdz(detailAddress);
                }
                ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice)
                        .setZlqqz(DateUtils.format(invoice.getDate("startleasedate"), "yyyy-MM-dd")
                                + " " + DateUtils.format(invoice.getDate("endleasedate"), "yyyy-MM-dd"));
                ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setKdsbz(kdsbz);
                ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setCqzsbh(cqzsbh);

                // The lease period was sent as the yyyy-MM-dd start date, a space, then the
                // yyyy-MM-dd end date. Marking lqversion "1" makes later red invoices against this
                // one take the split-address branch.
                invoice.set("lqversion","1");

                break;
            // 货物运输服务
            case InvoiceSpecialType.FREIGHT:
                DynamicObjectCollection freights = invoice.getDynamicObjectCollection("freights");
                List<ElecInvoiceUploadFreight> freightList = new ArrayList<>(freights.size());
                // Freight rows become transport entries numbered from 1 in row order.
                for (int i = 0; i < freights.size(); i++) {
                    DynamicObject freight = freights.get(i);

                    ElecInvoiceUploadFreight elecInvoiceUploadFreight = DynamicObjectUtil
                            .dynamicObject2Bean(ElecInvoiceUploadFreight.class, freight);

                    elecInvoiceUploadFreight.setYsmxxh(i + 1);

                    freightList.add(elecInvoiceUploadFreight);
                }
                ((ElectInvoiceUploadFreightRequest) issueInvoice).setYsmxList(freightList);
                break;
            // 收购发票，购销方互换
            case InvoiceSpecialType.PURCHASE:
                // Buyer and seller are swapped, so issue reads the allocation tax number from the
                // buyer field. The purchase type code is set to 01.
                reverseBuyer(issueInvoice);
                issueInvoice.setSgfplxDm("01");
                break;
            case InvoiceSpecialType.ALL_ELE_VESSEL_VEHICHE:
                // The vehicle-vessel block is a single object filled from the vehichevesselships
                // rows.
                ElecInvoiceUploadVehicleVessel vehicleVessel = new ElecInvoiceUploadVehicleVessel();
                DynamicObjectCollection vehicleVesselCollection = invoice.getDynamicObjectCollection("vehichevesselships");
                createVehicleVesselMethod(vehicleVessel, vehicleVesselCollection);
                ((ElectInvoiceUploadVehicleVesselRequest) issueInvoice).setDsccstdys(vehicleVessel);
                break;
            case InvoiceSpecialType.TRAVELER:
                DynamicObjectCollection travelers = invoice.getDynamicObjectCollection("travelers");
                List<ElecInvoiceUploadTravellerTransportation> travellerTransportationList = new ArrayList<>(travelers.size());
                // Traveller rows become entries numbered from 1, each with its travel date
                // formatted yyyy-MM-dd.
                for (int i = 0; i < travelers.size(); i++) {
                    ElecInvoiceUploadTravellerTransportation travellerTransportation =
                            DynamicObjectUtil.dynamicObject2Bean(ElecInvoiceUploadTravellerTransportation.class, travelers.get(i));
                    travellerTransportation.setChuxrq(DateUtils.format(travelers.get(i).getDate("traveldate"), "yyyy-MM-dd"));
                    travellerTransportation.setCxrxh(i + 1);
                    travellerTransportationList.add(travellerTransportation);
                }
                ((ElectInvoiceUploadTravellerTransportationRequest) issueInvoice).setCxrxxList(travellerTransportationList);
                break;
            default:
                break;
        }
    }

    private void createVehicleVesselMethod(ElecInvoiceUploadVehicleVessel vehicleVessel, DynamicObjectCollection vehicleVesselCollection) {

        // Every row overwrites the same object, so with several rows the last row's values are
        // sent, and with none the block stays empty. Amounts are rounded half-up to two places.
        if(CollectionUtils.isNotEmpty(vehicleVesselCollection)){
            for (DynamicObject vehicleVesselRow : vehicleVesselCollection) {
                // 保险单号
                vehicleVessel.setBxdh(vehicleVesselRow.getString("policyno"));
                // 车牌号/船舶登记号
                vehicleVessel.setCphcbdjh(vehicleVesselRow.getString("shipsno"));
                // 税款所属期
                vehicleVessel.setSkssq(vehicleVesselRow.getString("perioddate"));
                // 代收车船税金额
                vehicleVessel.setDsccsje(vehicleVesselRow.getBigDecimal("vehiclevesselamount").setScale(2, RoundingMode.HALF_UP));
                // 滞纳金
                vehicleVessel.setZnj(vehicleVesselRow.getBigDecimal("vehiclelateamount").setScale(2, RoundingMode.HALF_UP));
                // 金额合计
                vehicleVessel.setJehj(vehicleVesselRow.getBigDecimal("vehicletotalamount").setScale(2, RoundingMode.HALF_UP));
                // 车架号
                vehicleVessel.setCjh(vehicleVesselRow.getString("vehiclecode"));
            }
        }

    }


    /**
     * 拆分合并的地址电话、开户行账号信息
     *
     * @param issueInvoice issueInvoice
     */
    private static void replaceAddrAndBank(ElectInvoiceUploadRequest issueInvoice) {
        // Only when the phone field is blank is the address treated as combined address and phone
        // and split into key and value. The same rule applies to account versus bank, for seller
        // and buyer alike. A filled phone or account leaves both fields as converted.
        if (StringUtils.isBlank(issueInvoice.getXsfdh())) {
            Pair<String, String> salerAddressAndTel = AddressSplitHelper.splitAddressAndTel(issueInvoice.getXsfdz());
            issueInvoice.setXsfdz(salerAddressAndTel.getKey());
            issueInvoice.setXsfdh(salerAddressAndTel.getValue());
        }

        if (StringUtils.isBlank(issueInvoice.getXsfzh())) {
            Pair<String, String> salerBankAndName = AddressSplitHelper.splitBankAndName(issueInvoice.getXsfkhh());
            issueInvoice.setXsfkhh(salerBankAndName.getKey());
            issueInvoice.setXsfzh(salerBankAndName.getValue());
        }

        if (StringUtils.isBlank(issueInvoice.getGmfdh())) {
            Pair<String, String> buyerAddressAndTel = AddressSplitHelper.splitAddressAndTel(issueInvoice.getGmfdz());
            issueInvoice.setGmfdz(buyerAddressAndTel.getKey());
            issueInvoice.setGmfdh(buyerAddressAndTel.getValue());
        }

        if (StringUtils.isBlank(issueInvoice.getGmfzh())) {
            Pair<String, String> buyerBankAndName = AddressSplitHelper.splitBankAndName(issueInvoice.getGmfkhh());
            issueInvoice.setGmfkhh(buyerBankAndName.getKey());
            issueInvoice.setGmfzh(buyerBankAndName.getValue());
        }
    }


    /**
     * Loads the seller's rows from bdm_lqpt_sl and keys them by rate normalized through
     * stripTrailingZeros and toPlainString. For example, 0.130 and 0.13 both become 0.13, and 10.0
     * prints as 10 instead of 1E+1. Duplicate rates keep the first row.
     */
    private Map<BigDecimal, DynamicObject> availableTaxRate(String taxNo) {
        // 查询当前纳税人的税率
        DynamicObjectCollection availableTaxRateList = QueryServiceHelper.query("bdm_lqpt_sl",
                "slzsl, cszt, yxqq, yxqz, tyrq",
                new QFilter("nsrsbh", "=", taxNo)
                        .toArray());
        // 按税率去重
        return availableTaxRateList.stream()
                .collect(Collectors.toMap(k -> new BigDecimal(k.getBigDecimal("slzsl").stripTrailingZeros().toPlainString()), v -> v, (v1, v2) -> v1));
    }

    private void checkTaxRate(Map<BigDecimal, DynamicObject> taxRateMap, DynamicObject item, int index, Date today) {
        String taxRateStr = item.getString("taxrate");
        if (StringUtils.isBlank(taxRateStr)) {
            throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税率：【%2$s】不能为空", "AllEleLqIssueInvoiceImpl_3", "imc-sim-common"), index + 1, taxRateStr));
        }
        // Parses the line rate with the same normalization so the lookup matches on equal values.
        // BigDecimal.equals, which the map uses, would otherwise treat 0.13 and 0.130 as different
        // keys.
        BigDecimal taxRate = new BigDecimal(new BigDecimal(taxRateStr).stripTrailingZeros().toPlainString());
        // The one-percent rate is accepted without consulting the table.
        if (taxRate.compareTo(TaxRate.ONE_PERCENT.getNumValue()) == 0) {
            return;
        }
        DynamicObject taxRateObj = taxRateMap.get(taxRate);
        if (taxRateObj == null) {
            throw new KDBizException(String.format(ResManager.loadKDString(
                    "第【%1$s】行税率：【%2$s】不可用", "AllEleLqIssueInvoiceImpl_4", "imc-sim-common"), index + 1, taxRate));
        }
        // Rejection order is: absent from the table, then cszt "1", then the validity window.
        if ("1".equals(taxRateObj.getString("cszt"))) {
            throw new KDBizException(String.format(ResManager.loadKDString(
                    "第【%1$s】行税率：【%2$s】已停用", "AllEleLqIssueInvoiceImpl_5", "imc-sim-common"), index + 1, taxRate));
        }
        Date startTime = taxRateObj.getDate("yxqq");
        Date endTime = taxRateObj.getDate("yxqz");
        Date disableTime = taxRateObj.getDate("tyrq");

        // Compared against midnight today: a start date after it, or an end or stop date before
        // it, rejects. An end or stop date exactly at midnight today still passes.
        if ((startTime != null && startTime.after(today)) ||
                (endTime != null && endTime.before(today)) ||
                (disableTime != null && disableTime.before(today))) {
            throw new KDBizException(String.format(ResManager.loadKDString(
                    "第【%1$s】行税率：【%2$s】不在有效期内，无法开票", "AllEleLqIssueInvoiceImpl_6", "imc-sim-common"), index + 1, taxRate));
        }
    }

    private Map<String, DynamicObject> availableTaxCode(DynamicObjectCollection items) {
        // Collects the distinct goodscode values, a blank or null code included, and fetches them
        // in one bdm_lqpt_spbm query. The results are keyed by number with the first duplicate
        // kept, so checkTaxCode needs no further queries.
        Set<String> taxCodeSet = new HashSet<>(items.size());
        for (DynamicObject item : items) {
            taxCodeSet.add(item.getString("goodscode"));
        }
        DynamicObjectCollection taxCodeList = QueryServiceHelper.query(
                "bdm_lqpt_spbm",
                "number, sfhzx, qyrq, tyrq, tdyslxdm",
                new QFilter("number", "in", taxCodeSet)
                        .toArray());
        // 按编码去重
        return taxCodeList.stream().collect(Collectors.toMap(k -> k.getString("number"), v -> v, (v1, v2) -> v1));
    }

    // 校验发票行的税收分类编码
    private void checkTaxCode(DynamicObject invoice, Map<String, DynamicObject> taxCodeMap, DynamicObject item, int index, Date today) {
        String taxCode = item.getString("goodscode");
        // A line with no code is skipped only when its goods name contains the sales-list marker
        // text. Any other blank code fails the lookup below as not existing.
        if (StringUtils.isBlank(taxCode) && item.getString("goodsname").contains("详见销货清单")) {
            return;
        }
        DynamicObject taxCodeObj = taxCodeMap.get(taxCode);
        if (taxCodeObj == null) {
            throw new KDBizException(String.format(ResManager.loadKDString(
                    "第【%1$s】行税收分类编码：【%2$s】不存在", "AllEleLqIssueInvoiceImpl_7", "imc-sim-common"), index + 1, taxCode));
        }

        // sfhzx Y marks a summary code, which cannot be invoiced.
        if ("Y".equals(taxCodeObj.getString("sfhzx"))) {
            throw new KDBizException(String.format(ResManager.loadKDString(
                    "第【%1$s】行税收分类编码：【%2$s】为汇总项，无法开票", "AllEleLqIssueInvoiceImpl_8", "imc-sim-common"), index + 1, taxCode));
        }

        Date enableTime = taxCodeObj.getDate("qyrq");
        Date disableTime = taxCodeObj.getDate("tyrq");
        // The same window rule as for rates applies: an enable date after today or a stop date
        // before today rejects.
        if ((enableTime != null && enableTime.after(today)) ||
                (disableTime != null && disableTime.before(today))) {
            throw new KDBizException(String.format(ResManager.loadKDString(
                    "第【%1$s】行税收分类编码：【%2$s】不在有效期内，无法开票", "AllEleLqIssueInvoiceImpl_9", "imc-sim-common"), index + 1, taxCode));
        }

        String specialType = invoice.getString("specialtype");
        // Purchase invoices also require the code's tdyslxdm to be exactly "11". The message
        // reports the value actually found.
        if (InvoiceSpecialType.PURCHASE.equals(specialType)) {
            String tdyslxdm = taxCodeObj.getString("tdyslxdm");
            if (!"11".equals(tdyslxdm)) {
                throw new KDBizException(String.format(ResManager.loadKDString(
                        "第【%1$s】行税收分类编码：【%2$s】有误，开具农产品收购发票时，只能使用特定要素标签归类为“11（农产品）”的税收分类编码，当前税收分类编码特定要素标签分类为【%3$s】", "AllEleLqIssueInvoiceImpl_10", "imc-sim-common"), index + 1, taxCode, tdyslxdm));
            }
        }
    }
}
