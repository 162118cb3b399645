/*
 * Turns a JSON description of a vehicle invoice into a new sim_vatinvoice_vehicles record and
 * stores it, replacing any stored record with the same invoice code and number. The public entry
 * point builds the empty entity, lets dealWithVehicleDynamic copy and default its fields, then
 * hands it to checkExistAndUpdateOrInsert, which deletes the old match and saves the new one. Any
 * exception is caught at the entry point and reported through the returned MsgResponse rather than
 * thrown.
 */
package kd.imc.sim.common.service;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.UUID;

public class VehicleInvoiceAddService {
    private static final Log LOGGER = LogFactory.getLog(VehicleInvoiceAddService.class);

    /**
     * Returns SUCCESS with the generated bill number as msgId once the record is saved; on any
     * exception it returns FAIL with the exception message, which String.valueOf turns into the
     * text "null" when the exception has none.
     */
    public static MsgResponse VehicleInvoiceAddService(JSONObject insertJSON) {
        long start = System.currentTimeMillis();
        MsgResponse response = new MsgResponse();

        LOGGER.info("VehicleInvoiceAddServiceVehicleInvoiceAddServiceJSON:" + insertJSON);
        try {
            // The entity is only filled in memory here; nothing is written until
            // checkExistAndUpdateOrInsert runs.
            DynamicObject vehicleDy = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice_vehicles");
            dealWithVehicleDynamic(vehicleDy, insertJSON);
            checkExistAndUpdateOrInsert(vehicleDy);
            response.setErrorCode(ErrorType.SUCCESS.getCode());
            response.setErrorMsg(ErrorType.SUCCESS.getName());
            // billno is read back from the entity because dealWithVehicleDynamic generates it
            // rather than taking it from the input.
            response.setMsgId(vehicleDy.getString("billno"));
        } catch (Exception e) {
            LOGGER.error("VehicleInvoiceAddServiceAddInvoiceFail:", e);
            response.setErrorCode(ErrorType.FAIL.getCode());
            response.setErrorMsg(String.valueOf(e.getMessage()));
            // The early return skips the elapsed-time log, so timing is logged only for successful
            // calls.
            return response;
        }
        long end = System.currentTimeMillis();
        LOGGER.info("VehicleInvoiceAddServiceTime:" + (end - start));
        return response;
    }

    /**
     * Treats invoice code plus invoice number as the identity of a vehicle invoice, keeping at
     * most one stored record per pair by deleting matches before saving.
     */
    private static void checkExistAndUpdateOrInsert(DynamicObject vehicle) {


        QFilter filter = new QFilter("invoicecode", "=", vehicle.getString("invoicecode")).and("invoiceno", "=", vehicle.getString("invoiceno"));
        // Only the id field is loaded, just to decide whether a delete is needed; this lookup runs
        // before the transaction opens.
        DynamicObject[] existingRecords = BusinessDataServiceHelper.load("sim_vatinvoice_vehicles", "id", filter.toArray());
        //存在则删除,然后直接插入
        // The delete and the save run in one transaction, so a failed save keeps the old record.
        try (TXHandle tx = TX.required()) {
            try {
                if (existingRecords.length > 0) {
                    // The delete reuses the lookup filter, so it removes every record with this
                    // code and number, not only the loaded ids.
                    DeleteServiceHelper.delete("sim_vatinvoice_vehicles", filter.toArray());
                }
                SaveServiceHelper.save(new DynamicObject[]{vehicle});
            } catch (Exception e) {
                // Rollback is marked before rethrowing so the delete is discarded too; the
                // exception then reaches the entry point's catch block.
                tx.markRollback();
                throw e;
            }
        }
    }


