/*
 * Tests bill actions backed by an in-memory store. Issuing either opens the modal device-selection
 * form with the selected keys and type set, or shows the view's error as a tip. Closing is refused
 * while a live relation points to an unissued invoice, a red information record or a red
 * confirmation bill that has no invoice number.
 */
package kd.imc.sim.common.helper;

import static kd.imc.sim.common.helper.Seed.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.MemoryStore;

public class BillHelperIssueTest {

    private final AbstractListPlugin plugin = new AbstractListPlugin();

    @Before
    public void emptyStore() {
        // Cleared before each test, so records saved by one test cannot affect relation checks in
        // another.
        MemoryStore.clear();
    }

    @Test
    public void issuingOpensTheDeviceSelectionOrShowsWhyNot() {
        ListView view = new ListView("sim_original_bill");
        plugin.setView(view);
        DynamicObject bill = save("sim_original_bill", "billno", "B1");
        // The type set travels unchanged to the opened form as its typeSet parameter.
        HashSet<Object> types = new HashSet<>(Collections.singleton("08xdp"));
        BillHelper.checkIssuePushSpecialCodeRemark(plugin, new DynamicObject[]{bill}, types);
        FormShowParameter shown = view.shownForms.get(0);
        assertEquals("sim_select_device", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getShowType());
        // Closing the device form calls back with this action id to continue issuing.
        assertEquals("btn_clickopeninvoice", shown.getCloseCallBack().getActionId());
        assertArrayEquals(new Object[]{bill.getPkValue()}, (Object[]) shown.getCustomParam("pks"));
        assertEquals(types, shown.getCustomParam("typeSet"));
        // A view that refuses every form, standing in for a case with no usable device.
        ListView refusing = new ListView("sim_original_bill") {
            public void showForm(FormShowParameter parameter) {
                throw new KDBizException("没有可用的开票设备");
            }
        };
        plugin.setView(refusing);
        BillHelper.issuePushBill(plugin, new Object[]{1L}, types);
        // The exception text comes back as a tip message instead of propagating.
        assertEquals(Arrays.asList("tip:没有可用的开票设备"), refusing.messages);
    }

    @Test
    public void closingIsRefusedWhileARelatedInvoiceIsNotIssued() {
        Object bill = save("sim_original_bill").getPkValue();
        // A live relation to an invoice with issuestatus "1" blocks closing for bills passed in
        // the invoice list.
        relate(bill, save("sim_vatinvoice", "issuestatus", "1"), "");
        List<Object> bills = Collections.singletonList(bill);
        List<Object> none = Collections.emptyList();
        assertRefused(none, bills, none);
        DynamicObject issued = save("sim_vatinvoice", "issuestatus", "0");
        MemoryStore.delete("sim_bill_inv_relation", null);
        relate(bill, issued, "");
        // Relations marked isdelete "Y" are ignored, so this unissued invoice does not block
        // closing.
        relate(bill, save("sim_vatinvoice", "issuestatus", "1"), "Y");
        BillHelper.checkRelation(none, bills, none);
        MemoryStore.delete("sim_bill_inv_relation", null);
        // A related red information record blocks closing for bills passed as red-information
        // bills.
        relate(bill, save("sim_red_info"), "");
        assertRefused(bills, none, none);
        MemoryStore.delete("sim_bill_inv_relation", null);
        // A red confirmation bill with an empty invoice number counts as unissued and blocks
        // closing.
        relate(bill, save("sim_red_confirm_bill", "invoiceno", ""), "");
        assertRefused(none, none, bills);
    }

    private static void relate(Object bill, DynamicObject target, String isDelete) {
        // Links a bill to a target record, with isDelete "" for a live link.
        save("sim_bill_inv_relation", "sbillid", bill, "tbillid", target.getPkValue(), "isdelete", isDelete);
    }

    private static void assertRefused(List<Object> redInfoBills, List<Object> invoiceBills, List<Object> redConfirmBills) {
        try {
            BillHelper.checkRelation(redInfoBills, invoiceBills, redConfirmBills);
            // Runs only when no exception was thrown. Its AssertionError is not a KDBizException,
            // so it is not caught below.
            fail();
        } catch (KDBizException e) {
            assertEquals("所选单据存在未开具的发票，不支持关闭", e.getMessage());
        }
    }
}
