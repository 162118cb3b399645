/*
 * Builds and records the XML, OFD, PDF and JPG files of a fully digital electronic invoice.
 * addFileRecord takes a distributed lock for the invoice number and returns early if file records
 * already exist near the issue time. Otherwise it creates one sim_vatinvoice_file record per file
 * type and saves them all at once. For the rpa channel a record only points at URLs already on the
 * invoice. For other channels the invoice is copied into a FullDigitalEInvoice or
 * FullDigitalEInvoiceXml bean, rendered by OutputFileService, stored locally and, when
 * callbacktype is remote, uploaded through InvoiceFileUploadService; the invoice itself receives
 * the resulting URLs and statuses.
 */
package kd.imc.sim.common.helper.allele;

import com.google.common.collect.Lists;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dlock.DLock;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.FileType;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.IssueType;
import kd.imc.bdm.common.dto.allelespecial.BillCoBuyerItemVo;
import kd.imc.bdm.common.helper.AddressSplitHelper;
import kd.imc.bdm.common.helper.EnterpriseHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.FileUploadUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.TaxUtils;
import kd.imc.bdm.common.util.ZipUtils;
import kd.imc.bdm.file.fpy.enums.SpecialTypeEnum;
import kd.imc.bdm.file.fpy.enums.SpecificTaxationMethodEnum;
import kd.imc.bdm.file.fpy.enums.TaxpayerTypeEnum;
import kd.imc.bdm.file.fpy.model.pdf.fedi.CargoTransportItem;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoiceItem;
import kd.imc.bdm.file.fpy.model.pdf.fedi.PassengerTransportItem;
import kd.imc.bdm.file.fpy.model.xml.ConstructionServicesItem;
import kd.imc.bdm.file.fpy.model.xml.FullDigitalEInvoiceXml;
import kd.imc.bdm.file.fpy.model.xml.RealEstateLeaseItem;
import kd.imc.bdm.file.fpy.model.xml.RealEstateSalesItem;
import kd.imc.bdm.file.fpy.service.OutputFileService;
import kd.imc.bdm.file.fpy.util.EInvoicePdfUtils;
import kd.imc.bdm.file.util.ErrorType;
import kd.imc.bdm.file.util.Handle;
import kd.imc.bdm.lqpt.model.LqEpConfig;
import kd.imc.bdm.lqpt.service.LqptService;
import kd.imc.sim.common.enums.TransportTypeEnum;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;
import kd.imc.sim.common.service.IssueInvoiceService;
import kd.imc.sim.common.service.file.InvoiceFileUploadService;
import kd.imc.sim.common.utils.MathUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Stateless helper: every member is static, and the only shared values are the two constants
 * below.
 */
public class AllEleInvoiceFileHelper {
    private static final Log log = LogFactory.getLog(AllEleInvoiceFileHelper.class);
    /**
     * Order matters: addFileRecord walks this array in order, so the PDF entry is handled before
     * the JPG entry and can hand it the snapshot URLs. The same array also filters the duplicate
     * check, so an existing record of any of these four types blocks a new set.
     */
    private static final String[] fileTypes = new String[]{FileType.XML.getFileExtension()
            , FileType.OFD.getFileExtension()
            , FileType.PDF.getFileExtension()
            , FileType.JPG.getFileExtension()};
    /**
     * Suffix added to an individual buyer's name; setBuyerNameByInvoice checks endsWith on it so a
     * name never gets it twice.
     */
    public static final String personStr = "（个人）";

    /**
     * Creates the four file records for one invoice and saves them in one call. The create* steps
     * also change fields on the caller's invoice object (fileurl, pdffileurl, xmlfileurl,
     * snapshoturl, ofdstatus). This method saves only the file records, so the caller must persist
     * those invoice fields itself.
     */
    public static void addFileRecord(DynamicObject invoice, String issueChannel) {

        DLock dLock = null;
        try {
            // Invoices that are not fully digital return before the lock is taken, so dLock stays
            // null and the finally block does nothing.
            if (!InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
                return;
            }
            if (log.isInfoEnabled()) {
                log.info(String.format("发票号码:[%s]新增文件记录", invoice.getString("invoiceno")));
            }

            String invoiceNo = invoice.getString("invoiceno");
            Date issueTime = invoice.getDate("issuetime");

            // The lock key is the class's toString plus the invoice number. Concurrent calls for
            // the same number therefore run one at a time, and the exists-check below cannot race
            // with another insert for that number.
            dLock = DLock.create(AllEleInvoiceFileHelper.class + invoice.getString("invoiceno"));
            dLock.lock();
            // Duplicate check: if any record of the four types has the same number and an issue
            // time within one day either side, files are treated as already recorded. The method
            // then returns without creating any, even when only some of the types exist.
            QFilter qFilter = new QFilter("issuetime", ">=", DateUtils.addDay(issueTime, -1))
                    .and("issuetime", "<=", DateUtils.addDay(issueTime, 1))
                    .and("filetype", "in", fileTypes)
                    .and("invoiceno", "=", invoiceNo);
            // Only a few fields are loaded because the result is used just to see whether any
            // record exists.
            DynamicObject[] files = BusinessDataServiceHelper.load("sim_vatinvoice_file",
                    String.join(",", "callbacktype", "localfilestatus", "remotefilestatus"), qFilter.toArray());
            if (files.length != 0) {
                return;
            }
            // snapshotUrlPair is carried across loop iterations: the pdf case fills it and the
            // later jpg case reads it. If PDF generation yields nothing, the pair holds empty
            // strings.
            List<DynamicObject> records = new ArrayList<>(4);
            Pair<String, String> snapshotUrlPair = null;
            for (String fileType : fileTypes) {
                // Each record links back to the invoice by id, number, order number and issue
                // time; number and issue time are what the duplicate check above matches on.
                DynamicObject invoiceFile = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice_file");
                invoiceFile.set("salertaxno", invoice.getString("salertaxno"));
                invoiceFile.set("orderno", invoice.getString("orderno"));
                invoiceFile.set("invoiceno", invoice.getString("invoiceno"));
                invoiceFile.set("invoiceid", invoice.getPkValue());
                invoiceFile.set("issuetime", invoice.get("issuetime"));
                invoiceFile.set("issuechannel", issueChannel);
                invoiceFile.set("filetype", fileType);

                // Read once per file type. The value notUploadS3 keeps a record local-only;
                // anything else, including no value, marks it for remote upload, which the create*
                // methods check before calling uploadS3.
                String notUploadS3 = ImcConfigUtil.getValue("invoicefile_config", "not_upload_s3");
                if ("notUploadS3".equals(notUploadS3)) {
                    invoiceFile.set("callbacktype", "local");
                } else {
                    invoiceFile.set("callbacktype", "remote");
                }

                // Each case fills URL and status fields on invoiceFile. A file type matching no
                // case keeps only the common fields set above.
                switch (fileType) {
                    case "pdf" -> snapshotUrlPair = createPdf(invoice, invoiceFile);
                    case "xml" -> createXml(invoice, invoiceFile);
                    case "ofd" -> createOfd(invoice, invoiceFile);
                    case "jpg" -> createJpg(invoice, invoiceFile, snapshotUrlPair);
                }
                records.add(invoiceFile);
            }
            // All four records are saved together while the lock is still held.
            ImcSaveServiceHelper.save(records);
            if (log.isInfoEnabled()) {
                log.info(String.format("发票号码:[%s]新增文件记录结束", invoice.getString("invoiceno")));
            }

        } finally {
            // unlock runs even when generation or saving throws.
            if (dLock != null) {
                dLock.unlock();
            }
        }
    }

    /**
     * Copies the image URLs produced by createPdf onto the JPG record: a blank local or remote URL
     * gives status -1, otherwise 1. With a null pair no URL or status is set. For rpa the remote
     * status is forced to -1, and with local callback the invoice snapshoturl is cleared. Since
     * rpa's createPdf returns an empty local URL, an rpa JPG record always ends with both statuses
     * at -1.
     */
    public static void createJpg(DynamicObject invoice, DynamicObject invoiceFile, Pair<String, String> snapshotUrlPair) {
        if (snapshotUrlPair != null) {
            String localFile = snapshotUrlPair.getKey();
            String remoteFile = snapshotUrlPair.getValue();
            invoiceFile.set("localfileurl", localFile);
            invoiceFile.set("localfilestatus", StringUtils.isNotBlank(localFile) ? "1" : "-1");
            invoiceFile.set("remotefileurl", remoteFile);
            invoiceFile.set("remotefilestatus", StringUtils.isNotBlank(remoteFile) ? "1" : "-1");
            if ("rpa".equals(invoiceFile.getString("issuechannel"))) {
                invoiceFile.set("remotefilestatus", "-1");
                if ("local".equals(invoiceFile.getString("callbacktype"))) {
                    invoice.set("snapshoturl", "");
                }
            }
        }
    }

