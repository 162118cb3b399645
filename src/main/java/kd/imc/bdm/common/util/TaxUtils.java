/*
 * Looks up enterprise tax qualifications and organisation tax details. The two qualification
 * checks share one existence query that differs only in the boolean field tested.
 */
package kd.imc.bdm.common.util;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 企业涉税资质（bdm_enterprise_baseinfo：税号 number，成品油资质 oilenterprise，卷烟资质 tobaccoenterprise）
 */
public class TaxUtils {

    /**
     * 销售方是否具备成品油资质
     */
    public static boolean isOilEnterpriseByTaxNo(String taxNo) {
        return hasQualification(taxNo, "oilenterprise");
    }

    /**
     * 销售方是否具备卷烟资质
     */
    public static boolean isTobaccoEnterprise(String taxNo) {
        return hasQualification(taxNo, "tobaccoenterprise");
    }

    private static boolean hasQualification(String taxNo, String field) {
        // True only if a bdm_enterprise_baseinfo row has this tax number and the given field set
        // to true. No row, or a false flag, gives false.
        return QueryServiceHelper.exists("bdm_enterprise_baseinfo",
                new QFilter("number", "=", taxNo).and(field, "=", Boolean.TRUE).toArray());
    }

    /**
     * 组织的企业信息（bdm_org，主键为组织ID：企业基础信息 epinfo、主管税务机关 zgswskfjdm、纳税人资质 eptype 等），没有时返回 null
     */
    public static kd.bos.dataentity.entity.DynamicObject getEpInfoByOrg(long orgId) {
        // Loads the whole bdm_org object by primary key, unlike the qualification checks, which
        // only test whether a row exists.
        return kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle("bdm_org",
                new QFilter("id", "=", orgId).toArray());
    }
}
