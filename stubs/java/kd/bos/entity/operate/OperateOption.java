/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.entity.operate;

/**
 * Options of an operation; the stand-in reads none.
 */
public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }
}
