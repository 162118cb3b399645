package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 乐企发票上传请求：卷烟
 */
public class ElectInvoiceUploadTobaccoRequest extends ElectInvoiceUploadRequest {
}