    /**
     * Copies input fields onto the entity one to one, mostly as strings, with the three money
     * fields read as BigDecimal; an absent JSON key leaves its field null. Invoice type, issue
     * status and bill source ignore the input and are always fixed values.
     */
    private static void dealWithVehicleDynamic(DynamicObject vehicle, JSONObject insertJSON) {

        vehicle.set("vehicleidcode", insertJSON.getString("vehicleIdentificationCode"));//车架号
        vehicle.set("salername", insertJSON.getString("salerName"));//销售方名称
        vehicle.set("salerphone", insertJSON.getString("salerPhone"));//销售方电话
        vehicle.set("limitepeople", insertJSON.getString("limitePeople")); //核定载人数
        vehicle.set("proxymark", insertJSON.getString("proxyMark"));//代开标志
        vehicle.set("brandmodel", insertJSON.getString("brandModel"));//厂牌车型
        vehicle.set("invoiceamount", insertJSON.getBigDecimal("invoiceAmount")); //不含税金额
        vehicle.set("issuetype", insertJSON.getString("type")); //发票类型
        vehicle.set("overtaxcode", insertJSON.getString("overTaxCode"));//完税凭证号码
        vehicle.set("buyercardno", insertJSON.getString("buyerCardno")); //身份证件号码
        vehicle.set("salertaxno", insertJSON.getString("salerTaxNo")); //销售方纳税人识别号
        vehicle.set("salerbankname", insertJSON.getString("salerBankName")); //销售方存款银行
        vehicle.set("invoicetype", InvoiceType.PAPER_VEHICLE_INVOICE.getTypeCode()); //发票票种
        vehicle.set("producingarea", insertJSON.getString("producingArea")); //生产地址
        vehicle.set("invoiceno", insertJSON.getString("invoiceNo"));//发票号码
        vehicle.set("vehicletype", insertJSON.getString("vehicleType")); //车辆类型
        vehicle.set("taxauthoritycode", insertJSON.getString("taxAuthorityCode")); //主管税务机关代码
        vehicle.set("saleraccount", insertJSON.getString("salerAccount")); //销售方账号
        vehicle.set("importcertificate", insertJSON.getString("importCertificate")); //进口证明书号
        vehicle.set("buyertaxno", insertJSON.getString("buyerTaxNo"));//购买方纳税人识别号
        vehicle.set("commodityinspectionnum", insertJSON.getString("commodityInspectionNum")); //商检单号
        vehicle.set("enginenum", insertJSON.getString("engineNum")); //发动机号码
        vehicle.set("buyername", insertJSON.getString("buyerName")); //购买方名称
        vehicle.set("invoicecode", insertJSON.getString("invoiceCode")); //发票代码
        vehicle.set("orgid", insertJSON.getString("orgid")); //组织
        vehicle.set("saleraddress", insertJSON.getString("salerAddress"));//销售方地址
        vehicle.set("totalamount", insertJSON.getBigDecimal("totalAmount")); //价税合计
        vehicle.set("taxrate", insertJSON.getString("taxRate")); //税率
        vehicle.set("totalton", insertJSON.getString("totalTon")); //吨位
        vehicle.set("invoicestatus", insertJSON.getString("invoiceStatus")); //发票状态
        vehicle.set("totaltax", insertJSON.getBigDecimal("totalTaxAmount")); //税合计
        vehicle.set("taxauthorityname", insertJSON.getString("taxAuthorityName")); //主管税务机关名称
        vehicle.set("checkcode", insertJSON.getString("checkCode"));//校验码
        vehicle.set("remark", insertJSON.getString("remark")); //备注
        vehicle.set("drawer", insertJSON.getString("drawer")); //开票人
        vehicle.set("jqbh", insertJSON.getString("machineNo")); //机器编号
        vehicle.set("originalinvoicecode", insertJSON.getString("originalInvoiceCode")); //原发票代码
        vehicle.set("originalinvoiceno", insertJSON.getString("originalInvoiceNo")); //原发票号码
        // A fresh bill number is generated on each call, so a record that replaces an earlier one
        // with the same code and number gets a new billno.
        vehicle.set("billno", "600_" + UUID.getBatchNumber() + "_0001");
        vehicle.set("certificatenum", insertJSON.getString("certificateNum"));//产地证明编号
        vehicle.set("producingname", insertJSON.getString("producingName"));//产地证明单位
        vehicle.set("goodscode", insertJSON.getString("goodsCode"));//货物或应税劳务、服务编码
        vehicle.set("zerotaxmark", insertJSON.getString("zeroTaxRateFlag"));//零税率标志
        vehicle.set("taxpremark", insertJSON.getString("preferentialPolicy"));//优惠政策标志
        vehicle.set("zzstsgl", insertJSON.getString("vatException"));//增值税免税条件
        vehicle.set("issuestatus", IssueStatusEnum.ok.getCode());//开票状态
        vehicle.set("billsource", "1");
        // 更新税务组织
        IssueInvoiceService.updateTaxOrg(vehicle);

        // Both dates are set only when the input string is non-blank; invoiceDate is converted by
        // fastjson's getDate, while invalidDate must follow the fixed yyyy-MM-dd pattern.
        if (StringUtils.isNotBlank(insertJSON.getString("invoiceDate"))) {
            vehicle.set("issuetime", insertJSON.getDate("invoiceDate"));
        }
        if (StringUtils.isNotBlank(insertJSON.getString("invalidDate"))) {
            Date invalidDate= DateUtils.stringToDate(insertJSON.getString("invalidDate"),"yyyy-MM-dd");
            vehicle.set("invaliddate", invalidDate);
        }

        // createtime is the server time of this call, never a value from the input.
        vehicle.set("createtime", new Date());


    }



}
