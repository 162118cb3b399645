/*
 * Issues invoices and then stores and spreads the outcome. doIssueInvoice takes a distributed lock
 * per order number, validates and fills the invoice, picks an IIssueInvoice implementation from
 * IssueInvoiceFactory, and passes the MsgResponse to handleIssueResponse, which splits success,
 * submitted and failure. On success, handlerIssueSuccess either updates an invoice already stored
 * or runs beforeSaveInvoiceOperation, saveInvoice and afterSaveInvoiceOperation in that order.
 * saveInvoice opens its own transaction and also recalculates the remaining red-flush and discount
 * amounts on the original blue invoice. Work after the save is handed to thread pools, and
 * CacheHelper keys such as "paperNeedPdf" carry state between calls. Vehicle helpers issue and
 * red-flush vehicle invoices and record their results.
 */
package kd.imc.sim.common.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.imc.bdm.common.constant.BillStatusEnum;
import kd.imc.bdm.common.constant.ComponentInterfaceTypeEnum;
import kd.imc.bdm.common.constant.InvoiceFormsEnum;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.constant.OpenApiCallbackInterfaceCodeEnum;
import kd.imc.bdm.common.dto.CallBackProcessVo;
import kd.imc.bdm.common.dto.ComponentRequest;
import kd.imc.bdm.common.dto.ComponentResponse;
import kd.imc.bdm.common.dto.InvoiceMatchVo;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.enums.CallBackLogTypeEnum;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.enums.PushStatusEnum;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.ComponentServiceHelper;
import kd.imc.bdm.common.helper.ConfigCacheHelper;
import kd.imc.bdm.common.helper.DeviceHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.InvTitleSettingHelper;
import kd.imc.bdm.common.helper.IssuePolicyHelper;
import kd.imc.bdm.common.helper.MsgSendAuthHelper;
import kd.imc.bdm.common.helper.RedConfirmHelper;
import kd.imc.bdm.common.helper.RelationHelper;
import kd.imc.bdm.common.helper.SystemParameterHelper;
import kd.imc.bdm.common.helper.ThreadPoolsHelper;
import kd.imc.bdm.common.helper.callback.CallBackLogHelper;
import kd.imc.bdm.common.helper.callback.SendCallBackHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.EquipmentUtil;
import kd.imc.bdm.common.util.GBKUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.RandomString;
import kd.imc.bdm.common.util.RequestUtils;
import kd.imc.bdm.common.util.SendMsgEmailService;
import kd.imc.bdm.common.util.UUID;
import kd.imc.bdm.common.util.ViewUtil;
import kd.imc.sim.common.constant.RedConfirmStatusEnum;
import kd.imc.sim.common.dto.vehicle.VehicleInvoiceIssueRequestDTO;
import kd.imc.sim.common.dto.vehicle.VehicleInvoiceIssueResponseDTO;
import kd.imc.sim.common.dto.vehicle.VehicleInvoiceTaxCodeDTO;
import kd.imc.sim.common.helper.AccountCheckHelper;
import kd.imc.sim.common.helper.BillHelper;
import kd.imc.sim.common.helper.InvoiceMailTimingHelper;
import kd.imc.sim.common.helper.IssueInvoiceFailHelper;
import kd.imc.sim.common.helper.allele.RpaInvoiceFileHelper;
import kd.imc.sim.common.helper.eim.EimInvoiceCallBackHelper;
import kd.imc.sim.common.helper.goodsinfo.GoodsInfoEditHelp;
import kd.imc.sim.common.helper.issueinvoice.PriceHelper;
import kd.imc.sim.common.helper.issueinvoice.writeback.IssuedInvoiceWriteBackHelper;
import kd.imc.sim.common.model.invoice.InvoiceSpecialType;
import kd.imc.sim.common.model.invoice.IssueTypeEnum;
import kd.imc.sim.common.service.issueinvoice.IIssueInvoice;
import kd.imc.sim.common.service.issueinvoice.IssueInvoiceFactory;
import kd.imc.sim.common.service.issueinvoice.impl.AllEleIssueInvoiceImpl;
import kd.imc.sim.common.utils.DeviceUtil;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;
import kd.imc.sim.common.utils.MathUtils;

/**
 * All members are static and work on the DynamicObject passed in, setting fields on it in place,
 * so callers see the updated fields after a call returns even when the method also saves the
 * object.
 */
public class IssueInvoiceService {

    private static final Log LOG = LogFactory.getLog(IssueInvoiceService.class);

    /**
     * 开票
     *
     * @param invoice 发票
     * @return 开票结果
     */
    public static MsgResponse doIssueInvoice(DynamicObject invoice) {
        // Delegates with alleQuickQuery set to true, so a submitted all-electronic invoice also
        // gets an immediate query for its result.
        return doIssueInvoice(invoice, true);
    }

    /**
     * 开票
     *
     * @param alleQuickQuery : 电票是否需要快速查询开票结果
     * @return 开票结果
     */
    public static MsgResponse doIssueInvoice(DynamicObject invoice, boolean alleQuickQuery) {
        // Created before the try block so the catch blocks have an object to fill; it is replaced
        // by the implementation's response once issue() returns.
        MsgResponse response = new MsgResponse();
        // The lock key is built from the order number, so two concurrent issue calls for the same
        // orderno are serialized while different orders don't block each other.
        String key = "imc_doIssueInvoice_" + invoice.getString("orderno");
        DLock lock = DLock.create(key);
        try {
            LOG.info(String.format("开始开票,设备编号%s,流水号%s", invoice.get("jqbh"), invoice.get("orderno")));
            // If the lock can't be taken within the tryLock timeout, a MsgException is thrown; the
            // MsgException catch below turns it into a FAIL response and an error callback.
            if (!lock.tryLock(500)) {
                throw new MsgException(ResManager.loadKDString("该发票正在开票中，请稍后再试", "IssueInvoiceService_0", "imc-sim-common"));
            }
            // 校验
            String elePaper = invoice.getString("iselepaper");
            boolean isElePaper = AllEleAuthHelper.isElePaper(elePaper);
            // Parameter checks run for every invoice except an all-electronic or ele-paper one
            // with a negative amount. For example, an all-electronic invoice of -100 skips
            // checkParams, while one of 0 or 100 is checked.
            if ((!InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype")) && !isElePaper) || invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) >= 0) {
                String msgException = InvoiceCheckService.checkParams(invoice, true);
                if (!StringUtils.isEmpty(msgException)) {
                    // This early return still passes through finally, so the lock is released, but
                    // unlike the exception paths it sends no error callback.
                    return MsgResponse.valueOfError(ErrorType.FAIL.getCode(), msgException);
                }
            }
            // 补充数据
            warpInvoiceDynamicObject(invoice);

            IssuePolicyHelper.makeIssuePolicy(invoice);
            // 开票请求
            IIssueInvoice issueInvoice = IssueInvoiceFactory.getIssueInvoice(invoice);
            response = issueInvoice.issue(invoice);

            // 处理开票响应结果，并通过回调发送消息
            handleIssueResponse(invoice, response);
        } catch (MsgException e) {
            LOG.error("IssueInvoiceServiceissueFailed_" + e.getErrorMsg(), e);
            response.setErrorMsg(e.getErrorMsg());
            response.setErrorCode(ErrorType.FAIL.getCode());
            // The error callback carries the MsgException text unchanged, while the response
            // message is built from the same text.
            CallbackHelperUtil.sendErrorCallbackMessage(e.getErrorMsg(), invoice, OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
        } catch (Exception e) {
            LOG.error("IssueInvoiceServiceissueFailed_" + e.getMessage(), e);
            // The exception text is cut with GBKUtils.cutGBKString to 200 before it goes into the
            // message, but the callback below receives the full message.
            response.setErrorMsg(String.format(ResManager.loadKDString("开票异常! %s", "IssueInvoiceService_1", "imc-sim-common"), GBKUtils.cutGBKString(e.getMessage(), 200)));
            response.setErrorCode(ErrorType.FAIL.getCode());

            CallbackHelperUtil.sendErrorCallbackMessage(e.getMessage(), invoice, OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
        } finally {
            lock.unlock();
        }
        // 如果是提交成功需要快速查询
        if (alleQuickQuery && ErrorType.SUBMITED.getCode().equals(response.getErrorCode())) {
            // 红字确认单开票的，提交请求后将红字确认单置为开票中
            updateRedConfirmStatus(invoice);
            // 快速查询一下
            if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
                try {
                    // Reached only when the response is SUBMITED and alleQuickQuery is set, after
                    // the lock has been released and the red confirmation bill has been marked
                    // underway. For all-electronic invoices,
                    // AsyncIssueInvoiceQueryImpl.queryAsyncIssueResult is invoked with the order
                    // number, and any exception is ignored so the submitted response is still
                    // returned.
                    DispatchServiceHelper.invokeBizService("imc", "sim", "AsyncIssueInvoiceQueryImpl",
                            "queryAsyncIssueResult", new Object[]{invoice.getString("orderno")});
                } catch (Exception ignore) {
                }
            }
        }
        return response;
    }

    /**
     * 补充发票参数对象的数据
     *
     * @param invoiceDynamicObject
     */
    public static void warpInvoiceDynamicObject(DynamicObject invoiceDynamicObject) {
        // 发票来源
        if (StringUtils.isEmpty(invoiceDynamicObject.getString("issuesource"))
                && !InvoiceUtils.isAllEInvoice(invoiceDynamicObject.getString("invoicetype"))
                && !AllEleAuthHelper.isElePaper(invoiceDynamicObject.getString("iselepaper"))) {
            // The issue source is looked up only when it is blank and the invoice is neither
            // all-electronic nor ele-paper. The device is found by device number (jqbh) together
            // with the seller tax number, and its equipmenttype becomes issuesource.
            DynamicObject equipmentDynamicObject = EquipmentUtil.getEquipmentDynamicObjectByDevNo(invoiceDynamicObject.getString("jqbh"),
                    invoiceDynamicObject.getString("salertaxno"));
            if (equipmentDynamicObject == null) {
                // No device for this device number and seller tax number aborts issuing with a
                // MsgException that names the device number.
                throw new MsgException(String.format(ResManager.loadKDString("销方税号不存在设备编号%s", "IssueInvoiceService_2", "imc-sim-common"), invoiceDynamicObject.getString("jqbh")));
            } else {
                invoiceDynamicObject.set("issuesource", equipmentDynamicObject.get("equipmenttype"));
            }
        }

        // 管控类型
        if (IssueType.RED_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("issuetype"))) {
            // For red invoices, the original blue invoice is found by original code plus original
            // number, and its bizcontroltype is copied over. If there is no blue invoice or it has
            // no control type, the red invoice's own value is kept.
            QFilter qFilter = new QFilter("invoicecode", "=", invoiceDynamicObject.getString("originalinvoicecode"));
            qFilter.and("invoiceno", "=", invoiceDynamicObject.getString("originalinvoiceno"));
            DynamicObject blueObj = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id,bizcontroltype", qFilter.toArray());
            if (blueObj != null && blueObj.getDynamicObject("bizcontroltype")!=null) {
                invoiceDynamicObject.set("bizcontroltype", blueObj.getDynamicObject("bizcontroltype"));
            }
        }
        // 非电子发票，置空发票代码等
        if (!InvoiceUtils.isAllEInvoice(invoiceDynamicObject.getString("invoicetype"))) {
            // Invoices that aren't all-electronic lose any preset code and number here; on success
            // updateInvoiceDB writes both from the issue response.
            invoiceDynamicObject.set("invoicecode", "");
            invoiceDynamicObject.set("invoiceno", "");
        }
        // 设置是否处理云上国税上传
        invoiceDynamicObject.set("uploadismcstatus", "0");
    }

    /**
     * 处理开票结果
     *
     * @param invoice
     * @param msgResponse
     */
    public static void handleIssueResponse(DynamicObject invoice, MsgResponse msgResponse) {
        // Three outcomes: SUCCESS (compared ignoring case) stores the invoice; SUBMITED (exact
        // match) saves it as underway; any other code sends an error callback and records a failed
        // auto-issue row.
        String errorCode = msgResponse.getErrorCode();
        LOG.info(String.format("handleIssueResponse errorCode: %s", errorCode));
        // 开票成功
        if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(errorCode)) {
            handlerIssueSuccess(invoice, msgResponse);
        } else if (ErrorType.SUBMITED.getCode().equals(errorCode)) {
            // 处理开票已提交
            invoice.set("issuestatus", IssueStatusEnum.underway.getCode());
            // A submitted issue keeps the platform message in result, so the invoice shows why it
            // is still pending.
            invoice.set("result", msgResponse.getErrorMsg());
            try {
                ImcSaveServiceHelper.save(invoice);
            } catch (Exception e) {
                LOG.error(String.format("发票入库失败，发票流水号为[%s]，发票号码为[%s]", invoice.getString("orderno"), invoice.getString("invoiceno")), e);
                // A save failure is rethrown unless issuesource is "13" and the invoice already
                // has a number; only in that case is it logged and processing goes on to delete
                // the failure record. For example, source "13" with a blank invoiceno still
                // rethrows.
                if (!"13".equals(invoice.getString("issuesource"))) {
                    throw e;
                } else {
                    if (StringUtils.isBlank(invoice.getString("invoiceno"))) {
                        throw e;
                    } else {
                        LOG.info(String.format("发票号码[%s]乐企开票入库失败，赋码保留", invoice.getString("invoiceno")));
                    }
                }
            }

            // After a successful submission, any earlier failed auto-issue record for this order
            // number is removed.
            DeleteServiceHelper.delete("sim_fail_auto_issue", new QFilter("orderno", "=", invoice.getString("orderno")).toArray());
        } else {
            // Failure path: the callback receives the platform error message, and
            // IssueInvoiceFailHelper stores the message and error code under this invoice.
            CallbackHelperUtil.sendErrorCallbackMessage(msgResponse.getErrorMsg(), invoice, OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
            // 开票失败,记录失败自动开票表
            IssueInvoiceFailHelper.createFailAutoIssueRecord(invoice, msgResponse.getErrorMsg(), errorCode);
        }
    }

    private static void updateRedConfirmStatus(DynamicObject invoiceDynamicObject) {
        String issueType = invoiceDynamicObject.getString("issuetype");
        String invoiceType = invoiceDynamicObject.getString("invoicetype");
        // 非红字确认单不处理
        if (!InvoiceUtils.isRedConfirmInvoice(issueType, invoiceType)) {
            return;
        }
        String infoCode = invoiceDynamicObject.getString("infocode");
        if (StringUtils.isNotEmpty(infoCode)) {
            long orgPk = DynamicObjectUtil.getDynamicObjectLongValue(invoiceDynamicObject.get("orgid"));
            // The bill is found by the org-scoped red confirmation filter plus number equal to
            // infocode; a blank infocode skips the lookup.
            QFilter filter = ImcBaseDataHelper.getRedConfirmFilter(orgPk).and("number", "=", infoCode);
            DynamicObject[] redConfirmBills = BusinessDataServiceHelper.load("sim_red_confirm_bill", "issuestatus", filter.toArray());
            // Only the first matching bill is set to underway, even when the filter returns
            // several.
            if (redConfirmBills.length > 0) {
                redConfirmBills[0].set("issuestatus", IssueStatusEnum.underway.getCode());
                ImcSaveServiceHelper.save(redConfirmBills[0]);
            }
        }
    }

    /**
     * 全电机动车发票开具结果回调
     *
     * @param invoice
     */
    public static void handlerVehicleIssueResult(DynamicObject invoice) {
        // Applies only to all-electronic vehicle invoice types. Status ok sends the issue callback
        // with systemsource, status failed sends the vehicle error callback, and any other status,
        // such as underway, sends nothing.
        if (!InvoiceUtils.isAllEVehicleInv(invoice.getString("invoicetype"))) {
            return;
        }
        // 开票成功回调
        if (IssueStatusEnum.ok.getCode().equals(invoice.getString("issuestatus"))) {
            String systemSource = invoice.getString("systemsource");
            CallbackHelperUtil
                    .sendVehicleCallbackMessage(invoice, systemSource, OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
        }

        // 开票失败回调
        if (IssueStatusEnum.failed.getCode().equals(invoice.getString("issuestatus"))) {
            CallbackHelperUtil.sendVehicleErrorCallback(invoice);
        }
    }

    /**
     * 开票成功，更新数据
     *
     * @param invoiceDynamicObject
     * @param msgResponse
     */
    public static MsgResponse handlerIssueSuccess(DynamicObject invoiceDynamicObject, MsgResponse msgResponse) {
        // respData must be JSON; fillPreFileUrl may add a fileurl to both responseJson and the
        // response's respData before the code and number are read.
        JSONObject responseJson = JSON.parseObject(msgResponse.getRespData());
        // 处理预生成PDF地址
        fillPreFileUrl(invoiceDynamicObject, responseJson, msgResponse);
        // 校验数据库中是否已存在相同发票数据，存在则更新
        String invoiceCode = responseJson.getString("invoicecode");
        String invoiceNo = responseJson.getString("invoiceno");
        // Income-side downloaded copies are deleted before the existence check, so a copy removed
        // here is not counted as an existing invoice.
        deleteIncomeDownloadInvoice(invoiceCode, invoiceNo);
        // If the invoice is not already stored, execution falls to the new-invoice path at the
        // end: beforeSaveInvoiceOperation fills fields from the response, saveInvoice persists in
        // its own transaction, and afterSaveInvoiceOperation starts write-back, callbacks and
        // messaging.
        boolean invoiceExists = InvoiceCheckService.checkInvoiceExists(invoiceCode, invoiceNo);
        // 系统中已存在该发票，直接更新数据
        if (invoiceExists) {
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("流水号：[%s]发票代码：[%s],发票号码：[%s]在系统中已存在，更新发票状态", invoiceDynamicObject.getString("orderno"),
                        responseJson.getString("invoicecode"), responseJson.getString("invoiceno")));
            }
            // 返回信息置为成功
            msgResponse.setErrorCode(ErrorType.SUCCESS.getCode());
            invoiceDynamicObject.set("invoicecode", responseJson.getString("invoicecode"));
            invoiceDynamicObject.set("invoiceno", responseJson.getString("invoiceno"));
            invoiceDynamicObject.set("alletaxinvoiceno", responseJson.getString("alletaxinvoiceno"));
            invoiceDynamicObject.set("invoicestatus", "0");
            invoiceDynamicObject.set("result", "");
            invoiceDynamicObject.set("issuestatus", IssueStatusEnum.ok.getCode());
            String fileUrl = responseJson.getString("fileurl");
            // The returned fileurl is used only when the stored invoice has none, so an earlier
            // file address is never replaced.
            if (StringUtils.isBlank(invoiceDynamicObject.getString("fileurl"))
                    && StringUtils.isNotEmpty(fileUrl)) {
                invoiceDynamicObject.set("fileurl", fileUrl);
            }
            DeleteServiceHelper.delete("sim_fail_auto_issue", new QFilter("orderno", "=", invoiceDynamicObject.getString("orderno")).toArray());
            // 发票调用rim发票入库
            RequestContext context = RequestContext.get();
            ThreadPoolsHelper.invokeRimSaveInvoiceThreadPool.execute(() -> {
                RequestContext.copyAndSet(context);
                invokeRimSaveInvoice(invoiceDynamicObject);
            });
            ImcSaveServiceHelper.save(invoiceDynamicObject);
            return msgResponse;
        }
        // 新数据入库
        // 开票前，更新发票等数据
        beforeSaveInvoiceOperation(invoiceDynamicObject, responseJson);
        // 发票入库
        saveInvoice(invoiceDynamicObject);
        // 开票后的处理逻辑
        afterSaveInvoiceOperation(invoiceDynamicObject);
        return msgResponse;
    }

