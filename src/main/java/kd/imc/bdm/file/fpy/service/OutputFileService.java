/*
 * Builds an invoice's output files from its data object: an XML dump of the bean, a one-page PDF
 * and an OFD package that share one layout, and a JPG of a PDF's first page uploaded to the file
 * service. Each create method returns null for a null invoice and otherwise rejects invoices
 * without a number or items before doing other work. PDF and OFD both open a Chinese font and run
 * layout, which returns a Page of texts and line segments in millimetres with y measured from the
 * top. The PDF path flips y and converts to points. The OFD path keeps millimetres and embeds a
 * font subset. Page carries a cursor y that layout, paragraph and row advance in turn, so each
 * block starts below the previous one, and the page height is fixed only at the end.
 */
package kd.imc.bdm.file.fpy.service;

import java.awt.image.BufferedImage;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TTFSubsetter;
import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.util.FileUploadUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.file.fpy.model.pdf.fedi.CargoTransportItem;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoiceItem;
import kd.imc.bdm.file.fpy.model.pdf.fedi.PassengerTransportItem;
import kd.imc.bdm.file.fpy.model.xml.FullDigitalEInvoiceXml;
import kd.imc.bdm.file.fpy.util.EInvoicePdfUtils;
import kd.imc.bdm.file.util.ErrorType;
import kd.imc.bdm.file.util.Handle;

/**
 * 数电发票文件：发票 XML，版式文件 PDF、OFD（同一页面排版），PDF 转 JPG 图片
 */
public class OutputFileService {

    /**
     * 中文字体：先取配置 invoicefile_config / font_path，再依次取下列系统字体（Debian 包 fonts-wqy-microhei、fonts-droid-fallback）
     */
    private static final String[] FONT_PATHS = {
            "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc",
            "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf"};

    /**
     * Namespace of every element that child creates, written with the ofd prefix in all four OFD
     * XML parts.
     */
    private static final String OFD_NS = "http://www.ofdspec.org/2016";

    /**
     * 页面宽度、最小高度、左右边距，单位毫米
     */
    private static final float PAGE_WIDTH = 210f;
    /**
     * layout uses this as a floor: longer content makes the page taller, never wider.
     */
    private static final float PAGE_MIN_HEIGHT = 140f;
    /**
     * Content spans 190 mm between LEFT and RIGHT; the buyer/seller divider at 105 sits roughly in
     * the middle.
     */
    private static final float LEFT = 10f;
    private static final float RIGHT = 200f;

    /**
     * 正文字号、行高，单位毫米
     */
    private static final float SIZE = 3f;
    /**
     * Each wrapped line moves the cursor down by LINE, so baselines of 3 mm text are 4.5 mm apart.
     */
    private static final float LINE = 4.5f;

    /**
     * 72 points per inch over 25.4 mm per inch, about 2.835; the 210 mm width becomes about 595.3
     * pt.
     */
    private static final float PT_PER_MM = 72f / 25.4f;

    /**
     * 明细行各列的左边界（最后一个为右边界）及列名，数值列右对齐
     */
    private static final float[] ITEM_COLUMNS = {10, 60, 84, 95, 112, 136, 159, 178, 200};
    /**
     * Eight titles for nine bounds: column c spans ITEM_COLUMNS[c] to ITEM_COLUMNS[c+1], giving
     * widths of 50, 24, 11, 17, 24, 23, 19 and 22 mm. layout passes rightFrom 3, so quantity and
     * every column after it are right-aligned.
     */
    private static final String[] ITEM_TITLES = {"项目名称", "规格型号", "单位", "数量", "单价", "金额", "税率/征收率", "税额"};

    /**
     * Five columns with widths 38, 38, 32, 32 and 50 mm, all left-aligned because layout passes
     * rightFrom 0.
     */
    private static final float[] CARGO_COLUMNS = {10, 48, 86, 118, 150, 200};
    private static final String[] CARGO_TITLES = {"运输工具种类", "运输工具牌号", "起运地", "到达地", "运输货物名称"};

