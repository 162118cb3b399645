/*
 * Sends HTTP POST requests with HttpURLConnection and returns the response body. doPostJson
 * encodes the text as UTF-8, adds a JSON content type unless one is set, and calls doPost. doPost
 * opens the connection through open, which can use an HTTP proxy and sets the timeouts. It then
 * copies the headers, adds the current tenant and trace ids, writes the body and reads the reply.
 */
package kd.imc.bdm.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * HTTP 请求工具（外部服务调用）
 */
public class HttpUtil {

    private static final Log LOG = LogFactory.getLog(HttpUtil.class);

    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    /**
     * 以 JSON 报文 POST 请求，返回响应文本
     *
     * @param url     地址
     * @param proxy   代理（host:port），为空不使用
     * @param headers 请求头，可为空
     * @param body    JSON 报文
     */
    public static String doPostJson(String url, String proxy, Map<String, String> headers, String body) throws IOException {
        // The caller's map is copied, so adding the content type never changes it, and a null map
        // is accepted.
        Map<String, String> allHeaders = headers == null ? new HashMap<>(4) : new HashMap<>(headers);
        // The key match is case-sensitive, so a caller header named "content-type" does not stop
        // this one from being added.
        allHeaders.putIfAbsent("Content-Type", "application/json;charset=UTF-8");
        return new String(doPost(url, proxy, allHeaders, body.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /**
     * POST 请求，返回响应内容（非 2xx 时返回错误响应内容）
     */
    public static byte[] doPost(String url, String proxy, Map<String, String> headers, byte[] body) throws IOException {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = open(url, proxy);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (headers != null) {
            headers.forEach(conn::setRequestProperty);
        }
        RequestContext context = RequestContext.get();
        if (context != null) {
            // These are set after the caller's headers, so they replace any caller header with the
            // same name.
            conn.setRequestProperty("tenantId", context.getTenantId());
            conn.setRequestProperty("traceId", context.getTraceId());
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        try {
            int status = conn.getResponseCode();
            // At status 400 or above the error stream is read, so a failing server's body comes
            // back as a normal result instead of an exception. Callers must inspect the content.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream returns null when there is no body to read; that case gives an empty
            // array.
            byte[] result = in == null ? new byte[0] : in.readAllBytes();
            LOG.info("HttpUtil-doPost:{} status:{} 耗时：{}", url, status, System.currentTimeMillis() - start);
            return result;
        } finally {
            // The connection is released even when reading the response throws.
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String proxy) throws IOException {
        URL target = new URL(url);
        HttpURLConnection conn;
        // The proxy must be host:port; for example "proxyhost:8080" gives host proxyhost and port
        // 8080. Text without a colon means a direct connection, and a non-numeric port throws
        // NumberFormatException.
        if (proxy != null && proxy.contains(":")) {
            String[] hostPort = proxy.split(":");
            conn = (HttpURLConnection) target.openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]))));
        } else {
            conn = (HttpURLConnection) target.openConnection();
        }
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }
}
