/*
 * Request body of the bill withdraw notice, a plain bean whose property names are the JSON keys.
 * The two lists are read in parallel, so billNo and sellerTaxpayerId must have the same order and
 * length.
 */
package kd.imc.sim.common.vo.openapi;

import java.util.List;

/**
 * 开票申请单回撤通知（BILL.WITHDRAW）的业务数据，JSON 键即属性名
 */
public class BillWithDrawVo {

    /** 回撤人 */
    private String backPerson;

    /** 回撤时间（yyyy-MM-dd HH:mm:ss） */
    private String backTime;

    /** 业务系统编码 */
    private String businessSystemCode;

    /** 单据编号 */
    private List<String> billNo;

    /** 销方纳税人识别号，与单据编号一一对应 */
    private List<String> sellerTaxpayerId;

    public String getBackPerson() {
        return backPerson;
    }

    public void setBackPerson(String backPerson) {
        this.backPerson = backPerson;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }

    public String getBusinessSystemCode() {
        return businessSystemCode;
    }

    public void setBusinessSystemCode(String businessSystemCode) {
        this.businessSystemCode = businessSystemCode;
    }

    public List<String> getBillNo() {
        return billNo;
    }

    /**
     * The reference is kept as passed, not copied, so later changes to the caller's list show
     * here.
     */
    public void setBillNo(List<String> billNo) {
        this.billNo = billNo;
    }

    public List<String> getSellerTaxpayerId() {
        return sellerTaxpayerId;
    }

    /**
     * The reference is kept as passed. Index i pairs with billNo at index i.
     */
    public void setSellerTaxpayerId(List<String> sellerTaxpayerId) {
        this.sellerTaxpayerId = sellerTaxpayerId;
    }
}
