/*
 * Splits a Chinese address into province, city, district and detail parts with one anchored
 * regular expression. It returns a map with those four keys when the province part is recognised
 * and an empty map otherwise.
 */
package kd.imc.sim.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 乐企开票的地址拆分：省、市、区县、详细地址
 */
public class AllEleLqAddressSplitUtil {

    /**
     * Each group uses reluctant alternatives tried in the order written. The city and area groups
     * end with an empty alternative, so either may match "". For example "北京市海淀区中关村大街1号" gives
     * province 北京市, city 海淀区, area "" and detail 中关村大街1号.
     */
    private static final Pattern ADDRESS_PATTERN = Pattern.compile(
            "(?<province>.*?省|.*?自治区|.*?特别行政区|北京市|天津市|上海市|重庆市)(?<city>.*?市区|.*?市|.*?盟|.*?自治州|.*?区|)(?<area>.*?市|.*?区|.*?地区|.*?县|.*?旗|)(?<detail>.*)");

    /**
     * 拆分地址，键为 province、city、area、detail；不能识别省份时返回空 Map
     */
    public static Map<String, String> split(String address) {
        Map<String, String> result = new HashMap<>(8);
        if (address == null) {
            return result;
        }
        // The whole trimmed string must match, but detail accepts anything. In practice the match
        // fails only when no province alternative fits the start.
        Matcher matcher = ADDRESS_PATTERN.matcher(address.trim());
        if (matcher.matches()) {
            for (String group : new String[]{"province", "city", "area", "detail"}) {
                // city and area may hold empty strings, never null, once the match succeeds.
                result.put(group, matcher.group(group));
            }
        }
        return result;
    }
}
