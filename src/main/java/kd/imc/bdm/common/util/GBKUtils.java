/*
 * Shortens text so that its GBK encoding fits within a byte limit without splitting a character.
 */
package kd.imc.bdm.common.util;

import java.nio.charset.Charset;

/**
 * GBK 字节长度处理
 */
public class GBKUtils {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * 按 GBK 字节数截断，不截断半个汉字；空值返回空串
     *
     * @param value 文本
     * @param bytes 最大字节数
     */
    public static String cutGBKString(String value, int bytes) {
        if (value == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        int length = 0;
        for (int i = 0; i < value.length(); ) {
            int cp = value.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            // Each code point is encoded on its own: an ASCII letter adds 1 byte and a Chinese
            // character adds 2. With a limit of 5, "ab中文" gives "ab中" (4 bytes), because adding 文
            // would reach 6. A limit of 0 or less gives "".
            length += ch.getBytes(GBK).length;
            if (length > bytes) {
                break;
            }
            result.append(ch);
            i += Character.charCount(cp);
        }
        return result.toString();
    }
}
