/*
 * Exercises the special-ticket checks of InvoiceAllESpecialCheckService against BaseInvoice
 * objects parsed from JSON: building service, real-estate lease, freight, real-estate sale,
 * refined oil, tobacco, passenger transport, vehicle, and vehicle and vessel tax. Most tests keep
 * a valid invoice string left open before its closing brace. They show that string passes, then
 * append or replace one field to break a single rule and expect the exact error text. Appending
 * ",field:x" works because the later value of a repeated key replaces the earlier one. Division
 * and enterprise lookups see only what a test saves, because the store is cleared before each
 * test.
 */
package kd.imc.sim.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.model.BaseInvoice;

public class InvoiceAllESpecialCheckServiceTest {

    private final InvoiceAllESpecialCheckService service = new InvoiceAllESpecialCheckService();

    @Before
    public void emptyStore() {
        // Clears saved entities so that a division or enterprise saved by one test cannot make
        // another test's lookup succeed.
        MemoryStore.clear();
    }

    @Test
    public void buildingService() {
        // The closing brace is left off so each case can append an overriding field before closing
        // the object.
        String valid = "{billno:'B1',simpleaddress:'广东省深圳市',detailaddress:'科技路1号',crosscitysign:'0',buildingname:'一期'";
        service.allEBuildCheck(invoice(valid + "}"));
        // A cross-city sign of 2 is rejected, while the 0 in the valid string passes; the message
        // allows only 0 or 1.
        refused(() -> service.allEBuildCheck(invoice(valid + ",crosscitysign:'2'}")), "单据编号[B1]跨地市标志只能是0或1");
        // Eighty-one copies of a one-character string give 81 characters, one over the
        // 80-character limit on the building name.
        refused(() -> service.allEBuildCheck(invoice(valid + ",buildingname:'" + repeat("楼", 81) + "'}")),
                "单据编号[B1]建筑项目名称长度不能超过80个字符");
    }

    @Test
    public void realEstateLease() {
        // The single line item has rowtype 0 with a unit price and quantity; the quantity check
        // below names this row as [1], so rows are counted from 1.
        String valid = "{billno:'B2',specialtype:'E06',simpleaddress:'广东省深圳市',detailaddress:'科技路1号',estateid:'粤2026',"
                + "crosscitysign:'1',areaunit:'平方米',startleasedate:'2026-01-01',endleasedate:'2026-12-31',"
                + "invoiceItemList:[{rowtype:'0',unitprice:100,num:1}]";
        service.allEEstateCheck(invoice(valid + "}"));
        // This address contains none of the required keywords (street, road, village, township,
        // town, avenue, lane, number), so the detail-address rule fails.
        refused(() -> service.allEEstateCheck(invoice(valid + ",detailaddress:'科技园'}")),
                "单据编号[B2]详细地址必须包含“街、路、村、乡、镇、道、巷、号”等关键词之一");
        // An empty end date alone is reported as missing lease dates, even though the start date
        // is present.
        refused(() -> service.allEEstateCheck(invoice(valid + ",endleasedate:''}")), "单据编号[B2]租赁起止日期不能为空");
        // Removing num from the only row triggers the required-quantity message for row 1.
        refused(() -> service.allEEstateCheck(invoice(valid + ",invoiceItemList:[{rowtype:'0',unitprice:100}]}")),
                "单据编号[B2]第[1]行明细数量必填");
        // Switching the special type to E05 and giving a negative approved price hits the rule
        // that the approved taxable price cannot be below 0.
        refused(() -> service.allEEstateCheck(invoice(valid + ",specialtype:'E05',approvedprice:-1,actualturnover:1}")),
                "单据编号[B2]核定计税价格不能小于0");
    }

    @Test
    public void freight() {
        String item = "{startPlace:'深圳',endPlace:'广州',transportType:'公路运输',licensePlate:'粤B1',transportGoods:'钢材'}";
        service.allEFreightCheck(invoice("{billno:'B3',freightItems:[" + item + "]}"));
        // With no freightItems at all, the freight special type reports that the freight detail is
        // required.
        refused(() -> service.allEFreightCheck(invoice("{billno:'B3'}")), "单据编号[B3]特种票种为货物运输时，货物运输明细必填");
        // Only the second item's transport type is replaced, and the error names row 2, so freight
        // rows are counted from 1 in list order.
        refused(() -> service.allEFreightCheck(invoice("{billno:'B3',freightItems:[" + item + ","
                        + item.replace("公路运输", "马车") + "]}")),
                "单据编号[B3]货物运输明细第2行，运输工具种类应该是铁路运输、公路运输、水路运输、航空运输、管道运输、其它运输工具中的一种");
    }

