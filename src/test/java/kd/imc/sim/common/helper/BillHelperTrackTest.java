/*
 * Tests BillHelper's navigation between bills, invoices, red info and red confirm bills: nextQuery
 * goes down, while trackup, trackupOriginalBill and originalBillTrackup go up. Each test seeds
 * documents and relation rows with Seed.save and opens a ListView of chosen primary keys through
 * open(), which also binds that view to the shared plugin. It then calls the helper and reads what
 * the view recorded. shown() reduces each opened list to "formId:[ids]", messages holds tips, and
 * operations holds the operation keys handed to the platform.
 */
package kd.imc.sim.common.helper;

import static kd.imc.sim.common.helper.Seed.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.MemoryStore;

public class BillHelperTrackTest {

    /**
     * One plugin is reused, and open() swaps in each new view, so helper calls act on the view
     * opened last.
     */
    private final AbstractListPlugin plugin = new AbstractListPlugin();
    private ListView view;

    @Before
    public void emptyStore() {
        MemoryStore.clear();
    }

    @Test
    public void nextQueryOpensTheInvoicesRedInfoAndRedConfirmBillsOfTheBills() {
        Object bill = id(save("sim_original_bill", "billno", "B1"));
        // The relation joins the bill by id to target bill number T1, which the invoice, red info
        // and red confirm bill below all carry.
        save("sim_bill_inv_relation", "sbillid", bill, "tbillno", "T1");
        // An invoice with issuestatus "0" opens in sim_vatinvoice; the matched-bill test shows
        // issuestatus "1" opening in sim_invoice_wait instead.
        Object issued = id(save("sim_vatinvoice", "billno", "T1", "issuestatus", "0"));
        Object redInfo = id(save("sim_red_info", "billno", "T1", "status", "1"));
        Object redConfirm = id(save("sim_red_confirm_bill", "billno", "T1", "issuestatus", "1"));
        BillHelper.nextQuery(plugin, open("sim_original_bill", bill).getSelectedRows().getPrimaryKeyValues());
        // The expected order is invoices first, then red info, then red confirm bills.
        assertEquals(Arrays.asList("sim_vatinvoice:[" + issued + "]", "sim_red_info:[" + redInfo + "]",
                "sim_red_confirm_bill:[" + redConfirm + "]"), shown());
    }

    @Test
    public void nextQueryWithoutRelatedDataShowsTheTip() {
        Object bill = id(save("sim_original_bill", "billno", "B1"));
        BillHelper.nextQuery(plugin, open("sim_original_bill", bill).getSelectedRows().getPrimaryKeyValues());
        // With no relation rows, no list is opened and only the tip is recorded.
        assertEquals(Arrays.asList("tip:没有关联数据"), view.messages);
    }

    @Test
    public void billsMadeFromVoidedInvoicesOpenTheirInvoiceAndPushedClosedBillsTrackDown() {
        // A bill with source type "C" is matched to its invoice by invoice code and number.
        Object voided = id(save("sim_original_bill", "billsourcetype", "C", "invoicecode", "C1", "invoiceno", "N1"));
        Object invoice = id(save("sim_vatinvoice", "invoicecode", "C1", "invoiceno", "N1"));
        Object closed = id(save("sim_original_bill", "closestatus", "1", "pushamount", 10));
        save("sim_bill_add_invoice", "originalbillid", closed, "invoicecode", "C1", "invoiceno", "N1");
        // The second add-invoice row repeats the same invoice with iscancel "1", yet the
        // valid-list filter below still holds that invoice id once.
        save("sim_bill_add_invoice", "originalbillid", closed, "invoicecode", "C1", "invoiceno", "N1", "iscancel", "1");
        BillHelper.nextQuery(plugin, open("sim_original_bill", voided, closed).getSelectedRows().getPrimaryKeyValues());
        assertEquals(Arrays.asList("sim_vatinvoice:[" + invoice + "]", "sim_invoice_valid_list:[" + invoice + "]"), shown());
        // The closed bill with a push amount is handed to the platform as a trackdown operation.
        assertEquals(Arrays.asList("trackdown"), view.operations);
    }

    @Test
    public void matchedBillsTrackDownThroughTheMatchBillsByInvoiceType() {
        // The chain runs from the bill with matchstatus "1" through sim_matchbill_relation to a
        // type 08xdp match bill. It continues through sim_match_inv_relation to red confirm RC1,
        // and ends at the invoice whose infocode is RC1.
        Object bill = id(save("sim_original_bill", "matchstatus", "1"));
        Object matchBill = id(save("sim_match_bill", "invoicetype", "08xdp"));
        save("sim_matchbill_relation", "sbillid", bill, "tbillid", matchBill);
        Object redConfirm = id(save("sim_red_confirm_bill", "issuestatus", "1", "number", "RC1"));
        save("sim_match_inv_relation", "sbillid", matchBill, "tbillid", redConfirm);
        Object wait = id(save("sim_vatinvoice", "infocode", "RC1", "issuestatus", "1"));
        BillHelper.nextQuery(plugin, open("sim_original_bill", bill).getSelectedRows().getPrimaryKeyValues());
        assertEquals(Arrays.asList("sim_invoice_wait:[" + wait + "]"), shown());
    }

