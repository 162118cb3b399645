/*
 * Fetches issued invoice files from the RPA channel in the background and stores them on the file
 * server. invokeRpaFileDown filters invoices and their file rows, waits, and for the rpa channel
 * calls rpaFileBatchDownload, which locks per invoice number, queries the interface by serial
 * number and passes the reply to downloadFile. downloadFile marks each file row whose type has a
 * URL in the reply, downloads it unless remoteFileNotDownload says otherwise, unzips XML when
 * isZipFile detects an archive, and for local callbacks writes the stored path onto the invoice
 * through setInvoiceFileUrl. The caller then saves the file rows and copies those invoice fields
 * onto a fresh load.
 */
package kd.imc.sim.common.helper.allele;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.FileType;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.bdm.common.helper.DownLoadCenterHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.ThreadPoolsHelper;
import kd.imc.bdm.common.util.EncrypteUtil;
import kd.imc.bdm.common.util.FileUploadUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.lqpt.service.schedule.DownLoadXmlScheduleService;
import kd.imc.sim.common.dto.allele.AllEleQueryInvoiceRequestDTO;
import kd.imc.sim.common.dto.allele.AllEleUpdateInvoiceStatusRequestDTO;

import org.apache.commons.lang3.StringUtils;

public class RpaInvoiceFileHelper {

    private static final Log LOGGER = LogFactory.getLog(RpaInvoiceFileHelper.class);

