/*
 * Checks that AllEleInvoiceFileHelper.addFileRecord creates file records for an issued invoice,
 * writes the files under a temporary folder and, unless configured otherwise, uploads them. Before
 * each test the MemoryStore is emptied and StandinServer is reset, with its file server's
 * local_dir pointed at the JUnit temporary folder, so every local file URL can be checked against
 * that folder's path. issuedInvoice seeds the organisation, enterprise and invoice records. Each
 * test then calls addFileRecord and reads back the sim_vatinvoice_file rows and the URL fields
 * written onto the invoice. The static read helper is shared with RpaInvoiceFileDownTest.
 */
package kd.imc.sim.common.helper.allele;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.sim.common.helper.Seed;
import standin.StandinServer;

public class AllEleInvoiceFileRecordTest {

    /**
     * Seller tax number used by the enterprise record and by the salertaxno of every seeded
     * invoice.
     */
    static final String SELLER = "91330100FILE00001";

    /**
     * A new folder is created for each test and removed after it, so files from one test never
     * show up in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        StandinServer.reset();
        StandinServer.configure();
        // This runs after configure, so this test's folder is the directory the local file URLs
        // must fall under.
        StandinServer.setConfig("file_server", "local_dir", folder.getRoot().getPath());
    }

    /** 已开具的数电票：一张组织、企业信息和两行明细的发票 */
    static DynamicObject issuedInvoice(String invoiceType, String invoiceNo) {
        // Saves an organisation, an enterprise base record for SELLER and a bdm_org row that
        // reuses the organisation's primary key as its id, linking both to the invoice's orgid.
        DynamicObject org = Seed.save("bos_org", "name", "测试销方");
        DynamicObject ep = Seed.save("bdm_enterprise_baseinfo", "number", SELLER, "name", "测试销方", "org", org, "nsrxydj", "A");
        Seed.save("bdm_org", "id", org.getPkValue(), "epinfo", ep, "eptype", "1", "zgswskfjdm", "13301000000");
        // The invoice is built with Seed.of, gets its item rows, and is saved only at the end; its
        // header totals are amount 300 + tax 39 = 339.
        DynamicObject invoice = Seed.of("sim_vatinvoice", "orgid", org, "invoicetype", invoiceType, "invoiceno", invoiceNo,
                "orderno", "ORD" + invoiceNo, "issuetime", new Date(), "invoicestatus", "0", "salertaxno", SELLER,
                "salername", "测试销方", "buyername", "购买方公司", "buyertaxno", "91110000BUY000001",
                "invoiceamount", 300, "totaltax", 39, "totalamount", 339, "drawer", "张三");
        // The two rows add up to the header: amounts 1 × 100 + 2 × 100 = 300 and taxes 13 + 26 =
        // 39, both at rate 0.13.
        Seed.row(invoice, "items", "goodsname", "*信息技术服务*软件服务", "num", 1, "unitprice", 100, "amount", 100,
                "taxrate", 0.13, "tax", 13, "rowtype", "0");
        Seed.row(invoice, "items", "goodsname", "*信息技术服务*维护服务", "num", 2, "unitprice", 100, "amount", 200,
                "taxrate", 0.13, "tax", 26, "rowtype", "0");
        return Seed.save(invoice);
    }

