/*
 * Computes and limits invoice unit prices and amounts so their plain decimal strings stay within
 * two length regimes: the all-electronic regime (25 characters, 12 integer digits) and the
 * special/ordinary invoice regime (16 characters, 13 integer digits). The price-derivation methods
 * either convert between tax-inclusive and tax-exclusive unit prices through the tax rate, or
 * divide an amount by a quantity. Each result then passes through getValue or getMaxPointLength,
 * which derive how many decimals remain after the integer digits and the decimal point. Oversized
 * integer parts raise KDBizException rather than being truncated. The convert methods rewrite
 * BigDecimal prices in item collections, in place, as plain strings without trailing zeros.
 */
package kd.imc.sim.common.helper.issueinvoice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.sim.common.utils.MathUtils;

/**
 * 价格相关的计算帮助类（结果要求返回去前后0）
 */
public class PriceHelper {
    /**
     * 全电：总长度最多25位（包含小数点，不包含负号），整数位最多12位
     * 专票、普票：总长度最多16位（包含小数点，不包含负号），整数位最多13位
     */
    public static final int ALL_E_MAX_LEN = 25;
    /**
     * Total-length limits count the decimal point but not a minus sign; getMaxPriceAllLen exposes
     * whichever applies.
     */
    public static final int TAX_INV_MAX_LEN = 16;
    // 金额/单价 的整数部分-最大长度
    private static final int TAX_INV_MAX_INT_LEN = 13;
    private static final int ALL_ELE_MAX_INT_LEN = 12;
    /**
     * Upper bound on decimals whatever length remains, so the all-electronic regime never keeps
     * more than 13 decimals even with a short integer part.
     */
    private static final int DECIMAL_MAX_LEN = 13;

    /**
     * @param taxRate       税率
     * @param num           数量
     * @param amount        金额
     * @param taxUnitPrice  含税单价
     * @param isAllele      是否为全电
     */
    public static BigDecimal getUnitPriceByHS(BigDecimal taxRate, BigDecimal num, BigDecimal amount, BigDecimal taxUnitPrice, boolean isAllele) {
        //不含税计算单价逻辑,如果含税单价有值，“金额”没值，就算不含税单价
        if (!MathUtils.isZero(taxUnitPrice) && MathUtils.isZero(amount)) {
            // The division keeps 15 decimals before getValue trims to the regime limit, e.g. 113 /
            // 1.13 = 100.000…, intLength 3, 16-3-1 = 12 decimals, stripped to 100.
            return getValue(taxUnitPrice.divide(BigDecimal.ONE.add(taxRate), 15, BigDecimal.ROUND_HALF_UP), "不含税单价", isAllele);
        }
        // Without a quantity there is nothing to divide by, so the price is reported as zero
        // instead of being derived.
        if (MathUtils.isZero(num)) {
            return BigDecimal.ZERO;
        }
        return calcPriceOrNum(amount, num, isAllele);
    }

    /**
     * 根据含税金额、数量、不含税单价
     * 求含税单价的值
     *
     * @param taxRate     税率
     * @param num         数量
     * @param taxAmount   含税金额
     * @param unitPrice   不含税单价
     */
    public static BigDecimal getTaxUnitPriceByBHS(BigDecimal taxRate, BigDecimal num, BigDecimal taxAmount, BigDecimal unitPrice, boolean isAllele) {
        //含税计算单价逻辑,如果不含税单价有值，“含税金额”没值，就算含税单价
        if (!MathUtils.isZero(unitPrice) && MathUtils.isZero(taxAmount)) {
            // Multiplying by 1 + taxRate needs no scale argument; getValue alone bounds the
            // decimals.
            return getValue(unitPrice.multiply(BigDecimal.ONE.add(taxRate)), "含税单价", isAllele);
        }
        if (MathUtils.isZero(num)) {
            return BigDecimal.ZERO;
        }
        return PriceHelper.calcPriceOrNum(taxAmount, num, isAllele);
    }

