/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.db.tx;

/**
 * One transaction scope, closed by try-with-resources. {@link #markRollback()} undoes the writes made in it (for a
 * joined scope, those of the transaction it joined).
 */
public class TXHandle implements AutoCloseable {

    private final TXHandle joined;
    private boolean rollback;
    private boolean closed;

    TXHandle(TXHandle joined) {
        this.joined = joined;
    }

    public void markRollback() {
        if (joined != null) {
            joined.markRollback();
        } else {
            rollback = true;
        }
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            TX.end(this, rollback);
        }
    }

    boolean isJoined() {
        return joined != null;
    }
}