    /**
     * Matches by code and number, restricted to buyer types "9", "2", "10" and "8". queryOne only
     * tests for existence so the source can be logged, and the delete then removes every matching
     * row.
     */
    public static void deleteIncomeDownloadInvoice(String invoiceCode, String invoiceNo) {
        // 如果之前收票模块下载了一模一样的数据，先删除
        QFilter invoiceFilter = InvoiceQFilterUtil.getInvoiceByCodeAndNo(invoiceCode, invoiceNo)
                .and("buyertype"
                        , "in", new String[]{"9", "2", "10", "8"}
                );
        // 查询数据库中是否存在
        DynamicObject invoice = QueryServiceHelper.queryOne("sim_vatinvoice", "buyertype", invoiceFilter.toArray());
        if (invoice != null) {
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("数据库已存在来源为[%s]，发票代码[%s]，发票号码为[%s]的发票，执行删除", invoice.getString("buyertype"), invoiceCode, invoiceNo));
            }
            DeleteServiceHelper.delete("sim_vatinvoice", invoiceFilter.toArray());
        }
    }

    /**
     * 调用rim保存发票
     *
     * @param invoice
     */
    public static void invokeRimSaveInvoice(DynamicObject invoice) {
        try {
            // The buyer's tax number must match an org whose epinfo.number equals it and that is
            // marked enterprisemainorg "1"; if there is none, nothing is sent.
            String buyerTaxNo = invoice.getString("buyertaxno");
            QFilter qFilter = new QFilter("epinfo.number", "=", buyerTaxNo)
                    .and("enterprisemainorg", "=", "1");
            DynamicObject org = BusinessDataServiceHelper.loadSingle("bdm_org", "", qFilter.toArray());
            if (org == null) {
                return;
            }
            Map<String, Object> param = new HashMap<>();
            param.put("buyerOrgId", org.getPkValue());
            param.put("serialNo", invoice.getString("orderno"));
            if (LOG.isInfoEnabled()) {
                LOG.info("调用rim保存发票传参：" + SerializationUtils.toJsonString(param));
            }
            // Sends the buyer org primary key and the order number as serialNo to
            // FpzsService.syncSimInvoice. Every exception is logged and swallowed, so the pool
            // tasks that call this method never fail because of it.
            Map<String, Object> response = (Map<String, Object>) DispatchServiceHelper.invokeBizService(
                    "imc", "rim","FpzsService",
                    "syncSimInvoice", new Object[]{param});
            if (LOG.isInfoEnabled()) {
                LOG.info("调用rim保存发票返回：" + SerializationUtils.toJsonString(response));
            }
        } catch (Exception e) {
            LOG.error("调用rim保存发票报错", e);
        }
    }

    /**
     * 利用预生成地址特性填充真实pdf地址，可以使任务更快地返回结果
     *
     * @param invoice
     * @param responseJson
     * @param response
     */
    public static void fillPreFileUrl(DynamicObject invoice, JSONObject responseJson, MsgResponse response) {
        //获取开票返回的pdf地址
        String fileUrl = responseJson.getString("fileurl");
        //只要有值就不处理
        if (!StringUtils.isNotEmpty(fileUrl)
                && !"1".equals(invoice.getString("ofdstatus"))) {
            // Runs only when the issue response has no fileurl and ofdstatus isn't "1". Electronic
            // invoices that aren't all-electronic may get a pre-generated URL. Paper invoices only
            // refresh the cached "paperNeedPdf" flag when it is blank.
            String invoiceType = invoice.getString("invoicetype");
            /**
             * 电票每次获取签章类型，如果不需要则不获取预生成pdf地址
             */
            if (InvoiceUtils.isEtcInvoice(invoiceType)
                    && !InvoiceUtils.isAllEInvoice(invoiceType)) {
                // The sign type is fetched from the remote service on every call; this call also
                // refreshes the cached "paperNeedPdf" and "pdfSignType" values.
                String signType = fetchPdfNeedCreateFromISMC();
                String issueSource = invoice.getString("issuesource");
                // The pre-generated URL is skipped for issue source "3", for OFD devices and when
                // the sign type is "1".
                if (!"3".equals(issueSource)
                        && !DeviceHelper.isOfdDevice(invoice.getString("issuesource"))
                        && !"1".equals(signType)) {
                    // A non-null result sets fileurl and snapshoturl on the invoice and rewrites
                    // the response JSON. Later readers of respData, such as updateInvoiceDB and
                    // wrapMsgResponse, therefore see the same fileurl.
                    JSONObject prePdfJSONObject = fetchPreFileUrlFromISMC(invoice);
                    if (prePdfJSONObject != null) {
                        invoice.set("fileurl", prePdfJSONObject.getString("fileurl"));
                        invoice.set("snapshoturl", prePdfJSONObject.getString("snapshoturl"));
                        responseJson.put("fileurl", prePdfJSONObject.getString("fileurl"));

                        response.setRespData(SerializationUtils.toJsonString(responseJson));
                    }
                }
            } else if (StringUtils.isBlank(CacheHelper.get("paperNeedPdf"))
                && InvoiceUtils.isPaperInvoice(invoiceType)){
                // On success, the flag is cached with expiry 3600. A failure is only logged, so
                // the key stays blank and the next paper invoice tries again.
                try {
                    Map<String, Object> reqMap = new HashMap<>();
                    MsgResponse msgResponse = RequestUtils.doRequest(UUID.next(), "FetchSignType", reqMap);
                    if(ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())){
                        String respData = msgResponse.getRespData();
                        JSONObject jsonObject = JSONObject.parseObject(respData);
                        CacheHelper.put("paperNeedPdf", jsonObject.getString("paperNeedPdf"), 3600);
                    }
                } catch (Exception e) {
                    LOG.info(String.format("fetchPaperCreateFail:%s", e.getMessage()),e);
                }
            }
        }
    }

    /**
     * 从税控系统云获取预生成的pdf地址
     *
     * @param invoiceDynamicObject 发票数据：发票类型等
     * @return 预生成pdf的地址
     */
    public static JSONObject fetchPreFileUrlFromISMC(DynamicObject invoiceDynamicObject) {
        Map<String, String> reqMap = new HashMap<>();
        try {
            // The environment type comes from configuration and defaults to "1" when it is empty.
            String envType = ImcConfigUtil.getValue("dim_imc_pdfurl_env", "dim_imc_pdfurl_env_pro");
            if (StringUtils.isEmpty(envType)) {
                envType = "1";
            }
            reqMap.put("orderno", invoiceDynamicObject.getString("orderno"));
            reqMap.put("salertaxno", invoiceDynamicObject.getString("salertaxno"));
            // The issue time is sent as yyyyMMdd text, together with the order number, seller tax
            // number and issue source.
            reqMap.put("issuetime", DateUtils.format(invoiceDynamicObject.getDate("issuetime"),
                    "yyyyMMdd"));
            reqMap.put("issuesource", invoiceDynamicObject.getString("issuesource"));
            reqMap.put("envtype", envType);
            MsgResponse msgResponse = RequestUtils.doRequest(UUID.next(), "FetchPrePdfUrl", reqMap);
            // Returns null on any non-success code or exception; fillPreFileUrl then leaves the
            // invoice's file fields unchanged.
            if (!ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
                return null;
            }
            return JSONObject.parseObject(msgResponse.getRespData());
        } catch (Exception e) {
            LOG.error("获取税控系统云预生成pdf地址失败", e);
        }
        return null;
    }

    /**
     * 开票前，更新发票等数据
     *
     * @param invoiceDynamicObject
     */
    private static void beforeSaveInvoiceOperation(DynamicObject invoiceDynamicObject, JSONObject responseJson) {
        // 更新发票数据（请求返回数据）
        updateInvoiceDB(invoiceDynamicObject, responseJson);
        // 作废申请单的审批状态
        updateInvoiceInvalidApproval(invoiceDynamicObject);
        // 纸质发票票纸，主要用于打印
        setPaperInvoiceSheet(invoiceDynamicObject, responseJson);
        // Runs after updateInvoiceDB, because that step can change invoicetype from a paper type
        // to an all-electronic type, and the base type and invoice copy count must come from the
        // final type.
        updateBaseInvoiceType(invoiceDynamicObject);
    }

    public static void updateBaseInvoiceType(DynamicObject invoiceDynamicObject) {
        try {
            // The base code for the invoice type is mapped to a bd_invoicetype id. The id is
            // cached under "imc_base_invoice_type_id_" plus the base code, so only the first call
            // for a code queries the database.
            String baseCode = InvoiceType.getBaseCodeByInvoiceTypeCode(invoiceDynamicObject.getString("invoicetype"));
            String id = CacheHelper.get("imc_base_invoice_type_id_" + baseCode);
            if (id == null || StringUtils.isEmpty(id)) {
                QFilter qFilter = new QFilter("number", "=", baseCode);
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("bd_invoicetype", "id", qFilter.toArray());
                id = String.valueOf(dynamicObject.getPkValue());
                CacheHelper.put("imc_base_invoice_type_id_" + baseCode, id);
            }
            // Any failure in the lookup or parse is ignored and leaves baseinvoicetype as it was;
            // updateTaxOrg still runs afterwards.
            invoiceDynamicObject.set("baseinvoicetype", Long.parseLong(id));
        } catch (Exception ignore) {

        }
        // 更新纳税组织
        updateTaxOrg(invoiceDynamicObject);
    }

    // 获取基础发票类型ID
    public static Long getBaseInvoiceType(String invoiceType) {
        try {
            // Same cached lookup as updateBaseInvoiceType, but the id is returned instead of set,
            // and 0L is returned after logging when anything fails.
            String baseCode = InvoiceType.getBaseCodeByInvoiceTypeCode(invoiceType);
            String id = CacheHelper.get("imc_base_invoice_type_id_" + baseCode);
            if (id == null || StringUtils.isEmpty(id)) {
                QFilter qFilter = new QFilter("number", "=", baseCode);
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("bd_invoicetype", "id", qFilter.toArray());
                id = String.valueOf(dynamicObject.getPkValue());
                CacheHelper.put("imc_base_invoice_type_id_" + baseCode, id);
            }
            return Long.parseLong(id);
        } catch (Exception ignore) {
            LOG.error("getBaseInvoiceType",ignore);
        }
        return 0L;
    }

    public static void updateTaxOrg(DynamicObject dynamicObject) {
        try {
            // Finds the tax organisation whose unified social credit code equals the seller tax
            // number and stores its org id in taxorg. No match or an error leaves taxorg
            // unchanged.
            QFilter qFilter = new QFilter("unifiedsocialcode", "=", dynamicObject.getString("salertaxno"));
            DynamicObject taxMain = BusinessDataServiceHelper.loadSingle("bastax_taxorg", "org", qFilter.toArray());
            if (taxMain != null) {
                dynamicObject.set("taxorg", DynamicObjectUtil.getDynamicObjectLongValue(taxMain.get("org")));
            }
        } catch (Exception ignore) {

        }
    }

    public static Long getTaxOrgLongValue(String salerTaxNo) {
        try {
            // Returns the org id of the tax organisation matching the tax number, or 0L when there
            // is no match or the query fails.
            QFilter qFilter = new QFilter("unifiedsocialcode", "=", salerTaxNo);
            DynamicObject taxMain = BusinessDataServiceHelper.loadSingle("bastax_taxorg", "org", qFilter.toArray());
            if (taxMain != null) {
                return DynamicObjectUtil.getDynamicObjectLongValue(taxMain.get("org"));
            }
        } catch (Exception ignore) {

        }
        return 0L;
    }

    /**
     * 发票入库
     *
     * @param invoiceDynamicObject
     */
    public static void saveInvoice(DynamicObject invoiceDynamicObject) {
        // TX.requiresNew starts a separate transaction, so the invoice, the updated blue invoice
        // and the red records commit together. Any Throwable marks the transaction for rollback
        // and is rethrown; setRemainRedAmount logs its own errors and so never triggers a
        // rollback.
        try (TXHandle tx = TX.requiresNew()) {
            try {
                // 发票入库更新数据
                setRemainRedAmount(invoiceDynamicObject);
                // 更新发票行上的折扣可红冲金额
                setBlueInvoiceRemainDiscountAmount(invoiceDynamicObject);
                // 设置红票关联的红字信息表或红字确认单
                setInvoiceNo2Red(invoiceDynamicObject);
                // Saved after the three setters, because setRemainRedAmount writes remaining
                // amounts that setBlueInvoiceRemainDiscountAmount reads, and both change the
                // invoice before it is persisted.
                ImcSaveServiceHelper.save(invoiceDynamicObject);

                // 发票对应的回调消息入库
                // 根据开关决定此处是否生成回调消息
                String configValue = ImcConfigUtil.getValue(CacheKeyEnum.BDM_PRE_CREATE_CALLBACK_LOG);
                // Callback logs are pre-created inside the transaction unless the
                // BDM_PRE_CREATE_CALLBACK_LOG configuration is "1".
                if (!"1".equals(configValue)) {
                    preCreateCallBackLog(invoiceDynamicObject);
                }

                IssuePolicyHelper.updateLogIssueSuccess(invoiceDynamicObject);
            } catch (Throwable t) {
                tx.markRollback();
                throw t;
            }
        }

        // 执行单据上开票后的操作
        try {
            // The "afterissue" operation runs after the transaction is closed. A failure is only
            // logged, so the saved invoice is kept.
            OperationServiceHelper.executeOperate("afterissue", "sim_vatinvoice", new DynamicObject[]{invoiceDynamicObject}, null);
        } catch (Exception e) {
            LOG.error(String.format("执行开票后操作失败，流水号%s", invoiceDynamicObject.getString("orderno")), e);
        }
    }

    /**
     * 重新计算蓝票行上的剩余可折扣金额及红冲单价
     */
    private static void setBlueInvoiceRemainDiscountAmount(DynamicObject invoice) {
        // 只处理正常状态的发票
        if (!"0".equals(invoice.getString("invoicestatus"))) {
            // Only invoices in normal status "0" that aren't red invoices are processed.
            return;
        }
        String issueType = invoice.getString("issuetype");
        if (IssueType.RED_INVOICE.getTypeCode().equals(issueType)) {
            return;
        }
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        boolean isFromIssue = isFromIssue(invoice);
        // The rate comes from getDiscountRate and always lies between 0 and 1.
        BigDecimal discountRate = getDiscountRate();
        boolean isAllEle =
                InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype")) || "1".equals(invoice.getString("iselepaper"));
        for (int i = 0; i < items.size(); i++) {
            DynamicObject item = items.get(i);
            // 原始金额（不含折扣的）
            BigDecimal amount = item.getBigDecimal("amount");
            // 重新计算 这个是总金额的
            BigDecimal totalRemainDiscountAmount = amount.multiply(discountRate).setScale(2, RoundingMode.HALF_UP);
            // totalRemainDiscountAmount is the line amount times the rate, rounded to 2 places;
            // for example 100.00 × 0.8 gives 80.00.
            BigDecimal remainRedAmount = item.getBigDecimal("itemremainredamount");
            BigDecimal remainNum = item.getBigDecimal("itemremainrednum");
            boolean numIsNotZero = !BigDecimalUtil.compareZero(remainNum);
            BigDecimal price = item.getBigDecimal("unitprice");
            String rowType = item.getString("rowtype");
            // redprice: a discounted line (rowtype "2") with a non-zero remaining number gets a
            // price from PriceHelper using the remaining amount and number. A normal line ("0")
            // from issue sources keeps its unit price, and a discount line ("1") is not given one.
            if (isFromIssue) {
                if ("2".equals(rowType) && numIsNotZero) {
                    item.set("redprice", PriceHelper.calcPriceOrNum(remainRedAmount, remainNum, isAllEle));
                } else if ("0".equals(rowType)) {
                    item.set("redprice", item.get("unitprice"));
                }
            }  else {
                // 非开票来源 重新计算红票单价
                if ("2".equals(rowType) && numIsNotZero) {
                    item.set("redprice", PriceHelper.calcPriceOrNum(remainRedAmount, remainNum, isAllEle));
                } else if ("0".equals(rowType)) {
                    // 判断单价乘以数量 和原文金额是否相等，不等才重新计算红票单价
                    if (amount.compareTo(remainRedAmount) == 0) {
                        item.set("redprice", item.get("unitprice"));
                    } else {
                        if (BigDecimalUtil.compareZero(price)) {
                            item.set("redprice",BigDecimal.ZERO);
                        } else {
                            BigDecimal differ = remainNum.multiply(price)
                                    .setScale(2, RoundingMode.HALF_UP)
                                    .subtract(remainRedAmount)
                                    .abs();
                            if (differ.compareTo(BigDecimalUtil.POINT_ZERO_ONE) < 0) {
                                item.set("redprice", item.get("unitprice"));
                            } else {
                                if (numIsNotZero) {
                                    item.set("redprice", PriceHelper.calcPriceOrNum(remainRedAmount, remainNum, isAllEle));
                                }
                            }
                        }
                    }
                }
            }
            // A discount line folds its amount into the previous line's remaining discount, which
            // was already set in the prior iteration. It also stores the absolute amount as that
            // line's discounted amount: 100.00 followed by -10.00 gives 90.00 and 10.00.
            if ("1".equals(rowType)) {
                DynamicObject lastRow = items.get(i - 1);
                BigDecimal lastRowRemainDisCountAmount = lastRow.getBigDecimal("remaindiscountamount");
                lastRow.set("remaindiscountamount", lastRowRemainDisCountAmount.add(amount).setScale(2, RoundingMode.HALF_UP));
                lastRow.set("discountedamount", amount.abs());
            } else {
                // Every other line starts with the full discountable amount and nothing
                // discounted.
                item.set("remaindiscountamount", totalRemainDiscountAmount);
                item.set("discountedamount", BigDecimal.ZERO);
            }
        }
    }

    private static BigDecimal getDiscountRate() {
        BigDecimal discountRate = BigDecimal.ONE;
        // An empty setting gives 1. A value above 1 or below 0, such as "1.5" or "-0.2", also
        // gives 1, while "0.9" is kept. Unparsable text throws before the assignment, so the rate
        // stays 1.
        String discountRateStr = ImcConfigUtil.getValue(CacheKeyEnum.INVOICE_DISCOUNT_RATE);
        if (StringUtils.isNotEmpty(discountRateStr)) {
            try {
                // 折扣率不在0到1之间时按1处理
                discountRate = new BigDecimal(discountRateStr);
                if (discountRate.compareTo(BigDecimal.ONE) > 0 || BigDecimal.ZERO.compareTo(discountRate) > 0) {
                    discountRate = BigDecimal.ONE;
                }
            } catch (Exception ignore) {

            }
        }
        return discountRate;
    }

    private static boolean isFromIssue(DynamicObject invoice) {
        String buyerType = invoice.getString("buyertype");
        // Buyer types "8" and "2" always count as not from issue. Types "9" and "10" do too by
        // default, but a non-empty comma-separated setting replaces that default set completely;
        // the split does not trim, so "9, 10" yields " 10".
        String value = ImcConfigUtil.getValue(CacheKeyEnum.INVOICE_NOT_FROM_ISSUE_BUYERTYPE);
        Set<String> buyerTypeSet = new HashSet<>();
        Collections.addAll(buyerTypeSet,"9","10");
        if (StringUtils.isNotEmpty(value)) {
            try {
                buyerTypeSet = Arrays.stream(value.split(",")).collect(Collectors.toSet());
            } catch (Exception ignore) {

            }
        }

        return !"8".equals(buyerType)
                && !"2".equals(buyerType)
                && !buyerTypeSet.contains(buyerType);
    }

    /**
     * 生成发票对应的回调消息
     *
     * @param invoice
     */
    private static void preCreateCallBackLog(DynamicObject invoice) {
        // A log is created only when CallbackHelperUtil says a callback is needed and either the
        // issued-callback rule for this source applies or ofdstatus is "1".
        if(CallbackHelperUtil.isNeedCallBack(invoice)) {
            String systemSourceCallbackType = ConfigCacheHelper.getCacheValue("sim_system_source_callback_type");
            if (CallbackHelperUtil.isIssuedCallBack(invoice, systemSourceCallbackType)
                || "1".equals(invoice.getString("ofdstatus"))) {
                String systemSource = invoice.getString("systemsource");
                // A blank systemsource can be taken from downloaded buyer red information when
                // INVOICE_SYSTEMSOURCE_FROM_BUYER_RED_INFO is "1"; if it is still blank, no log is
                // created.
                if (StringUtils.isBlank(systemSource)
                    && "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.INVOICE_SYSTEMSOURCE_FROM_BUYER_RED_INFO))) {
                    systemSource = RelationHelper.getSystemSourceFromBuyerDownloadRedInfo(invoice);
                }
                if(StringUtils.isBlank(systemSource)){
                    return;
                }
                String businessType = OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode();
                // AR issue-bill sources create at most one log, and only for all-invoice types
                // that don't come from a red match bill. The method returns here in every case, so
                // the URL-based logs below are never added for these sources.
                if (CallbackHelperUtil.isFromArIssueBill(systemSource)) {
                    InvoiceMatchVo matchVo = RelationHelper.getInvoiceMatchVo(invoice);
                    // 来源于红冲匹配单据的不生成回调消息
                    if (matchVo.isFromRedMatchBill()) {
                        return;
                    }
                    // 全电发票生成应收开票单回调消息
                    if (CallbackHelperUtil.isAllInv(invoice)) {
                        CallBackProcessVo vo =
                            new CallBackProcessVo(invoice, systemSource, businessType, "应收开票单");
                        CallBackLogHelper.addCallbackLog(vo);
                    }
                    return;
                }
                // A callback configuration found for this business system code produces a single
                // log with a fixed label in place of a URL.
                DynamicObject callBackConfig = BusinessDataServiceHelper.loadSingle(
                    "invsm_callback_config", "url", new QFilter("business_system_code", "=", systemSource).toArray());
                if (callBackConfig != null) {
                    CallBackProcessVo vo = new CallBackProcessVo(invoice, systemSource, businessType, "EAS推单");
                    CallBackLogHelper.addCallbackLog(vo);
                    return;
                }
                List<String> urlList = new ArrayList<>(4);
                // Source "XKQJ" uses one fixed label. Other sources use their configured URL list:
                // a null list creates nothing, and each URL creates one log.
                if ("XKQJ".equals(systemSource)) {
                    urlList.add("星空旗舰版");
                }else {
                    urlList = CallbackHelperUtil.getCallBackUrlList(systemSource);
                }
                // 未维护回调地址，则不保存回调日志
                if (urlList == null) {
                    return;
                }

                for (String callbackUrl : urlList) {
                    // Sources starting with "3std1" attach the log to the first related bill when
                    // a relation exists; otherwise they add a plain log. The continue statements
                    // ensure each URL yields exactly one log.
                    if (String.valueOf(systemSource).startsWith("3std1")) {
                        DynamicObject[] relationObjs = RelationHelper.getRelationByInvoice(invoice);
                        // 存在关联关系的，按关联单据生成回调日志
                        if (relationObjs.length > 0) {
                            SendCallBackHelper.addBillCallBackLog(invoice, businessType, callbackUrl, null,
                                    relationObjs[0]);
                            continue;
                        } else {
                            CallBackProcessVo vo = new CallBackProcessVo(invoice, systemSource,
                                    businessType, callbackUrl);
                            CallBackLogHelper.addCallbackLog(vo);
                            continue;
                        }
                    }
                    CallBackProcessVo vo = new CallBackProcessVo(invoice, systemSource, businessType, callbackUrl);
                    CallBackLogHelper.addCallbackLog(vo);
                }

            }
        }
    }

    /**
     * 给红票对应的红字信息表或红字确认单赋值
     *
     * @param invoice 红票
     */
    private static void setInvoiceNo2Red(DynamicObject invoice) {
        // Only non-positive invoices are handled, so a zero-amount invoice goes through as well.
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
            return;
        }
        String invoiceType = invoice.getString("invoicetype");
        // 判断是否是专票
        if (InvoiceUtils.isSpecialInvoice(invoiceType) && !AllEleAuthHelper.isElePaper(invoice.getString("iselepaper"))) {
            // Paper special invoices, excluding ele-paper, update every red information record
            // with this infocode: invoice code, invoice number, status "4" and issue time.
            DynamicObject[] redInfoFromDBArr = BusinessDataServiceHelper
                    .load("sim_red_info", String.join(",", "invoicecode"
                            , "invoiceno", "status", "issuetime")
                            , new QFilter("infocode", "=", invoice.get("infocode")).toArray());
            if (redInfoFromDBArr.length == 0) {
                return;
            }
            for (DynamicObject redInfoFromDB : redInfoFromDBArr) {
                redInfoFromDB.set("invoicecode", invoice.get("invoicecode"));
                redInfoFromDB.set("invoiceno", invoice.get("invoiceno"));
                redInfoFromDB.set("status", "4");
                redInfoFromDB.set("issuetime", invoice.get("issuetime"));
            }
            ImcSaveServiceHelper.update(redInfoFromDBArr);
        } else if (InvoiceUtils.isAllEInvoice(invoiceType)
                || AllEleAuthHelper.isElePaper(invoice.getString("iselepaper"))) {
            QFilter qFilter;
            // All-electronic and ele-paper invoices look up the red confirmation bill by govuuid
            // when it is present, and otherwise by number equal to infocode.
            if (StringUtils.isNotEmpty(invoice.getString("govuuid"))) {
                qFilter = new QFilter("govuuid", "=", invoice.getString("govuuid"));
            } else {
                qFilter = new QFilter("number", "=", invoice.getString("infocode"));
            }
            DynamicObject[] redConfirmBills = BusinessDataServiceHelper
                    .load("sim_red_confirm_bill", String.join(",", "issuetime"
                            , "invoiceno", "issuestatus", "invoicetype", "confirmstatus","failreason")
                            , qFilter.toArray());
            if (redConfirmBills.length == 0) {
                return;
            }
            for (DynamicObject redConfirmBill : redConfirmBills) {
                redConfirmBill.set("invoiceno", invoice.get("invoiceno"));
                redConfirmBill.set("failreason","");
                redConfirmBill.set("issuestatus", IssueStatusEnum.ok.getCode());
                redConfirmBill.set("invoicetype", invoice.getString("invoicetype"));
                redConfirmBill.set("issuetime", invoice.get("issuetime"));
                // A bill confirmed by only one side, buyer or seller, moves to all-confirmed;
                // other confirm states are left unchanged.
                if (RedConfirmStatusEnum.BUYER_CONFIRM.getBillCode().equals(redConfirmBill.getString("confirmstatus"))
                    || RedConfirmStatusEnum.SELLER_CONFIRM.getBillCode().equals(redConfirmBill.getString("confirmstatus"))) {
                    redConfirmBill.set("confirmstatus", RedConfirmStatusEnum.ALL_CONFIRM.getBillCode());
                }
            }
            SaveServiceHelper.update(redConfirmBills);
        }
    }

    /**
     * 开票后的相关操作
     *
     * @param invoiceDynamicObject
     */
    public static void afterSaveInvoiceOperation(DynamicObject invoiceDynamicObject) {
        // The two thread-pool submissions return at once. An exception in any of the later
        // synchronous steps, such as deleting the failure record, is logged and skips the
        // remaining steps.
        LOG.info("afterSaveInvoiceDB_" + invoiceDynamicObject.getString("orderno"));
        try {
            // 异步任务
            asyncBackTask(invoiceDynamicObject);
            writeBack2OriginalAndCallBack(invoiceDynamicObject);
            // 删除自动开票失败表里的数据
            DeleteServiceHelper.delete("sim_fail_auto_issue", new QFilter("orderno", "=", invoiceDynamicObject.getString("orderno")).toArray());
            // 返回eim回调
            EimInvoiceCallBackHelper.callBackOrder(invoiceDynamicObject);
            // 调用rpa文件下载
            RpaInvoiceFileHelper.invokeRpaFileDown(invoiceDynamicObject);
        } catch (Exception e) {
            LOG.error("afterSaveInvoiceOperation_error ", e);
        }
    }

    private static void writeBack2OriginalAndCallBack(DynamicObject invoiceDynamicObject) {
        // Runs on issueEndWriteBackThreadPool with the caller's RequestContext. Origin-bill
        // write-back comes first, then the rim save, then the API callback. Exceptions are logged;
        // other Throwables are logged and rethrown on the pool thread.
        RequestContext context = RequestContext.get();
        ThreadPoolsHelper.issueEndWriteBackThreadPool.execute(()->{
            try {
                RequestContext.copyAndSet(context);
                // 开票金额已经写入数据库，回写源单
                IssuedInvoiceWriteBackHelper.writeBackIssueAmount2OriginBill(invoiceDynamicObject);
                //发票调用rim发票入库
                invokeRimSaveInvoice(invoiceDynamicObject);
                // 回调api接口返回
                callBackApiOrFI(invoiceDynamicObject);
            } catch (Exception e) {
                LOG.error(String.format("writeBack2OriginalAndCallBack:%s",e.getMessage()),e);
            } catch (Throwable t) {
                LOG.error(String.format("writeBack2OriginalAndCallBack:%s",t.getMessage()),t);
                throw t;
            }
        });
    }

    public static void callBackApiOrFI(DynamicObject invoiceDynamicObject) {
        // Entered when a callback is needed for the invoice or when the buyer-red-info source
        // setting is on; the latter lets an invoice with no systemsource still find one below.
        if (CallbackHelperUtil.isNeedCallBack(invoiceDynamicObject)
            || "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.INVOICE_SYSTEMSOURCE_FROM_BUYER_RED_INFO))) {
            LOG.info(String.format("callBackApiOrFI orderNo:[%s],invoiceNo:[%s]invoiceDynamicObject:%s",
                invoiceDynamicObject.getString("orderno"), invoiceDynamicObject.getString("invoiceno"),
                SerializationUtils.toJsonString(invoiceDynamicObject)));
            String systemSource = invoiceDynamicObject.getString("systemsource");
            if (StringUtils.isBlank(systemSource)
                && "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.INVOICE_SYSTEMSOURCE_FROM_BUYER_RED_INFO))) {
                systemSource = RelationHelper.getSystemSourceFromBuyerDownloadRedInfo(invoiceDynamicObject);
            }
            // 卷票需生成pdf且票面未生成时不回传
            if ("1".equals(ImcConfigUtil.getValue(CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF)) && !"1".equals(invoiceDynamicObject.getString("ofdstatus")) && InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("invoicetype"))) {
                return;
            }
            String systemSourceCallbackType = ConfigCacheHelper.getCacheValue("sim_system_source_callback_type");
            // 开票后回调或票面已生成才发送回调
            if (CallbackHelperUtil.isIssuedCallBack(invoiceDynamicObject, systemSourceCallbackType)
                || "1".equals(invoiceDynamicObject.getString("ofdstatus"))) {
                    CallbackHelperUtil.sendCallbackMessage(invoiceDynamicObject, systemSource,
                        OpenApiCallbackInterfaceCodeEnum.INVOICE_OPEN.getCode());
            }
        }
    }

    /**
     * 同步开票状态：不存在回调日志时补发回调
     * @param invoice
     */
    public static void syncInvoiceCallback(DynamicObject invoice) {
        // 如果无对接的系统不进行回调
        String systemSource = invoice.getString("systemsource");
        // Invoices without a system source never get a resent callback.
        if (StringUtils.isBlank(systemSource)) {
            return;
        }
        // Looks for an existing callback log of this org that is not a cancel callback and not one
        // of the two error log types.
        QFilter qFilter = new QFilter("business_type", "!=",
            OpenApiCallbackInterfaceCodeEnum.INVOICE_CANCEL
                .getCode())
            .and("org", "=", DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")))
            .and("callbacktype", "not in",
                new String[] {CallBackLogTypeEnum.invoiceError.getValue(), CallBackLogTypeEnum.billError.getValue()});
        // 应收单回调主键是关联的应收单主键
        if (CallbackHelperUtil.isFromArIssueBill(systemSource)) {
            // For AR issue-bill sources, the log is keyed by the related AR bill id (sbillid); if
            // there is no relation, nothing is resent.
            DynamicObject fiBillRelation = CallBackLogHelper.getFiBillRelation(invoice);
            if (fiBillRelation == null) {
                return;
            }
            qFilter.and("business_fid", "=", fiBillRelation.getLong("sbillid"));
        } else {
            qFilter.and("business_fid", "=", invoice.getPkValue());
        }
        // The callback is resent through callBackApiOrFI only when no matching log exists, so
        // repeated syncs don't duplicate callbacks.
        if (!QueryServiceHelper.exists("invsm_callback_log", qFilter.toArray())) {
            callBackApiOrFI(invoice);
        }
    }

    /**
     * 开票后的异步任务
     *
     * @param invoiceDynamicObject
     */
    private static void asyncBackTask(DynamicObject invoiceDynamicObject) {
        RequestContext context = RequestContext.get();
        ThreadPoolsHelper.issueEndAsyncThreadPool.execute(() -> {
                RequestContext.copyAndSet(context);
                // contraststatus "10" marks a red match bill and suppresses messaging, unless
                // MATCH_RED_INV_SEND_MSG is "1", which allows it again.
                boolean isRedMatchBill = "10".equals(invoiceDynamicObject.getString("contraststatus"));
                if ("1".equals(ImcConfigUtil.getValue(CacheKeyEnum.MATCH_RED_INV_SEND_MSG))) {
                    isRedMatchBill = false;
                }

                // 是否定时发邮件
                Boolean isTimingSendEmail = SystemParameterHelper.getBdmParameterBooleanByInt(DynamicObjectUtil.getDynamicObjectLongValue(invoiceDynamicObject.get("orgid")), "mailsendtype");
                LOG.info("isTimingSendEmail:" + isTimingSendEmail);
                // 推送消息
                if (InvoiceUtils.isAllEInvoice(invoiceDynamicObject.getString("invoicetype"))
                        && PushStatusEnum.underway.getCode().equals(invoiceDynamicObject.get("pushstatus")) && !isRedMatchBill) {
                    // Messages go out only for all-electronic invoices whose pushstatus is
                    // underway. With timed mail, SMS is sent now with a null email, and the
                    // invoice is stored for the later mail run.
                    if (isTimingSendEmail) {
                        // 只发短信，邮件定时发送
                        SendMsgEmailService.sendMultiMsgJson(invoiceDynamicObject, invoiceDynamicObject.getString("buyerphone"), null);
                        // 保存
                        InvoiceMailTimingHelper.saveInvoiceMailTimingInfo(invoiceDynamicObject);
                    } else {
                        SendMsgEmailService.sendMultiMsgJson(invoiceDynamicObject, invoiceDynamicObject.getString("buyerphone"), invoiceDynamicObject.getString("buyeremail"));
                    }


                }
                // 更新作废重开原发票的重开状态
                updateInvalidInvoiceAlreadyIssue(invoiceDynamicObject);
                ImcPushInvoiceToIsmcService.componentInvoicePushToISMCRequest(invoiceDynamicObject, true);
                // 发票抬头设置
                InvTitleSettingHelper.dealInvTitleBySetting(invoiceDynamicObject);
                // 商品信息设置
                GoodsInfoEditHelp.dealGoodsInfoBySetting(invoiceDynamicObject);
                AccountCheckHelper.accountCheck(invoiceDynamicObject);
        });
    }

    private static void updateInvoiceInvalidApproval(DynamicObject invoiceDynamicObject) {
        try {
            String billStatus;
            // Electronic invoice types need no void approval. Other types get a bill status
            // derived from the sim_invoice_valid_list setting for their buyer type, and a failure
            // leaves billstatus unchanged.
            if (InvoiceUtils.isEtcInvoice(invoiceDynamicObject.getString("invoicetype"))) {
                billStatus = BillStatusEnum.NO_APPROVAL_REQUIRED.getCode();
            } else {
                billStatus = BillHelper.getBillStatusByTableName("sim_invoice_valid_list", invoiceDynamicObject.getString("buyertype"));
            }
            invoiceDynamicObject.set("billstatus", billStatus);
        } catch (Exception e) {
            LOG.error("更新发票作废审批状态", e);
        }
    }

    /**
     * 更新开票相关信息
     *
     * @param invoiceDynamicObject 发票数据
     * @param responseJson         开票返回数据
     */
    private static void updateInvoiceDB(DynamicObject invoiceDynamicObject, JSONObject responseJson) {
        // Marks the invoice as normal and issued, copies the check code from the response and
        // stamps createtime with the current time.
        invoiceDynamicObject.set("invoicestatus", "0");
        invoiceDynamicObject.set("issuestatus", IssueStatusEnum.ok.getCode());
        invoiceDynamicObject.set("checkcode", responseJson.get("checkcode"));
        invoiceDynamicObject.set("createtime", new Date());
        String invoiceNo = responseJson.getString("invoiceno");
        String issueType = invoiceDynamicObject.getString("issuetype");
        // A red ele-paper invoice that received a 20-character number becomes the matching
        // all-electronic type: paper normal to all-electronic normal, paper special to
        // all-electronic special, with iselepaper reset to "0". A null number becomes "null" (4
        // characters), so it never matches.
        if (IssueType.RED_INVOICE.getTypeCode().equals(issueType)
                && String.valueOf(invoiceNo).length() == 20
                && AllEleAuthHelper.isElePaper(invoiceDynamicObject.getString("iselepaper"))) {
            String invoiceType = invoiceDynamicObject.getString("invoicetype");
            if (InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode().equals(invoiceType)) {
                invoiceDynamicObject.set("invoicetype", InvoiceType.ALL_E_NORMAL.getTypeCode());
                invoiceDynamicObject.set("iselepaper","0");
            }
            if (InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(invoiceType)) {
                invoiceDynamicObject.set("invoicetype", InvoiceType.ALL_E_SPECIAL.getTypeCode());
                invoiceDynamicObject.set("iselepaper","0");
            }
        }
        // 开票时间
        if (!InvoiceUtils.isAllEInvoice(invoiceDynamicObject.getString("invoicetype"))
                && !AllEleAuthHelper.isElePaper(invoiceDynamicObject.getString("iselepaper"))) {
            // Paper-style invoices go through handleIssueTime, which rejects a blank time;
            // all-electronic and ele-paper invoices are parsed as yyyy-MM-dd HH:mm:ss. A red
            // invoice just converted above takes the second branch.
            invoiceDynamicObject.set("issuetime", handleIssueTime(responseJson.getString("issuetime")));
        } else {
            invoiceDynamicObject.set("issuetime", DateUtils.stringToDate(responseJson.getString("issuetime"), "yyyy-MM-dd HH:mm:ss"));
        }
        // kptime is set only on entities that define that field.
        if (DynamicObjectUtil.checkDynamicObjectHasField(invoiceDynamicObject, "kptime")) {
            invoiceDynamicObject.set("kptime", new Date());
        }

        invoiceDynamicObject.set("invoicecode", responseJson.get("invoicecode"));
        invoiceDynamicObject.set("invoiceno", responseJson.get("invoiceno"));
        invoiceDynamicObject.set("skm", responseJson.get("skm"));
        // 更新文件地址
        if ("0".equals(invoiceDynamicObject.getString("issuesource"))) {
            invoiceDynamicObject.set("fileurl", responseJson.get("fileurl"));
            invoiceDynamicObject.set("snapshoturl", responseJson.get("snapshoturl"));
        }
        invoiceDynamicObject.set("result", "");
        // warpPushStatus and handleOfdStatus both read fileurl and invoicetype, so they must run
        // after the type conversion and file fields above.
        warpPushStatus(invoiceDynamicObject);
        // 更新ofd/票面生成状态
        handleOfdStatus(invoiceDynamicObject);
        invoiceDynamicObject.set("downloadflag", "0");
        invoiceDynamicObject.set("printflag", "0");
        // 重开状态
        invoiceDynamicObject.set("reissuestatus", "0");
        // Runs last, after push status has been decided from the buyer's email and phone; the swap
        // does not touch those two fields.
        reverseBuyerSellerByPurchase(invoiceDynamicObject);
    }

    /**
     * 根据票面是否已经生成设置票面生成状态:
     * 0：未生成
     * 1：已经存在票面URL
     * 3：不处理票面生成
     *
     * @param invoiceDynamicObject
     */
    private static void handleOfdStatus(DynamicObject invoiceDynamicObject) {
        // A blank status becomes "0" before the type rules below are applied.
        String ofdStatus = invoiceDynamicObject.getString("ofdstatus");
        if (StringUtils.isEmpty(ofdStatus)) {
            invoiceDynamicObject.set("ofdstatus", "0");
        }
        // For paper invoices: ele-paper gets "3"; a volume invoice with PDF creation on gets "0";
        // an http fileurl gets "1"; otherwise "3" unless the cached "paperNeedPdf" is "1", in
        // which case the status is left as it is.
        if (InvoiceUtils.isPaperInvoice(invoiceDynamicObject.getString("invoicetype")) ) {
            if ("1".equals(invoiceDynamicObject.getString("iselepaper"))) {
                invoiceDynamicObject.set("ofdstatus", "3");
            } else if (InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("invoicetype"))
                    && "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF))) {
                //卷票需要生成pdf
                invoiceDynamicObject.set("ofdstatus", "0");
            } else {
                String fileUrl = invoiceDynamicObject.getString("fileurl");
                // 有票面URL 且为http地址时不做票面生成处理
                if (StringUtils.isNotEmpty(fileUrl)
                    && fileUrl.startsWith("http")) {
                    invoiceDynamicObject.set("ofdstatus", "1");
                }else if (!"1".equals(CacheHelper.get("paperNeedPdf"))) {
                    invoiceDynamicObject.set("ofdstatus", "3");
                }
            }
        }
        // An all-electronic invoice that already has a fileurl of any kind is marked "1".
        if (InvoiceUtils.isAllEInvoice(invoiceDynamicObject.getString("invoicetype"))) {
            if (StringUtils.isNotEmpty(invoiceDynamicObject.getString("fileurl"))) {
                invoiceDynamicObject.set("ofdstatus", "1");
            }
        }
        // The volume-PDF rule is applied last, so it wins over every earlier assignment.
        boolean isVolumnCreatePdf = "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.VOLUME_INVOICE_CREATE_PDF))
            && InvoiceType.PAPER_VOLUME_INVOICE.getTypeCode().equals(invoiceDynamicObject.getString("invoicetype"));
        // 卷票需要生成pdf的，置为未生成
        if(isVolumnCreatePdf){
            invoiceDynamicObject.set("ofdstatus", "0");
        }
    }

    /**
     * 开票时间处理
     */
    public static Date handleIssueTime(String issueTimeStr) {
        // A blank time aborts the save with KDBizException; any other text is parsed by
        // DateUtils.handleDate.
        if (StringUtils.isBlank(issueTimeStr)) {
            throw new KDBizException(ResManager.loadKDString("开票日期为空", "IssueInvoiceService_3", "imc-sim-common"));
        }
        return DateUtils.handleDate(issueTimeStr);
    }

    /**
     * 特殊票种为02时，交换购销方信息
     *
     * @param waitInvoice
     */
    public static void reverseBuyerSellerByPurchase(DynamicObject waitInvoice) {

        // For special type PURCHASE, the four buyer fields are saved in locals first because they
        // are overwritten by the seller values before the seller fields receive them; phone and
        // email are not swapped.
        if (InvoiceSpecialType.PURCHASE.equals(waitInvoice.getString("specialtype"))) {
            String buyerTaxNo = waitInvoice.getString("buyertaxno");
            String buyerName = waitInvoice.getString("buyername");
            String buyerAddr = waitInvoice.getString("buyeraddr");
            String buyerBank = waitInvoice.getString("buyerbank");

            waitInvoice.set("buyername", waitInvoice.get("salername"));
            waitInvoice.set("buyertaxno", waitInvoice.get("salertaxno"));
            waitInvoice.set("buyeraddr", waitInvoice.get("saleraddr"));
            waitInvoice.set("buyerbank", waitInvoice.get("salerbank"));

            waitInvoice.set("salername", buyerName);
            waitInvoice.set("salertaxno", buyerTaxNo);
            waitInvoice.set("saleraddr", buyerAddr);
            waitInvoice.set("salerbank", buyerBank);
        }
    }

    /**
     * 设置发票的推送状态
     */
    public static void warpPushStatus(DynamicObject invoiceDynamicObject) {

        String invoiceType = invoiceDynamicObject.getString("invoicetype");

        // 非电票默认不推送，卷票生成PDF且有购方接收信息时推送
        if (!InvoiceUtils.isEtcInvoice(invoiceType)) {
            invoiceDynamicObject.set("pushstatus", PushStatusEnum.none.getCode());
            boolean isContainsBuyerReceiveInfo = StringUtils.isNotEmpty(invoiceDynamicObject.getString("buyeremail"))
                    || StringUtils.isNotEmpty(invoiceDynamicObject.getString("buyerphone"));
            if (InvoiceUtils.isVolumeInvCreatePdf(invoiceDynamicObject)
                    && isContainsBuyerReceiveInfo) {
                invoiceDynamicObject.set("pushstatus", PushStatusEnum.underway.getCode());
            }
            return;
        }
        // 配置为不上传s3时不推送
        String notUploadS3 = ImcConfigUtil.getValue("invoicefile_config", "not_upload_s3");
        // The not_upload_s3 setting must equal the exact text "notUploadS3" to turn pushing off.
        if ("notUploadS3".equals(notUploadS3)) {
            invoiceDynamicObject.set("pushstatus", PushStatusEnum.none.getCode());
            return;
        }
        // issuetype must be numeric text, because it is parsed with Integer.parseInt.
        int issueType = Integer.parseInt(invoiceDynamicObject.getString("issuetype"));
        // 红票默认不推送，开启红票推送时使用蓝票的接收信息
        if (IssueTypeEnum.red.getValue() == issueType && !"4".equals(invoiceDynamicObject.getString("buyertype"))) {
            invoiceDynamicObject.set("pushstatus", PushStatusEnum.none.getCode());
            if ("1".equals(ImcConfigUtil.getValue(CacheKeyEnum.RED_PUSH_SMS))) {
                // 查询数据库中蓝票，用来获取buyerEmail,buyerPhone
                QFilter qFilter = InvoiceQueryUtil.getInvoiceByCodeAndNo(invoiceDynamicObject.getString("originalinvoicecode")
                        , invoiceDynamicObject.getString("originalinvoiceno"));
                DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id,buyeremail,buyerphone", qFilter.toArray());
                // 红字确认单开具的红票不取蓝票的接收信息
                if (blueInvoice != null && !InvoiceUtils.isRedConfirmInvoice(invoiceDynamicObject.getString("issuetype"),invoiceDynamicObject.getString("invoicetype"))) {
                    invoiceDynamicObject.set("buyeremail", blueInvoice.getString("buyeremail"));
                    invoiceDynamicObject.set("buyerphone", blueInvoice.getString("buyerphone"));
                }
                invoiceDynamicObject.set("pushstatus", PushStatusEnum.underway.getCode());
            }
            return;
        }
        String email = invoiceDynamicObject.getString("buyeremail");
        String phone = invoiceDynamicObject.getString("buyerphone");
        // With neither email nor phone, there is nowhere to push.
        if (StringUtils.isEmpty(email) && StringUtils.isEmpty(phone)) {
            invoiceDynamicObject.set("pushstatus", PushStatusEnum.none.getCode());
            return;
        }
        // 全电发票的票面地址不是http地址时不推送
        String fileUrl = invoiceDynamicObject.getString("fileurl");
        // An all-electronic fileurl that exists but doesn't start with "http" blocks pushing.
        if (InvoiceUtils.isAllEInvoice(invoiceType)
                && StringUtils.isNotEmpty(fileUrl)
                && !fileUrl.startsWith("http")) {
            invoiceDynamicObject.set("pushstatus", PushStatusEnum.none.getCode());
            return;
        }
        // 判断组织是否开启发送短信权限
        boolean sendMsgAuth = MsgSendAuthHelper.msgSendAuthByOrgId(DynamicObjectUtil.getDynamicObjectLongValue(invoiceDynamicObject.get("orgid")));
        // && binds tighter than ||, so an email alone passes this test, while a phone alone also
        // needs the org's SMS permission. For example, phone only without permission falls through
        // to none.
        if (StringUtils.isNotEmpty(email) || StringUtils.isNotEmpty(phone) && sendMsgAuth) {
            if (!InvoiceUtils.isAllEInvoice(invoiceType)) {
                invoiceDynamicObject.set("pushstatus", PushStatusEnum.underway.getCode());
                return;
            }
            // 模拟开票或已有票面地址时推送
            boolean isAllEleMockInvoice = StringUtils.isNotEmpty(ImcConfigUtil.getValue("all_ele_mock_invoice", invoiceDynamicObject.getString("salertaxno")));
            // All-electronic invoices are pushed only when the seller tax number has a
            // mock-invoice setting or a fileurl is present; everything else ends as none.
            if (isAllEleMockInvoice || StringUtils.isNotEmpty(fileUrl)) {
                invoiceDynamicObject.set("pushstatus", PushStatusEnum.underway.getCode());
                return;
            }
        }
        invoiceDynamicObject.set("pushstatus", PushStatusEnum.none.getCode());
    }

    /**
     * 纸质发票票纸，主要用于打印，由发票代码、发票类型共同确定
     *
     * @param invoiceDynamicObject
     * @param json
     */
    private static void setPaperInvoiceSheet(DynamicObject invoiceDynamicObject, JSONObject json) {
        // Default "-1" is kept for the type whose code matches the electronic normal invoice
        // description. Other types take the description of the form type derived from the returned
        // invoice code.
        String desc = "-1";
        String invoiceType = String.valueOf(invoiceDynamicObject.get("invoicetype"));
        if (!InvoiceType.getCodeByDesc("电子普通发票").equals(invoiceType)) {
            desc = InvoiceUtils.getInvoiceFormsType(String.valueOf(json.get("invoicecode"))).getDesc();
            // When the code gives no form description, paper normal falls back to the two-form
            // description, paper special to three forms, and other types to "-1".
            if (StringUtils.isBlank(desc)) {
                if (InvoiceType.getCodeByDesc("纸质普通发票").equals(invoiceType)) {
                    desc = InvoiceFormsEnum.TWOFORMS.getDesc();
                } else if (InvoiceType.getCodeByDesc("纸质专用发票").equals(invoiceType)) {
                    desc = InvoiceFormsEnum.THREEFORMS.getDesc();
                } else {
                    desc = "-1";
                }
            }
        }
        invoiceDynamicObject.set("invoicecopy", desc);
    }

    /**
     * 更新作废重开原发票的重开状态
     *
     * @param invoiceObj
     */
    private static void updateInvalidInvoiceAlreadyIssue(DynamicObject invoiceObj) {
        String buyerType = invoiceObj.getString("buyertype");
        // Only buyer type "5" is handled; the original invoice is the one whose reorderno equals
        // this invoice's order number, and it is marked reissued ("1").
        if ("5".equals(buyerType)) {
            // 通过发票的流水号找到原发票
            String orderNo = invoiceObj.getString("orderno");
            QFilter qFilter = new QFilter("reorderno", "=", orderNo);
            DynamicObject originInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id,reissuestatus", qFilter.toArray());
            originInvoice.set("reissuestatus", "1");
            ImcSaveServiceHelper.save(originInvoice);
        }
    }

    public static void setRemainRedAmount(DynamicObject dynamicObject) {
        try {
            // The amount is rounded to 2 places HALF_UP. Positive invoices only set their own
            // remaining red amounts. Zero or negative ones zero their own amounts and then credit
            // their amount back onto the original blue invoice.
            BigDecimal invoiceAmount = dynamicObject.getBigDecimal("invoiceamount").setScale(2, RoundingMode.HALF_UP);
            /**
             *  1、若为正数发票，设置蓝票的剩余可红冲金额
             *  2、若为负数发票，将红票的剩余可红冲金额置为0，更新原始蓝票的剩余可红冲金额
             */
            if (invoiceAmount.compareTo(BigDecimal.ZERO) > 0) {
                setBlueInvoiceRemainRedAmount(dynamicObject);
                return;
            }
            // 负票
            setRedInvoiceZero(dynamicObject);
            String originalInvoiceCode = dynamicObject.getString("originalinvoicecode");
            String originalInvoiceNo = dynamicObject.getString("originalinvoiceno");
            DynamicObject originalInvoice = getOriInvoice(dynamicObject, originalInvoiceCode, originalInvoiceNo);
            if (originalInvoice != null) {
                originalInvoice.set("occupystatus", "0"); //去掉占用
                // The red amount is negative, so adding it reduces what remains: 100.00 + (-30.00)
                // = 70.00, a partial red flush; 100.00 + (-100.00) = 0, a full one. The tax is
                // reduced the same way.
                BigDecimal remainRedAmount = originalInvoice.getBigDecimal("remainredamount").add(invoiceAmount);
                BigDecimal canRedTaxAmount = originalInvoice.getBigDecimal("canredtaxamount")
                        .add(dynamicObject.getBigDecimal("totaltax").setScale(2, RoundingMode.HALF_UP));
                originalInvoice.set("remainredamount", remainRedAmount);
                originalInvoice.set("canredtaxamount", canRedTaxAmount);
                DynamicObjectCollection oriInvoiceItems = originalInvoice.getDynamicObjectCollection("items");

                // 用红票的副本进行计算
                DynamicObject copyRedInvoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
                DynamicObjectUtil.copyDynamicObject(dynamicObject, copyRedInvoice);
                DynamicObjectCollection copyRedInvoiceItems = copyRedInvoice.getDynamicObjectCollection("items");

                // 蓝票行序号与主键的对应关系
                Map<Long, Long> blueItemSeqBlueItemPkMap = new HashMap<>();
                // 蓝票序号从0开始时加1
                long firstSeq = oriInvoiceItems.get(0).getLong("seq");
                // Blue line numbers are made 1-based: lines numbered 0, 1, 2 give keys 1, 2, 3,
                // matching originseq. Reading get(0) assumes the blue invoice has lines; otherwise
                // the exception is caught at the end and nothing is credited.
                int seqAddNum = (firstSeq == 0L) ? 1 : 0;
                for (DynamicObject oriInvoiceItem : oriInvoiceItems) {
                    blueItemSeqBlueItemPkMap.put(oriInvoiceItem.getLong("seq") + seqAddNum, oriInvoiceItem.getLong("id"));
                }
                Map<Long, DynamicObject> blueItemPkRedItemMap = new HashMap<>();
                Map<Long, DynamicObject> seqItemMap = getOriginalSeqMap(dynamicObject, copyRedInvoiceItems, blueItemSeqBlueItemPkMap);
                for (DynamicObject item : copyRedInvoiceItems) {
                    long originalInvoiceItemId = item.getLong("originalinvoiceitemid");
                    if (originalInvoiceItemId == 0L) {
                        continue;
                    }
                    // When several red lines point to the same blue line, only the first is used
                    // for the remaining amounts.
                    blueItemPkRedItemMap.putIfAbsent(originalInvoiceItemId, item);
                }
                // 遍历蓝票行，找出对应的红票行
                for (DynamicObject oriInvoiceItem : oriInvoiceItems) {
                    DynamicObject redItem = blueItemPkRedItemMap.get(oriInvoiceItem.getLong("id"));
                    // 红票行未关联蓝票行主键时按红字确认单的蓝票序号匹配
                    if (blueItemPkRedItemMap.size() == 0 && seqItemMap.size() != 0) {
                        redItem = seqItemMap.get(oriInvoiceItem.getLong("seq") + seqAddNum);
                    }
                    if (redItem != null) {
                        // Amount, tax and number each add the red line's negative value. A zero
                        // remaining number restarts from the blue number: blue 10, remaining 0,
                        // red -4 gives 6.
                        BigDecimal itemRemainRedAmount = oriInvoiceItem.getBigDecimal("itemremainredamount").add(redItem.getBigDecimal("amount"));
                        BigDecimal itemRemainRedTax = oriInvoiceItem.getBigDecimal("itemremainredtax").add(redItem.getBigDecimal("tax"));
                        BigDecimal redNum = redItem.getBigDecimal("num");
                        BigDecimal oriNum = oriInvoiceItem.getBigDecimal("num");
                        BigDecimal itemRemainRedNum = oriInvoiceItem.getBigDecimal("itemremainrednum");
                        // 蓝票剩余可红冲数量
                        if (MathUtils.isNullOrZero(itemRemainRedNum) && MathUtils.isNotZero(oriNum)) {
                            itemRemainRedNum = oriNum;
                        }
                        if(MathUtils.isNotZero(redNum)){
                            itemRemainRedNum = itemRemainRedNum.add(redNum);
                        }
                        oriInvoiceItem.set("itemremainredamount", itemRemainRedAmount);
                        oriInvoiceItem.set("itemremainredtax", itemRemainRedTax);
                        oriInvoiceItem.set("itemremainrednum", itemRemainRedNum);
                    }else{
                        // 红票无对应行且蓝票已全额冲红时，剩余可开清零
                        if(MathUtils.isZero(remainRedAmount)){
                            oriInvoiceItem.set("itemremainredamount",BigDecimal.ZERO);
                            oriInvoiceItem.set("itemremainredtax",BigDecimal.ZERO);
                            oriInvoiceItem.set("itemremainrednum",BigDecimal.ZERO);
                        }
                    }
                }
                // 按蓝票序号补充红票行的蓝票行主键
                DynamicObjectCollection items = dynamicObject.getDynamicObjectCollection("items");
                // Red lines without a blue line id get one through their originseq, using the same
                // 1-based keys; this is done on the real invoice, not the copy used above.
                for (DynamicObject item : items) {
                    long originalSeq = item.getLong("originseq");
                    long originalItemPk = item.getLong("originalinvoiceitemid");
                    Long blueItemPk = blueItemSeqBlueItemPkMap.get(originalSeq);
                    if (0L != originalSeq
                            && 0L == originalItemPk
                            && blueItemPk != null
                            && 0L != blueItemPk) {
                        item.set("originalinvoiceitemid", blueItemPk);
                    }
                }

                // Zero remaining gives status "3" (fully red-flushed); any other value gives "2"
                // (partly red-flushed).
                if (BigDecimalUtil.compareZero(remainRedAmount)) {
                    originalInvoice.set("invoicestatus", "3"); // 全额冲红
                } else {
                    originalInvoice.set("invoicestatus", "2"); // 部分冲红
                }
                // 更新蓝票的剩余可折扣金额
                updateBlueInvoiceRemainDiscountAmount(dynamicObject, originalInvoice);
                SaveServiceHelper.update(originalInvoice);
            }
        } catch (Exception e) {
            // Any failure here is only logged, so saveInvoice still saves the red invoice even
            // when the blue invoice wasn't updated.
            LOG.error("写入剩余可红冲金额失败", e);
        }
    }

    /**
     * 根据红票行更新蓝票行上的剩余可折扣金额
     */
    private static void updateBlueInvoiceRemainDiscountAmount(
            DynamicObject invoice,
            DynamicObject originalInvoice) {
        DynamicObjectCollection redItems = invoice.getDynamicObjectCollection("items");
        // Nothing is done when there are no red lines or the first red line has no blue line id.
        if (redItems.size() == 0 || redItems.get(0).getLong("originalinvoiceitemid") == 0L) {
            return;
        }
        BigDecimal discountRate = getDiscountRate();
        String redReason = invoice.getString("redreason");
        // 蓝票行Id,红票行
        Map<Long, List<DynamicObject>> blueItemPkRedItemListMap = new HashMap<>();
        DynamicObjectCollection blueItems = originalInvoice.getDynamicObjectCollection("items");
        // 组装待处理蓝票数据
        for (DynamicObject redItem : redItems) {
            long oriItemId = redItem.getLong("originalinvoiceitemid");
            List<DynamicObject> items = blueItemPkRedItemListMap.get(oriItemId);
            if (null == items) {
                blueItemPkRedItemListMap.put(oriItemId, new ArrayList<>());
                items = blueItemPkRedItemListMap.get(oriItemId);
            }
            items.add(redItem);
        }

        /* 判断是否是折扣红冲 */
        if (InvoiceUtils.isRedReasonDiscount(redReason)) {
            // 按照金额扣除
            for (int i = 0; i < blueItems.size(); i++) {
                // Discount red-flush: remaining discount = remaining number × price × rate −
                // discounted − |red amount|. For example, 10 × 10 × 1 − 0 − 20 = 80. The
                // discounted amount then grows by 20, and redprice is recalculated from the
                // remaining amount and number.
                DynamicObject item = blueItems.get(i);
                long blueItemPk = item.getLong("id");
                List<DynamicObject> relateItems = blueItemPkRedItemListMap.get(blueItemPk);
                if (null != relateItems) {
                    BigDecimal redAmount = relateItems.stream().map(o -> o.getBigDecimal("amount")).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal itemRemainNum = item.getBigDecimal("itemremainrednum");
                    BigDecimal itemRemainAmount = item.getBigDecimal("itemremainredamount");
                    BigDecimal price = item.getBigDecimal("unitprice");
                    BigDecimal discountedAmount = item.getBigDecimal("discountedamount");
                    BigDecimal remainDiscountAmount = itemRemainNum.multiply(price).multiply(discountRate).subtract(discountedAmount).subtract(redAmount.abs())
                            .setScale(2, RoundingMode.HALF_UP);
                    item.set("remaindiscountamount", remainDiscountAmount);
                    item.set("discountedamount", item.getBigDecimal("discountedamount").add(redAmount.abs()));
                    item.set("redprice", PriceHelper.calcPriceOrNum(itemRemainAmount, itemRemainNum, true));
                }

            }
        } else {
            // 按照数量扣除
            for (int i = 0; i < blueItems.size(); i++) {
                DynamicObject item = blueItems.get(i);
                long blueItemPk = item.getLong("id");
                List<DynamicObject> relateItems = blueItemPkRedItemListMap.get(blueItemPk);
                if (null != relateItems) {
                    // Quantity red-flush: the remaining number has already been reduced by
                    // setRemainRedAmount, so 6 remaining × 10 × rate 1 − 0 discounted gives 60.
                    BigDecimal remainNum = item.getBigDecimal("itemremainrednum");
                    BigDecimal price = item.getBigDecimal("unitprice");
                    BigDecimal discountedAmount = item.getBigDecimal("discountedamount");
                    BigDecimal redNum = relateItems.stream().map(o -> o.getBigDecimal("num")).reduce(BigDecimal.ZERO,
                            BigDecimal::add);
                    BigDecimal remainDiscountAmount = remainNum.multiply(price).multiply(discountRate).subtract(discountedAmount)
                            .setScale(2, RoundingMode.HALF_UP);
                    item.set("remaindiscountamount", remainDiscountAmount);
                }

            }
        }

    }

    private static Map<Long, DynamicObject> getOriginalSeqMap(DynamicObject dynamicObject,
                                                              DynamicObjectCollection copyRedInvoiceItems,
                                                              Map<Long, Long> blueItemSeqBlueItemPkMap) {
        // 红字确认单行按蓝票序号的映射
        Map<Long, DynamicObject> seqItemMap = new HashMap<>(copyRedInvoiceItems.size());
        // Applies only to all-electronic red invoices with lines where the first line has no blue
        // line id; every other case returns an empty map, and the caller then matches by line id.
        String invoiceType = dynamicObject.getString("invoicetype");
        if (!InvoiceUtils.isAllEInvoice(invoiceType)
                || copyRedInvoiceItems.size() == 0
                || copyRedInvoiceItems.get(0).getLong("originalinvoiceitemid") != 0L) {
            return seqItemMap;
        }

        // 获取红字确认单
        QFilter filter = ImcBaseDataHelper.getRedConfirmFilter(DynamicObjectUtil.getDynamicObjectLongValue(
                dynamicObject.get("orgid")))
                .and(new QFilter("number", "=", dynamicObject.getString("infocode")));
        // Loads the red confirmation bill with all properties, found by the org filter and number
        // equal to the invoice's infocode.
        DynamicObject redConfirm = BusinessDataServiceHelper.loadSingle("sim_red_confirm_bill",
                PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true),
                filter.toArray());
        if (redConfirm == null) {
            return seqItemMap;
        }

        // 转换为原始蓝票序号map
        DynamicObject copyRedConfirm = BusinessDataServiceHelper.newDynamicObject("sim_red_confirm_bill");
        DynamicObjectUtil.copyDynamicObject(redConfirm, copyRedConfirm);
        DynamicObjectCollection items = copyRedConfirm.getDynamicObjectCollection("items");
        // The map is built from a copy keyed by originseq, keeping the first line for each number,
        // so later changes to the loaded bill don't affect it.
        for (DynamicObject item : items) {
            seqItemMap.putIfAbsent(item.getLong("originseq"), item);
        }

        // 补充红字确认单的蓝票行id
        DynamicObjectCollection redConfirmItems = redConfirm.getDynamicObjectCollection("items");
        boolean isOriginalInvoiceItemIdisNull = false;
        // Confirmation lines with no blue line id get it from the blue line number map, and the
        // bill is updated only if at least one line was missing.
        for (DynamicObject redConfirmItem : redConfirmItems) {
            long originalSeq = redConfirmItem.getLong("originseq");
            if (redConfirmItem.getLong("originalinvoiceitemid") == 0L) {
                isOriginalInvoiceItemIdisNull = true;
                Long blueItemPk = blueItemSeqBlueItemPkMap.get(originalSeq);
                redConfirmItem.set("originalinvoiceitemid", blueItemPk);
            }
        }

        if (isOriginalInvoiceItemIdisNull) {
            SaveServiceHelper.update(redConfirm);
        }
        return seqItemMap;
    }

    private static void setRedInvoiceZero(DynamicObject dynamicObject) {
        /* 红票的剩余可红冲金额置为0 */
        dynamicObject.set("remainredamount", BigDecimal.ZERO);
        dynamicObject.set("canredtaxamount", BigDecimal.ZERO);
        DynamicObjectCollection items = dynamicObject.getDynamicObjectCollection("items");
        for (DynamicObject item : items) {
            item.set("itemremainredamount", BigDecimal.ZERO);
            item.set("itemremainredtax", BigDecimal.ZERO);
            item.set("itemremainrednum", BigDecimal.ZERO);
        }
    }

    public static void setBlueInvoiceRemainRedAmount(DynamicObject invoice) {

        // Zero or negative invoices are ignored here; setRemainRedAmount handles them.
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }

        String invoiceStatus = invoice.getString("invoicestatus");
        // Status "3" (fully red-flushed) zeroes the remaining amounts; otherwise they equal the
        // invoice amount and total tax, rounded to 2 places.
        if (kd.bos.dataentity.utils.StringUtils.equals(invoiceStatus, "3")) {
            invoice.set("remainredamount", BigDecimal.ZERO);
            invoice.set("canredtaxamount", BigDecimal.ZERO);
        } else {
            invoice.set("remainredamount", invoice.getBigDecimal("invoiceamount").setScale(2, RoundingMode.HALF_UP));
            invoice.set("canredtaxamount", invoice.getBigDecimal("totaltax").setScale(2, RoundingMode.HALF_UP));
        }

        // 蓝票行上处理剩余可红冲金额
        DynamicObjectCollection items = updateErrorRowType(invoice);
        for (int i = 0; i < items.size(); i++) {
            DynamicObject item = items.get(i);
            if (kd.bos.dataentity.utils.StringUtils.equals(invoiceStatus, "3")) {
                // 蓝票全额冲红
                item.set("itemremainredamount", BigDecimal.ZERO);
                item.set("itemremainredtax", BigDecimal.ZERO);
                item.set("itemremainrednum", BigDecimal.ZERO);
            } else if ("0".equals(item.getString("rowtype"))) {
                item.set("itemremainredamount", item.getBigDecimal("amount"));
                item.set("itemremainredtax", item.getBigDecimal("tax"));
                item.set("itemremainrednum", item.getBigDecimal("num"));
            } else if ("2".equals(item.getString("rowtype"))) {
                // A discounted line adds the next line's amount and tax: 100.00/13.00 with a
                // discount of -10.00/-1.30 gives 90.00/11.70. Discount lines (rowtype "1") keep
                // their own values.
                DynamicObject discountItem = items.get(i + 1);
                item.set("itemremainredamount", item.getBigDecimal("amount").add(discountItem.getBigDecimal("amount")));
                item.set("itemremainredtax", item.getBigDecimal("tax").add(discountItem.getBigDecimal("tax")));
                item.set("itemremainrednum", item.getBigDecimal("num"));
            }
        }
    }

    private static DynamicObjectCollection updateErrorRowType(DynamicObject invoice) {

        // Changes rowtype on the invoice's own lines and returns the same collection. If the first
        // line is a discount line the lookup fails, the exception is ignored, and any change made
        // earlier is kept.
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        try {
            for (int i = 0; i < items.size(); i++) {
                DynamicObject item = items.get(i);
                // 折扣行的上一行置为被折扣行
                if ("1".equals(item.getString("rowtype"))) {
                    DynamicObject lastRow = items.get(i - 1);
                    lastRow.set("rowtype", "2");
                }
            }
        } catch (Exception ignore) {

        }
        return items;
    }

    /**
     * 获得原始蓝票信息
     *
     * @param dynamicObject
     * @param originalInvoiceCode
     * @param originalInvoiceNo
     * @return 原始蓝票
     **/
    private static DynamicObject getOriInvoice(DynamicObject dynamicObject, String originalInvoiceCode, String originalInvoiceNo) {
        // With an original number, the blue invoice is loaded by code and number. Without one,
        // all-electronic and ele-paper red invoices take them from the first red confirmation bill
        // that has an original number; any other case returns null.
        DynamicObject originalInvoice = null;
        // 如果原始蓝票号码存在，则通过此查出原始蓝票
        if (StringUtils.isNotEmpty(originalInvoiceNo)) {
            return loadOriInvoice(dynamicObject, originalInvoiceCode, originalInvoiceNo);
        }
        // 如果原始蓝票号码不存在，全电发票或数电纸票通过红字确认单查询
        else if (InvoiceUtils.isAllEInvoice(dynamicObject.getString("invoicetype"))
                || AllEleAuthHelper.isElePaper(dynamicObject.getString("iselepaper"))) {
            QFilter filter = RedConfirmHelper.getFilter(dynamicObject.getString("infocode"), DynamicObjectUtil.getDynamicObjectLongValue(dynamicObject.getDynamicObject("orgid")));
            DynamicObject[] confirms = BusinessDataServiceHelper.load("sim_red_confirm_bill", PropertieUtil.getAllPropertiesSplitByComma("sim_red_confirm_bill", true), filter.toArray());
            if (confirms.length > 0 && StringUtils.isNotEmpty(confirms[0].getString("originalinvoiceno"))) {
                originalInvoiceNo = confirms[0].getString("originalinvoiceno");
                originalInvoiceCode = confirms[0].getString("originalinvoicecode");
                originalInvoice = loadOriInvoice(dynamicObject, originalInvoiceCode, originalInvoiceNo);
            }
        }
        return originalInvoice;
    }

    /** 
     * 根据条件加载原始蓝票
     * @param dynamicObject
     * @param originalInvoiceCode 原始发票代码
     * @param originalInvoiceNo 原始发票号码
     * @return 原始蓝票
     **/
    private static DynamicObject loadOriInvoice(DynamicObject dynamicObject,String originalInvoiceCode,String originalInvoiceNo) {
        // All properties are loaded because setRemainRedAmount and updateDiscountInfo change
        // header and line fields and save the whole object.
        DynamicObject originalInvoice = BusinessDataServiceHelper.loadSingle(
                "sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                new QFilter("invoicecode", "=",
                        originalInvoiceCode).and("invoiceno", "=", originalInvoiceNo)
                        .toArray());

        return originalInvoice;
    }

    public static String fetchPdfNeedCreateFromISMC(){
        Map<String,Object> reqMap = new HashMap<>();
        // Defaults to "0" when the request fails or throws. On success, "paperNeedPdf" is cached
        // without an expiry argument and "pdfSignType" with 3600, and the returned value may be
        // null when the field is missing.
        String pdfSignType = "0";
        try {
            MsgResponse msgResponse = RequestUtils.doRequest(UUID.next(), "FetchSignType", reqMap);
            if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())){

                String respData = msgResponse.getRespData();
                JSONObject jsonObject = JSONObject.parseObject(respData);
                pdfSignType = jsonObject.getString("pdfSignType");
                CacheHelper.put("paperNeedPdf",jsonObject.getString("paperNeedPdf"));
                CacheHelper.put("pdfSignType", pdfSignType, 3600);
            }

            if (LOG.isInfoEnabled()){LOG.info("getFetchType pdfSignType="+pdfSignType);}
        }catch (Exception e){
            LOG.error("获取税控系统云签章失败", e);
        }
        return pdfSignType;
    }

    /**
     * 开具调用逻辑 --机动车电子发票
     */
    public static MsgResponse doIssueEleVehicleInvoice(DynamicObject vehicle) {
        // Creates a new AllEleIssueInvoiceImpl on each call and issues directly, without the lock,
        // checks and response handling of doIssueInvoice.
        return new AllEleIssueInvoiceImpl().issue(vehicle);
    }

    /**
     * 开具调用逻辑 --机动车纸质发票
     */
    public static ComponentResponse<VehicleInvoiceIssueResponseDTO> doIssueVehicleInvoice(DynamicObject vehicle) {
        // The device type from the device number becomes issuesource, except for all-electronic
        // normal vehicle invoices, which always use "12".
        String equipmentType = DeviceUtil.getDevType(vehicle.getString("jqbh"));
        String invoiceType = vehicle.getString("invoicetype");
        if (InvoiceType.ALL_E_VEHICLE_NORMAL.getTypeCode().equals(invoiceType)) {
            equipmentType = "12";
        }
        vehicle.set("issuesource", equipmentType);
        // Device type "3" returns code "0000" with generated 10- and 8-character strings from
        // RandomString, the current time and a UUID, without calling the component.
        if ("3".equals(equipmentType)) {
            VehicleInvoiceIssueResponseDTO response = new VehicleInvoiceIssueResponseDTO();
            response.setFpdm(RandomString.nextString(10, true, false));
            response.setFphm(RandomString.nextString(8, true, false));
            response.setKprq(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            response.setJym(UUID.next());
            return new ComponentResponse<>("0000", ResManager.loadKDString("开具成功", "IssueInvoiceService_4", "imc-sim-common"), 0, response, null);
        }
        VehicleInvoiceIssueRequestDTO request = DynamicObjectUtil.dynamicObject2Bean(VehicleInvoiceIssueRequestDTO.class, vehicle);
        // The rate is multiplied by 100 and truncated by intValue: 0.13 gives 13, and 0.135 also
        // gives 13.
        request.setTaxrate(vehicle.getBigDecimal("taxrate").multiply(new BigDecimal("100")).intValue());
        request.setTotal(vehicle.getBigDecimal("totalamount").setScale(2, RoundingMode.HALF_UP).toString());
        // 蓝票的备注为空
        if (vehicle.getBigDecimal("totalamount").compareTo(BigDecimal.ZERO) > 0) {
            // A positive total marks a blue invoice, so its remark is cleared; red requests keep
            // theirs.
            request.setRemark("");
        }
        VehicleInvoiceTaxCodeDTO taxCode = new VehicleInvoiceTaxCodeDTO();
        taxCode.setCode(vehicle.getString("goodscode"));

        request.setTaxcode(taxCode);
        ComponentRequest componentRequest = new ComponentRequest(ComponentInterfaceTypeEnum.VEHICLE_INVOICE_OPEN.getCzlx(),
                request, null, null);
        String requestJson = JSONObject.toJSONString(componentRequest);
        if (LOG.isInfoEnabled()) {
            LOG.info(String.format("开具机动车票请求数据：[%s]", requestJson));
        }
        // The request is posted to the component URL of the invoice's own device, and the typed
        // response is returned unchanged.
        ComponentResponse<VehicleInvoiceIssueResponseDTO> response = ComponentServiceHelper.doPost(
                ComponentServiceHelper.getComponentRequestUrl(vehicle.getString("jqbh")),
                requestJson, VehicleInvoiceIssueResponseDTO.class);
        if (LOG.isInfoEnabled()) {
            LOG.info(String.format("开具机动车票返回数据：[%s]", SerializationUtils.toJsonString(response)));
        }
        return response;
    }

    /**
     * 打开发票打印确认界面
     */
    public static void openPrintDialog(AbstractFormPlugin formPlugin, DynamicObject vehicle) {
        // Passes code, number, type, device number and the org id as a long to the print
        // confirmation form; the result comes back under the callback id
        // "callback_sim_invoice_print_confirm".
        Map<String, Object> customParams = new HashMap<>(8);
        customParams.put("invoicecode", vehicle.get("invoicecode"));
        customParams.put("invoiceno", vehicle.get("invoiceno"));
        customParams.put("invoicetype", vehicle.get("invoicetype"));
        customParams.put("jqbh", vehicle.get("jqbh"));
        customParams.put("orgid", DynamicObjectUtil.getDynamicObjectLongValue(vehicle.get("orgid")));
        ViewUtil.openDialog(formPlugin, customParams, "sim_invoice_print_confirm", "callback_sim_invoice_print_confirm");
    }

    /**
     * 红冲机动车
     *
     * @param vehicle
     * @return 红冲结果
     */
    public static JSONObject doRedVehicleInvoice(DynamicObject vehicle) {
        String equipmentType = DeviceUtil.getDevType(vehicle.getString("jqbh"));
        // Device type "3" answers with errcode "0" and an sjd field that holds the generated
        // values as JSON text, not as a nested object.
        if ("3".equals(equipmentType)) {
            JSONObject json = new JSONObject();
            json.put("errcode", "0");
            JSONObject sjd = new JSONObject();
            sjd.put("fpdm", RandomString.nextString(10, true, false));
            sjd.put("fphm", RandomString.nextString(8, true, false));
            sjd.put("serialnum", UUID.next());
            sjd.put("jym", UUID.next());
            json.put("sjd", sjd.toString());
            return json;
        }
        Map<String, String> request = Maps.newHashMap();
        // The red request carries the invoice code, invoice number and issue type as kpzl, and is
        // posted to the device's component URL.
        request.put("fpdm", vehicle.getString("invoicecode"));
        request.put("fphm", vehicle.getString("invoiceno"));
        request.put("kpzl", vehicle.getString("issuetype"));
        ComponentRequest componentRequest = new ComponentRequest(ComponentInterfaceTypeEnum.VEHICLE_INVOICE_RED
                .getCzlx(), request, null, null);
        String requestJson = JSONObject.toJSONString(componentRequest);
        if (LOG.isInfoEnabled()) {
            LOG.info(String.format("机动车票红冲请求数据：[%s]", requestJson));
        }
        String url = ComponentServiceHelper.getComponentRequestUrl(vehicle.getString("jqbh"));
        return ComponentServiceHelper.doPost(url, requestJson);
    }

    /**
     * 处理机动车开具结果
     */
    public static void handleVehicleInvoiceIssueResponse(VehicleInvoiceIssueResponseDTO response,
                                                         DynamicObject vehicleInvoice) {
        // Success fills the number fields; submitted only sets underway; any other code marks the
        // invoice failed and stores the description, cut to 160 by cutGBKString.
        if (ErrorType.SUCCESS.getCode().equals(response.getErrorCode())) {
            // 开具成功
            fillData(response, vehicleInvoice);
        } else if (ErrorType.SUBMITED.getCode().equals(response.getErrorCode())) {
            // 开票已提交
            vehicleInvoice.set("issuestatus", IssueStatusEnum.underway.getCode());
        } else {
            vehicleInvoice.set("issuestatus", IssueStatusEnum.failed.getCode());
            vehicleInvoice.set("result", GBKUtils.cutGBKString(response.getDescription(), 160));
        }
        // The update comes before the callback, and handlerVehicleIssueResult reads the
        // issuestatus set above, so a submitted result triggers no callback.
        ImcSaveServiceHelper.update(vehicleInvoice);
        handlerVehicleIssueResult(vehicleInvoice);
    }

    private static void fillData(VehicleInvoiceIssueResponseDTO response, DynamicObject vehicleInvoice) {
        vehicleInvoice.set("invoicecode", response.getFpdm());
        vehicleInvoice.set("invoiceno", response.getFphm());
        // The issue time is parsed as yyyy-MM-dd HH:mm:ss, the check code is taken from jym, and
        // the tax org is refreshed from the seller tax number.
        vehicleInvoice.set("issuetime", DateUtils.stringToDate(response.getKprq(), "yyyy-MM-dd HH:mm:ss"));
        vehicleInvoice.set("alletaxinvoiceno", response.getAlletaxinvoiceno());
        vehicleInvoice.set("invoicestatus", "0");
        vehicleInvoice.set("issuestatus", IssueStatusEnum.ok.getCode());
        vehicleInvoice.set("skm", response.getJym());
        updateTaxOrg(vehicleInvoice);
    }

    /**
     * 从MsgResponse中获取VehicleInvoiceIssueResponseDTO
     */
    public static VehicleInvoiceIssueResponseDTO wrapMsgResponse(MsgResponse msgResponse) {
        String errorCode = msgResponse.getErrorCode();
        VehicleInvoiceIssueResponseDTO response = new VehicleInvoiceIssueResponseDTO();
        response.setErrorCode(errorCode);
        response.setDescription(msgResponse.getErrorMsg());
        // Only a SUCCESS code (compared ignoring case) fills the number fields and issue time from
        // respData; other codes keep just the code and message.
        if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(errorCode)) {
            JSONObject responseJson = JSON.parseObject(msgResponse.getRespData());
            response.setFpdm(responseJson.getString("invoicecode"));
            response.setFphm(responseJson.getString("invoiceno"));
            response.setAlletaxinvoiceno(responseJson.getString("alletaxinvoiceno"));
            response.setKprq(responseJson.getString("issuetime"));
        }
        return response;
    }

    /**
     * 更新发票及其原始蓝票的折扣信息
     */
    public static void updateDiscountInfo(DynamicObject invoice) {
        // For a red invoice this first call returns at once, so only the blue invoice update below
        // has an effect. The invoice passed in is not saved here.
        setBlueInvoiceRemainDiscountAmount(invoice);
        // 正常状态的红票才需要更新蓝票的折扣剩余
        String issueType = invoice.getString("issuetype");
        DynamicObject blueInvoice = null;
        // Only normal-status red invoices that have an original number get their blue invoice
        // reloaded; a missing blue invoice ends the method.
        if (IssueType.RED_INVOICE.getTypeCode().equals(issueType)
                && "0".equals(invoice.getString("invoicestatus"))) {
            String oriInvoiceCode = invoice.getString("originalinvoicecode");
            String oriInvoiceNo = invoice.getString("originalinvoiceno");
            if (StringUtils.isEmpty(oriInvoiceNo)) {
                return;
            }
            blueInvoice = BusinessDataServiceHelper.loadSingle(
                    "sim_vatinvoice",
                    PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                    InvoiceUtils.getInvoiceFilter(oriInvoiceCode, oriInvoiceNo).toArray());
        } else {
            return;
        }
        if (null == blueInvoice) {
            return;
        }
        // 更新蓝票的剩余可折扣金额
        updateBlueInvoiceRemainDiscountAmount(invoice, blueInvoice);
        ImcSaveServiceHelper.save(blueInvoice);

    }
}
