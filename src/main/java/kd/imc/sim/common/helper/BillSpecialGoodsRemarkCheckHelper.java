/*
 * Checks whether an invoice line's goods/service code falls into a special category (prefixes 301,
 * 305, 501 or 30405020201, 605, 601) and, if so, whether the remark text contains the keywords
 * that category requires. The three entry points each take the remark from a different place: the
 * remark argument for a source bill, the invoice's remark field, or a red info entry's applyreason
 * field. Each then calls checkSpecialGoodCodeRemark, which runs the five category checks in a
 * fixed order and returns the first non-null ErrorMsgDTO. A null result means the line passes. On
 * failure, the entry points replace the failmsg with a text naming the bill, the invoice or the
 * red info serial number, chosen by the from argument. No state is held between calls.
 */
package kd.imc.sim.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.imc.sim.common.dto.ErrorMsgDTO;

/**
 * 发票明细为特殊类别
 * 1、交通运输服务类，发票备注里需有起运地、到达地、货物、车种、车号信息
 * 2、建筑安装服务类，发票备注中需有项目名称和项目地址（`项目发生地`）信息
 * 3、销售不动产，发票备注中需有房屋坐落地或者不动产地址信息
 * 4、代扣车船税，发票备注中需有保单号、车船税、滞纳金、税款所属期、合计信息
 * 5、预付卡，发票备注中需有“收到预付卡结算款”
 */
public class BillSpecialGoodsRemarkCheckHelper {


    /**
     * 蓝字原始单据明细特殊类别商品发票备注校验
     *
     * @param billNo   原始单据编号
     * @param seq      明细序号
     * @param goodCode 商品服务编码
     * @param remark   发票备注
     * @param from     来源类型
     * @return kd.imc.sim.common.dto.ErrorMsgDTO
     */
    public static ErrorMsgDTO checkBillSpecialGoodCodeRemark(String billNo, int seq, String goodCode, String remark, String from) {
        // 根据商品服务编码判断是否为特殊商品
        ErrorMsgDTO errorMsgDTO = BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(seq, goodCode, remark);
        // A non-null result means the line is special and its remark lacks required keywords; the
        // line-level text built by the category check is then replaced by one naming the bill
        // number.
        if (null != errorMsgDTO) {
            // Only "billlist" and "workbench" rewrite the message; any other from value returns
            // the DTO with whatever text the category check put in it.
            if ("billlist".equals(from)) {
                errorMsgDTO.setFailmsg(String.format(ResManager.loadKDString("单据【%s】中缺少特殊类别明细需要的发票备注，您可以在开票详情页或者开票工作台补充", "BillSpecialGoodsRemarkCheckHelper_0", "imc-sim-common"), billNo));
            } else if ("workbench".equals(from)) {
                errorMsgDTO.setFailmsg(String.format(ResManager.loadKDString("单据【%s】中缺少特殊类别明细需要的发票备注", "BillSpecialGoodsRemarkCheckHelper_1", "imc-sim-common"), billNo));
            }
            return errorMsgDTO;
        }
        return null;
    }

    /**
     * 发票明细特殊类别商品发票备注校验
     *
     * @param invoiceDt 发票主实体
     * @param goodCode  商品服务编码
     * @param seq       明细序号
     * @param from      来源类型
     * @return kd.imc.sim.common.dto.ErrorMsgDTO
     */
    public static ErrorMsgDTO checkInvoiceSpecialGoodCodeRemark(DynamicObject invoiceDt, String goodCode, int seq, String from) {
        // The remark is read from the invoice header, so every line of the same invoice is checked
        // against the same remark; invoicecode and invoiceno feed only the red list message, and
        // billno only the batch list one.
        String remark = invoiceDt.getString("remark");
        String invoiceCode = invoiceDt.getString("invoicecode");
        String invoiceNo = invoiceDt.getString("invoiceno");
        String billNo = invoiceDt.getString("billno");
        // 根据商品服务编码判断是否为特殊商品
        ErrorMsgDTO errorMsgDTO = BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(seq, goodCode, remark);
        if (null != errorMsgDTO) {
            if ("redlist".equals(from)) {
                // 提交申请红字信息表时为所选发票设置失败提示
                errorMsgDTO.setFailmsg(String.format(ResManager.loadKDString("所选发票发票代码【%1$s】,发票号码【%2$s】中缺少特殊类别明细需要的发票备注", "BillSpecialGoodsRemarkCheckHelper_2", "imc-sim-common"), invoiceCode, invoiceNo));
            } else if ("batchlist".equals(from)) {
                // Invoices with no source bill number get a generic message, so the text never
                // shows an empty 【】.
                if (StringUtils.isBlank(billNo)) {
                    errorMsgDTO.setFailmsg(ResManager.loadKDString("发票中缺少特殊类别明细需要的发票备注", "BillSpecialGoodsRemarkCheckHelper_3", "imc-sim-common"));
                } else {
                    errorMsgDTO.setFailmsg(String.format(ResManager.loadKDString("单据【%s】中缺少特殊类别明细需要的发票备注", "BillSpecialGoodsRemarkCheckHelper_1", "imc-sim-common"), billNo));
                }
            }
            return errorMsgDTO;
        }
        return null;
    }

