/*
 * Null-or-empty checks for strings; a string of only spaces counts as non-empty, and isNotEmpty is
 * the exact negation.
 */
package kd.imc.bdm.file.util;

/**
 * 字符串判空
 */
public class Handle {

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
