/*
 * Stand-in for the receivables (AR) system, reached over HTTP (token, then bill notices) or as its deployed service
 * fi.ar.IssueInvoiceService.issueInvoice, and for the EAS gateway of the business systems configured in
 * invsm_callback_config.
 */
package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import kd.bos.servicehelper.DispatchServiceHelper;

import static standin.StandinServer.body;
import static standin.StandinServer.handle;
import static standin.StandinServer.query;
import static standin.StandinServer.reply;

class Receivables {

    /** tokens handed out, each good for the notices that carry it */
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    static void register(HttpServer server) {
        // AR: {appId, appSecret, user, accountId} → {data:{accessToken}}; a blank appId or secret is refused
        handle(server, "/ar/token", ex -> {
            JSONObject request = JSON.parseObject(body(ex));
            JSONObject answer = new JSONObject();
            if (isBlank(request.getString("appId")) || isBlank(request.getString("appSecret"))) {
                answer.put("errorCode", "401");
                answer.put("message", "invalid app");
            } else {
                String token = "tk" + StandinServer.SEQ.incrementAndGet();
                TOKENS.add(token);
                JSONObject data = new JSONObject();
                data.put("accessToken", token);
                answer.put("data", data);
            }
            reply(ex, answer);
        });
        // AR: {datas:[{billNo, interfaceCode}]} with ?access_token= → {success}
        handle(server, "/ar/issue", ex -> {
            Map<String, String> params = query(ex.getRequestURI());
            JSONObject notices = JSON.parseObject(body(ex));
            reply(ex, TOKENS.contains(params.get("access_token")) ? receive(notices) : answer(false));
        });
        // EAS gateway: forwards to the business system named in the path and wraps its answer
        // {errCode: "0000" once delivered, description, data: {code, errorCode, message}}
        handle(server, "/eas/", ex -> {
            String system = ex.getRequestURI().getPath().substring("/eas/".length());
            JSONObject received = new JSONObject();
            received.put("system", system);
            received.put("businessSystemCode", ex.getRequestHeaders().getFirst("businessSystemCode"));
            received.put("body", JSON.parse(body(ex)));
            StandinServer.CALLBACKS.add(received);
            boolean ok = !StandinServer.REFUSING_SYSTEMS.contains(system);
            JSONObject data = new JSONObject();
            data.put("code", ok ? "0000" : "9999");
            data.put("errorCode", ok ? "0" : "1");
            data.put("message", ok ? "ok" : "refused");
            JSONObject answer = new JSONObject();
            answer.put("errCode", "0000");
            answer.put("description", "");
            answer.put("data", data);
            reply(ex, answer);
        });
    }

    /** The receivables application's service: [{billNo, interfaceCode}] as JSON text → {success} as JSON text. */
    static void registerService() {
        DispatchServiceHelper.register("fi", "ar", "IssueInvoiceService", "issueInvoice", args -> {
            JSONObject notices = new JSONObject();
            notices.put("datas", JSON.parseArray((String) args[0]));
            return receive(notices).toJSONString();
        });
    }

    /** Keeps the notices and answers; refused while AR is among the refusing systems. */
    private static JSONObject receive(JSONObject notices) {
        JSONObject received = new JSONObject();
        received.put("system", "AR");
        received.put("body", notices);
        StandinServer.CALLBACKS.add(received);
        return answer(!StandinServer.REFUSING_SYSTEMS.contains("AR"));
    }

    private static JSONObject answer(boolean ok) {
        JSONObject answer = new JSONObject();
        answer.put("success", ok);
        answer.put("message", ok ? "ok" : "refused");
        return answer;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