    @Test
    public void addFileRecordMakesTheFourFilesAndUploadsThem() throws Exception {
        DynamicObject invoice = issuedInvoice("10xdp", "24330000000000000001");

        // With no invoicefile_config set, the records are expected to be uploaded as well as
        // stored locally.
        AllEleInvoiceFileHelper.addFileRecord(invoice, "lqpt");

        // Loads every file record for this invoice number, with the fields the loop below checks.
        DynamicObject[] files = BusinessDataServiceHelper.load("sim_vatinvoice_file",
                "filetype,callbacktype,localfileurl,localfilestatus,remotefileurl,remotefilestatus,invoiceid",
                new QFilter("invoiceno", "=", "24330000000000000001").toArray());
        // One invoice is expected to give exactly four file records, among them the xml and jpg
        // types handled below.
        assertEquals(4, files.length);
        for (DynamicObject file : files) {
            String type = file.getString("filetype");
            // The file type is the assertion message, so a failure names the record that broke.
            assertEquals(type, "1", file.getString("localfilestatus"));
            assertEquals(type, "1", file.getString("remotefilestatus"));
            assertEquals("remote", file.getString("callbacktype"));
            assertEquals(invoice.getPkValue(), file.get("invoiceid"));
            byte[] local = read(file.getString("localfileurl"));
            // Converting the file: URL to a path proves the local copy landed inside this test's
            // temporary folder.
            assertTrue(type, Paths.get(new URL(file.getString("localfileurl")).toURI()).startsWith(folder.getRoot().toPath()));
            byte[] remote = read(file.getString("remotefileurl"));
            // The local xml is plain UTF-8 text with the invoice number, but the uploaded copy
            // starts with "PK", the ZIP signature; this agrees with xmlfileurl ending in .zip. The
            // jpg is left out of the byte comparison, and every other type must upload byte for
            // byte.
            if ("xml".equals(type)) {
                assertTrue(new String(local, "UTF-8").contains("<InvoiceNo>24330000000000000001</InvoiceNo>"));
                assertEquals("PK", new String(remote, 0, 2, "ISO-8859-1"));
            } else if (!"jpg".equals(type)) {
                assertArrayEquals(type, local, remote);
            }
        }
        // "%PDF" is the PDF file signature. The invoice itself must carry the PDF, OFD, zipped XML
        // and snapshot URLs, with ofdstatus "1".
        assertTrue(new String(read(invoice.getString("pdffileurl")), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(invoice.getString("fileurl").endsWith(".ofd"));
        assertTrue(invoice.getString("xmlfileurl").endsWith(".zip"));
        assertEquals("1", invoice.getString("ofdstatus"));
        assertTrue(read(invoice.getString("snapshoturl")).length > 0);
    }

    @Test
    public void localCallbackKeepsTheFilesLocalAndARepeatAddsNothing() throws Exception {
        // Setting not_upload_s3 to notUploadS3 keeps every file local: callbacktype becomes
        // "local" and remotefilestatus stays "-1".
        StandinServer.setConfig("invoicefile_config", "not_upload_s3", "notUploadS3");
        DynamicObject invoice = issuedInvoice("10xdp", "24330000000000000002");

        AllEleInvoiceFileHelper.addFileRecord(invoice, "lqpt");
        // The second call must add no records, so the count below is still four and not eight.
        AllEleInvoiceFileHelper.addFileRecord(invoice, "lqpt");

        QFilter byNo = new QFilter("invoiceno", "=", "24330000000000000002");
        DynamicObject[] files = BusinessDataServiceHelper.load("sim_vatinvoice_file", "callbacktype,localfilestatus,remotefilestatus", byNo.toArray());
        assertEquals(4, files.length);
        for (DynamicObject file : files) {
            assertEquals("local", file.getString("callbacktype"));
            assertEquals("1", file.getString("localfilestatus"));
            assertEquals("-1", file.getString("remotefilestatus"));
        }
        // In local mode all four URL fields on the invoice must point into the temporary folder.
        for (String field : new String[] {"fileurl", "pdffileurl", "xmlfileurl", "snapshoturl"}) {
            assertTrue(field, Paths.get(new URL(invoice.getString(field)).toURI()).startsWith(folder.getRoot().toPath()));
        }
        assertTrue(new String(read(invoice.getString("xmlfileurl")), "UTF-8").contains("24330000000000000002"));
    }

    @Test
    public void leaseAndVehicleVesselTaxInvoicesGetAnXmlWithTheirDetails() throws Exception {
        StandinServer.setConfig("invoicefile_config", "not_upload_s3", "notUploadS3");
        DynamicObject lease = issuedInvoice("10xdp", "24330000000000000003");
        // Special type E06 with an address, a certificate number, lease dates and crosscitysign
        // "0" must produce a RealEstateLeaseItem: the division name and detail address are joined,
        // "0" is shown as 否, and the two dates are joined by one space.
        lease.set("specialtype", "E06");
        lease.set("simpleaddress", Seed.save("bdm_admindivision", "name", "浙江省杭州市"));
        lease.set("detailaddress", "西湖区文三路1号");
        lease.set("estateid", "浙(2024)杭州市不动产权第0000001号");
        lease.set("startleasedate", DateUtils.stringToDate("2024-01-01", "yyyy-MM-dd"));
        lease.set("endleasedate", DateUtils.stringToDate("2024-12-31", "yyyy-MM-dd"));
        lease.set("crosscitysign", "0");
        AllEleInvoiceFileHelper.addFileRecord(Seed.save(lease), "lqpt");
        // Whitespace between tags is removed so the expected fragment matches however the XML is
        // indented.
        String xml = new String(read(lease.getString("xmlfileurl")), "UTF-8").replaceAll(">\\s+<", "><");
        assertTrue(xml, xml.contains("<RealEstateLeaseItem><CrossRegionIdentifier>否</CrossRegionIdentifier>"
                + "<HouseTitleCertificateNumber>浙(2024)杭州市不动产权第0000001号</HouseTitleCertificateNumber>"
                + "<RealEstateAddress>浙江省杭州市西湖区文三路1号</RealEstateAddress>"
                + "<TheLeaseTermBeginsAndEnds>2024-01-01 2024-12-31</TheLeaseTermBeginsAndEnds></RealEstateLeaseItem>"));

        DynamicObject vessel = issuedInvoice("10xdp", "24330000000000000004");
        // Special type E07 with one vehichevesselships row; only the xml record's local status and
        // the invoice number in the file are checked.
        vessel.set("specialtype", "E07");
        Seed.row(vessel, "vehichevesselships", "policyno", "PDAA2024000001", "shipsno", "浙A12345", "perioddate", "2024",
                "vehiclecode", "LSVAB0000000001", "vehiclevesselamount", 360, "vehiclelateamount", 0, "vehicletotalamount", 360);
        AllEleInvoiceFileHelper.addFileRecord(Seed.save(vessel), "lqpt");
        DynamicObject xmlFile = BusinessDataServiceHelper.loadSingle("sim_vatinvoice_file", "localfilestatus",
                new QFilter("invoiceno", "=", "24330000000000000004").and("filetype", "=", "xml").toArray());
        assertEquals("1", xmlFile.getString("localfilestatus"));
        assertTrue(new String(read(vessel.getString("xmlfileurl")), "UTF-8").contains("24330000000000000004"));
    }

    /**
     * Opens any URL the helper wrote, file: or remote, and returns all its bytes;
     * try-with-resources closes the stream even when reading fails.
     */
    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
