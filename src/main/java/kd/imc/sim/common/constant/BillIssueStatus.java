/*
 * Lists numeric invoice issue states with Chinese descriptions. statusCode is not the ordinal:
 * ISSUE_SUCCESS has ordinal 0 but code 2, so store and compare statusCode, never ordinal().
 */
package kd.imc.sim.common.constant;

public enum BillIssueStatus {
    /**
     * 正常的已开票
     */
    ISSUE_SUCCESS(2, "已开票"),
    /**
     * 开票失败
     */
    ISSUE_FAIL(1, "开票失败"),
    /**
     * 未开票
     */
    NOT_ISSUE(0, "未开票"),

    /**
     * 已作废
     */
    CANCELED(4, "已作废"),

    /**
     * 已红冲
     */
    REDED(5, "已红冲");

    /**
     * 开票状态
     */
    private int statusCode;
    /**
     * 开票状态描述
     */
    private String description;

    public int getStatusCode() {
        return statusCode;
    }

    public String getDescription() {
        return description;
    }


    BillIssueStatus(int statusCode, String description) {
        this.statusCode = statusCode;
        this.description = description;

    }
}
