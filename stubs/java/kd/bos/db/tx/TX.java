/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.orm.MemoryStore;

/**
 * Transactions over the in-memory store: {@link #required()} joins the thread's open transaction or opens one,
 * {@link #requiresNew()} always opens one.
 */
public class TX {

    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    public static TXHandle required() {
        Deque<TXHandle> open = OPEN.get();
        if (!open.isEmpty()) {
            return new TXHandle(open.peek());
        }
        return requiresNew();
    }

    public static TXHandle requiresNew() {
        TXHandle handle = new TXHandle(null);
        OPEN.get().push(handle);
        MemoryStore.begin();
        return handle;
    }

    static void end(TXHandle handle, boolean rollback) {
        if (!handle.isJoined()) {
            OPEN.get().remove(handle);
            MemoryStore.end(rollback);
        }
    }
}
