/*
 * Withdraws selected invoice application bills (sim_original_bill) from a list view. It loads the
 * selected rows and keeps only unconfirmed bills from sources 2, 3 or 8. It then groups them by
 * source system and, per group, either notifies receivables, deletes push-generated bills
 * directly, or calls back the source business system before deleting. All groups run inside one
 * required transaction, so an exception from any helper rolls the whole withdraw back and shows a
 * tip instead of the success notice. Each notify path deletes bills only after the peer reports
 * success.
 */
package kd.imc.sim.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.OperationConstant;
import kd.imc.bdm.common.dto.CallbackRequestVo;
import kd.imc.bdm.common.helper.EasBusinessHelper;
import kd.imc.bdm.common.helper.FiInvoiceCallbackHelper;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.sim.common.constant.OpenApiInterfaceCodeEnum;
import kd.imc.sim.common.constant.SimCommonConstant;
import kd.imc.sim.common.vo.openapi.BillWithDrawVo;

/**
 * 开票申请单回撤公共方法
 */
public class OriginalBillWithdrawHelper {

    private static final Log LOGGER = LogFactory.getLog(OriginalBillWithdrawHelper.class);

    /**
     * Entry point for a list plugin: its view must be an IListView and must hold a BillList
     * control keyed billlistap. Selection is read once, and every later step works on the reloaded
     * objects rather than the list rows.
     */
    public static void notice2BusSys(AbstractListPlugin listPlugin) {
        ListSelectedRowCollection rows = ((IListView) listPlugin.getView()).getSelectedRows();
        // Only the fields later steps read are loaded: confirmstate and billsource for the filter,
        // systemsource for grouping, orgid with billno for the busy-cache key, and salertaxno for
        // the outgoing notices.
        DynamicObject[]  selOriBillList = BusinessDataServiceHelper.load("sim_original_bill",
                String.join(",", "confirmstate", "billsource", "systemsource", "salertaxno", "id", "billno","orgid"),
                new QFilter("id", "in", rows.getPrimaryKeyValues()).toArray());
        // 只处理确认状态为0且单据来源为2、3、8的单据
        selOriBillList = Arrays.stream(selOriBillList)
                .filter(x -> "0".equals(x.getString("confirmstate"))
                        && ("2".equals(x.getString("billsource")) || "3".equals(x.getString("billsource")) || "8".equals(x.getString("billsource"))))
                .collect(Collectors.toList()).toArray(new DynamicObject[0]);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("单据回撤通知业务系统的数据是：%s", SerializationUtils.toJsonString(selOriBillList)));
        }
        // Returning here skips the list refresh below, so when nothing qualifies the user's
        // selection stays as it was.
        if (selOriBillList.length == 0) {
            return;
        }
        // One group per source system, so each group is sent to exactly one receiver in the loop
        // below.
        Map<String, List<DynamicObject>> sourceMap = Arrays.stream(selOriBillList)
                .collect(Collectors.groupingBy(x -> x.getString("systemsource")));
        //下面检查单据是否正在开票处理中,处理中时不可回撤

        try (TXHandle tx = TX.required()) {
            try {
                for (Map.Entry<String, List<DynamicObject>> entry : sourceMap.entrySet()) {
                    String systemSource = entry.getKey();
                    // Bills whose source system is blank are neither notified nor deleted, but
                    // they are still written to the application log at the end.
                    if (StringUtils.isBlank(systemSource)) {
                        continue;
                    }
                    List<DynamicObject> bills = entry.getValue();
                    for(DynamicObject bill : bills){
                        // A non-blank value under either cache key means the bill is being issued.
                        // For example, org 100 and bill A001 give the key 100!!!A001; the second
                        // key is the primary key followed by workbench. The check runs per group,
                        // so deletions made for earlier groups are undone by the rollback when it
                        // throws.
                        String issueCacheValue = CacheHelper.get(DynamicObjectUtil.getDynamicObjectLongValue(bill.get("orgid")) + "!!!" + bill.getString("billno"));
                        String workbenchCacheValue =  CacheHelper.get(bill.getPkValue() + "workbench");
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(issueCacheValue) || org.apache.commons.lang3.StringUtils.isNotBlank(workbenchCacheValue)) {
                            throw new KDBizException(ResManager.loadKDString("删除失败，开票申请单正在开票处理中，无法删除！",
                                    "OriginalBillWithdrawHelper_10", "imc-sim-common"));
                        }
                    }
                    // For receivables-sourced systems the whole group, including billsource 3 and
                    // 8, goes through notice2Fi; the split by billsource applies only to other
                    // systems.
                    if (CallbackHelperUtil.isFromArIssueBill(systemSource)) {
                        // 来源于应收开票，通知应收系统即可
                        notice2Fi(bills);
                    } else {
                        //BOTP下推的单据直接删除，跳过回调
                        List<DynamicObject> noticeBills = new ArrayList<>(bills.size());
                        // billsource 3 or 8 marks push-generated bills, which are deleted locally
                        // without any callback; the remaining billsource 2 bills need the external
                        // system's consent first.
                        List<DynamicObject> botpList = new ArrayList<>(bills.size());
                        for (DynamicObject bill : bills) {
                            if ("3".equals(bill.getString("billsource")) || "8".equals(bill.getString("billsource"))) {
                                botpList.add(bill);
                            } else {
                                noticeBills.add(bill);
                            }
                        }
                        if (!CollectionUtils.isEmpty(botpList)) {
                            deleteBotpBill(botpList);
                        }
                        if (!CollectionUtils.isEmpty(noticeBills)) {
                            notice2Sys(noticeBills, systemSource);
                        }
                    }
                }
                // Logged only when every group succeeded, and for all filtered bills, including
                // those skipped for a blank source system.
                BillRollbackHelper.saveAppLog(listPlugin, Arrays.asList(selOriBillList), "sim_original_bill");
                listPlugin.getView().showSuccessNotification(ResManager.loadKDString("已提交回撤成功",
                        "OriginalBillWithdrawHelper_0", "imc-sim-common"), 3000);
            } catch (Exception ex) {
                // The exception is swallowed after marking rollback: deletions made so far are
                // undone and the caller returns normally, seeing the failure only as the tip
                // notification.
                tx.markRollback();
                LOGGER.error(String.format("开票申请单回撤异常：%s", ex.getMessage()), ex);
                listPlugin.getView().showTipNotification(String
                        .format(ResManager.loadKDString("开票申请单回撤异常：%s", "OriginalBillWithdrawHelper_1",
                                "imc-sim-common"), ex.getMessage()), SimCommonConstant.SHOW_TIME);
            }
        }
        // Runs after the transaction closes on both the success and the failure path, so the list
        // shows whatever survived the commit or rollback.
        BillList billList = (BillList) listPlugin.getView().getControl("billlistap");
        billList.clearSelection();
        billList.refresh();
    }

    /**
     * 通知应收系统回撤原始单据
     */
    private static void notice2Fi(List<DynamicObject> objList) throws IOException {
        // One entry per bill, with the bill number and the fixed BILL_WITH_DRAW code. ids is
        // filled in the same order and is used only for the final delete.
        List<JSONObject> noticeBillNos = new ArrayList<>(objList.size());
        Object[] ids = new Object[objList.size()];
        for (int i = 0; i < objList.size(); i++) {
            ids[i] = objList.get(i).getLong("id");
            JSONObject jObj = new JSONObject();
            // 单据编号
            jObj.put("billNo", objList.get(i).getString("billno"));
            // 接口代码
            jObj.put("interfaceCode", "BILL_WITH_DRAW");
            noticeBillNos.add(jObj);
        }
        String resultStr;
        // If the receivables microservice is deployed it is called in-process with the bare JSON
        // array. Otherwise the list is posted over HTTP to the URL configured for the seller.
        if(FiInvoiceCallbackHelper.arBizServiceExist()){
            String noticeBillNoStr = JSONObject.toJSONString(noticeBillNos);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("调用应收微服务请求参数 : [%s]", noticeBillNoStr));
            }
            resultStr = (String)DispatchServiceHelper
                    .invokeBizService("fi", "ar", "IssueInvoiceService", "issueInvoice",
                            new Object[]{noticeBillNoStr});
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("调用应收微服务返回 : [%s]", resultStr));
            }
        }else {
            // The callback configuration is chosen by the first bill's seller tax number alone,
            // and a blank number is looked up as an empty string.
            String taxNo = objList.get(0).getString("salertaxno");
            taxNo = StringUtils.isBlank(taxNo) ? "" : taxNo;

            DynamicObject invsmCallbackObj = FiInvoiceCallbackHelper.getFiCallbackConfig(taxNo);
            if(null == invsmCallbackObj){
                throw new KDBizException(ResManager.loadKDString("未配置应收业务系统原始单据回撤通知地址",
                        "OriginalBillWithdrawHelper_2", "imc-sim-common"));
            }

           // A non-blank msg in the returned map means token retrieval failed. Otherwise
           // accessToken is appended to the issue URL as a query parameter.
           Map<String, Object> rMap = FiInvoiceCallbackHelper.getAccessToken(invsmCallbackObj);
            if(StringUtils.isNotBlank(rMap.get("msg"))){
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(String.format("单据回撤调用应收业务系统获取AccessToken发生异常：%s", rMap.get("msg")));
                }
                throw new KDBizException(String.format(ResManager.loadKDString("单据回撤调用应收业务系统获取AccessToken发生异常：%s",
                        "OriginalBillWithdrawHelper_3", "imc-sim-common"), rMap.get("msg")));
            }

            // 单据编号通知应收业务系统
            String noticeUrl = invsmCallbackObj.getString("issue").concat("?access_token=").concat(String.valueOf(rMap.get("accessToken")));
            // Over HTTP the entries are wrapped under datas, unlike the microservice call, which
            // receives the array itself.
            JSONObject noticeData = new JSONObject();
            noticeData.put("datas", noticeBillNos);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("单据回撤通知应收业务系统请求报文是：%s", noticeData.toJSONString()));
            }
            resultStr = HttpUtil.doPostJson(noticeUrl, null, null, noticeData.toJSONString());
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("单据回撤通知应收业务系统返回报文是：%s", resultStr));
            }
        }
        // Bills are deleted only when the response has success == true. A blank or unsuccessful
        // response, or a failed delete, throws, so the withdraw is rolled back and shown as failed.
        if (StringUtils.isNotBlank(resultStr)) {
            JSONObject rObj = JSON.parseObject(resultStr);
            // success must be the JSON boolean true; a string "true" or a missing key is treated
            // as failure and the peer's message is reported.
            if (rObj.containsKey("success") && Boolean.TRUE.equals(rObj.get("success"))) {
                // 调用成功
                OperationResult deleteResult = OperationServiceHelper.executeOperate("delete", "sim_original_bill", ids, null);
                if (deleteResult == null || !deleteResult.isSuccess()) {
                    throw new KDBizException(OperationConstant.getErrorMsg(deleteResult));
                }
            } else {
                throw new KDBizException(String.format(ResManager.loadKDString("回退上游单据失败 %s",
                        "OriginalBillWithdrawHelper_7", "imc-sim-common"), rObj.getString("message")));
            }
        } else {
            throw new KDBizException(ResManager.loadKDString("回退上游单据失败 : 请求回撤接口返回结果为空",
                    "OriginalBillWithdrawHelper_6", "imc-sim-common"));
        }
    }

    /**
     * 对外系统需要通知
     *
     * @param bills       单据结构
     * @param systemSource 源系统类型
     */
    private static void notice2Sys(List<DynamicObject> bills, String systemSource) {

        // 构建回撤请求对象
        CallbackRequestVo request = buildWithdrawRequest(bills, systemSource);

        // Everything is inside this try, so any failure, including the KDBizExceptions raised
        // below, is rethrown as a new KDBizException with the withdraw-failure prefix and the
        // original message.
        try {
            // A callback configuration registered for this system code takes priority and uses the
            // signed EAS-style post. Without one, the request is posted as plain JSON to the
            // business system's callback_url.
            DynamicObject callBackConfig = BusinessDataServiceHelper
                    .loadSingle("invsm_callback_config",
                            PropertieUtil.getAllPropertiesSplitByComma("invsm_callback_config"),
                            new QFilter("business_system_code", "=", systemSource).toArray());

            String result;
            if(callBackConfig!=null){
                result = getPostResult(callBackConfig,request,systemSource);
            }else{
                //未配置回调时，按业务系统回调地址通知
                DynamicObject busSystemObj = CallbackHelperUtil.getBusinessSystemByCode(systemSource);
                if (null == busSystemObj) {
                    throw new KDBizException(ResManager.loadKDString("未查询到业务系统回调配置",
                            "OriginalBillWithdrawHelper_4", "imc-sim-common"));
                }
                // Used only to name a bill in the missing-URL message, even though the group may
                // hold several bills.
                String billNo = bills.get(0).getString("billno");
                //获取对接系统后台地址
                if (StringUtils.isBlank(busSystemObj.get("callback_url"))) {
                    throw new KDBizException(String.format(
                            ResManager.loadKDString("开票申请单【%s】回推业务系统地址不存在",
                                    "OriginalBillWithdrawHelper_5", "imc-sim-common"), billNo));
                }

                LOGGER.info("单据回撤Api request url  " + busSystemObj.getString("callback_url"));

                Map<String, String> header = new HashMap<>(16);
                header.put("Content-Type","application/json;charset=UTF-8");
                result = HttpUtil.doPostJson(busSystemObj.getString("callback_url"), null, header,
                        JSON.toJSONString(request));

                LOGGER.info("单据回撤Api response " + result);
            }

            if (StringUtils.isEmpty(result)) {
                throw new KDBizException(ResManager.loadKDString("回退上游单据失败 : 请求回撤接口返回结果为空",
                        "OriginalBillWithdrawHelper_6", "imc-sim-common"));
            }
            JSONObject jsonObject = JSON.parseObject(result);

            // Configured callbacks must first return the OK errCode and pass handleEasResponse.
            // They must then also satisfy the code/errorCode check below, like the fallback path.
            if (callBackConfig != null) {
                if (!ApiErrCodeEnum.OK.getCode().equals(jsonObject.getString("errCode"))) {
                    throw new KDBizException(String.format(ResManager
                                    .loadKDString("回退上游单据失败 %s", "OriginalBillWithdrawHelper_7",
                                            "imc-sim-common"),
                            jsonObject.getString("description")));
                }
                EasBusinessHelper.handleEasResponse(jsonObject);
            }
            //兼容code与errorCode两种返回格式
            if (jsonObject.containsKey("code") || jsonObject.containsKey("errorCode")) {
                // Accepts either format: code equal to the OK code, or errorCode equal to "0". For
                // example, a response of {"errorCode":"0"} passes, a code other than OK with no
                // errorCode fails with message, and {"success":true} fails at the else branch.
                if (!ApiErrCodeEnum.OK.getCode().equals(jsonObject.getString("code")) &&!"0".equals(jsonObject.getString("errorCode"))) {
                    throw new KDBizException(String.format(ResManager
                                    .loadKDString("回退上游单据失败 %s", "OriginalBillWithdrawHelper_7",
                                            "imc-sim-common"),
                            jsonObject.getString("message")));
                }
            } else {
                throw new KDBizException(ResManager.loadKDString("回退上游单据失败 : 对接方未按回调接口文档返回数据",
                        "OriginalBillWithdrawHelper_8", "imc-sim-common"));
            }

            // 一次性删除全部单据
            OperationResult deleteResult = OperationServiceHelper.executeOperate("delete", "sim_original_bill",
                    bills.stream().map(x -> x.getLong("id")).toArray(), null);
            // One delete covers the whole group. A null or unsuccessful result throws, so the
            // transaction in notice2BusSys rolls back.
            if (deleteResult == null || !deleteResult.isSuccess()) {
                throw new KDBizException(OperationConstant.getErrorMsg(deleteResult));
            }
        } catch (Exception e) {
            LOGGER.error(String.format("调用业务系统通知单据回撤发生异常：%s", e));
            throw new KDBizException(String.format(ResManager
                            .loadKDString("回退上游单据失败 %s", "OriginalBillWithdrawHelper_7",
                                    "imc-sim-common"),
                    e.getMessage()));
        }

    }

    /**
     * 构建请求数据
     */
    private static CallbackRequestVo buildWithdrawRequest(List<DynamicObject> bills, String systemSource) {
        // Bill numbers and seller tax numbers are parallel lists in bill order, so index i of each
        // refers to the same bill.
        List<String> billNos = new ArrayList<>(bills.size());
        // 销方纳税人识别号
        List<String> sellerTaxpayerId = new ArrayList<>(bills.size());
        bills.forEach(x -> {
            billNos.add(x.getString("billno"));
            sellerTaxpayerId.add(x.getString("salertaxno"));
        });
        BillWithDrawVo vo = new BillWithDrawVo();
        // The withdrawer is the current request's user, and the time is the server's local clock
        // formatted to the second.
        vo.setBackPerson(RequestContext.get().getUserName());
        vo.setBackTime(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));
        vo.setBusinessSystemCode(systemSource);
        vo.setBillNo(billNos);
        vo.setSellerTaxpayerId(sellerTaxpayerId);

        CallbackRequestVo request = new CallbackRequestVo();
        // The payload is serialized to a JSON string and stored as data, so receivers get it
        // encoded as a string inside the outer JSON.
        request.setData(JSON.toJSONString(vo));
        request.setInterfaceCode(OpenApiInterfaceCodeEnum.BILL_WITHDRAW.getCode());

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("单据回撤Api request data  " + JSON.toJSONString(request));
        }

        return request;
    }

    /**
     * Validates the configuration, then converts the data and interface code into the EAS request
     * format and posts it for the given system.
     */
    private static String getPostResult(DynamicObject callBackConfig, CallbackRequestVo requestVo, String systemSource) {
        // 校验配置参数
        CallbackHelperUtil.checkInvsmCallBackConfig(callBackConfig);
        // 构建请求参数并发送
        return  CallbackHelperUtil.postEas(callBackConfig,EasBusinessHelper.getEasRequestData(requestVo.getData(), requestVo.getInterfaceCode()),systemSource);
    }

    /**
     * 单据回撤时删除BOTP产生的单据
     *
     * @param bills 单据
     */
    private static void deleteBotpBill(List<DynamicObject> bills) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("单据回撤删除BOTP下推的单据编号是：%s", bills.stream()
                    .map(x -> x.getString("billno")).collect(Collectors.joining(","))));
        }
        // Deletes by primary key in one operation. A null result is reported with a generic
        // try-again message, while an unsuccessful one reports the operation's own errors.
        OperationResult deleteResult = OperationServiceHelper.executeOperate("delete",
                "sim_original_bill", bills.stream().map(DataEntityBase::getPkValue).toArray(), null);
        if (deleteResult != null) {
            if (!deleteResult.isSuccess()) {
                throw new KDBizException(OperationConstant.getErrorMsg(deleteResult));
            }
        } else {
            throw new KDBizException(
                    ResManager.loadKDString("回撤出现异常，请稍候再试！", "OriginalBillWithdrawHelper_9", "imc-sim-common"));
        }
    }
}
