package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 乐企发票上传请求：收购
 */
public class ElectInvoiceUploadPurchaseRequest extends ElectInvoiceUploadRequest {
}
