/*
 * Uploads an invoice file as a signed multipart form to a server set by one comma-separated config
 * string. The constructor splits that string into url, appKey, appSecret and bucket. upload reads
 * the bytes through InvoiceFileUploadS3Service.readBytes and builds one map of form values. It
 * signs that map into request headers, posts the file with the same values as form fields, and
 * turns the JSON reply into a pair of urls through InvoiceFileUploadS3Service.toPair.
 */
package kd.imc.sim.common.service.file;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.exception.KDBizException;
import kd.imc.sim.common.utils.HttpUtil;
import kd.imc.sim.common.utils.MD5Util;
import kd.imc.sim.common.utils.SignatureUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 发票文件上传到其他文件服务器：配置 invoicefile_config / upload_service 为“地址,appKey,appSecret,存储桶”，
 * 以表单上传（file 及 bucket、fileName、md5、taxNo、type、test），签名（appKey、nonce、timestamp、sign）放在请求头；
 * 返回 {code（成功为 0000）, url, snapshotUrl, message}
 */
public class InvoiceFileUploadOtherService extends InvoiceFileUploadService {

    /**
     * Passed as both timeout arguments of the form post.
     */
    private static final int TIMEOUT = 30000;

    private final String url;

    private final String appKey;

    private final String appSecret;

    private final String bucket;

    /**
     * Needs at least four comma-separated parts or indexing throws. Extra parts are ignored, and
     * each part is trimmed of surrounding spaces.
     */
    public InvoiceFileUploadOtherService(String uploadService) {
        String[] configVal = uploadService.split(",");
        this.url = configVal[0].trim();
        this.appKey = configVal[1].trim();
        this.appSecret = configVal[2].trim();
        this.bucket = configVal[3].trim();
    }

    @Override
    public Pair<String, String> upload(byte[] fileBytes, String localUrl, String orgTaxNo, String type, String fileName, boolean testFlag, String remoteUrl) {
        byte[] body;
        try {
            // Uses the given bytes when present, otherwise loads them from localUrl. An
            // IOException is rethrown as a business exception with the same message.
            body = InvoiceFileUploadS3Service.readBytes(fileBytes, localUrl);
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
        // This one map feeds both the signature and the form, so the signed values and the posted
        // values are the same.
        Map<String, Object> signData = new HashMap<>(8);
        signData.put("bucket", bucket);
        signData.put("fileName", fileName);
        // The digest is taken over the exact bytes that are posted.
        signData.put("md5", MD5Util.md5Hex(body));
        signData.put("taxNo", orgTaxNo);
        signData.put("type", type);
        signData.put("test", String.valueOf(testFlag));
        Map<String, String> headers = new HashMap<>(8);
        // Every entry the signer returns becomes a header, with its value turned into text.
        SignatureUtils.sign(appKey, appSecret, signData).forEach((k, v) -> headers.put(k, String.valueOf(v)));
        Map<String, String> form = new HashMap<>(8);
        // Null values stay null instead of becoming the text "null".
        signData.forEach((k, v) -> form.put(k, v == null ? null : String.valueOf(v)));
        String result = HttpUtil.postFormData(url, null, headers, new ByteArrayInputStream(body), fileName, form, TIMEOUT, TIMEOUT);
        // A null response goes to toPair as null, which throws an upload failure with an empty
        // reason.
        return InvoiceFileUploadS3Service.toPair(result == null ? null : JSON.parseObject(result));
    }
}
