/*
 * Gives the current Unix time in whole seconds, truncated from milliseconds.
 */
package kd.imc.sim.common.utils;

/**
 * 签名用时间
 */
public class DateUtils {

    /**
     * 当前时间戳（秒）
     */
    public static long nowInSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
