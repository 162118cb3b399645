/*
 * Validates a BaseInvoice against the rules of each special invoice type: construction, real
 * estate lease and sale, freight, oil, tobacco, collected vehicle and vessel tax, passenger
 * transport and motor vehicle. Each public check reads header fields, goods rows and the type's
 * own detail list, and stops at the first broken rule by throwing MsgException or KDBizException.
 * That message is built from a localized ResManager string, often wrapped in BILL_ERROR_TEMPLATE
 * or BILL_ITEM_ERROR_TEMPLATE with the bill number. The only shared state is two immutable keyword
 * sets, so an instance carries nothing between calls. Several checks end by calling a shared
 * helper: the estate checks call the goods-row quantity and price rule, and the passenger check
 * ends by matching each traveler row against its enums.
 */
package kd.imc.sim.common.service;

import static kd.imc.sim.common.service.InvoiceCheckService.BILL_ERROR_TEMPLATE;
import static kd.imc.sim.common.service.InvoiceCheckService.BILL_ITEM_ERROR_TEMPLATE;

import com.google.common.collect.ImmutableSet;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.table.GoodsInfoConstant;
import kd.imc.bdm.common.dto.BillFreightItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillCoBuyerItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillEstateSaleItemVo;
import kd.imc.bdm.common.dto.allelespecial.BillTravlerInfoVo;
import kd.imc.bdm.common.dto.allelespecial.BillVehicheVesselShipVo;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.BaseInvoice;
import kd.imc.bdm.common.model.BaseInvoiceItem;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.TaxUtils;
import kd.imc.sim.common.enums.SeatClassTypeEnum;
import kd.imc.sim.common.enums.TransportTypeEnum;
import kd.imc.sim.common.enums.TravelerCardTypeEnum;
import kd.imc.sim.common.model.invoice.InvoiceSpecialType;

import org.apache.commons.lang3.StringUtils;

/**
 * 数电特殊票种明细项校验
 *
 */


public class InvoiceAllESpecialCheckService {

    private static final Log LOGGER = LogFactory.getLog(InvoiceAllESpecialCheckService.class);

    /**
     * Exact-match whitelist of freight transport tool names, used by allEFreightCheck.
     * Set.contains compares whole strings, so a shortened name such as 公路 without 运输 is rejected.
     */
    public static final Set<String> transportTypeSet = new ImmutableSet.Builder().add("铁路运输", "公路运输", "水路运输", "航空运输", "管道运输", "其它运输工具").build();

    /**
     * Address keywords for checkDetailAddress. A hit on any one of them is enough, so set order
     * does not matter.
     */
    private static final Set<String> detailAddressSet = new ImmutableSet.Builder().add("街", "路", "村", "乡", "镇", "道", "巷", "号").build();


