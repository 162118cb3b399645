/*
 * Produces identifiers: random 32-character hexadecimal strings and time-based batch numbers with
 * a rolling sequence.
 */
package kd.imc.bdm.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 发票云的唯一编号
 */
public class UUID {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * 32 位十六进制唯一编号（不带短横）
     */
    public static String next() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 批次号：yyyyMMddHHmmssSSS 加 4 位序号
     */
    public static String getBatchNumber() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // The shared counter's suffix wraps from 9999 back to 0000. floorMod keeps the suffix
        // non-negative even after the int counter overflows, so the suffix is always four digits.
        return time + String.format("%04d", Math.floorMod(SEQUENCE.getAndIncrement(), 10000));
    }
}
