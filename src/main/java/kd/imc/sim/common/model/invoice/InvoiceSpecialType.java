/*
 * Holds the special invoice type codes as string constants. The nested enum describes the
 * all-electronic types, each with a display name, a spreadsheet label and a two-digit lqCode. The
 * enum's static lookups translate between these keys by scanning values() in declaration order.
 * When nothing matches they fall back to NORMAL, an empty string or null. The outer predicates
 * group raw type codes for one-row handling, merging and splitting, and each tests for null first.
 */
package kd.imc.sim.common.model.invoice;

import java.util.Arrays;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 特殊票种
 */
public class InvoiceSpecialType {

    /**
     * 普通发票
     */
    public static final String NORMAL = "00";

    /**
     * 农产品收购发票
     */
    public static final String PURCHASE = "02";

    public static final String DKTXF = "06";

    public static final String BDKTXF = "07";

    /**
     * 成品油发票
     */
    public static final String OIL = "08";

    public static final String TOBACCO = "11";

    /**
     * getCodeByLqCode("18") resolves to ALL_ELE_TOBACCO's "E18", not to this constant, because
     * lqCodes are searched only inside the enum.
     */
    public static final String VEHICLE = "18";
    /**
     * 不动产经营租赁
     */
    public static final String ESTATE_LEASE = "E06";

    /**
     * 建筑服务
     */
    public static final String BUILD = "E03";
    /**
     * 不动产销售
     */
    public static final String ESTATE_SALE = "E05";
    /**
     * 货物运输
     */
    public static final String FREIGHT = "E04";
    /**
     * 成品油
     */
    public static final String ALL_ELE_OIL = "E01";

    /**
     * 卷烟
     */
    public static final String ALL_ELE_TOBACCO = "E18";

    /**
     * 农产品收购发票
     */
    public static final String ALL_ELE_PURCHASE = "E16";

    /**
     * 自产农产品销售
     */
    public static final String ALL_ELE_FARM_PRODUCE_SALE = "E12";

    /**
     * 全电发票 旅客运输
     */
    public static final String TRAVELER = "E09";

    /**
     * 全电发票 机动车
     */
    public static final String ALL_ELE_VEHICLE = "E14";

    /**
     * 全电发票 代收车船税
     */
    public static final String ALL_ELE_VESSEL_VEHICHE = "E07";


    /**
     * Codes are distinct across the constants, and so are lqCodes, so every lookup below has at
     * most one match.
     */
    public enum InvoiceSpecialTypeEnum {
        BUILD("E03", "建筑服务", "建筑服务（数电票）", "03"),
        ESTATE_LEASE("E06", "不动产租赁", "不动产经营租赁（数电票）", "06"),
        ESTATE_SALE("E05", "不动产销售", "不动产销售（数电票）", "05"),
        FREIGHT("E04", "货物运输", "货物运输（数电票）", "04"),
        ALL_ELE_OIL("E01", "成品油", "成品油（数电票）", "01"),
        /**
         * Keyed by the plain "02" rather than ALL_ELE_PURCHASE's "E16". Code lookups therefore
         * match "02", getLqCodeBySpecialType("02") gives "16", and "E16" matches no constant.
         */
        PURCHASE("02", "农产品收购", "农产品收购（数电票）", "16"),
        FARM_PRODUCE_SALE("E12", "自产农产品销售", "自产农产品销售（数电票）", "12"),
        ALL_ELE_TOBACCO("E18", "卷烟", "卷烟（数电票）", "18"),
        TRAVELER("E09", "旅客运输", "旅客运输（数电票）", "09"),
        ALL_ELE_VEHICLE("E14", "机动车", "机动车（数电票）", "14"),
        VESSEL_VEHICHE("E07", "代收车船税", "代收车船税（数电票）", "07");

        private String code;
        private String description;
        /**
         * Must equal the input text exactly, full-width brackets included, for
         * getCodeByExcelDescription to match.
         */
        private String excelDesctiption;
        private String lqCode;

