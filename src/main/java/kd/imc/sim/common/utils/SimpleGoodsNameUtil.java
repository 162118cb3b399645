/*
 * Prefixes an item's goods name with its tax-code short name wrapped in asterisks. It also builds
 * the same prefixed name for an invoice line from a goods record's tax code.
 */
package kd.imc.sim.common.utils;

import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 处理简易税务务编码地名字
 */
public class SimpleGoodsNameUtil {
    private static final Log LOGGER = LogFactory.getLog(SimpleGoodsNameUtil.class);

    public static final Pattern REGEX_GOODS_NAME = Pattern.compile("^\\*[A-Za-z0-9\\u4E00-\\u9FA5]+\\*");

    /**
     * 税务编码简称注入
     */
    public static void handlerSimpleGoodsName(DynamicObject item) {
        // 发票单据里字段goodssimplename，对票据里是simplegoodsname
        boolean isBill = item.getDynamicObjectType().getProperties().containsKey("goodssimplename");
        String goodsSimpleName = item.getString(isBill ? "goodssimplename" : "simplegoodsname");
        String goodsName = item.getString("goodsname");
        // Acts only when both names are non-blank and goodsname does not already start with a
        // *...* prefix of letters, digits or CJK characters, so a repeat call changes nothing.
        // Short name "ABC" and goods name "Widget" become "*ABC*" and "*ABC*Widget". A prefix
        // containing spaces or punctuation does not match the pattern and is prefixed again.
        if (StringUtils.isNotBlank(goodsSimpleName) && StringUtils.isNotBlank(goodsName)
                && !REGEX_GOODS_NAME.matcher(goodsName).find()) {
            // Only a leading "*" is checked, so "*ABC" is kept as is, without a closing asterisk.
            goodsSimpleName = goodsSimpleName.startsWith("*") ? goodsSimpleName : '*' + goodsSimpleName + '*';
            item.set(isBill ? "goodssimplename" : "simplegoodsname", goodsSimpleName);
            item.set("goodsname", goodsSimpleName + goodsName);
        }
    }

    /**
     * 返回开票时候的简易税务编码名字组装后的发票项目名称（税务简称+商品名）
     * 必须加判空
     *
     * @param goodsObject 发票行上带出的商品ID
     * @return array[0]发票行增加的商品简称，array[1]发票行的商品名称（商品简称+商品名称）
     */
    public static String[] getInvoiceItemGoodsNameByCondition(DynamicObject goodsObject) {
        String[] array = new String[2];
        Long goodsId = goodsObject.getLong("id");
        // The goods record is reloaded by id from bdm_goods_info, so the passed object only needs
        // its id.
        goodsObject = BusinessDataServiceHelper.loadSingle(goodsId, "bdm_goods_info");
        String goodsName = goodsObject.getString("name");
        DynamicObject taxCodeObject = goodsObject.getDynamicObject("taxcode");
        // Without a tax code both array entries stay null, which is why callers must check them.
        if (taxCodeObject != null) {
            String goodsSimpleName = taxCodeObject.getString("simplename");
            array[0] = goodsSimpleName.startsWith("*") ? goodsSimpleName : '*' + goodsSimpleName + '*';
            array[1] = array[0] + goodsName;
            LOGGER.info("getInvoiceItemGoodsNameByCondition, array[0]:{}, array[1]:{}",array[0], array[1]);
        }
        return array;
    }

}
