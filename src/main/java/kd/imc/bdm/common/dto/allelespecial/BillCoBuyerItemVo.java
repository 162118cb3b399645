/*
 * Holds one co-buyer row of a real-estate sale invoice: buyer name, certificate type code and
 * certificate number. The nested enum turns a certificate type code into its display name.
 */
package kd.imc.bdm.common.dto.allelespecial;

/**
 * 不动产销售共同购买方
 */
public class BillCoBuyerItemVo {

    private String coBuyer;
    /**
     * Certificate type code, not the name; CoBuyerTypeEnum.formatNameByCode turns it into the
     * display name.
     */
    private String cardType;
    private String cardNo;

    public String getCoBuyer() {
        return coBuyer;
    }

    public void setCoBuyer(String coBuyer) {
        this.coBuyer = coBuyer;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * 共同购买方证件类型
     */
    public enum CoBuyerTypeEnum {

        /**
         * Each constant pairs the code stored in cardType with the name shown to users.
         */
        RESIDENT_ID_CARD("201", "居民身份证"),
        FOREIGN_PASSPORT("208", "外国护照"),
        HK_MACAO_PASS("210", "港澳居民来往内地通行证"),
        TAIWAN_PASS("213", "台湾居民来往大陆通行证"),
        CHINESE_PASSPORT("227", "中国护照"),
        FOREIGNER_PERMANENT_RESIDENCE("233", "外国人永久居留身份证");

        private final String code;
        private final String name;

        CoBuyerTypeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * 证件类型代码转名称，未知代码原样返回
         */
        public static String formatNameByCode(String code) {
            // Linear scan over the constants, with exact, case-sensitive matching on the code.
            for (CoBuyerTypeEnum type : values()) {
                if (type.code.equals(code)) {
                    return type.name;
                }
            }
            // Unknown codes fall through unchanged, so a value that is already a name still
            // displays as itself; a null code returns null, because code.equals(null) is false for
            // every constant.
            return code;
        }
    }
}