    @Test
    public void trackupGoesFromInvoicesToTheirOriginalBillsWithQueryPermission() {
        Object org = id(save("bos_org", "name", "华南公司"));
        Object invoice = id(save("sim_vatinvoice", "billno", "T1", "invoiceamount", 100, "orgid", org));
        Object bill = id(save("sim_original_bill", "billno", "B1"));
        save("sim_bill_inv_relation", "sbillid", bill, "tbillno", "T1");
        // Opening the invoice list supplies the view that records shown forms for the checks
        // below.
        open("sim_vatinvoice", invoice);
        try {
            BillHelper.trackup(plugin, "sim_vatinvoice", new Object[]{invoice});
            fail();
        } catch (KDBizException e) {
            assertEquals("您没有华南公司组织的查询权限，请重新选择数据", e.getMessage());
        }
        // The permission refusal comes before any list is opened.
        assertTrue(view.shownForms.isEmpty());
        // The grant is keyed by user 100001, the organisation, the entity and the permission item
        // query.
        save("perm_userpermission", "userid", "100001", "orgid", org, "entitynum", "sim_vatinvoice", "permitem", "query");
        BillHelper.trackup(plugin, "sim_vatinvoice", new Object[]{invoice});
        assertEquals(Arrays.asList("sim_original_bill:[" + bill + "]"), shown());
    }

    @Test
    public void trackupFromMatchedRedDocumentsOpensTheNegativeBills() {
        Object bill = id(save("sim_original_bill"));
        Object matchBill = id(save("sim_match_bill"));
        save("sim_matchbill_relation", "sbillid", bill, "tbillid", matchBill);
        // Red info with infosource "10", linked through a match bill, traces back to its bill in
        // the negative bill list.
        Object redInfo = id(save("sim_red_info", "infosource", "10"));
        save("sim_match_inv_relation", "sbillid", matchBill, "tbillid", redInfo);
        open("sim_red_info", redInfo);
        BillHelper.trackup(plugin, "sim_red_info", new Object[]{redInfo});
        assertEquals(Arrays.asList("sim_original_bill_negativ:[" + bill + "]"), shown());
        Object plain = id(save("sim_red_confirm_bill", "source", "1"));
        // The view is not reopened, so the earlier shown form stays; a red confirm bill with
        // source "1" and no relations only adds the tip.
        BillHelper.trackup(plugin, "sim_red_confirm_bill", new Object[]{plain});
        assertEquals("tip:没有关联数据", view.messages.get(0));
    }

    @Test
    public void trackupOriginalBillOpensBillsMovedToTheBackupTableThere() {
        Object bill = id(save("sim_original_bill"));
        // The config row names the backup table for sim_original_bill ids.
        save("bdm_imc_config", "type", "sim_original_bill", "key", "backup_table", "value", "sim_original_bill_his");
        open("sim_vatinvoice");
        // Id 42 is never saved, so it is opened in the backup table's own list, next to the saved
        // bill.
        BillHelper.trackupOriginalBill(plugin, "sim_original_bill", new HashSet<>(Arrays.asList(bill, 42L)));
        assertEquals(Arrays.asList("sim_original_bill:[" + bill + "]", "sim_original_bill_his:[42]"), shown());
    }

    @Test
    public void originalBillTrackupOpensSourcesAndLeavesBotpSourcesToThePlatform() {
        Object source = id(save("sim_original_bill"));
        Object pushed = id(save("sim_original_bill", "billsource", "3"));
        // Relation type "0" from the source to the pushed bill is what opens the source list.
        save("sim_bill_relation", "sbillid", source, "tbillid", pushed, "relationtype", "0");
        // This link gives the pushed bill a platform-tracked source in ar_finarbill; that source
        // is not opened here and is left to the trackup operation.
        MemoryStore.link("ar_finarbill", 7L, "sim_original_bill", (Long) pushed);
        open("sim_original_bill", pushed);
        BillHelper.originalBillTrackup(plugin);
        assertEquals(Arrays.asList("sim_original_bill:[" + source + "]"), shown());
        assertEquals(Arrays.asList("trackup"), view.operations);
        Object alone = id(save("sim_original_bill"));
        // A fresh view is opened so that messages holds only this bill's tip.
        open("sim_original_bill", alone);
        BillHelper.originalBillTrackup(plugin);
        assertEquals(Arrays.asList("tip:没有关联数据"), view.messages);
    }

    /**
     * Replaces the test's view and binds it to the plugin, so shown() and messages read the view
     * opened last.
     */
    private ListView open(String entity, Object... pks) {
        view = new ListView(entity, pks);
        plugin.setView(view);
        return view;
    }

    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (FormShowParameter parameter : view.shownForms) {
            ListShowParameter list = (ListShowParameter) parameter;
            // The cast requires every shown form to be a list. Only the first filter is read, and
            // stripping "id in " leaves the bracketed id list.
            shown.add(list.getBillFormId() + ":" + list.getListFilterParameter().getQFilters().get(0).toString().replace("id in ", ""));
        }
        return shown;
    }

    private static Object id(DynamicObject object) {
        return object.getPkValue();
    }
}