    @Test
    public void realEstateSaleWithCoBuyers() {
        String sale = "{provinceAdress:'广东省',cityAdreess:'深圳市',detailAddress:'科技路1号',crossCitySign:'0',areaunit:'平方米'}";
        // There are two item rows (rowtype 0 and rowtype 1) but only one sale row, yet this passes
        // once a division exists. Two sale rows fail at 75, so the count comparison does not count
        // both item rows.
        String valid = "{billno:'B4',invoiceamount:100,invoiceItemList:[{rowtype:'0',unitprice:100,num:1},{rowtype:'1'}],"
                + "estateSaleItems:[" + sale + "],coBuyerFlag:'1',coBuyerItems:[{coBuyer:'张三',cardType:'201',cardNo:'4403'}]";
        // No admin division is saved yet, so the province and city of sale row 1 match no division
        // record.
        refused(() -> service.allEEstateListCheck(invoice(valid + "}")),
                "单据编号[B4]不动产销售明细第1行，未匹配到对应【省市区县】基础资料信息，请检查数据");
        // A division whose name starts with the sale row's province followed by its city, then a
        // district, makes the lookup succeed.
        DynamicObject division = BusinessDataServiceHelper.newDynamicObject("bdm_admindivision");
        division.set("name", "广东省深圳市南山区");
        SaveServiceHelper.save(new DynamicObject[]{division});
        service.allEEstateListCheck(invoice(valid + "}"));
        // A negative invoice amount with an empty sale list passes, so neither the line-count
        // check nor a sale-row requirement applies in that case.
        service.allEEstateListCheck(invoice(valid + ",invoiceamount:-100,estateSaleItems:[]}"));
        refused(() -> service.allEEstateListCheck(invoice(valid + ",estateSaleItems:[" + sale + "," + sale + "]}")),
                "单据编号[B4]不动产销售发票：商品明细行数不等于不动产销售明细行数");
        // Dropping the province suffix leaves a name that ends in none of the allowed endings.
        refused(() -> service.allEEstateListCheck(invoice(valid + ",estateSaleItems:[" + sale.replace("广东省", "广东") + "]}")),
                "单据编号[B4]不动产销售明细第1行，不动产坐落地址（省）必须以省、自治区、特别行 政区、北京市、天津市、上海市、重庆市任意一个关键词结尾");
        // A co-buyer name containing a digit is refused; only Chinese characters and upper- or
        // lower-case letters are accepted.
        refused(() -> service.allEEstateListCheck(invoice(valid.replace("张三", "Zhang3") + "}")),
                "单据编号[B4]不动产销售多方共同购买明细第1行，共同购买方只能填写汉字、英文大小写");
    }

    @Test
    public void refinedOilAndTobaccoNeedTheSellersQualification() {
        // salertaxno 9144 is the key that the enterprise record saved below is found by, through
        // its number field.
        String oil = "{billno:'B5',specialtype:'E01',invoicetype:'026',salertaxno:'9144',invoiceItemList:[{rowtype:'0',unit:'吨',num:1}]";
        refused(() -> service.allEOilCheck(invoice(oil + "}")), "单据编号[B5]销售方不是成品油企业，不能开具成品油类明细发票。请在发票云→基础资料→企业管理中，配置相关资质");
        // With invoicetype 10xdp, the oil check passes even though no enterprise record exists, so
        // the oil qualification is not demanded for that type.
        service.allEOilCheck(invoice(oil + ",invoicetype:'10xdp'}"));
        refused(() -> service.allETobaccoCheck(invoice(oil + "}")), "单据编号[B5]当前企业不具备卷烟资质，请在发票云→基础资料→企业管理中，配置相关资质");

        // One enterprise record flagged for both oil and tobacco, with the seller's tax number,
        // lets both qualification checks pass.
        DynamicObject seller = BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo");
        seller.set("number", "9144");
        seller.set("oilenterprise", true);
        seller.set("tobaccoenterprise", true);
        SaveServiceHelper.save(new DynamicObject[]{seller});
        service.allEOilCheck(invoice(oil + "}"));
        service.allETobaccoCheck(invoice(oil + "}"));
        // With the qualification in place, the unit check still runs: only ton or litre is
        // accepted.
        refused(() -> service.allEOilCheck(invoice(oil + ",invoiceItemList:[{rowtype:'0',unit:'桶',num:1}]}")),
                "单据编号[B5]第[1]行明细请按要求填写\"单位\"。成品油只能使用“吨”或“升”为单位！");
    }

