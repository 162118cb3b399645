package kd.imc.bdm.common.helper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kd.bos.exception.KDBizException;

/**
 * 按 URL 下载文件
 */
public class DownLoadCenterHelper {

    /**
     * 打开 URL 指向的文件
     *
     * @param url 文件 URL（http、https 或文件服务返回的 URL）
     */
    public static InputStream getInputStream(String url) {
        try {
            // The caller owns the returned stream and must close it. An IO failure becomes a
            // KDBizException carrying only the message.
            return new URL(url).openStream();
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