    /**
     * 红字信息表明细特殊类别商品发票备注校验
     *
     * @param redInfoEntry 红字信息表实体
     * @param goodCode     商品服务编码
     * @param seq          明细序号
     * @param from         来源类型
     * @return kd.imc.sim.common.dto.ErrorMsgDTO
     */
    public static ErrorMsgDTO checkRedInfoListSpecialGoodCodeRemark(DynamicObject redInfoEntry, String goodCode, int seq, String from) {
        // For red info entries the text searched for keywords is the applyreason field, not a
        // remark field.
        String remark = redInfoEntry.getString("applyreason");
        String infoSerialNo = redInfoEntry.getString("infoserialno");
        // 根据商品服务编码判断是否为特殊商品
        ErrorMsgDTO errorMsgDTO = BillSpecialGoodsRemarkCheckHelper.checkSpecialGoodCodeRemark(seq, goodCode, remark);
        if (null != errorMsgDTO) {
            //为红字信息表设置失败提示
            errorMsgDTO.setFailmsg(String.format(ResManager.loadKDString("红字信息表流水号【%s】中缺少特殊类别明细需要的发票备注", "BillSpecialGoodsRemarkCheckHelper_4", "imc-sim-common"), infoSerialNo));
            return errorMsgDTO;
        }
        return null;
    }

    /**
     * 明细为特殊类别时商品备注信息校验
     *
     * @param seq             明细序号
     * @param goodCode        商品服务编码
     * @param remark          备注
     */
    public static ErrorMsgDTO checkSpecialGoodCodeRemark(int seq, String goodCode, String remark) {
        // goodCode must not be null, since every category check calls startsWith on it; remark may
        // be null or blank. The prefixes 301, 305, 501, 30405020201, 605 and 601 do not overlap,
        // so at most one check can match, and the order here only decides which check runs first.
        // A code such as 302... matches none of them and yields null.
        ErrorMsgDTO errorMsgDTO = checkTranspotationRemark(seq, goodCode, remark);
        if (null != errorMsgDTO) {
            return errorMsgDTO;
        }
        errorMsgDTO = checkConstrutionRemark(seq, goodCode, remark);
        if (null != errorMsgDTO) {
            return errorMsgDTO;
        }
        errorMsgDTO = checkSaleRentRemark(seq, goodCode, remark);
        if (null != errorMsgDTO) {
            return errorMsgDTO;
        }
        errorMsgDTO = checkInsuranceRemark(seq, goodCode, remark);
        if (null != errorMsgDTO) {
            return errorMsgDTO;
        }
        errorMsgDTO = checkPrepaidCardRemark(seq, goodCode, remark);
        if (null != errorMsgDTO) {
            return errorMsgDTO;
        }
        return null;
    }