    public static void invokeRpaFileDown(DynamicObject invoice) {
        // Runs on a shared pool, so the caller returns at once and any failure is only logged by
        // the catch below.
        ThreadPoolsHelper.checkAllEInvoiceFileThreadPool.execute(() -> {
            try {
                // Only invoices whose issue source is "12" are processed.
                if (!"12".equals(invoice.getString("issuesource"))) {
                    return;
                }
                String invoiceno = invoice.getString("invoiceno");
                if (StringUtils.isBlank(invoiceno)) {
                    return;
                }
                QFilter qFilter = new QFilter("invoiceno", QCP.equals, invoiceno);
                // File rows are matched by invoice number alone; the first row's issue channel
                // decides for all of them.
                DynamicObject[] vatInvoiceFiles = BusinessDataServiceHelper.load("sim_vatinvoice_file", PropertieUtil.getAllPropertiesSplitByComma(
                        "sim_vatinvoice_file"), qFilter.toArray());
                if (vatInvoiceFiles == null || vatInvoiceFiles.length == 0) {
                    return;
                }
                String channel = vatInvoiceFiles[0].getString("issuechannel");
                if ("virtual".equals(channel)) {
                    return;
                }

                // Waits five seconds before the query, holding the pool thread for that time.
                Thread.sleep(5000);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(String.format("发票流水号[%s],号码[%s]开票完成后查询数电票文件生成状态", invoice.getString("orderno"), invoice.getString("invoiceno")));
                }
                List<DynamicObject> vatInvoiceFileList = Arrays.stream(vatInvoiceFiles).collect(Collectors.toList());
                AllEleQueryInvoiceRequestDTO requestDTO = new AllEleQueryInvoiceRequestDTO();
                // Any channel other than "rpa" ends here after the wait, without a query.
                if ("rpa".equals(channel)) {
                    rpaFileBatchDownload(requestDTO, invoice, vatInvoiceFileList);
                    // The file rows are saved before the invoice is reloaded. setInvoiceFileUrl
                    // changed only the in-memory invoice passed in, so its URL fields are copied
                    // one by one onto a freshly loaded copy.
                    ImcSaveServiceHelper.update(vatInvoiceFiles);
                    // 更新发票
                    DynamicObject updateInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                            String.join(",", "fileurl", "ofdstatus", "pdffileurl", "snapshoturl", "xmlfileurl"),
                            new QFilter("id", QCP.equals, invoice.getPkValue()).toArray());
                    // If the invoice row is not found, only the file rows are saved.
                    if (updateInvoice != null) {
                        updateInvoice.set("fileurl", invoice.getString("fileurl"));
                        updateInvoice.set("ofdstatus", invoice.get("ofdstatus"));
                        updateInvoice.set("pdffileurl", invoice.getString("pdffileurl"));
                        updateInvoice.set("snapshoturl", invoice.getString("snapshoturl"));
                        updateInvoice.set("xmlfileurl", invoice.getString("xmlfileurl"));
                        ImcSaveServiceHelper.update(updateInvoice);
                    }
                }
            } catch (Exception e) {
                LOGGER.error(String.format("发票流水号[%s],号码[%s]开票完成后查询数电票文件失败", invoice.getString("orderno"), invoice.getString("invoiceno")), e);
            }

        });
    }

    /**
     * 批量下载RPA文件，根据开票流水号去查询下载文件地址
     */
    public static void rpaFileBatchDownload(AllEleQueryInvoiceRequestDTO requestDTO, DynamicObject invoice, List<DynamicObject> vatInvoiceFileList) {
        String invoiceno = invoice.getString("invoiceno");
        // The lock key is the invoice number plus "checkFileExists"; a concurrent run for the same
        // number makes tryLock fail and this call return without doing anything, and
        // try-with-resources releases the lock on exit.
        try (DLock dLock = DLock.create(invoiceno + "checkFileExists")) {
            if (!dLock.tryLock()) {
                return;
            }

            // The interface is queried with the invoice's order number as serial number, for the
            // seller tax number.
            requestDTO.setSerialNo(invoice.getString("orderno"));
            requestDTO.setRequest_path(AllEleInterfaceTypeEnum.QUERY_INVOICE_BY_ORDERNO.getRequestPath());
            AllEleResponseDTO<AllEleUpdateInvoiceStatusRequestDTO> response = AllEleServiceHelper.doPost(invoice.getString("salertaxno"), requestDTO, AllEleUpdateInvoiceStatusRequestDTO.class);
            // On an unsuccessful reply no row is changed.
            if (!response.getSuccess()) {
                return;
            }
            downloadFile(response.getData(), invoice, vatInvoiceFileList);

        }
    }

    public static void downloadFile(AllEleUpdateInvoiceStatusRequestDTO data, DynamicObject invoice, List<DynamicObject> vatInvoiceFileList) {
        for (DynamicObject invoiceFile : vatInvoiceFileList) {
            // The switch needs a non-null file type; an unknown type leaves isCreate false and the
            // row untouched.
            String fileType = invoiceFile.getString("filetype");
            boolean isCreate = false;
            switch (fileType) {
                case "ofd":
                    isCreate = StringUtils.isNotBlank(data.getOfdUrl());
                    break;
                // PDF and JPG rows both depend on the PDF URL in the reply.
                case "pdf":
                case "jpg":
                    isCreate = StringUtils.isNotBlank(data.getPdfUrl());
                    break;
                case "xml":
                    isCreate = StringUtils.isNotBlank(data.getXmlUrl());
                    break;
                default:
                    break;
            }
            if (isCreate) {
                // The remote status is set before the download decision, so it is marked even when
                // the file stays remote or the download fails.
                invoiceFile.set("remotefilestatus", "1");
                if (remoteFileNotDownload(invoiceFile)) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(String.format("发票号码[%s]rpa开票，配置为回调远程地址，不下载文件到文件服务器", invoiceFile.getString("invoiceno")));
                    }
                    continue;
                }
                InputStream is = null;
                try {
                    // The download uses the row's own remote URL, not the URLs in the reply, which
                    // serve only to show the file exists; for XML the URL is opened once to read
                    // the header and again to fetch the content.
                    if (FileType.XML.getFileExtension().equals(fileType) && isZipFile(invoiceFile.getString("remotefileurl"))) {
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info(String.format("发票号码[%s]xml文件里面是zip啊", invoiceFile.getString("invoiceno")));
                        }
                        is = getXmlInputStream(invoiceFile);
                    } else {
                        is = DownLoadCenterHelper.getInputStream(invoiceFile.getString("remotefileurl"));
                    }
                    // Stored under the invoice directory for "simeinv" as invoice number plus
                    // type, for example "12345678.pdf".
                    String fileName = invoiceFile.getString("invoiceno") + "." + fileType;
                    String path = FileUploadUtils.upload(FileUploadUtils.getInvoiceDir("simeinv") + fileName, fileName, is);
                    invoiceFile.set("localfileurl", path);
                    invoiceFile.set("localfilestatus", "1");
                    // Only a "local" callback type copies the stored path onto the invoice.
                    if ("local".equals(invoiceFile.getString("callbacktype"))) {
                        setInvoiceFileUrl(fileType, path, invoice);
                    }
                } catch (Exception e) {
                    // A failure on one file is logged and the loop goes on with the next row; that
                    // row's local status stays unset.
                    LOGGER.error(String.format("从RPA下载文件失败，文件地址是%s", invoiceFile.getString("remotefileurl")), e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

            }
        }

    }

    /**
     * 是否下载到本地，默认都为下载到本地
     */
    public static boolean remoteFileNotDownload(DynamicObject invoiceFile) {
        // True only when the callback type is "remote" and the download2local setting of
        // "invoicefile_config" is not "1"; any other callback type downloads.
        String callbackType = invoiceFile.getString("callbacktype");
        if (!"remote".equals(callbackType)) {
            return false;
        }
        String download2local = ImcConfigUtil.getValue("invoicefile_config", "download2local");
        if ("1".equals(download2local)) {
            return false;
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("发票号码[%s]rpa开票，配置为回调远程地址，不下载文件到文件服务器", invoiceFile.getString("invoiceno")));
        }
        return true;
    }

    /**
     * Maps a file type to its invoice field: ofd also sets ofdstatus to "1", and unknown types
     * change nothing.
     */
    private static void setInvoiceFileUrl(String fileType, String path, DynamicObject invoice) {
        switch (fileType) {
            case "ofd":
                invoice.set("fileurl", path);
                invoice.set("ofdstatus", "1");
                break;
            case "pdf":
                invoice.set("pdffileurl", path);
                break;
            case "xml":
                invoice.set("xmlfileurl", path);
                break;
            case "jpg":
                invoice.set("snapshoturl", path);
                break;
            default:
                break;
        }
    }

    /**
     * xml文件，需要解压缩
     */
    private static InputStream getXmlInputStream(DynamicObject invoiceFile) {
        try (InputStream is = DownLoadCenterHelper.getInputStream(invoiceFile.getString("remotefileurl"))) {
            // Reads the whole remote file into memory before decompressing.
            byte[] binBytes = AllEleInvoiceFileHelper.inputStreamToByteArray(is);
            Map<String, byte[]> unzippedFiles = new DownLoadXmlScheduleService().decompress(binBytes);
            if (!CollectionUtils.isEmpty(unzippedFiles)) {
                List<String> fileNames = new ArrayList<>(unzippedFiles.keySet());
                // Returns the first entry in the map's key order as the XML content; further
                // entries are ignored.
                return new ByteArrayInputStream(unzippedFiles.get(fileNames.get(0)));
            }
        } catch (Exception e) {
            LOGGER.error("解压缩文件失败" + e.getMessage(), e);
        }
        // An empty archive or any error ends here; in downloadFile this exception is caught per
        // file.
        throw new KDBizException(ResManager.loadKDString("未获取到发票文件，请稍后再试！", "SimVatInvoiceFileTask_0", "imc-sim-common"));
    }

    /**
     * 判断文件是否是zip压缩文件
     */
    private static boolean isZipFile(String fileFullUrl) {
        try (InputStream is = DownLoadCenterHelper.getInputStream(fileFullUrl)) {
            // 读取前28个字节 16进制
            byte[] fileHeadByte = new byte[28];
            // A single read may return fewer than 28 bytes; the rest stay zero, and only the first
            // four bytes are compared.
            int len = is.read(fileHeadByte, 0, fileHeadByte.length);
            // An empty stream, a blank hex string and a read error all return true, sending the
            // file down the unzip path.
            if (len == -1) {
                return true;
            }
            // Hex text of the header bytes; a ZIP local file header starts with 50 4B 03 04,
            // compared case-insensitively below.
            String fileHead = EncrypteUtil.byte2hex(fileHeadByte);
            if (StringUtils.isBlank(fileHead)) {
                return true;
            }

            // 判断文件头
            return fileHead.toUpperCase(Locale.ENGLISH).startsWith("504B0304");
        } catch (Exception e) {
            LOGGER.error("解压缩文件失败" + e.getMessage(), e);
            return true;
        }
    }
}
