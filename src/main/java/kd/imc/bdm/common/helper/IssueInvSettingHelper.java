/*
 * Loads an organization's invoicing settings row with only its id, org and fieldtolong fields;
 * callers that need other fields must run their own query.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 开票参数设置（bdm_issue_inv_setting，按组织一行）
 */
public class IssueInvSettingHelper {

    /**
     * 组织的开票参数设置，未设置时返回 null
     */
    public static DynamicObject getIssueInvSetting(long orgId) {
        return BusinessDataServiceHelper.loadSingle("bdm_issue_inv_setting", "id,org,fieldtolong",
                new QFilter("org", "=", orgId).toArray());
    }
}
