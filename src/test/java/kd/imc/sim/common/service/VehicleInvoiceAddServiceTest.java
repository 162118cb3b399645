/*
 * Tests VehicleInvoiceAddService, which takes a JSON description of a paper vehicle invoice and
 * stores it as a sim_vatinvoice_vehicles record. A successful call answers 0000 with a msgId that
 * becomes the record's billno. A second call with the same invoice code and number replaces the
 * record instead of adding one. A date that cannot be parsed is answered with 9999, no msgId and
 * nothing stored. Records are looked up through stored().
 */
package kd.imc.sim.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;

public class VehicleInvoiceAddServiceTest {

    @Before
    public void clearTheStore() {
        MemoryStore.clear();
    }

    @Test
    public void aPaperVehicleInvoiceIsAddedAndReplacedByTheSameCodeAndNumber() {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("name", "杭州销售公司");
        SaveServiceHelper.save(new DynamicObject[] {org});
        DynamicObject taxOrg = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
        // The tax org's unifiedsocialcode equals the JSON's salerTaxNo, and the stored taxorg is
        // expected to resolve to this org.
        taxOrg.set("unifiedsocialcode", "91330100MA0000001X");
        taxOrg.set("org", org);
        SaveServiceHelper.save(new DynamicObject[] {taxOrg});

        JSONObject json = vehicle("88000.00");
        // orgid is passed as the string form of the org's primary key.
        json.put("orgid", String.valueOf(org.getPkValue()));
        MsgResponse first = VehicleInvoiceAddService.VehicleInvoiceAddService(json);
        assertEquals("0000", first.getErrorCode());
        assertTrue(first.getMsgId().startsWith("600_"));

        DynamicObject[] stored = stored();
        assertEquals(1, stored.length);
        DynamicObject invoice = stored[0];
        assertEquals("005", invoice.getString("invoicetype"));
        assertEquals("0", invoice.getString("issuestatus"));
        assertEquals("1", invoice.getString("billsource"));
        assertEquals("LSVAB0000000001", invoice.getString("vehicleidcode"));
        assertEquals("JQ001", invoice.getString("jqbh"));
        // This matches the JSON's totalAmount: 88000.00 + 11440.00 = 99440.00.
        assertEquals(0, new BigDecimal("99440.00").compareTo(invoice.getBigDecimal("totalamount")));
        assertEquals(org.getPkValue(), invoice.getDynamicObject("orgid").getPkValue());
        assertEquals(org.getPkValue(), invoice.getDynamicObject("taxorg").getPkValue());
        // invoiceDate and invalidDate in yyyy-MM-dd form end up as issuetime and invaliddate.
        assertEquals(DateUtils.stringToDate("2024-06-01", "yyyy-MM-dd"), invoice.getDate("issuetime"));
        assertEquals(DateUtils.stringToDate("2024-06-30", "yyyy-MM-dd"), invoice.getDate("invaliddate"));
        assertEquals(first.getMsgId(), invoice.getString("billno"));

        // The second call sends no orgid and a new invoiceAmount of 90000.00 under the same code
        // and number. One record remains, holding the new amount and the new msgId as billno.
        MsgResponse again = VehicleInvoiceAddService.VehicleInvoiceAddService(vehicle("90000.00"));
        assertEquals("0000", again.getErrorCode());
        stored = stored();
        assertEquals(1, stored.length);
        assertEquals(0, new BigDecimal("90000.00").compareTo(stored[0].getBigDecimal("invoiceamount")));
        assertEquals(again.getMsgId(), stored[0].getString("billno"));
    }

    @Test
    public void aBadDateIsAnsweredAsAFailureAndNothingIsStored() {
        JSONObject json = vehicle("88000.00");
        // An unparseable invoiceDate makes the whole call fail.
        json.put("invoiceDate", "not a date");
        MsgResponse response = VehicleInvoiceAddService.VehicleInvoiceAddService(json);
        assertEquals("9999", response.getErrorCode());
        assertNull(response.getMsgId());
        assertEquals(0, stored().length);
    }

    /**
     * Only invoiceAmount varies. Tax, totalAmount and every other field are fixed, so totalAmount
     * stays 99440.00 whatever amount is passed.
     */
    private static JSONObject vehicle(String amount) {
        JSONObject json = new JSONObject();
        json.put("invoiceCode", "133012400001");
        json.put("invoiceNo", "00000001");
        json.put("vehicleIdentificationCode", "LSVAB0000000001");
        json.put("salerName", "杭州销售公司");
        json.put("salerTaxNo", "91330100MA0000001X");
        json.put("buyerName", "张三");
        json.put("buyerCardno", "330100199001010011");
        json.put("brandModel", "大众 SVW7141");
        json.put("invoiceAmount", amount);
        json.put("taxRate", "0.13");
        json.put("totalTaxAmount", "11440.00");
        json.put("totalAmount", "99440.00");
        json.put("machineNo", "JQ001");
        json.put("type", "0");
        json.put("invoiceDate", "2024-06-01");
        json.put("invalidDate", "2024-06-30");
        return json;
    }

    /**
     * Loads only the fields the assertions read, filtered to one invoice code and number. The
     * returned count therefore tells a replaced record from an added one.
     */
    private static DynamicObject[] stored() {
        return BusinessDataServiceHelper.load("sim_vatinvoice_vehicles", "billno,invoicetype,issuestatus,billsource,"
                        + "vehicleidcode,jqbh,totalamount,invoiceamount,orgid,taxorg,issuetime,invaliddate",
                new QFilter("invoicecode", "=", "133012400001").and("invoiceno", "=", "00000001").toArray());
    }
}
