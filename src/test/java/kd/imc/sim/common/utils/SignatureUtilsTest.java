/*
 * Checks MD5Util's three hex digest overloads against one known value, and checks that
 * SignatureUtils signs the sorted request fields with the secret.
 */
package kd.imc.sim.common.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignatureUtilsTest {

    @Test
    public void md5DigestsAgreeForTextBytesAndStreams() {
        // This is the lowercase hex MD5 of "abc"; text, UTF-8 bytes and a stream must all give it.
        String abc = "900150983cd24fb0d6963f7d28e17f72";
        assertEquals(abc, MD5Util.md5Hex("abc"));
        assertEquals(abc, MD5Util.md5Hex("abc".getBytes(StandardCharsets.UTF_8)));
        assertEquals(abc, MD5Util.md5Hex(new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void requestsAreSignedOverTheSortedFields() {
        Map<String, Object> data = new HashMap<>();
        data.put("taxNo", "91440300");
        data.put("empty", null);
        // The expected sign is the MD5 of the sorted key=value pairs, joined by &, with the secret
        // appended directly. The pairs include the added appKey, nonce and timestamp and leave out
        // the null field.
        Map<String, Object> signed = SignatureUtils.sign("key1", "secret", data);
        String expected = MD5Util.md5Hex("appKey=key1&nonce=" + signed.get("nonce") + "&taxNo=91440300&timestamp="
                + signed.get("timestamp") + "secret");
        assertEquals(expected, signed.get("sign"));
        assertEquals("key1", signed.get("appKey"));
        data.put("sign", "old");
        data.put("a", 1);
        // order drops the sign key and sorts by name, so a comes first. The result also shows that
        // sign added nothing to the map it was given.
        assertEquals("a=1&taxNo=91440300", SignatureUtils.order(data));
    }
}
