/*
 * Uploads an invoice file as a raw octet-stream POST to a storage service whose base address comes
 * from configuration. The address is read on each call. The upload type becomes a path segment and
 * the tax number, file name, test flag and remote url become query parameters. Two package-level
 * helpers are shared with InvoiceFileUploadOtherService: readBytes picks the file content, and
 * toPair turns the service's JSON reply into (file url, snapshot url) or throws.
 */
package kd.imc.sim.common.service.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.helper.DownLoadCenterHelper;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 发票文件上传到云存储（S3）：地址取自配置 invoicefile_config / s3_url，
 * POST 地址/上传接口类型，参数 taxNo、fileName、test、remoteUrl，报文为文件内容；
 * 返回 {code（成功为 0000）, url, snapshotUrl, message}
 */
public class InvoiceFileUploadS3Service extends InvoiceFileUploadService {

    @Override
    public Pair<String, String> upload(byte[] fileBytes, String localUrl, String orgTaxNo, String type, String fileName, boolean testFlag, String remoteUrl) {
        // Read on every upload, so a configuration change takes effect without a restart.
        String s3Url = ImcConfigUtil.getValue("invoicefile_config", "s3_url");
        if (StringUtils.isBlank(s3Url)) {
            throw new KDBizException(ResManager.loadKDString("未配置文件存储地址", "InvoiceFileUploadS3Service_0", "imc-sim-common"));
        }
        // type is inserted into the path without encoding, while the query values are URL-encoded.
        // A null value is sent as an empty parameter, for example taxNo "91 A" becomes "91+A".
        String url = s3Url + "/" + type + "?taxNo=" + encode(orgTaxNo) + "&fileName=" + encode(fileName)
                + "&test=" + testFlag + "&remoteUrl=" + encode(remoteUrl);
        Map<String, String> headers = new HashMap<>(2);
        // Marks the body as raw file bytes rather than form data.
        headers.put("Content-Type", "application/octet-stream");
        try {
            byte[] body = readBytes(fileBytes, localUrl);
            // The reply is decoded as UTF-8 before it is parsed as JSON.
            JSONObject result = JSON.parseObject(new String(HttpUtil.doPost(url, null, headers, body), StandardCharsets.UTF_8));
            return toPair(result);
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 文件内容为空时按文件存储器 URL 读取
     */
    static byte[] readBytes(byte[] fileBytes, String localUrl) throws IOException {
        // Bytes that are passed in win even when localUrl is also set. With neither bytes nor a
        // url, an empty array is returned and an empty body gets uploaded.
        if (fileBytes != null || StringUtils.isBlank(localUrl)) {
            return fileBytes == null ? new byte[0] : fileBytes;
        }
        // try-with-resources closes the download stream even if reading fails.
        try (InputStream in = DownLoadCenterHelper.getInputStream(localUrl)) {
            return in.readAllBytes();
        }
    }

    /**
     * 上传结果：成功时为（文件地址，快照地址），否则抛出业务异常
     */
    static Pair<String, String> toPair(JSONObject result) {
        // Success requires code to be exactly "0000". Any other code, a missing code or a null
        // reply throws with the reply's message, or with an empty reason when the reply is null.
        if (result == null || !"0000".equals(result.getString("code"))) {
            throw new KDBizException(String.format(ResManager.loadKDString("文件上传失败：%s", "InvoiceFileUploadS3Service_1", "imc-sim-common"),
                    result == null ? "" : result.getString("message")));
        }
        // A blank snapshotUrl is normalised to "", so the second element is never null. The first
        // element is taken as returned.
        return Pair.of(result.getString("url"), StringUtils.isBlank(result.getString("snapshotUrl")) ? "" : result.getString("snapshotUrl"));
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