    /**
     * For rpa the OFD already exists on the invoice, so only its URL is recorded, with remote
     * status -1 and local status not set. With local callback the invoice fileurl is cleared.
     * Every other channel generates the file.
     */
    public static void createOfd(DynamicObject invoice, DynamicObject invoiceFile) {
        if ("rpa".equals(invoiceFile.getString("issuechannel"))) {
            invoiceFile.set("remotefileurl", invoice.getString("fileurl"));//没有识别出来是否需要再次下载存到s3
            invoiceFile.set("remotefilestatus", "-1");
            if ("local".equals(invoiceFile.getString("callbacktype"))) {
                invoice.set("fileurl", "");
            }
            return;
        }

        createLqOrVirtualOfd(invoice, invoiceFile);
    }

    /**
     * Generates the OFD from the invoice data and stores it. The local name is <invoiceno>.ofd, or
     * <orderno>.ofd for the LQPT channel when bdm_lqpt/sxcsbz is 1; the remote name is always
     * <orderno>.ofd. testFlag is true for the virtual channel and for that LQPT case, and is
     * passed through to the uploader.
     */
    private static void createLqOrVirtualOfd(DynamicObject invoice, DynamicObject invoiceFile) {

        //根据开票结果生成ofd文件
        try {
            //企业基本信息
            DynamicObject epInfo = TaxUtils.getEpInfoByOrg(invoice.getDynamicObject("orgid").getLong("id"));
            // The organisation tax number comes from the enterprise info's base record; both
            // getAcquisitionData and the upload use it.
            DynamicObject epBaseInfo = epInfo.getDynamicObject("epinfo");
            String orgTaxNo = epBaseInfo.getString("number");
            String dir = FileUploadUtils.getInvoiceDir("simeinv");
            String ofdFileName = invoice.getString("invoiceno") + ".ofd";

            boolean testFlag = false;
            if ("virtual".equals(invoiceFile.getString("issuechannel"))) {
                testFlag = true;
            } else if (EnterpriseHelper.CHANNEL_LQPT.equals(invoiceFile.getString("issuechannel")) && "1".equals(ImcConfigUtil.getValue("bdm_lqpt", "sxcsbz"))) {
                ofdFileName = invoice.getString("orderno") + ".ofd";
                testFlag = true;
            }

            // The bean is built from getAcquisitionData's result, which is where the
            // individual-buyer suffix and the purchase-invoice buyer/seller swap are applied.
            DynamicObject dataInvoice = getAcquisitionData(invoice, orgTaxNo);
            FullDigitalEInvoice eInvoice = createFullDigitalEInvoice(dataInvoice);

            // The tax bureau code from enterprise info overrides whatever the bean got from the
            // invoice, but only when it is non-empty.
            String zgswskfjdm = epInfo.getString("zgswskfjdm");
            if (StringUtils.isNotEmpty(zgswskfjdm)) {
                eInvoice.setTaxBureauCode(zgswskfjdm);
            }

            OutputFileService outputFileService = new OutputFileService();
            byte[] ofd = outputFileService.createOfd(eInvoice);
            // A null result means no OFD is produced: both statuses -1, ofdstatus 0 and the
            // invoice fileurl cleared.
            if (ofd == null) {
                //ofd数据不需要生成
                invoiceFile.set("localfilestatus", "-1");
                invoiceFile.set("remotefilestatus", "-1");
                invoice.set("ofdstatus", "0");
                invoice.set("fileurl", "");
                return;
            }


            String fileFullName = dir + ofdFileName;
            // Any file at the same path is deleted first, so a regenerated file replaces the old
            // one.
            FileUploadUtils.delete(fileFullName);
            String ofdUrl = FileUploadUtils.uploadBytes(fileFullName, ofdFileName, ofd);
            invoiceFile.set("localfileurl", ofdUrl);
            invoiceFile.set("localfilestatus", "1");

            // With remote callback the invoice fileurl becomes the uploaded URL, the key of the
            // pair. If that key is blank, the remote status is -1 and ofdstatus below ends as 0
            // even though the local file exists. With local callback fileurl points at the local
            // file.
            if ("remote".equals(invoiceFile.getString("callbacktype"))) {
                Pair<String, String> urlPair = uploadS3(ofd, ofdUrl, orgTaxNo, "s3_ofd_upload", invoice.getString("orderno") + ".ofd", testFlag, invoiceFile.getString("remotefileurl"));
                invoiceFile.set("remotefileurl", urlPair.getKey());
                invoiceFile.set("remotefilestatus", StringUtils.isNotBlank(urlPair.getKey()) ? "1" : "-1");
                invoice.set("fileurl", urlPair.getKey());
            } else {
                invoiceFile.set("remotefilestatus", "-1");
                invoice.set("fileurl", ofdUrl);
            }
            // ofdstatus mirrors whether the invoice ends up with any OFD URL.
            invoice.set("ofdstatus", StringUtils.isNotBlank(invoice.getString("fileurl")) ? "1" : "0");

        } catch (KDBizException e) {
            //ofd数据不需要生成
            ErrorCode errorCode = e.getErrorCode();
            // Error code A0420 is handled the same way as in the XML and PDF paths: both statuses
            // 1. Other business errors mark both statuses -1 without logging.
            if (ErrorType.USER_ERROR_A0420.errcode.equals(errorCode.getCode())) {
                log.error(String.format("生成ofd失败，发票数据[%s]", SerializationUtils.toJsonString(invoice)), e);
                invoiceFile.set("localfilestatus", "1");
                invoiceFile.set("remotefilestatus", "1");
            } else {
                invoiceFile.set("localfilestatus", "-1");
                invoiceFile.set("remotefilestatus", "-1");
            }
        } catch (Exception e) {
            // Any other failure, such as missing enterprise info, rendering or upload, is logged
            // with the full invoice JSON and marks both statuses -1. Invoice fields keep whatever
            // they held when the failure occurred.
            log.error(String.format("生成ofd失败，发票数据[%s]", SerializationUtils.toJsonString(invoice)), e);
            invoiceFile.set("localfilestatus", "-1");
            invoiceFile.set("remotefilestatus", "-1");
        }
    }

    /**
     * Returns the snapshot image URLs (local, remote) for createJpg. For rpa the PDF is already on
     * the invoice, so only its URL is recorded, with remote status -1. Under local callback
     * pdffileurl is cleared. The invoice's existing snapshoturl is returned as the remote image,
     * with an empty local one.
     */
    public static Pair<String, String> createPdf(DynamicObject invoice, DynamicObject invoiceFile) {
        if ("rpa".equals(invoiceFile.getString("issuechannel"))) {
            invoiceFile.set("remotefileurl", invoice.getString("pdffileurl")); //没有识别出来是否需要再次下载存到s3
            invoiceFile.set("remotefilestatus", "-1");
            if ("local".equals(invoiceFile.getString("callbacktype"))) {
                invoice.set("pdffileurl", "");
            }
            return Pair.of("", invoice.getString("snapshoturl"));
        }

        return createLqOrVirtualPdf(invoice, invoiceFile);
    }

    /**
     * Same shape as createOfd, applied to the xmlfileurl field.
     */
    public static void createXml(DynamicObject invoice, DynamicObject invoiceFile) {
        if ("rpa".equals(invoiceFile.getString("issuechannel"))) {
            invoiceFile.set("remotefileurl", invoice.getString("xmlfileurl"));//没有识别出来是否需要再次下载存到s3
            invoiceFile.set("remotefilestatus", "-1");
            if ("local".equals(invoiceFile.getString("callbacktype"))) {
                invoice.set("xmlfileurl", "");
            }
            return;
        }

        createLqOrVirtualXml(invoice, invoiceFile);
    }

