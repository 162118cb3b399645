/*
 * Tests CheckCurrentOrgHelper's organisation permission checks on selected rows. Before each test
 * the store is emptied, two organisations are saved, and user 100001 is granted query on
 * sim_red_info in one and on sim_vatinvoice in the other. A sim_red_info list view is bound to the
 * plugin, so that is the entity checked when none is passed.
 */
package kd.imc.sim.common.helper;

import static kd.imc.sim.common.helper.Seed.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.MemoryStore;
import kd.imc.bdm.common.constant.ImcPermItemEnum;

public class CheckCurrentOrgHelperTest {

    private final AbstractListPlugin plugin = new AbstractListPlugin();
    private Object south;
    private Object north;

    @Before
    public void seed() {
        MemoryStore.clear();
        plugin.setView(new ListView("sim_red_info"));
        south = save("bos_org", "name", "华南公司").getPkValue();
        north = save("bos_org", "name", "华北公司").getPkValue();
        grant(south, "sim_red_info");
        grant(north, "sim_vatinvoice");
    }

    @Test
    public void selectedRowsNeedThePermissionOnTheirOrganisations() {
        DynamicObject[] rows = {save("sim_red_info", "org", south), save("sim_red_info", "org", south)};
        // Two rows of the same organisation collapse into a one-element set, and no rows give an
        // empty set.
        assertEquals(Collections.singleton(south), CheckCurrentOrgHelper.checkSelectRowsCurrentAuthor(plugin, ImcPermItemEnum.IMC_PRE_QUERY, rows));
        assertEquals(0, CheckCurrentOrgHelper.checkSelectRowsCurrentAuthor(plugin, ImcPermItemEnum.IMC_PRE_QUERY, new DynamicObject[0]).size());
        // The second organisation has no sim_red_info grant, so its row is refused with that
        // organisation's name.
        assertRefused("您没有华北公司组织的查询权限，请重新选择数据", save("sim_red_info", "org", north));
        // 发票的组织字段为 orgid；未指定单据时校验当前页面单据的权限
        assertEquals(Collections.singleton(north), CheckCurrentOrgHelper.checkSelectRowsCurrentAuthor(plugin,
                ImcPermItemEnum.IMC_PRE_QUERY, "sim_vatinvoice", new DynamicObject[]{save("sim_vatinvoice", "orgid", north)}));
    }

    @Test
    public void rowsOfSeveralOrganisationsAreRefused() {
        // Granting the second organisation as well leaves mixing organisations as the only cause
        // of the refusal.
        grant(north, "sim_red_info");
        assertRefused("当前操作数据来源于多个不同核算组织，请选择同一核算组织的数据操作",
                save("sim_red_info", "org", south), save("sim_red_info", "org", north));
    }

    private void grant(Object org, String entity) {
        // Permission rows are keyed by user, organisation, entity and the permission item query.
        save("perm_userpermission", "userid", "100001", "orgid", org, "entitynum", entity, "permitem", "query");
    }

    private void assertRefused(String message, DynamicObject... rows) {
        try {
            CheckCurrentOrgHelper.checkPermissonAndIsSameOrg(plugin, ImcPermItemEnum.IMC_PRE_QUERY, rows);
            fail();
        } catch (KDBizException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
