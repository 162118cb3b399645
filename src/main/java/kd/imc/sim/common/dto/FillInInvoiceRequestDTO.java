/*
 * Bundles the invoices and bills for one fill-in call; the setters store the given lists
 * themselves, and the getters return those same lists.
 */
package kd.imc.sim.common.dto;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 发票填入单据的请求：发票和单据（sim_original_bill，带明细 sim_original_bill_item）。
 * 列表按引用保存，设置后仍可往里添加。
 */
public class FillInInvoiceRequestDTO {

    private List<FillInInvoiceDTO> invs;
    private List<DynamicObject> bills;

    public List<FillInInvoiceDTO> getInvs() {
        return invs;
    }

    public void setInvs(List<FillInInvoiceDTO> invs) {
        this.invs = invs;
    }

    public List<DynamicObject> getBills() {
        return bills;
    }

    public void setBills(List<DynamicObject> bills) {
        this.bills = bills;
    }
}