    /**
     * Builds the XML, stores it locally as <prefix>.xml and, for remote callback, uploads a zip of
     * it. The prefix is the invoice number, or the order number for LQPT when bdm_lqpt/sxcsbz is
     * 1. testFlag follows the same rule as the OFD path.
     */
    private static void createLqOrVirtualXml(DynamicObject invoice, DynamicObject invoiceFile) {
        //根据开票结果生成xml
        try {
            DynamicObject epInfo = TaxUtils.getEpInfoByOrg(invoice.getDynamicObject("orgid").getLong("id"));
            DynamicObject epBaseInfo = epInfo.getDynamicObject("epinfo");
            String orgTaxNo = epBaseInfo.getString("number");
            String fileNamePre = invoice.getString("invoiceno");

            boolean testFlag = false;
            if ("virtual".equals(invoiceFile.getString("issuechannel"))) {
                testFlag = true;
            } else if (EnterpriseHelper.CHANNEL_LQPT.equals(invoiceFile.getString("issuechannel")) && "1".equals(ImcConfigUtil.getValue("bdm_lqpt", "sxcsbz"))) {
                fileNamePre = invoice.getString("orderno");
                testFlag = true;
            }

            // Unlike the PDF and OFD beans, the XML bean also needs the enterprise info, for
            // qualification, sector and credit grade, and the tax number, for the platform number
            // lookup.
            DynamicObject dataInvoice = getAcquisitionData(invoice, orgTaxNo);
            FullDigitalEInvoiceXml eInvoiceXml = createFullDigitalEInvoiceXml(dataInvoice, epInfo, orgTaxNo);

            String zgswskfjdm = epInfo.getString("zgswskfjdm");
            if (StringUtils.isNotEmpty(zgswskfjdm)) {
                eInvoiceXml.setTaxBureauCode(zgswskfjdm);
            }
            byte[] xml = new OutputFileService().createXml(eInvoiceXml);
            // A null XML marks both statuses -1 but, unlike the OFD path, leaves xmlfileurl
            // untouched.
            if (xml == null) {
                invoiceFile.set("localfilestatus", "-1");
                invoiceFile.set("remotefilestatus", "-1");
                return;
            }
            String xmlFileName = fileNamePre + ".xml";
            String fileFullName = FileUploadUtils.getInvoiceDir("simeinv") + xmlFileName;
            FileUploadUtils.delete(fileFullName);
            String fileUrl = FileUploadUtils.uploadBytes(fileFullName, xmlFileName, xml);
            invoiceFile.set("localfileurl", fileUrl);
            invoiceFile.set("localfilestatus", "1");

            if ("remote".equals(invoiceFile.getString("callbacktype"))) {

                // The zip holds one entry named <prefix>.xml. A null zip keeps the local file but
                // sets remote status -1 and clears xmlfileurl.
                byte[] zip = ZipUtils.compressFileDataToZIP(xml, fileNamePre + ".xml");
                if (zip != null) {
                    // The remote name uses the order number with .zip, even when the local name
                    // uses the invoice number.
                    Pair<String, String> urlPair = uploadS3(zip, fileUrl, orgTaxNo, "s3_file_upload", invoice.getString("orderno") + ".zip", testFlag, invoiceFile.getString("remotefileurl"));
                    invoiceFile.set("remotefileurl", urlPair.getKey());
                    invoiceFile.set("remotefilestatus", StringUtils.isNotBlank(urlPair.getKey()) ? "1" : "-1");
                    invoice.set("xmlfileurl", urlPair.getKey());
                } else {
                    invoiceFile.set("remotefilestatus", "-1");
                    invoice.set("xmlfileurl", "");
                }
            } else {
                invoiceFile.set("remotefilestatus", "-1");
                invoice.set("xmlfileurl", fileUrl);
            }

        } catch (KDBizException e) {
            //当生成xml的时候抛出错误码，设置生成成功 此处为了打破文件没下载之前，任务无限调度
            ErrorCode errorCode = e.getErrorCode();
            // Same A0420 rule as the OFD and PDF paths; only that code is logged among business
            // errors.
            if (ErrorType.USER_ERROR_A0420.errcode.equals(errorCode.getCode())) {
                log.error(String.format("生成xml失败，发票数据[%s]", SerializationUtils.toJsonString(invoice)), e);
                invoiceFile.set("localfilestatus", "1");
                invoiceFile.set("remotefilestatus", "1");
            } else {
                invoiceFile.set("localfilestatus", "-1");
                invoiceFile.set("remotefilestatus", "-1");
            }
        } catch (Exception e) {
            log.error(String.format("生成xml失败，发票数据[%s]", SerializationUtils.toJsonString(invoice)), e);
            invoiceFile.set("localfilestatus", "-1");
            invoiceFile.set("remotefilestatus", "-1");
        }
    }

    /**
     * Renders the PDF, stores it, converts it to a JPG snapshot and returns (local image URL,
     * remote image URL) for the JPG record. Naming and testFlag follow the OFD rules:
     * <invoiceno>.pdf locally, or <orderno>.pdf for LQPT with sxcsbz 1, and always <orderno>.pdf
     * remotely.
     */
    private static Pair<String, String> createLqOrVirtualPdf(DynamicObject invoice, DynamicObject invoiceFile) {

        //根据开票结果生成pdf
        try {
            DynamicObject epInfo = TaxUtils.getEpInfoByOrg(invoice.getDynamicObject("orgid").getLong("id"));
            DynamicObject epBaseInfo = epInfo.getDynamicObject("epinfo");
            String orgTaxNo = epBaseInfo.getString("number");
            String fileName = invoice.getString("invoiceno") + ".pdf";

            boolean testFlag = false;
            if ("virtual".equals(invoiceFile.getString("issuechannel"))) {
                testFlag = true;
            } else if (EnterpriseHelper.CHANNEL_LQPT.equals(invoiceFile.getString("issuechannel")) && "1".equals(ImcConfigUtil.getValue("bdm_lqpt", "sxcsbz"))) {
                fileName = invoice.getString("orderno") + ".pdf";
                testFlag = true;
            }

            DynamicObject dataInvoice = getAcquisitionData(invoice, orgTaxNo);
            FullDigitalEInvoice eInvoice = createFullDigitalEInvoice(dataInvoice);

            String zgswskfjdm = epInfo.getString("zgswskfjdm");
            if (StringUtils.isNotEmpty(zgswskfjdm)) {
                eInvoice.setTaxBureauCode(zgswskfjdm);
            }

            OutputFileService outputFileService = new OutputFileService();
            byte[] pdf = outputFileService.createPdf(eInvoice);


            // With no PDF, this record's statuses are not set, and the empty pair makes createJpg
            // mark the JPG record -1 on both sides.
            if (pdf == null) {
                //pdf数据不需要生成
                return Pair.of("", "");
            }

            String dir = FileUploadUtils.getInvoiceDir("simeinv");
            String fullUrlName = dir + fileName;
            FileUploadUtils.delete(fullUrlName);
            String pdfUrl = FileUploadUtils.uploadBytes(fullUrlName, fileName, pdf);
            invoiceFile.set("localfileurl", pdfUrl);
            invoiceFile.set("localfilestatus", "1");
            // The image is rendered from the same bytes into the same directory. It is named from
            // eInvoice.getInvoiceNo() rather than from fileName, so in the LQPT test case the PDF
            // and the image can have different base names.
            String imageUrl = outputFileService.pdf2image(pdf, dir, eInvoice.getInvoiceNo() + ".jpg");
            invoice.set("snapshoturl", imageUrl);

            // With remote callback, snapshoturl is overwritten with the value side of the upload
            // pair, which is also returned as the remote image; the key side is the remote PDF
            // URL. With local callback the local image stays as snapshoturl and the returned
            // remote image is empty.
            if ("remote".equals(invoiceFile.getString("callbacktype"))) {
                Pair<String, String> urlPair = uploadS3(pdf, pdfUrl, orgTaxNo, "s3_pdf_upload", invoice.getString("orderno") + ".pdf", testFlag, invoiceFile.getString("remotefileurl"));
                invoice.set("pdffileurl", urlPair.getKey());
                invoice.set("snapshoturl", urlPair.getValue());
                invoiceFile.set("remotefileurl", urlPair.getKey());
                invoiceFile.set("remotefilestatus", StringUtils.isNotBlank(urlPair.getKey()) ? "1" : "-1");
                return Pair.of(imageUrl, urlPair.getValue());
            } else {
                invoice.set("pdffileurl", pdfUrl);
                invoiceFile.set("remotefilestatus", "-1");
                return Pair.of(imageUrl, "");
            }

        } catch (KDBizException e) {
            //pdf数据不需要生成
            ErrorCode errorCode = e.getErrorCode();
            // Every error path returns an empty pair. The JPG record therefore gets -1 statuses
            // even when A0420 marks the PDF record 1.
            if (ErrorType.USER_ERROR_A0420.errcode.equals(errorCode.getCode())) {
                log.error(String.format("生成pdf失败，发票数据[%s]", SerializationUtils.toJsonString(invoice)), e);
                invoiceFile.set("localfilestatus", "1");
                invoiceFile.set("remotefilestatus", "1");
            } else {
                invoiceFile.set("localfilestatus", "-1");
                invoiceFile.set("remotefilestatus", "-1");
            }
            return Pair.of("", "");
        } catch (Exception e) {
            log.error(String.format("生成pdf失败，发票数据[%s]", SerializationUtils.toJsonString(invoice)), e);
            invoiceFile.set("localfilestatus", "-1");
            invoiceFile.set("remotefilestatus", "-1");
            return Pair.of("", "");
        }

    }


    /**
     * A single wrapper used by all three file paths. type selects the upload kind (s3_ofd_upload,
     * s3_file_upload, s3_pdf_upload), and the record's current remote URL is passed along. Callers
     * read the pair's key as the remote file URL.
     */
    private static Pair<String, String> uploadS3(byte[] fileBytes, String localUrl, String orgTaxNo, String type, String fileName, boolean testFlag, String remoteUrl) {
        return InvoiceFileUploadService.newInstance().upload(fileBytes, localUrl, orgTaxNo, type, fileName, testFlag, remoteUrl);
    }

