/*
 * Stand-in for the tax-control cloud ("ISMC"): sign type, pre-generated PDF address, invoice push and file status.
 */
package standin;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static standin.StandinServer.body;
import static standin.StandinServer.handle;
import static standin.StandinServer.reply;

class TaxControlCloud {

    static void register(HttpServer server) {
        handle(server, "/ismc/FetchSignType", ex -> {
            JSONObject data = new JSONObject();
            data.put("pdfSignType", "0");
            data.put("paperNeedPdf", "0");
            answer(ex, "0000", "", data);
        });
        handle(server, "/ismc/FetchPrePdfUrl", ex -> {
            JSONObject request = JSON.parseObject(body(ex)).getJSONObject("data");
            String orderNo = request.getString("orderno");
            JSONObject data = new JSONObject();
            data.put("fileurl", StandinServer.keepFile("ismc/pre/" + orderNo + ".pdf", pdf(request)));
            data.put("snapshoturl", StandinServer.keepFile("ismc/pre/" + orderNo + ".jpg", pdf(request)));
            answer(ex, "0000", "", data);
        });
        handle(server, "/ismc/SimSyncVatInvoice", ex -> {
            JSONObject data = JSON.parseObject(body(ex)).getJSONObject("data");
            JSONArray invoices = data.getJSONArray("invoiceList");
            if (invoices == null || invoices.isEmpty()) {
                answer(ex, "9999", "发票列表为空", null);
                return;
            }
            for (int i = 0; i < invoices.size(); i++) {
                JSONObject invoice = invoices.getJSONObject(i);
                if (isBlank(invoice.getString("orderno")) || isBlank(invoice.getString("invoiceno"))) {
                    answer(ex, "9999", "发票缺少订单号或发票号码", null);
                    return;
                }
            }
            for (int i = 0; i < invoices.size(); i++) {
                JSONObject invoice = invoices.getJSONObject(i);
                invoice.put("isCreatePDF", data.getBooleanValue("isCreatePDF"));
                StandinServer.PUSHED.put(invoice.getString("orderno"), invoice);
            }
            answer(ex, "0000", "", null);
        });
        handle(server, "/ismc/SimSyncInvoiceStatus", ex -> {
            Object rows = JSON.parseObject(body(ex)).get("data");
            JSONArray list = rows instanceof JSONArray ? (JSONArray) rows : new JSONArray();
            if (rows instanceof JSONObject) {
                list.add(rows);
            }
            JSONArray success = new JSONArray();
            JSONArray fail = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                String orderNo = list.getJSONObject(i).getString("orderno");
                JSONObject pushed = StandinServer.PUSHED.get(orderNo);
                JSONObject row = new JSONObject();
                row.put("orderno", orderNo);
                if (pushed != null && pushed.getBooleanValue("isCreatePDF")) {
                    row.put("fileurl", StandinServer.keepFile("ismc/" + orderNo + ".pdf", pdf(pushed)));
                    row.put("snapshoturl", StandinServer.keepFile("ismc/" + orderNo + ".jpg", pdf(pushed)));
                    success.add(row);
                } else {
                    fail.add(row);
                }
            }
            JSONObject data = new JSONObject();
            data.put("ofdStatusSuccessList", success);
            data.put("ofdStatusFailList", fail);
            answer(ex, "0000", "", data);
        });
    }

    private static byte[] pdf(JSONObject invoice) {
        return ("invoice " + invoice.getString("invoiceno") + " order " + invoice.getString("orderno"))
                .getBytes(StandardCharsets.UTF_8);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static void answer(HttpExchange ex, String code, String msg, JSONObject data) throws java.io.IOException {
        JSONObject answer = new JSONObject();
        answer.put("errorCode", code);
        answer.put("errorMsg", msg);
        answer.put("respData", data == null ? null : data.toJSONString());
        reply(ex, answer);
    }
}
