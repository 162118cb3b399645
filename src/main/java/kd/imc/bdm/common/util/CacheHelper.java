/*
 * Keeps string values in a static in-memory map, each stored with an expiry time in milliseconds.
 * An expired entry is dropped only when get finds it. put without seconds uses Long.MAX_VALUE, so
 * that entry never expires.
 */
package kd.imc.bdm.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存：键值在进程内保存，可设有效秒数
 */
public class CacheHelper {

    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    public static String get(String key) {
        Object[] entry = CACHE.get(key);
        if (entry == null) {
            return null;
        }
        // remove(key, entry) deletes only this exact entry. If another thread puts a fresh value
        // between the get and the remove, that value is kept.
        if ((Long) entry[1] < System.currentTimeMillis()) {
            CACHE.remove(key, entry);
            return null;
        }
        return (String) entry[0];
    }

    public static void put(String key, String value) {
        CACHE.put(key, new Object[]{value, Long.MAX_VALUE});
    }

    public static void put(String key, String value, int seconds) {
        // For example, seconds = 60 sets the expiry to now + 60000 ms. Negative seconds make the
        // entry expire at once.
        CACHE.put(key, new Object[]{value, System.currentTimeMillis() + seconds * 1000L});
    }

    public static void remove(String key) {
        CACHE.remove(key);
    }
}