    /**
     * 组装新版PDF请求参数
     */
    public static FullDigitalEInvoice createFullDigitalEInvoice(DynamicObject invoice) {
        // Fields are mapped from the invoice by DynamicObjectUtil.dynamicObject2Bean. The invoice
        // type is then converted from the IMC code to the base code the renderer expects.
        FullDigitalEInvoice eInvoice = DynamicObjectUtil.dynamicObject2Bean(FullDigitalEInvoice.class, invoice);
        //IMC编码转PDF编码
        eInvoice.setInvoiceType(InvoiceType.getBaseCodeByInvoiceTypeCode(eInvoice.getInvoiceType()));
        List<FullDigitalEInvoiceItem> itemList = eInvoice.getItemList();
        for (FullDigitalEInvoiceItem item : itemList) {
            // A row lacking a usable unit price or quantity shows neither. For example, price 0
            // with quantity 5 sets both to null, so a half-filled pair is never printed.
            if (MathUtils.isNullOrZero(item.getUnitPrice()) || MathUtils.isNullOrZero(item.getNum()) ){
                item.setUnitPrice(null);
                item.setNum(null);
            }
            // Rows of type 1 lose spec and unit. This runs before setRemark, so special-industry
            // steps that later fill the first row's unit and spec (construction, lease) still take
            // effect.
            if ("1".equals(item.getRowType())){
                item.setSpecModel("");
                item.setUnit("");
            }
        }
        //组装备注数据
        setRemark(eInvoice, invoice);

        // Runs last, so for real-estate sales the unit and spec of each row come from estatesales,
        // overriding the row-type clearing above.
        writeEstateSaleInfo(invoice, eInvoice);
        return eInvoice;
    }

    /**
     * 房地产销售赋值行信息
     */
    private static FullDigitalEInvoice writeEstateSaleInfo(DynamicObject invoice, FullDigitalEInvoice eInvoice) {

        // Only real-estate sales invoices are changed. Rows are matched by index (estatesales row
        // i fills item i), so the item list must have at least as many rows as estatesales.
        if (!SpecialTypeEnum.SALE_OF_REAL_ESTATE.getValue().equals(invoice.getString("specialtype"))) {
            return eInvoice;
        }
        List<FullDigitalEInvoiceItem> itemList = eInvoice.getItemList();
        DynamicObjectCollection estatesales = invoice.getDynamicObjectCollection("estatesales");
        for (int i = 0; i < estatesales.size(); i++) {
            itemList.get(i).setUnit(estatesales.get(i).getString("saleunit"));
            itemList.get(i).setSpecModel(estatesales.get(i).getString("saleestateid"));
        }
        return eInvoice;
    }

    /**
     * 特殊处理下收购发票的购销方名称、纳税人识别号
     */
    private static DynamicObject getAcquisitionData(DynamicObject invoice, String orgTaxNo) {

        // Works on the object returned by OrmUtils.clone rather than on the passed invoice.
        DynamicObject dataInvoice = (DynamicObject) OrmUtils.clone(invoice, false, false);
        String specialTypeStr = dataInvoice.getString("specialtype");
        // Ordinary and OTHER invoices only get the individual-buyer suffix. Agricultural purchase
        // invoices (both enum variants) swap buyer and seller when the organisation appears as
        // seller but not as buyer: org A, seller A, buyer B is reversed; seller A, buyer A is left
        // unchanged. Other special types pass through unchanged.
        SpecialTypeEnum specialType = SpecialTypeEnum.getSpecialTypeByValue(specialTypeStr);

        //不是特殊行业或者其他类型，才能替换购销方
        if (SpecialTypeEnum.OTHER == specialType
                || SpecialTypeEnum.NOT_SPECIAL == specialType) {
            //购买方是个人需要加（个人）
            setBuyerNameByInvoice(dataInvoice);
        } else if (SpecialTypeEnum.PURCHASE_OF_AGRICULTURAL_PRODUCTS == specialType
                || SpecialTypeEnum.PURCHASE_OF_AGRICULTURAL_PRODUCTS_02 == specialType) {
            String salerTaxNo = dataInvoice.getString("salertaxno");
            String buyerTaxNo = dataInvoice.getString("buyertaxno");
            //纳税人识别号当前是销方，并且不等于组织自己的税号->替换购销方
            if (StringUtils.isNotEmpty(orgTaxNo)
                    && orgTaxNo.equals(salerTaxNo)
                    && !orgTaxNo.equals(buyerTaxNo)) {
                IssueInvoiceService.reverseBuyerSellerByPurchase(dataInvoice);
            }
        }

        return dataInvoice;
    }

    /**
     * Marks an individual buyer (buyerproperty 1): "ABC" becomes "ABC（个人）". A name already ending
     * in the suffix, or an empty name, is left as is. buyername is written back in every case.
     */
    private static void setBuyerNameByInvoice(DynamicObject invoice) {
        String buyerName = invoice.getString("buyername");
        String buyerProperty = invoice.getString("buyerproperty");
        //购买方是个人需要加（个人）
        if ("1".equals(buyerProperty) &&
                StringUtils.isNotEmpty(buyerName)
                && !buyerName.endsWith(personStr)) {
            buyerName = buyerName + personStr;
        }
        invoice.set("buyername", buyerName);
    }

    /**
     * Builds the XML bean. With null epInfo only the field copy and the invoice type conversion
     * happen; every field below depends on enterprise info being present.
     */
    private static FullDigitalEInvoiceXml createFullDigitalEInvoiceXml(DynamicObject invoice,
                                                                      DynamicObject epInfo, String orgTaxNo) {
        FullDigitalEInvoiceXml fullDigitalEInvoiceXml = DynamicObjectUtil.dynamicObject2Bean(FullDigitalEInvoiceXml.class, invoice);
        fullDigitalEInvoiceXml.setInvoiceType(InvoiceType.getBaseCodeByInvoiceTypeCode(fullDigitalEInvoiceXml.getInvoiceType()));
        if (epInfo != null) {
            //纳税人资质
            String epType = epInfo.getString("eptype");
            // An eptype with no matching TaxpayerTypeEnum leaves the taxpayer type as copied from
            // the invoice.
            TaxpayerTypeEnum taxpayerTypeEnum = TaxpayerTypeEnum.getTaxpayerTypeEnumByCode(epType);
            if (taxpayerTypeEnum != null) {
                fullDigitalEInvoiceXml.setTaxpayerType(taxpayerTypeEnum.getValue());
            }
            //行业分类
            fullDigitalEInvoiceXml.setBusinessSectorType(epInfo.getString("qyhyxzdm"));
            //消费税纳税人
            fullDigitalEInvoiceXml.setConsumptionTaxpayerType(epInfo.getString("nsrlx"));
            //出口企业分类
            fullDigitalEInvoiceXml.setExportEnterpriseClassification(epInfo.getString("ckqyfldm"));
            //赋值特定征税方式
            fullDigitalEInvoiceXml.setSpecificTaxationMethod(getSpecificTaxationMethod(invoice));

            //读取企业基础信息
            DynamicObject epBaseInfo = epInfo.getDynamicObject("epinfo");
            if (epBaseInfo != null) {
                // The epinfo reference is reloaded as a full bdm_enterprise_baseinfo record to
                // read the credit grade; if no record loads, no grade is set.
                epBaseInfo = BusinessDataServiceHelper.loadSingle(epBaseInfo.getPkValue(), "bdm_enterprise_baseinfo");
                if (epBaseInfo != null) {
                    fullDigitalEInvoiceXml.setTaxpayerCreditGrade(epBaseInfo.getString("nsrxydj"));
                }
            }
            // When the separate phone field is blank, the combined address field is split by
            // AddressSplitHelper.splitAddressAndTel into address and phone. An empty value gives
            // two empty strings.
            if (StringUtils.isBlank(invoice.getString("salertelno"))) {
                String sellerAddr = invoice.getString("saleraddr");
                Pair<String, String> sellerAddressAndTelPair = getAddressAndTelPair(sellerAddr);
                //销方地址
                fullDigitalEInvoiceXml.setSalerAddr(sellerAddressAndTelPair.getKey());
                //销方电话
                fullDigitalEInvoiceXml.setSalerTelNum(sellerAddressAndTelPair.getValue());
            } else {
                //销方地址
                fullDigitalEInvoiceXml.setSalerAddr(invoice.getString("saleraddr"));
                //销方电话
                fullDigitalEInvoiceXml.setSalerTelNum(invoice.getString("salertelno"));
            }

            // Bank fields follow the same rule: a blank account means the bank field holds name
            // and account together, and getBankInfoPair splits it.
            if (StringUtils.isBlank(invoice.getString("salerbankacc"))) {
                String sellerBank = invoice.getString("salerbank");
                Pair<String, String> sellerBankPair = getBankInfoPair(sellerBank);
                //销方银行名称
                fullDigitalEInvoiceXml.setSalerBankName(sellerBankPair.getKey());
                //销方银行账号
                fullDigitalEInvoiceXml.setSalerBankAccNum(sellerBankPair.getValue());
            } else {
                //销方银行名称
                fullDigitalEInvoiceXml.setSalerBankName(invoice.getString("salerbank"));
                //销方银行账号
                fullDigitalEInvoiceXml.setSalerBankAccNum(invoice.getString("salerbankacc"));
            }

            //购方银行
            if (StringUtils.isBlank(invoice.getString("buyerbankacc"))) {
                String buyerBank = invoice.getString("buyerbank");
                Pair<String, String> buyerBankPair = getBankInfoPair(buyerBank);
                //购方银行名称
                fullDigitalEInvoiceXml.setBuyerBankName(buyerBankPair.getKey());
                //购方银行账号
                fullDigitalEInvoiceXml.setBuyerBankAccNum(buyerBankPair.getValue());
            } else {
                //购方银行名称
                fullDigitalEInvoiceXml.setBuyerBankName(invoice.getString("buyerbank"));
                //购方银行账号
                fullDigitalEInvoiceXml.setBuyerBankAccNum(invoice.getString("buyerbankacc"));
            }


            if (StringUtils.isBlank(invoice.getString("buyertelno"))) {
                String buyerAddr = invoice.getString("buyeraddr");
                Pair<String, String> buyerAddressAndTelPair = getAddressAndTelPair(buyerAddr);
                //购方地址
                fullDigitalEInvoiceXml.setBuyerAddr(buyerAddressAndTelPair.getKey());
                //购方电话
                fullDigitalEInvoiceXml.setBuyerTelNum(buyerAddressAndTelPair.getValue());
            } else {
                //购方地址
                fullDigitalEInvoiceXml.setBuyerAddr(invoice.getString("buyeraddr"));
                //购方电话
                fullDigitalEInvoiceXml.setBuyerTelNum(invoice.getString("buyertelno"));
            }
            //经办人 - 购方办理人
            DynamicObject agent = invoice.getDynamicObject("operator");
            // The operator's name fills the buyer handling person; without an operator that field
            // keeps its copied value.
            if (agent != null) {
                fullDigitalEInvoiceXml.setBuyerHandlingName(agent.getString("name"));
            }
            // Passes a null remark buffer and a null PDF bean, so special-industry data goes only
            // into XML structures.
            setSpecialInfo(null, null, fullDigitalEInvoiceXml, invoice);
            String differenceTaxType = fullDigitalEInvoiceXml.getDifferenceTaxType();
            // Only difference-taxation invoices carry the deduction, formatted by
            // EInvoicePdfUtils.getPriceWithScale, and the tax-inclusive sales amount taken from
            // totalamount.
            if (StringUtils.isNotEmpty(differenceTaxType)) {
                //扣除额
                String deduction = EInvoicePdfUtils.getPriceWithScale(invoice.getBigDecimal("deduction"));
                fullDigitalEInvoiceXml.setDeduction(deduction);
                //差额征税，含税销售额需要赋值
                fullDigitalEInvoiceXml.setSalesIncludingTax(invoice.getString("totalamount"));
            }
            fullDigitalEInvoiceXml.setOriginalInvoiceCode(invoice.getString("originalEtaxInvoiceNo"));
            fullDigitalEInvoiceXml.setCreditNoteNumber(invoice.getString("infocode"));
            //平台编号
            LqptService service = new LqptService();
            LqEpConfig lqEpConfig = service.getLqEpConfig(orgTaxNo);
            fullDigitalEInvoiceXml.setPtbh(lqEpConfig.getSydwptbh());
        }
        return fullDigitalEInvoiceXml;
    }

