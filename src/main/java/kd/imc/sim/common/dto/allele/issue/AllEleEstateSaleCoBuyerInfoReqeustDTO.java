/*
 * Holds one co-buyer of a real-estate sale. Each field lists a lowercase key with the cobuyer
 * prefix as a parse alternative, so a co-buyer row's keys map onto these shorter property names.
 */
package kd.imc.sim.common.dto.allele.issue;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 不动产销售的共同购买方，按共同购买方行字段填充
 */
public class AllEleEstateSaleCoBuyerInfoReqeustDTO {

    /** 共同购买方名称 */
    @JSONField(alternateNames = {"cobuyer"})
    private String coBuyer;

    /** 证件类型 */
    @JSONField(alternateNames = {"cobuyercardtype"})
    private String cardType;

    /** 证件号码 */
    @JSONField(alternateNames = {"cobuyercardno"})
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

    /**
     * The number is kept apart from its card type; nothing here links or checks the pair.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
