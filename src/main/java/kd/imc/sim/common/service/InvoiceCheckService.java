/*
 * Validates invoicing input and throws or returns localized messages. The small static checks
 * (blank, length, amount, period format and order) each throw a MsgException that carries the
 * caller's message. checkParams chains these checks over one invoice's header fields, and
 * optionally over its items, in a fixed order. It catches the first MsgException and returns its
 * text, so a caller gets either the first problem or an empty string. checkInvoiceExists is a
 * separate query that asks whether an invoice with a given code and number is already stored.
 */
package kd.imc.sim.common.service;

import java.math.BigDecimal;
import java.util.Set;
import java.util.regex.Pattern;

import com.google.common.collect.ImmutableSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.TaxRate;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;

/**
 * 开票数据校验：通用的非空、长度、格式校验，以及开票前的发票校验
 */
public class InvoiceCheckService {

    /**
     * 面积单位
     */
    public static final Set<String> areaUnitSet = ImmutableSet.of(
            ResManager.loadKDString("平方米", "InvoiceCheckService_01", "imc-sim-common"),
            ResManager.loadKDString("亩", "InvoiceCheckService_02", "imc-sim-common"),
            ResManager.loadKDString("㎡", "InvoiceCheckService_03", "imc-sim-common"),
            ResManager.loadKDString("平方千米", "InvoiceCheckService_04", "imc-sim-common"),
            ResManager.loadKDString("公顷", "InvoiceCheckService_05", "imc-sim-common"),
            ResManager.loadKDString("h㎡", "InvoiceCheckService_06", "imc-sim-common"),
            ResManager.loadKDString("k㎡", "InvoiceCheckService_07", "imc-sim-common"));

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Two year-month values separated by one space, with months limited to 01–12, for example
     * "2023-01 2023-03". "2023-1 2023-03" and "2023-13 2023-12" are refused.
     */
    private static final Pattern PERIOD = Pattern.compile("^\\d{4}-(0[1-9]|1[0-2]) \\d{4}-(0[1-9]|1[0-2])$");

    /**
     * 单据级错误提示模板：单据编号、提示
     */
    public static String BILL_ERROR_TEMPLATE() {
        // Format arguments: %1$s is the bill number and %2$s is the message text. The template is
        // loaded on each call, so it follows the current language.
        return ResManager.loadKDString("单据编号[%1$s]%2$s", "InvoiceCheckService_21", "imc-sim-common");
    }

    /**
     * 明细级错误提示模板：单据编号、行号、提示
     */
    public static String BILL_ITEM_ERROR_TEMPLATE() {
        // Format arguments: %1$s is the bill number, %2$s is the 1-based item row and %3$s is the
        // message text.
        return ResManager.loadKDString("单据编号[%1$s]第[%2$s]行明细%3$s", "InvoiceCheckService_22", "imc-sim-common");
    }

    /**
     * 为空时抛出提示
     */
    public static void checkNull(String value, String msg) {
        // Whitespace-only values count as blank and are refused like null.
        if (StringUtils.isBlank(value)) {
            throw new MsgException(msg);
        }
    }

    /**
     * 有值且超过最大长度时抛出提示；提示为字段名时补上长度限制
     */
    public static void checkStrLength(String value, String name, int maxLen) {
        // Blank values are skipped, so an empty optional field never fails here. Length counts
        // Java chars, not bytes.
        if (StringUtils.isNotBlank(value) && value.length() > maxLen) {
            // When name already ends with "字符" it is used as the whole message. Otherwise the
            // length limit is appended, for example name "…备注" with maxLen 230 gets "长度不能超过230个字符"
            // added.
            throw new MsgException(name.endsWith("字符") ? name : name + String.format(
                    ResManager.loadKDString("长度不能超过%s个字符", "InvoiceCheckService_23", "imc-sim-common"), maxLen));
        }
    }

