/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.util;

/**
 * Null-safe text tests.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return kd.bos.dataentity.utils.StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return kd.bos.dataentity.utils.StringUtils.isBlank(text);
    }

    public static boolean equals(String a, String b) {
        return kd.bos.dataentity.utils.StringUtils.equals(a, b);
    }
}
