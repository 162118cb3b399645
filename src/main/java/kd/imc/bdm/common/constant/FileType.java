/*
 * Lists the four invoice file formats with lower-case extensions and resolves a loosely written
 * extension back to a constant.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票文件类型，扩展名小写、不带点
 */
public enum FileType {
    XML("xml"),
    OFD("ofd"),
    PDF("pdf"),
    JPG("jpg");

    private final String fileExtension;

    FileType(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * 按扩展名取文件类型（不区分大小写，可带点），未知扩展名返回 null
     */
    public static FileType getFileType(String fileExtension) {
        if (fileExtension == null) {
            return null;
        }
        String ext = fileExtension.trim();
        // Only one leading dot is removed after trimming, so " .PDF " becomes "PDF" and matches
        // PDF ignoring case, while "..pdf" keeps ".pdf" and returns null.
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        for (FileType fileType : values()) {
            if (fileType.fileExtension.equalsIgnoreCase(ext)) {
                return fileType;
            }
        }
        return null;
    }
}