    /**
     * A除以B，小数位数按总长度限制计算后四舍五入，并去掉末尾的0
     */
    public static BigDecimal calcPriceOrNum(BigDecimal dividend, BigDecimal divisor, boolean isAllele) {
        //需要支持除0的情况，避免影响其他逻辑中的判断
        if (MathUtils.isNullOrZero(divisor)) {
            return BigDecimal.ZERO;
        }
        // The scale comes from the quotient's integer length, e.g. 100 / 3 gives intLength 2,
        // 16-2-1 = 13, so 33.3333333333333, and the trailing zeros are stripped afterwards.
        return dividend.divide(divisor, getMaxPointLength(dividend, divisor, isAllele), BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
    }


    /**
     * 根据商的整数位长度，获取最大的小数后可以留的位数
     *
     * @param dividend 被除数
     * @param divisor  除数
     */
    public static int getMaxPointLength(BigDecimal dividend, BigDecimal divisor, boolean isAllele) {
        // 1 计算金额相除的值的整数位长度
        int intLength = dividend.divide(divisor, 0, BigDecimal.ROUND_DOWN).abs().toPlainString().length();
        if (isAllele) {
            if (intLength > ALL_ELE_MAX_INT_LEN) {
                throw new KDBizException(ResManager.loadKDString("计算得出的单价整数位超长， 整数位最多12位", "PriceHelper_0", "imc-sim-common"));
            }
        } else {
            if (intLength > TAX_INV_MAX_INT_LEN) {
                throw new KDBizException(ResManager.loadKDString("计算得出的单价整数位超长， 整数位最多13位", "PriceHelper_2", "imc-sim-common"));
            }
        }
        // 2 获取最大的小数位数
        int maxLen;
        if (isAllele) {
            // With intLength at most 12, this is at least 12, so the 13-decimal cap below decides
            // most all-electronic results.
            maxLen = ALL_E_MAX_LEN - intLength - 1;
        } else {
            // With intLength 13 only 2 decimals remain, e.g. a 13-digit quotient is rounded to
            // cents.
            maxLen = TAX_INV_MAX_LEN - intLength - 1;
        }

        if (maxLen > DECIMAL_MAX_LEN) {
            maxLen = DECIMAL_MAX_LEN;
        }

        return maxLen;
    }

    /**
     * 校验金额数值，如果超过了长度则进行处理
     * 1. 整数位长度超过限制（全电12位，其他13位），则抛出异常，提示整数位太长
     * 2. 有小数时，按总长度限制（全电25位，其他16位）减去整数位和小数点计算小数位数，四舍五入
     * 3. 结果去掉末尾的0
     *
     * @param inputValue 输入的金额|单价
     * @param name       提示文字
     */
    public static BigDecimal getValue(BigDecimal inputValue, String name, boolean isAllEle) {
        // Null is treated as zero instead of raising, so callers can pass unset fields.
        if (null == inputValue) {
            return BigDecimal.ZERO;
        }
        // toPlainString avoids exponent notation, so string lengths equal the digits actually
        // written.
        String inputValueStr = inputValue.toPlainString();
        // The sign is removed so negative amounts face the same digit limits as positive ones.
        String replacedStr = inputValueStr.replace("-", "");

        int maxIntLen = TAX_INV_MAX_INT_LEN;
        if (isAllEle) {
            maxIntLen = ALL_ELE_MAX_INT_LEN;
        }
        // A value without a decimal point is all integer digits, so its whole unsigned length is
        // checked.
        if (!inputValueStr.contains(".") && replacedStr.length() > maxIntLen) {
            throw new KDBizException(String.format(ResManager.loadKDString("%1$s[%2$s]整数位超长,整数位最多%3$s位", "PriceHelper_1", "imc-sim-common"), name, inputValue, maxIntLen));
        }
        // 2 整数位长度校验
        String[] array = replacedStr.split("\\.");
        // array[0] holds the integer digits whether or not a fractional part exists.
        if (array[0].length() > maxIntLen) {
            // 抛出异常提示： 整数位超长
            throw new KDBizException(String.format(ResManager.loadKDString("%1$s[%2$s]整数位超长,整数位最多%3$s位", "PriceHelper_1", "imc-sim-common"), name, inputValue, maxIntLen));
        }
        // 3 有小数时，按总长度限制四舍五入保留小数位
        if (array.length > 1) {
            // 总长度-整数位长度 - 1 = 小数长度
            int intLength = array[0].length();
            int maxLen;
            if (isAllEle) {
                maxLen = ALL_E_MAX_LEN - intLength - 1;
            } else {
                // Example: 12345.678901234567 has intLength 5, leaving 16-5-1 = 10 decimals,
                // rounding to 12345.6789012346.
                maxLen = TAX_INV_MAX_LEN - intLength - 1;
            }
            // Rounding can carry into the integer part (e.g. 9.99...95 becomes 10.0...), so the
            // integer length is checked again after rounding.
            BigDecimal value = inputValue.setScale(maxLen, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            if (value.abs().toBigInteger().toString().length() > maxIntLen) {
                throw new KDBizException(String.format(ResManager.loadKDString("%1$s[%2$s]整数位超长,整数位最多%3$s位", "PriceHelper_1", "imc-sim-common"), name, inputValue, maxIntLen));
            }
            return value;
        }
        // Values without a decimal point are returned only with trailing zeros stripped; no
        // rounding is needed.
        return inputValue.stripTrailingZeros();
    }

    /**
     * 校验字符串形式的金额数值，处理规则同 getValue；空值原样返回，非数字返回空串
     *
     * @param inputValue 输入的金额|单价
     * @param name       提示文字
     */
    public static String getStrValue(String inputValue, String name, boolean isAllEle) {
        if (StringUtils.isBlank(inputValue)) {
            // Blank input, including null, is passed back unchanged so empty fields stay empty.
            return inputValue;
        }
        if (!BigDecimalUtil.isNumber(inputValue)) {
            // Non-numeric text becomes an empty string instead of raising, unlike oversized
            // numbers, which still throw in getValue.
            return "";
        }
        // toPlainString keeps the returned text free of exponent notation after stripping.
        return getValue(new BigDecimal(inputValue), name, isAllEle).toPlainString();
    }

    /**
     * 计算含税单价
     *
     * @param unitPrice 不含税单价
     * @param taxRate   税率 0.06
     * @param isAllEle  是否全电
     */
    public static BigDecimal calTaxUnitPrice(BigDecimal unitPrice, BigDecimal taxRate, boolean isAllEle) {
        // A missing unit price yields zero rather than a zero-rated price.
        if (MathUtils.isNullOrZero(unitPrice)) {
            return BigDecimal.ZERO;
        }
        // A zero or null tax rate (tax-exempt or zero-rated goods) gives the unit price itself.
        if (MathUtils.isNullOrZero(taxRate)) {
            return getValue(unitPrice, "含税单价", isAllEle);
        }
        // The scale of 28 only caps the product before getValue rounds it to the regime limit,
        // e.g. 100 × 1.06 = 106.00 becomes 106.
        BigDecimal taxPrice = unitPrice.multiply(BigDecimal.ONE.add(taxRate)).setScale(28, RoundingMode.HALF_UP);
        return getValue(taxPrice, "含税单价", isAllEle);
    }

    /**
     * 校验金额数值，处理规则同 getValue，提示文字为空
     *
     * @param inputValue 输入的金额|单价
     */
    public static BigDecimal getValue(BigDecimal inputValue, boolean isAllEle) {
        return getValue(inputValue, "", isAllEle);
    }

    /**
     * 传入的发票金额，长度超过限制，抛异常
     *
     * @param priceValue 输入的金额|单价
     * @param name       提示文字
     */
    public static void checkPriceLegal(BigDecimal priceValue, String name, boolean isEle) {
        // Unlike getValue, this only validates: nothing is rounded, so trailing zeros in the given
        // scale count toward the total length.
        String inputValueStr = priceValue.toPlainString();
        String replacedStr = inputValueStr.replace("-", "");

        int maxIntLen = TAX_INV_MAX_INT_LEN;
        if (isEle) {
            maxIntLen = ALL_ELE_MAX_INT_LEN;
        }

        // Example: 12345678901.12345 passes the 13-digit integer check, but its 17 characters
        // exceed 16 and the check below throws.
        int totalLen = TAX_INV_MAX_LEN;
        if (isEle) {
            totalLen = ALL_E_MAX_LEN;
        }
        if (!inputValueStr.contains(".") && replacedStr.length() > maxIntLen) {
            throw new KDBizException(String.format(ResManager.loadKDString("%1$s[%2$s]整数位超长,整数位最多%3$s位", "PriceHelper_1", "imc-sim-common"), name, priceValue, maxIntLen));
        }
        // 2 整数位长度校验
        String[] array = replacedStr.split("\\.");
        if (array[0].length() > maxIntLen) {
            // 抛出异常提示： 整数位超长
            throw new KDBizException(String.format(ResManager.loadKDString("%1$s[%2$s]整数位超长,整数位最多%3$s位", "PriceHelper_1", "imc-sim-common"), name, priceValue, maxIntLen));
        }
        // 3 总长度大于最大，抛出异常
        if (replacedStr.length() > totalLen) {
            // 抛出异常提示： 总长度超过限制
            throw new KDBizException(String.format(ResManager.loadKDString("%1$s[%2$s]的长度超过限制%3$s位（不包含负号，包含小数点）", "PriceHelper_3", "imc-sim-common"), name, priceValue, totalLen));
        }
    }


    /**
     * Callers use this to size fields or checks to the same totals enforced here.
     */
    public static int getMaxPriceAllLen(boolean isAllEle) {
        return isAllEle ? ALL_E_MAX_LEN : TAX_INV_MAX_LEN;
    }

    /**
     * 价格转字符串
     *
     * @param invoiceList 发票列表
     */
    public static void convertPrice2Str(JSONArray invoiceList) {
        // Each invoice is expected to be a JSONObject with an items array; every item is modified
        // in place.
        for (Object o : invoiceList) {
            JSONObject json = (JSONObject) o;
            JSONArray jsonArray = json.getJSONArray("items");
            for (Object item : jsonArray) {
                JSONObject itemJson = (JSONObject) item;

                Object unitPrice = itemJson.get("unitprice");
                // Only BigDecimal values are converted; strings or other types are written back as
                // they were.
                if (unitPrice instanceof BigDecimal) {
                    unitPrice = ((BigDecimal) unitPrice).stripTrailingZeros().toPlainString();
                }
                Object taxUnitPrice = itemJson.get("taxunitprice");
                if (taxUnitPrice instanceof BigDecimal) {
                    taxUnitPrice = ((BigDecimal) taxUnitPrice).stripTrailingZeros().toPlainString();
                }
                // Both keys are written back even when unchanged, so the item holds the same
                // objects or their string forms.
                itemJson.put("unitprice", unitPrice);
                itemJson.put("taxunitprice", taxUnitPrice);
            }

        }
    }

    /**
     * 价格转字符串
     *
     * @param positiveBillMapList 单据列表
     */
    public static void convertMapPrice2Str(List<Map<String, Object>> positiveBillMapList) {
        for (Map<String, Object> billMap : positiveBillMapList) {
            // Bills without this item list are skipped.
            List<Map<String, Object>> items = (List<Map<String, Object>>) billMap.get("sim_original_bill_item");
            if (null != items) {
                for (Map<String, Object> item : items) {
                    Object unitPrice = item.get("unitprice");
                    if (unitPrice instanceof BigDecimal) {
                        unitPrice = ((BigDecimal) unitPrice).stripTrailingZeros().toPlainString();
                    }
                    Object taxUnitPrice = item.get("taxunitprice");
                    if (taxUnitPrice instanceof BigDecimal) {
                        taxUnitPrice = ((BigDecimal) taxUnitPrice).stripTrailingZeros().toPlainString();
                    }
                    item.put("unitprice", unitPrice);
                    item.put("taxunitprice", taxUnitPrice);
                }
            }
        }
    }

    /**
     * Same in-place conversion as the other two methods, for invoice maps whose lines sit under
     * items.
     */
    public static void convertInvoicePrice2Str(List<Map<String, Object>> invoiceListMap) {
        for (Map<String, Object> invMap : invoiceListMap) {
            Object items = invMap.get("items");
            // Invoices without items are skipped, and each price is written back immediately after
            // its own conversion.
            if (null != items) {
                List<Map<String, Object>> itemList = (List<Map<String, Object>>)items;
                for (Map<String, Object> itemMap : itemList) {

                    Object price = itemMap.get("unitprice");
                    if (price instanceof BigDecimal) {
                        price = ((BigDecimal) price).stripTrailingZeros().toPlainString();
                    }
                    itemMap.put("unitprice", price);

                    Object taxPrice = itemMap.get("taxunitprice");
                    if (taxPrice instanceof BigDecimal) {
                        taxPrice = ((BigDecimal) taxPrice).stripTrailingZeros().toPlainString();
                    }
                    itemMap.put("taxunitprice", taxPrice);
                }
            }
        }
    }
}