    /**
     * 超过最大长度时抛出提示
     */
    public static void checkLen(String value, int maxLen, String msg) {
        // Unlike checkStrLength, only null is skipped. A whitespace-only string longer than maxLen
        // still fails.
        if (value != null && value.length() > maxLen) {
            throw new MsgException(msg);
        }
    }

    /**
     * 金额为空时抛出提示
     */
    public static void checkAmountNull(BigDecimal value, String msg) {
        if (value == null) {
            throw new MsgException(msg);
        }
    }

    /**
     * 所属期格式必须是 yyyy-MM yyyy-MM
     */
    public static void checkFormat(String periodDate, String msg) {
        // A null period fails the same way as a badly formatted one.
        if (periodDate == null || !PERIOD.matcher(periodDate).matches()) {
            throw new MsgException(msg);
        }
    }

    /**
     * 所属期（yyyy-MM yyyy-MM）的结束月份不能早于开始月份
     */
    public static void checkComparedDate(String periodDate, String msg) {
        // Expects a value that has already passed checkFormat. Without the space the array has one
        // element and period[1] throws.
        String[] period = periodDate.split(" ");
        // Plain string comparison orders "yyyy-MM" correctly because both parts have a fixed
        // width. For example "2023-12 2023-01" is refused because "2023-01" sorts before
        // "2023-12".
        if (period[1].compareTo(period[0]) < 0) {
            throw new MsgException(msg);
        }
    }

