/*
 * Wraps the match status codes as a nested enum, so code compares or stores getCode values instead
 * of literal strings.
 */
package kd.imc.sim.common.constant.table;

/**
 * 匹配单（sim_match_bill）常量
 */
public class MatchBillConstant {

    /**
     * 匹配状态：开票申请单的 matchstatus 和匹配单明细的 itemmatchstatus
     */
    public enum MatchStatusEnum {
        /** 未匹配 */
        UN_PROCESS("0"),
        /** 完全匹配成功 */
        MATCH_SUCCESS("1"),
        /** 部分匹配成功 */
        MATCH_PART_SUCCESS("2");

        private final String code;

        MatchStatusEnum(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
