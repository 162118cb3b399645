import java.math.BigDecimal;
import java.nio.file.Files;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.sim.common.dto.allele.AllEleQueryInvoiceRequestDTO;
import kd.imc.sim.common.helper.allele.AllEleInvoiceFileHelper;
import kd.imc.sim.common.service.IssueInvoiceService;
import standin.StandinServer;

/**
 * 示例：在平台替身中准备销方与一张两行的数电发票，经电子发票服务平台替身开票，按平台结果置为已开具，生成发票文件并输出结果
 */
public class IssueInvoiceExample {

    private static final String SELLER = "91330100MA2KEXAMPL";

    public static void main(String[] args) throws Exception {
        try {
            run();
        } finally {
            StandinServer.stop();
        }
    }

    private static void run() throws Exception {
        // 服务替身：电子发票服务平台、乐企平台、文件存储等，地址写入配置；本地文件目录
        StandinServer.configure();
        StandinServer.setConfig("file_server", "local_dir", Files.createTempDirectory("imc-example").toString());

        // 销方（经电子发票服务平台开票）：组织、企业基础信息、组织的企业信息、开票参数设置，税收分类编码
        DynamicObject org = save(with(BusinessDataServiceHelper.newDynamicObject("bos_org"), "name", "示例科技有限公司"));
        DynamicObject ep = save(with(BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo"),
                "number", SELLER, "name", "示例科技有限公司", "org", org, "issuechannel", "rpa"));
        save(with(BusinessDataServiceHelper.newDynamicObject("bdm_org"), "id", org.getPkValue(), "epinfo", ep));
        save(with(BusinessDataServiceHelper.newDynamicObject("bdm_issue_inv_setting"), "org", org.getPkValue()));
        save(with(BusinessDataServiceHelper.newDynamicObject("bdm_taxcode"), "number", "3040201000000000000", "simplename", "信息技术服务"));

        // 发票：数电普票，两行明细
        DynamicObject invoice = with(BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice"),
                "billno", "EX-0001", "orderno", "EX-ORDER-0001", "invoicetype", "10xdp", "orgid", org,
                "salertaxno", SELLER, "salername", "示例科技有限公司", "saleraddr", "杭州市西湖区文一路1号 0571-88888888",
                "buyername", "购买方有限公司", "buyertaxno", "91110000MA00BUYER1", "buyerproperty", "0",
                "invoiceamount", new BigDecimal("300.00"), "totaltax", new BigDecimal("39.00"),
                "totalamount", new BigDecimal("339.00"), "drawer", "张三", "issuetype", "0", "invoicestatus", "");
        line(invoice, "*信息技术服务*软件开发", 1, "100.00", "100.00", "13.00");
        line(invoice, "*信息技术服务*运维服务", 2, "100.00", "200.00", "26.00");
        save(invoice);

        // 开票：提交到电子发票服务平台
        MsgResponse response = IssueInvoiceService.doIssueInvoice(invoice);
        System.out.println("开票响应: " + JSON.toJSONString(response));

        // 平台结果：按订单号查询，作为开票成功结果处理（发票号码、开票时间），发票置为已开具
        AllEleQueryInvoiceRequestDTO query = new AllEleQueryInvoiceRequestDTO();
        query.setSerialNo(invoice.getString("orderno"));
        query.setRequest_path(AllEleInterfaceTypeEnum.QUERY_INVOICE_BY_ORDERNO.getRequestPath());
        AllEleResponseDTO<JSONObject> order = AllEleServiceHelper.doPost(SELLER, query, JSONObject.class);
        JSONObject data = order.getData();
        invoice.set("fileurl", data.getString("ofdUrl"));
        invoice.set("pdffileurl", data.getString("pdfUrl"));
        invoice.set("xmlfileurl", data.getString("xmlUrl"));
        JSONObject result = new JSONObject();
        result.put("invoiceno", data.getString("invoiceNo"));
        result.put("invoicecode", "");
        result.put("issuetime", data.getString("issueTime"));
        MsgResponse issued = new MsgResponse();
        issued.setErrorCode(ErrorType.SUCCESS.getCode());
        issued.setRespData(result.toJSONString());
        IssueInvoiceService.handleIssueResponse(invoice, issued);

        // 发票文件记录：XML、OFD、PDF、JPG，平台开具（rpa）的文件为平台上的文件
        AllEleInvoiceFileHelper.addFileRecord(invoice, "rpa");
        save(invoice);

        // 开票后的异步任务（推送税控云等）结束后再输出
        for (int i = 0; i < 50 && !StandinServer.PUSHED.containsKey(invoice.getString("orderno")); i++) {
            Thread.sleep(100);
        }
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        System.out.println("发票号码: " + stored.getString("invoiceno") + "，开票状态: " + stored.getString("issuestatus")
                + "，发票状态: " + stored.getString("invoicestatus"));
        for (String field : new String[] {"fileurl", "pdffileurl", "xmlfileurl", "snapshoturl"}) {
            System.out.println(field + ": " + stored.getString(field));
        }
        for (DynamicObject file : BusinessDataServiceHelper.load("sim_vatinvoice_file", "filetype,issuechannel,remotefileurl",
                new QFilter("invoiceno", "=", stored.getString("invoiceno")).toArray())) {
            System.out.println("文件记录 " + file.getString("filetype") + " (" + file.getString("issuechannel") + "): " + file.getString("remotefileurl"));
        }
    }

    private static void line(DynamicObject invoice, String name, int num, String price, String amount, String tax) {
        with(invoice.getDynamicObjectCollection("items").addNew(), "goodsname", name, "goodscode", "3040201000000000000",
                "num", new BigDecimal(num), "unitprice", new BigDecimal(price), "amount", new BigDecimal(amount),
                "taxrate", new BigDecimal("0.13"), "tax", new BigDecimal(tax), "rowtype", "0");
    }

    private static DynamicObject with(DynamicObject object, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            object.set((String) kv[i], kv[i + 1]);
        }
        return object;
    }

    private static DynamicObject save(DynamicObject object) {
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }
}
