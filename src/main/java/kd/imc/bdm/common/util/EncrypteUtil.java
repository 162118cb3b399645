/*
 * Turns a byte array into uppercase hexadecimal text, two characters per byte.
 */
package kd.imc.bdm.common.util;

/**
 * 编码转换
 */
public class EncrypteUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节转大写十六进制文本，null 返回空串
     */
    public static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0x0F after the shift removes sign extension, so byte -1 becomes "FF"
            // instead of producing a negative index.
            builder.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return builder.toString();
    }
}