    /**
     * 开票前校验发票
     *
     * @param invoice    发票（sim_vatinvoice）
     * @param checkItems 是否校验商品明细
     * @return 第一条不通过的提示，校验通过时返回空串
     */
    public static String checkParams(DynamicObject invoice, boolean checkItems) {
        // Every message built below is prefixed with this bill number through BILL_ERROR_TEMPLATE.
        String billNo = invoice.getString("billno");
        // The checks run in order and the first one that throws ends the method. Moving a check
        // changes which message the user sees when several fields are wrong.
        try {
            checkNull(invoice.getString("buyername"), String.format(BILL_ERROR_TEMPLATE(), billNo,
                    ResManager.loadKDString("购买方名称不能为空", "InvoiceCheckService_24", "imc-sim-common")));
            checkStrLength(invoice.getString("buyername"), String.format(BILL_ERROR_TEMPLATE(), billNo,
                    ResManager.loadKDString("购买方名称", "InvoiceCheckService_18", "imc-sim-common")), 100);
            checkStrLength(invoice.getString("buyeraddr"), String.format(BILL_ERROR_TEMPLATE(), billNo,
                    ResManager.loadKDString("地址、电话", "InvoiceCheckService_19", "imc-sim-common")), 100);
            checkStrLength(invoice.getString("buyerbank"), String.format(BILL_ERROR_TEMPLATE(), billNo,
                    ResManager.loadKDString("开户行及账号", "InvoiceCheckService_20", "imc-sim-common")), 100);
            String email = invoice.getString("buyeremail");
            if (StringUtils.isNotBlank(email) && !EMAIL.matcher(email).matches()) {
                throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), billNo,
                        ResManager.loadKDString("购买方邮箱", "InvoiceCheckService_08", "imc-sim-common")
                                + ResManager.loadKDString("格式不正确", "InvoiceCheckService_25", "imc-sim-common")));
            }
            // Only the paper special invoice type requires a buyer tax number. Other types may
            // leave it blank.
            if (InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(invoice.getString("invoicetype"))) {
                checkNull(invoice.getString("buyertaxno"), String.format(BILL_ERROR_TEMPLATE(), billNo,
                        ResManager.loadKDString("纸质专用发票", "InvoiceCheckService_13", "imc-sim-common")
                                + ResManager.loadKDString("购买方税号不能为空", "InvoiceCheckService_26", "imc-sim-common")));
            }
            checkStrLength(invoice.getString("remark"), String.format(BILL_ERROR_TEMPLATE(), billNo,
                    ResManager.loadKDString("备注", "InvoiceCheckService_15", "imc-sim-common")), 230);
            checkStrLength(invoice.getString("payee"), String.format(BILL_ERROR_TEMPLATE(), billNo,
                    ResManager.loadKDString("收款人", "InvoiceCheckService_16", "imc-sim-common")), 16);
            checkStrLength(invoice.getString("reviewer"), String.format(BILL_ERROR_TEMPLATE(), billNo,
                    ResManager.loadKDString("复核人", "InvoiceCheckService_17", "imc-sim-common")), 16);
            // Item checks run last, so a header problem is always reported before any item
            // problem.
            if (checkItems) {
                checkItems(invoice, billNo);
            }
        } catch (MsgException e) {
            // Turns the thrown check into a return value. Other exception types are not caught and
            // still propagate.
            return e.getErrorMsg();
        }
        // An empty string means every check passed.
        return "";
    }

    private static void checkItems(DynamicObject invoice, String billNo) {
        // When the taxation type is reduced taxation, each item must carry the 1.5% rate.
        boolean reducedTax = TaxedTypeEnum.all_e_reduced_tax.getValue().equals(invoice.getString("taxedtype"));
        // The 1-based row number used in messages. It also serves as the item count for the
        // empty-collection check after the loop.
        int row = 0;
        for (DynamicObject item : invoice.getDynamicObjectCollection("items")) {
            row++;
            checkNull(item.getString("goodsname"), String.format(BILL_ITEM_ERROR_TEMPLATE(), billNo, row,
                    ResManager.loadKDString("商品名称", "InvoiceCheckService_12", "imc-sim-common")
                            + ResManager.loadKDString("不能为空", "InvoiceCheckService_27", "imc-sim-common")));
            checkStrLength(item.getString("goodsname"), String.format(BILL_ITEM_ERROR_TEMPLATE(), billNo, row,
                    ResManager.loadKDString("商品名称", "InvoiceCheckService_12", "imc-sim-common")), 100);
            checkStrLength(item.getString("specmodel"), String.format(BILL_ITEM_ERROR_TEMPLATE(), billNo, row,
                    ResManager.loadKDString("规格型号", "InvoiceCheckService_10", "imc-sim-common")), 40);
            checkStrLength(item.getString("unit"), String.format(BILL_ITEM_ERROR_TEMPLATE(), billNo, row,
                    ResManager.loadKDString("单位", "InvoiceCheckService_11", "imc-sim-common")), 20);
            // compareTo ignores scale, so an item rate that differs from the 1.5% value only in
            // trailing zeros still passes.
            if (reducedTax && new BigDecimal(TaxRate.ONE_POINT_FIVE_PERCENT.getRateValue())
                    .compareTo(item.getBigDecimal("taxrate")) != 0) {
                throw new MsgException(String.format(BILL_ITEM_ERROR_TEMPLATE(), billNo, row,
                        ResManager.loadKDString("征税方式为减按征税时，税率必须是1.5%", "InvoiceCheckService_09", "imc-sim-common")));
            }
        }
        // Reached only when the items collection had no rows. That case gets a bill-level message
        // instead of an item message.
        if (row == 0) {
            throw new MsgException(String.format(BILL_ERROR_TEMPLATE(), billNo,
                    ResManager.loadKDString("商品明细不能为空", "InvoiceCheckService_28", "imc-sim-common")));
        }
    }

    /**
     * 系统中是否已存在该发票代码、号码的发票
     */
    public static boolean checkInvoiceExists(String invoiceCode, String invoiceNo) {
        // Checks existence only, through the filter InvoiceQFilterUtil builds from the code and
        // number, without loading the record.
        return QueryServiceHelper.exists("sim_vatinvoice",
                InvoiceQFilterUtil.getInvoiceByCodeAndNo(invoiceCode, invoiceNo).toArray());
    }
}
