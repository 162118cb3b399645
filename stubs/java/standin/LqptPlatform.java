/*
 * Stand-in for the direct-connection tax platform (taxpayer, number pool, invoice upload, credit quota, access config).
 */
package standin;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import static standin.StandinServer.answer;
import static standin.StandinServer.body;
import static standin.StandinServer.handle;
import static standin.StandinServer.reply;

class LqptPlatform {

    static final String OK = "0000";

    static void register(HttpServer server) {
        handle(server, "/lqpt/taxpayer", ex -> {
            StandinServer.Seller seller = StandinServer.seller(JSON.parseObject(body(ex)).getString("nsrsbh"));
            JSONObject data = new JSONObject();
            data.put("nsrsbh", seller.taxNo);
            data.put("zgswskfjdm", seller.taxOffice);
            data.put("fxnsrbz", seller.risk ? "Y" : "N");
            reply(ex, answer(OK, "", data));
        });
        handle(server, "/lqpt/invoiceno/get", ex -> {
            JSONObject data = new JSONObject();
            data.put("fphm", StandinServer.seller(JSON.parseObject(body(ex)).getString("nsrsbh")).draw());
            reply(ex, answer(OK, "", data));
        });
        handle(server, "/lqpt/invoiceno/back", ex -> {
            JSONObject request = JSON.parseObject(body(ex));
            StandinServer.seller(request.getString("nsrsbh")).giveBack(request.getString("fphm"));
            reply(ex, answer(OK, "", null));
        });
        handle(server, "/lqpt/upload", ex -> {
            JSONObject invoice = JSON.parseObject(body(ex)).getJSONObject("invoice");
            String fphm = invoice.getString("fphm");
            JSONObject kept = fphm == null ? null : StandinServer.UPLOADS.get(fphm);
            if (kept != null) {
                reply(ex, answer(OK, "", kept));
                return;
            }
            String owner = fphm == null ? null : StandinServer.DRAWN.get(fphm);
            BigDecimal hjje = invoice.getBigDecimal("hjje") == null ? BigDecimal.ZERO : invoice.getBigDecimal("hjje");
            if (owner == null) {
                reply(ex, answer("4001", "发票号码未分配", null));
                return;
            }
            StandinServer.Seller seller = StandinServer.seller(invoice.getString("nsrsbh"));
            if (hjje.compareTo(seller.available()) > 0) {
                reply(ex, answer("2001", "授信额度不足", null));
                return;
            }
            seller.issued = seller.issued.add(hjje);
            JSONObject data = new JSONObject();
            data.put("sllsh", "SL" + StandinServer.SEQ.incrementAndGet());
            data.put("fphm", fphm);
            data.put("invoice", invoice);
            StandinServer.UPLOADS.put(fphm, data);
            reply(ex, answer(OK, "", data));
        });
        handle(server, "/lqpt/sxed", ex -> reply(ex, answer(OK, "",
                ElectronicInvoicePlatform.quota(StandinServer.seller(JSON.parseObject(body(ex)).getString("nsrsbh"))))));
        handle(server, "/lqpt/epconfig", ex -> {
            String taxNo = JSON.parseObject(body(ex)).getString("nsrsbh");
            JSONObject data = new JSONObject();
            data.put("nsrsbh", taxNo);
            data.put("sydwptbh", "PT" + taxNo);
            reply(ex, answer(OK, "", data));
        });
    }
}
