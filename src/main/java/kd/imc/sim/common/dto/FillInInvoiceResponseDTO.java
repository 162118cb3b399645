/*
 * Returns the fill-in result as one map from an invoice key to its bill relations; the setter
 * stores the given map as is.
 */
package kd.imc.sim.common.dto;

import java.util.List;
import java.util.Map;

import kd.imc.bdm.common.dto.ArBillRelationExtensionDTO;

/**
 * 发票填入单据的结果：发票（代码+号码）到它填入的单据明细
 */
public class FillInInvoiceResponseDTO {

    private Map<String, List<ArBillRelationExtensionDTO>> relationMap;

    public Map<String, List<ArBillRelationExtensionDTO>> getRelationMap() {
        return relationMap;
    }

    public void setRelationMap(Map<String, List<ArBillRelationExtensionDTO>> relationMap) {
        this.relationMap = relationMap;
    }
}
