/*
 * Generic platform response holding an error code, a description and business data of type T.
 * Callers test getSuccess() before reading data, because data may be null when the call failed.
 */
package kd.imc.bdm.common.dto.allele;

import kd.imc.bdm.common.message.constant.ErrorType;

/**
 * 电子发票服务平台响应：错误码、描述、业务数据
 *
 * @param <T> 业务数据类型
 */
public class AllEleResponseDTO<T> {

    private String errcode;

    private String description;

    private T data;

    /**
     * 错误码为成功码时成功
     */
    public boolean getSuccess() {
        // Comparing from the constant side means a missing errcode (null) counts as failure
        // instead of throwing; any code other than the success code is failure.
        return ErrorType.SUCCESS.getCode().equals(errcode);
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
