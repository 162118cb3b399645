package kd.imc.sim.common.service.issueinvoice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.message.model.MsgResponse;

/**
 * 开票实现
 */
public interface IIssueInvoice {

    /**
     * 是否由本实现开具该发票
     */
    boolean support(DynamicObject invoice);

    /**
     * 开具发票，返回开票结果（已提交、成功或错误）
     */
    MsgResponse issue(DynamicObject invoice);
}
