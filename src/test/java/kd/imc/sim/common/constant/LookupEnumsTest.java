/*
 * Pins the lookup behaviour of several code enums: special invoice types and their mapping to
 * another set of codes, taxation types, open-interface codes and bill-center systems. Each
 * assertion fixes one mapping or one fallback, so a change to an enum table or its defaults shows
 * up here.
 */
package kd.imc.sim.common.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.imc.sim.common.model.invoice.InvoiceSpecialType;
import kd.imc.sim.common.model.invoice.InvoiceSpecialType.InvoiceSpecialTypeEnum;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;

public class LookupEnumsTest {

    @Test
    public void specialInvoiceTypesAndTheirLqCodes() {
        // Maps a special-type code to its two-digit counterpart.
        assertEquals("03", InvoiceSpecialTypeEnum.getLqCodeBySpecialType("E03"));
        // The normal type has no counterpart and gets an empty string, not null.
        assertEquals("", InvoiceSpecialTypeEnum.getLqCodeBySpecialType(InvoiceSpecialType.NORMAL));
        assertEquals("E09", InvoiceSpecialTypeEnum.getCodeByLqCode("09"));
        // An unknown two-digit code falls back to "00" instead of null.
        assertEquals("00", InvoiceSpecialTypeEnum.getCodeByLqCode("99"));
        // Lookup by the Excel description text returns the special-type code.
        assertEquals("E05", InvoiceSpecialTypeEnum.getCodeByExcelDescription("不动产销售（数电票）"));
        // A blank special type also maps to "00".
        assertEquals("00", InvoiceSpecialTypeEnum.getCodeBySpecialType(" "));
        assertEquals("旅客运输", InvoiceSpecialTypeEnum.getDescriptionByCode("E09"));
        // Unlike the code lookups, an unknown code gives null for the description.
        assertNull(InvoiceSpecialTypeEnum.getDescriptionByCode("E99"));
        assertTrue(InvoiceSpecialType.allEleSpecialType("02"));
        // The purchase type is excluded from the all-electronic special types.
        assertFalse(InvoiceSpecialType.allEleSpecialType(InvoiceSpecialType.ALL_ELE_PURCHASE));
        assertTrue(InvoiceSpecialType.allEleSpecialOneRow("E06"));
        // E03 is split, never merged, as the next assertion shows.
        assertFalse(InvoiceSpecialType.allEleSpecialMerge("E03"));
        assertTrue(InvoiceSpecialType.allEleSpecialSplit("E03"));
    }

    @Test
    public void taxationTypes() {
        assertTrue(TaxedTypeEnum.deduction("01"));
        // Both "01" and "2" count as deduction while "1" does not.
        assertTrue(TaxedTypeEnum.deduction("2"));
        assertFalse(TaxedTypeEnum.deduction("1"));
        assertTrue(TaxedTypeEnum.alleTaxedType("3"));
        assertFalse(TaxedTypeEnum.alleTaxedType("1"));
        assertTrue(TaxedTypeEnum.taxControlTaxedType("1"));
        // "2" is a deduction type but not an all-electronic deduction type.
        assertFalse(TaxedTypeEnum.alleTaxedTypeDeduction("2"));
    }

    @Test
    public void interfaceCodes() {
        assertEquals("kd.imc.sim.formplugin.openapi.service.impl.bill.BillWithdrawImpl",
                OpenApiInterfaceCodeEnum.getInterfaceByCode("BILL.WITHDRAW").getImpl());
        // Interface lookup is case-sensitive: the lower-case code finds nothing.
        assertNull(OpenApiInterfaceCodeEnum.getInterfaceByCode("bill.withdraw"));
        BillCenterSystemEnum system = BillCenterSystemEnum.getInterfaceByCode("QYPW");
        assertEquals("新票务系统", system.getDesc());
        assertEquals("kd.imc.sim.billcenter.sys.impl.NewTaxSysDataImpl", system.getImpl());
        assertEquals("取消回填", BillCenterLogEnum.INVOICE_CANCEL_IN_OP_TYPE.getDescription());
    }
}
