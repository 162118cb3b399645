package kd.imc.sim.common.service.file;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 发票fileuuid文件上传服务
 *
 */
public class InvoiceFileUploadService {

    private static final Log log = LogFactory.getLog(InvoiceFileUploadService.class);

    /**
     * 获取上传服务类
     *
     * @return 上传服务
     */
    public static InvoiceFileUploadService newInstance() {
        // The config value is comma-separated. Four or more parts choose the alternate uploader,
        // which receives the whole raw string.
        String uploadService = ImcConfigUtil.getValue("invoicefile_config", "upload_service");
        if (StringUtils.isNotEmpty(uploadService)) {
            String[] configVal = uploadService.split(",");
            if (configVal.length >= 4) {
                return new InvoiceFileUploadOtherService(uploadService);
            } else {
                // A value with too few parts is only logged, and the S3 uploader is used instead.
                log.info("上传服务配置错误{}", uploadService);
            }
        }
        // Used whenever the value is empty or malformed, so an unset config always falls back to
        // S3.
        return new InvoiceFileUploadS3Service();
    }

    /**
     * 把本地localUrl文件上传到到另外一个服务器remoteUrl的path路径下
     *
     * @param fileBytes 文件内容
     * @param localUrl  上传文件的文件存储器URL
     * @param orgTaxNo  上传文件的组织税号
     * @param type      发票文件类型
     * @param fileName  文件名
     * @param testFlag  是否测试接口
     * @param remoteUrl 上传到远程服务URL
     * @return 上传结果
     */
    public Pair<String, String> upload(byte[] fileBytes, String localUrl, String orgTaxNo, String type, String fileName, boolean testFlag, String remoteUrl) {
        // This base implementation returns null. The uploaders returned by newInstance provide the
        // real result.
        return null;
    }
}
