package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 乐企发票上传请求：成品油
 */
public class ElectInvoiceUploadOilRequest extends ElectInvoiceUploadRequest {
}
