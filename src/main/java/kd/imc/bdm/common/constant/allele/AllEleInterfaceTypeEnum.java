/*
 * Maps each electronic invoice service call to its request path; getRequestPath returns a path
 * beginning with a slash, e.g. QUERY_CREDIT_QUOTA gives "/credit/quota".
 */
package kd.imc.bdm.common.constant.allele;

/**
 * 电子发票服务平台接口
 */
public enum AllEleInterfaceTypeEnum {

    /** 开具发票 */
    OPEN_INVOICE("/invoice/open"),
    /** 按订单号查询发票及版式文件地址 */
    QUERY_INVOICE_BY_ORDERNO("/invoice/query"),
    /** 查询授信额度 */
    QUERY_CREDIT_QUOTA("/credit/quota");

    private final String requestPath;

    AllEleInterfaceTypeEnum(String requestPath) {
        this.requestPath = requestPath;
    }

    public String getRequestPath() {
        return requestPath;
    }
}