    /**
     * 建筑服务校验
     *
     * @param invoice
     */
    public void allEBuildCheck(BaseInvoice invoice) {
        // The construction site address is required first, because checkAddressLength below
        // concatenates it with the detail address.
        InvoiceCheckService.checkNull(invoice.getSimpleaddress(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("建筑服务发生地不能为空", "InvoiceAllESpecialCheckService_0", "imc-sim-common")));

        // The returned detail address is ignored here, so construction invoices get only the
        // 120-character combined length limit and no keyword check. Java string concatenation
        // turns a null detail address into the text null, which adds four characters to the count.
        this.checkAddressLength(invoice);
        InvoiceCheckService.checkNull(invoice.getCrosscitysign(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("跨地市标志不能为空", "InvoiceAllESpecialCheckService_1", "imc-sim-common")));
        // The comparison is against exact strings, so values such as 01, a padded 1 or 2 are all
        // rejected.
        if (!"0".equals(invoice.getCrosscitysign()) && !"1".equals(invoice.getCrosscitysign())) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("跨地市标志只能是0或1", "InvoiceAllESpecialCheckService_2", "imc-sim-common")));
        }


        // The project name is required and capped at 80. The land appreciation tax number and the
        // cross-region verification number below get only length caps of 20 and 100.
        InvoiceCheckService.checkNull(invoice.getBuildingname(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("建筑项目名称不能为空", "InvoiceAllESpecialCheckService_3", "imc-sim-common")));
        InvoiceCheckService.checkStrLength(invoice.getBuildingname(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("建筑项目名称", "InvoiceAllESpecialCheckService_4", "imc-sim-common")), 80);
        InvoiceCheckService.checkStrLength(invoice.getLandtaxno(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("土地增值税项目编号", "InvoiceAllESpecialCheckService_5", "imc-sim-common")), 20);

        //跨区域涉税事项报验管理
        InvoiceCheckService.checkStrLength(invoice.getCrossCityTaxVerifyNo(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("跨区域涉税事项报验管理编号", "InvoiceAllESpecialCheckService_120", "imc-sim-common")), 100);
    }

    /**
     * 校验详细地址是否必须包含“街、路、村、乡、镇、道、巷、号”等关键词之一
     *
     * @param detailAddress
     */
    public static boolean checkDetailAddress(String detailAddress) {
        // A null, empty or whitespace-only address fails the keyword rule instead of raising an
        // exception.
        if (StringUtils.isBlank(detailAddress)) {
            return false;
        }
        // Substring search: 幸福路12号 contains 路, so the method returns true on the first match it
        // finds.
        for (String keyword : detailAddressSet) {
            if (detailAddress.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不动产校验
     *
     * @param invoice
     */
    public void allEEstateCheck(BaseInvoice invoice) {
        // Both the estate address and the detail address are required before the combined length
        // and keyword checks run on them.
        InvoiceCheckService.checkNull(invoice.getSimpleaddress(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产地址不能为空", "InvoiceAllESpecialCheckService_6", "imc-sim-common")));
        InvoiceCheckService.checkNull(invoice.getDetailaddress(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产详细地址不能为空", "InvoiceAllESpecialCheckService_7", "imc-sim-common")));

        // checkAddressLength enforces the 120-character combined limit and returns the detail
        // address, so the keyword rule below checks the same value that was measured.
        String detailaddress = this.checkAddressLength(invoice);
        if (!checkDetailAddress(detailaddress)) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("详细地址必须包含“街、路、村、乡、镇、道、巷、号”等关键词之一", "InvoiceAllESpecialCheckService_14", "imc-sim-common")));
        }

        // The certificate number is length-checked for every estate type here. Only the lease
        // branch later makes it mandatory.
        InvoiceCheckService.checkStrLength(invoice.getEstateid(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("房屋产权证书/不动产权证号", "InvoiceAllESpecialCheckService_15", "imc-sim-common")), 40);
        InvoiceCheckService.checkNull(invoice.getCrosscitysign(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("跨地市标志不能为空", "InvoiceAllESpecialCheckService_1", "imc-sim-common")));
        if (!"0".equals(invoice.getCrosscitysign()) && !"1".equals(invoice.getCrosscitysign())) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("跨地市标志只能是0或1", "InvoiceAllESpecialCheckService_2", "imc-sim-common")));
        }
        // 校验面积单位
        InvoiceCheckService.checkNull(invoice.getAreaunit(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("面积单位不能为空", "InvoiceAllESpecialCheckService_16", "imc-sim-common")));
        // Membership in InvoiceCheckService.areaUnitSet is an exact-string test, although the
        // message speaks of containing a keyword.
        if (!InvoiceCheckService.areaUnitSet.contains(invoice.getAreaunit())) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("面积单位应该包含平方米、亩、㎡、平方千米、公顷、h㎡、k㎡关键词", "InvoiceAllESpecialCheckService_17", "imc-sim-common")));
        }
        // Lease invoices need the certificate number and both lease dates. Every other estate
        // special type instead checks the unit code, the land tax number and the two amounts.
        if (InvoiceSpecialType.ESTATE_LEASE.equals(invoice.getSpecialtype())) {
            InvoiceCheckService.checkNull(invoice.getEstateid(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("房屋产权证书/不动产权证号不能为空", "InvoiceAllESpecialCheckService_18", "imc-sim-common")));
            //租赁起止日期校验
            if (StringUtils.isBlank(invoice.getEndleasedate()) || StringUtils.isBlank(invoice.getStartleasedate())) {
                // The test is on blankness only. Neither the date format nor the order of start
                // and end is examined here.
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("租赁起止日期不能为空", "InvoiceAllESpecialCheckService_19", "imc-sim-common")));
            }
        } else {
            // The unit code or online contract number is capped at 28 characters and the land
            // appreciation tax number at 20.
            InvoiceCheckService.checkStrLength(invoice.getEstatecode(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产单元代码/网签合同备案编号", "InvoiceAllESpecialCheckService_20", "imc-sim-common")), 28);
            InvoiceCheckService.checkStrLength(invoice.getLandtaxno(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("土地增值税项目编号", "InvoiceAllESpecialCheckService_5", "imc-sim-common")), 20);

            // Negative amounts are rejected and zero is allowed. For example, -0.01 fails while
            // 0.00 passes, because compareTo ignores scale.
            if (invoice.getApprovedprice().compareTo(BigDecimal.ZERO) < 0) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("核定计税价格不能小于0", "InvoiceAllESpecialCheckService_21", "imc-sim-common")));
            }
            if (invoice.getActualturnover().compareTo(BigDecimal.ZERO) < 0) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("实际成交含税金额不能小于0", "InvoiceAllESpecialCheckService_22", "imc-sim-common")));
            }

            // The two-argument overload counts only integer digits, allowing up to 13, and leaves
            // a null amount to pass.
            checkAmountLength(invoice.getApprovedprice(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("核定计税价", "InvoiceAllESpecialCheckService_23", "imc-sim-common")));
            checkAmountLength(invoice.getActualturnover(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("实际成交含税金额", "InvoiceAllESpecialCheckService_24", "imc-sim-common")));
        }
        // The goods-row quantity and price rule runs last, after all header-level estate fields
        // have passed.
        checkItemNumAndPriceRequired(invoice);
    }

    /**
     * 货物运输校验（货物运输明细）
     *
     * @param invoice
     */
    public void allEFreightCheck(BaseInvoice invoice) {
        //增加货物运输明细校验
        List<BillFreightItemVo> freightItems = invoice.getFreightItems();
        // A null or empty freight list is refused outright, because freight invoices need at least
        // one detail row.
        if (CollectionUtils.isEmpty(freightItems)) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("特种票种为货物运输时，货物运输明细必填", "InvoiceAllESpecialCheckService_27", "imc-sim-common")));
        }
        for (int i = 0; i < freightItems.size(); i++) {
            BillFreightItemVo freightItem = freightItems.get(i);
            // One-based row number that each message embeds, so the first list entry is reported
            // as row 1.
            int seq = i + 1;
            InvoiceCheckService.checkNull(freightItem.getStartPlace(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，起运地不能为空", "InvoiceAllESpecialCheckService_28", "imc-sim-common"), seq)));
            // The start place, end place and goods name are capped at 80 characters, and the plate
            // number at 40.
            InvoiceCheckService.checkLen(freightItem.getStartPlace(), 80, String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，起运地不能超过80个字符", "InvoiceAllESpecialCheckService_29", "imc-sim-common"), seq)));
            InvoiceCheckService.checkNull(freightItem.getEndPlace(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，到达地不能为空", "InvoiceAllESpecialCheckService_30", "imc-sim-common"), seq)));
            InvoiceCheckService.checkLen(freightItem.getEndPlace(), 80, String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，到达地不能超过80个字符", "InvoiceAllESpecialCheckService_31", "imc-sim-common"), seq)));
            InvoiceCheckService.checkNull(freightItem.getTransportType(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，运输工具种类不能为空", "InvoiceAllESpecialCheckService_32", "imc-sim-common"), seq)));
            // The isNotBlank guard keeps the whitelist test to values with content. A filled value
            // must equal one of the six names in transportTypeSet.
            if (StringUtils.isNotBlank(freightItem.getTransportType()) && !transportTypeSet.contains(freightItem.getTransportType())) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，运输工具种类应该是铁路运输、公路运输、水路运输、航空运输、管道运输、其它运输工具中的一种", "InvoiceAllESpecialCheckService_33", "imc-sim-common"), seq)));
            }
            InvoiceCheckService.checkNull(freightItem.getLicensePlate(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，运输工具牌号不能为空", "InvoiceAllESpecialCheckService_34", "imc-sim-common"), seq)));
            InvoiceCheckService.checkLen(freightItem.getLicensePlate(), 40, String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，运输工具牌号不能超过40个字符", "InvoiceAllESpecialCheckService_35", "imc-sim-common"), seq)));
            InvoiceCheckService.checkNull(freightItem.getTransportGoods(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，运输货物名称不能为空", "InvoiceAllESpecialCheckService_36", "imc-sim-common"), seq)));
            InvoiceCheckService.checkLen(freightItem.getTransportGoods(), 80, String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), String.format(ResManager.loadKDString("货物运输明细第%s行，运输货物名称不能超过80个字符", "InvoiceAllESpecialCheckService_37", "imc-sim-common"), seq)));
        }


    }

    /**
     * 不动产销售校验（不动产销售明细）
     *
     * @param invoice
     */
    public void allEEstateListCheck(BaseInvoice invoice) {
        // 如果是红字发票，不进行校验
        if (BigDecimal.ZERO.compareTo(invoice.getInvoiceamount()) > 0) {
            // A negative invoice amount ends the method at once, skipping every estate-sale and
            // co-buyer rule along with the final goods-row check. A zero amount still runs them
            // all.
            return;
        }
        // Counts goods rows whose rowtype is not 1. These are the same rows that
        // checkItemNumAndPriceRequired checks, and their number must match the estate-sale detail
        // list.
        int itemSize = 0;
        for (int i = 0; i < invoice.getInvoiceItemList().size(); i++) {
            if (!"1".equals(invoice.getInvoiceItemList().get(i).getRowtype())) {
                itemSize += 1;
            }
        }

        //不动产销售明细信息非空校验
        if (CollectionUtils.isEmpty(invoice.getEstateSaleItems())) {
            // The list must be non-empty before its size can be compared with the goods-row count.
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("特种票种为不动产销售时，不动产销售明细必填", "InvoiceAllESpecialCheckService_91", "imc-sim-common")));
        }
        // Example: three goods rows, one of them with rowtype 1, give itemSize 2, so exactly two
        // estate-sale rows are required.
        if (itemSize != invoice.getEstateSaleItems().size()) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售发票：商品明细行数不等于不动产销售明细行数", "InvoiceAllESpecialCheckService_90", "imc-sim-common")));
        }

        for (int i = 0; i < invoice.getEstateSaleItems().size(); i++) {
            BillEstateSaleItemVo estateSaleItem = invoice.getEstateSaleItems().get(i);

            // The province is required and capped at 20 characters. The row number i + 1 is passed
            // along with the resource key for the message.
            InvoiceCheckService.checkNull(estateSaleItem.getProvinceAdress(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产坐落地址（省）不能为空", "InvoiceAllESpecialCheckService_66", "imc-sim-common", i + 1)));
            InvoiceCheckService.checkStrLength(estateSaleItem.getProvinceAdress(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产坐落地址（省）长度限制为20个字符", "InvoiceAllESpecialCheckService_92", "imc-sim-common", i + 1)), 20);
            //省级地址必须以 “省、自治区、特别行政区、北京市、天津市、上海市、重庆市” 任意一个关键词结尾
            if (!estateSaleItem.getProvinceAdress().matches(".*?省|.*?自治区|.*?特别行政区|北京市|天津市|上海市|重庆市")) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产坐落地址（省）必须以省、自治区、特别行 政区、北京市、天津市、上海市、重庆市任意一个关键词结尾", "InvoiceAllESpecialCheckService_96", "imc-sim-common", i + 1)));
            }
            // The city is optional and capped at 20 characters, and it is only checked against its
            // pattern when non-empty.
            InvoiceCheckService.checkStrLength(estateSaleItem.getCityAdreess(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产坐落地址（市）长度限制为20个字符", "InvoiceAllESpecialCheckService_93", "imc-sim-common", i + 1)), 20);
            //市级地址必须以 “市、盟、自治州、地区、区县” 任意一个关键词结尾，若非必填项。如果填写则必须以”市、盟、自 治州、地区、区”任意一个关键词结尾
            if (StringUtils.isNotEmpty(estateSaleItem.getCityAdreess()) && !estateSaleItem.getCityAdreess().matches(".*?市区|.*?市|.*?盟|.*?自治州|.*?区|")) {
                // Reached when a non-empty city matches none of the whole-string alternatives,
                // which end in 市区, 市, 盟, 自治州 or 区. For example, 深圳市 passes and 某某县 fails.
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产坐落地址（市）必须以市、盟、自治州、地 区、区任意一个关键词结尾", "InvoiceAllESpecialCheckService_97", "imc-sim-common", i + 1)));
            }
            // The detail address is required, capped at 80 characters, and must contain a keyword.
            InvoiceCheckService.checkNull(estateSaleItem.getDetailAddress(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产详细地址不能为空", "InvoiceAllESpecialCheckService_67", "imc-sim-common", i + 1)));
            InvoiceCheckService.checkStrLength(estateSaleItem.getDetailAddress(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产详细地址长度限制为80个字符", "InvoiceAllESpecialCheckService_94", "imc-sim-common", i + 1)), 80);
            //不动产详细地址必须包含 “街、路、村、乡、镇、道、巷、号”等关键词之一
            if (!estateSaleItem.getDetailAddress().matches("(?i).*(?:街|路|村|乡|镇|道|巷|号).*")) {
                // The .* on both sides lets the keyword sit anywhere. The set of keywords is the
                // same as detailAddressSet.
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产详细地址必须包含街、路、村、 乡、镇、道、巷、号等任意一个关键词", "InvoiceAllESpecialCheckService_98", "imc-sim-common", i + 1)));
            }
            // The province alone, or province followed by city. For example, 广东省 plus 深圳市 gives
            // 广东省深圳市, and an empty city gives just 广东省.
            String simpleAddress = estateSaleItem.getProvinceAdress() + (StringUtils.isEmpty(estateSaleItem.getCityAdreess()) ? "" : estateSaleItem.getCityAdreess());
            if (StringUtils.isNotEmpty(estateSaleItem.getProvinceAdress())
                    && StringUtils.isNotEmpty(estateSaleItem.getCityAdreess())) {
                // The administrative-division lookup runs only when both parts are present. It is
                // a prefix match on name, so 广东省深圳市% accepts any division whose name starts with
                // that text.
                DynamicObject admindivision = BusinessDataServiceHelper.loadSingleFromCache("bdm_admindivision", new QFilter("name", "like", simpleAddress + "%").toArray());
                if (admindivision == null) {
                    // No division name starts with the combined province and city, so the pair is
                    // refused as not matching the base data.
                    throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，未匹配到对应【省市区县】基础资料信息，请检查数据", "InvoiceAllESpecialCheckService_95", "imc-sim-common", i + 1)));
                }
            }
            //省市区县+具体地址长度限制为120个字符
            int length = (simpleAddress + estateSaleItem.getDetailAddress()).length();
            // The limit covers province plus city plus detail address. For example, 6 characters
            // of region plus 115 of detail gives 121 and fails.
            if (length > 120) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，省市区县+具体地址长度限制为120个字符", "InvoiceAllESpecialCheckService_68", "imc-sim-common", i + 1)));
            }
            // The certificate number is optional here but capped at 40 characters.
            InvoiceCheckService.checkStrLength(estateSaleItem.getEstateId(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，房屋产权证书/不动产权证号", "InvoiceAllESpecialCheckService_69", "imc-sim-common", i + 1)), 40);

            InvoiceCheckService.checkNull(estateSaleItem.getCrossCitySign(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，跨地市标志不能为空", "InvoiceAllESpecialCheckService_70", "imc-sim-common", i + 1)));
            // Each estate-sale row must carry its own cross-city flag, either 0 or 1, independent
            // of the header flag.
            if (!"0".equals(estateSaleItem.getCrossCitySign()) && !"1".equals(estateSaleItem.getCrossCitySign())) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，跨地市标志只能是0或1", "InvoiceAllESpecialCheckService_71", "imc-sim-common", i + 1)));
            }
            InvoiceCheckService.checkNull(estateSaleItem.getAreaunit(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，面积单位不能为空", "InvoiceAllESpecialCheckService_72", "imc-sim-common", i + 1)));
            // Exact membership in InvoiceCheckService.areaUnitSet, as in the header estate check.
            if (!InvoiceCheckService.areaUnitSet.contains(estateSaleItem.getAreaunit())) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，面积单位应该包含平方米、亩、㎡、平方千米、公顷、h㎡、k㎡关键词", "InvoiceAllESpecialCheckService_73", "imc-sim-common", i + 1)));
            }
            // The unit code and the online contract number are each capped at 28 characters and
            // the land tax number at 20.
            InvoiceCheckService.checkStrLength(estateSaleItem.getEstateCode(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，不动产单元代码", "InvoiceAllESpecialCheckService_74", "imc-sim-common", i + 1)), 28);
            InvoiceCheckService.checkStrLength(estateSaleItem.getOnLineContracteNo(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，网签合同备案编号", "InvoiceAllESpecialCheckService_75", "imc-sim-common", i + 1)), 28);
            InvoiceCheckService.checkStrLength(estateSaleItem.getLandTaxNo(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，土地增值税项目编号", "InvoiceAllESpecialCheckService_76", "imc-sim-common", i + 1)), 20);
            //核定计税价格	实际成交含税金额	不允许录入负数
            if (null != estateSaleItem.getApprovedPrice() && estateSaleItem.getApprovedPrice().compareTo(BigDecimal.ZERO) < 0) {
                // A null amount skips the negative test, and zero passes because only a result
                // below zero throws.
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，核定计税价格不能小于0", "InvoiceAllESpecialCheckService_77", "imc-sim-common", i + 1)));
            }
            if (null != estateSaleItem.getActualTurnover() && estateSaleItem.getActualTurnover().compareTo(BigDecimal.ZERO) < 0) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，实际成交含税金额不能小于0", "InvoiceAllESpecialCheckService_78", "imc-sim-common", i + 1)));
            }
            // Both amounts are limited to 13 integer digits. A null amount returns without error
            // in this overload.
            checkAmountLength(estateSaleItem.getApprovedPrice(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，核定计税价", "InvoiceAllESpecialCheckService_79", "imc-sim-common", i + 1)));
            checkAmountLength(estateSaleItem.getActualTurnover(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售明细第%s行，实际成交含税金额", "InvoiceAllESpecialCheckService_80", "imc-sim-common", i + 1)));
        }

        //共同购买方校验
        if (StringUtils.isNotBlank(invoice.getCoBuyerFlag())) {
            // A blank co-buyer flag skips the whole block. A filled flag must be exactly 0 or 1.
            if (!"0".equals(invoice.getCoBuyerFlag()) && !"1".equals(invoice.getCoBuyerFlag())) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买标志只能是0或1", "InvoiceAllESpecialCheckService_81", "imc-sim-common")));
            }
            //校验不动产销售多方共同购买明细非空
            if ("1".equals(invoice.getCoBuyerFlag()) && CollectionUtils.isEmpty(invoice.getCoBuyerItems())) {
                // Flag 1 needs at least one co-buyer row. Flag 0 needs none and runs no row
                // checks.
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买标志为1时共同购买方内容不能为空", "InvoiceAllESpecialCheckService_82", "imc-sim-common")));
            }
            if ("1".equals(invoice.getCoBuyerFlag())) {
                for (int i = 0; i < invoice.getCoBuyerItems().size(); i++) {
                    InvoiceCheckService.checkNull(invoice.getCoBuyerItems().get(i).getCoBuyer(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买明细第%s行，共同购买方不能为空", "InvoiceAllESpecialCheckService_86", "imc-sim-common", i + 1)));
                    // The pattern accepts one or more CJK unified ideographs or ASCII letters. For
                    // example, 张三 and Smith pass, while 张 三, with a space, and names containing
                    // digits fail.
                    if (!invoice.getCoBuyerItems().get(i).getCoBuyer().matches("[\\u4e00-\\u9fa5a-zA-Z]+")) {
                        throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买明细第%s行，共同购买方只能填写汉字、英文大小写", "InvoiceAllESpecialCheckService_89", "imc-sim-common", i + 1)));
                    }
                    // The card type and card number are required. The lengths that follow cap the
                    // buyer at 100, the card type at 3 and the card number at 20.
                    InvoiceCheckService.checkNull(invoice.getCoBuyerItems().get(i).getCardType(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买明细第%s行，证件类型不能为空", "InvoiceAllESpecialCheckService_87", "imc-sim-common", i + 1)));
                    InvoiceCheckService.checkNull(invoice.getCoBuyerItems().get(i).getCardNo(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买明细第%s行，证件号码不能为空", "InvoiceAllESpecialCheckService_88", "imc-sim-common", i + 1)));

                    InvoiceCheckService.checkStrLength(invoice.getCoBuyerItems().get(i).getCoBuyer(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买明细第%s行，共同购买方", "InvoiceAllESpecialCheckService_83", "imc-sim-common", i + 1)), 100);
                    InvoiceCheckService.checkStrLength(invoice.getCoBuyerItems().get(i).getCardType(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买明细第%s行，证件类型", "InvoiceAllESpecialCheckService_84", "imc-sim-common", i + 1)), 3);
                    InvoiceCheckService.checkStrLength(invoice.getCoBuyerItems().get(i).getCardNo(), String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("不动产销售多方共同购买明细第%s行，证件号码", "InvoiceAllESpecialCheckService_85", "imc-sim-common", i + 1)), 20);
                }
            }
        }

        // The same goods-row rule as the lease and estate branch, applied only when the invoice
        // amount is not negative.
        checkItemNumAndPriceRequired(invoice);
    }

    /**
     * 类型：商品明细信息中的数量、单价必填
     *
     * @param invoice
     */
    private void checkItemNumAndPriceRequired(BaseInvoice invoice) {
        // The list is iterated directly, so the invoice must supply a non-null goods list.
        List<BaseInvoiceItem> items = invoice.getInvoiceItemList();
        int index = 0;
        for (BaseInvoiceItem item : items) {
            // The index advances before the skip, so a reported row number matches the row's
            // position in the full list, red rows included.
            index++;
            // 校验红蓝行，红行不进行校验
            if ("1".equals(item.getRowtype())) {
                // Rows with rowtype 1 are left out, as the red-row comment above states.
                continue;
            }
            BigDecimal unitprice = item.getUnitprice();
            // When BigDecimalUtil.compareZero returns true for the unit price, the row is reported
            // as missing its price. The quantity below is handled the same way.
            if (BigDecimalUtil.compareZero(unitprice)) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), invoice.getBillno(), index, ResManager.loadKDString("单价必填", "InvoiceAllESpecialCheckService_25", "imc-sim-common")));
            }
            BigDecimal num = item.getNum();
            if (BigDecimalUtil.compareZero(num)) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), invoice.getBillno(), index, ResManager.loadKDString("数量必填", "InvoiceAllESpecialCheckService_26", "imc-sim-common")));
            }
        }
    }

    /**
     * 检查详细地址是否符合标准
     *
     * @param invoice
     * @return
     */
    private String checkAddressLength(BaseInvoice invoice) {
        // Concatenation turns a null part into the text null. For example, 10 characters of region
        // plus 111 of detail gives 121 and throws.
        int length = (invoice.getSimpleaddress() + invoice.getDetailaddress()).length();
        if (length > 120) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("省市区县+具体地址长度限制为120个字符", "InvoiceAllESpecialCheckService_38", "imc-sim-common")));
        }
        // The detail address is returned so callers can reuse the value that was just measured.
        return invoice.getDetailaddress();
    }

    /**
     * 校验金额整数位不超过13位
     *
     * @param amount
     */
    private void checkAmountLength(BigDecimal amount, String name) {
        // Unlike the three-argument overload, a null amount is accepted silently here.
        if (null == amount) {
            return;
        }
        String replacedStr = "";

        // toPlainString expands exponent notation, so 1E+14 becomes a 15-digit string and is
        // measured by its real width.
        String plainAmount = amount.toPlainString();

        // The sign is dropped so that it does not count as a digit. For example, -1234567890123.45
        // keeps a 13-digit integer part and passes.
        replacedStr = plainAmount.replace("-", "");

        // Both branches measure integer digits only. For example, 12345678901234.5 has 14 before
        // the point and fails, and so does 12345678901234 with no point.
        if (plainAmount.contains(".")) {
            //包含小数点
            String[] array = replacedStr.split("\\.");
            if (array[0].length() > 13) {
                throw new MsgException(String.format(ResManager.loadKDString("%1$s[%2$s]整数位超长,整数位最多13位", "InvoiceAllESpecialCheckService_39", "imc-sim-common"), name, amount));
            }
        } else {
            if (replacedStr.length() > 13) {
                throw new MsgException(String.format(ResManager.loadKDString("%1$s[%2$s]整数位超长,整数位最多13位", "InvoiceAllESpecialCheckService_39", "imc-sim-common"), name, amount));
            }
        }

    }

    /**
     * 校验金额去掉小数点后的位数不超过指定长度
     *
     * @param amount
     */
    private void checkAmountLength(BigDecimal amount, String msg, int maxDigits) {
        if (amount == null) {
            throw new MsgException(msg);
        }
        // Trailing zeros are stripped first, and then the point is removed, so both integer and
        // fraction digits count toward maxDigits. For example, 12345.6700 becomes "12345.67", then
        // "1234567", which has 7 digits. 100 stays "100" because toPlainString expands 1E+2.
        String digits = amount.stripTrailingZeros().toPlainString();
        digits = digits.replace(".", "");
        // Callers pass 13, so here fraction digits count too. For example, 1234567890.1234 gives
        // 14 digits and fails, even though the two-argument overload would accept it.
        if (digits.length() > maxDigits) {
            throw new MsgException(msg);
        }
    }

    /**
     * 检查金额格式
     *
     * @param amount
     * @param msg
     */
    private void checkAmountRule(BigDecimal amount, String msg) {
        // A null amount raises the caller's message, just as the three-argument length check does.
        if (amount == null) {
            throw new MsgException(msg);
        }
        try {
            // The parsed value is discarded. Only a parse exception is turned into the caller's
            // message.
            Double.parseDouble(amount.toString());
        } catch (Exception e) {
            throw new MsgException(msg);
        }
    }


    /**
     * 成品油校验
     *
     * @param invoice
     */
    public void allEOilCheck(BaseInvoice invoice) {
        // All three conditions must hold to raise the error: InvoiceUtils does not classify the
        // type as all-E, TaxUtils does not list the seller's tax number as an oil enterprise, and
        // the special type is oil.
        if (!InvoiceUtils.isAllEInvoice(invoice.getInvoicetype()) && !TaxUtils.isOilEnterpriseByTaxNo(invoice.getSalertaxno()) && InvoiceSpecialType.ALL_ELE_OIL.equals(invoice.getSpecialtype())) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("销售方不是成品油企业，不能开具成品油类明细发票。请在发票云→基础资料→企业管理中，配置相关资质", "InvoiceAllESpecialCheckService_40", "imc-sim-common")));
        }

        //商品明细 校验
        List<BaseInvoiceItem> invoiceItems = invoice.getInvoiceItemList();
        int index = 0;
        for (BaseInvoiceItem item : invoiceItems) {
            // The index counts every row, including skipped ones, so reported row numbers are list
            // positions.
            index++;
            // 校验红蓝行，红行不进行校验
            if (StringUtils.equals(item.getRowtype(), "1")) {
                continue;
            }

            // The special type is the same for every row, so for non-oil invoices the loop passes
            // over all rows without checking them.
            if (!InvoiceSpecialType.ALL_ELE_OIL.equals(invoice.getSpecialtype())) {
                continue;
            }
            String xmdw = item.getUnit();
            BigDecimal xmsl = item.getNum();

            // The unit must equal one entry of GoodsInfoConstant.getOilUnit(). A null or empty
            // unit fails before the lookup.
            if (StringUtils.isEmpty(xmdw) || !Arrays.asList(GoodsInfoConstant.getOilUnit()).contains(xmdw)) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), invoice.getBillno(), index, ResManager.loadKDString("请按要求填写\"单位\"。成品油只能使用“吨”或“升”为单位！", "InvoiceAllESpecialCheckService_41", "imc-sim-common")));
            }
            // compareTo ignores scale, so 0 and 0.000 are both treated as zero. A negative
            // quantity is not rejected here.
            if (null == xmsl || 0 == BigDecimal.valueOf(0).compareTo(xmsl)) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), invoice.getBillno(), index, ResManager.loadKDString("请按要求填写\"数量\"。成品油明细的\"数量\"不能为空或者\"0\"", "InvoiceAllESpecialCheckService_42", "imc-sim-common")));
            }
        }
    }


    /**
     * 卷烟校验
     *
     * @param invoice
     */
    public void allETobaccoCheck(BaseInvoice invoice) {
        boolean isTobaccoEnterprise = TaxUtils.isTobaccoEnterprise(invoice.getSalertaxno());
        // The error is raised only when the type is not all-E and the seller lacks tobacco
        // qualification. Either condition on its own is enough to pass.
        if (!InvoiceUtils.isAllEInvoice(invoice.getInvoicetype()) && !isTobaccoEnterprise) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), invoice.getBillno(), ResManager.loadKDString("当前企业不具备卷烟资质，请在发票云→基础资料→企业管理中，配置相关资质", "InvoiceAllESpecialCheckService_43", "imc-sim-common")));
        }
    }


    /**
     * 校验出行人信息与交通工具类与座位等级是否匹配
     *
     * @param travlerInfoList
     */
    public void dealCheckTravelerIsMatchMethod(List<BillTravlerInfoVo> travlerInfoList) {
        // The one-based row counter is advanced at the start of each iteration, so the first
        // traveler is reported as row 1.
        int row = 0;
        for (BillTravlerInfoVo billTravlerInfoVo : travlerInfoList) {
            String cardType = billTravlerInfoVo.getCardType();
            String transportType = billTravlerInfoVo.getTransportType();
            String seatClass = billTravlerInfoVo.getSeatClass();
            row = row + 1;
            // Card type and transport type must resolve to enum constants by code. An unknown code
            // on any row stops the whole list.
            TravelerCardTypeEnum travelerCardTypeEnum = TravelerCardTypeEnum.getByCode(cardType);
            if (travelerCardTypeEnum == null) {
                String errorMsg = String.format(ResManager.loadKDString("当前第%s行的证件类型不存在！", "InvoiceOriginalFormPlugin_51",
                        "imc-sim-formplugin"), row);
                throw new MsgException(errorMsg);
            }
            TransportTypeEnum transportTypeEnum = TransportTypeEnum.getByCode(transportType);
            if (transportTypeEnum == null) {
                String errorMsg = String.format(ResManager.loadKDString("当前第%s行的交通类型不存在！", "InvoiceOriginalFormPlugin_52",
                        "imc-sim-formplugin"), row);
                throw new MsgException(errorMsg);
            }
            // Only flight, train and ship rows need a seat class. Other transport codes skip both
            // the blank test and the match.
            if (TransportTypeEnum.FLIGHT.getCode().equals(transportType) || TransportTypeEnum.TRAIN.getCode().equals(transportType) ||
                    TransportTypeEnum.SHIP.getCode().equals(transportType)) {
                if (StringUtils.isBlank(seatClass)) {
                    String errorMsg = String.format(ResManager.loadKDString("当前第%s行的座位等级为空！", "InvoiceOriginalFormPlugin_49",
                            "imc-sim-formplugin"), row);
                    throw new MsgException(errorMsg);
                }
                // The seat class must equal one of the names SeatClassTypeEnum lists for this
                // transport code, compared as whole strings.
                List<String> seatClassNames = SeatClassTypeEnum.getSeatClassNameByCode(transportType);
                if (!seatClassNames.contains(seatClass)) {
                    String errorMsg = String.format(ResManager.loadKDString("当前第%s行的交通工具类与座位等级两者不匹配！", "InvoiceOriginalFormPlugin_50",
                            "imc-sim-formplugin"), row);
                    throw new MsgException(errorMsg);
                }
            }
        }
    }

    /**
     * 代收车船校验
     *
     * @param baseInvoice
     */
    public void allEVesselVehicheCheck(BaseInvoice baseInvoice) {
        String invoicetype = baseInvoice.getInvoicetype();
        // Only the ALL_E_NORMAL type code may carry this special type. This check throws
        // KDBizException, unlike most checks here.
        if (!InvoiceType.ALL_E_NORMAL.getTypeCode().equals(invoicetype)) {
            String errorMsg = ResManager.loadKDString("代收车船税特殊票种只允许开具数电票（普通发票）", "BillValidaterHelper_131", "imc-sim-service");
            throw new KDBizException(errorMsg);
        }
        List<BaseInvoiceItem> invoiceItemList = baseInvoice.getInvoiceItemList();
        // Goods rows are checked before the vehicle and vessel detail rows, so a wrong unit is
        // reported first.
        dealCheckInvoiceItemMethod(baseInvoice.getBillno(), invoiceItemList);
        List<BillVehicheVesselShipVo> vehicheVesselShipList = baseInvoice.getVehicheVesselShipList();
        dealCheckVesselVehicheItemMethod(baseInvoice.getBillno(), vehicheVesselShipList);
    }

    private void dealCheckInvoiceItemMethod(String billNo, List<BaseInvoiceItem> invoiceItemList) {
        // A null or empty goods list returns without error. An empty vehicle and vessel list, by
        // contrast, is refused below.
        if (invoiceItemList == null || invoiceItemList.size() == 0) {
            return;
        }
        for (BaseInvoiceItem baseInvoiceItem : invoiceItemList) {
            String unit = baseInvoiceItem.getUnit();
            String rowtype = baseInvoiceItem.getRowtype();
            // Only rows with rowtype 0 or 2 are checked. Rows of any other rowtype, including
            // null, are skipped.
            if (!"0".equals(rowtype) && !"2".equals(rowtype)) {
                continue;
            }
            // The unit must be exactly 辆. The error below names only the bill number and not the
            // row.
            if ("辆".equals(unit)) {
                continue;
            }
            String errorMsg = String.format(ResManager.loadKDString("单据编号：%s,单位栏必须为:辆", "InvoiceAllESpecialCheckService_114", "imc-sim-common"), billNo);
            throw new MsgException(errorMsg);
        }
    }

    /**
     * @param vehicheVesselShipList
     */
    public void dealCheckVesselVehicheItemMethod(String billNo, List<BillVehicheVesselShipVo> vehicheVesselShipList) {
        if (vehicheVesselShipList == null || vehicheVesselShipList.size() == 0) {
            // A null or empty list raises KDBizException, with the bill number formatted into the
            // message.
            throw new KDBizException(String.format(ResManager.loadKDString("特殊票种类型为：代收车船税时，明细分录数据不能为空!", "BillValidaterHelper_134", "imc-sim-service"), billNo));
        }
        // More than one row is refused, so the loop below runs once and seq is always 1.
        if (vehicheVesselShipList.size() > 1) {
            String errorMsg = ResManager.loadKDString("代收车船税分录数据只限一行", "BillValidaterHelper_130", "imc-sim-service");
            throw new MsgException(errorMsg);
        }
        // The bill template is fetched once and reused for every message in the loop.
        String templateErrorType = BILL_ERROR_TEMPLATE();
        for (int i = 0; i < vehicheVesselShipList.size(); i++) {
            BillVehicheVesselShipVo billVehicheVesselShipVo = vehicheVesselShipList.get(i);
            // 错误提示使用
            int seq = i + 1;
            // 校验保险单号
            String policyNoError = String.format(ResManager.loadKDString("代收车船税明细第%s行，保险单号不能为空", "InvoiceAllESpecialCheckService_99", "imc-sim-common"), seq);
            //保险单号不能为空
            InvoiceCheckService.checkNull(billVehicheVesselShipVo.getPolicyNo(), String.format(templateErrorType, billNo, policyNoError));
            //保险单号不能超过40个字符
            String policyNoLenError = String.format(ResManager.loadKDString("代收车船税明细第%s行，保险单号不能超过40个字符", "InvoiceAllESpecialCheckService_100", "imc-sim-common"), seq);
            // The policy number is required and limited to 40 characters, and the same applies to
            // the plate or ship number that follows.
            InvoiceCheckService.checkLen(billVehicheVesselShipVo.getPolicyNo(), 40, String.format(templateErrorType, billNo, policyNoLenError));
            //车牌号/船舰登记号不能为空
            String shipsNoError = String.format(ResManager.loadKDString("代收车船税明细第%s行，车牌号/船舶登记号不能为空", "InvoiceAllESpecialCheckService_101", "imc-sim-common"), seq);
            InvoiceCheckService.checkNull(billVehicheVesselShipVo.getShipsNo(), String.format(templateErrorType, billNo, shipsNoError));
            //车牌号/船舶登记号不能超过40个字符
            String shipsNoLenError = String.format(ResManager.loadKDString("代收车船税明细第%s行，车牌号/船舶登记号不能超过40个字符", "InvoiceAllESpecialCheckService_102", "imc-sim-common"), seq);
            InvoiceCheckService.checkLen(billVehicheVesselShipVo.getShipsNo(), 40, String.format(templateErrorType, billNo, shipsNoLenError));

            //税款所属期-起必填
            String periodStartDateError = String.format(ResManager.loadKDString("代收车船税明细第%s行，税款所属期起不能为空", "InvoiceAllESpecialCheckService_118", "imc-sim-common"), seq);
            // Both period dates are checked for null before DateUtils.format uses them to build
            // the combined period text.
            if (billVehicheVesselShipVo.getPeriodStartDate() == null) {
                throw new MsgException(String.format(templateErrorType, billNo, periodStartDateError));
            }
            //税款所属期-止必填
            String periodEndDateError = String.format(ResManager.loadKDString("代收车船税明细第%s行，税款所属期止不能为空", "InvoiceAllESpecialCheckService_119", "imc-sim-common"), seq);
            if (billVehicheVesselShipVo.getPeriodEndDate() == null) {
                throw new MsgException(String.format(templateErrorType, billNo, periodEndDateError));
            }
            // 校验税款所属期
            String periodDate = DateUtils.format(billVehicheVesselShipVo.getPeriodStartDate(), "yyyy-MM") + " " + DateUtils.format(billVehicheVesselShipVo.getPeriodEndDate(), "yyyy-MM");
            // The period text is the start and end months in yyyy-MM form, joined by one space.
            String periodDateError = String.format(ResManager.loadKDString("代收车船税明细第%s行，税款所属期不能为空", "InvoiceAllESpecialCheckService_103", "imc-sim-common"), seq);
            InvoiceCheckService.checkNull(periodDate, String.format(templateErrorType, billNo, periodDateError));
            //税款所属期格式错误！如：2019-01 2020-01
            String periodDateLenError = String.format(ResManager.loadKDString("代收车船税明细第%s行，税款所属期格式不正确，必须是：yyyy-MM+空格+yyyy-MM", "InvoiceAllESpecialCheckService_104", "imc-sim-common"), seq);
            // checkFormat receives the combined text in yyyy-MM, space, yyyy-MM form, and
            // checkComparedDate then rejects an end month earlier than the start month.
            InvoiceCheckService.checkFormat(periodDate, String.format(templateErrorType, billNo, periodDateLenError));
            //税款所属期 开始日期，不能大于结束日期
            String periodDateComparedError = String.format(ResManager.loadKDString("代收车船税明细第%s行，税款所属期结束日期不能够早于开始日期", "InvoiceAllESpecialCheckService_113", "imc-sim-common"), seq);
            InvoiceCheckService.checkComparedDate(periodDate, String.format(templateErrorType, billNo, periodDateComparedError));
            //车辆识别代码不能为空！
            String vehicelCodeError = String.format(ResManager.loadKDString("代收车船税明细第%s行，车辆识别代码/车架号码不能为空", "InvoiceAllESpecialCheckService_105", "imc-sim-common"), seq);
            // The vehicle identification code is required and limited to 17 characters.
            InvoiceCheckService.checkNull(billVehicheVesselShipVo.getVehicleCode(), String.format(templateErrorType, billNo, vehicelCodeError));
            //车辆识别代码不能超过17个字符
            String vehicelCodeLenError = String.format(ResManager.loadKDString("代收车船税明细第%s行，车辆识别代码/车架号码不能超过17个字符", "InvoiceAllESpecialCheckService_106", "imc-sim-common"), seq);
            InvoiceCheckService.checkLen(billVehicheVesselShipVo.getVehicleCode(), 17, String.format(templateErrorType, billNo, vehicelCodeLenError));
            //代收车船税金额不能为空
            String vehicleVesselAmountError = String.format(ResManager.loadKDString("代收车船税明细第%s行，代收车船税金额不能为空", "InvoiceAllESpecialCheckService_107", "imc-sim-common"), seq);
            // Each amount passes through checkAmountNull, checkAmountRule and the three-argument
            // length check in that order. A null amount can therefore stop at the first step.
            InvoiceCheckService.checkAmountNull(billVehicheVesselShipVo.getVehicleVesselAmount(), String.format(templateErrorType, billNo, vehicleVesselAmountError));
            //代收车船税金额必须是数字
            String vehicleVesselAmountRuleError = String.format(ResManager.loadKDString("代收车船税明细第%s行，代收车船税金额必须是数字", "InvoiceAllESpecialCheckService_115", "imc-sim-common"), seq);
            checkAmountRule(billVehicheVesselShipVo.getVehicleVesselAmount(), String.format(templateErrorType, billNo, vehicleVesselAmountRuleError));
            //代收车船税金额不能够超过13位
            String vehicleVesselAmountLenError = String.format(ResManager.loadKDString("代收车船税明细第%s行，代收车船税金额不能够超过13位", "InvoiceAllESpecialCheckService_108", "imc-sim-common"), seq);
            // The three-argument overload counts integer and fraction digits together after
            // trailing zeros are stripped, with a limit of 13.
            checkAmountLength(billVehicheVesselShipVo.getVehicleVesselAmount(), String.format(templateErrorType, billNo, vehicleVesselAmountLenError), 13);
            //滞纳金金额不能为空
            String vehicleLateAmountError = String.format(ResManager.loadKDString("代收车船税明细第%s行，滞纳金金额不能为空", "InvoiceAllESpecialCheckService_109", "imc-sim-common"), seq);
            InvoiceCheckService.checkAmountNull(billVehicheVesselShipVo.getVehicleLateAmount(), String.format(templateErrorType, billNo, vehicleLateAmountError));
            //滞纳金金额必须是数字
            String vehicleLateAmountRuleError = String.format(ResManager.loadKDString("代收车船税明细第%s行，滞纳金金额必须是数字", "InvoiceAllESpecialCheckService_116", "imc-sim-common"), seq);
            checkAmountRule(billVehicheVesselShipVo.getVehicleVesselAmount(), String.format(templateErrorType, billNo, vehicleLateAmountRuleError));
            //滞纳金金额不能够超过13位
            String vehicleLateAmountLenError = String.format(ResManager.loadKDString("代收车船税明细第%s行，滞纳金金额不能够超过13位", "InvoiceAllESpecialCheckService_110", "imc-sim-common"), seq);
            // The late-fee amount is limited to 13 digits, counted across both sides of the point.
            checkAmountLength(billVehicheVesselShipVo.getVehicleLateAmount(), String.format(templateErrorType, billNo, vehicleLateAmountLenError), 13);
            //合计金额不能为空
            String totalAmountError = String.format(ResManager.loadKDString("代收车船税明细第%s行，合计金额不能为空", "InvoiceAllESpecialCheckService_111", "imc-sim-common"), seq);
            // The total amount is required and limited to 13 digits, following the same pattern as
            // the other two amounts.
            InvoiceCheckService.checkAmountNull(billVehicheVesselShipVo.getVehicleTotalAmount(), String.format(templateErrorType, billNo, totalAmountError));
            //合计金额必须是数字
            String totalAmountRuleError = String.format(ResManager.loadKDString("代收车船税明细第%s行，合计金额必须是数字", "InvoiceAllESpecialCheckService_117", "imc-sim-common"), seq);
            checkAmountRule(billVehicheVesselShipVo.getVehicleVesselAmount(), String.format(templateErrorType, billNo, totalAmountRuleError));
            //合计金额不能够超过13位
            String totalAmountLenError = String.format(ResManager.loadKDString("代收车船税明细第%s行，合计金额不能够超过13位", "InvoiceAllESpecialCheckService_112", "imc-sim-common"), seq);
            checkAmountLength(billVehicheVesselShipVo.getVehicleTotalAmount(), String.format(templateErrorType, billNo, totalAmountLenError), 13);
        }
    }

    /**
     * 旅客运输校验
     *
     * @param invoice
     */
    public void allETravlerCheck(BaseInvoice invoice) {
        // 校验只支持一行商品明细
        List<BaseInvoiceItem> invoiceItemList = invoice.getInvoiceItemList();
        // Only rows with rowtype 0 are counted. Zero or one such row passes, and two or more are
        // refused.
        int count = countItemNumMethod(invoiceItemList);
        if (count > 1) {
            String errorMsg = ResManager.loadKDString("旅客运输只支持一行商品明细", "BillValidaterHelper_129", "imc-sim-service");
            throw new MsgException(errorMsg);
        }
        // 校验旅客运输明细分录
        List<BillTravlerInfoVo> travlerInfoList = invoice.getTravelerList();
        // Traveler rows are checked after the goods-row count, so an invoice with too many goods
        // rows never reaches them.
        dealCheckTravelerItemMethod(invoice.getBillno(), travlerInfoList);

    }

    private int countItemNumMethod(List<BaseInvoiceItem> invoiceItemList) {
        int count = 0;
        // A null or empty list counts as zero rows, which the caller accepts.
        if (invoiceItemList == null || invoiceItemList.isEmpty()) {
            return count;
        }
        for (BaseInvoiceItem baseInvoiceItem : invoiceItemList) {
            String rowtype = baseInvoiceItem.getRowtype();
            if ("0".equals(rowtype)) {
                count++;
            }
        }
        return count;
    }

    public void dealCheckTravelerItemMethod(String billNo, List<BillTravlerInfoVo> travlerInfoList) {
        // A null or empty traveler list skips every traveler check, including the enum matching.
        if (travlerInfoList == null || travlerInfoList.size() == 0) {
            return;
        } else {
            int blankRowCount = 0;
            for (BillTravlerInfoVo billTravlerInfoVo : travlerInfoList) {
                String traveler = billTravlerInfoVo.getTraveler();
                String startPlace = billTravlerInfoVo.getStartPlace();
                String endPlace = billTravlerInfoVo.getEndPlace();
                String transportType = billTravlerInfoVo.getTransportType();
                String cardNo = billTravlerInfoVo.getCardNo();
                String cardType = billTravlerInfoVo.getCardType();
                String seatClass = billTravlerInfoVo.getSeatClass();
                String travelDate = billTravlerInfoVo.getTravelDate();
                // The eight fields that decide whether a row counts as entirely blank.
                String[] rowFields = {traveler, cardType, cardNo, travelDate, startPlace, endPlace, transportType, seatClass};
                int blankFieldCount = 0;
                for (String field : rowFields) {
                    // This uses the platform's own StringUtils.isBlank, not the commons-lang3
                    // version imported at the top.
                    if (kd.bos.dataentity.utils.StringUtils.isBlank(field)) {
                        blankFieldCount = blankFieldCount + 1;
                    }
                }
                // A row counts as blank only when all eight fields are blank. A single filled
                // field keeps it in validation.
                if (rowFields.length == blankFieldCount) {
                    blankRowCount++;
                }
            }
            // 所有明细行各字段都为空时不校验
            if (travlerInfoList.size() == blankRowCount && blankRowCount > 0) {
                // Validation is skipped only when every row is blank. With a mix, all rows are
                // checked, blank rows included.
                return;
            }
            // The template is fetched once. Each message combines the bill number with a one-based
            // row text.
            String templateErrorType = BILL_ERROR_TEMPLATE();
            for (int i = 0; i < travlerInfoList.size(); i++) {
                BillTravlerInfoVo billTravlerInfoVo = travlerInfoList.get(i);
                // 错误提示使用
                int seq = i + 1;
                //出行人不能为空！
                String travlerError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出行人不能为空", "InvoiceAllESpecialCheckService_44", "imc-sim-common"), seq);
                // Traveler, card type and card number are each required and limited to 20
                // characters.
                InvoiceCheckService.checkNull(billTravlerInfoVo.getTraveler(), String.format(templateErrorType, billNo, travlerError));
                String travlerLenError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出行人不能超过20个字符", "InvoiceAllESpecialCheckService_45", "imc-sim-common"), seq);
                //出行人不能超过20个字符！
                InvoiceCheckService.checkLen(billTravlerInfoVo.getTraveler(), 20, String.format(templateErrorType, billNo, travlerLenError));
                //证件类型不能为空！
                String cardTypeError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出行人证件类型不能为空", "InvoiceAllESpecialCheckService_46", "imc-sim-common"), seq);
                InvoiceCheckService.checkNull(billTravlerInfoVo.getCardType(), String.format(templateErrorType, billNo, cardTypeError));
                //证件类型不能超过20个字符！
                String cardTypeLenError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出行人证件类型不能超过20个字符", "InvoiceAllESpecialCheckService_47", "imc-sim-common"), seq);
                InvoiceCheckService.checkLen(billTravlerInfoVo.getCardType(), 20, String.format(templateErrorType, billNo, cardTypeLenError));
                //证件号码不能为空！
                String cardNoError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出行人证件号码不能为空", "InvoiceAllESpecialCheckService_48", "imc-sim-common"), seq);
                InvoiceCheckService.checkNull(billTravlerInfoVo.getCardNo(), String.format(templateErrorType, billNo, cardNoError));
                //证件号码不能超过20个字符！
                String cardNoLenError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出行人证件号码不能超过20个字符", "InvoiceAllESpecialCheckService_49", "imc-sim-common"), seq);
                InvoiceCheckService.checkLen(billTravlerInfoVo.getCardNo(), 20, String.format(templateErrorType, billNo, cardNoLenError));
                //出行日期不能为空！
                String travelDateError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出行日期不能为空", "InvoiceAllESpecialCheckService_50", "imc-sim-common"), seq);
                // The travel date is treated as text: required and limited to 40 characters, with
                // no date parsing.
                InvoiceCheckService.checkNull(billTravlerInfoVo.getTravelDate(), String.format(templateErrorType, billNo, travelDateError));
                //出行日期不能超过40个字符！
                String travelDateLenError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出行日期不能超过40个字符", "InvoiceAllESpecialCheckService_51", "imc-sim-common"), seq);
                InvoiceCheckService.checkLen(billTravlerInfoVo.getTravelDate(), 40, String.format(templateErrorType, billNo, travelDateLenError));
                //出发地不能为空！
                String startPlaceError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出发地不能为空", "InvoiceAllESpecialCheckService_52", "imc-sim-common"), seq);
                // The start place, end place and transport type are each required and limited to
                // 80 characters.
                InvoiceCheckService.checkNull(billTravlerInfoVo.getStartPlace(), String.format(templateErrorType, billNo, startPlaceError));
                //出发地不能超过80个字符！
                String startPlaceLenError = String.format(ResManager.loadKDString("旅客运输明细第%s行，出发地不能超过80个字符", "InvoiceAllESpecialCheckService_53", "imc-sim-common"), seq);
                InvoiceCheckService.checkLen(billTravlerInfoVo.getStartPlace(), 80, String.format(templateErrorType, billNo, startPlaceLenError));
                //目的地不能为空！
                String endPlaceError = String.format(ResManager.loadKDString("旅客运输明细第%s行，到达地不能为空", "InvoiceAllESpecialCheckService_54", "imc-sim-common"), seq);
                InvoiceCheckService.checkNull(billTravlerInfoVo.getEndPlace(), String.format(templateErrorType, billNo, endPlaceError));
                //目的地不能超过80个字符！
                String endPlaceLenError = String.format(ResManager.loadKDString("旅客运输明细第%s行，到达地不能超过80个字符", "InvoiceAllESpecialCheckService_55", "imc-sim-common"), seq);
                InvoiceCheckService.checkLen(billTravlerInfoVo.getEndPlace(), 80, String.format(templateErrorType, billNo, endPlaceLenError));
                //交通工具类型不能为空！
                String transportTypeError = String.format(ResManager.loadKDString("旅客运输明细第%s行，交通工具类型不能为空", "InvoiceAllESpecialCheckService_56", "imc-sim-common"), seq);
                InvoiceCheckService.checkNull(billTravlerInfoVo.getTransportType(), String.format(templateErrorType, billNo, transportTypeError));
                //交通工具类型不能超过80个字符！
                String transportTypeLenError = String.format(ResManager.loadKDString("旅客运输明细第%s行，交通工具类型不能超过80个字符", "InvoiceAllESpecialCheckService_57", "imc-sim-common"), seq);
                InvoiceCheckService.checkLen(billTravlerInfoVo.getTransportType(), 80, String.format(templateErrorType, billNo, transportTypeLenError));

                String transportType = billTravlerInfoVo.getTransportType();
                // The same three transport codes as in dealCheckTravelerIsMatchMethod make the
                // seat class mandatory.
                if (TransportTypeEnum.FLIGHT.getCode().equals(transportType) || TransportTypeEnum.TRAIN.getCode().equals(transportType) || TransportTypeEnum.SHIP.getCode().equals(transportType)) {
                    //如果 交通工具类型，只要是航空运输、铁路运输、水路运输，等级就必输
                    //等级不能为空！
                    String seatClassError = String.format(ResManager.loadKDString("旅客运输明细第%s行，等级不能为空", "InvoiceAllESpecialCheckService_58", "imc-sim-common"), seq);
                    InvoiceCheckService.checkNull(billTravlerInfoVo.getSeatClass(), String.format(templateErrorType, billNo, seatClassError));
                    //等级不能超过20个字符！
                    String seatClassLenError = String.format(ResManager.loadKDString("旅客运输明细第%s行，等级不能超过20个字符", "InvoiceAllESpecialCheckService_59", "imc-sim-common"), seq);
                    // The seat class is limited to 20 characters only for these three transport
                    // codes. For other codes it is not checked at all.
                    InvoiceCheckService.checkLen(billTravlerInfoVo.getSeatClass(), 20, String.format(templateErrorType, billNo, seatClassLenError));
                }
            }
            // Enum matching runs only after every row passes the field checks. It iterates the
            // list again with its own row counter.
            dealCheckTravelerIsMatchMethod(travlerInfoList);
        }
    }


    /**
     * 机动车校验
     *
     * @param invoice
     */
    public void allEVehicleCheck(BaseInvoice invoice) {
        // The invoice type must be classified as all-E special by InvoiceUtils, otherwise the
        // error is raised before any row is examined.
        if (!InvoiceUtils.isAllESpecialInvoice(invoice.getInvoicetype())) {
            throw new MsgException(String.format(ResManager.loadKDString("单据编号[%1$s]只可开具机动车增值税专用发票", "InvoiceAllESpecialCheckService_65", "imc-sim-common"), invoice.getBillno()));
        }

        //商品明细 校验
        List<BaseInvoiceItem> invoiceItems = invoice.getInvoiceItemList();
        int index = 0;
        for (BaseInvoiceItem item : invoiceItems) {
            // The counter advances before the skips, so reported row numbers match list positions.
            index++;
            // 校验红蓝行，红行不进行校验
            if (StringUtils.equals(item.getRowtype(), "1")) {
                continue;
            }

            // For special types other than ALL_ELE_VEHICLE, every row is skipped and only the type
            // check above applies.
            if (!InvoiceSpecialType.ALL_ELE_VEHICLE.equals(invoice.getSpecialtype())) {
                continue;
            }
            String xmdw = item.getUnit();
            BigDecimal xmsl = item.getNum();
            BigDecimal xmdj = item.getUnitprice();

            // The unit must exactly equal one entry of GoodsInfoConstant.getVehicleUnit().
            if (StringUtils.isEmpty(xmdw) || !Arrays.asList(GoodsInfoConstant.getVehicleUnit()).contains(xmdw)) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), invoice.getBillno(), index, ResManager.loadKDString("请按要求填写\"单位\"。机动车只能使用“辆”！", "InvoiceAllESpecialCheckService_61", "imc-sim-common")));
            }
            // Null or zero quantities fail, with 0.00 counting as zero. The integer test below
            // then reads the same value.
            if (null == xmsl || 0 == BigDecimal.valueOf(0).compareTo(xmsl)) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), invoice.getBillno(), index, ResManager.loadKDString("请按要求填写\"数量\"。机动车增值税发票数量不能为空或者\"0\"", "InvoiceAllESpecialCheckService_62", "imc-sim-common")));
            }
            // Stripping trailing zeros makes 2.00 scale 0, so it passes, while 2.5 has scale 1 and
            // fails. 1E+1 has a negative scale and passes.
            if (xmsl.stripTrailingZeros().scale() > 0) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), invoice.getBillno(), index, ResManager.loadKDString("请按要求填写\"数量\"。机动车增值税发票数量必须为整数", "InvoiceAllESpecialCheckService_63", "imc-sim-common")));
            }
            // A result of 0 or more from ZERO.compareTo(xmdj) means the price is zero or negative.
            // So 0 and -5 both fail and only a positive price passes.
            if (null == xmdj || 0 <= BigDecimal.valueOf(0).compareTo(xmdj)) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), invoice.getBillno(), index, ResManager.loadKDString("请按要求填写\"单价\"。机动车增值税发票单价必须为正数", "InvoiceAllESpecialCheckService_64", "imc-sim-common")));
            }
        }

    }
}
