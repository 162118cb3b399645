/*
 * Stand-in for the tax-control component of a tax device (vehicle invoices issued and reversed).
 */
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import static standin.StandinServer.body;
import static standin.StandinServer.handle;
import static standin.StandinServer.reply;

class TaxComponent {

    /** issued vehicle invoices by code + number; value "red" once reversed */
    static final Map<String, String> ISSUED = new ConcurrentHashMap<>();

    static void register(HttpServer server) {
        handle(server, "/component/", ex -> {
            String jqbh = ex.getRequestURI().getPath().substring("/component/".length());
            JSONObject request = JSON.parseObject(body(ex));
            JSONObject data = request.getJSONObject("data");
            JSONObject answer = new JSONObject();
            if ("jdcfpkj".equals(request.getString("czlx"))) {
                String total = data == null ? null : data.getString("total");
                if (total == null || new BigDecimal(total).signum() <= 0) {
                    answer.put("errcode", "1");
                    answer.put("description", "价税合计必须大于0");
                } else {
                    answer.put("errcode", "0");
                    answer.put("sjd", issue(jqbh, "blue").toJSONString());
                }
            } else if ("jdcfphc".equals(request.getString("czlx"))) {
                String key = data.getString("fpdm") + data.getString("fphm");
                if (!ISSUED.containsKey(key)) {
                    answer.put("errcode", "2");
                    answer.put("description", "原发票不存在");
                } else if ("red".equals(ISSUED.get(key))) {
                    answer.put("errcode", "3");
                    answer.put("description", "原发票已红冲");
                } else {
                    ISSUED.put(key, "red");
                    JSONObject sjd = issue(jqbh, "reversal");
                    sjd.put("serialnum", "R" + StandinServer.SEQ.incrementAndGet());
                    answer.put("errcode", "0");
                    answer.put("sjd", sjd.toJSONString());
                }
            } else {
                answer.put("errcode", "9");
                answer.put("description", "不支持的操作类型");
            }
            reply(ex, answer);
        });
    }

    private static JSONObject issue(String jqbh, String kind) {
        long seq = StandinServer.SEQ.incrementAndGet();
        JSONObject sjd = new JSONObject();
        sjd.put("fpdm", "1" + String.format("%09d", Math.abs(jqbh.hashCode()) % 1000000000));
        sjd.put("fphm", String.format("%08d", seq));
        sjd.put("kprq", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sjd.put("jym", String.format("%020d", seq * 7919));
        ISSUED.put(sjd.getString("fpdm") + sjd.getString("fphm"), kind);
        return sjd;
    }
}
