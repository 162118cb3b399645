package kd.imc.bdm.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import kd.bos.exception.KDBizException;

/**
 * 文件服务：文件存放在配置的目录下（bdm_imc_config：file_server / local_dir，未配置时为临时目录下的 imc-files），返回文件的 URL
 */
public class FileUploadUtils {

    private static Path root() {
        String dir = ImcConfigUtil.getValue("file_server", "local_dir");
        // With an empty or missing setting, files go under java.io.tmpdir/imc-files.
        return dir == null || dir.isEmpty() ? Paths.get(System.getProperty("java.io.tmpdir"), "imc-files") : Paths.get(dir);
    }

    /**
     * 发票文件目录，以 / 结尾
     *
     * @param module 模块
     */
    public static String getInvoiceDir(String module) {
        // The date folder uses the day of the call, so a path rebuilt on another day differs; keep
        // the returned path.
        return module + "/" + DateUtils.format(new java.util.Date(), "yyyyMMdd") + "/";
    }

    /**
     * 删除文件，文件不存在时不做处理
     *
     * @param fullPath 文件全路径
     */
    public static void delete(String fullPath) {
        try {
            // fullPath is resolved against the root, and per Path.resolve an absolute fullPath
            // replaces the root.
            Files.deleteIfExists(root().resolve(fullPath));
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 保存文件
     *
     * @param fullPath 文件全路径
     * @param fileName 文件名
     * @param bytes    文件内容
     * @return 文件 URL
     */
    public static String uploadBytes(String fullPath, String fileName, byte[] bytes) {
        try {
            Path path = root().resolve(fullPath);
            // Parent folders are created first so new tax or date folders need no setup; an
            // existing file is overwritten.
            Files.createDirectories(path.getParent());
            Files.write(path, bytes);
            // Returns a file URI of the stored path; fileName is not used.
            return path.toUri().toString();
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 保存文件
     *
     * @param fullPath 文件全路径
     * @param fileName 文件名
     * @param in       文件内容
     * @return 文件 URL
     */
    public static String upload(String fullPath, String fileName, InputStream in) {
        try {
            // Reads the whole stream into memory; the stream is not closed here.
            return uploadBytes(fullPath, fileName, in.readAllBytes());
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
