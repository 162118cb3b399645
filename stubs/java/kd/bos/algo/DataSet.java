/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.algo;

import java.util.Iterator;

/**
 * Rows read one after the other; closed after use.
 */
public interface DataSet extends Iterator<Row>, AutoCloseable {

    @Override
    void close();
}
