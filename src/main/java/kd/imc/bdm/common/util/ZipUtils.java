/*
 * Wraps a byte array as a single-entry zip archive built in memory.
 */
package kd.imc.bdm.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.exception.KDBizException;

/**
 * 压缩
 */
public class ZipUtils {

    /**
     * 把文件内容压缩为只含这一个文件的 zip
     *
     * @param fileData 文件内容
     * @param fileName zip 内的文件名
     */
    public static byte[] compressFileDataToZIP(byte[] fileData, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the zip stream at the end of try-with-resources writes the archive's trailing
        // directory. out is read only after that, so the returned bytes form a complete archive.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(fileName));
            zip.write(fileData);
            zip.closeEntry();
        } catch (IOException e) {
            // An I/O error becomes a business exception that keeps only the message.
            throw new KDBizException(e.getMessage());
        }
        return out.toByteArray();
    }
}