    /**
     * Collects specific taxation method codes from the taxed type and the item rows, drops
     * duplicates, sorts them as strings and joins them with commas; returns null when none apply.
     * For example, a taxed type for which TaxedTypeEnum.deduction is true, plus two exempt rows,
     * gives the incremental code and one exempt code, in sorted order.
     */
    private static String getSpecificTaxationMethod(DynamicObject invoice) {
        List<String> taxationMethodCodes = new ArrayList<>(8);
        //需要赋值特定征税方式的字段： 应税行为、特定征税方式

        //应税行为
        String taxedType = invoice.getString("taxedtype");
        if (TaxedTypeEnum.deduction(taxedType)) {
            taxationMethodCodes.add(SpecificTaxationMethodEnum.INCREMENTAL_INVOICE.getValue());
        }

        //应税行为
        if (TaxedTypeEnum.subtract.getValue().equals(taxedType)) {
            taxationMethodCodes.add(SpecificTaxationMethodEnum.REDUCTION.getValue());
        }


        //明细行的税收分类统编码关联的特定征税方式字段
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        if (items != null){
            for (DynamicObject item : items) {
                // Rows with no zzstsgl are skipped entirely. A zero tax rate therefore counts only
                // when a row has zzstsgl text that matched none of the named methods.
                String zzstsgl = item.getString("zzstsgl");//特定征税方式
                if (StringUtils.isEmpty(zzstsgl)){
                    continue;
                }

                String itemSpecificTaxationMethod = null;
                if (SpecificTaxationMethodEnum.NO_TAX.getMsg().equals(zzstsgl)) {
                    itemSpecificTaxationMethod = SpecificTaxationMethodEnum.NO_TAX.getValue();
                } else if (SpecificTaxationMethodEnum.EXEMPT.getMsg().equals(zzstsgl)) {
                    itemSpecificTaxationMethod = SpecificTaxationMethodEnum.EXEMPT.getValue();
                } else if (zzstsgl.contains("简易征收") && !zzstsgl.contains("减按")){
                    itemSpecificTaxationMethod = SpecificTaxationMethodEnum.SIMPLIFIED_TAXATION.getValue();
                }
                if (itemSpecificTaxationMethod == null) {
                    BigDecimal taxRate = item.getBigDecimal("taxrate");
                    // compareTo ignores scale, so 0, 0.00 and 0.000 all count as a zero rate.
                    if (BigDecimal.ZERO.compareTo(taxRate) == 0) {
                        itemSpecificTaxationMethod = SpecificTaxationMethodEnum.ZERO_TAX_RATE.getValue();
                    }
                }

                if (itemSpecificTaxationMethod != null && !taxationMethodCodes.contains(itemSpecificTaxationMethod)){
                    taxationMethodCodes.add(itemSpecificTaxationMethod);
                }
            }
        }

        //使用逗号拼接特定征税方式标识
        String specificTaxationMethod = null;
        if (!taxationMethodCodes.isEmpty()){
            // Sorting makes the result independent of row order.
            specificTaxationMethod = taxationMethodCodes.stream().sorted().collect(Collectors.joining(","));
        }
        return specificTaxationMethod;
    }

    /**
     * Builds the printed remark in a fixed order: red-invoice reference, special-industry lines, a
     * line break if anything came before, seller then buyer bank lines when their show flags are
     * Y, the invoice's own remark, payee, reviewer. The result replaces the bean's copied remark.
     */
    private static void setRemark(FullDigitalEInvoice fullDigitalEInvoice, DynamicObject invoice) {
        StringBuffer remarkBuffer = new StringBuffer();
        //红字发票字段
        if (IssueType.RED_INVOICE.getTypeCode().equals(invoice.getString("issuetype"))) {
            remarkBuffer.append(getRedInvoiceRemark(invoice));
        }
        
        // Passes the buffer and the PDF bean, so special types that produce remark text append it
        // here and may also fill item rows.
        setSpecialInfo(remarkBuffer, fullDigitalEInvoice, null, invoice);
        if (remarkBuffer.length() > 0){
            // Separates the generated block from the bank and free-text parts. It is skipped when
            // nothing was generated, so the remark never starts with an empty line.
            remarkBuffer.append(System.lineSeparator());
        }

        //银行信息
        if (StringUtils.equals(invoice.getString("showsalerbank"), "Y")) {
            setBankInfoToRemark(remarkBuffer, invoice.getString("salerbank"), invoice.getString("salerbankacc"), "销方");
        }
        if (StringUtils.equals(invoice.getString("showbuyerbank"), "Y")) {
            setBankInfoToRemark(remarkBuffer, invoice.getString("buyerbank"), invoice.getString("buyerbankacc"), "购方");
        }
        //原备注
        String remark = fullDigitalEInvoice.getRemark();
        if (Handle.isNotEmpty(remark)) {
            // The original remark keeps its text, followed by ';' and a line break.
            remarkBuffer.append(remark).append(';').append(System.lineSeparator());
        }
        String payee = invoice.getString("payee");
        if (Handle.isNotEmpty(payee)) {
            // Payee and reviewer share the last line: payee P and reviewer R give "收款人:P;
            // 复核人:R;".
            remarkBuffer.append("收款人:").append(payee).append(';').append("    ");
        }
        String reviewer = invoice.getString("reviewer");
        if (Handle.isNotEmpty(reviewer)) {
            remarkBuffer.append("复核人:").append(reviewer).append(';');
        }

        fullDigitalEInvoice.setRemark(remarkBuffer.toString());
        if (log.isInfoEnabled()) {
            log.info(String.format("发票的备注内容:{%s}", remarkBuffer.toString()));
        }
    }

