/*
 * Base request for the electronic invoice service platform; each request subclass carries its own
 * platform interface path here.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 电子发票服务平台请求基类：request_path 为平台接口路径
 */
public class AllEleRequestDTO {

    /**
     * Interface path, relative to the platform base address. It is appended to that address when
     * the request is posted.
     */
    private String request_path;

    public String getRequest_path() {
        return request_path;
    }

    public void setRequest_path(String request_path) {
        this.request_path = request_path;
    }
}
