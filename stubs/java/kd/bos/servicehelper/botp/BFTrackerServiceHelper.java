/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.servicehelper.botp;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.orm.MemoryStore;

/**
 * Tracking along the bill links that the store keeps (a target bill made from a source bill).
 */
public class BFTrackerServiceHelper {

    /** All upstream bills of the target bills, keyed by source entity. */
    public static Map<String, HashSet<Long>> findSourceBills(String targetEntity, Long[] ids) {
        Map<String, HashSet<Long>> result = new LinkedHashMap<>();
        HashSet<Long> wanted = new HashSet<>(java.util.Arrays.asList(ids));
        for (Object[] link : MemoryStore.links()) {
            if (link[2].equals(targetEntity) && wanted.contains((Long) link[3])) {
                result.computeIfAbsent((String) link[0], k -> new HashSet<>()).add((Long) link[1]);
            }
        }
        return result;
    }
}
