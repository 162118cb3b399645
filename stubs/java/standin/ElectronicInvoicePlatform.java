/*
 * Stand-in for the electronic-invoice service platform (sign-in check, issue orders, query by order, credit quota).
 */
package standin;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import static standin.StandinServer.answer;
import static standin.StandinServer.body;
import static standin.StandinServer.handle;
import static standin.StandinServer.reply;

class ElectronicInvoicePlatform {

    static final String OK = "0000";

    static void register(HttpServer server) {
        handle(server, "/allele/login/check", ex -> {
            JSONObject request = JSON.parseObject(body(ex));
            JSONObject data = new JSONObject();
            data.put("needLogin", StandinServer.seller(request.getString("salertaxno")).needLogin);
            reply(ex, answer(OK, "", data));
        });
        handle(server, "/allele/credit/quota", ex -> {
            StandinServer.Seller seller = StandinServer.seller(ex.getRequestHeaders().getFirst("taxNo"));
            if (seller.needLogin) {
                reply(ex, answer("1001", "税局账号需要登录", null));
                return;
            }
            reply(ex, answer(OK, "", quota(seller)));
        });
        handle(server, "/allele/invoice/open", ex -> {
            StandinServer.Seller seller = StandinServer.seller(ex.getRequestHeaders().getFirst("taxNo"));
            JSONObject request = JSON.parseObject(body(ex));
            String orderNo = first(request, "serialNo", "orderNo", "orderno", "billNo");
            BigDecimal amount = amount(request);
            if (seller.needLogin) {
                reply(ex, answer("1001", "税局账号需要登录", null));
            } else if (orderNo == null) {
                reply(ex, answer("3002", "缺少订单号", null));
            } else if (amount.compareTo(seller.available()) > 0) {
                reply(ex, answer("2001", "授信额度不足", null));
            } else {
                JSONObject order = new JSONObject();
                order.put("serialNo", orderNo);
                order.put("invoiceNo", seller.draw());
                order.put("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                order.put("invoiceAmount", amount);
                order.put("salerTaxNo", seller.taxNo);
                seller.issued = seller.issued.add(amount);
                for (String ext : new String[] {"pdf", "ofd", "xml"}) {
                    String text = "invoice " + order.getString("invoiceNo") + " order " + orderNo + " amount " + amount;
                    order.put(ext + "Url", StandinServer.keepFile("allele/" + order.getString("invoiceNo") + "." + ext,
                            text.getBytes(StandardCharsets.UTF_8)));
                }
                StandinServer.ORDERS.put(orderNo, order);
                JSONObject data = new JSONObject();
                data.put("serialNo", orderNo);
                reply(ex, answer(OK, "", data));
            }
        });
        handle(server, "/allele/invoice/query", ex -> {
            JSONObject order = StandinServer.ORDERS.get(String.valueOf(JSON.parseObject(body(ex)).getString("serialNo")));
            reply(ex, order == null ? answer("3001", "订单不存在", null) : answer(OK, "", order));
        });
    }

    static JSONObject quota(StandinServer.Seller seller) {
        JSONObject data = new JSONObject();
        data.put("availableVolume", seller.available().toPlainString());
        data.put("totalVolume", seller.total.toPlainString());
        return data;
    }

    private static String first(JSONObject request, String... keys) {
        for (String key : keys) {
            if (request.getString(key) != null && !request.getString(key).isEmpty()) {
                return request.getString(key);
            }
        }
        return null;
    }

    /** The amount of the order: its own total, else the sum of its lines. */
    private static BigDecimal amount(JSONObject request) {
        String total = first(request, "invoiceAmount", "totalAmount", "amount");
        if (total != null) {
            return new BigDecimal(total);
        }
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray items = request.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            String line = first(items.getJSONObject(i), "amount", "taxAmount");
            sum = line == null ? sum : sum.add(new BigDecimal(line));
        }
        return sum;
    }
}
