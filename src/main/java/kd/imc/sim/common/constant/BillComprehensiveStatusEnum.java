/*
 * Defines a bill's two-digit comprehensive status codes, which the first digit groups into
 * revoked, approval, invoiced, tax-approval and later states. They are kept as Strings so that the
 * leading zero of codes such as 01 and 09 survives. SECOND_NEGATIVE_PAGE_STATUS picks out 01, 32,
 * 33 and 34, the statuses that may carry a second status. Being a Guava ImmutableSet, it gives a
 * hash-based contains and throws if anyone tries to modify it.
 */
package kd.imc.sim.common.constant;

import com.google.common.collect.ImmutableSet;

/**
 * Interface fields are implicitly public static final. Some labels repeat under different codes,
 * e.g. 00, 35 and 41 all mean revoked, so compare by code and not by label.
 */
public interface BillComprehensiveStatusEnum {

    /**
     * 已撤销。对应"00-已撤销"
     */
    String STATUS_00 = "00";

    /**
     * 待提交审批。对应"11-待提交审批"
     */
    String STATUS_11 = "11";

    /**
     * 被审批退回。对应"12-被审批退回"
     */
    String STATUS_12 = "12";

    /**
	 * 处理中
    */
	String STATUS_01 = "01";

	/**
	 * 待开票
	 */
	String STATUS_02 = "02";

	/**
     * 红冲失败。对应"08-红冲失败"
     */
    String STATUS_08 = "08";

    /**
     * 不可用。对应"09-不可用"
     */
    String STATUS_09 = "09";

    /**
     * 已开票（提交审批），审批中。对应"21-已开票（提交审批），审批中"
     */
    String STATUS_21 = "21";

    /**
     * 已开票，可红冲。对应"22-已开票，可红冲"
     */
    String STATUS_22 = "22";

    /**
     * 已红冲。对应"23-已红冲"
     */
    String STATUS_23 = "23";

    /**
     * 已冲正。对应"24-已冲正"
     */
    String STATUS_24 = "24";

    /**
     * 纳税审批中。对应"31-纳税审批中"
     */
    String STATUS_31 = "31";

    /**
     * 待提交纳税审批。对应"32-待提交纳税审批"
     */
    String STATUS_32 = "32";

    /**
     * 纳税审批驳回待修改。对应"33-纳税审批驳回待修改"
     */
    String STATUS_33 = "33";

    /**
     * 顾问直接驳回待修改。对应"34-顾问直接驳回待修改"
     */
    String STATUS_34 = "34";

    /**
     * 已撤销。对应"35-撤销/红冲-已撤销"
     */
    String STATUS_35 = "35";

    /**
     * 已作废。对应"36-已作废"
     */
    String STATUS_36 = "36";

    /**
     * 红冲待提交审批。对应"37-红冲待提交审批"
     */
    String STATUS_37 = "37";

    /**
     * 被审批退回。对应"38-被审批退回"
     */
    String STATUS_38 = "38";

    /**
     * 已作废。对应"39-已作废"
     */
    String STATUS_39 = "39";

    /**
     * 已撤销。对应"41-撤销/红冲-已撤销"
     */
    String STATUS_41 = "41";

    /**
     * 待提交审批。对应"42-待提交审批"
     */
    String STATUS_42 = "42";

    /**
     * 前二位为 01,32,33,34 的状态才会存在第二状态
     */
    ImmutableSet<String> SECOND_NEGATIVE_PAGE_STATUS = ImmutableSet.of(STATUS_01, STATUS_32, STATUS_33, STATUS_34);
}
