/*
 * Checks that RpaInvoiceFileHelper.invokeRpaFileDown fetches an invoice's platform files into
 * local storage, finishing after the call returns. The setup matches AllEleInvoiceFileRecordTest:
 * an empty store, a reset StandinServer, and a file server writing into a temporary folder. The
 * helper first issues an order on StandinServer through AllEleServiceHelper.doPost, then saves an
 * invoice carrying the platform's file URLs. The test then polls the store until the local URLs
 * appear.
 */
package kd.imc.sim.common.helper.allele;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.sim.common.dto.allele.AllEleQueryInvoiceRequestDTO;
import kd.imc.sim.common.helper.Seed;
import standin.StandinServer;

public class RpaInvoiceFileDownTest {

    static final String SELLER = "91330100RPAF00001";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
        StandinServer.setConfig("file_server", "local_dir", folder.getRoot().getPath());
    }

    /** 平台开具的发票：平台上的订单，及带平台文件地址、已保存的发票 */
    private DynamicObject invoiceIssuedOnThePlatform(String orderNo) {
        // Posts an OPEN_INVOICE request for this serial number; errcode "0000" means the order
        // exists. It is then looked up in StandinServer.ORDERS for its invoice number and its OFD,
        // PDF and XML URLs.
        AllEleQueryInvoiceRequestDTO open = new AllEleQueryInvoiceRequestDTO();
        open.setSerialNo(orderNo);
        open.setRequest_path(AllEleInterfaceTypeEnum.OPEN_INVOICE.getRequestPath());
        assertEquals("0000", AllEleServiceHelper.doPost(SELLER, open, JSONObject.class).getErrcode());
        JSONObject order = StandinServer.ORDERS.get(orderNo);
        return Seed.save("sim_vatinvoice", "invoicetype", "08xdp", "orderno", orderNo, "invoiceno", order.getString("invoiceNo"),
                "issuetime", new Date(), "issuesource", "12", "salertaxno", SELLER, "fileurl", order.getString("ofdUrl"),
                "pdffileurl", order.getString("pdfUrl"), "xmlfileurl", order.getString("xmlUrl"));
    }

    @Test
    public void invokeRpaFileDownStoresThePlatformFilesLocally() throws Exception {
        // Upload is switched off, so the files are expected to be stored locally only.
        StandinServer.setConfig("invoicefile_config", "not_upload_s3", "notUploadS3");
        DynamicObject invoice = invoiceIssuedOnThePlatform("RPA-ORDER-1");
        // The platform PDF URL is kept before the download replaces it, so the bytes can be
        // compared afterwards.
        String pdfUrl = invoice.getString("pdffileurl");
        // The file records are created with "rpa" as the second argument, and the invoice is saved
        // again before the download call.
        AllEleInvoiceFileHelper.addFileRecord(invoice, "rpa");
        Seed.save(invoice);

        RpaInvoiceFileHelper.invokeRpaFileDown(invoice);

        // Straight after the call the stored fileurl is empty; the local URL is written later.
        assertEquals("", BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice").getString("fileurl"));
        DynamicObject stored = null;
        // Polls at most 150 times every 100 ms, about 15 seconds, until fileurl is filled; if it
        // never is, the assertions below fail.
        for (int i = 0; i < 150 && (stored == null || stored.getString("fileurl").isEmpty()); i++) {
            Thread.sleep(100);
            stored = BusinessDataServiceHelper.loadSingle(invoice.getPkValue(), "sim_vatinvoice");
        }
        for (DynamicObject file : BusinessDataServiceHelper.load("sim_vatinvoice_file",
                "filetype,localfileurl,localfilestatus,remotefilestatus", new QFilter("invoiceno", "=", invoice.getString("invoiceno")).toArray())) {
            // Every record must show remote status "1"; the jpg record is left out of the local
            // checks.
            String type = file.getString("filetype");
            assertEquals(type, "1", file.getString("remotefilestatus"));
            if (!"jpg".equals(type)) {
                assertEquals(type, "1", file.getString("localfilestatus"));
                assertTrue(file.getString("localfileurl").contains(folder.getRoot().getPath()));
            }
        }
        // The local PDF is named after the invoice number and must match the platform file byte
        // for byte.
        assertTrue(stored.getString("pdffileurl").endsWith(invoice.getString("invoiceno") + ".pdf"));
        assertArrayEquals(AllEleInvoiceFileRecordTest.read(pdfUrl), AllEleInvoiceFileRecordTest.read(stored.getString("pdffileurl")));
        assertTrue(stored.getString("fileurl").startsWith("file:"));
        assertTrue(stored.getString("xmlfileurl").startsWith("file:"));
        assertEquals("1", stored.getString("ofdstatus"));
    }
}
