/*
 * Decides whether a seller tax number issues through the "lqpt" channel by checking for an
 * enterprise row whose number and issuechannel both match; no row means false.
 */
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 企业信息（bdm_enterprise_baseinfo：税号 number，开票通道 issuechannel）
 */
public class EnterpriseHelper {

    /** 乐企直连通道 */
    public static final String CHANNEL_LQPT = "lqpt";

    /**
     * 销方是否通过乐企直连平台开票
     *
     * @param taxNo 销方税号
     */
    public static boolean isLqptChannel(String taxNo) {
        return QueryServiceHelper.exists("bdm_enterprise_baseinfo",
                new QFilter("number", "=", taxNo).and("issuechannel", "=", CHANNEL_LQPT).toArray());
    }
}
