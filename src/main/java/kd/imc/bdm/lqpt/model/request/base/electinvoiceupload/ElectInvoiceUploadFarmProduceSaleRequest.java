package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 乐企发票上传请求：农产品销售
 */
public class ElectInvoiceUploadFarmProduceSaleRequest extends ElectInvoiceUploadRequest {
}
