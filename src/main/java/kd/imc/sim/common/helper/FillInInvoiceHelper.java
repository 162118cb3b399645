/*
 * Turns invoice entry rows and bill objects into DTOs for two uses: a fill-in request handed to
 * InvoiceFillinServiceImpl, and a response built directly by grouping bill relations under an
 * invoice key. generateInvoiceFillInRequest turns each row into an invoice DTO through
 * getFillInInvoiceDTO. getDetailFillInInvoiceResponse pairs each row with its bill by bill number
 * and builds each relation through getArBillRelationExtensionDTO. Every method is static, and no
 * state is shared between calls.
 */
package kd.imc.sim.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.dto.ArBillRelationExtensionDTO;
import kd.imc.bdm.common.helper.CurrencyHelper;
import kd.imc.sim.common.dto.FillInInvoiceDTO;
import kd.imc.sim.common.dto.FillInInvoiceRequestDTO;
import kd.imc.sim.common.dto.FillInInvoiceResponseDTO;
import kd.imc.sim.common.service.impl.InvoiceFillinServiceImpl;

public class FillInInvoiceHelper {


    /**
     * A new service instance is created for each call, so nothing carries over between requests.
     */
    public static FillInInvoiceResponseDTO fillInvoice(FillInInvoiceRequestDTO request) {
        return new InvoiceFillinServiceImpl().fillInInvoice2Original(request);
    }

    public static FillInInvoiceRequestDTO generateInvoiceFillInRequest(DynamicObjectCollection entry, DynamicObject[] bills) {
        FillInInvoiceRequestDTO request = new FillInInvoiceRequestDTO();
        // Arrays.stream throws a NullPointerException on a null array, so bills must not be null;
        // an empty array gives an empty bill list.
        List<DynamicObject> billList = Arrays.stream(bills).collect(Collectors.toList());
        request.setBills(billList);
        ArrayList<FillInInvoiceDTO> invs = new ArrayList<>();
        request.setInvs(invs);
        // Yields one invoice DTO per row, in entry order. An empty entry still returns a request
        // with an empty, non-null invs list.
        for (DynamicObject row : entry) {
            FillInInvoiceDTO fillInvDto = getFillInInvoiceDTO(row);
            invs.add(fillInvDto);

        }
        return request;
    }

    /**
     * Copies type, number, code, tax, amount and total amount from the row as they are, so null
     * fields stay null in the DTO.
     */
    public static FillInInvoiceDTO getFillInInvoiceDTO(DynamicObject row) {
        FillInInvoiceDTO fillInvDto = new FillInInvoiceDTO();
        String invoiceType = row.getString("invoicetype");

        fillInvDto.setInvoiceType(invoiceType);

        String invoiceNo = row.getString("invoiceno");
        fillInvDto.setInvoiceNo(invoiceNo);

        String invoiceCode = row.getString("invoicecode");
        fillInvDto.setInvoiceCode(invoiceCode);

        BigDecimal totalTax = row.getBigDecimal("totaltax");
        fillInvDto.setTotalTax(totalTax);

        BigDecimal invoiceAmount = row.getBigDecimal("invoiceamount");
        fillInvDto.setInvoiceAmount(invoiceAmount);

        BigDecimal totalAmount = row.getBigDecimal("totalamount");
        fillInvDto.setTotalAmount(totalAmount);
        return fillInvDto;
    }

    public static FillInInvoiceResponseDTO getDetailFillInInvoiceResponse(DynamicObjectCollection entry, DynamicObject[] bills) {

        // If two bills share a bill number, the later one in the array replaces the earlier one.
        HashMap<String, DynamicObject> billNoMap = new HashMap<>();
        for (DynamicObject bill : bills) {
            billNoMap.put(bill.getString("billno"), bill);
        }

        HashMap<String, List<ArBillRelationExtensionDTO>> relationMap = new HashMap<>();
        for (DynamicObject row : entry) {
            String billNo = row.getString("billno");
            DynamicObject bill = billNoMap.get(billNo);
            // Rows whose bill number matches no bill are dropped without any error.
            if (null != bill) {
                ArBillRelationExtensionDTO dto = getArBillRelationExtensionDTO(row, bill);
                // The key is the invoice number alone when the code is blank, otherwise code and
                // number joined. For example, code "0440" with number "123" gives "0440123", so
                // rows for the same invoice fall into one list.
                String key = StringUtils.isBlank(row.getString("invoicecode")) ? row.getString("invoiceno") : row.getString("invoicecode") +row.getString("invoiceno");
                List<ArBillRelationExtensionDTO> relations = relationMap.get(key);
                if (null == relations) {
                    relations = new ArrayList<>();
                    relationMap.put(key, relations);
                }
                relations.add(dto);
            }
        }
        FillInInvoiceResponseDTO response = new FillInInvoiceResponseDTO();
        response.setRelationMap(relationMap);
        return response;

    }

    /**
     * Builds one relation from a row and its matched bill. Amount and tax come from the row, the
     * bill id and number come from the bill, and the from flag comes from the bill's fromcurr
     * through CurrencyHelper.isFrom.
     */
    public static ArBillRelationExtensionDTO getArBillRelationExtensionDTO(DynamicObject row, DynamicObject bill) {
        DynamicObject fromCurr = bill.getDynamicObject("fromcurr");
        String billDetailId = row.getString("billdetailid");
        BigDecimal totalTax = row.getBigDecimal("totaltax");
        BigDecimal invoiceAmount = row.getBigDecimal("invoiceamount");
        String invoiceCode = row.getString("invoicecode");
        String invoiceNo = row.getString("invoiceno");
        String billNo = bill.getString("billno");
        ArBillRelationExtensionDTO dto = new ArBillRelationExtensionDTO();
        dto.setAmount(invoiceAmount);
        dto.setTax(totalTax);
        dto.setFrom(CurrencyHelper.isFrom(fromCurr));
        dto.setsBillId(bill.getLong("id"));
        // The detail id is set only when the row has a non-blank value. Long.parseLong throws
        // NumberFormatException if that value is not numeric.
        if (StringUtils.isNotBlank(billDetailId)) {
            dto.setsDetailId(Long.parseLong(billDetailId));
        }
        dto.setInvoiceCode(invoiceCode);
        dto.setInvoiceNo(invoiceNo);
        dto.setsBillNo(billNo);
        return dto;
    }
}
