/*
 * Starts one loopback HTTP server for the whole class and checks HttpUtil's GET, JSON POST,
 * multipart POST and getResult against it. The /echo handler writes back the method, query,
 * Content-Type, tenantId header and body, joined by "|", so each test reads what was sent from the
 * returned text. The /missing handler always answers 404. The port, and so the base URL, is known
 * only after startServer has run.
 */
package kd.imc.sim.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.context.RequestContext;

public class HttpUtilTest {

    /**
     * Shared by every test: created once in startServer and stopped in stopServer.
     */
    private static HttpServer server;
    /**
     * Holds the scheme, the loopback host and the port the server actually bound, with no path;
     * the tests append /echo or /missing.
     */
    private static String base;

    /** Answers with what it was sent: method, query, content type, tenant header and body. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", HttpUtilTest::echo);
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body, and close ends the exchange.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // This is read after start so that the URL carries the real bound port, not 0.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getReturnsTheBodyOfAnOkAnswerOnly() {
        // Traced through echo, the expected text holds GET, the query q=1, no Content-Type and no
        // tenantId header (both print as null) and an empty body. So with a null second argument
        // doGet sends neither header.
        assertEquals("GET|q=1|null|null|", HttpUtil.doGet(base + "/echo?q=1", null));
        // A non-200 answer must come back as null, not as empty text or an exception.
        assertNull(HttpUtil.doGet(base + "/missing", null));
    }

    @Test
    public void jsonPostSendsTheBodyWithTheContextHeaders() throws Exception {
        // The tenantId header must equal this thread's context tenant. The non-ASCII text must
        // survive the round trip, and echo decodes the body as UTF-8. trim lets the reply have
        // whitespace around it.
        String answer = HttpUtil.doPostJson(base + "/echo", null, null, "{\"a\":\"发票\"}");
        assertEquals("POST|null|application/json|" + RequestContext.get().getTenantId() + "|{\"a\":\"发票\"}",
                answer.trim());
    }

    @Test
    public void formPostSendsTheFileAndTheFields() {
        InputStream file = new ByteArrayInputStream("file-bytes".getBytes(StandardCharsets.UTF_8));
        Map<String, String> fields = new HashMap<>();
        fields.put("taxNo", "91440300");
        fields.put("note", "备注");
        // The parts are checked only with contains, so their order in the multipart body is not
        // pinned; a HashMap gives no order anyway.
        String answer = HttpUtil.postFormData(base + "/echo", null, null, file, "a.pdf",
                fields, 5000, 5000);
        // The echoed Content-Type must name multipart/form-data; its boundary is not checked.
        assertTrue(answer, answer.contains("multipart/form-data"));
        assertTrue(answer, answer.contains("filename=\"a.pdf\"") && answer.contains("file-bytes"));
        assertTrue(answer, answer.contains("name=\"taxNo\"") && answer.contains("91440300"));
        assertTrue(answer, answer.contains("name=\"note\"") && answer.contains("备注"));
    }

    @Test
    public void getResultPostsTheContentAndReturnsTheReply() throws Exception {
        // Only the method and the body are pinned. The content must arrive as written, not
        // percent-encoded, and the reply comes back whole.
        String answer = HttpUtil.getResult(base + "/echo", "fpdm=发票", "UTF-8");
        assertTrue(answer, answer.startsWith("POST|") && answer.endsWith("|fpdm=发票"));
    }

    /**
     * Reads the whole request body before answering, then replies 200 with a UTF-8 text/plain body
     * whose length is declared up front.
     */
    private static void echo(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        // read returns -1 at the end of the body, which stops the loop.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        // A missing header or query concatenates as the text null, and the expected strings rely
        // on that.
        String answer = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getQuery() + "|"
                + contentType + "|" + exchange.getRequestHeaders().getFirst("tenantId") + "|"
                + body.toString("UTF-8");
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        // The declared length must match the bytes written. For Chinese text the UTF-8 byte count
        // differs from the String's char count, so the length is taken from the encoded bytes.
        exchange.sendResponseHeaders(200, bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
