/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.entity.datamodel;

/**
 * The values shown on a form.
 */
public interface IDataModel {

    Object getValue(String key);

    void setValue(String key, Object value);
}