    /**
     * Reference to the blue invoice being reversed. Each part that is present is appended, and ";
     * " is always added at the end. Number 123 and confirmation 456 with no code give
     * "被红冲蓝字发票号码:123 红字发票信息确认单编号:456; ". With nothing present the result is just "; ".
     */
    private static StringBuilder getRedInvoiceRemark(DynamicObject invoice) {
        String originalInvoiceNo = invoice.getString("originalinvoiceno");
        String originalInvoiceCode = invoice.getString("originalinvoicecode");
        String infoCode = invoice.getString("infocode");
        StringBuilder redRemarkBuffer = new StringBuilder();
        if (Handle.isNotEmpty(originalInvoiceNo)) {
            redRemarkBuffer.append("被红冲蓝字发票号码:").append(originalInvoiceNo).append(' ');
        }
        if (Handle.isNotEmpty(originalInvoiceCode)) {
            redRemarkBuffer.append("被红冲蓝字发票代码:").append(originalInvoiceCode).append(' ');
        }
        if (Handle.isNotEmpty(infoCode)) {
            redRemarkBuffer.append("红字发票信息确认单编号:").append(infoCode);
        }
        redRemarkBuffer.append(';').append(' ');
        return redRemarkBuffer;
    }

    /**
     * Appends "<head>开户银行:<name>;    银行账号:<account>;" and a line break for one party. A blank
     * account means bankInfo holds both values and is split. Any part still empty prints as "-";
     * with no bank data at all the seller line is "销方开户银行:-;    银行账号:-;".
     */
    public static void setBankInfoToRemark(StringBuffer remarkBuffer, String bankInfo, String bankAccount, String headStr) {
        //银行账号为空时从银行信息中拆分
        String bankName = bankInfo;
        String bankNo = bankAccount;
        if (StringUtils.isBlank(bankAccount)) {
            Pair<String, String> bankInfoPair = getBankInfoPair(bankInfo);
            bankName = bankInfoPair.getKey();
            bankNo = bankInfoPair.getValue();
        }
        if (Handle.isEmpty(bankName)){
            bankName = "-";
        }
        if (Handle.isEmpty(bankNo)){
            bankNo = "-";
        }
        remarkBuffer.append(headStr).append("开户银行:").append(bankName).append(';').append("    ");
        remarkBuffer.append("银行账号:").append(bankNo).append(';').append(System.lineSeparator());
    }

    /**
     * For empty input the splitter is not called and a pair of empty strings is returned.
     */
    private static Pair<String, String> getBankInfoPair(String bankInfo) {
        Pair<String, String> bankPair;
        if (Handle.isNotEmpty(bankInfo)) {
            bankPair = AddressSplitHelper.splitBankAndName(bankInfo);
        } else {
            bankPair = Pair.of("", "");
        }
        return bankPair;
    }

    /**
     * Same empty-input rule as getBankInfoPair, for the address-and-phone split.
     */
    private static Pair<String, String> getAddressAndTelPair(String addressAndTel) {
        Pair<String, String> addressAndTelPair;
        if (Handle.isNotEmpty(addressAndTel)) {
            addressAndTelPair = AddressSplitHelper.splitAddressAndTel(addressAndTel);
        } else {
            addressAndTelPair = Pair.of("", "");
        }
        return addressAndTelPair;
    }

    /**
     * Dispatches on the special industry type. Exactly one of the two beans is expected: the type
     * is read from the PDF bean when present, otherwise from the XML bean. remarkBuffer is
     * non-null only when called from setRemark. Empty or NOT_SPECIAL types do nothing, and an
     * unlisted type is only logged.
     */
    private static void setSpecialInfo(StringBuffer remarkBuffer, FullDigitalEInvoice fullDigitalEInvoice,
            FullDigitalEInvoiceXml fullDigitalEInvoiceXml, DynamicObject invoice) {
        String specialType = fullDigitalEInvoice != null
                ? fullDigitalEInvoice.getSpecialType()
                : fullDigitalEInvoiceXml.getSpecialType();

        if (Handle.isNotEmpty(specialType) && !SpecialTypeEnum.NOT_SPECIAL.getValue().equals(specialType)) {
            if (SpecialTypeEnum.CONSTRUCTION_SERVICE.getValue().equals(specialType)) {
                //建筑服务
                assembleBuildInfoItem(remarkBuffer, fullDigitalEInvoice, fullDigitalEInvoiceXml, invoice);
            } else if (SpecialTypeEnum.CARGO_TRANSPORT_SERVICE.getValue().equals(specialType)) {
                //货物运输服务
                List<CargoTransportItem> transportItems = assembleCargoTransportItem(invoice);
                // The same list object is given to whichever bean is present.
                if (fullDigitalEInvoice != null) {
                    fullDigitalEInvoice.setCargoTransportList(transportItems);
                }
                if (fullDigitalEInvoiceXml != null) {
                    fullDigitalEInvoiceXml.setCargoTransportList(transportItems);
                }
            } else if (SpecialTypeEnum.SALE_OF_REAL_ESTATE.getValue().equals(specialType)) {
                //销售不动产
                assembleStateSaleInfoItem(remarkBuffer, fullDigitalEInvoice, fullDigitalEInvoiceXml, invoice);
            } else if (SpecialTypeEnum.REAL_ESTATE_OPERATING_LEASE.getValue().equals(specialType)) {
                //不动产经营租赁
                assembleEstateLeaseInfoItem(remarkBuffer, fullDigitalEInvoice, fullDigitalEInvoiceXml, invoice);
            } else if (SpecialTypeEnum.PASSENGER_TRANSPORT.getValue().equals(specialType)) {
                //旅客运输
                List<PassengerTransportItem> passengerTransportItems = assemblePassengerTransportInfoItem(invoice);
                if (fullDigitalEInvoice != null) {
                    fullDigitalEInvoice.setTravelerList(passengerTransportItems);
                }
                if (fullDigitalEInvoiceXml != null) {
                    fullDigitalEInvoiceXml.setTravelerList(passengerTransportItems);
                }
            } else if (SpecialTypeEnum.TRACTORS_AND_COMBINE_HARVESTERS.getValue().equals(specialType)) {
                //拖拉机和联合收割机
                assembleTractorInfo(fullDigitalEInvoice, invoice);
            } else if (SpecialTypeEnum.VESSUESHIP.getValue().equals(specialType)) {
                //车船税
                assembleVessueShipInfo(remarkBuffer, invoice);
            } else {
                log.info("不支持生成底账数据的特殊行业类型:{}", specialType);
            }
        }
    }

    /**
     * 车船税信息拼接到备注
     */
    private static void assembleVessueShipInfo(StringBuffer remarkBuffer, DynamicObject invoice) {
        // 生成 XML 时没有备注，不拼接
        if (remarkBuffer == null) {
            return;
        }
        // Appends one block per vehicle/vessel row, each ending with a newline character rather
        // than the system line separator.
        DynamicObjectCollection vessueShipCollection = invoice.getDynamicObjectCollection("vehichevesselships");
        for (DynamicObject vessueShipObject : vessueShipCollection) {
            remarkBuffer.append("保险单号:").append(vessueShipObject.getString("policyno")).append(";");
            remarkBuffer.append("车牌号/船舶登记号:").append(vessueShipObject.getString("shipsno")).append(";");
            remarkBuffer.append("税款所属期:").append(vessueShipObject.getString("perioddate")).append(";");
            remarkBuffer.append("车架号:").append(vessueShipObject.getString("vehiclecode")).append(";");
            // Amounts are rounded half-up to 2 places: 12.345 prints as 12.35.
            BigDecimal vehiclevesselamount = vessueShipObject.getBigDecimal("vehiclevesselamount").setScale(2, RoundingMode.HALF_UP);
            remarkBuffer.append("代收车船税金额:").append(vehiclevesselamount).append(";");
            BigDecimal vehiclelateamount = vessueShipObject.getBigDecimal("vehiclelateamount").setScale(2, RoundingMode.HALF_UP);
            remarkBuffer.append("滞纳金金额:").append(vehiclelateamount).append(";");
            BigDecimal vehicletotalamount = vessueShipObject.getBigDecimal("vehicletotalamount").setScale(2, RoundingMode.HALF_UP);
            remarkBuffer.append("金额合计:").append(vehicletotalamount).append("\n");
        }
        log.info("拼接的备注内容:{}", remarkBuffer.toString());
    }

