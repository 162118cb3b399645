/*
 * Lists the tax-control and all-electronic difference-tax kinds by their stored string value. Its
 * static predicates test a raw value against fixed groups of these values. A null or unknown value
 * makes every predicate false, because equals runs on the constants' values.
 */
package kd.imc.sim.common.model.invoice;

/**
 * 差额税枚举
 */
public enum TaxedTypeEnum {
    /**
     * 税控差额枚举
     */
    normal("0"),
    subtract("1"),
    deduction("2"),
    /**
     * 全电票差额枚举
     */
    all_e_deduction_full("01"),
    all_e_deduction("02"),
    /**
     * Uses a single-digit "3", so a padded "03" matches nothing.
     */
    all_e_reduced_tax("3");

    private final String value;

    TaxedTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


    public static boolean taxControlTaxedType(String taxedType) {
        return normal.getValue().equals(taxedType) || subtract.getValue().equals(taxedType) || deduction.getValue()
                .equals(taxedType);
    }

    public static boolean alleTaxedType(String taxedType) {
        return normal.getValue().equals(taxedType) || all_e_deduction_full.getValue().equals(taxedType)
                || all_e_deduction.getValue().equals(taxedType)
                || all_e_reduced_tax.getValue().equals(taxedType);
    }

    public static boolean alleTaxedTypeDeduction(String taxedType) {
        return all_e_deduction_full.getValue().equals(taxedType)
                || all_e_deduction.getValue().equals(taxedType);
    }
    
    /**
     * Also accepts the tax-control deduction "2", unlike alleTaxedTypeDeduction.
     */
    public static boolean deduction(String taxedType) {
        return all_e_deduction_full.getValue().equals(taxedType)
                || all_e_deduction.getValue().equals(taxedType) || deduction.getValue().equals(taxedType);
    }

}
