/*
 * Re-sends recently issued invoices whose upload status is still "0" to a remote sync service, and
 * marks each one "1" after a success response. The scheduled entry queries the candidates, then
 * hands each one to the single-invoice push. That push normalises orgid and taxedtype on the
 * loaded object before building the request. Failures are logged rather than thrown, so an unsent
 * invoice stays at "0" and is picked up again by any later run whose time window still covers its
 * creation time.
 */
package kd.imc.sim.common.service;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.RequestUtils;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;

public class ImcPushInvoiceToIsmcService {
    private static final Log LOGGER = LogFactory.getLog(ImcPushInvoiceToIsmcService.class);

    /**
     * The final info log is written even when nothing was found or some pushes failed, since each
     * push catches its own errors.
     */
    public static void excuseUploadInvoiceToIsmcTask() {
        try {
            DynamicObject[] unUploadISMCInvoiceList = queryUnUploadIsmcInvoiceList();
            if (unUploadISMCInvoiceList.length > 0) {
                LOGGER.info("ImcPushInvoiceToIsmcService 最近2小时,没有成功上传税控系统云的发票_size：" , unUploadISMCInvoiceList.length);
                for (DynamicObject invoiceDynamicObject : unUploadISMCInvoiceList) {
                    componentInvoicePushToISMCRequest(invoiceDynamicObject, true);
                }
            }
            LOGGER.info("ImcPushInvoiceToIsmcService 最近2小时, 没有成功上传税控系统云的发票 批量上传成功");
        } catch (Exception e) {
            LOGGER.error("ImcPushInvoiceToIsmcService 组件开票异步上传税控系统云发票失败", e);
        }
    }

    private static DynamicObject[] queryUnUploadIsmcInvoiceList() {
        QFilter qFilter = new QFilter("uploadismcstatus", "=", "0");
        qFilter.and("buyertype","!=","8");
        qFilter.and("issuestatus", "=",IssueStatusEnum.ok.getCode());
        // Window offset in hours, negative to look back. A configured value such as "-6" widens it
        // to six hours, while a non-numeric value keeps -2.
        int defaultHour = -2;
        if (StringUtils.isNotBlank(ImcConfigUtil.getValue(CacheKeyEnum.SYNC_ISMC_HOUR))) {
            try {
                defaultHour = Integer.parseInt(ImcConfigUtil.getValue(CacheKeyEnum.SYNC_ISMC_HOUR));
            } catch (Exception e) {

            }
        }
        qFilter.and("createtime", ">=", DateUtils.addHour(new Date(), defaultHour));
        return BusinessDataServiceHelper.load("sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), qFilter.toArray());
    }

    /**
     * 组件开具的发票同步至税控系统云
     */
    public static void componentInvoicePushToISMCRequest(DynamicObject invoiceDynamicObject, boolean isCreatePDF) {
        try {
            // Invoices with status "2" are left alone and never reach the request.
            if ("2".equals(invoiceDynamicObject.getString("uploadismcstatus"))) {
                return;
            }

            // When orgid is loaded as a reference, it is replaced by its id so the request carries
            // the plain key.
            if (invoiceDynamicObject.get("orgid") instanceof DynamicObject) {
                invoiceDynamicObject.set("orgid", invoiceDynamicObject.getDynamicObject("orgid").get("id"));
            }
            if (StringUtils.isEmpty(invoiceDynamicObject.getString("taxedtype"))) {
                invoiceDynamicObject.set("taxedtype", TaxedTypeEnum.normal.getValue());
            }


            Map<String, Object> requestParam = Maps.newHashMapWithExpectedSize(2);
            requestParam.put("invoiceList", Collections.singletonList(invoiceDynamicObject));
            requestParam.put("isCreatePDF", isCreatePDF);
            MsgResponse msgResponse = RequestUtils.doRequest(invoiceDynamicObject.getString("orderno"), "SimSyncVatInvoice", requestParam);
            // Only a success code flips the status and saves; any other response leaves the record
            // at "0".
            if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
                LOGGER.info("ImcPushInvoiceToIsmcService success: " + invoiceDynamicObject.getString("invoiceno"));
                invoiceDynamicObject.set("uploadismcstatus", "1");
                SaveServiceHelper.update(invoiceDynamicObject);
            }
        } catch (Exception e) {
            LOGGER.error("ImcPushInvoiceToIsmcService Exception", e);
        }
    }
}
