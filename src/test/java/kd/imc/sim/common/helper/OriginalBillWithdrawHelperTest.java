/*
 * Drives the withdraw action of the original-bill list from start to end. withdraw() selects bills
 * in a list view and calls notice2BusSys, which notifies the bill's source system, deletes the
 * bills and reports through view messages. StandinServer records each callback it receives in
 * CALLBACKS and refuses for every system listed in REFUSING_SYSTEMS. Tests therefore check both
 * what was sent and what the list shows. Routes covered are a business-system callback URL, a
 * configured callback gateway, and the receivables service with its HTTP route; refusals and
 * blocked bills leave the bills stored.
 */
package kd.imc.sim.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.imc.bdm.common.util.CacheHelper;
import standin.StandinServer;

public class OriginalBillWithdrawHelperTest {

    private ListView view;
    private BillList list;

    @Before
    public void startTheServers() {
        // The store, the dispatch registrations and the server are reset before each test, so
        // refusals and configs do not carry over.
        MemoryStore.clear();
        DispatchServiceHelper.clear();
        StandinServer.reset();
        StandinServer.configure();
    }

    @After
    public void forgetTheServices() {
        DispatchServiceHelper.clear();
        // refusal is a static hook, so it is cleared after each test to keep a refused delete
        // inside its own test.
        OperationServiceHelper.refusal = null;
    }

    @Test
    public void aPushedBillIsWithdrawnThroughTheBusinessSystemCallback() {
        // The callback is registered under system number ERP, the same code that bill() gives as
        // systemsource.
        Seed.save("bdm_business_system", "number", "ERP", "callback_url", StandinServer.callbackUrl("ERP"));
        DynamicObject bill = bill("B-1", "2", "ERP");
        withdraw(bill);

        assertEquals(Arrays.asList("success:已提交回撤成功"), view.messages);
        assertGone(bill);
        assertTrue(list.selectionCleared);
        assertEquals(1, list.refreshCount);
        // data is a JSON string inside the body, so it is parsed a second time; bill numbers and
        // seller tax numbers arrive as arrays.
        JSONObject body = StandinServer.CALLBACKS.get(0).getJSONObject("body");
        assertEquals("BILL.WITHDRAW", body.getString("interfaceCode"));
        JSONObject data = JSON.parseObject(body.getString("data"));
        assertEquals(Arrays.asList("B-1"), data.getJSONArray("billNo").toJavaList(String.class));
        assertEquals(Arrays.asList("91330100MA0000001X"), data.getJSONArray("sellerTaxpayerId").toJavaList(String.class));
        assertEquals("ERP", data.getString("businessSystemCode"));
        assertEquals("administrator", data.getString("backPerson"));
    }

    @Test
    public void aConfiguredCallbackGoesThroughTheEasGateway() {
        // The config is keyed by business_system_code. The received payload carries
        // businessSystemCode at its top level, with the request body nested under body.
        Seed.save("invsm_callback_config", "business_system_code", "EAS", "url", StandinServer.baseUrl() + "/eas/EAS");
        DynamicObject bill = bill("B-2", "2", "EAS");
        withdraw(bill);

        assertEquals(Arrays.asList("success:已提交回撤成功"), view.messages);
        assertGone(bill);
        JSONObject received = StandinServer.CALLBACKS.get(0);
        assertEquals("EAS", received.getString("businessSystemCode"));
        assertEquals("BILL.WITHDRAW", received.getJSONObject("body").getString("interfaceCode"));
    }

    @Test
    public void theReceivablesServiceIsCalledWhenDeployedElseOverHttp() {
        // With fi_ar's biz_service at "1" the notice goes through the service, and its record
        // holds the bill under body.datas.
        StandinServer.setConfig("fi_ar", "biz_service", "1");
        DynamicObject viaService = bill("B-3", "2", "AR");
        withdraw(viaService);
        assertGone(viaService);
        JSONObject notice = StandinServer.CALLBACKS.get(0).getJSONObject("body").getJSONArray("datas").getJSONObject(0);
        assertEquals("B-3", notice.getString("billNo"));
        // This route's interface code is BILL_WITH_DRAW, unlike the BILL.WITHDRAW sent to a
        // business-system callback.
        assertEquals("BILL_WITH_DRAW", notice.getString("interfaceCode"));

        StandinServer.setConfig("fi_ar", "biz_service", "0");
        // With the service off, the HTTP route uses a config whose taxno equals the seller tax
        // number that bill() sets, plus issue and token URLs and app credentials.
        Seed.save("bdm_fi_callback_config", "taxno", "91330100MA0000001X", "issue", StandinServer.baseUrl() + "/ar/issue",
                "tokenurl", StandinServer.baseUrl() + "/ar/token", "appid", "app", "appsecret", "secret");
        // A bill with billsource "8" is withdrawn over this route as well.
        DynamicObject viaHttp = bill("B-4", "8", "AR");
        withdraw(viaHttp);
        assertEquals(Arrays.asList("success:已提交回撤成功"), view.messages);
        assertGone(viaHttp);
        assertEquals("B-4", StandinServer.CALLBACKS.get(0).getJSONObject("body").getJSONArray("datas")
                .getJSONObject(0).getString("billNo"));
    }

