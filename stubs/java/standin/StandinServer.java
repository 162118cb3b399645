/*
 * Stand-in for the outside servers (electronic-invoice service platform, direct-connection tax platform, tax-control
 * cloud, tax-control component, remote file store, business systems receiving callbacks, mail/SMS sender): one small
 * HTTP server on 127.0.0.1 whose answers are computed from the request and its own state.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The server, its state, and the configuration that points the clients at it.
 */
public class StandinServer {

    /** A seller (tax number) as the platforms know it. */
    public static class Seller {
        public final String taxNo;
        public BigDecimal total = new BigDecimal("1000000.00");
        public BigDecimal issued = BigDecimal.ZERO;
        /** the tax-bureau account of the seller must sign in again */
        public boolean needLogin;
        public boolean risk;
        public String taxOffice = "11101000000";
        final Deque<String> pool = new ArrayDeque<>();

        Seller(String taxNo) {
            this.taxNo = taxNo;
        }

        public BigDecimal available() {
            return total.subtract(issued);
        }

        synchronized String draw() {
            if (pool.isEmpty()) {
                pool.add(String.format("24%018d", SEQ.incrementAndGet()));
            }
            String no = pool.poll();
            DRAWN.put(no, taxNo);
            return no;
        }

        synchronized void giveBack(String no) {
            if (taxNo.equals(DRAWN.remove(no))) {
                pool.addFirst(no);
            }
        }
    }

    static final AtomicLong SEQ = new AtomicLong();
    static final Map<String, String> DRAWN = new ConcurrentHashMap<>();
    static final Map<String, Seller> SELLERS = new ConcurrentHashMap<>();
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** invoices pushed to the tax-control cloud, by order number */
    public static final Map<String, JSONObject> PUSHED = new ConcurrentHashMap<>();
    /** orders of the electronic-invoice platform, by serial number */
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** invoices uploaded to the direct-connection platform, by invoice number */
    public static final Map<String, JSONObject> UPLOADS = new ConcurrentHashMap<>();
    /** callbacks received by the business systems: system, headers, body */
    public static final List<JSONObject> CALLBACKS = new CopyOnWriteArrayList<>();
    /** mails and text messages sent */
    public static final List<JSONObject> MESSAGES = new CopyOnWriteArrayList<>();
    /** business systems that refuse callbacks */
    public static final List<String> REFUSING_SYSTEMS = new CopyOnWriteArrayList<>();

    private static HttpServer server;
    private static String baseUrl;

    /** Starts the server (once) on a free port and returns its base URL. */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        ElectronicInvoicePlatform.register(server);
        LqptPlatform.register(server);
        TaxControlCloud.register(server);
        TaxComponent.register(server);
        FileStore.register(server);
        Receivables.register(server);
        server.createContext("/callback/", ex -> {
            String system = ex.getRequestURI().getPath().substring("/callback/".length());
            JSONObject received = new JSONObject();
            received.put("system", system);
            received.put("businessSystemCode", ex.getRequestHeaders().getFirst("businessSystemCode"));
            received.put("body", JSON.parse(body(ex)));
            CALLBACKS.add(received);
            boolean ok = !REFUSING_SYSTEMS.contains(system);
            JSONObject answer = new JSONObject();
            answer.put("success", ok);
            answer.put("code", ok ? "0000" : "9999");
            answer.put("errorCode", ok ? "0" : "1");
            answer.put("message", ok ? "ok" : "refused");
            reply(ex, answer);
        });
        server.createContext("/msg/send", ex -> {
            MESSAGES.add(JSON.parseObject(body(ex)));
            reply(ex, JSON.parseObject("{\"code\":\"0000\"}"));
        });
        server.start();
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** Forgets every seller, order, file, push, callback and message. */
    public static void reset() {
        SELLERS.clear();
        DRAWN.clear();
        FILES.clear();
        PUSHED.clear();
        ORDERS.clear();
        UPLOADS.clear();
        CALLBACKS.clear();
        MESSAGES.clear();
        REFUSING_SYSTEMS.clear();
    }

    public static Seller seller(String taxNo) {
        return SELLERS.computeIfAbsent(taxNo, Seller::new);
    }

    /** Writes the bdm_imc_config rows that point every client at this server (started if need be); registers the receivables service. */
    public static void configure() {
        String base = start();
        Receivables.registerService();
        setConfig("allele_server", "url", base + "/allele");
        setConfig("bdm_lqpt", "url", base);
        setConfig("ismc_server", "url", base + "/ismc");
        setConfig("component_server", "url", base);
        setConfig("invoicefile_config", "s3_url", base + "/s3");
        setConfig("msg_server", "url", base);
    }

    /** Callback address of a business system on this server. */
    public static String callbackUrl(String system) {
        return start() + "/callback/" + system;
    }

    public static void setConfig(String type, String key, String value) {
        QFilter filter = new QFilter("type", "=", type).and("key", "=", key);
        DynamicObject row = QueryServiceHelper.queryOne("bdm_imc_config", "id", filter.toArray());
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("bdm_imc_config");
        if (row != null) {
            config.set("id", row.get("id"));
        }
        config.set("type", type);
        config.set("key", key);
        config.set("value", value);
        SaveServiceHelper.save(new DynamicObject[] {config});
    }

    /** Keeps a file and returns the URL that serves it. */
    static String keepFile(String path, byte[] content) {
        FILES.put(path, content);
        return baseUrl + "/files/" + path;
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(bytes(ex), StandardCharsets.UTF_8);
    }

    static byte[] bytes(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    static void reply(HttpExchange ex, JSONObject answer) throws IOException {
        send(ex, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    static void send(HttpExchange ex, int status, byte[] content, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(content);
        }
    }

    /** An answer in the shape of the two tax platforms: errcode, description, data. */
    static JSONObject answer(String errcode, String description, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("errcode", errcode);
        answer.put("description", description);
        answer.put("data", data);
        return answer;
    }

    static void handle(HttpServer server, String path, HttpHandler handler) {
        server.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException e) {
                send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("stand-in servers at " + start());
        Thread.currentThread().join();
    }
}
