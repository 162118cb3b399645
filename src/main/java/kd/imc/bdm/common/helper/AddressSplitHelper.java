/*
 * Splits a combined "address phone" or "bank account" text into its two parts using anchored
 * regular expressions. Both methods trim the input, match the trailing number, and return a Pair
 * whose key is the leading text. If no number can be split off, the whole text is returned as the
 * key with an empty value.
 */
package kd.imc.bdm.common.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 拆分“地址 电话”“开户行 账号”合写的文本
 */
public class AddressSplitHelper {

    /** 末尾的电话：固话（可带区号、分机）或手机号 */
    private static final Pattern TEL_PATTERN = Pattern.compile("^(.*?)[\\s,，]*((?:\\(?0\\d{2,3}\\)?[-\\s]?)?\\d{7,8}(?:-\\d{1,6})?|1\\d{10}|\\d{3,4}-\\d{3,4}-\\d{3,4})$");

    /** 末尾的银行账号：数字（可用空格或短横分隔） */
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile("^(.*?)[\\s,，]*(\\d[\\d\\s-]*\\d)$");

    /**
     * 拆分地址和电话：key 为地址，value 为电话（拆不出时为空串）
     */
    public static Pair<String, String> splitAddressAndTel(String addressAndTel) {
        // Null or blank input returns two empty strings rather than null, so callers can read both
        // sides without null checks.
        if (StringUtils.isBlank(addressAndTel)) {
            return Pair.of("", "");
        }
        String text = addressAndTel.trim();
        Matcher matcher = TEL_PATTERN.matcher(text);
        // A group-1 match that is blank means the text is only a phone number; in that case the
        // whole text is kept as the address. For example, "Haidian 010-12345678" gives ("Haidian",
        // "010-12345678").
        if (matcher.matches() && StringUtils.isNotBlank(matcher.group(1))) {
            return Pair.of(matcher.group(1).trim(), matcher.group(2).trim());
        }
        return Pair.of(text, "");
    }

    /**
     * 拆分开户行和账号：key 为开户行名称，value 为账号（拆不出时为空串）
     */
    public static Pair<String, String> splitBankAndName(String bankAndAccount) {
        if (StringUtils.isBlank(bankAndAccount)) {
            return Pair.of("", "");
        }
        String text = bankAndAccount.trim();
        Matcher matcher = ACCOUNT_PATTERN.matcher(text);
        // Requires at least two trailing digits; a single trailing digit is not split off.
        if (matcher.matches() && StringUtils.isNotBlank(matcher.group(1))) {
            // Spaces and hyphens are removed from the account but the phone keeps them. For
            // example, "XX branch 6222 0000-1111" gives ("XX branch", "622200001111").
            return Pair.of(matcher.group(1).trim(), matcher.group(2).replaceAll("[\\s-]", ""));
        }
        return Pair.of(text, "");
    }
}
