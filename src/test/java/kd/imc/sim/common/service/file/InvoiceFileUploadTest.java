/*
 * Tests InvoiceFileUploadService.newInstance and upload. With no upload_service config, or one
 * with too few comma-separated parts, newInstance gives the S3 uploader, and with a four-part
 * value it gives the other-server uploader. Each upload returns a pair whose key is a URL that
 * DownLoadCenterHelper reads back byte for byte. An empty byte array is refused with
 * KDBizException.
 */
package kd.imc.sim.common.service.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.orm.MemoryStore;
import kd.imc.bdm.common.helper.DownLoadCenterHelper;
import kd.imc.bdm.common.util.FileUploadUtils;
import standin.StandinServer;

public class InvoiceFileUploadTest {

    /**
     * Any non-empty content works here; read() compares it byte for byte with what each URL
     * serves.
     */
    private static final byte[] PDF = "%PDF-1.4 invoice 24330100000000000001".getBytes(StandardCharsets.UTF_8);

    @Before
    public void startTheServers() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
    }

    @Test
    public void aFileUploadedToTheS3StoreIsServedAtTheReturnedUrl() throws Exception {
        InvoiceFileUploadService uploader = InvoiceFileUploadService.newInstance();
        assertTrue(uploader instanceof InvoiceFileUploadS3Service);
        // Bytes are passed directly with no local URL, and the pair's value is expected to be
        // empty.
        Pair<String, String> urls = uploader.upload(PDF, null, "91330100RPA000001", "s3_pdf_upload", "O-1.pdf", false, null);
        assertArrayEquals(PDF, read(urls.getKey()));
        assertEquals("", urls.getValue());
    }

    @Test
    public void aFileUploadedToTheOtherServerIsServedAtTheReturnedUrl() throws Exception {
        StandinServer.setConfig("invoicefile_config", "upload_service",
                StandinServer.baseUrl() + "/other/upload,app-1,secret-1,invoices");
        InvoiceFileUploadService uploader = InvoiceFileUploadService.newInstance();
        assertTrue(uploader instanceof InvoiceFileUploadOtherService);
        Pair<String, String> urls = uploader.upload(PDF, null, "91330100RPA000001", "s3_ofd_upload", "O-1.ofd", false, null);
        // The last config part, invoices, together with the file name, forms the end of the
        // returned URL.
        assertTrue(urls.getKey(), urls.getKey().endsWith("/other/invoices/O-1.ofd"));
        assertArrayEquals(PDF, read(urls.getKey()));
    }

    @Test
    public void aConfigWithTooFewPartsFallsBackToS3AndAStoredFileIsReadFromItsLocalUrl() throws Exception {
        // With only two parts, newInstance falls back to S3.
        StandinServer.setConfig("invoicefile_config", "upload_service", "http://127.0.0.1:9/upload,app-1");
        InvoiceFileUploadService uploader = InvoiceFileUploadService.newInstance();
        assertTrue(uploader instanceof InvoiceFileUploadS3Service);
        // The file is first put in the local invoice directory. Only its URL, not its bytes, goes
        // to upload, with the boolean flag set to true.
        String localUrl = FileUploadUtils.uploadBytes(FileUploadUtils.getInvoiceDir("simeinv") + "O-2.xml", "O-2.xml", PDF);
        Pair<String, String> urls = uploader.upload(null, localUrl, "91330100RPA000001", "s3_file_upload", "O-2.xml", true, null);
        // The type argument, s3_file_upload, appears as a path segment of the returned URL.
        assertTrue(urls.getKey(), urls.getKey().contains("/s3-test/s3_file_upload/"));
        assertArrayEquals(PDF, read(urls.getKey()));
    }

    @Test
    public void aRefusedUploadThrows() {
        try {
            // This is a zero-length array with no local URL.
            InvoiceFileUploadService.newInstance().upload(new byte[0], null, "91330100RPA000001", "s3_pdf_upload", "O-3.pdf", false, null);
            fail("an empty file must be refused");
        } catch (KDBizException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("文件为空"));
        }
    }

    private static byte[] read(String url) throws Exception {
        // try-with-resources closes the stream after it has been read in full.
        try (InputStream in = DownLoadCenterHelper.getInputStream(url)) {
            return in.readAllBytes();
        }
    }
}
