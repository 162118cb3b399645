/*
 * Works out how an invoice relates to other documents: the source system a downloaded red invoice
 * takes from its blue invoice, whether an invoice came from red matching, and its relations to
 * application bills. The methods only read data and never save.
 */
package kd.imc.bdm.common.helper;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.dto.InvoiceMatchVo;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.PropertieUtil;

/**
 * 发票与单据的关联关系
 */
public class RelationHelper {

    /**
     * 购方发起、销方下载的红字信息表/红字确认单开具的红票，其来源系统取被红冲蓝票的来源系统；取不到时返回空串
     */
    public static String getSystemSourceFromBuyerDownloadRedInfo(DynamicObject invoice) {
        // The red document number on the invoice links to either a red confirmation bill or a red
        // info form.
        String infoCode = invoice.getString("infocode");
        if (StringUtils.isBlank(infoCode)) {
            return "";
        }
        DynamicObject redDoc = QueryServiceHelper.queryOne("sim_red_confirm_bill", "originalinvoicecode,originalinvoiceno",
                new QFilter("number", "=", infoCode).toArray());
        // Confirmation bills are tried first; info forms are the fallback and are looked up by
        // infocode.
        if (redDoc == null) {
            redDoc = QueryServiceHelper.queryOne("sim_red_info", "originalinvoicecode,originalinvoiceno",
                    new QFilter("infocode", "=", infoCode).toArray());
        }
        if (redDoc == null) {
            return "";
        }
        String blueCode = redDoc.getString("originalinvoicecode");
        String blueNo = redDoc.getString("originalinvoiceno");
        // When the red document has no original invoice number, the invoice's own original code
        // and number are used instead; the decision depends on the number only, not the code.
        if (StringUtils.isBlank(blueNo)) {
            blueCode = invoice.getString("originalinvoicecode");
            blueNo = invoice.getString("originalinvoiceno");
        }
        if (StringUtils.isBlank(blueNo)) {
            return "";
        }
        DynamicObject blueInvoice = QueryServiceHelper.queryOne("sim_vatinvoice", "systemsource",
                InvoiceQueryUtil.getInvoiceByCodeAndNo(blueCode, blueNo).toArray());
        // A missing blue invoice and a null systemsource both give "", so callers never receive
        // null.
        return blueInvoice == null ? "" : StringUtils.defaultString(blueInvoice.getString("systemsource"));
    }

    /**
     * 发票与匹配单的关系：对比状态为 10（红冲匹配）或存在匹配单关联的发票来源于红冲匹配单
     */
    public static InvoiceMatchVo getInvoiceMatchVo(DynamicObject invoice) {
        InvoiceMatchVo matchVo = new InvoiceMatchVo();
        // Contrast status "10" settles the answer without any query.
        boolean fromRedMatchBill = "10".equals(invoice.getString("contraststatus"));
        long invoiceId = DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue());
        // The relation lookup runs only for a saved invoice. An unsaved invoice (id 0) with any
        // other status reports false.
        if (!fromRedMatchBill && invoiceId != 0L) {
            fromRedMatchBill = QueryServiceHelper.exists("sim_match_inv_relation",
                    new QFilter("tbillid", "=", invoiceId).toArray());
        }
        matchVo.setFromRedMatchBill(fromRedMatchBill);
        return matchVo;
    }

    /**
     * 发票关联的开票申请单关系（sim_bill_inv_relation，未删除的），无关联时为空数组
     */
    public static DynamicObject[] getRelationByInvoice(DynamicObject invoice) {
        long invoiceId = DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue());
        if (invoiceId == 0L) {
            return new DynamicObject[0];
        }
        // Relations marked deleted with "Y" are left out.
        QFilter filter = new QFilter("tbillid", "=", invoiceId).and("isdelete", "!=", "Y");
        // All properties of the relation entity are requested, so the returned objects are fully
        // loaded entities.
        return BusinessDataServiceHelper.load("sim_bill_inv_relation",
                PropertieUtil.getAllPropertiesSplitByComma("sim_bill_inv_relation"), filter.toArray());
    }
}
