/*
 * Converts bytes to lowercase hexadecimal text, two characters per byte.
 */
package kd.imc.bdm.common.util.declarationbill;

/**
 * 十六进制转换
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字节数组转小写十六进制文本
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF after the shift removes sign extension, so byte -1 becomes "ff" and
            // not an out-of-range index.
            hex.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return hex.toString();
    }
}
