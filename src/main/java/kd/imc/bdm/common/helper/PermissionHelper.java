/*
 * Checks whether the current request's user holds a given permission item on an entity in an
 * organization, by testing for a matching row in perm_userpermission.
 */
package kd.imc.bdm.common.helper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.constant.ImcPermItemEnum;

/**
 * 权限校验：用户在组织上对单据的权限项授权记录（perm_userpermission）
 */
public class PermissionHelper {

    /**
     * 当前用户在组织上是否有单据的指定权限
     *
     * @param plugin     当前插件
     * @param permission 权限项
     * @param entityId   单据标识，为空时取当前页面的单据
     * @param orgId      组织ID
     */
    public static boolean checkOrgPermission(AbstractFormPlugin plugin, ImcPermItemEnum permission, String entityId, Long orgId) {
        // A blank entityId falls back to the entity of the form the plugin is showing, so in that
        // case the plugin must have a view.
        String entity = StringUtils.isBlank(entityId) ? plugin.getView().getEntityId() : entityId;
        QFilter filter = new QFilter("userid", "=", RequestContext.get().getUserId())
                .and("orgid", "=", orgId)
                .and("entitynum", "=", entity)
                .and("permitem", "=", permission.getPermItem());
        // The result is true exactly when a row exists for this user, organization, entity and
        // permission item together.
        return QueryServiceHelper.exists("perm_userpermission", filter.toArray());
    }
}
