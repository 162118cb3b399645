/*
 * Verifies that the current user holds a given permission on the organisations of selected records
 * and, optionally, that all of them belong to one organisation. The organisation field is picked
 * from the entity type of the first record, its ids are collected into a set, and PermissionHelper
 * is asked about each id. The first organisation lacking permission aborts with a KDBizException
 * naming it. checkPermissonAndIsSameOrg adds a second rejection when more than one distinct org id
 * is found.
 */
package kd.imc.sim.common.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ImcPermItemEnum;
import kd.imc.bdm.common.helper.PermissionHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 核算组织权限校验工具类
 */
public class CheckCurrentOrgHelper {

    public static void checkPermissonAndIsSameOrg(AbstractFormPlugin _this, ImcPermItemEnum permission, DynamicObject[] objs){
        Set<Long> orgSet = checkSelectRowsCurrentAuthor(_this, permission, objs);
        // The set removes duplicates, so ten records of one org give size 1 and pass; an empty
        // selection gives size 0 and also passes.
        if (orgSet.size() > 1){
            // 只能对同一核算组织的数据进行操作
            throw new KDBizException(ResManager.loadKDString("当前操作数据来源于多个不同核算组织，请选择同一核算组织的数据操作", "CheckCurrentOrgHelper_0", "imc-sim-common"));
        }
    }

    public static Set<Long> checkSelectRowsCurrentAuthor(AbstractFormPlugin _this, ImcPermItemEnum permission, DynamicObject[] objs){
        // This overload passes an empty entityId on to the permission check.
        return checkSelectRowsCurrentAuthor(_this,permission,"", objs);
    }


    /**
     * 校验所选记录组织对于当前用户的指定权限
     * @param permission 指定权限
     * @param objs 所选记录
     * @return 核算组织ID集合
     */
    public static Set<Long> checkSelectRowsCurrentAuthor(AbstractFormPlugin _this, ImcPermItemEnum permission, String entityId, DynamicObject[] objs){
        if (objs.length == 0) {
            return new HashSet<>(1);
        }
        // Only the first record's type is read, so all records are expected to share one entity
        // type and its org field.
        String orgKey = getOrgKey(objs[0].getDynamicObjectType().getName());
        Set<Long> orgIds = Arrays.stream(objs)
                .map(o -> DynamicObjectUtil.getDynamicObjectLongValue(o.getDynamicObject(orgKey)))
                .collect(Collectors.toSet());
        for(Long orgId : orgIds){
            if (!PermissionHelper.checkOrgPermission(_this, permission, entityId, orgId)) {
                // The org name is loaded only to build the message; if no bos_org row is found, an
                // empty name is shown.
                DynamicObject bosOrg = BusinessDataServiceHelper.loadSingle("bos_org","name", new QFilter("id", "=", orgId).toArray());
                throw new KDBizException(String.format(ResManager.loadKDString("您没有%1$s组织的%2$s权限，请重新选择数据", "CheckCurrentOrgHelper_1", "imc-sim-common"), bosOrg == null ? "" : bosOrg.getString("name"), permission.getDescription()));
            }
        }
        return orgIds;
    }

    private static String getOrgKey(String entityName) {
        // Red info and summary entities store the organisation under org; the other two, and any
        // unlisted entity, use orgid.
        switch (entityName) {
            case "sim_vatinvoice":
                return "orgid";
            case "sim_original_bill":
                return "orgid";
            case "sim_red_info":
                return "org";
            case "sim_lqpt_summary":
                return "org";
            default:
                return "orgid";
        }
    }



}
