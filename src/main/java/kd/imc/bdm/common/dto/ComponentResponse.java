/*
 * Wraps a tax-component reply whose payload type T is fixed at construction. total is a separate
 * int that is not derived from data, and sjd keeps the component's raw return alongside the typed
 * data.
 */
package kd.imc.bdm.common.dto;

/**
 * 税控组件响应：错误码（成功为 0000）、描述、数据条数、业务数据、组件原始返回数据 sjd
 *
 * @param <T> 业务数据类型
 */
public class ComponentResponse<T> {

    private String errcode;

    private String description;

    private int total;

    private T data;

    private String sjd;

    public ComponentResponse(String errcode, String description, int total, T data, String sjd) {
        this.errcode = errcode;
        this.description = description;
        this.total = total;
        this.data = data;
        this.sjd = sjd;
    }

    /**
     * The error code is text, so compare it with equals, e.g. "0000".equals(getErrcode()).
     */
    public String getErrcode() {
        return errcode;
    }

    public String getDescription() {
        return description;
    }

    public int getTotal() {
        return total;
    }

    public T getData() {
        return data;
    }

    public String getSjd() {
        return sjd;
    }
}