        InvoiceSpecialTypeEnum(String code, String description, String excelDesctiption, String lqCode) {
            this.code = code;
            this.description = description;
            this.excelDesctiption = excelDesctiption;
            this.lqCode = lqCode;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getExcelDesctiption() {
            return excelDesctiption;
        }

        public String getLqCode() {
            return lqCode;
        }

        /**
         * A null or unknown code yields null, not a default; for example, "E04" gives "货物运输".
         */
        public static String getDescriptionByCode(String code) {
            for (InvoiceSpecialTypeEnum c : InvoiceSpecialTypeEnum.values()) {
                if (c.getCode().equals(code)) {
                    return c.description;
                }
            }
            return null;
        }

        /**
         * Uses an exact, case-sensitive match; null, blank or unknown labels fall back to NORMAL
         * ("00").
         */
        public static String getCodeByExcelDescription(String excelDesctiption) {
            for (InvoiceSpecialTypeEnum c : InvoiceSpecialTypeEnum.values()) {
                if (c.getExcelDesctiption().equals(excelDesctiption)) {
                    return c.code;
                }
            }
            return NORMAL;
        }

        /**
         * Acts as a filter: a known enum code comes back unchanged, e.g. "E09" gives "E09". Blank
         * input, or a code outside the enum such as OIL "08", becomes NORMAL.
         */
        public static String getCodeBySpecialType(String specilaType) {
            if (StringUtils.isBlank(specilaType)) {
                return NORMAL;
            }
            for (InvoiceSpecialTypeEnum c : InvoiceSpecialTypeEnum.values()) {
                if (c.getCode().equals(specilaType)) {
                    return c.code;
                }
            }
            return NORMAL;
        }

        /**
         * Blank input, NORMAL and any code outside the enum all return an empty string; for
         * example, "E03" gives "03".
         */
        public static String getLqCodeBySpecialType(String specilaType) {
            if (StringUtils.isBlank(specilaType) || NORMAL.equals(specilaType)) {
                return "";
            }
            for (InvoiceSpecialTypeEnum c : InvoiceSpecialTypeEnum.values()) {
                if (c.getCode().equals(specilaType)) {
                    return c.getLqCode();
                }
            }
            return "";
        }

        /**
         * Inverse of getLqCodeBySpecialType, e.g. "16" gives "02". Null or unknown values give
         * NORMAL, because no constant's lqCode is null.
         */
        public static String getCodeByLqCode(String lqCode) {
            for (InvoiceSpecialTypeEnum c : InvoiceSpecialTypeEnum.values()) {
                if (StringUtils.equals(c.getLqCode(), lqCode)) {
                    return c.code;
                }
            }
            return NORMAL;
        }
    }

    /**
     * 建筑服务、不动产经营租赁特殊处理
     */
    public static boolean allEleSpecialOneRow(String specialType) {
        if (specialType == null) {
            return false;
        }
        // Only BUILD "E03" and ESTATE_LEASE "E06" qualify; their lqCodes "03" and "06" do not.
        return BUILD.equals(specialType) || ESTATE_LEASE.equals(specialType);
    }


    /**
     * 是否为数电特殊票种
     */
    public static boolean allEleSpecialType(String specialType) {
        if (specialType == null) {
            return false;
        }

        // Membership is decided by enum code, so "02" counts as special. Outer constants absent
        // from the enum, such as OIL "08", do not.
        return Arrays.stream(InvoiceSpecialTypeEnum.values())
                .anyMatch(type -> type.getCode().equals(specialType));
    }

    /**
     * 需要合票的特殊票种
     */
    public static boolean allEleSpecialMerge(String specialType) {
        // Unlike allEleSpecialOneRow and allEleSpecialType, a null type returns true here and in
        // allEleSpecialSplit.
        if (specialType == null) {
            return true;
        }

        return FREIGHT.equals(specialType) || ALL_ELE_VEHICLE.equals(specialType);
    }

    /**
     * Accepts what allEleSpecialMerge accepts plus BUILD "E03". Null returns true, but an empty
     * string returns false.
     */
    public static boolean allEleSpecialSplit(String specialType) {
        if (specialType == null) {
            return true;
        }

        return BUILD.equals(specialType) || FREIGHT.equals(specialType) || ALL_ELE_VEHICLE.equals(specialType);
    }
}
