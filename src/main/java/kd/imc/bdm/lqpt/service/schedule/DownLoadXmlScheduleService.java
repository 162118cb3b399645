/*
 * Unpacks an in-memory zip archive into a map from entry name to bytes, skipping directory
 * entries.
 */
package kd.imc.bdm.lqpt.service.schedule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.exception.KDBizException;

/**
 * 数电发票 XML 下载
 */
public class DownLoadXmlScheduleService {

    /**
     * 解压 zip 内容
     *
     * @param zip zip 文件内容
     * @return 文件名 → 文件内容（不含目录）
     */
    public Map<String, byte[]> decompress(byte[] zip) {
        // The linked map keeps the archive's entry order; an entry with a repeated name replaces
        // the earlier bytes.
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    // readAllBytes ends at the close of the current entry; names keep any folder
                    // part.
                    files.put(entry.getName(), in.readAllBytes());
                }
            }
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
        return files;
    }
}