    @Test
    public void passengerTransport() {
        String traveler = "{traveler:'张三',cardType:'201',cardNo:'4403',travelDate:'2026-12-01',startPlace:'深圳',endPlace:'北京',"
                + "transportType:'1',seatClass:'经济舱'}";
        // Unlike the other checks, the first three refusals below carry no bill-number prefix in
        // their messages, while the empty-traveler refusal does.
        String valid = "{billno:'B6',invoiceItemList:[{rowtype:'0'}],travelerList:[" + traveler + "]";
        service.allETravlerCheck(invoice(valid + "}"));
        // Two item rows are refused, because passenger transport allows exactly one goods row.
        refused(() -> service.allETravlerCheck(invoice(valid + ",invoiceItemList:[{rowtype:'0'},{rowtype:'0'}]}")), "旅客运输只支持一行商品明细");
        // Transport type 1 accepts the economy-class seat in the valid string but not the
        // second-class seat substituted here.
        refused(() -> service.allETravlerCheck(invoice(valid.replace("经济舱", "二等座") + "}")), "当前第1行的交通工具类与座位等级两者不匹配！");
        refused(() -> service.allETravlerCheck(invoice(valid.replace("'201'", "'999'") + "}")), "当前第1行的证件类型不存在！");
        refused(() -> service.allETravlerCheck(invoice(valid.replace("张三", "") + "}")), "单据编号[B6]旅客运输明细第1行，出行人不能为空");
    }

    @Test
    public void vehicle() {
        String valid = "{billno:'B7',invoicetype:'08xdp',specialtype:'E14',invoiceItemList:[{rowtype:'0',unit:'辆',num:1,unitprice:100000}]";
        service.allEVehicleCheck(invoice(valid + "}"));
        // Invoicetype 08xdp passes and 10xdp is refused; only the vehicle VAT special invoice may
        // be issued.
        refused(() -> service.allEVehicleCheck(invoice(valid + ",invoicetype:'10xdp'}")), "单据编号[B7]只可开具机动车增值税专用发票");
        // A quantity of 1.5 is refused because vehicle invoice quantities must be whole numbers.
        refused(() -> service.allEVehicleCheck(invoice(valid.replace("num:1", "num:1.5") + "}")),
                "单据编号[B7]第[1]行明细请按要求填写\"数量\"。机动车增值税发票数量必须为整数");
    }

    @Test
    public void vehicleAndVesselTax() {
        String valid = "{billno:'B8',invoicetype:'10xdp',invoiceItemList:[{rowtype:'0',unit:'辆'}],vehicheVesselShipList:[{policyNo:'P1',"
                + "shipsNo:'粤B1',vehicleCode:'LSV1',periodStartDate:'2026-01-01',periodEndDate:'2026-12-01',"
                + "vehicleVesselAmount:300,vehicleLateAmount:0,vehicleTotalAmount:300}]";
        service.allEVesselVehicheCheck(invoice(valid + "}"));
        // Changing only the end date's year puts the end before the start of the tax period.
        refused(() -> service.allEVesselVehicheCheck(invoice(valid.replace("2026-12-01", "2025-12-01") + "}")),
                "单据编号[B8]代收车船税明细第1行，税款所属期结束日期不能够早于开始日期");
        // This message uses a different format from the others ("单据编号：B8," with no brackets), and
        // the unit must be exactly 辆.
        refused(() -> service.allEVesselVehicheCheck(invoice(valid.replace("'辆'", "'台'") + "}")), "单据编号：B8,单位栏必须为:辆");
        // This rule throws KDBizException rather than MsgException, so refused cannot catch it and
        // the exception is checked here directly; 10xdp passes and 08xdp is refused.
        try {
            service.allEVesselVehicheCheck(invoice(valid + ",invoicetype:'08xdp'}"));
            fail();
        } catch (KDBizException e) {
            assertEquals("代收车船税特殊票种只允许开具数电票（普通发票）", e.getMessage());
        }
    }

    private static BaseInvoice invoice(String json) {
        // Fastjson's default parsing accepts the single-quoted strings and unquoted keys used
        // throughout these tests.
        return JSON.parseObject(json, BaseInvoice.class);
    }

    /**
     * Returns text repeated the given number of times; zero or a negative count gives an empty
     * string.
     */
    private static String repeat(String text, int times) {
        StringBuilder repeated = new StringBuilder();
        for (int i = 0; i < times; i++) {
            repeated.append(text);
        }
        return repeated.toString();
    }

    /**
     * Passes only when the check throws MsgException whose getErrorMsg equals the whole expected
     * text. If the check returns normally, fail throws AssertionError, which the catch does not
     * take. Any other exception type also escapes and errors the test.
     */
    private static void refused(Runnable check, String message) {
        try {
            check.run();
            fail("expected " + message);
        } catch (MsgException e) {
            assertEquals(message, e.getErrorMsg());
        }
    }
}
