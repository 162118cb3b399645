package kd.imc.bdm.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 截取到当天零点
     */
    public static Date trunc(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 加减小时数，负数为往前
     */
    public static Date addHour(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    /**
     * 按格式格式化，日期为空时返回 null
     */
    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按 yyyy-MM-dd 格式化
     */
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 按格式解析日期，为空或格式不符时返回 null
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new java.text.SimpleDateFormat(pattern).parse(text.trim());
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * 解析日期：yyyy-MM-dd HH:mm:ss、yyyyMMddHHmmss、yyyy-MM-dd 或 yyyyMMdd
     */
    public static Date handleDate(String text) {
        String value = text.trim();
        String pattern = value.contains("-") ? (value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd")
                : (value.length() > 8 ? "yyyyMMddHHmmss" : "yyyyMMdd");
        return stringToDate(value, pattern);
    }
}
