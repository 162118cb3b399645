/*
 * Configures StandinServer and saves a seller organisation with its enterprise, org link, issue
 * settings and tax code. It then builds and saves a two-line digital normal invoice (type 10xdp)
 * and issues it through IssueInvoiceService. The response data is turned into an issue result with
 * an issue time and passed back through handleIssueResponse as a success. File records are then
 * added and the invoice is saved again. run waits briefly for the order number to appear in
 * StandinServer.PUSHED, then reloads the invoice and its sim_vatinvoice_file rows from storage and
 * prints them.
 */
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.sim.common.helper.allele.AllEleInvoiceFileHelper;
import kd.imc.sim.common.service.IssueInvoiceService;
import standin.StandinServer;

/**
 * 示例：在平台替身中准备销方与一张两行的数电发票，经乐企平台替身开票，按开具结果置为已开具，生成发票文件并输出结果
 */
public class IssueInvoiceExample {

    /**
     * Used both as the enterprise number and as the invoice's salertaxno, so both records carry
     * the same seller id.
     */
    private static final String SELLER = "91330100MA2KEXAMPL";

    public static void main(String[] args) throws Exception {
        try {
            run();
        } finally {
            // Runs in finally, so StandinServer is stopped even when run throws.
            StandinServer.stop();
        }
    }

    private static void run() throws Exception {
        // 服务替身：电子发票服务平台、乐企平台、文件存储等，地址写入配置；本地文件目录
        StandinServer.configure();
        // Files are written under a new temp directory created for each run.
        StandinServer.setConfig("file_server", "local_dir", Files.createTempDirectory("imc-example").toString());
        StandinServer.setConfig("invoicefile_config", "not_upload_s3", "notUploadS3");
        StandinServer.setConfig("bdm_lqpt", "taxcheck", "1");

        // 销方（经乐企平台开票）：组织、企业基础信息、组织的企业信息、开票参数设置，税收分类编码
        DynamicObject org = save(with(BusinessDataServiceHelper.newDynamicObject("bos_org"), "name", "示例科技有限公司"));
        DynamicObject ep = save(with(BusinessDataServiceHelper.newDynamicObject("bdm_enterprise_baseinfo"),
                "number", SELLER, "name", "示例科技有限公司", "org", org, "issuechannel", "lqpt"));
        // bdm_org takes the org's primary key as its id and points to the enterprise record
        // through epinfo.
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
        // Amounts and tax are given, not computed: 1 × 100.00 = 100.00 with 13.00 tax, and 2 ×
        // 100.00 = 200.00 with 26.00, summing to the header's 300.00, 39.00 and 339.00.
        line(invoice, "*信息技术服务*软件开发", 1, "100.00", "100.00", "13.00");
        line(invoice, "*信息技术服务*运维服务", 2, "100.00", "200.00", "26.00");
        save(invoice);

        // 开票：乐企平台赋号并上传
        MsgResponse response = IssueInvoiceService.doIssueInvoice(invoice);
        System.out.println("开票响应: " + JSON.toJSONString(response));

        // 乐企平台受理后的开具结果：发票号码、开票时间，发票置为已开具
        JSONObject result = JSON.parseObject(response.getRespData());
        result.put("invoicecode", "");
        // The issue result reuses the response's respData, with invoicecode overwritten and
        // issuetime set to the current time as yyyy-MM-dd HH:mm:ss.
        result.put("issuetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        MsgResponse issued = new MsgResponse();
        // The rebuilt response carries the SUCCESS code, so handleIssueResponse receives a
        // successful response holding that result.
        issued.setErrorCode(ErrorType.SUCCESS.getCode());
        issued.setRespData(result.toJSONString());
        IssueInvoiceService.handleIssueResponse(invoice, issued);

        // 发票文件：生成 XML、OFD、PDF、JPG 并存入文件服务
        AllEleInvoiceFileHelper.addFileRecord(invoice, "lqpt");
        save(invoice);

        // 开票后的异步任务（推送税控云等）结束后再输出
        for (int i = 0; i < 50 && !StandinServer.PUSHED.containsKey(invoice.getString("orderno")); i++) {
            // Polls at most 50 times, 100 ms apart (about 5 seconds), for the order number in
            // StandinServer.PUSHED; on timeout it prints anyway.
            Thread.sleep(100);
        }
        // Reloads from storage, so the printed fields are the saved values rather than the
        // in-memory invoice.
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        System.out.println("发票号码: " + stored.getString("invoiceno") + "，开票状态: " + stored.getString("issuestatus")
                + "，发票状态: " + stored.getString("invoicestatus"));
        for (String field : new String[] {"fileurl", "pdffileurl", "xmlfileurl", "snapshoturl"}) {
            System.out.println(field + ": " + stored.getString(field));
        }
        for (DynamicObject file : BusinessDataServiceHelper.load("sim_vatinvoice_file", "filetype,localfileurl",
                new QFilter("invoiceno", "=", stored.getString("invoiceno")).toArray())) {
            System.out.println("文件 " + file.getString("filetype") + ": " + file.getString("localfileurl"));
        }
    }

    /**
     * Adds one items row with the shared tax code and a fixed rate of 0.13; amount and tax come
     * from the caller and are not checked against num × price or the rate.
     */
    private static void line(DynamicObject invoice, String name, int num, String price, String amount, String tax) {
        with(invoice.getDynamicObjectCollection("items").addNew(), "goodsname", name, "goodscode", "3040201000000000000",
                "num", new BigDecimal(num), "unitprice", new BigDecimal(price), "amount", new BigDecimal(amount),
                "taxrate", new BigDecimal("0.13"), "tax", new BigDecimal(tax), "rowtype", "0");
    }

    /**
     * kv alternates name and value; a non-String name throws ClassCastException and an odd length
     * throws ArrayIndexOutOfBoundsException. Returns the same object for chaining.
     */
    private static DynamicObject with(DynamicObject object, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            object.set((String) kv[i], kv[i + 1]);
        }
        return object;
    }

    /**
     * Saves a single object and returns it, so calls can nest inside with(...).
     */
    private static DynamicObject save(DynamicObject object) {
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }
}