    /**
     * 建筑服务
     **/
    private static void assembleBuildInfoItem(StringBuffer remarkBuffer, FullDigitalEInvoice fullDigitalEInvoice,
            FullDigitalEInvoiceXml fullDigitalEInvoiceXml, DynamicObject invoice) {
        String buildingName = invoice.getString("buildingname");
        String landTaxNo = invoice.getString("landtaxno");
        // A cross-city sign of 0 prints 否; any other value, including empty, prints 是.
        String crossCitySign = "0".equals(invoice.getString("crosscitysign")) ? "否" : "是";
        //不动产地址拼接名称显示
        String realAddress = getRealAddress(invoice);
        List<FullDigitalEInvoiceItem> itemList = null;
        // PDF path: land tax number and cross-city sign go into the remark, which is non-null on
        // this path. The XML path builds a ConstructionServicesItem instead.
        if (fullDigitalEInvoice != null) {
            itemList = fullDigitalEInvoice.getItemList();
            StringBuilder remarkSb = new StringBuilder();
            remarkSb.append("土地增值税项目编号:");
            remarkSb.append(landTaxNo).append("; ").append("    ");
            remarkSb.append("跨地（市）标志:");
            remarkSb.append(crossCitySign).append(';').append(System.lineSeparator());
            remarkBuffer.append(remarkSb);

        }
        if (fullDigitalEInvoiceXml != null) {
            itemList = fullDigitalEInvoiceXml.getItemList();
            //建筑服务信息
            ConstructionServicesItem constructionServicesItem = new ConstructionServicesItem();
            //工程发生地
            constructionServicesItem.setOccurredSite(realAddress);
            //项目名称
            constructionServicesItem.setItemName(buildingName);
            //土地增值税项目编号
            constructionServicesItem.setLandValueAddedTaxProjectNumber(
                    invoice.getString("landtaxno"));
            //跨地（市）标志
            constructionServicesItem.setCrossRegionIdentifier(crossCitySign);
            fullDigitalEInvoiceXml.setConstructionServicesItem(constructionServicesItem);

        }

        // Whichever bean is present, the first item row shows the building name as unit and the
        // address as spec; an empty list is left alone.
        if (itemList != null && !itemList.isEmpty()) {
            FullDigitalEInvoiceItem buildInfoItem = itemList.get(0);
            // 项目名称
            buildInfoItem.setUnit(buildingName);
            buildInfoItem.setSpecModel(realAddress);
        }

    }

    /**
     * 货物运输服务
     **/
    private static List<CargoTransportItem> assembleCargoTransportItem(DynamicObject invoice) {
        // One CargoTransportItem per freights row, in entry order; no rows give an empty list.
        DynamicObjectCollection freightList = invoice.getDynamicObjectCollection("freights");
        List<CargoTransportItem> cargoTransportItems = new ArrayList<>();
        freightList.forEach(freight -> {
            CargoTransportItem cargoTransportItem = new CargoTransportItem();
            cargoTransportItem.setStartPlace(freight.getString("startplace"));
            cargoTransportItem.setEndPlace(freight.getString("endplace"));
            cargoTransportItem.setTransportGoods(freight.getString("transportgoods"));
            cargoTransportItem.setTransportType(freight.getString("transporttype"));
            cargoTransportItem.setLicensePlate(freight.getString("licenseplate"));
            cargoTransportItems.add(cargoTransportItem);
        });
        return cargoTransportItems;
    }

    /**
     * 不动产经营租赁服务
     **/
    private static void assembleEstateLeaseInfoItem(StringBuffer remarkBuffer, FullDigitalEInvoice fullDigitalEInvoice,
            FullDigitalEInvoiceXml fullDigitalEInvoiceXml, DynamicObject invoice) {

        // For the PDF, lease data goes to the first item row and to the remark, which needs at
        // least one item. For the XML it goes into a RealEstateLeaseItem.
        String areaUnit = invoice.getString("areaunit");
        // 房屋产权证书/不动产权证号码
        String estateId = invoice.getString("estateid");
        //不动产地址拼接名称显示
        String realAddress = getRealAddress(invoice);
        String startLeaseDate = DateUtils.format(invoice.getDate("startleasedate"));
        String endLeaseDate = DateUtils.format(invoice.getDate("endleasedate"));
        // Formatted start and end dates are joined with a single space, giving "<start> <end>".
        String startAndEndDate = startLeaseDate + ' ' + endLeaseDate;
        //跨地（市）标志，0：否，其他：是
        String crossCitySign = "0".equals(invoice.getString("crosscitysign")) ? "否" : "是";
        if (fullDigitalEInvoice != null) {
            FullDigitalEInvoiceItem estateLeaseInfoItem = fullDigitalEInvoice.getItemList().get(0);
            //单位为面积单位
            estateLeaseInfoItem.setUnit(areaUnit);
            //规格型号为不动产权证号
            estateLeaseInfoItem.setSpecModel(estateId);
            StringBuilder remarkSb = new StringBuilder();
            remarkSb.append("不动产地址:");
            remarkSb.append(realAddress).append(';').append("    ");
            remarkSb.append("租赁期起止:");
            remarkSb.append(startAndEndDate).append(';').append("    ");
            remarkSb.append("跨地（市）标志:");
            remarkSb.append(crossCitySign).append(';').append(System.lineSeparator());
            remarkBuffer.append(remarkSb);

        }
        if (fullDigitalEInvoiceXml != null) {
            //不动产租赁项目赋值
            RealEstateLeaseItem realEstateLeaseItem = new RealEstateLeaseItem();
            //房屋产权证书/不动产权证号码
            realEstateLeaseItem.setHouseTitleCertificateNumber(estateId);
            //不动产地址
            realEstateLeaseItem.setRealEstateAddress(realAddress);
            //租赁的起止时间
            realEstateLeaseItem.setTheLeaseTermBeginsAndEnds(startAndEndDate);
            //跨地（市）标志
            realEstateLeaseItem.setCrossRegionIdentifier(crossCitySign);
            fullDigitalEInvoiceXml.setRealEstateLeaseItem(realEstateLeaseItem);
        }
    }

