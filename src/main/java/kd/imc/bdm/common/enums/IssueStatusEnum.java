/*
 * Maps each issue status to the string code stored in issuestatus.
 */
package kd.imc.bdm.common.enums;

/**
 * 开具状态（issuestatus）
 */
public enum IssueStatusEnum {
    /** 已开具 */
    ok("0"),
    /** 开具中 */
    underway("1"),
    /** 开具失败 */
    failed("2");

    /**
     * Status code compared as a string, so "0" and 0 are not interchangeable.
     */
    private final String code;

    IssueStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