    /**
     * Eight columns with widths 20, 25, 37, 23, 23, 23, 21 and 18 mm, all left-aligned.
     */
    private static final float[] TRAVELER_COLUMNS = {10, 30, 55, 92, 115, 138, 161, 182, 200};
    private static final String[] TRAVELER_TITLES = {"出行人", "证件类型", "证件号码", "出行日期", "出发地", "到达地", "交通工具类型", "等级"};

    /**
     * 生成发票 XML（UTF-8）：根节点 EInvoice，数据对象的每个非空属性为一个节点（属性名首字母大写），列表的每行为一个子节点
     *
     * @return 发票数据为 null 时返回 null
     */
    public byte[] createXml(FullDigitalEInvoiceXml invoice) {
        if (invoice == null) {
            return null;
        }
        // Throws the A0420 business error for a missing number or an empty item list before any
        // parser is created.
        checkInvoice(invoice);
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("EInvoice");
            doc.appendChild(root);
            // The walk includes inherited FullDigitalEInvoice properties, because introspection
            // stops only at Object.
            appendBean(doc, root, invoice);
            return toBytes(doc);
        } catch (ParserConfigurationException | TransformerException | IntrospectionException | ReflectiveOperationException e) {
            // Reflection, parser and transformer failures are all rethrown as KDBizException
            // carrying the original message.
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 生成发票 PDF：一页，内容见 {@link #layout}
     *
     * @return 发票数据为 null 时返回 null
     */
    public byte[] createPdf(FullDigitalEInvoice invoice) {
        if (invoice == null) {
            return null;
        }
        checkInvoice(invoice);
        // Resources close in reverse order, the document first and then the font file, so the font
        // stays open for as long as the document uses it.
        try (FontFile fontFile = openFont(); PDDocument doc = new PDDocument()) {
            Page page = layout(invoice, fontFile.font);
            // The page height in points; every y from layout is subtracted from it, because PDF
            // measures from the bottom.
            float height = page.height * PT_PER_MM;
            PDPage pdPage = new PDPage(new PDRectangle(PAGE_WIDTH * PT_PER_MM, height));
            doc.addPage(pdPage);
            doc.getDocumentInformation().setTitle(invoice.getInvoiceNo());
            // With subsetting on, the subset is built when doc.save runs, so save must stay inside
            // this try while the font file is still open.
            PDType0Font font = PDType0Font.load(doc, fontFile.font, true);
            try (PDPageContentStream content = new PDPageContentStream(doc, pdPage)) {
                // 0.25 mm is about 0.71 pt.
                content.setLineWidth(0.25f * PT_PER_MM);
                for (float[] line : page.lines) {
                    // Example: on a 140 mm page, a line at y 20 mm is drawn 120 mm from the
                    // bottom, about 340.2 pt.
                    content.moveTo(line[0] * PT_PER_MM, height - line[1] * PT_PER_MM);
                    content.lineTo(line[2] * PT_PER_MM, height - line[3] * PT_PER_MM);
                }
                // All segments form one path that is stroked once, so they share the single line
                // width set above.
                content.stroke();
                for (Text text : page.texts) {
                    content.beginText();
                    // Size is in millimetres, so 3 mm text becomes about 8.5 pt.
                    content.setFont(font, text.size * PT_PER_MM);
                    // Each text has its own text object, so this offset is the absolute baseline
                    // position rather than a step from the previous text.
                    content.newLineAtOffset(text.x * PT_PER_MM, height - text.y * PT_PER_MM);
                    content.showText(text.text);
                    content.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 生成发票 OFD：与 PDF 相同的一页，文字对象使用内嵌的字体子集
     * （OFD.xml、Doc_0/Document.xml、Doc_0/PublicRes.xml、Doc_0/Res/font_2.ttf、Doc_0/Pages/Page_0/Content.xml）
     *
     * @return 发票数据为 null 时返回 null
     */
    public byte[] createOfd(FullDigitalEInvoice invoice) {
        if (invoice == null) {
            return null;
        }
        checkInvoice(invoice);
        try (FontFile fontFile = openFont()) {
            Page page = layout(invoice, fontFile.font);
            // 字体子集：只含页面用到的字
            TTFSubsetter subsetter = new TTFSubsetter(fontFile.font);
            // Adds every code point that the page draws. wrap has already turned missing
            // characters into '?', so wrapped lines need only glyphs the font has.
            page.texts.forEach(text -> text.text.codePoints().forEach(subsetter::add));
            ByteArrayOutputStream fontBytes = new ByteArrayOutputStream();
            subsetter.writeToStream(fontBytes);
            String fontName = fontFile.font.getName();
            String familyName = fontFile.font.getNaming().getFontFamily();

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);

            Document ofd = factory.newDocumentBuilder().newDocument();
            Element ofdRoot = child(ofd, ofd, "OFD", null);
            ofdRoot.setAttribute("Version", "1.0");
            ofdRoot.setAttribute("DocType", "OFD");
            Element docBody = child(ofd, ofdRoot, "DocBody", null);
            Element docInfo = child(ofd, docBody, "DocInfo", null);
            // A random ID per call, so two runs on the same invoice never give byte-identical
            // files.
            child(ofd, docInfo, "DocID", UUID.randomUUID().toString().replace("-", ""));
            child(ofd, docInfo, "Title", invoice.getInvoiceNo());
            child(ofd, docInfo, "CreationDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            child(ofd, docBody, "DocRoot", "Doc_0/Document.xml");

            // PublicRes declares the font with ID 2, which every TextObject refers to; FontFile is
            // relative to BaseLoc Res, which matches the zip entry Doc_0/Res/font_2.ttf.
            Document res = factory.newDocumentBuilder().newDocument();
            Element resRoot = child(res, res, "Res", null);
            resRoot.setAttribute("BaseLoc", "Res");
            Element font = child(res, child(res, resRoot, "Fonts", null), "Font", null);
            font.setAttribute("ID", "2");
            font.setAttribute("FontName", fontName);
            font.setAttribute("FamilyName", familyName);
            child(res, font, "FontFile", "font_2.ttf");

            Document content = factory.newDocumentBuilder().newDocument();
            Element layer = child(content, child(content, child(content, content, "Page", null), "Content", null), "Layer", null);
            layer.setAttribute("ID", "3");
            // Object IDs continue after the layer's 3, so lines and texts get 4, 5 and so on; with
            // 10 lines and 20 texts the last is 33, which MaxUnitID records.
            int id = 3;
            for (float[] line : page.lines) {
                // 外框比线段四周各宽出 0.5 毫米，线宽不被裁掉
                float x = Math.min(line[0], line[2]) - 0.5f;
                // Example: the line (10,20)-(200,20) gives Boundary "9.5 19.5 191 1" and path "M
                // 0.5 0.5 L 190.5 0.5", with coordinates relative to the box.
                float y = Math.min(line[1], line[3]) - 0.5f;
                Element path = child(content, layer, "PathObject", null);
                path.setAttribute("ID", String.valueOf(++id));
                path.setAttribute("Boundary", num(x) + " " + num(y) + " " + num(Math.abs(line[2] - line[0]) + 1)
                        + " " + num(Math.abs(line[3] - line[1]) + 1));
                path.setAttribute("LineWidth", "0.25");
                child(content, path, "AbbreviatedData", "M " + num(line[0] - x) + " " + num(line[1] - y)
                        + " L " + num(line[2] - x) + " " + num(line[3] - y));
            }
            for (Text text : page.texts) {
                // 外框顶边在基线上方一个字号处，TextCode 的 Y 为基线相对外框的位置
                Element textObject = child(content, layer, "TextObject", null);
                textObject.setAttribute("ID", String.valueOf(++id));
                // Example: text at x 12 with baseline 25 and size 3 gets a box from y 22 that is
                // 4.2 tall, and TextCode Y 3 puts the baseline back at 25.
                textObject.setAttribute("Boundary", num(text.x) + " " + num(text.y - text.size) + " "
                        + num(page.width(text.text, text.size) + 1) + " " + num(text.size * 1.4f));
                textObject.setAttribute("Font", "2");
                textObject.setAttribute("Size", num(text.size));
                Element textCode = child(content, textObject, "TextCode", text.text);
                textCode.setAttribute("X", "0");
                textCode.setAttribute("Y", num(text.size));
            }

            Document document = factory.newDocumentBuilder().newDocument();
            Element commonData = child(document, child(document, document, "Document", null), "CommonData", null);
            child(document, commonData, "MaxUnitID", String.valueOf(id));
            child(document, child(document, commonData, "PageArea", null), "PhysicalBox",
                    "0 0 " + num(PAGE_WIDTH) + " " + num(page.height));
            child(document, commonData, "PublicRes", "PublicRes.xml");
            // getDocumentElement is the Document element created just above, because child
            // appended it to the document itself.
            Element pageRef = child(document, child(document, document.getDocumentElement(), "Pages", null), "Page", null);
            pageRef.setAttribute("ID", "1");
            pageRef.setAttribute("BaseLoc", "Pages/Page_0/Content.xml");

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The zip is closed before toByteArray, so the archive is complete in the returned
            // bytes.
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                // The entry paths must match DocRoot, the Pages BaseLoc, PublicRes and FontFile
                // references; renaming one means changing its reference too.
                putEntry(zip, "OFD.xml", toBytes(ofd));
                putEntry(zip, "Doc_0/Document.xml", toBytes(document));
                putEntry(zip, "Doc_0/PublicRes.xml", toBytes(res));
                putEntry(zip, "Doc_0/Res/font_2.ttf", fontBytes.toByteArray());
                putEntry(zip, "Doc_0/Pages/Page_0/Content.xml", toBytes(content));
            }
            return out.toByteArray();
        } catch (IOException | ParserConfigurationException | TransformerException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * PDF 第一页转 JPG（150 dpi），存入文件服务 dir + fileName
     *
     * @return 图片的 URL
     */
    public String pdf2image(byte[] pdf, String dir, String fileName) {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            // Renders page index 0 only; at 150 dpi a 210 mm wide page is about 1240 px wide. RGB
            // gives an image without alpha for the JPEG writer.
            BufferedImage image = new PDFRenderer(doc).renderImageWithDPI(0, 150, ImageType.RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            // The path is dir and fileName joined directly, so dir must end with its separator.
            return FileUploadUtils.uploadBytes(dir + fileName, fileName, out.toByteArray());
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 没有发票号码或没有明细行的发票永远生不成文件：抛出错误码 A0420，调用方据此不再重试
     */
    private static void checkInvoice(FullDigitalEInvoice invoice) {
        // Runs before any font or parser work, so bad data fails with the user error code instead
        // of an IOException.
        if (Handle.isEmpty(invoice.getInvoiceNo()) || invoice.getItemList() == null || invoice.getItemList().isEmpty()) {
            throw new KDBizException(new ErrorCode(ErrorType.USER_ERROR_A0420.errcode,
                    ResManager.loadKDString("发票号码或明细为空，不能生成发票文件。", "OutputFileService_0", "imc-bdm-common")));
        }
    }

    /**
     * 发票页面：标题、号码日期，购销方，明细，合计，特定业务（货物运输、旅客运输），备注，开票人；页高随内容增加
     */
    private static Page layout(FullDigitalEInvoice invoice, TrueTypeFont font) throws IOException {
        Page page = new Page(font);
        String type = invoice.getInvoiceType();
        // Exactly "01" or "08xdp" gets the special-invoice title; any other value, including null,
        // gets the general title.
        String title = "01".equals(type) || "08xdp".equals(type) ? "电子发票（增值税专用发票）" : "电子发票（普通发票）";
        // Centred by measured width: the 5.5 mm title's width w puts it at (210 - w) / 2.
        page.text((PAGE_WIDTH - page.width(title, 5.5f)) / 2, 15, 5.5f, title);
        // Number and date sit above the frame, whose top is at 20 mm.
        page.text(150, 11, SIZE, "发票号码：" + str(invoice.getInvoiceNo()));
        Date issueTime = invoice.getIssueTime();
        page.text(150, 16, SIZE, "开票日期：" + (issueTime == null ? "" : new SimpleDateFormat("yyyy年MM月dd日").format(issueTime)));

        // 购买方、销售方
        float top = 20;
        page.line(LEFT, top, RIGHT, top);
        page.y = top + 5;
        page.text(LEFT + 2, page.y, SIZE, "购买方信息");
        page.text(107, page.y, SIZE, "销售方信息");
        // The start is remembered so the seller column begins on the same baseline as the buyer
        // column.
        float y = page.y;
        page.paragraph(LEFT + 2, 103, "名称：" + str(invoice.getBuyerName()));
        page.paragraph(LEFT + 2, 103, "统一社会信用代码/纳税人识别号：" + str(invoice.getBuyerTaxNo()));
        float buyerEnd = page.y;
        page.y = y;
        page.paragraph(107, RIGHT - 2, "名称：" + str(invoice.getSalerName()));
        page.paragraph(107, RIGHT - 2, "统一社会信用代码/纳税人识别号：" + str(invoice.getSalerTaxNo()));
        // The columns advance independently and the lower one wins. Example: a buyer name that
        // wraps to 2 lines ends the buyer column at 38.5 and the seller column at 34, so y becomes
        // 40.5.
        page.y = Math.max(page.y, buyerEnd) + 2;
        // The divider is drawn only now, because its length depends on the taller column.
        page.line(105, top, 105, page.y);
        page.line(LEFT, page.y, RIGHT, page.y);

        // 明细
        page.y += 1;
        // Titles are right-aligned from the quantity column on, matching the values below them.
        page.row(ITEM_COLUMNS, ITEM_TITLES, 3);
        for (FullDigitalEInvoiceItem item : invoice.getItemList()) {
            page.row(ITEM_COLUMNS, new String[]{str(item.getGoodsName()), str(item.getSpecModel()), str(item.getUnit()),
                    plain(item.getNum()), plain(item.getUnitPrice()), EInvoicePdfUtils.getPriceWithScale(item.getAmount()),
                    rate(item.getTaxRate()), EInvoicePdfUtils.getPriceWithScale(item.getTax())}, 3);
        }
        // Totals use money, with the ¥ sign, while item amounts and taxes above use
        // getPriceWithScale directly; rightFrom 5 leaves "合计" left-aligned.
        page.row(ITEM_COLUMNS, new String[]{"合计", "", "", "", "", money(invoice.getInvoiceAmount()),
                "", money(invoice.getTotalTax())}, 5);
        page.y += 1;
        page.line(LEFT, page.y, RIGHT, page.y);
        page.y += 1;
        // Only six cells are filled, so the total lands right-aligned in the amount column.
        page.row(ITEM_COLUMNS, new String[]{"价税合计（小写）", "", "", "", "", money(invoice.getTotalAmount())}, 5);
        page.y += 1;
        page.line(LEFT, page.y, RIGHT, page.y);

        // 特定业务
        List<CargoTransportItem> cargoList = invoice.getCargoTransportList();
        // A null or empty list adds no section, header or rule.
        if (cargoList != null && !cargoList.isEmpty()) {
            page.y += 1;
            // A single full-width cell; rightFrom 0 keeps every column left-aligned.
            page.row(new float[]{LEFT, RIGHT}, new String[]{"特定业务：货物运输服务"}, 0);
            page.row(CARGO_COLUMNS, CARGO_TITLES, 0);
            for (CargoTransportItem cargo : cargoList) {
                page.row(CARGO_COLUMNS, new String[]{str(cargo.getTransportType()), str(cargo.getLicensePlate()),
                        str(cargo.getStartPlace()), str(cargo.getEndPlace()), str(cargo.getTransportGoods())}, 0);
            }
            page.y += 1;
            page.line(LEFT, page.y, RIGHT, page.y);
        }
        List<PassengerTransportItem> travelerList = invoice.getTravelerList();
        if (travelerList != null && !travelerList.isEmpty()) {
            page.y += 1;
            page.row(new float[]{LEFT, RIGHT}, new String[]{"特定业务：旅客运输服务"}, 0);
            page.row(TRAVELER_COLUMNS, TRAVELER_TITLES, 0);
            for (PassengerTransportItem traveler : travelerList) {
                page.row(TRAVELER_COLUMNS, new String[]{str(traveler.getTraveler()), str(traveler.getCardType()),
                        str(traveler.getCardNo()), str(traveler.getTravelDate()), str(traveler.getStartPlace()),
                        str(traveler.getEndPlace()), str(traveler.getTransportType()), str(traveler.getSeatClass())}, 0);
            }
            page.y += 1;
            page.line(LEFT, page.y, RIGHT, page.y);
        }

        // 备注
        page.y += 1;
        page.paragraph(LEFT + 2, RIGHT - 2, "备注：");
        // A null or empty remark still wraps to one empty line, so it takes up space but adds no
        // text.
        page.paragraph(LEFT + 2, RIGHT - 2, str(invoice.getRemark()));
        page.y += 2;
        page.line(LEFT, page.y, RIGHT, page.y);
        // Side borders are drawn last, because the bottom is known only now.
        page.line(LEFT, top, LEFT, page.y);
        page.line(RIGHT, top, RIGHT, page.y);

        page.text(LEFT + 2, page.y + 6, SIZE, "开票人：" + str(invoice.getDrawer()));
        // Example: a final y of 100 gives max(140, 112) = 140 mm; a final y of 150 gives 162 mm.
        page.height = Math.max(PAGE_MIN_HEIGHT, page.y + 12);
        return page;
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    /**
     * 合计：¥ 加两位小数的金额，null 为空串
     */
    private static String money(BigDecimal value) {
        return value == null ? "" : "¥" + EInvoicePdfUtils.getPriceWithScale(value);
    }

    /**
     * 数量、单价：去掉末尾的 0
     */
    private static String plain(BigDecimal value) {
        // Example: 2.500 gives "2.5", and 100.00 gives "100" rather than "1E+2", because
        // toPlainString avoids the exponent form.
        return value == null ? "" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * 税率：0.13 为 13%
     */
    private static String rate(BigDecimal value) {
        // Example: 0.015 gives "1.5%", and 0 gives "0%".
        return value == null ? "" : value.movePointRight(2).stripTrailingZeros().toPlainString() + "%";
    }

    private static String num(float value) {
        // Going through Float.toString avoids binary noise such as 0.100000001…, so 4.2000003
        // becomes "4.2" and 191.0 becomes "191".
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * 数据对象的非空属性（按属性名排序）写成子节点
     */
    private static void appendBean(Document doc, Element parent, Object bean)
            throws IntrospectionException, ReflectiveOperationException {
        // Stopping at Object leaves out getClass, so no Class element is written.
        for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
            Method getter = property.getReadMethod();
            // Properties without a getter are treated like null and skipped.
            Object value = getter == null ? null : getter.invoke(bean);
            if (value == null) {
                continue;
            }
            String name = property.getName();
            // Example: the property taxpayerType becomes the element TaxpayerType.
            Element element = doc.createElement(Character.toUpperCase(name.charAt(0)) + name.substring(1));
            parent.appendChild(element);
            if (value instanceof List) {
                for (Object row : (List<?>) value) {
                    // Each row is named by its class's simple name, not by the property name.
                    Element rowElement = doc.createElement(row.getClass().getSimpleName());
                    element.appendChild(rowElement);
                    appendBean(doc, rowElement, row);
                }
            } else if (value instanceof Date) {
                element.setTextContent(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value));
            } else if (value instanceof BigDecimal) {
                // Example: toPlainString writes 1E+3 as "1000".
                element.setTextContent(((BigDecimal) value).toPlainString());
            } else if (value instanceof String) {
                element.setTextContent((String) value);
            } else {
                // Any other type is treated as a nested bean and written as child elements.
                appendBean(doc, element, value);
            }
        }
    }

    /**
     * OFD 命名空间下的子节点，text 为 null 时不写文字
     */
    private static Element child(Document doc, org.w3c.dom.Node parent, String name, String text) {
        Element element = doc.createElementNS(OFD_NS, "ofd:" + name);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }

    private static byte[] toBytes(Document doc) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Used for both the invoice XML and the OFD parts, so every output is indented UTF-8.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        // Each call writes one complete entry and closes it before the next call.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    /**
     * 打开中文字体（.ttf，或 .ttc 中的第一个字体）
     */
    private static FontFile openFont() throws IOException {
        List<String> paths = new ArrayList<>();
        String configured = ImcConfigUtil.getValue("invoicefile_config", "font_path");
        if (Handle.isNotEmpty(configured)) {
            // A configured path is tried before the built-in ones.
            paths.add(configured);
        }
        paths.addAll(List.of(FONT_PATHS));
        for (String path : paths) {
            File file = new File(path);
            // Missing paths are skipped, not reported; the error comes only when none are left.
            if (!file.isFile()) {
                continue;
            }
            // The extension decides the format, ignoring case.
            if (path.toLowerCase().endsWith(".ttc")) {
                TrueTypeCollection collection = new TrueTypeCollection(file);
                TrueTypeFont[] first = new TrueTypeFont[1];
                // Every font in the collection is visited, but only the first one is kept.
                collection.processAllFonts(ttf -> {
                    if (first[0] == null) {
                        first[0] = ttf;
                    }
                });
                // The collection is what gets closed, and the chosen font is read from it while it
                // stays open.
                return new FontFile(collection, first[0]);
            }
            // A single font file is closed through the font itself.
            TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBufferedFile(file));
            return new FontFile(ttf, ttf);
        }
        throw new KDBizException(ResManager.loadKDString("未找到中文字体文件，请安装字体 fonts-wqy-microhei 或配置 invoicefile_config/font_path。",
                "OutputFileService_1", "imc-bdm-common"));
    }

    /**
     * 打开的字体及要关闭的文件
     */
    private static final class FontFile implements Closeable {
        private final Closeable source;
        /**
         * Callers use this font only inside the try that owns the FontFile.
         */
        private final TrueTypeFont font;

        private FontFile(Closeable source, TrueTypeFont font) {
            this.source = source;
            this.font = font;
        }

        @Override
        public void close() throws IOException {
            source.close();
        }
    }

    /**
     * 一段文字：x 为左边，y 为基线（自页面顶部向下），单位毫米
     */
    private record Text(float x, float y, float size, String text) {
    }

    /**
     * 一页的排版：文字与线条（x1, y1, x2, y2），y 为当前行位置
     */
    private static final class Page {
        private final List<Text> texts = new ArrayList<>();
        private final List<float[]> lines = new ArrayList<>();
        /**
         * Maps code points to glyph ids, both for widths and for spotting characters the font
         * lacks.
         */
        private final CmapLookup cmap;
        private final TrueTypeFont font;
        private final float unitsPerEm;
        /**
         * Baseline of the last written line; paragraph and row read it and move it down.
         */
        private float y;
        /**
         * Zero until layout sets it at the end.
         */
        private float height;

        private Page(TrueTypeFont font) throws IOException {
            this.font = font;
            this.cmap = font.getUnicodeCmapLookup();
            this.unitsPerEm = font.getUnitsPerEm();
        }

        private void text(float x, float baseline, float size, String text) {
            // Empty strings are dropped, so blank cells add no PDF text and no OFD object ID.
            if (!text.isEmpty()) {
                texts.add(new Text(x, baseline, size, text));
            }
        }

        private void line(float x1, float y1, float x2, float y2) {
            lines.add(new float[]{x1, y1, x2, y2});
        }

        private float width(String text, float size) {
            float width = 0;
            // Steps by code point, so a surrogate pair counts as one character.
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                width += charWidth(codePoint, size);
                i += Character.charCount(codePoint);
            }
            return width;
        }

        private float charWidth(int codePoint, float size) {
            try {
                // Example: an advance of 1024 with 2048 units per em at size 3 gives 1.5 mm.
                return font.getAdvanceWidth(cmap.getGlyphId(codePoint)) / unitsPerEm * size;
            } catch (IOException e) {
                // A failed glyph read counts as one full em, the size itself.
                return size;
            }
        }

        /**
         * 按宽度折行：先按换行符分段，控制字符为空格，字体中没有的字为 ?
         */
        private List<String> wrap(String text, float maxWidth) {
            List<String> result = new ArrayList<>();
            // CRLF is matched first so it counts as one break, and -1 keeps trailing empty parts:
            // "a\n" gives two lines, the second one empty.
            for (String part : text.split("\r\n|\r|\n", -1)) {
                StringBuilder lineText = new StringBuilder();
                float lineWidth = 0;
                for (int i = 0; i < part.length(); ) {
                    int codePoint = part.codePointAt(i);
                    i += Character.charCount(codePoint);
                    // Control characters become spaces and glyph id 0 becomes '?', so the measured
                    // text matches what is drawn.
                    if (Character.isISOControl(codePoint)) {
                        codePoint = ' ';
                    } else if (cmap.getGlyphId(codePoint) == 0) {
                        codePoint = '?';
                    }
                    // Widths are always measured at SIZE; wrap serves only SIZE text.
                    float charWidth = charWidth(codePoint, SIZE);
                    // Breaks before the character that would overflow, but never leaves a line
                    // empty, so a single character wider than maxWidth still sits alone; at 3 mm
                    // per character, 48 mm holds 16.
                    if (lineWidth + charWidth > maxWidth && lineText.length() > 0) {
                        result.add(lineText.toString());
                        lineText.setLength(0);
                        lineWidth = 0;
                    }
                    lineText.appendCodePoint(codePoint);
                    lineWidth += charWidth;
                }
                // Each part yields at least one line, even when empty.
                result.add(lineText.toString());
            }
            return result;
        }

        /**
         * 从当前行起写一段可折行的文字，y 移到其后
         */
        private void paragraph(float left, float right, String text) {
            for (String lineText : wrap(text, right - left)) {
                // The cursor moves before drawing, so y ends on the baseline of the last line.
                y += LINE;
                text(left, y, SIZE, lineText);
            }
        }

        /**
         * 一行表格：各列文字在列内折行，从第 rightFrom 列起右对齐；y 移到最高一列之后
         */
        private void row(float[] columns, String[] cells, int rightFrom) {
            // Precondition: cells must be no longer than columns minus one, or the bound lookup
            // fails.
            int rowLines = 1;
            for (int c = 0; c < cells.length; c++) {
                // 1 mm padding on each side: the 50 mm name column wraps at 48 mm.
                List<String> cellLines = wrap(cells[c], columns[c + 1] - columns[c] - 2);
                for (int l = 0; l < cellLines.size(); l++) {
                    String lineText = cellLines.get(l);
                    float x = rightFrom > 0 && c >= rightFrom ? columns[c + 1] - 1 - width(lineText, SIZE) : columns[c] + 1;
                    // y stays fixed during the row, so every column starts on the same baseline.
                    text(x, y + LINE * (l + 1), SIZE, lineText);
                }
                rowLines = Math.max(rowLines, cellLines.size());
            }
            // Advances by the tallest cell: a cell that wraps to 3 lines moves y down by 13.5 mm.
            y += LINE * rowLines;
        }
    }
}