    /**
     * 交通运输服务类
     * 若商品服务编码前3位为”301“
     * 那么 备注中需要存在起运地、到达地、货物、车种、车号信息
     */
    public static ErrorMsgDTO checkTranspotationRemark(int seq, String goodCode, String remark) {
        // A blank remark gets one fixed message listing all five items; a non-blank remark that
        // fails lists only the keywords actually absent.
        if (goodCode.startsWith("301")) {
            StringBuilder msgTip = new StringBuilder();
            if (StringUtils.isNotBlank(remark)) {
                if (remark.contains("起运地") && remark.contains("到达地") &&
                        remark.contains("货物") && remark.contains("车种") && remark.contains("车号")) {
                    // 没有错误提示，表示符合规范
                    return null;
                } else {
                    StringBuilder msg = new StringBuilder(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common"))
                            .append(seq).append(ResManager.loadKDString("行明细为交通运输类服务，发票备注缺少", "BillSpecialGoodsRemarkCheckHelper_6", "imc-sim-common"));
                    // Each absent keyword except the last is appended with a trailing 、 so the
                    // items read as a list. For example, seq 3 with remark "起运地 到达地 货物" appends
                    // 车种、 then 车号 then 信息, giving 第3行明细为交通运输类服务，发票备注缺少车种、车号信息.
                    if (!remark.contains("起运地")) {
                        msg.append(ResManager.loadKDString("起运地、", "BillSpecialGoodsRemarkCheckHelper_7", "imc-sim-common"));
                    }
                    if (!remark.contains("到达地")) {
                        msg.append(ResManager.loadKDString("到达地、", "BillSpecialGoodsRemarkCheckHelper_8", "imc-sim-common"));
                    }
                    if (!remark.contains("货物")) {
                        msg.append(ResManager.loadKDString("货物、", "BillSpecialGoodsRemarkCheckHelper_9", "imc-sim-common"));
                    }
                    if (!remark.contains("车种")) {
                        msg.append(ResManager.loadKDString("车种、", "BillSpecialGoodsRemarkCheckHelper_10", "imc-sim-common"));
                    }
                    // When 车号 is present, at least one of the four earlier keywords must be
                    // missing in this branch, so the buffer ends with 、 and removing one character
                    // drops it. For example, only 货物 missing gives ...缺少货物信息.
                    if (!remark.contains("车号")) {
                        // This last item has no trailing separator.
                        msg.append(ResManager.loadKDString("车号", "BillSpecialGoodsRemarkCheckHelper_11", "imc-sim-common"));
                    } else {
                        // 车号已有时去掉前一项末尾的顿号
                        msg.setLength(msg.length() - 1);
                    }
                    msg.append(ResManager.loadKDString("信息", "BillSpecialGoodsRemarkCheckHelper_12", "imc-sim-common"));
                    msgTip = msg;
                }
            } else {
                msgTip.append(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common")).append(seq).append(ResManager.loadKDString("行明细为交通运输类服务，发票备注缺少起运地、到达地、货物、车种、车号信息", "BillSpecialGoodsRemarkCheckHelper_13", "imc-sim-common"));
            }
            // The line number is passed as text together with the built message, so the caller can
            // tell which line failed.
            return new ErrorMsgDTO(seq + "", msgTip.toString());
        }
        return null;
    }

    /**
     * 建筑安装服务类
     * 若商品服务编码前3位为”305“
     * 那么 备注里需有“项目名称”和“项目地址”、“项目发生地”信息，
     */
    public static ErrorMsgDTO checkConstrutionRemark(int seq, String goodCode, String remark) {
        // A remark passes with 项目名称 plus either 项目地址 or 项目发生地; when both address forms are
        // missing, the message asks only for 项目地址.
        if (goodCode.startsWith("305")) {
            StringBuilder msgTip = new StringBuilder();
            if (StringUtils.isNotBlank(remark)) {
                if (remark.contains("项目名称") &&
                        (remark.contains("项目地址") || remark.contains("项目发生地"))) {
                    // 没有错误提示，表示符合规范
                    return null;
                } else {
                    StringBuilder msg = new StringBuilder(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common")).append(seq).append(ResManager.loadKDString("行明细为建筑服务，发票备注缺少", "BillSpecialGoodsRemarkCheckHelper_14", "imc-sim-common"));
                    if (!remark.contains("项目名称")) {
                        msg.append(ResManager.loadKDString("项目名称、", "BillSpecialGoodsRemarkCheckHelper_15", "imc-sim-common"));
                    }
                    if (!remark.contains("项目地址") && !remark.contains("项目发生地")) {
                        msg.append(ResManager.loadKDString("项目地址、", "BillSpecialGoodsRemarkCheckHelper_16", "imc-sim-common"));
                    }
                    String msgStr = msg.toString();
                    // In this branch at least one item was appended, so with the default texts the
                    // message ends with 、. Copying all but the last character into msgTip drops
                    // it, e.g. ...缺少项目名称、 becomes ...缺少项目名称.
                    if (msgStr.endsWith("、")) {
                        msgTip.append(msgStr, 0, msgStr.length() - 1);
                    }
                }
            } else {
                msgTip.append(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common")).append(seq).append(ResManager.loadKDString("行明细为建筑服务，发票备注缺少项目名称、项目地址或项目发生地", "BillSpecialGoodsRemarkCheckHelper_17", "imc-sim-common"));
            }
            return new ErrorMsgDTO(seq + "", msgTip.toString());
        }
        return null;
    }

    /**
     * 销售不动产
     * 若商品服务编码前3位为”501“或以”30405020201“开头
     * 那么 备注中需有“房屋坐落地”或者“不动产地址”信息
     */
    public static ErrorMsgDTO checkSaleRentRemark(int seq, String goodCode, String remark) {
        // Two prefixes map to this category: any code starting with 501, or the longer
        // 30405020201.
        if (goodCode.startsWith("501") || goodCode.startsWith("30405020201")) {
            StringBuilder msgTip = new StringBuilder();
            if (StringUtils.isNotBlank(remark)) {
                // Either address keyword alone is enough, so the failure message always names both
                // as alternatives.
                if (remark.contains("房屋坐落地") || remark.contains("不动产地址")) {
                    // 没有错误提示，表示符合规范
                    return null;
                } else {
                    msgTip.append(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common")).append(seq).append(ResManager.loadKDString("行明细为销售不动产，发票备注缺少", "BillSpecialGoodsRemarkCheckHelper_18", "imc-sim-common"));
                    if (!remark.contains("房屋坐落地") && !remark.contains("不动产地址")) {
                        msgTip.append(ResManager.loadKDString("房屋坐落地或不动产地址", "BillSpecialGoodsRemarkCheckHelper_19", "imc-sim-common"));
                    }
                }
            } else {
                msgTip.append(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common")).append(seq).append(ResManager.loadKDString("行明细为销售不动产，发票备注缺少房屋坐落地或不动产地址", "BillSpecialGoodsRemarkCheckHelper_20", "imc-sim-common"));
            }
            return new ErrorMsgDTO(seq + "", msgTip.toString());
        }
        return null;
    }

    /**
     * 代收车船税
     * 若商品服务编码前3位为“605”
     * 那么 备注中需存在“保单号”、“车船税”、“滞纳金”、“税款所属期”、“合计”信息
     */
    public static ErrorMsgDTO checkInsuranceRemark(int seq, String goodCode, String remark) {
        if (goodCode.startsWith("605")) {
            StringBuilder msgTip = new StringBuilder();
            if (StringUtils.isNotBlank(remark)) {
                // The policy number may be written as 保单号 or 保险单号; the other four keywords must
                // all appear.
                if (remark.contains("车船税") && remark.contains("滞纳金") &&
                        remark.contains("税款所属期") && remark.contains("合计") && (remark.contains("保单号") || remark.contains("保险单号"))) {
                    // 没有错误提示，表示符合规范
                    return null;
                } else {
                    StringBuilder msg = new StringBuilder(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common")).append(seq).append(ResManager.loadKDString("行明细为代收车船税，发票备注缺少", "BillSpecialGoodsRemarkCheckHelper_21", "imc-sim-common"));
                    if (!remark.contains("保单号") && !remark.contains("保险单号")) {
                        msg.append(ResManager.loadKDString("保单号、", "BillSpecialGoodsRemarkCheckHelper_22", "imc-sim-common"));
                    }
                    if (!remark.contains("车船税")) {
                        msg.append(ResManager.loadKDString("车船税、", "BillSpecialGoodsRemarkCheckHelper_23", "imc-sim-common"));
                    }
                    if (!remark.contains("滞纳金")) {
                        msg.append(ResManager.loadKDString("滞纳金、", "BillSpecialGoodsRemarkCheckHelper_24", "imc-sim-common"));
                    }
                    if (!remark.contains("税款所属期")) {
                        msg.append(ResManager.loadKDString("税款所属期、", "BillSpecialGoodsRemarkCheckHelper_25", "imc-sim-common"));
                    }
                    if (!remark.contains("合计")) {
                        msg.append(ResManager.loadKDString("合计、", "BillSpecialGoodsRemarkCheckHelper_26", "imc-sim-common"));
                    }
                    String msgStr = msg.toString();
                    // This is the same trailing 、 trim as in the construction check; e.g. missing
                    // only 滞纳金 and 合计 gives ...缺少滞纳金、合计.
                    if (msgStr.endsWith("、")) {
                        msgTip.append(msgStr, 0, msgStr.length() - 1);
                    }
                }
            } else {
                msgTip.append(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common")).append(seq).append(ResManager.loadKDString("行明细为代收车船税，发票备注缺少保单号、车船税、滞纳金、税款所属期、合计", "BillSpecialGoodsRemarkCheckHelper_27", "imc-sim-common"));
            }
            return new ErrorMsgDTO(seq + "", msgTip.toString());
        }
        return null;
    }

    /**
     * 预付卡
     * 若商品服务编码前3位为”601“
     * 那么 备注中需存在“收到预付卡结算款”
     */
    public static ErrorMsgDTO checkPrepaidCardRemark(int seq, String goodCode, String remark) {
        if (goodCode.startsWith("601")) {
            StringBuilder msgTip = new StringBuilder();
            // A blank remark and a remark without the exact phrase 收到预付卡结算款 both end in the same
            // single message, so there is no separate blank branch here.
            if (StringUtils.isNotBlank(remark) && remark.contains("收到预付卡结算款")) {
                // 没有错误提示，表示符合规范
                return null;
            } else {
                msgTip.append(ResManager.loadKDString("第", "BillSpecialGoodsRemarkCheckHelper_5", "imc-sim-common")).append(seq).append(ResManager.loadKDString("行明细为预付卡，发票备注缺少收到预付卡结算款", "BillSpecialGoodsRemarkCheckHelper_28", "imc-sim-common"));
            }
            return new ErrorMsgDTO(seq + "", msgTip.toString());
        }
        return null;
    }
}
