/*
 * Generates random strings from digits, letters or both, drawing each character independently from
 * one shared SecureRandom.
 */
package kd.imc.bdm.common.util;

import java.security.SecureRandom;

/**
 * 随机文本
 */
public class RandomString {

    private static final String NUMBERS = "0123456789";
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 指定长度的随机文本
     *
     * @param length     长度
     * @param useNumbers 含数字
     * @param useLetters 含字母；数字、字母都不选时按数字
     */
    public static String nextString(int length, boolean useNumbers, boolean useLetters) {
        String chars = (useNumbers ? NUMBERS : "") + (useLetters ? LETTERS : "");
        // With both flags off the pool would be empty and nextInt(0) would throw, so it falls back
        // to digits.
        if (chars.isEmpty()) {
            chars = NUMBERS;
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is uniform over the pool: 10 digits, 52 letters, or 62 combined. A
            // length of zero returns an empty string, and a negative length makes the
            // StringBuilder constructor throw.
            builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return builder.toString();
    }
}
