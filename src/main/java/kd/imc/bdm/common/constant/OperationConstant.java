/*
 * Extracts the message text from an operation result.
 */
package kd.imc.bdm.common.constant;

import kd.bos.entity.operate.result.OperationResult;

/**
 * 操作相关
 */
public class OperationConstant {

    /**
     * 操作失败的错误信息
     */
    public static String getErrorMsg(OperationResult result) {
        // A null result yields an empty string instead of throwing.
        return result == null ? "" : result.getMessage();
    }
}
