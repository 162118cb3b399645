/*
 * Decides from two entries of the "redconfirm" configuration group whether an original blue
 * invoice is to be handled: a global switch enables every invoice, otherwise only the single
 * code/number pair in the config matches.
 */
package kd.imc.sim.common.helper.allele;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 红字拆分上送序号特殊头处理
 */
public class RedConfirmOriginalSeqHelper {

    private static final Log logger = LogFactory.getLog(RedConfirmOriginalSeqHelper.class);

    /**
     * 根据原蓝字发票号码/系统代码  和  配置特定参数后   判断是否要处理
     */
    public static boolean checkAddOne(String originalInvoiceCode,String originalInvoiceNo){
        String invoiceAll = ImcConfigUtil.getValue("redconfirm", "invoice_all");
        if ("1".equals(invoiceAll)) {
            return true;
        }

        // Expected form is "code,number"; for example "A,B" matches only originalInvoiceCode "A"
        // with originalInvoiceNo "B".
        String value = ImcConfigUtil.getValue("redconfirm", "invoice");
        if (StringUtils.isBlank(value)) {
            return false;
        }
        try{
            String[] invoiceCodeNo = value.split(",");
            String invoiceCode= invoiceCodeNo[0] == null ? "" : invoiceCodeNo[0];
            // With no comma in the value this index throws; the catch logs it and the method
            // returns false.
            String invoiceNo = invoiceCodeNo[1] == null ? "" : invoiceCodeNo[1];
            // Null arguments become "", so they match only an empty configured part.
            originalInvoiceCode =  originalInvoiceCode == null ? "" : originalInvoiceCode;
            originalInvoiceNo =  originalInvoiceNo == null ? "" : originalInvoiceNo;
            return invoiceCode.equals(originalInvoiceCode) && invoiceNo.equals(originalInvoiceNo);
        }catch(Exception e){
            logger.error(String.format("拆分值失败，值为[%s]",value),e);
        }
        return false;
    }
}
