package kd.imc.sim.common.utils;

/**
 * 摘要
 */
public class DigestUtils {

    /**
     * 文本的 MD5 十六进制摘要
     */
    public static String md5(String text) {
        // Delegates to MD5Util, so both give identical digests.
        return MD5Util.md5Hex(text);
    }
}
