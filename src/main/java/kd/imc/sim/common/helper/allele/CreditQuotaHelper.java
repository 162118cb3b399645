/*
 * Reports a seller's available credit quota as a two-decimal string, drawing on a cache, a direct
 * service for one channel, or a posted interface query. getCreditQuota is the entry point: it
 * tries the cache, then queryCreditQuota, and on failure consults the login check before one
 * retry. setCreditQuota formats the answer through getNumberFormat and stores both the available
 * and the total amount in the cache under per-tax-number keys, which the next call reads back.
 */
package kd.imc.sim.common.helper.allele;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.dto.allele.AllEleCreditQuotaResponseDTO;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.bdm.common.helper.EnterpriseHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.lqpt.service.SxedService;

import org.apache.commons.lang.StringUtils;

public class CreditQuotaHelper {

    /**
     * Cache key prefixes; the seller tax number is appended, so each seller has its own available
     * and total entries.
     */
    public static final String creditQuota = "creditQuota_";
    public static final String totalCreditQuota = "totalCreditQuota_";

    public static String getCreditQuota(AbstractFormPlugin that, String sellerTaxNo) {
        // For this channel the cache is skipped and the service is asked on every call, with the
        // result still written to the cache.
        if (EnterpriseHelper.isLqptChannel(sellerTaxNo)) {
            return setCreditQuota(sellerTaxNo, new SxedService().querySxed(sellerTaxNo));
        }
        String creditQuotaStr = CacheHelper.get(creditQuota + sellerTaxNo);
        if (StringUtils.isNotBlank(creditQuotaStr)) {
            return creditQuotaStr;
        }
        AllEleResponseDTO<AllEleCreditQuotaResponseDTO> creditQuotaResponse = queryCreditQuota(sellerTaxNo);
        if (creditQuotaResponse.getSuccess()) {
            return setCreditQuota(sellerTaxNo, creditQuotaResponse.getData());
        }
        Map<String, Object> param = new HashMap<>(4);
        param.put("salertaxno", sellerTaxNo);
        param.put("request_path", AllEleInterfaceTypeEnum.QUERY_CREDIT_QUOTA.getRequestPath());
        // The account value is added only when the current form has an "account" control.
        if (that.getView().getControl("account") != null) {
            param.put("account", that.getView().getModel().getValue("account"));
        }
        // When the login check reports that no login is needed, the query is retried once; in
        // every other case the caller gets "0.00".
        if (!AllEleServiceHelper.isNeedLogin(that, param)) {
            creditQuotaResponse = queryCreditQuota(sellerTaxNo);
            if (creditQuotaResponse.getSuccess()) {
                return setCreditQuota(sellerTaxNo, creditQuotaResponse.getData());
            }
        }
        return "0.00";
    }

    public static String getNumberFormat(BigDecimal bigDecimal) {
        // Plain toString is the fallback returned if formatting throws.
        String creditQuotaStr = bigDecimal.toString();
        try {
            // Uses the default locale, so grouping separators may appear; in an English locale
            // 1234.5 becomes "1,234.50".
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // 金额保留两位小数
            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(2);
            creditQuotaStr = numberFormat.format(bigDecimal);
            // Covers formatted text that carries no '.', by appending ".00".
            if (!creditQuotaStr.contains(".")) {
                creditQuotaStr = creditQuotaStr + ".00";
            }
        } catch (Exception ignored) {
        }
        return creditQuotaStr;
    }

    public static String setCreditQuota(String sellerTaxNo, AllEleCreditQuotaResponseDTO creditQuotaResponse) {
        String creditQuotaStr = "0.00";
        // A blank available volume leaves the result at "0.00" and the cache untouched; a
        // non-numeric value makes the BigDecimal constructor throw to the caller.
        if (StringUtils.isNotBlank(creditQuotaResponse.getAvailableVolume())) {
            creditQuotaStr = getNumberFormat(new BigDecimal(creditQuotaResponse.getAvailableVolume()));
            // The timeout is 60*60*24*7 = 604800, the same for both entries.
            CacheHelper.put(creditQuota + sellerTaxNo, creditQuotaStr, 60 * 60 * 24 * 7);
        }
        if (StringUtils.isNotBlank(creditQuotaResponse.getTotalVolume())) {
            String totalCreditQuotaStr = getNumberFormat(new BigDecimal(creditQuotaResponse.getTotalVolume()));
            CacheHelper.put(totalCreditQuota + sellerTaxNo, totalCreditQuotaStr, 60 * 60 * 24 * 7);
        }
        return creditQuotaStr;
    }

    public static AllEleResponseDTO<AllEleCreditQuotaResponseDTO> queryCreditQuota(String salertaxno) {
        AllEleResponseDTO<AllEleCreditQuotaResponseDTO> response = new AllEleResponseDTO<>();
        // Wraps the channel service result in a response marked with the success code, so callers
        // can test getSuccess the same way for both paths.
        if (EnterpriseHelper.isLqptChannel(salertaxno)) {
            response.setErrcode(ErrorType.SUCCESS.getCode());
            response.setData(new SxedService().querySxed(salertaxno));
        } else {
            AllEleRequestDTO requestDTO = new AllEleRequestDTO();
            requestDTO.setRequest_path(AllEleInterfaceTypeEnum.QUERY_CREDIT_QUOTA.getRequestPath());
            response = AllEleServiceHelper.doPost(salertaxno, requestDTO, AllEleCreditQuotaResponseDTO.class);
        }
        return response;
    }

}
