/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.dataentity.entity;

/**
 * Base of the data objects: anything with a primary key.
 */
public abstract class DataEntityBase {

    public abstract Object getPkValue();
}
