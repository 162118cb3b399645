/*
 * Tests the vehicle invoice paths of IssueInvoiceService. Electronic invoices are submitted to
 * StandinServer with doIssueEleVehicleInvoice, and the response is fed to
 * handleVehicleInvoiceIssueResponse, which stores issuestatus 1 and a govorderno. A later success
 * response then fills in the number and issue time. Paper invoices go through
 * doIssueVehicleInvoice, whose DTO is handled the same way, and can then be reversed once with
 * doRedVehicleInvoice. Each test resets the store and StandinServer and seeds an equipment record,
 * a tax code and an ERP1 callback config that the vehicle() fixture lines up with.
 */
package kd.imc.sim.common.service;

import static kd.imc.sim.common.helper.Seed.of;
import static kd.imc.sim.common.helper.Seed.save;
import static kd.imc.sim.common.service.IssueSuccessHandlingTest.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.dto.ComponentResponse;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.sim.common.dto.vehicle.VehicleInvoiceIssueResponseDTO;
import standin.StandinServer;

public class VehicleInvoiceIssueTest {

    static final String SELLER = "91330100MA2VVVVV1X";

    @Before
    public void startTheServers() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
        // The device number and tax number match the paper fixture's jqbh and SELLER.
        save("bdm_equipment", "devno", "661000000001", "taxno", SELLER, "equipmenttype", "1");
        // This code matches the fixture's goodscode.
        save("bdm_taxcode", "number", "1090305000000000000", "simplename", "机动车");
        // This matches systemsource ERP1 on every fixture, so callbacks have a target.
        save("invsm_callback_config", "business_system_code", "ERP1", "url", StandinServer.callbackUrl("ERP1"));
    }

    @Test
    public void anElectronicVehicleInvoiceIsOrderedOnThePlatformAndTakesTheResult() {
        DynamicObject vehicle = vehicle("VO-1", InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode(), "");

        MsgResponse submitted = IssueInvoiceService.doIssueEleVehicleInvoice(vehicle);
        assertEquals(ErrorType.SUBMITED.getCode(), submitted.getErrorCode());
        // wrapMsgResponse converts the MsgResponse into the type the handler takes. A submitted
        // response gives issuestatus 1 and issuesource 12.
        IssueInvoiceService.handleVehicleInvoiceIssueResponse(IssueInvoiceService.wrapMsgResponse(submitted), vehicle);
        assertEquals("1", load(vehicle).getString("issuestatus"));
        assertEquals("12", load(vehicle).getString("issuesource"));
        // The stored govorderno keys the order StandinServer received, and that order's
        // invoiceAmount must equal the record's.
        JSONObject order = StandinServer.ORDERS.get(load(vehicle).getString("govorderno"));
        assertEquals(0, order.getBigDecimal("invoiceAmount").compareTo(vehicle.getBigDecimal("invoiceamount")));

        // 平台的开票结果（按订单查询所得）
        JSONObject result = new JSONObject();
        // invoiceNo and issueTime are read from the order and passed back under the lower-case
        // keys of the response data.
        result.put("invoiceno", order.getString("invoiceNo"));
        result.put("issuetime", order.getString("issueTime"));
        MsgResponse issued = new MsgResponse();
        issued.setErrorCode(ErrorType.SUCCESS.getCode());
        issued.setRespData(result.toJSONString());
        IssueInvoiceService.handleVehicleInvoiceIssueResponse(IssueInvoiceService.wrapMsgResponse(issued), vehicle);
        DynamicObject stored = load(vehicle);
        assertEquals("0", stored.getString("issuestatus"));
        assertEquals(order.getString("invoiceNo"), stored.getString("invoiceno"));
        assertNotNull(stored.getDate("issuetime"));
        // The callback is read right after the handler returns, with no polling.
        assertEquals("ERP1", StandinServer.CALLBACKS.get(0).getString("businessSystemCode"));
    }

    @Test
    public void aPaperVehicleInvoiceIsIssuedAndReversedThroughTheTaxComponent() {
        DynamicObject vehicle = vehicle("VO-2", InvoiceType.PAPER_VEHICLE_INVOICE.getTypeCode(), "661000000001");

        // No wrapping is needed here, because the component response's data is already the DTO the
        // handler takes.
        ComponentResponse<VehicleInvoiceIssueResponseDTO> response = IssueInvoiceService.doIssueVehicleInvoice(vehicle);
        assertEquals(ErrorType.SUCCESS.getCode(), response.getErrcode());
        VehicleInvoiceIssueResponseDTO dto = response.getData();
        // The component's errcode is copied onto the DTO, since only the DTO is passed to the
        // handler.
        dto.setErrorCode(response.getErrcode());
        IssueInvoiceService.handleVehicleInvoiceIssueResponse(dto, vehicle);
        DynamicObject stored = load(vehicle);
        assertEquals("1", stored.getString("issuesource"));
        assertEquals("0", stored.getString("issuestatus"));
        // The component's fphm and jym become invoiceno and skm.
        assertEquals(dto.getFphm(), stored.getString("invoiceno"));
        assertEquals(dto.getJym(), stored.getString("skm"));
        assertNotNull(stored.getDate("issuetime"));

        // Reversal starts from the stored record. The answer is JSON with errcode 0, and its sjd
        // is a nested JSON string holding the red invoice's fphm.
        JSONObject red = IssueInvoiceService.doRedVehicleInvoice(stored);
        assertEquals("0", red.getString("errcode"));
        assertNotNull(JSONObject.parseObject(red.getString("sjd")).getString("fphm"));
        // 组件已记下红冲：同一张票不能再冲
        JSONObject again = IssueInvoiceService.doRedVehicleInvoice(stored);
        assertEquals("原发票已红冲", again.getString("description"));
    }

    @Test
    public void aRefusedElectronicVehicleInvoiceIsMarkedFailedAndCalledBack() {
        // Flagging the seller as needing login makes StandinServer refuse the submission.
        StandinServer.seller(SELLER).needLogin = true;
        DynamicObject vehicle = vehicle("VO-3", InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode(), "");
        MsgResponse refused = IssueInvoiceService.doIssueEleVehicleInvoice(vehicle);
        // The refusal goes through the same wrap-and-handle path as an accepted submission.
        IssueInvoiceService.handleVehicleInvoiceIssueResponse(IssueInvoiceService.wrapMsgResponse(refused), vehicle);
        DynamicObject stored = load(vehicle);
        assertEquals("2", stored.getString("issuestatus"));
        assertEquals("税局账号需要登录", stored.getString("result"));
        assertEquals("", stored.getString("invoiceno"));
        assertTrue(StandinServer.CALLBACKS.get(0).getJSONObject("body").getString("data").contains("税局账号需要登录"));
        assertTrue(StandinServer.ORDERS.isEmpty());
    }

    /**
     * Saves a vehicle invoice for SELLER, org 7001 and ERP1. jqbh holds the device number for
     * paper invoices and is empty for electronic ones. The amounts satisfy 100000 + 13000 = 113000
     * at rate 0.13.
     */
    static DynamicObject vehicle(String orderNo, String invoiceType, String jqbh) {
        return save(of("sim_vatinvoice_vehicles", "orderno", orderNo, "invoicetype", invoiceType, "jqbh", jqbh,
                "issuetype", "0", "orgid", 7001L, "systemsource", "ERP1", "salertaxno", SELLER,
                "salername", "销方", "buyername", "张三", "buyercardno", "110101199001011234",
                "vehicletype", "轿车", "brandmodel", "BYD7150", "vehicleidcode", "LGXC16DG0N0000001",
                "goodscode", "1090305000000000000", "taxrate", 0.13, "invoiceamount", 100000,
                "totaltax", 13000, "totalamount", 113000));
    }
}
