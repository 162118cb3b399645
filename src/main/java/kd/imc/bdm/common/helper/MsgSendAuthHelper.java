/*
 * Tells whether an organization may send SMS: true only when its bdm parameter msgsendauth is
 * exactly "1", and false when it is unset.
 */
package kd.imc.bdm.common.helper;

/**
 * 短信发送授权：组织开通短信服务（bdm 参数 msgsendauth 为 1）才能发短信
 */
public class MsgSendAuthHelper {

    public static boolean msgSendAuthByOrgId(long orgId) {
        return "1".equals(SystemParameterHelper.getBdmParameter(orgId, "msgsendauth"));
    }
}
