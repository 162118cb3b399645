package kd.imc.sim.common.service;

import kd.imc.sim.common.dto.FillInInvoiceRequestDTO;
import kd.imc.sim.common.dto.FillInInvoiceResponseDTO;

/**
 * 将发票金额填入（分摊到）开票申请单明细
 */
public interface FillInInvoiceService {

    /**
     * 是否处理该请求
     */
    boolean support(FillInInvoiceRequestDTO request);

    /**
     * 把发票分摊到单据明细，返回发票与明细的关联
     */
    FillInInvoiceResponseDTO fillInInvoice2Original(FillInInvoiceRequestDTO request);
}
