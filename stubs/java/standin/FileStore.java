/*
 * Stand-in for the remote file stores (the S3 store, which also makes the snapshot of an uploaded PDF, and the other
 * file server) and for file download by URL.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import static standin.StandinServer.bytes;
import static standin.StandinServer.handle;
import static standin.StandinServer.reply;
import static standin.StandinServer.send;

class FileStore {

    static void register(HttpServer server) {
        handle(server, "/s3/", ex -> {
            String type = ex.getRequestURI().getPath().substring("/s3/".length());
            Map<String, String> query = StandinServer.query(ex.getRequestURI());
            byte[] content = bytes(ex);
            if (content.length == 0 || isBlank(query.get("fileName"))) {
                reply(ex, result("9999", "文件为空", null));
                return;
            }
            String dir = "true".equals(query.get("test")) ? "s3-test/" + type + "/" + query.get("taxNo") + "/" : "s3/" + type + "/" + query.get("taxNo") + "/";
            JSONObject answer = result("0000", "", StandinServer.keepFile(dir + query.get("fileName"), content));
            byte[] snapshot = "s3_pdf_upload".equals(type) ? snapshot(content) : null;
            if (snapshot != null) {
                answer.put("snapshotUrl", StandinServer.keepFile(dir + query.get("fileName") + ".jpg", snapshot));
            }
            reply(ex, answer);
        });
        handle(server, "/other/upload", ex -> {
            Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), bytes(ex));
            if (isBlank(ex.getRequestHeaders().getFirst("appKey")) || isBlank(ex.getRequestHeaders().getFirst("sign"))) {
                reply(ex, result("4010", "缺少签名", null));
                return;
            }
            byte[] file = parts.get("file");
            String md5 = parts.containsKey("md5") ? new String(parts.get("md5"), StandardCharsets.UTF_8) : "";
            if (file == null || !md5.equalsIgnoreCase(md5Hex(file))) {
                reply(ex, result("9999", "文件校验失败", null));
                return;
            }
            String bucket = new String(parts.getOrDefault("bucket", new byte[0]), StandardCharsets.UTF_8);
            String name = new String(parts.getOrDefault("fileName", new byte[0]), StandardCharsets.UTF_8);
            reply(ex, result("0000", "", StandinServer.keepFile("other/" + bucket + "/" + name, file)));
        });
        handle(server, "/files/", ex -> {
            byte[] content = StandinServer.FILES.get(ex.getRequestURI().getPath().substring("/files/".length()));
            if (content == null) {
                send(ex, 404, new byte[0], "text/plain");
            } else {
                send(ex, 200, content, "application/octet-stream");
            }
        });
    }

    /** The first page of a PDF as a JPG, as the store makes the snapshot of an uploaded PDF; none when it is no PDF. */
    private static byte[] snapshot(byte[] pdf) {
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.Loader.loadPDF(pdf)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new org.apache.pdfbox.rendering.PDFRenderer(doc).renderImageWithDPI(0, 72), "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static JSONObject result(String code, String message, String url) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("message", message);
        result.put("url", url);
        result.put("snapshotUrl", "");
        return result;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String md5Hex(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
