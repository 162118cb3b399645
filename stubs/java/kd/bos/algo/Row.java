/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.algo;

/**
 * One row of a {@link DataSet}.
 */
public interface Row {

    Object get(String field);

    String getString(String field);

    Long getLong(String field);
}