    @Test
    public void aReceivablesRefusalKeepsTheBillsAndShowsWhy() {
        Seed.save("bdm_fi_callback_config", "taxno", "", "issue", StandinServer.baseUrl() + "/ar/issue",
                "tokenurl", StandinServer.baseUrl() + "/ar/token", "appid", "app", "appsecret", "secret");
        // The server refuses for AR, and the message shows the server's reason after the fixed
        // prefix.
        StandinServer.REFUSING_SYSTEMS.add("AR");
        DynamicObject bill = bill("B-5", "2", "AR");
        withdraw(bill);
        assertEquals(Arrays.asList("tip:开票申请单回撤异常：回退上游单据失败 refused"), view.messages);
        assertNotNull(stored(bill));
    }

    @Test
    public void aRefusedDeleteAfterTheSourceSystemAcceptedIsShownAsAFailure() {
        // The hook refuses only the "delete" operation, so the source system accepts the withdraw
        // before the delete fails.
        OperationServiceHelper.refusal = (op, entity) -> "delete".equals(op) ? "单据已被引用" : null;
        Seed.save("bdm_business_system", "number", "ERP", "callback_url", StandinServer.callbackUrl("ERP"));
        DynamicObject viaCallback = bill("B-10", "2", "ERP");
        withdraw(viaCallback);
        // On the callback route the delete's reason appears after the upstream-failure prefix.
        assertEquals(Arrays.asList("tip:开票申请单回撤异常：回退上游单据失败 单据已被引用"), view.messages);
        assertNotNull(stored(viaCallback));

        StandinServer.setConfig("fi_ar", "biz_service", "1");
        DynamicObject viaReceivables = bill("B-11", "2", "AR");
        withdraw(viaReceivables);
        // On the receivables route the reason follows only the general prefix.
        assertEquals(Arrays.asList("tip:开票申请单回撤异常：单据已被引用"), view.messages);
        assertNotNull(stored(viaReceivables));
    }

    @Test
    public void aRefusalRollsBackTheWholeBatchAndShowsWhy() {
        Seed.save("bdm_business_system", "number", "ERP", "callback_url", StandinServer.callbackUrl("ERP"));
        StandinServer.REFUSING_SYSTEMS.add("ERP");
        DynamicObject botp = bill("B-6", "3", "BOTP");
        DynamicObject refused = bill("B-7", "2", "ERP");
        withdraw(botp, refused);

        // The batch gives a single message in which the upstream-failure prefix appears twice.
        // Both bills are still stored, so the BOTP bill is kept along with the refused one, and
        // the selection is cleared anyway.
        assertEquals(1, view.messages.size());
        assertEquals("tip:开票申请单回撤异常：回退上游单据失败 回退上游单据失败 refused", view.messages.get(0));
        assertNotNull(stored(refused));
        assertNotNull(stored(botp));
        assertTrue(list.selectionCleared);
    }

    @Test
    public void aBillBeingIssuedOrNotWithdrawableIsNotWithdrawn() {
        DynamicObject issuing = bill("B-8", "3", "BOTP");
        // The cache key is the bill's pk followed by "workbench". It is removed afterwards so the
        // flag does not outlive this check.
        CacheHelper.put(issuing.getPkValue() + "workbench", "1");
        withdraw(issuing);
        assertEquals(Arrays.asList("tip:开票申请单回撤异常：删除失败，开票申请单正在开票处理中，无法删除！"), view.messages);
        assertNotNull(stored(issuing));
        CacheHelper.remove(issuing.getPkValue() + "workbench");

        DynamicObject confirmed = bill("B-9", "3", "BOTP");
        // A bill with confirmstate "1" is skipped silently: no message, the selection is not
        // cleared and the bill stays.
        confirmed.set("confirmstate", "1");
        Seed.save(confirmed);
        withdraw(confirmed);
        assertTrue(view.messages.isEmpty());
        assertFalse(list.selectionCleared);
        assertNotNull(stored(confirmed));
    }

    private void withdraw(DynamicObject... bills) {
        AbstractListPlugin plugin = new AbstractListPlugin();
        // The view and list are new on every call, so messages, the cleared selection and the
        // refresh count reflect only this withdraw.
        view = new ListView("sim_original_bill", Arrays.stream(bills).map(DynamicObject::getPkValue).toArray());
        list = new BillList("billlistap");
        view.addControl(list);
        plugin.setView(view);
        // CALLBACKS is emptied first, so index 0 is this call's first callback.
        StandinServer.CALLBACKS.clear();
        OriginalBillWithdrawHelper.notice2BusSys(plugin);
    }

    private static DynamicObject bill(String billNo, String billSource, String systemSource) {
        // Every bill gets confirmstate "0" and the seller tax number that the receivables config
        // in one test is keyed by.
        return Seed.save("sim_original_bill", "billno", billNo, "billsource", billSource, "systemsource", systemSource,
                "confirmstate", "0", "salertaxno", "91330100MA0000001X");
    }

    private static DynamicObject stored(DynamicObject bill) {
        return BusinessDataServiceHelper.loadSingle(bill.getPkValue(), "sim_original_bill");
    }

    private static void assertGone(DynamicObject bill) {
        // loadSingle returns null for a deleted bill, which the assertion relies on.
        assertNull(stored(bill));
    }
}