    /**
     * 销售不动产服务
     **/
    private static void assembleStateSaleInfoItem(StringBuffer remarkBuffer, FullDigitalEInvoice fullDigitalEInvoice,
            FullDigitalEInvoiceXml fullDigitalEInvoiceXml, DynamicObject invoice) {
        // For each estatesales row, the PDF path appends a numbered remark block ("不动产信息1：" for
        // the first row). The XML path adds a RealEstateSalesItem and fills item i's unit and
        // spec. Co-buyers are handled only when there is at least one estate row.
        DynamicObjectCollection estateSalesEntry = invoice.getDynamicObjectCollection("estatesales");
        DynamicObjectCollection cobuyerEntry = invoice.getDynamicObjectCollection("cobuyers");
        List<RealEstateSalesItem> realEstateSalesItems = Lists.newArrayListWithCapacity(0);
        List<BillCoBuyerItemVo> coBuyerItems = Lists.newArrayListWithCapacity(0);
        List<FullDigitalEInvoiceItem> itemList = null;
        if (estateSalesEntry.size() > 0) {
            for (int i = 0; i < estateSalesEntry.size(); i++) {
                RealEstateSalesItem realEstateSalesItem = new RealEstateSalesItem();
                // 不动产单元代码
                String estateCode = estateSalesEntry.get(i).getString("saleestatecode");
                // 网签合同备案编号
                String onlineContracteNo = estateSalesEntry.get(i).getString("onlinecontracteno");
                // 跨地（市）标志,0：否, 其他：是
                String crossCitySign = "0".equals(estateSalesEntry.get(i).getString("salecrosscitysign")) ? "否" : "是";
                //核定计税价格
                BigDecimal approvedPrice = estateSalesEntry.get(i).getBigDecimal("assessmenttaxamount");
                //实际成交含税金额
                BigDecimal actualTurnover = estateSalesEntry.get(i).getBigDecimal("actualtotalamount");
                // Null or zero prices print as "-". Other values are rounded half-up to 2 places
                // and shown without an exponent, so 1E+6 gives "1000000.00".
                String approvedPriceStr = MathUtils.isNullOrZero(approvedPrice) ? "-" : approvedPrice.setScale(2, RoundingMode.HALF_UP).toPlainString();
                String actualTurnoverStr = MathUtils.isNullOrZero(actualTurnover) ? "-" : actualTurnover.setScale(2, RoundingMode.HALF_UP).toPlainString();
                // 土地增值税项目编号
                String landTaxNo = estateSalesEntry.get(i).getString("salelandtaxno");
                //不动产地址 销售的明细不动产地址是单独的一串字段
                String realAddress = estateSalesEntry.get(i).getString("saleprincename")
                        + estateSalesEntry.get(i).getString("salecityname")
                        + estateSalesEntry.get(i).getString("saledetailaddress");
                // 房屋产证号
                String estateId = estateSalesEntry.get(i).getString("saleestateid");
                String areaUnit = estateSalesEntry.get(i).getString("saleunit");
                if (remarkBuffer != null) {
                    // The "-" placeholders are applied only on the remark path; the XML item
                    // receives the raw values, empty ones included.
                    if (StringUtils.isEmpty(estateCode)) {
                        estateCode = "-";
                    }
                    if (StringUtils.isEmpty(landTaxNo)) {
                        landTaxNo = "-";
                    }
                    if (StringUtils.isEmpty(onlineContracteNo)) {
                        onlineContracteNo = "-";
                    }
                    StringBuilder remarkSb = new StringBuilder();
                    remarkSb.append("不动产信息").append(i + 1).append("：").append(System.lineSeparator());
                    remarkSb.append("不动产单元代码:");
                    remarkSb.append(estateCode).append(';').append("    ");
                    remarkSb.append("网签合同备案编号:");
                    remarkSb.append(onlineContracteNo).append(';').append(System.lineSeparator());
                    remarkSb.append("不动产地址:");
                    remarkSb.append(realAddress).append(';').append("    ");
                    remarkSb.append("跨地（市）标志:");
                    remarkSb.append(crossCitySign).append(';').append(System.lineSeparator());
                    remarkSb.append("土地增值税项目编号:");
                    remarkSb.append(landTaxNo).append(';').append("    ");
                    remarkSb.append("核定计税价格:");
                    remarkSb.append(approvedPriceStr).append(';').append("    ");
                    remarkSb.append("实际成交含税金额:");
                    remarkSb.append(actualTurnoverStr).append(';').append(System.lineSeparator());
                    remarkBuffer.append(remarkSb);
                }
                if (fullDigitalEInvoiceXml != null) {
                    itemList = fullDigitalEInvoiceXml.getItemList();
                    //不动产销售项目赋值
                    //房屋产权证书/不动产权证号码
                    realEstateSalesItem.setHouseTitleCertificateNumber(estateId);
                    //不动产地址
                    realEstateSalesItem.setRealEstateAddress(realAddress);
                    //不动产单元代码
                    realEstateSalesItem.setRealEstateUnitNumber(estateCode);
                    //实际成交含税金额
                    realEstateSalesItem.setActualTransactionAmountIncludingTax(actualTurnoverStr);
                    //土地增值税项目编号
                    realEstateSalesItem.setLandValueAddedTaxProjectNumber(landTaxNo);
                    //跨地（市）标志
                    realEstateSalesItem.setCrossRegionIdentifier(crossCitySign);
                    //核定计税价格
                    realEstateSalesItem.setApprovedTaxPrice(approvedPriceStr);
                    realEstateSalesItems.add(realEstateSalesItem);
                    // Item rows are matched to estate rows by index, so the XML item list needs at
                    // least as many rows as estatesales.
                    itemList.get(i).setUnit(areaUnit);
                    itemList.get(i).setSpecModel(estateId);
                }
            }

            for (int i = 0; i < cobuyerEntry.size(); i++) {
                if (remarkBuffer != null) {
                    StringBuilder remarkSb = new StringBuilder();
                    remarkSb.append("共同购买方:");
                    remarkSb.append(cobuyerEntry.get(i).getString("cobuyer")).append(';').append("    ");
                    remarkSb.append("证件类型:");
                    // The card type code is turned into its display name, for both the remark and
                    // the XML item.
                    remarkSb.append(BillCoBuyerItemVo.CoBuyerTypeEnum.formatNameByCode(cobuyerEntry.get(i).getString("cobuyercardtype"))).append(';').append("    ");
                    remarkSb.append("证件号码:");
                    remarkSb.append(cobuyerEntry.get(i).getString("cobuyercardno")).append(';').append(System.lineSeparator());
                    remarkBuffer.append(remarkSb);
                }
                if (fullDigitalEInvoiceXml != null) {
                    BillCoBuyerItemVo coBuyerItem = new BillCoBuyerItemVo();
                    coBuyerItem.setCardNo(cobuyerEntry.get(i).getString("cobuyercardno"));
                    coBuyerItem.setCoBuyer(cobuyerEntry.get(i).getString("cobuyer"));
                    coBuyerItem.setCardType(BillCoBuyerItemVo.CoBuyerTypeEnum.formatNameByCode(cobuyerEntry.get(i).getString("cobuyercardtype")));
                    coBuyerItems.add(coBuyerItem);
                }
            }
            if (fullDigitalEInvoiceXml != null) {
                fullDigitalEInvoiceXml.setRealEstateSalesItems(realEstateSalesItems);
                fullDigitalEInvoiceXml.setCoBuyerItems(coBuyerItems);
                // itemList is the bean's own list, already changed in place above; it is set back
                // on the bean.
                fullDigitalEInvoiceXml.setItemList(itemList);
            }
        }
    }

    /**
     * Joins the selected area's name (empty when none) with the trimmed detail address; a missing
     * detail address adds nothing.
     */
    private static String getRealAddress(DynamicObject invoice) {
        DynamicObject simpleNameDO = invoice.getDynamicObject("simpleaddress");
        String simpleName = "";
        if (simpleNameDO != null) {
            simpleName = simpleNameDO.getString("name");
        }
        return simpleName + StringUtils.stripToEmpty(invoice.getString("detailaddress"));
    }

    /**
     * 设置旅客运输服务
     */
    private static List<PassengerTransportItem> assemblePassengerTransportInfoItem(DynamicObject invoice) {
        // One PassengerTransportItem per travelers row. Card type and transport type are both
        // mapped through TransportTypeEnum.getDescByCode, and the card number is masked.
        DynamicObjectCollection travelerList = invoice.getDynamicObjectCollection("travelers");
        //旅客运输服务
        List<PassengerTransportItem> travelerItems = new ArrayList<>();
        travelerList.forEach(traveler -> {
            PassengerTransportItem passengerTransportItem = new PassengerTransportItem();
            //证件类型
            passengerTransportItem.setCardType(TransportTypeEnum.getDescByCode(traveler.getString("travelercardtype")));
            //运输细项 运输工具类型
            passengerTransportItem.setTransportType(TransportTypeEnum.getDescByCode(traveler.getString("travelertransporttype")));
            Date travelDate = traveler.getDate("traveldate");
            //出行日期
            passengerTransportItem.setTravelDate(DateUtils.format(travelDate));
            //旅客姓名
            passengerTransportItem.setTraveler(traveler.getString("traveler"));
            //座位等级
            passengerTransportItem.setSeatClass(traveler.getString("travelerseatclass"));
            //证件号码
            passengerTransportItem.setCardNo(desensitizeIdNumber(traveler.getString("travelercardno")));
            //出发地
            passengerTransportItem.setStartPlace(traveler.getString("travelerstartplace"));
            //目的地
            passengerTransportItem.setEndPlace(traveler.getString("travelerendplace"));
            travelerItems.add(passengerTransportItem);
        });
        return travelerItems;
    }

    /**
     * Masks the middle of an ID number. Each rule gives start, end and maximum mask length: 18
     * characters keep 6 at the front and 4 at the end with 8 stars; 15 characters keep 4 and 3
     * with 8 stars. A null value or one under 3 characters returns null.
     */
    public static String desensitizeIdNumber(String idNumber) {
        if (idNumber == null || idNumber.length() < 3) {
            return null;
        }
        Map<Integer, int[]> desensitizeRules = new HashMap<>();
        desensitizeRules.put(18, new int[]{6, 14, 8});  // 18位身份证，保留前6位和后4位，中间脱敏8位
        desensitizeRules.put(15, new int[]{4, 12, 8});  // 15位身份证，保留前4位和后3位，中间脱敏8位

        int length = idNumber.length();
        // Other lengths use thirds: length 9 gives {3, 6, 8}, so "123456789" becomes "123***789".
        // For long values the mask is capped at 8 while the middle third is longer, so length 30
        // gives {10, 20, 8} and a 28-character result.
        int[] rules = desensitizeRules.getOrDefault(length, new int[]{length / 3, 2 * (length / 3), 8}); // 默认处理其它情况，最多脱敏8位
        return applyDesensitization(idNumber, rules);
    }

    private static String applyDesensitization(String idNumber, int[] rules) {
        int start = rules[0];
        int end = rules[1];
        // Exactly maskLength stars are written, and every character from start up to end is
        // dropped rather than shown.
        int maskLength = Math.min(rules[2], end - start); // 确保脱敏长度不超过指定脱敏长度

        StringBuilder sb = new StringBuilder();
        sb.append(idNumber, 0, start);

        for (int i = 0; i < maskLength; i++) {
            sb.append('*');
        }

        sb.append(idNumber.substring(end));

        return sb.toString();
    }

    /**
     * 拖拉机和联合收割机开票信息
     **/
    private static void assembleTractorInfo(FullDigitalEInvoice fullDigitalEInvoice, DynamicObject invoice) {
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and returns all the bytes. The
     * stream is not closed here, so the caller still owns it; an IOException from read propagates.
     */
    public static byte[] inputStreamToByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }

        return byteArrayOutputStream.toByteArray();
    }
}
